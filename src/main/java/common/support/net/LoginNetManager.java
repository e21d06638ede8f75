/*
 * Performs the guest login that obtains a token, with only one request in flight at a time. While
 * it runs, listeners from later calls are queued, and every listener receives the same outcome
 * when the request ends. doVisiter moves each call onto the main thread through a main-looper
 * Handler before doVisiterLogin checks the busy flag. The network callbacks notify listeners,
 * clear the queue and reset the flag. On success the login data is saved through UserUtils before
 * anyone is notified.
 */
package common.support.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.support.constant.ConstantValues;
import common.support.helper.LoginListener;
import common.support.model.LoginData;
import common.support.model.response.LoginResponse;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 游客登录获取token，
 *
 * 保证同一时间只有一个请求token的动作;
 * 获取的过程中，其他请求将会被加入loginListenerList集合
 */
public class LoginNetManager {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still produce a
     * single instance.
     */
    private static LoginNetManager instance;

    /**
     * 是否正在执行doVisiterLogin方法；
     */
    private volatile boolean isDoVisiterLogin = false;

    /**
     * 获取token的过程中发起的其他请求的回调；
     * 获取结束后统一通知并清空
     */
    private List<LoginListener> loginListenerList = new ArrayList<>();

    /**
     * Bound to the main looper and used only to re-post doVisiter calls that arrive from other
     * threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private LoginNetManager(){

    }

    public static synchronized LoginNetManager getInstance(){
        if (instance == null){
            instance = new LoginNetManager();
        }
        return instance;
    }

    public void doVisiter(Context context, LoginListener loginListener){
        // Off the main thread, the login is queued onto the main thread, and this method returns
        // before it starts.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doVisiterLogin(context, loginListener);
                }
            });
            return;
        }
        doVisiterLogin(context, loginListener);
    }

    private void doVisiterLogin(final Context context, final LoginListener loginListener){
        // A request is already running, so this listener waits for the shared result and no second
        // request is sent.
        if(isDoVisiterLogin){
             loginListenerList.add(loginListener);
        } else {
            // Set before the request is issued, so calls that arrive while it is pending are
            // queued instead of starting another request.
            isDoVisiterLogin = true;
            CQRequestTool.visiterLoginMobile(context, LoginResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, String> onParams(HashMap paramsMap) {
                    // The raw map lets the Integer 1 sit beside string values, despite the
                    // declared HashMap<String, String> return type.
                    paramsMap.put("isVisitor", 1);
                    paramsMap.put("checkcode", "");
                    paramsMap.put("mobile", "");
                    paramsMap.put("oaid", ConstantValues.OAID);
                    return paramsMap;
                }

                @Override
                public void onSuccess(Object object) {
                    LoginResponse response = (LoginResponse) object;
                    // Login counts as successful only when the response, its data and a non-empty
                    // token are all present; every other case sends onLoginFail(0, "") to the
                    // caller's listener and to each queued listener.
                    if (response != null) {
                        LoginData loginData = response.getData();
                        if (loginData != null) {
                            if (!StringUtils.isEmpty(loginData.getToken())) {
                                //覆盖本地用户数据；
                                UserUtils.saveUserData(loginData);

                                // Listeners are called only after saveUserData has run, so any
                                // listener reacting to success runs after the new login data was
                                // handed over for storage.
                                if(loginListener != null){
                                    loginListener.onLoginSuccess();
                                }

                                if(loginListenerList.size() > 0){
                                    for (LoginListener listener : loginListenerList){
                                        listener.onLoginSuccess();
                                    }
                                    // Cleared after notifying, so each queued listener is called
                                    // once and the next round starts with an empty list.
                                    loginListenerList.clear();
                                }
                                LoginNetManager.this.isDoVisiterLogin = false;
                            } else {
                                if(loginListener != null){
                                    loginListener.onLoginFail(0, "");
                                }
                                if(loginListenerList.size() > 0){
                                    for (LoginListener listener : loginListenerList){
                                        listener.onLoginFail(0, "");
                                    }
                                    loginListenerList.clear();
                                }
                            }
                        } else {
                            if(loginListener != null){
                                loginListener.onLoginFail(0, "");
                            }
                            if(loginListenerList.size() > 0){
                                for (LoginListener listener : loginListenerList){
                                    listener.onLoginFail(0, "");
                                }
                                loginListenerList.clear();
                            }
                        }
                    } else {
                        if(loginListener != null){
                            loginListener.onLoginFail(0, "");
                        }
                        if(loginListenerList.size() > 0){
                            for (LoginListener listener : loginListenerList){
                                listener.onLoginFail(0, "");
                            }
                            loginListenerList.clear();
                        }
                    }
                    // Reached after every onSuccess branch, so the flag is false once any outcome
                    // has been delivered and the next call sends a fresh request.
                    LoginNetManager.this.isDoVisiterLogin = false;
                }

                @Override
                public void onFail(int code, String msg, Object object) {
                    if(loginListener != null){
                        // Failures pass the real code and message to every waiting listener,
                        // unlike the fixed 0 and "" used for unusable success payloads.
                        loginListener.onLoginFail(code, msg);
                    }
                    if(loginListenerList.size() > 0){
                        for (LoginListener listener : loginListenerList){
                            listener.onLoginFail(code, msg);
                        }
                        loginListenerList.clear();
                    }
                    LoginNetManager.this.isDoVisiterLogin = false;
                }
            });
        }
    }
}
