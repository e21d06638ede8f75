/*
 * This class receives the broadcasts sent with ACTION and posts their contents again on the
 * default EventBus of the receiving process. A share broadcast, marked by KEY_SHARE_MEDIA, is
 * rebuilt from its file paths into a UMImageShareEvent for QQ or a UMEmojiShareEvent for WEIXIN.
 * Any other broadcast is decoded from its JSON and class extras. In both paths the KEY_STICKY flag
 * chooses postSticky over post. One synchronized instance registers the receiver when it is
 * created, and release unregisters it and clears the instance, so a later getInstance registers
 * again.
 */
package com.qualavel.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareEmojiMedia;
import com.jk.lgxs.share.ShareImageMedia;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import common.support.model.event.ShareEvent;
import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;
import common.support.net.JsonUtil;
import common.support.utils.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PinyinServiceHelper {
    private static final String TAG = "PinyinServiceHelper";
    /**
     * PinyinService uses the same action, and the KEY_ constants name the extras that both sides
     * write and read.
     */
    public static final String ACTION = "com.qualavel.duoduo.pinyin.event";
    public static final String KEY_EVENT = "event";
    public static final String KEY_CLASS = "class";
    public static final String KEY_STICKY = "sticky";
    public static final String KEY_SHARE_MEDIA = "share_media";
    public static final String KEY_SHARE_FILE = "share_file";
    public static final String KEY_SHARE_THUMBNAIL = "share_thumbnail";
    private static PinyinServiceHelper helper;
    private Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean sticky = intent.getBooleanExtra(KEY_STICKY, false);
            if (intent.hasExtra(KEY_SHARE_MEDIA)) {
                String path = intent.getStringExtra(KEY_SHARE_FILE);
                // The media arrives as a SHARE_MEDIA ordinal and is compared with the QQ and
                // WEIXIN ordinals, so sender and receiver must share the same enum order.
                int shareMedia = intent.getIntExtra(KEY_SHARE_MEDIA, 0);
                ShareEvent shareEvent = null;
                if (shareMedia == SHARE_MEDIA.QQ.ordinal()) {
                    ShareImageMedia shareObject = new ShareImageMedia();
                    shareObject.setImagePath(path);
                    shareEvent = new UMImageShareEvent();
                    shareEvent.shareMedia = PlatformType.QQ;
                    ((UMImageShareEvent) shareEvent).shareObject = shareObject;
                } else if (shareMedia == SHARE_MEDIA.WEIXIN.ordinal()) {
                    ShareEmojiMedia shareObject = new ShareEmojiMedia();
                    shareObject.setEmojiImgPath(path);
                    shareEvent = new UMEmojiShareEvent();
                    ((UMEmojiShareEvent) shareEvent).shareObject = shareObject;
                    shareEvent.shareMedia = PlatformType.WEIXIN;
                    // The WEIXIN case requires KEY_SHARE_THUMBNAIL, whose path is made absolute
                    // and used as the emoji thumbnail.
                    String thumbnail = intent.getStringExtra(KEY_SHARE_THUMBNAIL);
                    shareObject.setThumbImgUrl(new File(thumbnail).getAbsolutePath());
                }
                shareEvent.path = path;
                if (sticky) {
                    EventBus.getDefault().postSticky(shareEvent);
                } else {
                    EventBus.getDefault().post(shareEvent);
                }
            } else {
                String event = intent.getStringExtra(KEY_EVENT);
                // KEY_CLASS carries a Class object, which is Serializable, and tells JsonUtil
                // which type to rebuild from the JSON.
                Class eventClazz = (Class) intent.getSerializableExtra(KEY_CLASS);
                Object object = JsonUtil.objectFromJson(event, eventClazz);
                Logger.d(TAG, "onReceive, event:" + event + ",class:" + eventClazz);
                // When JsonUtil returns null, nothing is posted.
                if (object != null) {
                    if (sticky) {
                        EventBus.getDefault().postSticky(object);
                    } else {
                        EventBus.getDefault().post(object);
                    }
                }
            }
        }
    };

    interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private PinyinServiceHelper(Context context) {
        this.context = context;
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    private void destroy() {
        context.unregisterReceiver(receiver);
    }

    /**
     * The context only matters on the first call, because that instance keeps the receiver
     * registration and later calls return it unchanged.
     */
    public static synchronized PinyinServiceHelper getInstance(Context context) {
        if (helper == null) {
            helper = new PinyinServiceHelper(context);
        }
        return helper;
    }

    /**
     * With no instance, this only resets the field to null.
     */
    public static synchronized void release() {
        if (helper != null) {
            helper.destroy();
        }
        helper = null;
    }
}
