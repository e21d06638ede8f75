/*
 * Task section listing MdTaskBean rows vertically with 25 dip between rows. loadData shows the
 * list and renames the first ad-video task, or hides the view when there is no data. Taps on a
 * row's obtain button reach the IMdClickListener as a position. The caller then reads that row
 * through getTaskInfo or getTaskExtConfig, and the ad-video task's id and reward through
 * getVideoTaskId and getVideoCount.
 */
package com.galvono.jm.md.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.MdTaskBean;
import com.galvono.jm.md.modle.TaskCodeBean;
import com.galvono.jm.md.widget.adapter.MdTaskAdapter;

import common.support.utils.DisplayUtil;

import java.util.List;

public class MdTaskView extends LinearLayout {

    private RecyclerView mDataRv;
    private MdTaskAdapter adapter;
    private IMdClickListener listener;

    public MdTaskView(Context context) {
        this(context, null, 0);
    }

    public MdTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MdTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_md_task, this, true);

        mDataRv = findViewById(R.id.id_task_data_rv);
        mDataRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new MdTaskAdapter();
        mDataRv.setAdapter(adapter);
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);


                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Every row but the first gets the top gap, so the list starts flush.
                if (lp.getViewLayoutPosition() != 0) {
                    outRect.top = DisplayUtil.dip2px(25);
                }
            }
        });

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // Only the obtain button forwards its position, and only while a listener is set.
            if (view.getId() == R.id.id_obtain_md_tv) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    public MdTaskBean getTaskInfo(int index) {
        if (adapter == null) {
            return null;
        }

        List<MdTaskBean> data = adapter.getData();

        // Only an empty list is handled here; a non-empty list needs an index from 0 to size minus
        // 1, which a position from the click listener is.
        if (data.size() > 0) {
            return data.get(index);
        }

        return null;
    }

    public String getTaskExtConfig(int index) {
        if (adapter == null) {
            return "";
        }

        List<MdTaskBean> data = adapter.getData();

        if (data.size() > 0) {
            // Same index rule as getTaskInfo; "" is returned when there are no rows.
            return data.get(index).extConfig;
        }

        return "";
    }

    public int getVideoTaskId() {
        if (adapter == null) {
            return 0;
        }

        List<MdTaskBean> data = adapter.getData();

        if (data.size() > 0) {
            for (MdTaskBean bean : data) {
                // TextUtils.equals is null-safe, so a task with no code is skipped; the first
                // AD_VIDEO task wins, and 0 means none was found.
                if (TextUtils.equals(TaskCodeBean.AD_VIDEO, bean.getTaskEvent().taskCode)) {
                    return bean.getTaskEvent().id;
                }
            }
        }
        return 0;
    }

    public int getVideoCount() {
        if (adapter == null) {
            return 0;
        }

        List<MdTaskBean> data = adapter.getData();

        if (data.size() > 0) {
            for (MdTaskBean bean : data) {
                // Same search as getVideoTaskId, but returns the reward amount instead of the id.
                if (TextUtils.equals(TaskCodeBean.AD_VIDEO, bean.getTaskEvent().taskCode)) {
                    return bean.getTaskEvent().amount;
                }
            }
        }
        return 0;
    }

    public void setOnVideoClickListener(IMdClickListener l) {
        this.listener = l;
    }

    public void loadData(List<MdTaskBean> data) {
        if (data != null && data.size() > 0) {
            setVisibility(VISIBLE);

            for (MdTaskBean bean : data) {
                // Renames only the first AD_VIDEO task, on the caller's own beans, before
                // setNewData so the row binds with the new name.
                String code = bean.getTaskEvent().taskCode;

                if (TextUtils.equals(TaskCodeBean.AD_VIDEO, code)) {
                    bean.getTaskEvent().eventName = "看视频赚萌豆";
                    break;
                }
            }

            adapter.setNewData(data);
        } else {
            // Null or empty data hides the section and leaves the previous rows in the adapter.
            setVisibility(GONE);
        }
    }
}
