package com.jk.lgxs.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jk.lgxs.PlatformConfig;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.SSOHandler;
import com.jk.lgxs.listener.AuthListener;
import com.jk.lgxs.listener.ShareListener;
import com.jk.lgxs.listener.WXLaunchCallback;
import com.jk.lgxs.share.IShareMedia;
import com.jk.lgxs.share.ShareEmojiMedia;
import com.jk.lgxs.share.ShareImageMedia;
import com.jk.lgxs.share.ShareWXMinniProgram;
import com.jk.lgxs.share.ShareWebMedia;
import com.jk.lgxs.utils.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录、分享（会话 / 朋友圈）与拉起小程序。请求交给微信客户端，结果由微信回调到应用的
 * wxapi.WXEntryActivity，它把 Intent 交给 handleIntent，再由 onResp 通知最近一次请求的监听。
 */
public class WXHandler extends SSOHandler implements IWXAPIEventHandler {
    /**
     * 缩略图上限 32KB
     */
    private static final int THUMB_MAX_SIZE = 32 * 1024;
    private static final int THUMB_SIZE = 150;

    private static AuthListener sAuthListener;
    private static ShareListener sShareListener;
    private static WXLaunchCallback sLaunchCallback;
    private static PlatformType sPlatformType = PlatformType.WEIXIN;

    private Context mContext;
    private PlatformConfig.Platform mConfig;
    private IWXAPI mWXApi;

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        mContext = context.getApplicationContext();
        mConfig = config;
        if (mWXApi == null && config != null) {
            mWXApi = WXAPIFactory.createWXAPI(mContext, config.getAppId(), false);
            mWXApi.registerApp(config.getAppId());
        }
    }

    @Override
    public boolean isInstall() {
        return mWXApi != null && mWXApi.isWXAppInstalled();
    }

    private PlatformType platform() {
        return mConfig != null ? mConfig.getName() : PlatformType.WEIXIN;
    }

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        if (!isInstall()) {
            if (listener != null) {
                listener.onError(platform(), "请先安装微信客户端");
            }
            return;
        }
        sAuthListener = listener;
        sPlatformType = platform();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "lgxs_" + System.currentTimeMillis();
        mWXApi.sendReq(req);
    }

    @Override
    public void share(Activity activity, IShareMedia shareMedia, ShareListener callback) {
        PlatformType platform = platform();
        if (!isInstall()) {
            if (callback != null) {
                callback.onError(platform, "请先安装微信客户端");
            }
            return;
        }
        WXMediaMessage msg = buildMessage(shareMedia);
        if (msg == null) {
            if (callback != null) {
                callback.onError(platform, "不支持的分享类型");
            }
            return;
        }
        sShareListener = callback;
        sPlatformType = platform;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = platform == PlatformType.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    private WXMediaMessage buildMessage(IShareMedia shareMedia) {
        if (shareMedia instanceof ShareWebMedia) {
            ShareWebMedia media = (ShareWebMedia) shareMedia;
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = media.getWebPageUrl();
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = media.getTitle();
            msg.description = media.getDescription();
            msg.thumbData = media.thumbData != null ? media.thumbData : thumbFromResource(media.getDefaultThumbRedId());
            return msg;
        }
        if (shareMedia instanceof ShareImageMedia) {
            ShareImageMedia media = (ShareImageMedia) shareMedia;
            Bitmap bitmap = media.getImage();
            WXImageObject object = bitmap != null ? new WXImageObject(bitmap) : new WXImageObject();
            if (bitmap == null) {
                object.setImagePath(media.getImagePath());
                bitmap = BitmapFactory.decodeFile(media.getImagePath());
            }
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.thumbData = bitmap != null ? thumb(bitmap) : thumbFromResource(media.getDefaultThumbRedId());
            return msg;
        }
        if (shareMedia instanceof ShareEmojiMedia) {
            ShareEmojiMedia media = (ShareEmojiMedia) shareMedia;
            WXEmojiObject object = new WXEmojiObject();
            object.emojiPath = media.getEmojiImgPath();
            WXMediaMessage msg = new WXMediaMessage(object);
            // 没有缩略图时取表情文件本身（微信要求表情带 thumbData）
            Bitmap image = media.getImage() != null ? media.getImage() : BitmapFactory.decodeFile(media.getEmojiImgPath());
            msg.thumbData = image != null ? thumb(image) : thumbFromResource(media.getDefaultThumbRedId());
            return msg;
        }
        if (shareMedia instanceof ShareWXMinniProgram) {
            ShareWXMinniProgram media = (ShareWXMinniProgram) shareMedia;
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = media.webpageUrl;
            object.miniprogramType = media.miniprogramType;
            object.userName = media.userName;
            object.path = media.path;
            object.withShareTicket = media.withShareTicket;
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = media.title;
            msg.description = media.description;
            msg.thumbData = media.thumbData;
            return msg;
        }
        return null;
    }

    private byte[] thumb(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        return Util.compressBitmap(Util.bmpToByteArray(scaled, scaled != bitmap), THUMB_MAX_SIZE);
    }

    private byte[] thumbFromResource(int resId) {
        if (resId == 0 || mContext == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        return bitmap == null ? null : thumb(bitmap);
    }

    @Override
    public void launchMiniProgram(Activity activity, String userName, String path, WXLaunchCallback callback) {
        if (!isInstall()) {
            return;
        }
        sLaunchCallback = callback;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mWXApi.sendReq(req);
    }

    /**
     * 由 wxapi.WXEntryActivity 调用，把微信的回调交给 onReq / onResp
     */
    public boolean handleIntent(Intent intent) {
        return mWXApi != null && mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            AuthListener listener = sAuthListener;
            sAuthListener = null;
            if (listener == null) {
                return;
            }
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Map<String, String> map = new HashMap<>();
                    map.put("code", ((SendAuth.Resp) resp).code);
                    listener.onComplete(sPlatformType, map);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    listener.onCancel(sPlatformType);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    listener.onRefused(sPlatformType);
                    break;
                default:
                    listener.onError(sPlatformType, "errcode=" + resp.errCode + " errmsg=" + resp.errStr);
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            ShareListener listener = sShareListener;
            sShareListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onComplete(sPlatformType);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(sPlatformType);
            } else {
                listener.onError(sPlatformType, "errcode=" + resp.errCode + " errmsg=" + resp.errStr);
            }
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            WXLaunchCallback callback = sLaunchCallback;
            sLaunchCallback = null;
            if (callback != null) {
                callback.onWXLaunchMiniProgram(((WXLaunchMiniProgram.Resp) resp).extMsg);
            }
        }
    }
}
