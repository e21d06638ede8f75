/*
 * Daily sign-in section made of a horizontal strip of MdSignUpBean days, a sign-in button and a
 * signed-in label. loadData uses today's entry to choose which of the two is visible, marks the
 * following day, and sets the label's next-reward text. After the button reports a click with 0,
 * the caller reads today's task id and reward through getTodayTaskId and getTodayCount.
 */
package com.galvono.jm.md.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.MdSignUpBean;
import com.galvono.jm.md.widget.adapter.MdSignAdapter;

import java.text.MessageFormat;
import java.util.List;

// 每日签到
public class MdSignInView extends LinearLayout {

    private RecyclerView mDataRv;
    private TextView mSignOutView;
    private MdSignAdapter mdSignAdapter;
    private View mSignInView;
    private IMdClickListener listener;

    public MdSignInView(Context context) {
        this(context, null, 0);
    }

    public MdSignInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MdSignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_md_sign_in, this, true);

        mDataRv = findViewById(R.id.id_sign_data_rv);
        mSignInView = findViewById(R.id.id_enable_sign_in_ll);
        mSignOutView = findViewById(R.id.id_disable_sign_in_tv);
        mDataRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mdSignAdapter = new MdSignAdapter();
        mDataRv.setAdapter(mdSignAdapter);

        mSignInView.setOnClickListener(v -> {
            if (listener != null) {
                // Always 0, because sign-in has a single action and the caller looks the task up
                // through getTodayTaskId.
                listener.onClick(0);
            }

        });
    }

    // 根据今日是否已经签到切换签到按钮;
    // 设置isTomorrow 标记今日之后的下一天，没有下一天时显示最后一天的萌豆数
    public void loadData(List<MdSignUpBean> data) {
        if (data != null && data.size() > 0) {
            setVisibility(VISIBLE);
            // 是否可以签到
            for (MdSignUpBean upBean : data) {
                // Only the first entry flagged as today decides the buttons; if no entry is
                // flagged, both keep their previous visibility.
                if (upBean.isToday()) {
                    if (upBean.isSign()) {
                        mSignOutView.setVisibility(VISIBLE);
                        mSignInView.setVisibility(GONE);
                    } else {
                        mSignOutView.setVisibility(GONE);
                        mSignInView.setVisibility(VISIBLE);
                    }
                    break;
                }
            }
            // 是否可以显示明日签到信息
            int tomorrowIndex = -1;
            for (int i = 0; i < data.size(); i++) {
                MdSignUpBean upBean = data.get(i);
                if (upBean.isToday()) {
                    tomorrowIndex = i + 1;
                    break;
                }
            }
            // Example with 7 days: today at index 2 marks index 3 and shows its amount. Today at
            // index 6 gives 7, which is out of range, so the last day's amount is shown, as it
            // also is when no day is today.
            if (tomorrowIndex != -1 && tomorrowIndex <= data.size() - 1) {
                // Sets the flag on the caller's beans, the same objects handed to the adapter
                // below.
                data.get(tomorrowIndex).isTomorrow = 1;
                int tomorrowSignCount = data.get(tomorrowIndex).getTaskEvent().amount;
                mSignOutView.setText(MessageFormat.format("明日签到领{0}萌豆", tomorrowSignCount));
            } else {
                // 显示下一轮信息
                int signCount = data.get(data.size() - 1).getTaskEvent().amount;
                mSignOutView.setText(String.format("明日签到领%s萌豆", signCount));
            }

            mdSignAdapter.setNewData(data);
        } else {
            setVisibility(GONE);
        }
    }

    public int getTodayTaskId() {
        if (mdSignAdapter == null) {
            return 0;
        }
        for (MdSignUpBean bean : mdSignAdapter.getData()) {
            // Returns 0 both when today is already signed and when no day is today, so 0 means
            // there is nothing to sign.
            if (bean.isToday() && !bean.isSign()) {
                return bean.getTaskEvent().id;
            }
        }
        return 0;
    }

    public int getTodayCount() {
        if (mdSignAdapter == null) {
            return 0;
        }

        for (MdSignUpBean bean : mdSignAdapter.getData()) {
            // Same search as getTodayTaskId, but returns the reward amount, with 0 for the same
            // cases.
            if (bean.isToday() && !bean.isSign()) {
                return bean.getTaskEvent().amount;
            }
        }
        return 0;
    }

    public void setOnSignClickListener(IMdClickListener l) {
        this.listener = l;
    }
}
