package common.support.share;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareEmojiMedia;
import com.jk.lgxs.share.ShareImageMedia;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import common.support.model.event.ShareEvent;
import common.support.model.event.ShareFileEvent;
import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;
import common.support.utils.ConstantKeys;

/**
 * Shares from outside an activity (the keyboard): the share is posted as a sticky event and a
 * transparent activity, which subscribes to it, carries it out.
 */
public class ShareHelper {

    /**
     * Posts event and opens the transparent activity at path.
     */
    public static void share(Context context, Object event, String path) {
        EventBus.getDefault().postSticky(event);
        ARouter.getInstance().build(path).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(context);
    }

    public static void doShareFile(ShareFileEvent event, Context context) {
        share(context, event, ConstantKeys.ACITIVTY_TRANSPARENT);
    }

    /**
     * Sends a picture to channel: to the messenger as an emoji, to the other apps as an image given
     * to the app's share screen.
     */
    public static void doShare(PlatformType channel, File picture, File thumb, Context context) {
        ShareEvent event;
        if (channel == PlatformType.WEIXIN) {
            ShareEmojiMedia media = new ShareEmojiMedia();
            media.setEmojiImgPath(picture.getAbsolutePath());
            if (thumb != null) {
                media.setThumbImgUrl(thumb.getAbsolutePath());
            }
            UMEmojiShareEvent emojiEvent = new UMEmojiShareEvent();
            emojiEvent.shareObject = media;
            event = emojiEvent;
        } else {
            ShareImageMedia media = new ShareImageMedia();
            media.setImagePath(picture.getAbsolutePath());
            UMImageShareEvent imageEvent = new UMImageShareEvent();
            imageEvent.shareObject = media;
            event = imageEvent;
        }
        event.shareMedia = channel;
        event.path = picture.getAbsolutePath();
        event.packageName = packageOf(channel);
        share(context, event, ConstantKeys.ACITIVTY_TRANSPARENT);
    }

    private static String packageOf(PlatformType channel) {
        switch (channel) {
            case SINA_WB:
                return "com.sina.weibo";
            case DINGTALK:
                return "com.alibaba.android.rimet";
            case WXWORK:
                return "com.tencent.wework";
            case QQ:
                return "com.tencent.mobileqq";
            default:
                return null;
        }
    }
}
