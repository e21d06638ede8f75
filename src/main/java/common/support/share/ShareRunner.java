/*
 * Sends WeChat share and login requests through one process-wide instance and relays login results
 * to a caller. The constructor registers the app with the WeChat SDK and subscribes the instance
 * to the default EventBus. Each share overload builds a WXMediaMessage for a web page, emoji or
 * image and sends it only for WEIXIN or WEIXIN_CIRCLE, doing nothing for other channels.
 * bindWeixin stores a listener and sends an auth request; the resulting BindEvent returns through
 * handleBindEvent, which converts it to LoginExtInfo for that listener.
 */
package common.support.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.support.R;
import common.support.base.BaseApp;
import common.support.model.LoginExtInfo;
import common.support.share.media.ShareEmojiMedia;
import common.support.share.media.ShareImageMedia;
import common.support.share.media.ShareWebMedia;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareRunner {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile ShareRunner instance;
    private IWXAPI api;
    /**
     * Set by bindWeixin and never cleared, so every later BindEvent also reaches the last listener
     * set.
     */
    private BindListener bindListener;

    public interface BindListener {
        void onBind(LoginExtInfo data);
    }

    private ShareRunner(Context context) {
        regToWx(context);
        EventBus.getDefault().register(this);
    }

    private void regToWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // Registered on the context given to the first getInstance call; it registers the app id
        // again whenever WeChat broadcasts the refresh action.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter(com.tencent.mm.opensdk.constants.ConstantsAPI.ACTION_REFRESH_WXAPP));
    }

    /**
     * Only the first call constructs the instance, so only its context is used; later context
     * arguments are ignored.
     */
    public static ShareRunner getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareRunner.class) {
                if (instance == null) {
                    instance = new ShareRunner(context);
                }
            }
        }
        return instance;
    }

    /**
     * The two branches differ only in the scene literal, 0 for WEIXIN and 1 for WEIXIN_CIRCLE; any
     * other channel sends nothing.
     */
    public void share(ShareChannel channel, ShareWebMedia shareWebMedia) {
        if (channel == ShareChannel.WEIXIN) {

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareWebMedia.url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);

            msg.title = shareWebMedia.title;
            msg.description = shareWebMedia.description;
            // The thumbnail is decoded from the media's resource id through the application
            // context, not the registration context.
            Bitmap thumb = BitmapFactory.decodeResource(BaseApp.getContext().getResources(), shareWebMedia.thumbResId);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = Util.buildTransaction("webpage");
            req.message = msg;
            req.scene = 0;
            api.sendReq(req);

        } else if (channel == ShareChannel.WEIXIN_CIRCLE) {

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareWebMedia.url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);

            msg.title = shareWebMedia.title;
            msg.description = shareWebMedia.description;
            Bitmap thumb = BitmapFactory.decodeResource(BaseApp.getContext().getResources(), shareWebMedia.thumbResId);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = Util.buildTransaction("webpage");
            req.message = msg;
            req.scene = 1;
            api.sendReq(req);

        }
    }

    /**
     * Shares a file as an emoji or a plain image; the emoji path matches the ShareEmojiMedia
     * overload and the image path the ShareImageMedia overload.
     */
    public void share(ShareChannel channel, File file, boolean isEmoji) {
        if (channel == ShareChannel.WEIXIN || channel == ShareChannel.WEIXIN_CIRCLE) {
            if (isEmoji) {
                WXEmojiObject emoji = new WXEmojiObject();
                emoji.setEmojiPath(file.getAbsolutePath());

                WXMediaMessage msg = new WXMediaMessage(emoji);
                msg.title = "Emoji Title";
                msg.description = "Emoji Description";

                // Scales the launcher icon to 120 by 150 pixels before converting it to thumbnail
                // bytes.
                msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(BaseApp.getContext().getResources(),
                                R.mipmap.mainapp_icon_launcher), 120, 150, true), true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Util.buildTransaction("emoji");
                req.message = msg;

                // The outer check already limits channel to these two values, so scene is always
                // set.
                if (channel == ShareChannel.WEIXIN) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (channel == ShareChannel.WEIXIN_CIRCLE) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            } else {
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(file.getAbsolutePath());

                // Image shares carry only the file path and set no title, description or
                // thumbnail.
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = Util.buildTransaction("img");
                req.message = msg;
                if (channel == ShareChannel.WEIXIN) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (channel == ShareChannel.WEIXIN_CIRCLE) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            }
        }
    }

    public void share(ShareChannel channel, ShareEmojiMedia shareEmojiMedia) {
        if (channel == ShareChannel.WEIXIN || channel == ShareChannel.WEIXIN_CIRCLE) {

            WXEmojiObject emoji = new WXEmojiObject();
            // Only the file's absolute path goes into the request; the emoji bytes are not read
            // here.
            emoji.setEmojiPath(shareEmojiMedia.imageFile.getAbsolutePath());

            WXMediaMessage msg = new WXMediaMessage(emoji);
            msg.title = "Emoji Title";
            msg.description = "Emoji Description";

            msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(BaseApp.getContext().getResources(),
                            R.mipmap.mainapp_icon_launcher), 120, 150, true), true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = Util.buildTransaction("emoji");
            req.message = msg;
            if (channel == ShareChannel.WEIXIN) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (channel == ShareChannel.WEIXIN_CIRCLE) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);
        }
    }

    public void share(ShareChannel channel, ShareImageMedia shareImageMedia) {
        if (channel == ShareChannel.WEIXIN || channel == ShareChannel.WEIXIN_CIRCLE) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(shareImageMedia.imageFile.getAbsolutePath());

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = Util.buildTransaction("img");
            req.message = msg;
            if (channel == ShareChannel.WEIXIN) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (channel == ShareChannel.WEIXIN_CIRCLE) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);
        }
    }

    /**
     * EventBus with default threading calls this on the posting thread, which for
     * WXEntryActivity's handler is the thread that created it; with no listener set the event is
     * dropped.
     */
    @Subscribe
    public void handleBindEvent(BindEvent event) {
        if (bindListener != null) {
            LoginExtInfo data = new LoginExtInfo();
            data.nickName = event.nickname;
            data.imgUrl = event.headimgurl;
            data.openId = event.openId;
            data.unionId = event.unionId;
            data.accessToken = event.accessToken;
            data.refreshToken = event.refreshToken;
            data.sex = event.sex;
            // Expiration is the absolute epoch time in milliseconds as text, so 8200000 becomes
            // the string 8200000.
            data.expiration = String.valueOf(event.expireTime);
            bindListener.onBind(data);
        }
    }

    public void bindWeixin(BindListener bindListener) {
        // The listener is stored before sending so it is in place when the BindEvent arrives; the
        // reply reaches WXEntryActivity.onResp, which requests the token and profile before
        // posting the event.
        this.bindListener = bindListener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_duoduo";
        api.sendReq(req);
    }
}
