/*
 * Fixed string keys naming the actions a web page can request from the native side: login and
 * sharing, camera, album and tab navigation, API requests, headers, and closing the container. As
 * compile-time constants they are copied into each class that uses them, so a changed value takes
 * effect there only after that class is rebuilt.
 */
package common.support.web;

/**
 * JS TO Native
 */
public final class JsToNativeMethod {

    public static final String LOGIN = "login";                // 登录
    public static final String SHARE = "share";                // 分享
    public static final String SHARE_IMAGE = "shareImage";           // 直接分享到微信朋友圈
    /**
     * Differs from SHARE_IMAGE only in letter case, so a case-sensitive comparison such as equals
     * treats the two as separate keys.
     */
    public static final String SHARE_IMAGE_LOCAL = "shareimage";           // 直接分享到微信朋友圈
    public static final String JUMP_TOPIC = "jumpTopic";              // 跳转话题详情页
    public static final String CAPTURE_IMAGE = "openExpressionMakeCamera";       // 跳转表情/面膜/自拍相机的自定义拍照页
    public static final String JUMP_TO_TAB = "jumpTab";                // 跳转原生app tab
    public static final String UPLOAD_EVENT = "uploadEvent";             // 上报事件
    public static final String REQUEST = "request";                 // 请求 api
    public static final String OPEN_FACE_CAMERA = "openFaceCamera";          //进入人脸相机页
    public static final String OPEN_FACE_SELECT = "openFaceSelect";          //进入mask大师筛选页
    public static final String OPEN_FACE_LIST = "openFaceList";            //进入人脸列表页
    public static final String OPEN_ALBUM = "openAlbum";                // 表情相册
    public static final String TAKE_PHOTO = "takePhoto";                // 社区拍照
    public static final String GET_HEADERS = "getHeaders";               // 设定Headers
    public static final String JUMP_TO_WECHAT = "jumpToWeChat";             // 跳转微信app
    public static final String SHARE_MINI_CARD = "shareMiniCard";           // 微信小程序卡片到微信对话
    public static final String DOWNLOAD_IMAGE = "downloadimage";         // 下载png图片
    public static final String INVOKE_GENERAL_H5 = "invokeGeneralH5";          // 调用通用的native h5容器
    public static final String SHARE_EMOJI_WITH_URL = "shareEmojiWithUrl";
    public static final String JUMP_TO_AUTHOR_INFO = "jumpToAuthor";            //跳转到作者详情页
    /**
     * The value sent for closing is goBack, not the constant's name.
     */
    public static final String CLOSE_WINDOW = "goBack";                // Native Web Container close
    /**
     * 加入QQ群
     */
    public static final String JOIN_QQ_GROUP = "joinQQGroup";
}
