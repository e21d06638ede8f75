/*
 * Shows a centered, full-width dialog with a settable title and two buttons that each launch
 * another installed app by package name. Before any launch it writes two shared-preference flags.
 * It dismisses only when the launch succeeds.
 */
package com.brinotia.jb.makeexpression.upload.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

public class IMDialog extends BaseDialog {

    private TextView mTitleTv;

    public IMDialog(Context context) {
        super(context);
        init(context);
    }

    public IMDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected IMDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Every constructor calls this. The window style is set before the content view is inflated
     * and attached.
     */
    private void init(Context context) {
        adjustWindowStyle();

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_im, null);
        setContentView(contentView);

        mTitleTv = contentView.findViewById(R.id.id_im_dialog_title_tv);

        contentView.findViewById(R.id.id_close_iv).setOnClickListener(v -> dismiss());

        contentView.findViewById(R.id.id_jump_wx_tv).setOnClickListener(v -> {
            gotoWX("com.tencent.mm");
        });

        contentView.findViewById(R.id.id_jump_qq_tv).setOnClickListener(v -> {
            gotoWX("com.tencent.mobileqq");
        });
    }

    /**
     * mTitleTv is filled in init, so a call made after construction updates the title. If the view
     * is missing, nothing happens.
     */
    public void setTitleTv(String title){
        if (mTitleTv!=null){
            mTitleTv.setText(title);
        }
    }

    /**
     * The two preference flags are written before the installed check, so they are set even when
     * the target app is absent. A null launch intent returns silently with no toast. The toast
     * appears only when startActivity throws.
     */
    private void gotoWX(String packageName){
        SPUtils.put(getContext(), "emotion_scroll_to_local", true);
        SPUtils.put(getContext(), "SHOW_EMPTY_EXPRESSION", true);
        PackageManager packageManager = BaseApp.getContext().getPackageManager();
        Intent it = packageManager.getLaunchIntentForPackage(packageName);
        if (it == null) return;
        // A fresh MAIN/LAUNCHER intent is aimed at the launch intent's component.
        // FLAG_ACTIVITY_NEW_TASK lets the app start from the dialog's context in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(it.getComponent());
        try {
            getContext().startActivity(intent);
            dismiss();
        }catch (Exception e){
            // The toast text is picked by comparing the package name, so only the first package
            // gets the first message.
            if (TextUtils.equals(packageName,"com.tencent.mm")){
                ToastUtils.showSafeToast(getContext(),"没有找到微信，请确认是否已安装");
            }else {
                ToastUtils.showSafeToast(getContext(),"没有找到QQ，请确认是否已安装");
            }
        }
    }

    /**
     * 调整对话框风格大小
     */
    private void adjustWindowStyle() {
        Window window = getWindow();
        if (null == window) return;
        // lp is changed and then passed back through setAttributes so the MATCH_PARENT width and
        // WRAP_CONTENT height take effect. The transparent background lets the layout draw its own
        // shape.
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


}
