package com.elvenor.advlib.__remote__.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.elvenor.advlib.__remote__.business.pushdialog.InnerPushAdHelper;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdRequest;

import java.util.List;

/**
 * The library's core. It hands out requests, which ask the ad network for the slot and wrap what
 * comes back in a MultiAdObject, or report the network's error to the caller.
 */
public class ICliFactory {
    public static final String urlBugManReportHttps = "https://tracelog.adsdk.example/bugman";
    public static boolean isMainProcess;
    private static volatile ICliFactory instance;
    private final Context context;

    private ICliFactory(Context context) {
        this.context = context;
    }

    public static ICliFactory obtainInstance(Context context) {
        if (instance == null) {
            synchronized (ICliFactory.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    isMainProcess = app.getPackageName().equals(processName(app));
                    ContextUtils.setAppContext(app);
                    ActivityStack.getInstance().init(app);
                    instance = new ICliFactory(app);
                    InnerPushAdHelper.startWork();
                }
            }
        }
        return instance;
    }

    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        return this::invokeADV;
    }

    /**
     * Ad type 4 asks for a rewarded video, 6 for a splash, any other type for native ads.
     */
    private void invokeADV(final AdRequestParam param) {
        VfSlot slot = new VfSlot.Builder()
                .setCodeId(param.getAdslotID())
                .setImageAcceptedSize(param.getExpectedPicWidth(), param.getExpectedPicHeight())
                .setAdCount(param.getAdCount())
                .build();
        TTVfNative vfNative = TTVfSdk.getVfManager().createVfNative(context);
        switch (param.getAdType()) {
            case 4:
                vfNative.loadRdVideoVr(slot, new TTVfNative.RdVideoVfListener() {
                    @Override
                    public void onError(int code, String message) {
                        fail(param, code, message);
                    }

                    @Override
                    public void onRdVideoCached() {
                    }

                    @Override
                    public void onRdVideoCached(TTRdVideoObject object) {
                    }

                    @Override
                    public void onRdVideoVrLoad(TTRdVideoObject object) {
                        deliver(param, object);
                    }
                });
                break;
            case 6:
                vfNative.loadSphVs(slot, new TTVfNative.SphVfListener() {
                    @Override
                    public void onError(int code, String message) {
                        fail(param, code, message);
                    }

                    @Override
                    public void onSphVsLoad(TTSphObject object) {
                        deliver(param, object);
                    }

                    @Override
                    public void onTimeout() {
                        fail(param, 0, "timeout");
                    }
                }, 3000);
                break;
            default:
                vfNative.loadVfList(slot, new TTVfNative.VfListListener() {
                    @Override
                    public void onError(int code, String message) {
                        fail(param, code, message);
                    }

                    @Override
                    public void onVfListLoad(List<TTVfObject> list) {
                        deliver(param, list == null || list.isEmpty() ? null : list.get(0));
                    }
                });
                break;
        }
    }

    private static void fail(AdRequestParam param, int code, String message) {
        if (param.getAdLoadListener() != null) {
            param.getAdLoadListener().onAdFailed("ErrorCode:" + code + " errorMsg:" + message);
        }
    }

    private static void deliver(AdRequestParam param, Object adModel) {
        if (adModel == null) {
            fail(param, 0, "result is null");
        } else if (param.getAdLoadListener() != null) {
            param.getAdLoadListener().onADLoaded(new MultiAdObject(adModel, param));
        }
    }
}
