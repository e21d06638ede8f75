/*
 * ContextWrapper that, below Android O, hands out a WindowManager whose addView swallows
 * BadTokenException and any other Throwable, so a window added through this context does not crash
 * on a bad token. The constructor wraps the application context of whatever it is given. Below O,
 * getApplicationContext returns the wrapper itself, so lookups made through it stay on this class,
 * and getSystemService also clones the LayoutInflater onto the wrapper. From O onward, these
 * overrides pass straight through to the real application context.
 */
package common.support.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * hook下在android8.0下toast bad token问题修复
 */

public class SafeToastContext extends ContextWrapper {

    /**
     * Holds the application context of the argument rather than the argument itself, so an
     * Activity passed in is not retained.
     */
    private Context mRealContext;

    public SafeToastContext(Context base) {
        super(base.getApplicationContext());
        mRealContext = base.getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        // Below O, returning this means callers asking for the application context get the wrapper
        // and its patched window service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return this;
        } else {
            return mRealContext.getApplicationContext();
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                WindowManager windowManager = (WindowManager) mRealContext.getSystemService(WINDOW_SERVICE);
                return new WindowManagerWrapper(windowManager);
            } else if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                LayoutInflater inflater = (LayoutInflater) mRealContext.getSystemService(name);
                // Cloning the inflater onto this wrapper gives inflated views this context, so
                // their own service lookups also get the wrapped WindowManager.
                return inflater.cloneInContext(this);
            }
        }
        return super.getSystemService(name);
    }

    /**
     * Forwards each WindowManager call to base; only addView adds exception handling.
     */
    final class WindowManagerWrapper implements WindowManager {

        private static final String TAG = "WindowManagerWrapper";
        private final WindowManager base;

        private WindowManagerWrapper(WindowManager base) {
            this.base = base;
        }

        @Override
        public Display getDefaultDisplay() {
            return base.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            base.removeViewImmediate(view);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // BadTokenException is logged and any other Throwable is dropped silently. Either way
            // the view is not added and the caller carries on.
            try {
                base.addView(view, params);
            } catch (BadTokenException e) {
                e.printStackTrace();
            } catch (Throwable e) {

            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            base.updateViewLayout(view, params);
        }

        @Override
        public void removeView(View view) {
            base.removeView(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            base.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        // Abstract in the SDK 35 framework that the build compiles against.
        public android.graphics.Region getCurrentImeTouchRegion() {
            return base.getCurrentImeTouchRegion();
        }
    }
}
