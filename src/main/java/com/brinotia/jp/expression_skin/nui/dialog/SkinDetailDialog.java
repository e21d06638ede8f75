/*
 * Shows a centered dialog that cannot be cancelled, with a skin's preview, name, author, optional
 * note, a use button and four share buttons. Tapping use, when the skin is not already in use,
 * either goes straight to saveMySkin if the skin file exists or first downloads it with
 * SkinDownLoader while the button shows progress. saveMySkin posts the skin id through ISkinMoudle
 * and, on success, calls settingKeyboard. settingKeyboard loads the skin file, and its callbacks
 * lead to loadSkinSuccess or loadSkinFailed, which a subclass can reach by overriding
 * settingKeyboard. Share buttons render a SkinShareView into a JPEG in the app's share directory
 * and hand it to ShareManager.
 */
package com.brinotia.jp.expression_skin.nui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.event.RefreshMySkinEvent;
import com.brinotia.jp.expression_skin.help.SkinDownLoader;
import com.brinotia.jp.expression_skin.help.SkinHelper;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.modle.ISkinMoudle;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;
import com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity;
import com.brinotia.jp.expression_skin.widget.SkinShareView;
import com.brinotia.jp.expression_skin.widget.SpeedTextView;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.Progress;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.skin.SkinBean;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.thrid.img.LoaderResultCallBack;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

/**
 * 皮肤详情
 */
public class SkinDetailDialog extends BaseDialog {

    //占位图片加载
    private ColorDrawable skinPlaceHolder = new ColorDrawable(Color.parseColor("#DCF4EB"));
    /**
     * Kept from construction and used for existence checks, starting SkinOpenActivity and, cast to
     * Activity, for sharing.
     */
    private Context mContext;
    private ISkinMoudle mISkinMoudle;
    /**
     * Created fresh on every saveMySkin call and closed by dismissUserSkinDialog after a load
     * success, a load failure or a failed save.
     */
    private UserSkinDialog mUserSkinDialog;
    /**
     * Besides holding the share buttons, it supplies the handler that runs the delayed bitmap
     * capture in share(platform).
     */
    private View sharePanel;
    protected SkinBean mSkinBean;

    /**
     * Passed unchanged to every SkinMonitorHelper report and to SkinOpenActivity as "skin_from".
     */
    int mFrom;//来源

    /**
     * Preview image size in pixels: the screen width less 56dp, with the height at 78% of that
     * width. For example, a 1080px screen at density 3 gives 1080 - 168 = 912 wide and (int)
     * 711.36 = 711 high.
     */
    private int width, height;

    /**
     * Made visible by a download error and hidden again as soon as progress arrives.
     */
    TextView mNetErrorTipsTv;

    public SkinDetailDialog(Context context, SkinBean skinBean, int skin_from) {
        super(context);
        mSkinBean = skinBean;
        mFrom = skin_from;
        width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(56.0F);
        height = (int) (width * 0.78);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With both flags off, only the delete button and the save and load paths can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mISkinMoudle = new SkinModleImp();

        View v = LayoutInflater.from(context).inflate(R.layout.layout_skin_use, null);
        setContentView(v);

        //重要数据上报
        SkinMonitorHelper.showRecommSkin(mSkinBean, mFrom);

        TextView tv_name = v.findViewById(R.id.text_name);
        PowerfulImageView iv_skin = v.findViewById(R.id.image_skin);
        SpeedTextView speedTextView = v.findViewById(R.id.btn_user);
        TextView skinNameTv = v.findViewById(R.id.id_skin_name_tv);
        skinNameTv.setText(mSkinBean.name);
        mNetErrorTipsTv = v.findViewById(R.id.id_net_error_tips_tv);

        //是否已选中且本地皮肤存在
        boolean isDownLoad = SkinHelper.isChecked(mSkinBean.id, mSkinBean.uniqKey)
                && mISkinMoudle.isMySkinExist(mContext, mSkinBean);

        tv_name.setText("作者：" + mSkinBean.author); //皮肤作者
        Glide.with(iv_skin)
                .load(mSkinBean.detailPreviewUrl)
                .placeholder(skinPlaceHolder)
                .into(iv_skin);
        // Edits the image's existing LayoutParams in place; no setLayoutParams call follows, so
        // the new size depends on the view not having been laid out yet.
        ViewGroup.LayoutParams layoutParams = iv_skin.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        //设置皮肤使用按钮：2 使用中，1 使用
        speedTextView.setState(isDownLoad ? 2 : 1);
        if (isDownLoad) {//上报皮肤启动
            SkinMonitorHelper.showStarting(mFrom, mSkinBean);
        }

        // Reports the close, cancels any running download through removeDownload, then closes the
        // dialog.
        findViewById(R.id.btn_delete).setOnClickListener(v1 -> {
            SkinMonitorHelper.closeSkinDetail(mSkinBean, mFrom);
            SkinDownLoader.getInstance().removeDownload();
            dismiss();
        });

        speedTextView.setOnClickListener(v1 -> {
            try {
                if (mISkinMoudle != null) {
                    // isDownLoad is computed once, when the dialog is built. A skin that was
                    // already checked and present ignores taps, so it is not saved or reported
                    // again.
                    if (isDownLoad) {
                        //已使用
                        return;
                    }
                    //上报皮肤启动
                    SkinMonitorHelper.clickStart(mFrom, mSkinBean);
                    // Existence is checked again at tap time, so a file that arrived after
                    // construction skips the download.
                    if (mISkinMoudle.isMySkinExist(mContext, mSkinBean)) {
                        saveMySkin(mSkinBean);
                    } else {
                        SkinDownLoader.getInstance().downloadSkin(mContext, mSkinBean, new SkinDownLoader.SKinDownLoadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                saveMySkin(mSkinBean);
                            }

                            @Override
                            public void onProgress(Progress progress) {
                                // Each progress tick also clears the error tip, so a download that
                                // recovers hides it again.
                                setProgressText(progress, speedTextView);
                                mNetErrorTipsTv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // The button keeps its last progress value; only the error tip and
                                // the report signal the failure.
                                SkinMonitorHelper.showStartError(mSkinBean, mFrom);
                                mNetErrorTipsTv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void remove() {
                                ToastUtils.showSafeToast(getContext(), "皮肤已取消下载");
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        });

        // Restyles the included share panel for this dialog: no background, a small grey title,
        // and no cancel button or divider.
        sharePanel = v.findViewById(R.id.album_share_layout);
        sharePanel.setBackground(null);
        TextView titleView = v.findViewById(R.id.title_view);
        titleView.setTextColor(getContext().getResources().getColor(R.color.txt_999999));
        titleView.setTextSize(12);
        v.findViewById(R.id.cancel_button).setVisibility(View.GONE);
        v.findViewById(R.id.cancel_button_divider).setVisibility(View.GONE);
        // All four buttons share one listener, which tells them apart by view id.
        v.findViewById(R.id.wechat_button).setOnClickListener(shareClickListener);
        v.findViewById(R.id.wefriend_button).setOnClickListener(shareClickListener);
        v.findViewById(R.id.qq_button).setOnClickListener(shareClickListener);
        v.findViewById(R.id.qzone_button).setOnClickListener(shareClickListener);

        v.findViewById(R.id.wechat_button).setBackgroundResource(R.drawable.bg_count_circle);
        v.findViewById(R.id.wefriend_button).setBackgroundResource(R.drawable.bg_count_circle);
        v.findViewById(R.id.qq_button).setBackgroundResource(R.drawable.bg_count_circle);
        v.findViewById(R.id.qzone_button).setBackgroundResource(R.drawable.bg_count_circle);
        TextView authorityTv = v.findViewById(R.id.id_authority_tv);
        // The note row appears only when comment is non-empty, with mail on a second line.
        if (TextUtils.isEmpty(mSkinBean.comment)) {
            authorityTv.setVisibility(View.GONE);
        } else {
            authorityTv.setVisibility(View.VISIBLE);
            authorityTv.setText("* " + mSkinBean.comment + "\n" + mSkinBean.mail);
        }
    }

    /**
     * Converts the 0–1 fraction to a whole percent by truncation, e.g. 0.456 becomes 45 and 0.999
     * becomes 99. A null button is ignored.
     */
    final void setProgressText(Progress progress, SpeedTextView speedTextView) {
        if (speedTextView != null) {
            speedTextView.setProcess((int) (progress.fraction * 100));
        }
    }

    protected void settingKeyboard() {
        // File name is uniqKey, an underscore, skinVersion and ".skin"; for example, key "abc" and
        // version 3 give "abc_3.skin". loadSkinSuccess stores this same string as the last skin
        // name.
        final String skinName = mSkinBean.uniqKey + "_" + mSkinBean.skinVersion + ".skin";
        SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                loadSkinSuccess(skinName);
            }

            @Override
            public void onFailed(String errMsg) {
                loadSkinFailed(errMsg);
            }
        }, Integer.MAX_VALUE, 10);
    }

    /**
     * Order matters: close the progress dialog, record the checked key and last skin name, and
     * open SkinOpenActivity only when the context is an Activity. Then send the refresh event,
     * close this dialog and save the skin locally last.
     */
    protected void loadSkinSuccess(String skinName) {
        dismissUserSkinDialog();

        SkinHelper.setKeyCheckedSkinId(mSkinBean.uniqKey);
        if (SkinPreference.getInstance() != null) {
            SkinPreference.getInstance().setLastSkinName(skinName);
        }

        //使用皮肤成功后跳转到皮肤页
        if (mContext instanceof Activity) {
            Intent intent = new Intent(mContext, SkinOpenActivity.class);//皮肤成功页面预设置数据
            intent.putExtra("skin_from", mFrom);
            intent.putExtra("skin_type", mSkinBean.type);
            intent.putExtra("skinId", mSkinBean.id);
            intent.putExtra("dynamic", mSkinBean.dynamic);
            mContext.startActivity(intent);
        }
        RefreshMySkinEvent.send();

        dismiss();

        //保存皮肤失败时更新皮肤状态
        if (mISkinMoudle != null) {
            // A return of -1 is the only result treated as a failed save here.
            if (mISkinMoudle.saveSkin(mContext, mSkinBean) == -1) {
                mISkinMoudle.setSkinStatus(mContext, mSkinBean);
            }
        }
    }

    /**
     * Toasts errMsg as given, closes the progress dialog and reports the error. It then logs a
     * click event in which a null or empty message becomes an empty "reason".
     */
    protected void loadSkinFailed(String errMsg) {
        ToastUtils.showSafeToast(getContext(), errMsg);
        dismissUserSkinDialog();
        SkinMonitorHelper.showStartError(mSkinBean, mFrom);
        HashMap<String, String> param = new HashMap<>();
        param.put("from", "0"); // 来源
        param.put("content", mSkinBean.id + ""); // 皮肤id
        param.put("reason", TextUtils.isEmpty(errMsg) ? "" : errMsg);
        CountUtil.doClick(21, 2825, param);
    }

    private void dismissUserSkinDialog() {
        if (mUserSkinDialog != null && mUserSkinDialog.isShowing()) {//移除检测弹窗
            mUserSkinDialog.dismiss();
        }
    }

    @Override
    public void show() {
        // The window is restyled after each show, so every call to show reapplies the gravity,
        // background and width.
        super.show();
        adjustWindowStyle();
    }

    @Override
    public void dismiss() {
        // Only delegates here; every close path in this class calls this method, so a subclass
        // override runs on each of them.
        super.dismiss();
    }

    /**
     * Centers the window, makes its background transparent so the layout's own shape is what
     * shows, and stretches its width to match the parent; the height is left as it was.
     */
    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lln = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // 各项参数修改于此
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lln.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lln);
    }

    final void saveMySkin(SkinBean skinBean) {
        // A new progress dialog is shown before the request goes out; the old reference, if any,
        // is simply replaced.
        mUserSkinDialog = new UserSkinDialog(getContext(), skinBean, mFrom);
        mUserSkinDialog.show();
        List<Integer> idList = new ArrayList<>();
        idList.add(skinBean.id);
        mISkinMoudle.saveMySkin(new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // The request body carries a one-element list holding this skin's id.
                params.put("idList", idList);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // This dialog closes before the skin is applied, while the UserSkinDialog stays up
                // until loadSkinSuccess or loadSkinFailed closes it.
                dismiss();
                //使用成功,切换皮肤
                settingKeyboard();
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                // On failure, both dialogs close and the server's message is toasted;
                // settingKeyboard is not called.
                dismissUserSkinDialog();
                dismiss();
                ToastUtils.showSafeToast(getContext(), msg);
            }
        });
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps within the one-second window are dropped, and a true result from the
            // storage-permission helper also stops the share.
            if (TimeUtils.isFastClick_1s()) return;//限制时间
            if (PermissionTipHelper.handleStoragePermission(mContext, view)) {
                return;
            }

            // The ProxyTransit flag is set true only for the two WEIXIN platforms. type is 0 to 3
            // in the order WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, used only in the click report.
            PlatformType platform = null;
            int type = 0;
            if (view.getId() == R.id.wechat_button) {
                ProxyTransit.setIsFromWXShare(true);
                platform = PlatformType.WEIXIN;
                type = 0;
            } else if (view.getId() == R.id.qq_button) {
                ProxyTransit.setIsFromWXShare(false);
                platform = PlatformType.QQ;
                type = 2;
            } else if (view.getId() == R.id.wefriend_button) {
                ProxyTransit.setIsFromWXShare(true);
                platform = PlatformType.WEIXIN_CIRCLE;
                type = 1;
            } else if (view.getId() == R.id.qzone_button) {
                ProxyTransit.setIsFromWXShare(false);
                platform = PlatformType.QZONE;
                type = 3;
            }

            share(platform);
            HashMap<String, String> param = new HashMap<>();
            param.put("id", "" + mSkinBean.id);
            param.put("type", String.valueOf(type));
            CountUtil.doClick(21, 2824, param);
        }
    };

    private void share(PlatformType platform) {
        // Makes sure the share directory exists and empties it, so only the newly rendered image
        // is there when sharing.
        File sendPic = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
        if (!sendPic.exists()) {
            sendPic.mkdirs();
        }
        FileUtils.deleteAllInDir(sendPic);
        try {
            final SkinShareView shareView = new SkinShareView(getContext());
            shareView.setData(mSkinBean, new LoaderResultCallBack() {
                @Override
                public void onSucc() {
                    // The capture runs 50ms after the view reports its images loaded, posted
                    // through sharePanel's handler. A failed load runs onFail, which does nothing,
                    // so no share happens.
                    sharePanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The boolean is true exactly when the skin has a non-empty comment.
                            Bitmap bm = shareView.createBitmap(!TextUtils.isEmpty(mSkinBean.comment));
                            if (bm != null) {
                                File imageFile = new File(sendPic, "skin_share_image.jpg");
                                BitmapUtils.saveFile(bm, imageFile);

                                share(platform, imageFile);
                            }
                        }
                    }, 50);
                }

                @Override
                public void onFail(String desc) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(PlatformType platform, File file) {
        try {
            // A missing file resets the WeChat-share flag and returns without sharing or telling
            // the user.
            if (file == null || !file.exists()) {
                ProxyTransit.setIsFromWXShare(false);
                return;
            }
            // mContext is cast to Activity here, so the share relies on the dialog being built
            // with an Activity.
            ShareManager.getInstance().share((Activity) mContext, platform, file, false);
        } catch (Exception e) {
            e.printStackTrace();
            ProxyTransit.setIsFromWXShare(false);
            // Any exception during sharing resets the flag and shows a centered retry toast.
            ToastUtils.showToast(BaseApp.getContext(), "分享出错了,请再重试一次",
                    Gravity.CENTER);
        }
    }
}
