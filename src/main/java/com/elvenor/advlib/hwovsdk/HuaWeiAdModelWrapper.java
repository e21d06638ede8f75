/*
 * Adapts one raw ad object from the Huawei ad SDK to the library's IHuaWeiModelWrapper interface:
 * an INativeAd covers the feed, native and splash cases, and an IRewardAd covers reward video.
 * Most getters test the runtime type of the held model and return a default such as "", 0 or null
 * for any other type. Several getters read the SDK's internal fields by reflection and swallow any
 * failure. For display, bindView wraps the caller's view in a PPSNativeView and forwards clicks
 * and impressions, and setSmartVideoListener then registers the ad on that wrapper.
 * showRewardVideo plays a reward ad and maps its status callbacks to the library's listener, while
 * several interface methods have empty bodies or return fixed values.
 */
package com.elvenor.advlib.hwovsdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.IAd;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.elvenor.advlib.core.IDspAppInfoWrapper;
import com.elvenor.advlib.core.IHuaWeiModelWrapper;
import com.elvenor.advlib.util.Utils;
import com.elvenor.advlib.util.reflect.Reflect;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HuaWeiAdModelWrapper implements IHuaWeiModelWrapper {

    /**
     * Holds the object exactly as the caller passed it, with no type check at construction, so
     * every method checks it with instanceof and falls back to a default for other types,
     * including null.
     */
    private Object mAdModel;
    /**
     * Fixed logo address that getAdLogoUrl returns for every wrapped ad, whatever its type.
     */
    public static final String AD_LOGO_URL = "http://cdn.adlib.example/nsdk/res/imgstatic/ad_huawei_logo.png";

    public HuaWeiAdModelWrapper(Object adModel) {
        mAdModel = adModel;
    }

    /**
     * True only for the two SDK ad interfaces this wrapper reads, and null gives false because
     * instanceof is false for null. The catch turns any Throwable raised while evaluating the
     * checks, such as a class-loading error, into false.
     */
    public static boolean canHandleAd(Object adModel) {
        try {
            return adModel instanceof INativeAd || adModel instanceof IRewardAd;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public Object getAdModel() {
        return mAdModel;
    }

    @Override
    public boolean canHandleAd() {
        return canHandleAd(mAdModel);
    }

    /**
     * isFeed, isNative and isSplash all use the same INativeAd test, so a single native ad answers
     * true to all three.
     */
    @Override
    public boolean isFeed() {
        return mAdModel instanceof INativeAd;
    }

    @Override
    public boolean isRewardVideo() {
        return mAdModel instanceof IRewardAd;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public boolean isNative() {
        return mAdModel instanceof INativeAd;
    }

    @Override
    public boolean isSplash() {
        return mAdModel instanceof INativeAd;
    }

    /**
     * Reads the string tag hwPriceTag from the native ad's extras and multiplies it by 100, so
     * "15" gives 1500. A missing tag, null extras, a non-numeric or non-String value, or a reward
     * ad all end in the catch or fall through, and each of these gives 0.
     */
    @Override
    public int getPrice() {

        try {
            if (mAdModel instanceof INativeAd) {
                Map<String, Object> extra = ((INativeAd) mAdModel).getExt();
                String hwPriceTag = (String) extra.get("hwPriceTag");
                return 100 * Integer.parseInt(hwPriceTag);
            }
        } catch (Throwable ignored) {

        }
        return 0;
    }

    @Override
    public String getTitle() {
        if (mAdModel instanceof INativeAd) {
            return ((INativeAd) mAdModel).getTitle();
        }
        return "";
    }

    /**
     * Uses the native ad's own description first. When that is null or empty, and always for
     * non-native models that start from "", it reads appDesc from the SDK's internal record by
     * reflection and URL-decodes it as UTF-8. If the lookup or the decoding throws, the value from
     * the first step is kept, and that value may be null.
     */
    @Override
    public String getDes() {
        String desc = "";
        try {
            if (mAdModel instanceof INativeAd)
                desc = ((INativeAd) mAdModel).getDescription();
            if (TextUtils.isEmpty(desc)) {
                // Fall back to the app description held in the SDK's internal ad record
                desc = URLDecoder.decode((String) Reflect.on(mAdModel).field("Code").field("metaDataObj")
                        .field("apkInfo").get("appDesc"), "utf-8");
            }
        } catch (Throwable ignored) {

        }
        return desc;
    }

    @NonNull
    @Override
    public List<String> getImageList() {
        // Always returns a new, non-null list, in the SDK's order. The list is empty for reward
        // ads or when the SDK gives no image infos.
        List<String> imageList = new ArrayList<>();
        if (mAdModel instanceof INativeAd) {

            List<ImageInfo> tmpList = ((INativeAd) mAdModel).getImageInfos();
            if (tmpList != null) {
                for (ImageInfo item : tmpList) {
                    imageList.add(item.getUrl());
                }
            }
        }
        return imageList;
    }

    /**
     * Maps SDK creative types to the library's material codes. Types 3 and 103 give 2, 6 and 106
     * give 4, 7 and 107 give 1, and 8 gives 3. Any other native type gives 0 and every reward ad
     * gives 12, so creative type 106, for example, yields 4.
     */
    @Override
    public int convertMaterialType() {
        int materialType = 0;
        if (mAdModel instanceof INativeAd) {
            int adType = ((INativeAd) mAdModel).getCreativeType();
            switch (adType) {
                case 3:
                case 103: {
                    materialType = 2;
                    break;
                }
                case 6:
                case 106: {
                    materialType = 4;
                    break;
                }
                case 7:
                case 107: {
                    materialType = 1;
                    break;
                }
                case 8: {
                    materialType = 3;
                    break;
                }
                default:
                    break;
            }
        } else if (mAdModel instanceof IRewardAd) {
            materialType = 12;
        }
        return materialType;
    }

    @Override
    public String getDspRequestID() {
        return "";
    }

    /**
     * A native ad gets an ID built from its content: the MD5 of title, description and image URLs
     * joined by ";". Title "A", description "B" and images u1 and u2 hash "ABu1;u2", so the same
     * creative loaded twice gets the same ID, and a null title or description is joined as "null".
     * Other non-null models use their hashCode, and a null model gives "".
     */
    @Override
    public String generateAdID() {
        String adid = "";
        if (mAdModel instanceof INativeAd) {
            INativeAd nativeAd = (INativeAd) mAdModel;
            String id = nativeAd.getTitle() + nativeAd.getDescription() + TextUtils.join(";", getImageList());
            byte[] idBytes = id.getBytes();
            adid = Utils.byteMD5(idBytes, 0, idBytes.length);
        } else if (mAdModel != null) {
            adid = String.valueOf(mAdModel.hashCode());
        }
        return adid;
    }

    /**
     * Gives the size of the first image only. It returns null, not a zero pair, for reward ads or
     * when there are no images, so callers must null-check.
     */
    @Override
    public Pair<Integer, Integer> getPicSize() {
        if (mAdModel instanceof INativeAd) {
            INativeAd nativeAd = (INativeAd) mAdModel;
            List<ImageInfo> tmpList = nativeAd.getImageInfos();
            if (tmpList != null && !tmpList.isEmpty()) {
                return new Pair<>(tmpList.get(0).getWidth(), tmpList.get(0).getHeight());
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

    /**
     * Reads detailUrl through the internal field Code by reflection. A reflection failure gives
     * "", while a successful read can still return null.
     */
    @Override
    public String getLandPageUrl() {
        try {
            return (String) Reflect.on(mAdModel).field("Code").get("detailUrl");
        } catch (Throwable ignored) {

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
    public void setNotAllowSdkCountdown() {

    }

    /**
     * Requires an IRewardAd model, because the cast is unchecked and a native model throws
     * ClassCastException here. An invalid ad is reported through onVideoError and nothing is
     * shown; otherwise each SDK status callback goes to the matching library callback.
     */
    @Override
    public void showRewardVideo(Activity activity, RewardADInteractionListener listener) {
        IRewardAd huaweiAd = (IRewardAd) mAdModel;
        if (!huaweiAd.isValid()) {
            listener.onVideoError("error: huaweiAd is not valid");
        } else {
            IRewardAdStatusListener rewardAdStatusListener = new IRewardAdStatusListener() {
                @Override
                public void onAdShown() {
                    listener.onADShow();
                }

                @Override
                public void onAdClicked() {
                    listener.onADClick();
                }

                @Override
                public void onAdCompleted() {
                    listener.onVideoComplete();
                }

                @Override
                public void onAdClosed() {
                    listener.onADClose();
                }

                @Override
                public void onRewarded() {
                    listener.onRewardVerify();
                }

                @Override
                public void onAdError(int errorCode, int extra) {
                    // The second SDK value follows ErrorMsg, so values 3 and 7 give
                    // "errorCode:3,ErrorMsg:7".
                    listener.onVideoError("errorCode:" + errorCode + ",ErrorMsg:" + extra);
                }
            };

            // NoSuchMethodError is raised at call time when the linked SDK lacks the Activity
            // overload, so the overload is chosen at runtime and not at build time.
            try {
                huaweiAd.show(activity, rewardAdStatusListener);
            } catch (NoSuchMethodError e) {
                // Older SDK versions only offer the Context overload
                huaweiAd.show((Context) activity, rewardAdStatusListener);
            }
        }
    }

    @Override
    public void setRewardADInteractionListener(RewardADInteractionListener rewardADInteractionListener) {

    }

    /**
     * Returns null with no callback when the listener is null. For a valid, unexpired native ad,
     * adView is moved inside a new PPSNativeView, so adView must not already have a parent, and
     * the caller should attach the returned wrapper. That wrapper is the PPSNativeView that
     * setSmartVideoListener later expects, and clicks and impressions report the raw model rather
     * than this wrapper. An invalid or expired native ad is reported through onAdFailed, and a
     * reward ad returns null without a callback.
     */
    @Override
    public ViewGroup bindView(@NonNull final ViewGroup adView, @Nullable final ADInteractionListener adInteractionListener) {
        if (adInteractionListener == null)
            return null;

        if (mAdModel instanceof INativeAd) {

            final INativeAd nativeAd = (INativeAd) mAdModel;
            if (nativeAd.isValid() && !nativeAd.isExpired()) {
                PPSNativeView nativeView = new PPSNativeView(adView.getContext());
                nativeView.addView(adView);
                nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
                    @Override
                    public void onClick(View view) {
                        adInteractionListener.onClicked(view, mAdModel);
                    }
                });
                nativeView.setOnNativeAdImpressionListener(new PPSNativeView.a() {
                    @Override
                    public void Code() {
                        adInteractionListener.onShow(mAdModel);
                    }
                });
                return nativeView;
            } else if (adInteractionListener != null) {
                adInteractionListener.onAdFailed("广告已过期");
            }
        }
        return null;
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup adContainer, @NonNull List<View> clickViews, @Nullable List<View> nonClickViews, ADInteractionListener listener) {

    }

    @Override
    public void setSplashInteractionListener(int adType, Context ctx, ViewGroup container, SplashInteractionListener listener) {

    }

    @Override
    public void showSplash(ViewGroup container) {

    }

    /**
     * Acts only when the model is native and nativeView is a PPSNativeView, such as the one
     * bindView returns; otherwise it does nothing. The banner view is the only clickable view.
     * With autoPlayMute, a new NativeVideoView is added to videoContainer, which must then be
     * non-null, and is registered with the ad.
     */
    @Override
    public void setSmartVideoListener(ViewGroup adBannerView, ViewGroup nativeView, ViewGroup videoContainer, boolean autoPlayMute) {
        if (isNative() && nativeView instanceof PPSNativeView) {
            INativeAd nativeAd = (INativeAd) mAdModel;
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adBannerView);
            if (autoPlayMute) {
                NativeVideoView nativeVideoView = new NativeVideoView(adBannerView.getContext());
                videoContainer.addView(nativeVideoView);
                ((PPSNativeView) nativeView).register(nativeAd, clickableViews, nativeVideoView);
            } else {
                ((PPSNativeView) nativeView).register(nativeAd, clickableViews);
            }
        }
    }

    @Override
    public int getPutType() {
        // Delegates to a shared helper and passes this wrapper itself.
        return Utils.getPutType(this);
    }

    /**
     * Reads the download URL by reflection from the same internal apkInfo record that getDes uses.
     * It gives "" if any field is missing, though a successful read may return null.
     */
    @Override
    public String getDownloadUrl() {
        String url = "";
        try {
            url = (String) Reflect.on(mAdModel).field("Code").field("metaDataObj").field("apkInfo").get("url");
        } catch (Throwable ignored) {

        }
        return url;
    }

    /**
     * Goes through the IAd interface, so native and reward ads both qualify. A null app info
     * throws inside the try and leaves "".
     */
    @Override
    public String getAppIconUrl() {
        String iconUrl = "";

        try {
            if (mAdModel instanceof IAd) {
                IAd iAd = (IAd) mAdModel;
                iconUrl = iAd.getAppInfo().getIconUrl();
            }
        } catch (Throwable ignored) {
        }
        return iconUrl;
    }

    /**
     * Same pattern as getAppIconUrl, returning the app name or "" on any failure.
     */
    @Override
    public String getAppName() {
        String iconUrl = "";

        try {
            if (mAdModel instanceof IAd) {
                IAd iAd = (IAd) mAdModel;
                iconUrl = iAd.getAppInfo().getAppName();
            }
        } catch (Throwable ignored) {
        }
        return iconUrl;
    }

    /**
     * Same pattern again for the package name, so a missing app info gives "".
     */
    @Override
    public String getAppPackageName() {
        String appPackageName = "";

        try {
            if (mAdModel instanceof IAd) {
                IAd iAd = (IAd) mAdModel;
                appPackageName = iAd.getAppInfo().getPackageName();
            }
        } catch (Throwable ignored) {
        }
        return appPackageName;
    }

    @Override
    public View getADView() {
        return null;
    }

    /**
     * Parses the internal metaData JSON string. It returns null when the string or its apkInfo
     * object is missing, because the exception skips the assignment, and "" when apkInfo lacks
     * developerName, because optString defaults to "".
     */
    @Override
    public String getAuthorName() {
        String authorName = null;
        try {
            String metaData = (String) Reflect.on(mAdModel).field("Code").get("metaData");
            JSONObject dataObJ = new JSONObject(metaData);
            JSONObject apkInfoObj = dataObJ.optJSONObject("apkInfo");
            authorName = apkInfoObj.optString("developerName");
        } catch (Throwable ignored) {

        }
        return authorName;
    }

    @Override
    public String getPublisher() {
        return null;
    }

    /**
     * Checks INativeAd rather than IAd as the getters above do, and returns the app's version code
     * string, or "" when there is no app info.
     */
    @Override
    public String getAppVersion() {
        if (mAdModel instanceof INativeAd) {
            INativeAd iAd = (INativeAd) mAdModel;
            AppInfo appInfo = iAd.getAppInfo();
            if (appInfo != null) {
                return appInfo.getVersionCode();
            }
        }
            return "";
    }

    @Override
    public void bindDownloadListener(@NonNull IDspAppInfoWrapper.AppDownloadListener downloadListener) {

    }

    @Override
    public String getDeepLink() {
        return "";
    }

    @Override
    public String getMarketLink() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public void handleClick(ViewGroup bannerView) {

    }

    @Override
    public void destroyActivity() {

    }
}
