/*
 * Runs a visible seconds countdown with a progress bar. When it ends, both are swapped for a
 * completion label and an optional listener is notified. start() sizes the bar in seconds and
 * gives a millisecond span to a CountDownTimer that ticks every second; each tick rewrites the
 * label and advances the bar. setDestroy(true) cancels the timer, and every timer callback checks
 * the same flag before touching views.
 */
package com.qualavel.jm.community.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualavel.jm.community.R;

import java.text.MessageFormat;

public class MdCountdownView extends LinearLayout {

    private TextView mCountdownTv;

    private TextView mCompleteTv;

    private ProgressBar mTimePb;

    private CountDownTimer mCountDownTimer;

    /**
     * Once true, startCountdown does nothing and timer callbacks return early. Setting it back to
     * false does not restart a cancelled timer.
     */
    private boolean isDestroy;

    private ICountdownDownListener listener;

    public MdCountdownView(Context context) {
        super(context);
        init(context);
    }

    public MdCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MdCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_md_count_down, this, true);

        mCountdownTv = (TextView) findViewById(R.id.id_countdown_show_tv);
        mCompleteTv = (TextView) findViewById(R.id.id_countdown_complete_tv);
        mTimePb = (ProgressBar) findViewById(R.id.id_time_pb);
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
        if (isDestroy) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    /**
     * The progress maximum is in whole seconds, matching the elapsed-seconds value computed in
     * onTick.
     */
    public void start(int totalSecond) {
        mTimePb.setProgress(0);
        mTimePb.setMax(totalSecond);
        startCountdown(totalSecond * 1000);
    }

    private void startCountdown(long countdown) {
        // A zero or negative span leaves visibility unchanged. The bar has already been reset to 0
        // by start.
        if (countdown <= 0) {
            return;
        }

        if (isDestroy) return;

        mTimePb.setVisibility(VISIBLE);
        mCountdownTv.setVisibility(VISIBLE);
        mCompleteTv.setVisibility(GONE);
        mCountDownTimer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDestroy) return;

                if (mCountdownTv != null) {
                    // Rounds the remaining time up. With 9,990 ms left this shows 10, and with 990
                    // ms left it shows 1, so 0 is never shown before onFinish swaps the views.
                    mCountdownTv.setText(MessageFormat.format("浏览{0}s\n赢萌豆", Long.valueOf(millisUntilFinished / 1000 + 1)));
                }
                // Elapsed whole seconds. For a 10,000 ms countdown, 9,990 ms left gives 0 and 990
                // ms left gives 9.
                int progress = (int) ((countdown - millisUntilFinished) / 1000);
                mTimePb.setProgress(progress);
            }

            @Override
            public void onFinish() {
                if (isDestroy) return;
                if (mCountdownTv != null) {
                    mCountdownTv.setVisibility(GONE);
                    mTimePb.setVisibility(GONE);
                    mCompleteTv.setVisibility(VISIBLE);
                }

                // The listener is read at finish time, so it can be set after start.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    public void setCountdownDownListener(ICountdownDownListener listener) {
        this.listener = listener;
    }

    public interface ICountdownDownListener {
        void onFinish();
    }
}
