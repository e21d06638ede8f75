/*
 * Presents a bottom share sheet with WeChat, QQ, WeChat Moments, Sina Weibo and QZone buttons, and
 * turns a button tap into a share of whichever content was set: an emotion image, a WeChat mini
 * program or a web page. Callers build it (directly or via Builder), then set the activity, the
 * content and any listeners before showing it. A tap checks storage permission, picks the
 * platform, records in ProxyTransit whether the share goes through WeChat, starts the share and
 * then notifies the listeners. Emotion images are prepared on a background thread in the app's
 * share-send directory and handed to ShareManager, while web and mini program content goes
 * straight to LoginXShare.
 */
package com.fennetec.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.lib.utils.DensityUtil;
import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jk.lgxs.listener.ShareListener;
import com.jk.lgxs.share.ShareWXMinniProgram;
import com.jk.lgxs.share.ShareWebMedia;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.share.ShareManager;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.utils.AppModule;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Held weakly so the dialog does not keep the activity alive; every share path reads it, and
     * the web and mini program shares silently do nothing until setActivity has been called.
     */
    private WeakReference<Activity> activityWeakReference;

    private TextView titleView;
    private TextView disableMessageView;
    private TextView cancelButton;
    private View wechatView;
    private View wechatTextView;
    private View qqView;
    private View wefriendView;
    private View sinaView;
    private View qzoneView;
    private View dividerView;
    /**
     * When set, takes precedence over both the mini program and the web content on every platform
     * tap.
     */
    private EmotionBean emotionBean;
    private ShareWebMedia shareUmWeb;
    //微信小程序分享
    private ShareWXMinniProgram shareWXMinniProgram;
    private ShareManager.ShareListener shareListener;
    private ShareManager.IShareClickListener mShareListener;
    private ShareManager.ShareItemClickListener shareItemClickListener;
    private OnShareActionListener shareActionListener;
    private OnShareItemClickListener shareInfoItemClickListener;
    /**
     * When non-empty, this file is shared instead of downloading the emotion's URL, and its ".gif"
     * suffix decides whether it is treated as animated.
     */
    private String shareLocalFilePath;
    /**
     * Only ever switched on; it changes just the case of a gif going to Moments or QZone, which
     * then becomes a web-link share.
     */
    private boolean isPortraitShare = false;

    public ShareDialog(Context context) {
        this(context, R.style.BottomDialog);
    }

    public ShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        setContentView(view);
        if (getWindow() != null) {
            // MATCH_PARENT, so the root view fills the window and acts as a backdrop.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // The root view fills the whole window, so a tap on it outside the sheet's own content
        // dismisses the dialog.
        view.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = view.findViewById(R.id.title_view);
        disableMessageView = view.findViewById(R.id.disable_message_text);
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // All five platform buttons route to this dialog's onClick, which tells them apart by view
        // identity.
        wechatView = view.findViewById(R.id.wechat_button);
        wechatView.setOnClickListener(this);
        qqView = view.findViewById(R.id.qq_button);
        qqView.setOnClickListener(this);
        wefriendView = view.findViewById(R.id.wefriend_button);
        wefriendView.setOnClickListener(this);
        sinaView = view.findViewById(R.id.sina_button);
        sinaView.setOnClickListener(this);
        qzoneView = view.findViewById(R.id.qzone_button);
        qzoneView.setOnClickListener(this);
        dividerView = view.findViewById(R.id.cancel_button_divider);
        wechatTextView = view.findViewById(R.id.wechat_text);

        setCanceledOnTouchOutside(true);
    }

    public void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDisableMessage(String message) {
        disableMessageView.setText(message);
    }

    public void setShareListener(ShareManager.ShareListener listener) {
        shareListener = listener;
    }

    public void setShareWxListener(ShareManager.IShareClickListener shareClickListener) {
        mShareListener = shareClickListener;
    }

    public void setShareItemClickListener(ShareManager.ShareItemClickListener listener) {
        shareItemClickListener = listener;
    }

    /** The share-info form of the two listeners (the topic browse screen uses it). */
    public void setShareListener(OnShareActionListener listener) {
        shareActionListener = listener;
    }

    public void setShareItemClickListener(OnShareItemClickListener listener) {
        shareInfoItemClickListener = listener;
    }

    /**
     * Hides the Moments and QZone containers; the WeChat, QQ and Sina buttons are left as they
     * are.
     */
    public void showQQorWeChat() {
        findViewById(R.id.wefriend_layout).setVisibility(View.GONE);
        findViewById(R.id.qzone_layout).setVisibility(View.GONE);
    }

    public void setPortraitShare() {
        isPortraitShare = true;
    }

    /**
     * Both branches toggle all five platform buttons together and re-anchor the divider with a 10
     * dp top margin. Enabled hides the disable message and pins the divider under the content
     * view. Disabled pins it under the disable message instead, leaving that message's visibility
     * as the layout or a caller set it.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            wechatView.setEnabled(true);
            qqView.setEnabled(true);
            wefriendView.setEnabled(true);
            sinaView.setEnabled(true);
            qzoneView.setEnabled(true);
            disableMessageView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dividerView.getLayoutParams();
            lp.topToBottom = R.id.content_view;
            lp.topMargin = DensityUtil.dip2px(getContext(), 10);
            dividerView.setLayoutParams(lp);
        } else {
            wechatView.setEnabled(false);
            qqView.setEnabled(false);
            wefriendView.setEnabled(false);
            sinaView.setEnabled(false);
            qzoneView.setEnabled(false);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dividerView.getLayoutParams();
            lp.topToBottom = R.id.disable_message_text;
            lp.topMargin = DensityUtil.dip2px(getContext(), 10);
            dividerView.setLayoutParams(lp);
        }
    }

    public void setShareLocalFilePath(String path) {
        shareLocalFilePath = path;
    }

    @Override
    public void onClick(View v) {
        // Without storage permission the dialog closes and shows the storage tip, and none of the
        // listeners below are told about the tap.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dismiss();
            PermissionTipHelper.showStorageTip(getContext(), null);
            return;
        }
        // The WeChat-share flag in ProxyTransit is set before sharing, so code outside this dialog
        // can tell which app the share was handed to; the share paths below reset it to false when
        // they give up.
        boolean handleShare = true;
        PlatformType shareMedia = null;
        if (v == wechatView) {
            ProxyTransit.setIsFromWXShare(true);
            shareMedia = PlatformType.WEIXIN;
        } else if (v == qqView) {
            ProxyTransit.setIsFromWXShare(false);
            shareMedia = PlatformType.QQ;
        } else if (v == qzoneView) {
            ProxyTransit.setIsFromWXShare(false);
            shareMedia = PlatformType.QZONE;
        } else if (v == sinaView) {
            ProxyTransit.setIsFromWXShare(false);
            shareMedia = PlatformType.SINA_WB;
        } else if (v == wefriendView) {
            // A Moments listener takes over the share completely, so the dialog's own share is
            // skipped. The platform is still reported as WEIXIN_CIRCLE to the item, info and start
            // listeners below.
            if (mShareListener != null) {
                mShareListener.onWxFriendShareClick();
                handleShare = false;
            } else {
                ProxyTransit.setIsFromWXShare(true);
            }
            shareMedia = PlatformType.WEIXIN_CIRCLE;
        }

        // Content is chosen in a fixed order: the emotion first, then the mini program (only for
        // the WeChat button), then the web page. A tap with no content set shares nothing but
        // still notifies the listeners.
        if (handleShare) {
            if (emotionBean != null) {
                handleEmotionImageShare(shareMedia);
            } else if (shareWXMinniProgram != null && v == wechatView) {
                share(shareMedia, shareWXMinniProgram);
            } else if (shareUmWeb != null) {
                handleUrlShare(shareMedia, shareUmWeb);
            }
        }

        if (shareItemClickListener != null) {
            shareItemClickListener.onShareClick(shareMedia);
        }
        // The description comes from the web content when there is one; otherwise it is null. The
        // info listener always gets 0 for both from and type.
        BaseShareInfo shareInfo = new BaseShareInfo(shareMedia, shareUmWeb != null ? shareUmWeb.getDescription() : null);
        if (shareInfoItemClickListener != null) {
            shareInfoItemClickListener.onShareItemClick(shareInfo, shareMedia, 0, 0);
        }
        if (shareActionListener != null) {
            shareActionListener.sharePlatform(shareInfo);
        }

        // onStart runs last, right after the share was started, not when it finished; for emotions
        // the image is still being prepared in the background at this point.
        if (shareListener != null) {
            shareListener.onStart(shareMedia);
        }
    }

    public void setEmotionBean(EmotionBean bean) {
        emotionBean = bean;
    }

    public void setShareUmWeb(ShareWebMedia umWeb) {
        shareUmWeb = umWeb;
    }

    public void setShareWXMinniProgram(ShareWXMinniProgram shareWXMinniProgram) {
        this.shareWXMinniProgram = shareWXMinniProgram;
    }

    private void handleEmotionImageShare(final PlatformType shareMedia) {
        if (emotionBean == null) {
            ProxyTransit.setIsFromWXShare(false);
            return;
        }

        // onExecute runs off the main thread and returns the file to share or null; onDone then
        // passes it to the file-based share with the gif decision.
        RxTools.newThread(new RxTools.IRxNewThread<File>() {
            @Override
            public File onExecute(Object params) {
                File sendDirectory = new File(AppModule.getShareSendDirectory(getContext()));
                if (!sendDirectory.exists())
                    sendDirectory.mkdirs();
                // The send directory is emptied on every emotion share, so it holds only the files
                // for the current share.
                FileUtils.deleteAllInDir(sendDirectory);

                String url = emotionBean.getUrl();
                // An emotion without a URL yields null, which the file-based share reports as a
                // failed emotion share, even when a local file path was set.
                if (TextUtils.isEmpty(url))
                    return null;

                try {
                    File imageFile;
                    boolean isGif;
                    if (!TextUtils.isEmpty(shareLocalFilePath)) {
                        imageFile = new File(shareLocalFilePath);
                        isGif = shareLocalFilePath.endsWith(".gif");
                    } else {
                        // With no local path, the image loader returns the file for the URL using
                        // the held activity, and the bean's own flag decides whether it is a gif.
                        imageFile = ImageLoaderManager.getInstance().getFile(new ImageLoaderOptions.Builder(activityWeakReference.get(), url)
                                .build());
                        isGif = emotionBean.isGif();
                    }
                    if (imageFile != null) {
                        String oldImage = imageFile.getPath();

                        // The new name is the MD5 of the source file's name plus ".jpeg" or
                        // ".gif". For example, a non-gif source gets the hash of its name with
                        // ".jpeg" appended, placed in the send directory.
                        String filename = MD5Util.encode(imageFile.getName()) + (!isGif ? ".jpeg" : ".gif");

                        File newFile = new File(sendDirectory, filename);

                        // For a gif, a second target with the same hash but a ".jpeg" suffix is
                        // prepared alongside the ".gif" copy.
                        File oldFile = isGif ? new File(AppModule.getShareSendDirectory(getContext()), MD5Util.encode(imageFile.getName()) + ".jpeg") : null;

                        if (isGif) {
                            // Blocks this background thread until Glide has downloaded the URL at
                            // the bean's width and height; the result is copied into the
                            // ".jpeg"-named file, and the source file is then copied to the ".gif"
                            // file.
                            File f = Glide.with(activityWeakReference.get()).load(url).downloadOnly(emotionBean.getWidth(), emotionBean.getHeight()).get();
                            FileUtils.copyFile(f.getPath(), oldFile.getPath());

                            if (!newFile.exists()) {
                                newFile.createNewFile();
                                FileUtils.copyFile(oldImage, newFile.getPath());
                            }
                        } else {
                            // The directory was emptied above, so the file is normally created and
                            // filled here.
                            if (!newFile.exists()) {
                                newFile.createNewFile();
                                FileUtils.copyFile(oldImage, newFile.getPath());
                            }
                        }

                        return newFile;
                    }
                } catch (Exception e) {
                }
                // Any exception during preparation falls through to null, so failures surface only
                // as the failure toast in the file-based share.
                return null;
            }

            @Override
            public void onDone(File result) {
                // The share is treated as a gif if either the bean says so or the prepared file
                // ends in ".gif".
                share(shareMedia, result, emotionBean.isGif() || (result != null && result.getName().endsWith(".gif")));
            }
        });

    }

    private void handleUrlShare(final PlatformType shareMedia, final ShareWebMedia shareUmWeb) {
        share(shareMedia, shareUmWeb);
    }

    /**
     * Returns without sharing when no activity was set or it has been collected. The outcome
     * callbacks passed to LoginXShare are empty, so results never reach this dialog's listeners.
     */
    public void share(PlatformType shareMedia, final ShareWebMedia shareUmWeb) {
        if (activityWeakReference == null) {
            return;
        }
        Activity activity = activityWeakReference.get();
        if (activity == null) return;

        LoginXShare.getInstance(BaseApp.getContext()).doShare(activity, shareMedia, shareUmWeb, new ShareListener() {
            @Override
            public void onComplete(PlatformType platformType) {

            }

            @Override
            public void onError(PlatformType platformType, String errorText) {

            }

            @Override
            public void onCancel(PlatformType platformType) {

            }
        });
    }

    /**
     * Same activity checks and empty callbacks as the web share, but sends the mini program
     * content.
     */
    public void share(PlatformType shareMedia, final ShareWXMinniProgram shareWXMinniProgram) {
        if (activityWeakReference == null) {
            return;
        }
        Activity activity = activityWeakReference.get();
        if (activity == null) return;

        LoginXShare.getInstance(BaseApp.getContext()).doShare(activity, shareMedia, shareWXMinniProgram, new ShareListener() {
            @Override
            public void onComplete(PlatformType platformType) {

            }

            @Override
            public void onError(PlatformType platformType, String errorText) {

            }

            @Override
            public void onCancel(PlatformType platformType) {

            }
        });
    }

    private void share(final PlatformType shareMedia, File fileStatic, boolean isGif) {
        try {
            // A null or missing file resets the WeChat flag and shows the emotion-share-failed
            // toast.
            if (fileStatic == null || !fileStatic.exists()) {
                ProxyTransit.setIsFromWXShare(false);
                ToastUtils.showCustomToast(activityWeakReference.get(), "表情分享失败");
                return;
            }

            if (isGif) {
                // Gifs are not sent as files to Moments or QZone. A portrait emotion is shared as
                // a web page instead, its URL filled with the upload id and self image type. Other
                // gifs get a toast saying animated images can only go to WeChat and QQ friends.
                if ((shareMedia == PlatformType.WEIXIN_CIRCLE || shareMedia == PlatformType.QZONE) && isPortraitShare && null != emotionBean) {
                    // gifs cannot go to moments / qzone, so portrait emotions are shared as a web link
                    String PORTRAIT_MINI_URL = "https://h5.share.example/front-face-activity/index.html#/emoji-land?suitId=%s&type=%s";
                    ShareWebMedia shareWebIcon = new ShareWebMedia();
                    shareWebIcon.setWebPageUrl(String.format(PORTRAIT_MINI_URL, emotionBean.getUploadId(), emotionBean.getSelfImgType()));
                    shareWebIcon.setTitle("戏精表情-不用演技，一秒入戏");
                    shareWebIcon.setDescription("我刚刚恶搞了你，快来看看>>");
                    shareWebIcon.setDefaultThumbRedId(R.mipmap.portrait_mini_logo);
                    share(shareMedia, shareWebIcon);
                } else if (shareMedia == PlatformType.WEIXIN_CIRCLE || shareMedia == PlatformType.QZONE) {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showToast(activityWeakReference.get(), "gif动图目前仅支持微信和QQ好友分享", Gravity.CENTER);
                } else {
                    // Gifs bound for WeChat, QQ or Sina, and every still image, go to ShareManager
                    // with the gif flag passed through.
                    ShareManager.getInstance().share(activityWeakReference.get(), shareMedia, fileStatic, isGif);
                }
            } else {
                ShareManager.getInstance().share(activityWeakReference.get(), shareMedia, fileStatic, isGif);
            }
        } catch (Exception e) {
            ProxyTransit.setIsFromWXShare(false);
            ToastUtils.showToast(activityWeakReference.get(), "分享出错了,请再重试一次", Gravity.CENTER);
        }
    }

    /**
     * Told which platform a share goes to; shareResult is for its outcome, which the platforms'
     * share callbacks do not report back to this dialog.
     */
    public interface OnShareActionListener {
        void sharePlatform(BaseShareInfo baseShareInfo);

        /**
         * This dialog never calls shareResult; only sharePlatform is invoked on a tap.
         */
        void shareResult(BaseShareInfo baseShareInfo, SHARE_MEDIA shareMedia, boolean success);
    }

    /** A share item click with its share info and platform (from and type: 0, this dialog). */
    public interface OnShareItemClickListener {
        void onShareItemClick(BaseShareInfo shareInfo, PlatformType platform, int from, int type);
    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Makes the window fill the screen with the content at the bottom, with no margins. It is
         * typed as an attached application dialog and marked with FLAG_ALT_FOCUSABLE_IM; the
         * activity, content and listeners still have to be set on the returned dialog.
         */
        public ShareDialog create() {
            ShareDialog dialog = new ShareDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.horizontalMargin = 0;
                layoutParams.verticalMargin = 0;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

}
