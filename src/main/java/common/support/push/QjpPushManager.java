/*
 * Turns incoming push payloads into either an in-app route or a system notification, and registers
 * the device's push client id with the server. handleMsg parses the JSON into a PushMessageBean
 * and sends type 10003 to handlePushTypeRoute, which copies the target fields into a BusinessBean
 * for BannerRoute. Every other type goes to notification, which builds a launch intent whose
 * target depends on the type, posts it on the "supMsgId" channel and records a show event.
 * bindGTClientId saves the id, passes it to the HTTP helper and posts it to the server.
 */
package common.support.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.sdk.SocketClientService;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import common.support.R;
import common.support.base.BaseApp;
import common.support.event.LogoutEvent;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.okgo.OKGoHelper;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.widget.banner.BannerRoute;

import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class QjpPushManager {
    private final static String TAG = "QjpPushManager";
    /**
     * Event codes passed as the type argument of sendFeedbackMessage; notification passes
     * PUSH_EVENT_SHOW right after posting.
     */
    public static final int PUSH_EVENT_SHOW = 90001;
    public static final int PUSH_EVENT_CLICK = 90003;

    private static QjpPushManager mInstance;

    public static QjpPushManager getInstance() {
        if (mInstance == null) {
            mInstance = new QjpPushManager();
        }
        return mInstance;
    }

    private QjpPushManager() {

    }

    public void init(){
    }

    /**
     * Starts the SDK's socket push connection with the application context; turnOffPush reverses
     * this by stopping the SDK's SocketClientService.
     */
    public void turnOnPush() {
        init();
        BrinotiaPushManager.getInstance().initSocketPush(BaseApp.getContext());
    }

    public void turnOffPush() {
        BaseApp.getContext().stopService(new Intent(BaseApp.getContext(), SocketClientService.class));
    }

    public void setDefaultPushTags(String tag) {
        setPushTags(new String[]{tag});
    }

    public void setPushTags(String[] tags) {
        if (tags == null || tags.length == 0) return;
    }

    public void setPushAlis(String alias) {
        if (StringUtils.isEmpty(alias)) return;

    }

    /**
     * Called when the SDK reports a guid. The id is saved through SPUtils under "save_client_id"
     * and handed to OKGoHelper.setOkGoHeader before the bind request goes out. Both callbacks are
     * empty, so a failed bind is neither retried nor reported.
     */
    public void bindGTClientId(String cid) {
        SPUtils.put(BaseApp.getContext(), "save_client_id", cid);
        OKGoHelper.getInstance().setOkGoHeader((Application) BaseApp.getContext(),cid);
        SPUtils.put(BaseApp.getContext(), "save_client_id", cid);
        CQRequestTool.bindClientId(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The request carries the client id plus a fixed clientType of 2.
                params.put("clientId", cid);
                params.put("clientType", 2);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFail(int code, String msg, Object obj) {

            }
        });
    }

    /**
     * Any exception, including a Gson error on malformed JSON, is caught and ignored, so a bad
     * payload is dropped without a trace.
     */
    public void handleMsg(Context context, String data,String messageId) {
        try {
            if( data == null){
                return;
            }
            PushMessageBean bean = new Gson().fromJson(data,PushMessageBean.class);
            if(bean == null){
                return;
            }
            // Type 10003 routes straight away with no notification. Every other type, unknown ones
            // included, becomes a notification that uses the bean's own taskId.
            if(bean.getType() == 10003){
                handlePushTypeRoute(context,bean);
            }else{
                notification(context,bean,bean.getTaskId(),messageId);
            }

        }catch (Exception e){
        }
    }

    /**
     * A null bean is ignored, and routing errors are caught. The suffix "&app_from=3" is always
     * appended to targetValue: "a?id=5" becomes "a?id=5&app_from=3", and a null value becomes the
     * text "null" followed by the suffix.
     */
    public void handlePushTypeRoute(Context context, PushMessageBean pushMessageBean){
        if(pushMessageBean == null){
            return;
        }
        try {
            BusinessBean bean = new BusinessBean();
            bean.targetType = pushMessageBean.getTargetType();
            bean.fullScreen = pushMessageBean.getFullScreen();
            bean.title = pushMessageBean.getTargetTitle();
            bean.targetValue = pushMessageBean.getTargetValue() + "&app_from=3";
            BannerRoute.handleBannerRouteURL(bean,context);
        }catch (Exception e){
        }
    }

    /**
     * 界面消息协议
     */
    public void notification(Context context, PushMessageBean bean,String taskId,String messageId) {
        // Every failure in here is caught, including Class.forName on a class that is not present,
        // and nothing is posted when one occurs.
        try {
            Intent intent = null;
            boolean manufacturerInAList = BasePermissionUtils.checkInList(context);
            boolean isDefaultInputMethod = BasePermissionUtils.checkIsDefault(context);

            // When both BasePermissionUtils checks pass, the notification opens a deep-link URI
            // with ACTION_VIEW; otherwise it uses the app's launch intent.
            if (manufacturerInAList && isDefaultInputMethod) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("jianduoduo://app/main"));
            } else {
                String packageName = BaseApp.getContext().getPackageName();
                PackageManager pm = BaseApp.getContext().getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launch activity,
                // and then the extras and type-specific targets below are skipped.
                intent = pm.getLaunchIntentForPackage(packageName);
            }

            if (intent != null) {
                // Putting the bean as an extra needs PushMessageBean to be Serializable or
                // Parcelable, which the putExtra overloads require.
                intent.putExtra("pushMsg", bean);
                intent.putExtra("taskId", taskId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("isFromPush", true);
                // NEW_TASK is needed to start an activity from a context that is not an activity.
                // CLEAR_TOP closes any activities above an existing instance of the target in its
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //1 跳转我的表情
                if (bean.getType() == 1) {
                    // setClass replaces the component of either base intent. For types 1, 2, 10001
                    // and 10002, the intent chosen above only contributes its action, data and
                    // extras, and a class name that cannot be loaded throws.
                    intent.setClass(context, Class.forName("com.brinotia.jb.makeexpression.ui.MyExpressionActivity"));
                    //2 退出登录并跳转首页
                } else if (bean.getType() == 2) {
                    // The logout event is posted when the notification is built, not when it is
                    // tapped.
                    EventBus.getDefault().post(new LogoutEvent());
                    intent.setClass(context, Class.forName("com.qualavel.duoduo.ui.MainActivity"));
                } else if (bean.getType() == 10001) {
                    // Overwrites the isFromPush extra set above with false and adds the type as an
                    // int extra; 10002 does the same below.
                    intent.putExtra("isFromPush",false);
                    intent.putExtra("type", 10001);
                    intent.setClass(context, Class.forName("com.qualavel.duoduo.ui.MainActivity"));
                }else if (bean.getType() == 10002) {
                    intent.putExtra("isFromPush",false);
                    intent.putExtra("type", 10002);
                    intent.setClass(context, Class.forName("com.qualavel.duoduo.ui.MainActivity"));
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes intents that differ only in extras
            // share one PendingIntent. Its extras are replaced by the newest message, so tapping
            // an older notification of the same target opens with the latest extras.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel id must match the channel created below on Android 8.0 and later, or the
            // notification is not shown there.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseApp.getContext(), "supMsgId");

            String bellTitle = bean.getTitle();
            // A null or empty title falls back to the same fixed text used as the ticker.
            String contentTile = TextUtils.isEmpty(bellTitle) ? "见萌" : bellTitle;

            mBuilder.setAutoCancel(true).setTicker("见萌")
                    .setContentTitle(contentTile)
                    .setContentText(bean.getContent())
                    .setSmallIcon(R.mipmap.ic_start);
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            mBuilder.setContentIntent(pi);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            Notification n = mBuilder.build();
            n.iconLevel = R.mipmap.ic_start;

            NotificationManager manager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Notification channels exist from API 26. Creating one that already exists only
                // updates its name and description, so doing it before each notify leaves the
                // user's settings as they are.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = null;
                    channel = new NotificationChannel("supMsgId",
                            "supchannelName",
                            NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(channel);
                }

                // Each notification gets a random id so new ones stack instead of replacing
                // earlier ones, unlike the fixed id 1000 used for the input-method notice.
                int id = new Random().nextInt();
                manager.notify(id, n);

                // Feedback and analytics run only after the notify call. Types 10001, 10002 and 1
                // log fixed event ids, and every other type goes through countShowEvent, which
                // logs only when taskId is not empty.
                sendFeedbackMessage(context, taskId,messageId, PUSH_EVENT_SHOW);
                if(bean.getType()==10001) {
                    CountUtil.doShow(8, 2503);//打点
                }else if(bean.getType()==10002){
                    CountUtil.doShow(8, 2505);//打点

                }else if(bean.getType()==1){
                    CountUtil.doShow(8, 2700);//推送通知栏展示打点

                }else{
                    countShowEvent(context, taskId);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts one fixed-text notification that opens an activity by action string, with an extra
     * marking the launch as coming from this notification. Unlike notification, builder setup
     * happens outside the try block.
     */
    public void sendSwitchToEnhancedInputmethodNotification(final Context context) {
        Intent intent = new Intent("com.qualavel.client.pinyin.InputMethodGuideActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_inputmethod_from_notification", true);

        // Shares request code 0 with notification, but the action-only intent differs from theirs,
        // so it gets its own PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseApp.getContext(), "supMsgId");
        String bellTitle = "你的输入法已全新升级，点击替换";
        String contentTile = TextUtils.isEmpty(bellTitle) ? "见萌" : bellTitle;

        mBuilder.setAutoCancel(true).setTicker("见萌")
                .setContentTitle(contentTile)
                .setContentText("见萌输入法增强版，打字发表情体验更佳")
                .setSmallIcon(R.mipmap.ic_start);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setContentIntent(pi);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        try {
            Notification n = mBuilder.build();
            n.iconLevel = R.mipmap.ic_start;

            NotificationManager manager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("supMsgId",
                            "supchannelName",
                            NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(channel);
                }
                //overwrite old if exist
                manager.cancel(1000);
                manager.notify(1000, n);

                // The analytics event is logged only when a NotificationManager was obtained and
                // posting did not throw.
                CountUtil.doShow(8, 2620);//打点
            }
        } catch (Exception e) {
        }
    }

    public void sendFeedbackMessage(Context context, String taskId, String msgId, final int type) {
        if(!StringUtils.isEmpty(taskId) && StringUtils.isEmpty(msgId)){
        }
    }

    /**
     * Logs a show event with the taskId in its extra map; nothing is logged when
     * StringUtils.isEmpty reports taskId empty.
     */
    private  void countShowEvent(Context context, String taskId) {
        if(StringUtils.isEmpty(taskId)){
            return;
        }
        HashMap<String, String> pushEventMap = new HashMap<String, String>();
        pushEventMap.put("taskId",taskId);
        CountUtil.doShow(context, 52, 539, pushEventMap);
    }

    /**
     * Tap counterpart of countShowEvent, with the same empty-taskId guard, logged through
     * CountUtil.doClick under its own event id.
     */
    public void countClickEvent(Context context, String taskId) {
        if(StringUtils.isEmpty(taskId)){
            return;
        }
        HashMap<String, String> pushEventMap = new HashMap<String, String>();
        pushEventMap.put("taskId",taskId);
        CountUtil.doClick(context, 52, 712, pushEventMap);
    }
}
