package common.support.share;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.IShareMedia;
import com.jk.lgxs.share.ShareEmojiMedia;
import com.jk.lgxs.share.ShareImageMedia;
import com.jk.lgxs.share.ShareWXMinniProgram;
import com.jk.lgxs.share.ShareWebMedia;

import java.io.File;

import common.support.share.data.ShareObject;
import common.support.tools.DialogUtil;

/**
 * 分享: sends files, emoji, images, web pages and mini program cards through LoginXShare, either
 * straight to a platform or after the user picks one in the share panel (微信, 朋友圈, QQ).
 * Results reach a ShareListener: the one given, or else the sharing activity when it is one.
 */
public class ShareManager {

    private static final PlatformType[] PANEL = {PlatformType.WEIXIN, PlatformType.WEIXIN_CIRCLE, PlatformType.QQ};
    private static final PlatformType[] PANEL_CHAT = {PlatformType.WEIXIN, PlatformType.QQ};

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareListener panelListener;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * A picture file: an animated one as emoji, any other as image.
     */
    public void share(Activity activity, PlatformType platform, File file, boolean isGif) {
        IShareMedia media;
        if (isGif) {
            ShareEmojiMedia emoji = new ShareEmojiMedia();
            emoji.setEmojiImgPath(file.getAbsolutePath());
            media = emoji;
        } else {
            ShareImageMedia image = new ShareImageMedia();
            image.setImagePath(file.getAbsolutePath());
            media = image;
        }
        doShare(activity, media, platform, listenerOf(activity));
    }

    public void share(Activity activity, String imagePath, PlatformType platform, ShareListener listener) {
        ShareImageMedia image = new ShareImageMedia();
        image.setImagePath(imagePath);
        doShare(activity, image, platform, listener);
    }

    public void doShare(Activity activity, IShareMedia media, PlatformType platform) {
        doShare(activity, media, platform, listenerOf(activity));
    }

    /**
     * The share panel, then the web page of shareObject to the platform picked.
     */
    public void openShare(Activity activity, ShareObject shareObject, ShareListener listener) {
        openPanel(activity, PANEL, listener, null, position -> webMedia(shareObject));
    }

    public void openShare(Activity activity, File file, ShareListener listener) {
        openShare(activity, file.getAbsolutePath(), listener, null);
    }

    public void openShare(Activity activity, ShareImageMedia media, ShareListener listener) {
        openPanel(activity, PANEL, listener, null, position -> media);
    }

    /**
     * The share panel, then the image at filePath; itemClickListener hears the position picked.
     */
    public void openShare(Activity activity, String filePath, ShareListener listener, DialogItemClickListener itemClickListener) {
        openPanel(activity, PANEL, listener, itemClickListener, position -> {
            ShareImageMedia image = new ShareImageMedia();
            image.setImagePath(filePath);
            return image;
        });
    }

    /**
     * The chat panel (微信, QQ): a mini program card to the messenger, the web page to QQ.
     */
    public void openMiniCardShare(Activity activity, ShareObject shareObject, ShareListener listener) {
        openPanel(activity, PANEL_CHAT, listener, null, position -> {
            if (PANEL_CHAT[position] != PlatformType.WEIXIN) {
                return webMedia(shareObject);
            }
            ShareWXMinniProgram card = new ShareWXMinniProgram();
            card.userName = shareObject.userName;
            card.path = shareObject.shareWay;
            card.webpageUrl = shareObject.webUrl;
            card.title = shareObject.title;
            card.description = shareObject.content;
            card.thumbData = shareObject.thumbData;
            return card;
        });
    }

    /**
     * Drops the panel's listener when it belongs to activity, which is going away.
     */
    public void onDestory(Activity activity) {
        if (panelListener == activity) {
            panelListener = null;
        }
    }

    private void openPanel(Activity activity, PlatformType[] platforms, ShareListener listener,
                           DialogItemClickListener itemClickListener, MediaFactory factory) {
        panelListener = listener;
        DialogItemClickListener onPick = position -> {
            if (itemClickListener != null) {
                itemClickListener.onDialogItemClick(position);
            }
            doShare(activity, factory.create(position), platforms[position], panelListener);
        };
        if (platforms == PANEL_CHAT) {
            DialogUtil.showShareOnlyChat((AppCompatActivity) activity, onPick);
        } else {
            DialogUtil.showShare((AppCompatActivity) activity, onPick);
        }
    }

    private void doShare(Activity activity, IShareMedia media, PlatformType platform, final ShareListener listener) {
        if (listener != null) {
            listener.onStart(platform);
        }
        LoginXShare.getInstance(activity.getApplicationContext()).doShare(activity, platform, media, new com.jk.lgxs.listener.ShareListener() {
            @Override
            public void onComplete(PlatformType platformType) {
                if (listener != null) {
                    listener.onShareSuccess(platformType);
                }
            }

            @Override
            public void onError(PlatformType platformType, String errorText) {
                if (listener != null) {
                    listener.onError(platformType, new Throwable(errorText));
                }
            }

            @Override
            public void onCancel(PlatformType platformType) {
                if (listener != null) {
                    listener.onCancel(platformType);
                }
            }
        });
    }

    private static ShareWebMedia webMedia(ShareObject shareObject) {
        ShareWebMedia web = new ShareWebMedia();
        web.setWebPageUrl(shareObject.webUrl);
        web.setTitle(shareObject.title);
        web.setDescription(shareObject.content);
        web.setThumbUrl(shareObject.thumbUrl);
        web.thumbData = shareObject.thumbData;
        return web;
    }

    private static ShareListener listenerOf(Activity activity) {
        return activity instanceof ShareListener ? (ShareListener) activity : null;
    }

    private interface MediaFactory {
        IShareMedia create(int position);
    }

    public interface ShareListener {
        void onStart(PlatformType platformType);

        void onShareSuccess(PlatformType platformType);

        void onError(PlatformType platformType, Throwable throwable);

        void onCancel(PlatformType platformType);
    }

    /**
     * A platform was picked in a share dialog.
     */
    public interface ShareItemClickListener {
        void onShareClick(PlatformType platformType);
    }

    /**
     * An entry of the share panel was picked, by position.
     */
    public interface DialogItemClickListener {
        void onDialogItemClick(int position);
    }

    /**
     * The messenger-friend entry of a share dialog was picked.
     */
    public interface IShareClickListener {
        void onWxFriendShareClick();
    }
}
