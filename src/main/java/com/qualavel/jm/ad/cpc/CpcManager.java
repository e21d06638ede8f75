/*
 * A lazily created process-wide singleton that holds the shared ICliFactory used to build CPC ad
 * requests, along with the current ad channel and an optional GDT id. Its constructor registers a
 * component callback, so the ad library can create AdVideoView players. Separate init methods
 * start the CSJ and GDT SDKs. CpcVideoRequest sets the channel and then fetches the factory before
 * each load.
 */
package com.qualavel.jm.ad.cpc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bykv.vk.openvk.TTCustomController;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.trdparty.components.Components;
import com.qualavel.jm.ad.config.AdConstants;
import com.qualavel.jm.ad.video.AdVideoView;
import com.qualavel.jm.csj.TTAdManagerHolder;
import com.qualavel.jm.gdt.GDTAdManager;

/**
 * CPC广告管理类
 */
public class CpcManager {

    /**
     * Overwritten by CpcVideoRequest with the channel's dsp code before every load, and read back
     * through getChannelId.
     */
    private int adChannel;
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile CpcManager cpcAdManager= null;
    private ICliFactory factory;
    private String gdtId;

    public static CpcManager getInstance() {
        if (cpcAdManager == null) {
            synchronized (CpcManager.class) {
                if (cpcAdManager == null) {
                    cpcAdManager = new CpcManager();
                }
            }
        }
        return cpcAdManager;
    }

    private CpcManager() {
        initThirdPlayer();
    }

    /**
     * The factory is built only once, from the application context and version name; later calls
     * return that same instance, whatever context they pass.
     */
    public ICliFactory getFactory(Context context) {
        if (factory==null){
            factory = new ICliFactory(context.getApplicationContext(), getVersionName(context));
        }
        return factory;
    }

    /**
     * Stores gdtId on every call, even when the factory already exists, so getGdtId returns the
     * last value passed here, or null if this overload was never called.
     */
    public ICliFactory getFactory(Context context,String gdtId) {
        this.gdtId=gdtId;
        if (factory==null){
            factory = new ICliFactory(context.getApplicationContext(), getVersionName(context));
        }
        return factory;
    }

    public String getGdtId() {
        return gdtId;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    public String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String appVersionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    public void setAdChannel(int channel) {
        this.adChannel = channel;
    }

    /**
     * Runs from the private constructor, so it registers once per singleton. The callback returns
     * a new AdVideoView only when the first argument is a Context; otherwise it returns null.
     */
    public void initThirdPlayer() {
        Components.getInstance().putComponents(AdVideoView.TAG, new Components.ComponentCallback() {
            @Override
            public <T> T newInstance(Object... ois) {
                if (ois != null && ois.length > 0) {
                    if (ois[0] instanceof Context) {
                        Context ctx = (Context) ois[0];
                        AdVideoView player = new AdVideoView(ctx);
                        return (T) player;
                    }
                }
                return null;
            }
        });
    }

    public int getChannelId() {
        return adChannel;
    }

    /**
     * Passed to the CSJ init. Location, wifi state and external write all follow
     * getIsCsjPermissionEnable, which returns true, while phone state and alist always return
     * false.
     */
    private TTCustomController ttCustomController = new TTCustomController() {
        @Override
        public boolean isCanUseLocation() {
            return getIsCsjPermissionEnable();
        }

        @Override
        public boolean isCanUseWifiState() {
            return getIsCsjPermissionEnable();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return getIsCsjPermissionEnable();
        }

        @Override
        public boolean alist() {
            return false;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }
    };

    public void destoryObj() {

    }

    /**
     * Posts to the main looper, so the CSJ init runs on the main thread whichever thread calls
     * this.
     */
    public void initTTAdManager(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> TTAdManagerHolder.getInstance().initAdChannel(context, AdConstants.CSJ_APP_ID,ttCustomController));
    }


    public void initGdtAdManager(Context context) {
        GDTAdManager.getInstance().initGdt(context,AdConstants.GDT_APP_ID);
    }

    private boolean getIsCsjPermissionEnable(){
        return true;
    }


}
