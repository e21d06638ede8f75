package com.elvenor.advlib.trdparty.unionset.apply.background;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * 一像素唤醒：一个 1x1 像素的窗口，用户离开（onStop）或 DELAY_FINISH_TIME 毫秒后关闭。type 为唤醒（立即关闭）或一像素唤醒。
 */
public class OnePixelView implements IBackgroundView {
    private final int type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public OnePixelView(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        // 唤醒只需拉起进程，随即关闭；一像素唤醒留下 1x1 的窗口
        if (type == BackgroundDialogActivityWrapper.TYPE_AWAKEN) {
            activity.finish();
            return;
        }
        Window window = activity.getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        long delay = activity.getIntent().getLongExtra(BackgroundDialogActivityWrapper.DELAY_FINISH_TIME, 0);
        if (delay > 0) {
            handler.postDelayed(finish, delay);
        }
    }

    @Override
    public void onStop() {
        finish.run();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(finish);
    }

    @Override
    public boolean isAllowedBack() {
        return true;
    }
}
