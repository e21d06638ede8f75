/*
 * Shows the waiting-to-bind state: the user's avatar, an invitation code, and buttons to copy the
 * code, share an invite link to WeChat or QQ, or enter a partner's code. Data arrives either
 * through setCurrentData with a status bean or through setStatusCode with a code, a link and a
 * skin id. The stored shareUrl, from and skinId then decide what the buttons share and report. A
 * non-zero skinId switches every click to the skin-specific monitoring calls, which receive skinId
 * and from.
 */
package com.brinotia.jp.expression_skin.lovers.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.lovers.dialog.VerifyInvitationCodeDialog;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareWebMedia;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;
import com.qualavel.client.pinyin.lovers.resp.bean.LoversStatusBean;

import common.support.base.BaseApp;
import common.support.share.ShareManager;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.LoginGuideDialog;

/**
 * 等待绑定
 */
public class LoversWaitBindView extends LinearLayout {

    private NetImageView mSelfPiv;
    private TextView mTitleTv;
    private TextView mStatusCodeTv;
    private LinearLayout mHeadView;
    private String shareUrl;
    /**
     * Set to 0 by setCurrentData and to 1 by setStatusCode. It is passed only to the skin-specific
     * monitoring calls.
     */
    private int from;
    /**
     * Stays 0 until setStatusCode sets it. setCurrentData does not reset it, so an earlier
     * non-zero value keeps selecting the skin-specific reports.
     */
    private int skinId;

    public LoversWaitBindView(Context context) {
        this(context, null);
    }

    public LoversWaitBindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoversWaitBindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_lovers_wait_bind, this, true);
        mTitleTv = findViewById(R.id.id_wait_bind_title_tv);
        mSelfPiv = findViewById(R.id.id_user_self_piv);
        mStatusCodeTv = findViewById(R.id.id_bind_code_tv);
        mHeadView = findViewById(R.id.id_head_view);

        findViewById(R.id.id_input_code_tv).setOnClickListener(v -> {
            // When showLoginDialog returns true, the click ends with no report and no dialog.
            if (LoginGuideDialog.showLoginDialog(getContext())) {
                return;
            }
            // Reports 0 when a skin id is present and 1 otherwise. The value affects only the
            // monitoring call.
            if (skinId != 0) {
                LoversSkinMonitorHelper.clickFullCode(0);
            } else {
                LoversSkinMonitorHelper.clickFullCode(1);
            }

            showDialog();
        });

        findViewById(R.id.id_copy_tv).setOnClickListener(v -> {
            // Copies whatever code is on screen. An empty code is skipped inside addClipboard, but
            // the click is still reported.
            addClipboard(mStatusCodeTv.getText().toString());
            if (skinId != 0) {
                LoversSkinMonitorHelper.clickCopySuccessUnBind(skinId + "", from);
            } else {
                LoversSkinMonitorHelper.clickUnBindCopyShare();
            }
        });
        findViewById(R.id.id_share_wx_tv).setOnClickListener(v -> {
            // shareUrl is null until one of the setters has supplied it, and it is passed through
            // unchanged.
            share(PlatformType.WEIXIN, shareUrl);
            if (skinId != 0) {
                LoversSkinMonitorHelper.clickWXSuccessUnBind(skinId + "", from);
            } else {
                LoversSkinMonitorHelper.clickUnBindWXShare();
            }
        });

        findViewById(R.id.id_share_qq_tv).setOnClickListener(v -> {
            share(PlatformType.QQ, shareUrl);
            if (skinId != 0) {
                LoversSkinMonitorHelper.clickQQSuccessUnBind(skinId + "", from);
            } else {
                LoversSkinMonitorHelper.clickUnBindQQShare();
            }
        });
    }

    public void setCurrentData(LoversStatusBean bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(UserUtils.getPortrait())) {
            mSelfPiv.setImageResource(R.drawable.ic_head_default);
        } else {
            mSelfPiv.displayHolderImage(UserUtils.getPortrait(), R.drawable.ic_head_default, R.drawable.ic_head_default);
        }
        // The code shown here is the text that the copy button later puts on the clipboard.
        mStatusCodeTv.setText(bean.bindCode);
        shareUrl = bean.shareUrl;
        // skinId is left as it is here, so a value from an earlier setStatusCode still applies to
        // the reports.
        from = 0;
    }

    public void setStatusCode(String inviteCode, String shareUrl, int skinId) {
        // An empty code leaves every field unchanged, including skinId and shareUrl.
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }
        this.skinId = skinId;
        this.shareUrl = shareUrl;
        mStatusCodeTv.setText(inviteCode);
        from = 1;
    }

    private void addClipboard(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, the method returns silently with no toast.
        if (clipboardManager == null) {
            return;
        }
        // Any exception from the clipboard is ignored, and the success toast below still appears.
        try {
            ClipData mClipData = ClipData.newPlainText("Label", code);
            clipboardManager.setPrimaryClip(mClipData);
        } catch (Exception e) {
        }
        ToastUtils.showCustomToast(BaseApp.getContext(), "复制成功", Gravity.CENTER);
    }

    /**
     * Hides the title and the avatar header. The null check covers a call made before the layout
     * is bound.
     */
    public void hideInfo() {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setVisibility(GONE);
        mHeadView.setVisibility(GONE);
    }

    private void share(PlatformType platformType, String url) {
        ShareWebMedia shareWebMedia = new ShareWebMedia();
        shareWebMedia.setDefaultThumbRedId(R.drawable.ic_lovers_share_icon);
        shareWebMedia.setTitle("和我一起开通情侣键盘");
        shareWebMedia.setDescription("我在这里等你哦~");
        shareWebMedia.setWebPageUrl(url);
        // getContext() is cast to AppCompatActivity, so the view must be hosted in one.
        ShareManager.getInstance().doShare((AppCompatActivity) getContext(), shareWebMedia, platformType);
    }


    private VerifyInvitationCodeDialog dialog;

    /**
     * The dialog is created on first use and reused until dismissDialog clears it.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new VerifyInvitationCodeDialog(getContext());
        }
        dialog.show();
    }

    /**
     * Only a showing dialog is dismissed and released. A hidden one stays for showDialog to reuse.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
