/*
 * Wraps a single Huawei ads object, either a NativeAd or a RewardAd, behind the library's common
 * ad-model interface, and answers each getter by checking that object's type. Most fields come
 * from the NativeAd's public getters. The landing page, download URL, fallback description and
 * developer name are read by reflection through the ad's "Code" field, and a failed read is
 * swallowed into an empty or null result. For display, bindView wraps the caller's layout in a
 * NativeView and forwards clicks and impressions. setSmartVideoListener only acts on that returned
 * NativeView, so bindView must run first.
 */
package com.elvenor.advlib.hwnvsdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.elvenor.advlib.core.IDspAppInfoWrapper;
import com.elvenor.advlib.core.IHuaWeiModelWrapper;
import com.elvenor.advlib.util.Utils;
import com.elvenor.advlib.util.reflect.Reflect;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HuaWeiNVAdModelWrapper implements IHuaWeiModelWrapper {
    /**
     * Fixed logo address returned by getAdLogoUrl for every ad, whatever its type.
     */
    public static final String AD_LOGO_URL = "http://cdn.adsdk.example/nsdk/res/imgstatic/ad_huawei_logo.png";
    /**
     * The wrapped SDK object; every method branches on whether it is a NativeAd or a RewardAd, and
     * any other type gets the default results.
     */
    private Object mAdModel;

    public HuaWeiNVAdModelWrapper(Object adModel) {
        mAdModel = adModel;
    }

    /**
     * Static type check used to pick this wrapper for a raw ad object; unlike the instance
     * canHandleAd, it does look at the object.
     */
    public static boolean canHandleAd(Object adModel) {
        try {
            return adModel instanceof NativeAd || adModel instanceof RewardAd;
        } catch (Throwable th) {
        }
        return false;
    }

    @Override
    public Object getAdModel() {
        return mAdModel;
    }

    @Override
    public boolean canHandleAd() {
        return false;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public boolean isFeed() {
        return mAdModel instanceof NativeAd;
    }

    @Override
    public boolean isRewardVideo() {
        return mAdModel instanceof RewardAd;
    }

    @Override
    public boolean isNative() {
        return mAdModel instanceof NativeAd;
    }

    @Override
    public boolean isSplash() {
        // Splash ads are loaded as native ads by HuaWeiNVAdRequest, so a NativeAd answers true
        // here as well as to isFeed and isNative.
        return mAdModel instanceof NativeAd;
    }

    @Override
    public int getPrice() {
        try {
            // Reads the "hwPriceTag" entry of the ad's ext map and multiplies it by 100, so "12"
            // gives 1200. A missing key, null ext map or non-numeric text throws, is caught, and
            // yields 0.
            if (mAdModel instanceof NativeAd)
                return Integer.parseInt(((NativeAd) mAdModel).getExt().get("hwPriceTag")) * 100;
        } catch (Throwable th) {
        }
        return 0;
    }

    @Override
    public String getTitle() {
        return mAdModel instanceof NativeAd ? ((NativeAd) mAdModel).getTitle() : "";
    }

    @Override
    public String getDes() {
        String desc = "";
        try {
            desc = mAdModel instanceof NativeAd ? ((NativeAd) mAdModel).getDescription() : "";
            if (TextUtils.isEmpty(desc)) {
                // When the public description is empty, the app description is read by reflection
                // and URL-decoded as UTF-8, so "a%20b" becomes "a b". If that path fails, the
                // empty description is returned.
                return URLDecoder.decode((String) Reflect.on(mAdModel).field("Code").field("metaDataObj").field("apkInfo").get("appDesc"), "utf-8");
            }
        } catch (Throwable th) {
        }
        return desc;
    }

    @NonNull
    @Override
    public List<String> getImageList() {
        // Collects the URI strings of the NativeAd's images in SDK order; for any other model the
        // list is empty, never null.
        ArrayList imageLists = new ArrayList();
        if (mAdModel instanceof NativeAd) {
            Iterator<Image> it = ((NativeAd) mAdModel).getImages().iterator();
            while (it.hasNext()) {
                imageLists.add(it.next().getUri().toString());
            }
        }
        return imageLists;
    }

    @Override
    public int convertMaterialType() {
        if (mAdModel instanceof NativeAd) {
            int creativeType = ((NativeAd) mAdModel).getCreativeType();
            // Maps the SDK creative type onto the library's material codes: 3 or 103 gives 2, 6 or
            // 106 gives 4, 7 or 107 gives 1, and 8 gives 3. Any other native type gives 0, a
            // RewardAd gives 12, and anything else gives 0.
            if (creativeType != 3 && creativeType != 103) {
                if (creativeType != 6 && creativeType != 106) {
                    if (creativeType == 7 || creativeType == 107) {
                        return 1;
                    }
                    return creativeType != 8 ? 0 : 3;
                }
                return 4;
            }
            return 2;
        } else if (mAdModel instanceof RewardAd)
            return 12;
        return 0;
    }

    @Override
    public String getDspRequestID() {
        return "";
    }

    @Override
    public String generateAdID() {
        String title = "";
        if(mAdModel instanceof NativeAd){
            NativeAd nativeAd = (NativeAd) mAdModel;
            ArrayList<String> images = new ArrayList<>();
            Iterator<Image> it = nativeAd.getImages().iterator();
            while (it.hasNext()) {
                images.add(it.next().getUri().toString());
            }

            // Builds the ID from title, description and image URIs joined with ";". For example
            // "T", "D" and [u1, u2] give "TDu1;u2", which is MD5-hashed. The same content
            // therefore yields the same ID across separate ad objects.
            title = nativeAd.getTitle()+nativeAd.getDescription()+ TextUtils.join(";", images);

            // getBytes uses the platform default charset, so the hash depends on that encoding for
            // non-ASCII text.
            byte[] titleBytes = title.getBytes();
            return Utils.byteMD5(titleBytes, 0, titleBytes.length);
        }else if(mAdModel != null){
            // A non-native model has no content to hash, so its identity hash code is used and
            // stays stable only for that object.
            return String.valueOf(mAdModel.hashCode());
        }else {
            return "";
        }
}

    /**
     * 获取移动广告的图片宽高
     *
     */
    @Override
    public Pair<Integer, Integer> getPicSize() {
        if (mAdModel instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) mAdModel;
            List<Image> images = nativeAd.getImages();
            if (images != null && !images.isEmpty()) {
                // Uses only the first image's dimensions. It returns null, not a pair, when there
                // are no images or the model is not native.
                return new Pair<>(images.get(0).getWidth(), images.get(0).getHeight());
            }
        }

        return null;
    }

    @Override
    public int getInteractionType() {
        return 1;
    }

    @Override
    public String getAdLogoUrl() {
        return AD_LOGO_URL;
    }

    @Override
    public int getEcpmLevel() {
        return 0;
    }

    @Override
    public String getLandPageUrl() {
        try {
            // Reflective read of "detailUrl" under the ad's "Code" field. Any missing field or
            // wrong type is caught and gives "".
            return (String) Reflect.on(mAdModel).field("Code").get("detailUrl");
        } catch (Throwable th) {
        }
        return "";
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public String getVideoCoverImage() {
        return null;
    }

    @Override
    public void destroyActivity() {
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public String getAppIconUrl() {
        String uri = "";
        try {
            if (mAdModel instanceof NativeAd) {
                // A null icon makes getIcon().getUri() throw, which is caught and leaves the empty
                // string.
                uri = ((NativeAd) mAdModel).getIcon().getUri().toString();
            }
        } catch (Throwable th) {
        }
        return uri;
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getAppPackageName() {
        return "";
    }

    @Override
    public View getADView() {
        return null;
    }

    @Override
    public String getPublisher() {
        try {
            // Parses the reflected "metaData" string as JSON and takes apkInfo.developerName. A
            // missing apkInfo makes optJSONObject return null and the call throw, which gives
            // null, while a missing developerName gives "". getAuthorName applies the same logic.
            JSONObject code = new JSONObject((String) Reflect.on(mAdModel).field("Code").get("metaData"));
            return code.optJSONObject("apkInfo").optString("developerName");
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getDeepLink() {
        return "";
    }

    @Override
    public void handleClick(ViewGroup view) {
    }

    @Override
    public void setNotAllowSdkCountdown() {
    }

    @Override
    public void showRewardVideo(final Activity activity, final RewardADInteractionListener listener) {
        // Nothing is shown, and no callback fires, when the listener is null, the model is not a
        // RewardAd, or the ad has not finished loading.
        if (listener != null && (mAdModel instanceof RewardAd)) {
            final RewardAd rewardAd = (RewardAd) mAdModel;
            if (rewardAd.isLoaded()) {
                // Translates the SDK's status callbacks one to one onto the library listener, with
                // the failure code folded into the error text.
                rewardAd.show(activity, new RewardAdStatusListener() {
                    @Override // com.huawei.hms.ads.reward.RewardAdStatusListener
                    public void onRewardAdOpened() {
                        listener.onADShow();
                    }

                    @Override // com.huawei.hms.ads.reward.RewardAdStatusListener
                    public void onRewardAdFailedToShow(int errorCode) {
                        listener.onVideoError("errorCode:" + errorCode);
                    }

                    @Override // com.huawei.hms.ads.reward.RewardAdStatusListener
                    public void onRewardAdClosed() {
                        listener.onADClose();
                    }

                    @Override // com.huawei.hms.ads.reward.RewardAdStatusListener
                    public void onRewarded(Reward reward) {
                        listener.onRewardVerify();
                    }
                });
            }
        }
    }

    @Override
    public void setRewardADInteractionListener(RewardADInteractionListener listener) {
    }

    @Override
    public ViewGroup bindView(@NonNull ViewGroup view, final ADInteractionListener listener) {
        // Returns null, with nothing bound, unless a listener is given and the model is a
        // NativeAd.
        if (listener == null || !(mAdModel instanceof NativeAd)) {
            return null;
        }
        final NativeAd nativeAd = (NativeAd) mAdModel;
        NativeView nativeView = new NativeView(view.getContext());
        // The caller's layout becomes a child of a new NativeView, so it must not already have a
        // parent. The caller must put the returned wrapper on screen in its place.
        nativeView.addView(view);
        nativeView.setNativeAd(nativeAd);
        // Click and impression events are reported with the wrapped model rather than the SDK
        // view, so listeners can match them to this ad.
        nativeView.setOnNativeAdClickListener(new PPSNativeView.a() {
            @Override // com.huawei.openalliance.ad.views.PPSNativeView.a
            public void Code(View view) {
                listener.onClicked(view, mAdModel);
            }
        });
        nativeView.setOnNativeAdImpressionListener(new PPSNativeView.b() {
            @Override // com.huawei.openalliance.ad.views.PPSNativeView.b
            public void Code() {
                listener.onShow(mAdModel);
            }
        });
        return nativeView;
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup view, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, ADInteractionListener listener) {
    }

    @Override
    public void setSplashInteractionListener(int mAdType, Context mContext, ViewGroup container, SplashInteractionListener listener) {
    }

    @Override
    public void showSplash(ViewGroup container) {
    }

    @Override
    public void setSmartVideoListener(ViewGroup adBannerView, ViewGroup nativeView, ViewGroup videoView, boolean isRegisterVideo) {
        // Acts only for native ads with video registration enabled, and only when nativeView is
        // the NativeView returned by bindView.
        if (isNative() && (nativeView instanceof NativeView) && isRegisterVideo) {
            MediaView mediaView = new MediaView(adBannerView.getContext());
            // The MediaView goes into the caller's video container, and is then registered on the
            // NativeView so the SDK renders media into it.
            videoView.addView(mediaView);
            ((NativeView) nativeView).setMediaView(mediaView);
        }
    }

    @Override
    public int getPutType() {
        return Utils.getPutType(this);
    }

    @Override
    public String getDownloadUrl() {
        String downloadurl = "";
        try {
            // Reflective read of the apkInfo "url" under the ad's "Code" field, which gives "" if
            // any step fails.
            downloadurl = (String) Reflect.on(mAdModel).field("Code").field("metaDataObj").field("apkInfo").get("url");
        } catch (Throwable th) {
        }
        return downloadurl;
    }

    @Override
    public String getAuthorName() {
        try {
            JSONObject code = new JSONObject((String) Reflect.on(mAdModel).field("Code").get("metaData"));
            return code.optJSONObject("apkInfo").optString("developerName");
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public void bindDownloadListener(@NonNull IDspAppInfoWrapper.AppDownloadListener listener) {
    }

    @Override
    public String getMarketLink() {
        return null;
    }
}
