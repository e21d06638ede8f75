/*
 * Holds the server root addresses the app calls: fixed constants for the test, pre-release and
 * production hosts, plus mutable static roots. initBaseUrlManager, and refresh, which calls it
 * with null, select the production main root and set fixed public and user roots; the Context
 * argument is never read. The getters return the current static values, so getBaseUrl and
 * getUserUrl return null until initBaseUrlManager has run.
 */
package common.support.net;

import android.content.Context;

import common.support.swienvironment.IBaseUrlManager;
import common.support.utils.CountUtil;

public class Urls {
    private static IBaseUrlManager mBaseUrlManager;

    /*测试接口*/
    public static final String HOST_TEST_URL = "http://app-qa.example/app";
    /*预发接口*/
    public static final String HOST_PRE_URL = "http://app-pre.example/app";
   /* 线上接口*/
    public static final String HOST_PRODUCT_URL = "https://app.example/app";

    //预发接口--表情
    public static final String HOST_PRE_EMOTION = "http://main-pre.example/emotion";

    //测试接口--表情
    public static final String HOST_TEST_EMOTION = "http://main-qa.example/emotion";

    //线上-表情
    public static final String HOST_PRODUCT_EMOTION = "https://main.example/emotion";

    //预发接口--上传表情数据
    public static final String HOST_PRE_EMOTION_UPLOAD = "http://main-pre.example/emotion/upload";

    //测试接口--上传表情数据
    public static final String HOST_TEST_EMOTION_UPLOAD = "http://main-qa.example/emotion/upload";

    //线上-上传表情数据
    public static final String HOST_EMOTION_UPLOAD = "https://main.example/emotion/upload";

    //云预测埋点
    public static final String HOST_PRODUCT_TEMP_CLOUD_PETCH_CODE = "http://cloud.example/cloudpredict";

    public static String tk;

    //重要接口BaseUrl
    public static String baseUrl;
    //用户url
    public static String userUrl;
    //公用url
    public static String publicUrl = "https://main.example/bus";
    public static String jddUrl = "https://main.example/";

    public static void initBaseUrlManager(Context context){
        // Each time the roots are chosen, CountUtil.debugSaveFile is also set to false.
        CountUtil.debugSaveFile = false;
        baseUrl = HOST_PRODUCT_URL;
        publicUrl = "https://main.example/bus";
        userUrl = "https://main.example/user";
    }

    /**
     * 通用大Url
     * */
    public static String getBaseUrl(){
        return baseUrl;
    }

    public static String getUserUrl() {
        return userUrl;
    }

    public static String getPublicUrl() {
        return publicUrl;
    }

    public static String getJddUrl() {
        return jddUrl;
    }

    //预测
    public static String getEmotionPredictUrl(){
        // Built from the keyboard root by appending "/predict/screen", so changing getKeyboardUrl
        // moves this endpoint too.
        return getKeyboardUrl()+"/predict/screen";
    }
    public static String getEmotionUploadUrl(){
        // Returns the production upload constant directly; the test and pre-release upload
        // constants are not chosen by any method shown.
        return HOST_EMOTION_UPLOAD;
    }
    //表情前缀
    public static String getEmotionUrl(){
        return HOST_PRODUCT_EMOTION;
    }

    /**
     * 重新选定接口根地址（键盘和输入法进程的页面启动时调用），与启动时 initBaseUrlManager 相同
     */
    public static void refresh(){
        // Null is passed because initBaseUrlManager never uses its Context, so calling refresh
        // resets the roots to the same production values.
        initBaseUrlManager(null);
    }

    public static String getFeedResultUrl() {
        return "https://h5.example/pop/index.html#/showreplay?";
    }

    public static String getFeedUrl() {
        return "https://h5-static.example/h5-qa/index.html";
    }

    public static String getKeyboardUrl() {
        return "https://main.example/keyboard";
    }

    public static String getPortraitUrl() {
        return "https://h5-static.example/face-activity/index.html#/";
    }

}
