/*
 * Checks a backend for a newer app build and sends a one-time receipt for each installed version
 * code. init stores the context, environment and channel, sets up SimpleHttp and starts the
 * receipt post. It must run before checkAppUpgrade, whose request reads those fields.
 * checkAppUpgrade posts device and channel data to CheckUpdate through ExecutorFactory, unwraps
 * the BaseResponse envelope, and hands the outcome to onUpgrade, onNoUpgrade or onError on the
 * callback. md5Check is a standalone helper that compares a file's digest with an expected hex
 * string.
 */
package com.brinotia.component.upgrade;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brinotia.lib.simplehttp.HttpResponse;
import com.brinotia.lib.simplehttp.SimpleHttp;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironment;
import com.brinotia.lib.simplehttp.appplatform.BaseResponse;
import com.brinotia.lib.utils.AppPreference;
import com.brinotia.lib.utils.MD5Util;
import com.brinotia.lib.utils.threading.ExecutorFactory;

import java.io.File;
import java.io.IOException;

public class AppUpgrade {

    /**
     * Eager singleton whose fields stay null until init runs, so one configuration applies to the
     * whole process.
     */
    private static final AppUpgrade INSTANCE = new AppUpgrade();

    public static AppUpgrade getInstance() {
        return INSTANCE;
    }

    private Context mAppContext;
    private AppPlatformEnvironment mEnvironment;
    private String mChannel;

    private AppUpgrade() {
    }

    /**
     * Calling init again replaces the stored values. The receipt flag is checked first, so a
     * version that already has a receipt is not sent again.
     */
    public void init(Context context, AppPlatformEnvironment environment, String channel) {
        mAppContext = context;
        mEnvironment = environment;
        mChannel = channel;
        SimpleHttp.instance().init(mAppContext);
        sendReceipt();
    }

    private void sendReceipt() {
        if(hasSendReceipt()) {
            return;
        }
        // The receipt post runs on the background executor, so init returns without waiting on the
        // network.
        ExecutorFactory.background().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = SimpleHttp.ready()
                            .url(getReceiptUrl(mEnvironment))
                            .jsonBody(new UpgradeReceiptRequest())
                            .withClientInfoHeader(mAppContext)
                            .post().execute();
                    // Only a successful HTTP response sets the flag. On failure or IOException the
                    // flag stays unset, and the next init tries again.
                    if (null != response && response.isSuccessful()) {
                        markReceiptSended();
                    }
                } catch (IOException ignored) {

                }
            }
        });
    }

    public void checkAppUpgrade(final AppUpgradeCallback callback) {

        ExecutorFactory.prepare(new ExecutorFactory.IPrepare<AppUpgradeResult>() {

            @Override
            public AppUpgradeResult prepare() throws Throwable {
                AppUpgradeRequest body = new AppUpgradeRequest(mChannel);
                String url = getUrl(mEnvironment);
                HttpResponse response = SimpleHttp.ready()
                        .url(url)
                        .jsonBody(body)
                        .withClientInfoHeader(mAppContext)
                        .post().execute();
                // A null or unsuccessful HTTP response becomes a thrown exception, so it reaches
                // the error path given to post.
                if (null == response || !response.isSuccessful()) {
                    throw new Exception("NetworkError");
                }

                // The anonymous TypeToken subclass keeps the generic type at run time, so Gson
                // parses the body as BaseResponse with AppUpgradeResult as its type argument.
                BaseResponse<AppUpgradeResult> rsp = response.asJsonObject(new TypeToken<BaseResponse<AppUpgradeResult>>() {
                });
                // An envelope that reports failure raises the same NetworkError message as a
                // transport failure, so the two cannot be told apart by message.
                if (null == rsp || !rsp.isSuccessful() || callback == null) {
                    throw new Exception("NetworkError");
                }
                return rsp.getData();
            }
        }).post(new ExecutorFactory.IAction<AppUpgradeResult>() {
            @Override
            public void onAction(AppUpgradeResult appUpgradeResult) {
                // isUpdate picks the branch, and isForce is passed on only when an upgrade exists.
                if (appUpgradeResult.isUpdate()) {
                    callback.onUpgrade(appUpgradeResult.isForce(), appUpgradeResult.upgradeInfo);
                } else {
                    callback.onNoUpgrade();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    private static String getUrl(AppPlatformEnvironment environment) {
        return environment.urlJoin("/appvermanage/CheckUpdate");
    }

    private static String getReceiptUrl(AppPlatformEnvironment environment) {
        return environment.urlJoin("/appvermanage/UpdateReceipt");
    }

    /**
     * Returns false when MD5Util yields null or when md5 is null. Hex case is ignored, so "ABC1"
     * matches "abc1".
     */
    public static boolean md5Check(File file, String md5) {
        String calcMD5 = MD5Util.getFileMD5(file);
        return calcMD5 != null && calcMD5.equalsIgnoreCase(md5);
    }

    private static final String PREF_RECEIPT = "pref.upgrade.receipt";
    /**
     * The key is the current version code as text. For example, 57 becomes "57", so a newly
     * installed version starts with its key unset and sends a fresh receipt.
     */
    private boolean hasSendReceipt() {
       return mAppContext.getSharedPreferences(PREF_RECEIPT, Context.MODE_PRIVATE)
               .getBoolean(String.valueOf(AppPreference.getAppVersionCode(mAppContext)), false);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value updates at once, so a later
     * hasSendReceipt call already sees true.
     */
    private void markReceiptSended() {
        mAppContext.getSharedPreferences(PREF_RECEIPT, Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(AppPreference.getAppVersionCode(mAppContext)), true)
                .apply();
    }
}
