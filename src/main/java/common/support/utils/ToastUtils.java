/*
 * Shows short messages as Toasts with custom layouts, returning early for a null context or a
 * finishing Activity and printing any exception instead of throwing it. The plain and "safe" entry
 * points all end in showQJPTextToast, which centres the layout_qjp_toast view. showCustomToast and
 * showCurrentToast keep their Toast in the static field toasts, so cancleToast can cancel the last
 * one those two created; Toasts from showQJPTextToast are not stored and cannot be cancelled here.
 * showCurrentToast re-shows one Toast on a timer to stretch its display time.
 */
package common.support.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import common.support.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {

    /**
     * Holds the latest Toast from showCustomToast or showCurrentToast; each new one replaces the
     * reference without cancelling the old one.
     */
    private static Toast toasts;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        try {
            if (context instanceof Activity){
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            showQJPTextToast(context, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSafeToast(Context context, String msg) {
        if (context == null) {
            return;
        }

        try {
            if (context instanceof Activity){
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            showQJPTextToast(context, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSafeLongToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            showQJPTextToast(context, msg, Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }

        try {
            if (context instanceof Activity){
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            showQJPTextToast(context, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A null message returns early, and the application context is passed on, so the Activity
     * finishing check in the four-argument form never applies to this path.
     */
    public static void showCustomToast(Context context,String msg){
        if(context==null||msg==null){
            return;
        }
        showCustomToast(context.getApplicationContext(),msg,Gravity.CENTER,Toast.LENGTH_SHORT);
    }
    public static void showCustomToast(Context context,String msg,int gravity){
        showCustomToast(context,msg,gravity,Toast.LENGTH_SHORT);
    }
    /**
     * Bottom gravity selects layout_toast_bottom and lifts the Toast 135 dp above the edge; any
     * other gravity uses layout_toast with no offset.
     */
    public static void showCustomToast(Context context,String msg,int gravity,int duration){
        if(context==null){
            return;
        }
        try {
            if (context instanceof Activity){
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            SafeToastContext safeContext=new SafeToastContext(context);
            View toastRoot=null;
            if(gravity==Gravity.BOTTOM){
                toastRoot = LayoutInflater.from(safeContext).inflate(R.layout.layout_toast_bottom, null);
            }else{
                toastRoot = LayoutInflater.from(safeContext).inflate(R.layout.layout_toast, null);
            }
            TextView textView = (TextView) toastRoot.findViewById(R.id.textView);
            textView.setText(msg);
            toasts = new Toast(safeContext);
            toasts.setView(toastRoot);
            toasts.setGravity(gravity,0,gravity==Gravity.BOTTOM? UIUtils.dipToPx(135):0);
            toasts.setDuration(duration);
            toasts. show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancleToast() {

        if (toasts != null) {
            toasts.cancel();
        }
    }
    
    /**
     * 居中显示的文字Toast
     */
    public static void showQJPTextToast(Context context, String msg, int duration) {
        SafeToastContext safeToastContext = new SafeToastContext(context);
        View toastRoot = LayoutInflater.from(safeToastContext).inflate(R.layout.layout_qjp_toast, null);
        TextView tvMsg = (TextView) toastRoot.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        Toast toast = new Toast(safeToastContext);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
    /**
     * 展示当前视图Toast
     *
     * @param context
     * @param msg
     * @param duration
     */
    public static void showCurrentToast(Context context, String msg, int duration) {
        // duration is in milliseconds here, not a Toast length constant: the Toast is shown at
        // once and again every 3000 ms until the second timer fires after duration ms and cancels
        // both.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_qjp_toast, null);
        TextView tvMsg = (TextView) toastRoot.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        toasts = new Toast(context);
        toasts.setView(toastRoot);
        toasts.setGravity(Gravity.CENTER, 0, 0);
        // 1 is the value of Toast.LENGTH_LONG.
        toasts.setDuration(1);
        
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toasts.show();
            }
        }, 0, 3000);
        
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toasts.cancel();
                timer.cancel();
            }
        }, duration);
    }
}
