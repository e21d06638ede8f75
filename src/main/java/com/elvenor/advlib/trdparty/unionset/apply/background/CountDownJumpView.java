package com.elvenor.advlib.trdparty.unionset.apply.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * A progress message for some seconds, then the result pop-up of the given type opens with the
 * same extras and this one closes.
 */
abstract class CountDownJumpView extends AdBackgroundView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable jump = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(activity.getIntent());
            intent.putExtra(BackgroundDialogActivityWrapper.SOURCE_FROM, resultType());
            activity.startActivity(intent);
            finish();
        }
    };

    /** The extra holding the seconds to wait. */
    protected abstract String countDownExtra();

    protected abstract int resultType();

    @Override
    protected int adType() {
        return 0;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        handler.postDelayed(jump, activity.getIntent().getIntExtra(countDownExtra(), 3) * 1000L);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(jump);
    }
}
