/*
 * Hosts a task page in a web view and gives the page native features in two ways:
 * @JavascriptInterface methods it calls directly, and named handlers registered on webProxy whose
 * callbacks are kept in callbackMap. Launch extras, mainly a UserTask, a full-screen flag and a
 * task code type, decide the full-screen chrome, whether the page reloads on resume, and the
 * stay-time report sent on destroy. Features that open another screen (login, image chooser, photo
 * capture, expression maker, auth) finish in onActivityResult. The result path there removes the
 * matching callback from callbackMap and answers through it, or else calls a global JavaScript
 * function via loadUrl. Sharing downloads images with Glide, copies them into the share directory
 * and passes them to ShareManager. Handlers are registered in registerNativeMethod and removed in
 * onDestroy, where callbackMap is cleared and set to null.
 */
package com.brinotia.jb.combusiness.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.account.ui.LoginV2Activity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.sylelix.innosdk.pb.InnoMain;
import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.uitls.JumpUitls;
import com.brinotia.jb.makeexpression.ui.CaptureH5Activity;
import com.brinotia.jb.makeexpression.ui.CapturePortraitActivity;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.jk.jsbridgecore.proxy.CallBackProxy;
import com.jk.jsbridgecore.proxy.WebProxy;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;
import com.tencent.smtt.sdk.WebSettings;

import common.support.base.BaseApp;
import common.support.event.RefreshWebUrlEvent;
import common.support.model.BaseResponse;
import common.support.model.UserAgent;
import common.support.model.UserTask;
import common.support.model.WebReportBean;
import common.support.model.event.MainEnterViewEvent;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.provider.ProviderFactory;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.share.Util;
import common.support.share.data.ShareObject;
import common.support.utils.AppModule;
import common.support.utils.Base64Utils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.OSUtils;
import common.support.utils.PhoneInfoUtil;
import common.support.utils.RxTools;
import common.support.utils.StringUtils;
import common.support.utils.TaobaoUtils;
import common.support.utils.TimingUtil;
import common.support.utils.UserUtils;
import common.support.widget.banner.BannerRoute;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskWebViewActivity extends BaseBridgeWebActivity implements ShareManager.ShareListener{
    private final String TAG = TaskWebViewActivity.class.getSimpleName();

    /**
     * Request codes that route onActivityResult: 101 for the expression maker, 102 for the image
     * chooser, 103 for login, 104 for photo capture and 105 for the auth screen. Each value
     * selects one result handler, so they must stay distinct.
     */
    private static final int REQUESTCODE_H5_MAKE_EXPRESSION = 101;
    private static final int REQUEST_CODE_CHOOSE = 102;
    private static final int REQUEST_CODE_LOGIN = 103;
    private static final int REQUEST_CODE_MAKE_PHOTO = 104;
    public static final int REQUEST_CODE_REQUEST_AUTH = 105;

    /**
     * Task the page was opened for, read from the "key_h5_object" extra. It drives full-screen
     * mode, the reload rule in onResume, the task id and the stay-time report, and it stays null
     * when the page is opened by URL alone.
     */
    private UserTask userTask;
    /**
     * Value of the "task_code_type" extra; when non-empty it keys the TimingUtil timer that
     * initData starts and onDestroy reads back.
     */
    private String taskCodeType;
    private String mTaskId;

    /**
     * While this is non-empty, setWebviewTitle leaves the title bar alone.
     */
    private String mCustomTitle;
    /**
     * Pending bridge callbacks keyed by handler name. registerMethod creates the map, and the
     * handlers put their callback in before starting a screen. The result paths remove it, so each
     * callback answers at most once. unregisterMethod clears the map and sets it to null, which is
     * why most result paths check it for null first.
     */
    Map<String, Object> callbackMap;


    @Override
    public boolean needFullScreen() {
        // Besides answering the question, this reads userTask from the extras. For the two
        // recommend-app codes it replaces the task's url with the one BaseApp holds for that code,
        // when BaseApp has one. It returns true when the task has isFullScreen equal to 1 or the
        // "key_h5_is_fullscreen" extra is true; a missing intent or bundle gives false.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                userTask = (UserTask) bundle.getSerializable("key_h5_object");
                boolean isFullScreen = bundle.getBoolean("key_h5_is_fullscreen", false);


                if (userTask != null) {

                    // For example, code "D_NEW_RECOMMEND_APP" with a small-activity task present
                    // in BaseApp takes that task's url; without one, the url from the extra stays.
                    if ("D_NEW_RECOMMEND_APP".equals(userTask.code) &&
                            BaseApp.getInstance().getDownAppUserTaskForSmallAct() != null) {
                        userTask.url = BaseApp.getInstance().getDownAppUserTaskForSmallAct().url;
                    } else if ("D_NEW_RECOMMEND_APP_TWO".equals(userTask.code)
                            && BaseApp.getInstance().getDownAppUserTaskForTwoAct() != null) {
                        userTask.url = BaseApp.getInstance().getDownAppUserTaskForTwoAct().url;
                    }

                }

                // The task flag is checked first and the extra only after it; either one alone is
                // enough for full screen.
                if (null != userTask && userTask.isFullScreen == 1) {
                    return true;
                } else if (isFullScreen) {
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public int getContentView() {
        return R.layout.task_web_activity;
    }

    @Override
    public void initViews() {
        // super.initViews() runs first so webView and the other base views exist before the user
        // agent is changed.
        super.initViews();
        llyWeb = (LinearLayout) findViewById(R.id.llyWeb);
        // Registered here and unregistered in onDestroy, so refreshWebUrl only receives events
        // while this screen exists.
        EventBus.getDefault().register(this);
        if (!TaobaoUtils.isTaobao11Url(originalUrl)) {
            // 如果不是淘宝链接，在UA里添加jdd user agent信息
            setWebViewSetting();
        }
    }

    /**
     * Appends the marker " jdd " and a Gson JSON object of the device and user fields set below to
     * the user agent, so the page can read them from its user agent string. The result looks like
     * "<default UA> jdd {...}". Requests made before this runs do not carry the addition.
     */
    protected void setWebViewSetting() {
        WebSettings webSetting = webView.getSettings();
        Gson gson = new Gson();
        UserAgent agent = new UserAgent();
        agent.setDeviceType(Build.MODEL);
        agent.setAndroidVersion(PhoneInfoUtil.getInstance().getVersion(this));
        agent.setBrand(PhoneInfoUtil.getInstance().getDeviceBrand());
        agent.setRomVersion(OSUtils.getRomInfo());
        agent.setDeviceToken(DeviceUtils.getAndroidId(this));
        agent.setUserId(UserUtils.getUserId());
        agent.setAuthToken(UserUtils.getToken());
        agent.setTk(InnoMain.checkInfo(this));
        // Starts from the web view's current user agent and adds to it, rather than replacing it.
        StringBuilder sb = new StringBuilder(webSetting.getUserAgentString());
        sb.append(" jdd ").append(gson.toJson(agent));
        webSetting.setUserAgentString(sb.toString());
    }

    @Override
    protected void registerNativeMethod() {
        // The base handlers are registered first, then this class adds its own named handlers on
        // the same webProxy.
        super.registerNativeMethod();
        registerMethod(this, webProxy);
    }

    @Override
    public void initData() {
        // Works out full-screen mode before super.initData(), so the base class already sees
        // this.isFullScreen set. When the extra is false, the task URL's query decides:
        // needFullScreen=true in any case turns it on, and any other value or no value leaves it
        // off. For example, "...?needFullScreen=TRUE" gives full screen and "...?needFullScreen=1"
        // does not.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                boolean isFullScreen = bundle.getBoolean("key_h5_is_fullscreen", false);
                userTask = (UserTask) bundle.getSerializable("key_h5_object");
                if (!isFullScreen && userTask != null) {
                    if (!TextUtils.isEmpty(userTask.url)) {
                        Uri uri = Uri.parse(userTask.url);
                        if (uri != null) {
                            String needFullScreen = uri.getQueryParameter("needFullScreen");
                            if ("true".equalsIgnoreCase(needFullScreen)) {
                                isFullScreen = true;
                            } else {
                                isFullScreen = false;
                            }
                        }

                    }
                }

                // Full-screen mode swaps in the H5 back icon, hides the title text and makes the
                // title bar background transparent.
                if ((userTask != null && userTask.isFullScreen == 1) || isFullScreen) {
                    this.isFullScreen = true;
                    setLeftIcon(R.mipmap.ic_fanhui_h5);
                    titleTv.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }

                taskCodeType = bundle.getString("task_code_type");
            }
        }
        super.initData();
        // Timing starts only after super.initData(); onDestroy reads the same key to compute the
        // stay time.
        if (!TextUtils.isEmpty(taskCodeType)) {
            TimingUtil.beginTimeCalculate(taskCodeType);
        }

        // The task id comes from the task object when there is one, otherwise from the
        // "key_h5_task_id" extra, which may be null.
        if (null != userTask) {
            mTaskId = String.valueOf(userTask.id);
        } else {
            mTaskId = getIntent().getStringExtra("key_h5_task_id");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the page on every return to this screen, with three exceptions: there is no
        // task, the task code is one of the five game codes below, or the task URL carries
        // reloadOnResume=false in any case. For example, code "G16_BIG_WHELL" never reloads,
        // "...?reloadOnResume=FALSE" never reloads, and a URL without the parameter reloads each
        // time.
        if (userTask == null) {
            return;
        }
        if ("G16_BIG_WHELL".equals(userTask.code)
                || "G83_GARBAGE_GAME".equals(userTask.code)
                || "G91_DADISHU_GAME".equals(userTask.code)
                || "G99_BIANLIDIAN".equals(userTask.code)
                || "G91_FANPAI_GAME".equals(userTask.code)) {
            return;
        }
        if (userTask.url != null) {
            Uri uri = Uri.parse(userTask.url);
            if (uri != null) {
                String reloadOnResume = uri.getQueryParameter("reloadOnResume");
                if ("false".equalsIgnoreCase(reloadOnResume)) {
                    return;
                }
            }
        }
        webView.reload();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * h5页面上传事件数据用于统计
     *
     * @param msg {
     *            "pageNo": int,
     *            "eventNo": int,
     *            "action": String,
     *            "eventData": Map{}
     *            }
     */
    @JavascriptInterface
    public void uploadEvent(String msg) {
        // Parses the page's JSON into a map and reads the numbers with a cast that expects Double
        // values. A missing field keeps its default, and any parse or cast failure is swallowed,
        // which drops the event. For example, {"pageNo":13,"eventNo":5,"action":"CLICK"} calls
        // doClick(13, 5, null), while an unrecognised action such as "custom" falls through to
        // doCount. The "uploadEvent" bridge handler also calls this.
        try {
            Map<String, Object> jsonMap = JsonUtil.objectFromJson(msg, Map.class);
            int pageNo = 0;
            int eventNo = 0;
            String action = "custom";
            Map<String, String> eventData = null;
            if (jsonMap.containsKey("pageNo")) {
                pageNo = (int)(double) jsonMap.get("pageNo");
            }
            if (jsonMap.containsKey("eventNo")) {
                eventNo = (int)(double) jsonMap.get("eventNo");
            }
            if (jsonMap.containsKey("action")) {
                action = (String) jsonMap.get("action");
            }
            if (jsonMap.containsKey("eventData")) {
                eventData = (Map<String, String>) jsonMap.get("eventData");
            }
            // Events whose pageNo or eventNo is still 0, whether missing or sent as 0, are dropped
            // without a report.
            if (pageNo != 0 && eventNo != 0) {
                if ("show".equalsIgnoreCase(action)) {
                    CountUtil.doShow(pageNo, eventNo, eventData);
                } else if ("click".equalsIgnoreCase(action)) {
                    CountUtil.doClick(pageNo, eventNo, eventData);
                } else if ("close".equalsIgnoreCase(action)) {
                    CountUtil.doClose(pageNo, eventNo, eventData);
                } else {
                    CountUtil.doCount(BaseApp.getContext(), pageNo, eventNo, eventData);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * H5提交计数
     *
     * @param pageNo    计数pageNo
     * @param eventNo   计数eventNO
     * @param eventData 计数自定义数据格式为json字符串
     */
    @JavascriptInterface
    public void reportTackEvent(String pageNo, String eventNo, String eventData) {

        // Without eventData, only the two numbers are counted. With it, the JSON string is parsed
        // to a map and passed along, and a parse failure drops the count silently. pageNo and
        // eventNo are decimal strings, for example ("13", "103", "").
        if (TextUtils.isEmpty(eventData)) {
            CountUtil.doCount(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventNo));
        } else {
            try {
                Map<String, String> taskParams = JsonUtil.objectFromJson(eventData, Map.class);
                CountUtil.doCount(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventNo), taskParams);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same counting path as reportTackEvent, except the two numbers are parsed up front with
     * Integer.valueOf; errors while parsing eventData are swallowed.
     */
    @JavascriptInterface
    public void uploadGpEvent(String pageNo, String eventNo, String eventData) {
        int pageNoInt = Integer.valueOf(pageNo);
        int eventNoInt = Integer.valueOf(eventNo);

        if (TextUtils.isEmpty(eventData)) {
            CountUtil.doCount(BaseApp.getContext(), pageNoInt, eventNoInt);
        } else {
            try {
                Map<String, String> taskParams = JsonUtil.objectFromJson(eventData, Map.class);
                CountUtil.doCount(BaseApp.getContext(), pageNoInt, eventNoInt, taskParams);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @JavascriptInterface
    public void hideBackBtn() {
        // JavaScript interface calls do not arrive on the UI thread, so the view change is posted
        // to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLeftIconVisiblity(View.GONE);
            }
        });
    }


    /**
     * 新的h5 js层次调用
     *
     * @param eventData
     */
    @JavascriptInterface
    public void reportEventWithAction(final String eventData) {
        // Empty input is ignored. Any failure in parsing or reporting is logged and swallowed, so
        // the page call never throws back.
        try {
            if (StringUtils.isEmpty(eventData)) {
                return;
            }
            handleWebReport(eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据h5的返回进行进行统计
     *
     * @param eventData
     */
    private void handleWebReport(String eventData) {

        // Parses the payload with Gson into WebReportBean and turns the page and event ids into
        // ints with StringUtils.parseInt. It then merges the launching intent's "params" map into
        // the event data and dispatches on the action. Only exact lowercase "show", "click" and
        // "close" are reported; any other action is ignored.
        Gson gson = new Gson();
        WebReportBean webReportBean = gson.fromJson(eventData, WebReportBean.class);
        String pageNo = webReportBean.getPageNo();
        String eventNo = webReportBean.getEventId();
        int pageNoInt = StringUtils.parseInt(pageNo);
        int eventNoInt = StringUtils.parseInt(eventNo);
        HashMap eventDataMap = webReportBean.getEventData();
        Intent intent = getIntent();
        //传入intent中传入的参数
        Serializable parmas = intent.getSerializableExtra("params");
        if (parmas instanceof HashMap) {
            HashMap map = (HashMap) parmas;
            // putAll overwrites, so a key present in both the page data and the intent's "params"
            // ends up with the intent's value.
            eventDataMap.putAll(map);
        }
        String action = webReportBean.getAction();
        if (eventDataMap != null) {
            if ("show".equals(action)) {
                CountUtil.doShow(BaseApp.getContext(), pageNoInt, eventNoInt, eventDataMap);
            } else if ("click".equals(action)) {
                CountUtil.doClick(BaseApp.getContext(), pageNoInt, eventNoInt, eventDataMap);
            } else if ("close".equals(action)) {
               CountUtil. doClose(BaseApp.getContext(), pageNoInt, eventNoInt, eventDataMap);
            }
        } else {
            if ("show".equals(action)) {
                CountUtil.doShow(BaseApp.getContext(), pageNoInt, eventNoInt);
            } else if ("click".equals(action)) {
                CountUtil.doClick(BaseApp.getContext(), pageNoInt, eventNoInt);
            } else if ("close".equals(action)) {
                CountUtil.doClose(BaseApp.getContext(), pageNoInt, eventNoInt);
            }
        }
    }

    /**
     * image支持base64、asset、http(s)、file
     *
     * @param param
     */
    @JavascriptInterface
    public void shareImage(String param) {
        // Reads only the "base64" field. It decodes that to bytes and then to a Bitmap, saves the
        // image under the H5 expression directory and opens the share panel with the saved file.
        // Input without that field, or any decode or save failure caught below, shares nothing.
        // The "shareImage" bridge handler also calls this.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(param);
            if (jsonObject.has("base64")) {
                byte[] decode = Base64.decode(jsonObject.getString("base64"),
                        Base64.DEFAULT);

                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                String filePath = MediaUtil.saveImageToPath(bitmap, MediaUtil.getH5ExpressionDirectory(BaseApp.getContext()));

                // An empty path from saveImageToPath skips the share.
                if (!TextUtils.isEmpty(filePath)) {

                    ShareManager.getInstance().openShare(this, new File(filePath), this);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Glide downloads the "url" field to a file. Once it is ready, getLocalSharePath copies the
     * file into the share directory under a hashed name and the copy is shared. Only
     * onResourceReady acts, so nothing is shared if the download does not complete.
     */
    @JavascriptInterface
    public void shareUrl(String param) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(param);
            if (jsonObject.has("url")) {
                String  url = jsonObject.getString("url");

                // The Glide request tied to this activity is started from the main thread; url is
                // captured as an effectively final local.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(TaskWebViewActivity.this)
                                .asFile()
                                .load(url)
                                .into(new SimpleTarget<File>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                                        String filePath = getLocalSharePath(url, resource);
                                        File file = new File(filePath);
                                        ShareManager.getInstance().openShare(TaskWebViewActivity.this, file, TaskWebViewActivity.this);
                                    }
                                });

                    }
                });



            }


        } catch (Exception e) {

        }
    }

    /**
     * The JSON chooses one of two modes. With "imgUrl", that image path is shared directly and the
     * method returns. Otherwise a link card is built from "title", "desc", "link" and "thumbUrl",
     * each defaulting to "". Its thumbnail is fetched with Glide, copied to the share directory
     * and scaled into the card, and the share opens only after that download succeeds. Malformed
     * JSON is caught and nothing is shared. The "share" handler also calls this.
     */
    @JavascriptInterface
    public void shandwShare(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("imgUrl")) {
                final String imgUrl = jsonObject.getString("imgUrl");
                final String thumbUrl;
                if (jsonObject.has("thumbUrl")) {
                    thumbUrl = jsonObject.getString("thumbUrl");
                } else {
                    thumbUrl = "";
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareImageMedia shareImageMedia = new ShareImageMedia();
                        shareImageMedia.setImagePath(imgUrl);

                        ShareManager.getInstance().openShare(TaskWebViewActivity.this, shareImageMedia, TaskWebViewActivity.this);
                    }
                });

                // Returning here stops the link-card branch from also running for an image share.
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String title = "";
                        String content = "";
                        String link = "";
                        String thumbUrl = "";
                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                        }

                        if (jsonObject.has("desc")) {
                            content = jsonObject.getString("desc");
                        }

                        if (jsonObject.has("link")) {
                            link = jsonObject.getString("link");
                        }

                        if (jsonObject.has("thumbUrl")) {
                            thumbUrl = jsonObject.getString("thumbUrl");

                        }

                        // Copied into final locals so the Glide callback, which runs later, can
                        // capture them.
                        final String finalTitle = title;
                        final String finalContent = content;
                        final String finalLink = link;
                        final String finalThumbUrl = thumbUrl;
                        Glide.with(TaskWebViewActivity.this)
                                .asFile()
                                .load(thumbUrl)
                                .into(new SimpleTarget<File>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                                        String filePath = getLocalSharePath(finalThumbUrl, resource);
                                        File file = new File(filePath);

                                        ShareObject shareObject = getShareObject(finalTitle, finalContent, finalLink,finalThumbUrl, file.getAbsolutePath());
                                        ShareManager.getInstance().openShare(TaskWebViewActivity.this, shareObject, TaskWebViewActivity.this);

                                    }
                                });


                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Shorthand for the full builder with empty userName and shareWay, used for ordinary link
     * shares.
     */
    final ShareObject getShareObject(String title, String content, String webUrl, String thumbUrl, String jpgFile) {
        return getShareObject(title, content, webUrl, thumbUrl, jpgFile, "", "");
    }

    /**
     * Copies the text fields into a new ShareObject. When jpgFile names a file, it is decoded and
     * scaled to a 150x150 thumbnail stored as bytes in thumbData. A decode or scale failure is
     * logged, and the object is still returned without thumbData. userName and shareWay are
     * non-empty only when gotoShareMiniCard passes them.
     */
    final ShareObject getShareObject(String title, String content, String webUrl, String thumbUrl, String jpgFile, String userName,String shareWay ) {
        ShareObject shareObject = new ShareObject();
        shareObject.title = title;
        shareObject.content = content;
        shareObject.webUrl = webUrl;
        shareObject.thumbUrl = thumbUrl;
        shareObject.userName = userName;
        shareObject.shareWay = shareWay;
        if (!TextUtils.isEmpty(jpgFile)) {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(jpgFile);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                shareObject.thumbData = Util.bmpToByteArray(thumbBmp, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareObject;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The page's title is applied on the UI thread, and only while mCustomTitle is empty, so a
     * custom title takes precedence over what the page sends.
     */
    @JavascriptInterface
    public void setWebviewTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mCustomTitle)) {
                    setTitleText(title);
                }
            }
        });
    }

    @Override
    public void saveDowloadTaskCode() {
    }

    /**
     * On any RefreshWebUrlEvent posted on the EventBus, the web view loads the base class url
     * again on the main thread. Nothing in the event is read here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWebUrl(RefreshWebUrlEvent event) {
        if (event == null) {
            return;
        }
        if (null != webView) {
            webView.loadUrl(url);
        }
    }

    /**
     * When a task code type was given, the TimingUtil count saved for it is converted to
     * milliseconds. It is reported as a click with page 13 and event 103, together with the title
     * and task id. For example, a count of 3 gives stayTime "180000", and zero or less gives "0".
     * MainEnterViewEvent is then sent and the EventBus subscription and bridge handlers are
     * removed, and only after that does the base class tear down.
     */
    @Override
    public void onDestroy() {
        if (!TextUtils.isEmpty(taskCodeType)) {
            int timers = TimingUtil.saveTimeCalculate(this, taskCodeType);
            long setTimeLong = 0;
            if (timers > 0) {
                setTimeLong = timers * 60 * 1000;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("categoryName", title);
            if (userTask != null) {
                params.put("taskID", String.valueOf(userTask.id));
            }
            params.put("stayTime", String.valueOf(setTimeLong));
            CountUtil.doClick(this, 13, 103, params);
        }

        MainEnterViewEvent.send();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Runs before super.onDestroy(), so the handlers and callbackMap are dropped before the
        // base class tears down.
        unregisterMethod(webProxy);
        super.onDestroy();
    }

    /**
     * Starts login without a request code, so no result returns here; gotoLogin is the variant
     * that reports back to the page.
     */
    @JavascriptInterface
    public void login() {
        JumpUitls.jumpToActivity(this, LoginV2Activity.class);
    }


    /**
     * 获取刘海屏数据
     */
    @JavascriptInterface
    public void deviceInfo() {
        // Answers with the status bar height in pixels as JSON, passed to the page's
        // deviceInfoCallBack function; a height of 72 gives {"statusBarHeight":72}.
        int stateHeight = BarUtils.getStatusBarHeight(); // 刘海屏数据
        String deviceInfo = String.format("{\"statusBarHeight\":%d}", stateHeight);
        deviceInfoCallBack(deviceInfo);
    }

    /**
     * Calls a global JavaScript function by loading a javascript: URL on the UI thread. The JSON
     * is wrapped in single quotes, so the page receives it as a string, for example
     * javascript:deviceInfoCallBack('{"statusBarHeight":72}').
     */
    private void deviceInfoCallBack(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jsLoginCallback = "javascript:deviceInfoCallBack('" + status + "')";
                if (null != webView) {
                    webView.loadUrl(jsLoginCallback);
                }
            }
        });
    }

    /**
     * Routes each returning screen by request code. The expression maker signals success with
     * result code 1, not RESULT_OK, and returns imagePath, lat and lon; any other code sends an
     * empty answer. The album sends a cancel answer on RESULT_CANCELED. Login, photo and auth
     * answer only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_H5_MAKE_EXPRESSION) {
            if (resultCode == 1) {
                String path = data.getStringExtra("imagePath");
                double lat = data.getDoubleExtra("lat", 0);
                double lon = data.getDoubleExtra("lon", 0);
                playH5MakeExpressionCallback(path, lat, lon);
            } else {
                playH5MakeExpressionCallback("",0,0);

            }
        } else if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                playOpenAlbumCallback(true, data);

            } else if (Activity.RESULT_CANCELED == resultCode) {
                //取消选择
                playOpenAlbumCallback(false, data);
            }

        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                playLoginData(data);
            }
        } else if (requestCode == REQUEST_CODE_MAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                playMakePhoto(data);
            }
        } else if (requestCode == REQUEST_CODE_REQUEST_AUTH) {
            // clientId and cmd default to "" when no data comes back; both go to sendLoginData.
            if (resultCode == RESULT_OK) {
                String clientId = "";
                String code = "";
                if (data != null) {
                    clientId = data.getStringExtra("clientId");
                    code = data.getStringExtra("cmd");
                }
                sendLoginData(clientId, code);
            }
        }
    }

    /**
     * Sends a success response, code 200 with its message, through the web view's send, together
     * with the clientId and cmd from the auth screen. Nothing happens once the web view is gone.
     */
    private void sendLoginData(String clientId, String cmd) {
        if (null == webView) {
            return;
        }
        BaseResponse response = new BaseResponse();
        response.setCode(200);
        response.setMessage("成功");
        webView.send(200, clientId,cmd, response);
    }


    /**
     * Wraps the uploadId from the capture screen as {"data":{"uploadId":N}}, with -1 when the
     * extra is missing; for example, 42 gives {"data":{"uploadId":42}}. Only the "takePhoto"
     * bridge callback is answered, and remove() makes it fire once.
     */
    private void playMakePhoto(Intent data) {
        if (data != null) {
            long md5 = data.getLongExtra("uploadId", -1);
            String str = "{\"data\":{\"uploadId\":" + md5 + "}}";

            // The null check covers callbackMap after unregisterMethod, and containsKey covers a
            // photo taken without a pending takePhoto callback.
            if (callbackMap != null && callbackMap.containsKey("takePhoto")) {
                CallBackProxy proxy = (CallBackProxy) callbackMap.remove("takePhoto");
                proxy.onCallBack(str);
            }
        }
    }


    /**
     * Builds {"status":"S","message":""}, where S is LOGIN_STATUS, or -1 when the extra is missing
     * or no data came back; for example, 1 gives {"status":"1","message":""}. A pending "login"
     * bridge callback takes the answer; otherwise it goes to the page's global loginCallback
     * function.
     */
    private void playLoginData(Intent data) {
        String status = "";
        if (data != null) {
            int loginStatus = data.getIntExtra("LOGIN_STATUS", -1);
            status = "{\"status\":\"" + loginStatus + "\",\"message\":\"\"}";
        } else {
            status = "{\"status\":\"-1\",\"message\":\"\"}";
        }
        if (callbackMap != null && callbackMap.containsKey("login")) {
            CallBackProxy proxy = (CallBackProxy) callbackMap.remove("login");
            proxy.onCallBack(status);

        } else {

            String jsLoginCallback = "javascript:loginCallback('" + status + "')";
            if (null != webView) {
                webView.loadUrl(jsLoginCallback);
            }
        }
    }


    /**
     * A cancel answers {"result":"cancel"} at once. Success without data answers {"result":"ok"}
     * through the bridge. Success with a URI resolves the file path and processes the image, then
     * answers {"result":"ok","content":"<base64>"}, or "" when no image string was produced. Each
     * answer goes to the pending "openAlbum" bridge callback if there is one, and otherwise to the
     * page's openAlbumCallback function.
     */
    private void playOpenAlbumCallback(final boolean success, Intent data) {
        String status = "";
        if (!success) {
            status = "{\"result\":\"cancel\"}";
            if (callbackMap != null && callbackMap.containsKey("openAlbum")) {
                CallBackProxy proxy = (CallBackProxy) callbackMap.remove("openAlbum");
                proxy.onCallBack(status);
            } else {
                //form h5 action andorid 的调用方式
                String jsLoginCallback = "javascript:openAlbumCallback('" + status + "')";
                if (null != webView) {
                    webView.loadUrl(jsLoginCallback);
                }
            }

            return;
        } else if (data == null) {
            CallBackProxy proxy = (CallBackProxy) callbackMap.remove("openAlbum");
            proxy.onCallBack("{\"result\":\"ok\"}");
            return;
        }

        Uri uri = data.getData();

        // The image work is handed to RxTools.newThread; onDone still posts to the UI thread
        // before touching callbackMap or the web view.
        RxTools.newThread(new RxTools.IRxNewThread<String>() {

            @Override
            public String onExecute(Object res) {
                String imageStr = null;
                if (uri != null) {
                    String path = FileUtils.getPath(getApplicationContext(), uri);
                    File file = new File(path);
                    // Files above 1,500,000 bytes are shrunk and saved again before encoding;
                    // smaller ones are encoded as they are. A 2 MB photo goes through the resize
                    // below, a 900 KB one does not.
                    if (file.length() > 1500000) {
                        //压缩图片 文件大于1.5M
                        int degree = MediaUtil.readPictureDegree(path);

                        int width = 600;
                        int height = 600;

                        // This first pass reads only the bounds and decodes no pixels, so the
                        // bitmap it returns is not used.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        // bmW is read from outHeight and bmH from outWidth. inDensity ends up as
                        // the shorter side and inTargetDensity as 600, so the second decode scales
                        // by 600/inDensity. For example, a 3000 wide by 4000 high image gets
                        // inDensity 3000 and decodes at about 600x800.
                        int bmW = options.outHeight;
                        int bmH = options.outWidth;
                        options.inJustDecodeBounds = false;
                        if (bmW * width > bmH * height) {

                            options.inTargetDensity =  width;
                            options.inDensity = bmH;
                        } else {
                            options.inTargetDensity = width;
                            options.inDensity = bmW;
                        }

                        bitmap = BitmapFactory.decodeFile(path, options);

                        // This extra scaling step runs only when a side is still above 600 after
                        // the density decode.
                        if(bitmap.getWidth() > width || bitmap.getHeight() > height){
                            Matrix matrix = new Matrix();
                            double max = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
                            matrix.postScale((float)max,(float)max);
                            bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);

                        }


                        // Rotation uses the degree read from the original file before decoding,
                        // since the decoded bitmap holds no orientation.
                        if (degree > 0) {
                            bitmap = MediaUtil.rotateToDegrees(bitmap, degree);
                        }
                        // The resized copy is saved to the H5 expression directory, and that copy,
                        // not the original, is encoded.
                        path = MediaUtil.saveTargetImage(bitmap, path, MediaUtil.getH5ExpressionDirectory(BaseApp.getContext()));
                        imageStr = Base64Utils.imageToBase64(path);
                    } else {

                        imageStr = Base64Utils.imageToBase64(path);
                    }
                }
                return imageStr;
            }

            @Override
            public void onDone(String result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String strValue = "";
                        if (!TextUtils.isEmpty(result)) {
                            strValue = String.format("{\"result\":\"ok\",\"content\":\"%s\"}", result);
                        }
                        if (callbackMap != null && callbackMap.containsKey("openAlbum")) {
                            CallBackProxy proxy = (CallBackProxy) callbackMap.remove("openAlbum");
                            proxy.onCallBack(strValue);
                        } else {
                            //form h5 action andorid 调用
                            String jsLoginCallback = "javascript:openAlbumCallback('" + strValue + "')";
                            if (null != webView) {
                                webView.loadUrl(jsLoginCallback);
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * Encodes the image at path to base64 through RxTools.newThread, then answers on the UI
     * thread. An empty path sends "". A lat of exactly 0 gives {"content":"..."}; otherwise path,
     * content, lat and lon are sent, with the numbers formatted by %f to six decimals, so lat 31.2
     * becomes 31.200000. The pending "openExpressionMakeCamera" callback is preferred; otherwise
     * the page's expressionMakeCameraCallback function is called.
     */
    private void playH5MakeExpressionCallback(final String path, final double lat, final double lon) {
        RxTools.newThread(new RxTools.IRxNewThread<String>() {
            @Override
            public String onExecute(Object res) {
                String result = null;
                if (!TextUtils.isEmpty(path)) {
                    result = Base64Utils.imageToBase64(path);
                }
                return result;
            }

            @Override
            public void onDone(String result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String strValue = "";
                        if (!TextUtils.isEmpty(result)) {
                            // Double.compare tells 0.0 from -0.0, so only positive zero takes the
                            // short form; that is also the default when the extra is missing.
                            if (Double.compare(lat,0D) == 0) {
                                strValue = String.format("{\"content\":\"%s\"}", result);
                            } else {
                                strValue = String.format("{\"path\":\"path\",\"content\":\"%s\", \"lat\":%f, \"lon\":%f}", result, lat, lon);
                            }
                        }
                        if (callbackMap != null && callbackMap.containsKey("openExpressionMakeCamera")) {

                            CallBackProxy proxy = (CallBackProxy) callbackMap.remove("openExpressionMakeCamera");

                            proxy.onCallBack(strValue);
                        } else {
                            //form h5 action andorid 调用
                            String jsLoginCallback = "javascript:expressionMakeCameraCallback('" + strValue + "')";
                            if (null != webView) {
                                webView.loadUrl(jsLoginCallback);
                            }
                            // The image file is deleted only on this fallback path; when a bridge
                            // callback answered, the file is kept.
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the expression route with type 2 and the h5_make flag, for a result under
     * REQUESTCODE_H5_MAKE_EXPRESSION that onActivityResult hands to playH5MakeExpressionCallback.
     */
    @JavascriptInterface
    public void openExpressionMakeCamera(String param, boolean isH5Make) {
        ARouter.getInstance().build("/expression/emotion/route")
                .withInt("type", 2)
                .withBoolean("h5_make", isH5Make)
                .navigation(this, REQUESTCODE_H5_MAKE_EXPRESSION);

    }

    /**
     * Direct page entry to the image chooser. Without a bridge callback in callbackMap, the result
     * goes to the global openAlbumCallback function.
     */
    @JavascriptInterface
    public void openAlbum() {
        openFileChooseProcess();
    }

    /**
     * Passes the expression's id, title and URL to the expression-make provider for local storage.
     */
    @JavascriptInterface
    public void saveExpressionToLocalStorage(long bizID, String bizTitle, String bizUrlStr) {
        //表情本地存储
        ProviderFactory.getInstance().getExpressionMakeProvider().saveLocalExpression(this, bizID, bizTitle, bizUrlStr);
    }

    /**
     * Appends key to a fixed deep link and tries to start it. Returns true when an activity
     * started, and false when startActivity threw because nothing could handle the link. The page
     * calls it directly, and the "joinQQGroup" handler also calls it but ignores the return value.
     */
    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + String.valueOf(key)));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
        return false;
    }

    /**
     * Lets the page close this screen; onDestroy then does the reporting and cleanup.
     */
    @Override
    @JavascriptInterface
    public void closeMe() {
        finish();
    }

    @JavascriptInterface
    public void drawMoney(String param) {

    }

    /**
     * Shared by openAlbum and the "openAlbum" handler. When
     * PermissionTipHelper.handleStoragePermission returns true, the chooser is not opened.
     * Otherwise a system chooser for images starts under REQUEST_CODE_CHOOSE, and its result goes
     * to playOpenAlbumCallback.
     */
    private void openFileChooseProcess() {
        if (PermissionTipHelper.handleStoragePermission(this, webView)) {
            return;
        }


        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Choose"), REQUEST_CODE_CHOOSE);
    }


    /*
     * 分享小卡
     */
    @JavascriptInterface
    public void gotoShareMiniCard(String shareStr) {
        // Reads title, desc, link, thumbUrl, userName and shareWay with optString, so missing
        // fields become "". The thumbnail is downloaded, copied to the share directory and scaled
        // into a ShareObject that also carries userName and shareWay. The share opens only after
        // the download succeeds, and invalid JSON is caught so nothing happens.
        try {
            JSONObject jsonObject = new JSONObject(shareStr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        final String title = jsonObject.optString("title");
                        String desc = jsonObject.optString("desc");
                        final String link = jsonObject.optString("link");
                        final String thumbUrl = jsonObject.optString("thumbUrl");
                        final String userName = jsonObject.optString("userName");
                        final String shareWay = jsonObject.optString("shareWay");

                        Glide.with(TaskWebViewActivity.this)
                                .asFile()
                                .load(thumbUrl)
                                .into(new SimpleTarget<File>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                                        String filePath = getLocalSharePath(thumbUrl, resource);
                                        File file = new File(filePath);

                                        ShareObject shareObject = getShareObject(title, desc, link, thumbUrl, file.getAbsolutePath(), userName, shareWay);
                                        ShareManager.getInstance().openShare(TaskWebViewActivity.this, shareObject, TaskWebViewActivity.this);
                                    }
                                });
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 通知人脸截图
     *
     * @param param
     */
    @JavascriptInterface
    public void gotoCapturePortrait(String param) {
        // materialId comes from "id" with optInt, so a missing or non-numeric id becomes 0.
        // Logged-in users go straight to CapturePortraitActivity; others go to the login route
        // with from "5" and the same materialId. Both launches set NEW_TASK.
        try {
            JSONObject jsonObject = new JSONObject(param);
            int materialId = jsonObject.optInt("id");
            if (UserUtils.isLogin()) {
                Intent intent = new Intent(this, CapturePortraitActivity.class);
                intent.putExtra("materialId", materialId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            } else {
                ARouter.getInstance()
                        .build("/account/login")
                        .withString("from", "5")
                        .withInt("materialId", materialId)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机登入
     */
    @JavascriptInterface
    public void gotoLogin() {
        // Launched for a result with from "3"; the answer reaches the page through playLoginData.
        Intent intent = new Intent(this, LoginV2Activity.class);
        intent.putExtra("from", "3");
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * 手机拍照
     *
     * @param param json数据
     */
    @JavascriptInterface
    public void gotoCapture(String param) {
        // "materialId" is required: getInt throws when it is missing or not a number, and the
        // exception is logged, so the capture screen does not open. The result returns under
        // REQUEST_CODE_MAKE_PHOTO to playMakePhoto.
        try {
            JSONObject jsonObject = new JSONObject(param);
            Intent intent = new Intent(this, CaptureH5Activity.class);
            int materialId = jsonObject.getInt("materialId");
            intent.putExtra("materialId", materialId);
            startActivityForResult(intent, REQUEST_CODE_MAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开H5任务中心的一个新的H5页面
     *
     * @param param json数据
     */
    @JavascriptInterface
    public void openNewWebView(String param) {
        // Opens another instance of the web-view route. It is full screen only when "isFullScreen"
        // reads as the string "1", which a JSON number 1 also does through getString; "true" does
        // not. Both "isFullScreen" and "url" must exist, otherwise getString throws and nothing
        // opens.
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean screen = TextUtils.equals("1",jsonObject.getString("isFullScreen")) ? true : false;
            ARouter.getInstance().build("/combusiness/webview")
                    .withBoolean("key_h5_is_fullscreen", screen)
                    .withString("key_h5_url", jsonObject.getString("url"))
                    .navigation(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 表情专题
     */
    @JavascriptInterface
    public void gotoTopic(String param) {
        // Opens the topic list with "topicId" read as a long; a missing or non-numeric id throws
        // and is logged, so nothing opens.
        try {
            JSONObject jsonObject = new JSONObject(param);
            ARouter.getInstance()
                    .build("/topic/list").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withLong("topicId", jsonObject.getLong("topicId"))
                    .navigation();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Posts the bridge answer to the UI thread, since callers such as the request handler may run
     * on other threads.
     */
    final void callJsBack(final CallBackProxy callBackProxy, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBackProxy.onCallBack(json);
            }
        });
    }

    /**
     * Names the copy with the MD5 of the whole URL plus the extension of its last path segment. A
     * URL whose last segment is pic.png becomes <share dir> + md5(url) + ".png". A last segment
     * without a dot, or none at all, gives md5(url) alone. The downloaded file is copied to that
     * path, not moved.
     */
    final String getLocalSharePath(String thumbUrl, File file) {
        final String filePath;
        String suffix;
        String segment = Uri.parse(thumbUrl).getLastPathSegment();
        int pointIndex = segment == null ? -1 : segment.lastIndexOf(".");
        if (pointIndex == -1) {
            suffix = MD5Util.encode(thumbUrl);
        } else {
            suffix = MD5Util.encode(thumbUrl) + segment.substring(pointIndex);
        }
        filePath = AppModule.getShareSendDirectory(TaskWebViewActivity.this) + suffix;
        FileUtils.copyFile(file.getAbsolutePath(), filePath);
        return filePath;
    }

    /**
     * Creates a new callbackMap and registers each named handler on the bridge. Most handlers
     * store their callback under their own name before calling the matching feature method, so the
     * later result path can find it. "request", "uploadEvent" and "getHeaders" store nothing and
     * either answer directly or not at all.
     */
    private void registerMethod(Activity activity, WebProxy bridgeWebView) {
        callbackMap = new HashMap<String, Object>();
        bridgeWebView.registerHandle("request", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, final CallBackProxy callBackProxy) {

                if (!TextUtils.isEmpty(param)) {

                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(param);
                        // serverType, url and method are required; a missing one throws
                        // JSONException, and the page gets no answer. extra_info is optional.
                        String serverType = jsonObject.getString("serverType");
                        String url = jsonObject.getString("url");
                        String method = jsonObject.getString("method");
                        String extraInfo = jsonObject.optString("extra_info");
                        final HashMap<String, String> params = new HashMap<>();
                        if (jsonObject.has("parameter")) {
                            org.json.JSONObject jsonParamsObject = jsonObject.getJSONObject("parameter");

                            // Each parameter value is read with getString, so numbers and booleans
                            // arrive as their text; {"page":2} sends page as "2".
                            Iterator it = jsonParamsObject.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                params.put(key, jsonParamsObject.getString(key));
                            }
                        }

                        // The URL prefix depends on serverType, matched ignoring case. "jdd" gives
                        // the jdd base plus extra_info when present, and "qjpuser" gives the user
                        // base. Any other value leaves the prefix empty, so url is used as given.
                        String urlAction = "";
                        if ("jdd".equalsIgnoreCase(serverType)) {
                            if (!TextUtils.isEmpty(extraInfo)) {
                                urlAction = Urls.getJddUrl() + extraInfo;
                            } else {
                                urlAction = Urls.getJddUrl();
                            }


                        } else if ("qjpuser".equalsIgnoreCase(serverType)) {
                            urlAction = Urls.getUserUrl();

                        }

                        // method is matched case-sensitively; only "get" and "post" send a
                        // request, and any other value gets no answer.
                        if ("get".equals(method)) {
                            NetUtils.JSAPIUtils.getJsRequest(urlAction + url, new NetUtils.JSRequestCallBack() {
                                @Override
                                public HashMap<String, String> getParams() {
                                    return params;
                                }

                                @Override
                                public void onResult(String jsonStr, String msg, boolean isSuccess) {
                                    // Failure answers {"code":0,"msg":"failed","result":{}}.
                                    // Success puts msg and jsonStr verbatim into
                                    // {"code":3000000,"msg":...,"result":...}, so both must
                                    // already be JSON values for the answer to parse.
                                    String result = "{\"code\":0,\"msg\":\"failed\",\"result\":{}}";
                                    if (isSuccess) {
                                        result = String.format("{\"code\":3000000,\"msg\":%s,\"result\":%s}", msg, jsonStr);
                                    }
                                    final String finaReuslt = result;
                                    callJsBack(callBackProxy, finaReuslt);
                                }
                            });
                        } else if ("post".equals(method)) {
                            NetUtils.JSAPIUtils.postJsRequest(urlAction + url, new NetUtils.JSRequestCallBack() {
                                @Override
                                public HashMap<String, String> getParams() {
                                    return params;
                                }

                                @Override
                                public void onResult(String jsonStr, String msg, boolean isSuccess) {
                                    String result = "{\"code\":0,\"msg\":\"failed\",\"result\":{}}";
                                    if (isSuccess) {
                                        result = String.format("{\"code\":3000000,\"msg\":%s,\"result\":%s}", msg, jsonStr);
                                    }
                                    final String finaReuslt = result;
                                    callJsBack(callBackProxy, finaReuslt);
                                }
                            });
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });

        bridgeWebView.registerHandle("shareImage", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                if (!TextUtils.isEmpty(param)) {

                    callbackMap.put("shareImage", cb);
                    shareImage(param);
                }
            }
        });

        bridgeWebView.registerHandle("share", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                if (!TextUtils.isEmpty(param)) {

                    callbackMap.put("share", cb);
                    shandwShare(param);
                }
            }
        });

        bridgeWebView.registerHandle("openExpressionMakeCamera", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                // The page's parameter is not forwarded; this handler always opens the expression
                // maker in H5 mode.
                callbackMap.put("openExpressionMakeCamera", cb);
                openExpressionMakeCamera("", true);
            }
        });

        bridgeWebView.registerHandle("uploadEvent", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                uploadEvent(param);
            }
        });


        bridgeWebView.registerHandle("openAlbum", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                //cb 回调函数
                callbackMap.put("openAlbum", cb);
                // Stored before the chooser opens, so playOpenAlbumCallback can answer through it
                // instead of the global function.
                openFileChooseProcess();
            }
        });
        bridgeWebView.registerHandle("login", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                callbackMap.put("login", cb);
                // With this callback stored, playLoginData answers the bridge rather than calling
                // loginCallback.
                gotoLogin();
            }
        });

        bridgeWebView.registerHandle("takePhoto",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        // playMakePhoto later removes and answers this callback.
                        callbackMap.put("takePhoto", cb);
                        gotoCapture(param);
                    }
                });

        bridgeWebView.registerHandle("jumpTopic",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("jumpTopic", cb);
                        gotoTopic(param);
                    }
                });

        bridgeWebView.registerHandle("invokeGeneralH5",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("invokeGeneralH5", cb);

                        openNewWebView(param);
                    }
                });

        bridgeWebView.registerHandle("goBack",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        // finish() leads to the same teardown as closeMe.
                        callbackMap.put("goBack", cb);
                        finish();
                    }
                });

        bridgeWebView.registerHandle("shareEmojiWithUrl",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("shareEmojiWithUrl", cb);
                        shareUrl(param);
                    }
                });

        bridgeWebView.registerHandle("getHeaders",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        // Answers with the base class's public request parameters, serialized to
                        // JSON by Gson.
                        HashMap<String, Object> stringStringHashMap = getPublicParams(TaskWebViewActivity.this);
                        Gson gson = new Gson();
                        String publicParams = gson.toJson(stringStringHashMap);
                        callJsBack(cb, publicParams);
                    }
                });

        bridgeWebView.registerHandle("joinQQGroup",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("joinQQGroup", cb);
                        try {
                            JSONObject jsonObject = new JSONObject(param);
                            if (jsonObject.has("key")) {
                                String key = jsonObject.getString("key");
                                joinQQGroup(key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        //@ 人脸跟换
        bridgeWebView.registerHandle("openFaceCamera",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("openFaceCamera", cb);
                        gotoCapturePortrait(param);
                    }
                });
        bridgeWebView.registerHandle("shareMiniCard",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("shareMiniCard", cb);
                        gotoShareMiniCard(param);
                    }
                });

        bridgeWebView.registerHandle("openFaceList",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("openFaceList", cb);
                        ARouterManager.gotoExpressionCenterActivity();
                    }
                });
        bridgeWebView.registerHandle("jumpTab",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("jumpTab", cb);
                        try {
                            JSONObject jsonObject = new JSONObject(param);
                            // Only the page value "skinlist" does anything, launching a VIEW
                            // intent for an in-app route with NEW_TASK; other pages are ignored.
                            String page = jsonObject.has("page") ? jsonObject.getString("page") : "";
                            if ("skinlist".equals(page)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("jianduoduo://app/main?route=skin"));
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        bridgeWebView.registerHandle("jumpToWeChat",
                new WebProxy.H5RequestInterface() {
                    @Override
                    public void request(String param, CallBackProxy cb) {
                        callbackMap.put("jumpToWeChat", cb);
                        // Opens another app by its package name through JumpUitls.
                        JumpUitls.jumpToOtherApp(TaskWebViewActivity.this, "com.tencent.mm");
                    }
                });

        bridgeWebView.registerHandle("jumpToAuthor", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                callbackMap.put("jumpToAuthor", cb);
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // Acts only when "userId" is present, opening the author info route with
                    // NEW_TASK.
                    if (jsonObject.has("userId")) {
                        String userId = jsonObject.getString("userId");
                        ARouter.getInstance().build("/account/author/info")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("userId", userId)
                                .navigation();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bridgeWebView.registerHandle("openAppPage", new WebProxy.H5RequestInterface() {
            @Override
            public void request(String param, CallBackProxy cb) {
                callbackMap.put("openAppPage", cb);
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // "url" is preferred; "targerUrl" is read only when "url" is absent, and
                    // either is handed to BannerRoute.
                    if (jsonObject.has("url")) {
                        String url = jsonObject.getString("url");
                        BannerRoute.handleBannerRouteURL(url, TaskWebViewActivity.this);
                    } else if (jsonObject.has("targerUrl")) {
                        String url = jsonObject.getString("targerUrl");
                        BannerRoute.handleBannerRouteURL(url, TaskWebViewActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * ShareListener callbacks; share start, error, success and cancel are all ignored here.
     */
    @Override
    public void onStart(PlatformType platformType) {

    }

    @Override
    public void onError(PlatformType platformType, Throwable throwable) {

    }

    @Override
    public void onShareSuccess(PlatformType platformType) {

    }

    @Override
    public void onCancel(PlatformType platformType) {

    }

    /**
     * Removes handlers by name, then clears callbackMap and sets it to null. After this, result
     * paths that check callbackMap for null fall back to the global JavaScript functions.
     */
    private void unregisterMethod(WebProxy bridgeWebView) {
        bridgeWebView.unregisterHandle("request");
        bridgeWebView.unregisterHandle("shareImage");
        bridgeWebView.unregisterHandle("openExpressionMakeCamera");
        bridgeWebView.unregisterHandle("uploadEvent");
        bridgeWebView.unregisterHandle("share");
        bridgeWebView.unregisterHandle("openAlbum");
        bridgeWebView.unregisterHandle("login");
        bridgeWebView.unregisterHandle("takePhoto");
        bridgeWebView.unregisterHandle("jumpTopic");
        bridgeWebView.unregisterHandle("invokeGeneralH5");
        bridgeWebView.unregisterHandle("goBack");
        bridgeWebView.unregisterHandle("shareEmojiWithUrl");
        bridgeWebView.unregisterHandle("getHeaders");
        bridgeWebView.unregisterHandle("joinQQGroup");
        bridgeWebView.unregisterHandle("openFaceCamera");
        bridgeWebView.unregisterHandle("shareMiniCard");
        bridgeWebView.unregisterHandle("jumpTab");
        bridgeWebView.unregisterHandle("jumpToWeChat");
        bridgeWebView.unregisterHandle("openAppPage");
        callbackMap.clear();
        callbackMap = null;
    }
}
