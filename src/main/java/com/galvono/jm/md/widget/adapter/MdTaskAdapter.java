/*
 * Binds task rows for earning beans. Each row has an icon chosen by task code, progress shown as
 * completed/max, the reward, and one action button whose label and enabled state follow the task's
 * state. Ad-video tasks with a positive countdown drive their button through one adapter-wide
 * CountDownTimer. mCountDownTimer and mTimeView hold that timer and the button it writes to, and
 * countDown replaces both. When the timer finishes, it zeroes the first item's countdown and
 * refreshes every row, so the rebind takes the enabled branch.
 */
package com.galvono.jm.md.widget.adapter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.MdTaskBean;
import com.galvono.jm.md.modle.TaskCodeBean;

import common.support.utils.DateUtils;

import java.text.MessageFormat;

public class MdTaskAdapter extends BaseQuickAdapter<MdTaskBean, BaseViewHolder> {

    /**
     * At most one timer runs at a time, because each new countdown cancels the previous one.
     */
    private CountDownTimer mCountDownTimer;
    private TextView mTimeView;

    public MdTaskAdapter() {
        super(R.layout.item_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, MdTaskBean item) {
        ImageView logoIv = helper.getView(R.id.id_logo_iv);
        TextView taskNameTv = helper.getView(R.id.id_task_name_tv);
        TextView taskUsedTv = helper.getView(R.id.id_task_used_tv);
        TextView taskAllTv = helper.getView(R.id.id_task_all_tv);
        TextView countTv = helper.getView(R.id.id_count_tv);
        TextView obtainMdTv = helper.getView(R.id.id_obtain_md_tv);
        // If a recycled button is still the one the timer writes to, the timer is stopped first,
        // so another task's row never shows this countdown.
        if (mCountDownTimer != null && obtainMdTv == mTimeView) {
            mCountDownTimer.cancel();
        }
        taskNameTv.setText(MessageFormat.format("{0}(", item.getTaskEvent().eventName));
        taskUsedTv.setText(MessageFormat.format("{0}", item.completedTimes));
        taskAllTv.setText(MessageFormat.format("/{0}）", item.maxTimes));
        countTv.setText(MessageFormat.format("{0}", item.getTaskEvent().amount));
        String taskCode = item.getTaskEvent().taskCode;
        // Any task code that matches none of the three checks falls back to the video icon.
        if (TextUtils.equals(TaskCodeBean.SKIN_CHANGE, taskCode)) {
            logoIv.setImageResource(R.drawable.ic_md_change_skin);
        } else if (TextUtils.equals(TaskCodeBean.SUBJECT_COMMENT, taskCode)) {
            logoIv.setImageResource(R.drawable.ic_md_topic_comment);
        } else if (TextUtils.equals(TaskCodeBean.SUBJECT_BROWSE, taskCode)) {
            logoIv.setImageResource(R.drawable.ic_md_topic_browse);
        } else {
            logoIv.setImageResource(R.drawable.ic_md_play_video);
        }
        if (TextUtils.equals(TaskCodeBean.AD_VIDEO, item.getTaskEvent().taskCode)) {
            // The task counts as finished only when the two counts are exactly equal. A completed
            // count above the maximum falls through to the countdown check.
            if (item.maxTimes == item.completedTimes) {
                obtainMdTv.setEnabled(false);
                obtainMdTv.setBackgroundResource(R.drawable.common_normal_disable_btn_bg);
                obtainMdTv.setText("已完成");
                obtainMdTv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                if (item.countdown > 0) {
                    obtainMdTv.setEnabled(false);
                    obtainMdTv.setBackgroundResource(R.drawable.common_normal_disable_btn_bg);
                    obtainMdTv.setTextColor(Color.parseColor("#FFFFFF"));
                    // A fresh timer replaces any running one on every bind while countdown is positive.
                    countDown(item.countdown, obtainMdTv);
                } else {
                    obtainMdTv.setEnabled(true);
                    obtainMdTv.setBackgroundResource(R.drawable.common_normal_btn_bg);
                    obtainMdTv.setText("赚萌豆");
                    obtainMdTv.setTextColor(Color.parseColor("#000000"));
                }
            }
        } else {
            // Non-video buttons are enabled in the init and unclaimed states, with different
            // labels, and disabled in every other state.
            if (item.isInit()) {
                obtainMdTv.setEnabled(true);
                obtainMdTv.setBackgroundResource(R.drawable.common_normal_btn_bg);
                obtainMdTv.setText("赚萌豆");
                obtainMdTv.setTextColor(Color.parseColor("#000000"));
            } else if (item.isUnclaimed()) {
                obtainMdTv.setEnabled(true);
                obtainMdTv.setBackgroundResource(R.drawable.common_normal_btn_bg);
                obtainMdTv.setText("领取");
                obtainMdTv.setTextColor(Color.parseColor("#000000"));
            } else {
                obtainMdTv.setEnabled(false);
                obtainMdTv.setBackgroundResource(R.drawable.common_normal_disable_btn_bg);
                obtainMdTv.setText("已领取");
                obtainMdTv.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        helper.addOnClickListener(R.id.id_obtain_md_tv);
    }

    private void countDown(final long countDown, final TextView timeView) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mTimeView = timeView;
        // Ticks every 1000 ms. countDown is the remaining time in milliseconds, as CountDownTimer
        // expects.
        mCountDownTimer = new CountDownTimer(countDown, 1000) {

            //计时完毕时触发
            @Override
            public void onFinish() {
                // Clears the countdown on the item at index 0 of the data and rebinds all rows.
                // That lands on the enabled branch when that item is the ad-video task.
                MdTaskBean item = getData().get(0);
                if (item != null) {
                    item.countdown = 0;
                    notifyDataSetChanged();
                }
            }

            //计时过程显示
            @Override
            public void onTick(long millisUntilFinished) {
                // Updates only the captured view, so rows bound later do not receive ticks.
                timeView.setText(DateUtils.formatTime(millisUntilFinished));
            }
        }.start();
    }

}
