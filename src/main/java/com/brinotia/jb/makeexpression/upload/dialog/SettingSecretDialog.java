/*
 * Lets the user set a batch of uploaded items, given by their upload ids, to private or public.
 * The two option rows only switch the icons and the local isPrivate flag. Confirm sends the
 * matching request through IExpressionModle. On success the registered listener gets the new value
 * and the dialog closes. On failure a toast appears and the dialog stays open. Showing the dialog
 * and pressing confirm are both reported through CountUtil.
 */
package com.brinotia.jb.makeexpression.upload.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class SettingSecretDialog extends BaseDialog {

    /**
     * Can be set directly or through setSureClickListener. It may stay null, and both callbacks
     * check for that.
     */
    public onSureClickListener listener;
    private TextView mCountTv;
    private ImageView mPrivateIv;
    private ImageView mPublicIv;
    private List<Long> uploadIds;
    private boolean isPrivate;
    private IExpressionModle mIExpressionModle;
    /**
     * Fixed at construction from ids.size(), so later changes to the list do not update the title.
     */
    private int count;

    /**
     * ids must not be null because its size is read at once. The list itself is kept, not copied,
     * and sent with the request.
     */
    public SettingSecretDialog(Context context, List<Long> ids, boolean isPrivate) {
        super(context);
        this.uploadIds = ids;
        this.isPrivate = isPrivate;
        this.count = ids.size();
        init(context);
    }

    private void init(Context context) {
        // Records a show event every time a dialog is constructed, even if it is never displayed.
        CountUtil.doShow(1,2907);
        adjustWindowStyle();
        mIExpressionModle = new ExpressionModleImpl(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_setting_secret, null);
        setContentView(contentView);

        mCountTv = contentView.findViewById(R.id.id_title_tv);
        mPrivateIv = contentView.findViewById(R.id.id_private_iv);
        mPublicIv = contentView.findViewById(R.id.id_public_iv);
        // The title embeds the item count, so three ids put 3 into the text.
        mCountTv.setText("设置这"+count+"个表情的可见范围");

        // The starting icon state mirrors the isPrivate value passed in.
        if (isPrivate){
            mPublicIv.setImageResource(R.drawable.ic_secret_setting_off);
            mPrivateIv.setImageResource(R.drawable.ic_secret_setting_on);
        }else {
            mPublicIv.setImageResource(R.drawable.ic_secret_setting_on);
            mPrivateIv.setImageResource(R.drawable.ic_secret_setting_off);
        }

        contentView.findViewById(R.id.id_private_rl).setOnClickListener(v -> {
            mPublicIv.setImageResource(R.drawable.ic_secret_setting_off);
            mPrivateIv.setImageResource(R.drawable.ic_secret_setting_on);
            isPrivate = true;
        });

        contentView.findViewById(R.id.id_public_rl).setOnClickListener(v -> {
            mPublicIv.setImageResource(R.drawable.ic_secret_setting_on);
            mPrivateIv.setImageResource(R.drawable.ic_secret_setting_off);
            isPrivate = false;
        });

        contentView.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());

        // The current isPrivate choice picks the request: true calls public2Private and reports 0,
        // false calls private2Public and reports 1. The report is sent right away, before the
        // result arrives, so failed requests are counted too.
        contentView.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            if (isPrivate){
                public2Private();
                report2908(0);
            }else {
                private2Public();
                report2908(1);
            }
        });
    }

    /**
     * Sends click event 2908 with a single "content" entry holding the chosen value as a string.
     */
    private void report2908(int content) {
        HashMap<String,String> map = new HashMap<>();
        map.put("content",String.valueOf(content));
        CountUtil.doClick(1,2908,map);
    }

    /**
     * Receives the visibility that was actually applied, called only after the request succeeds.
     */
    public interface onSureClickListener{
        void sureClick(boolean isPrivate);
    }

    /**
     * On success it notifies the listener with true and then dismisses. On failure it only shows a
     * toast, so the dialog stays open and the user can confirm again.
     */
    private void public2Private() {
        mIExpressionModle.public2Private(new IGetResultListener() {
            @Override
            public void success(Object object) {
                if (listener != null) listener.sureClick(true);
                dismiss();
            }

            @Override
            public void fial(Object object) {
                ToastUtils.showSafeToast(getContext(),"设置失败");
            }
        },uploadIds);
    }

    /**
     * Mirrors public2Private but reports false to the listener on success.
     */
    private void private2Public() {
        mIExpressionModle.private2Public(new IGetResultListener() {
            @Override
            public void success(Object object) {
                if (listener != null) listener.sureClick(false);
                dismiss();
            }

            @Override
            public void fial(Object object) {
                ToastUtils.showSafeToast(getContext(),"设置失败");
            }
        },uploadIds);

    }

    /**
     * 调整对话框风格大小
     */
    private void adjustWindowStyle() {
        Window window = getWindow();
        if (null == window) return;
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Replaces any listener set earlier, including one assigned directly to the public field.
     */
    public void setSureClickListener(onSureClickListener listener) {
        this.listener = listener;
    }


}
