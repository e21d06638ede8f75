/*
 * Adapts an ad object returned by a third-party SDK to IDspAppInfoWrapper, so shared logic can
 * read its text, images, links and type the same way for every source. Only FnFlowData models
 * yield content. Each content getter reflectively pulls the same creative JSONObject out of the
 * model's views field and reads one key from it. It returns "" or 0 when the model is another type
 * or any step throws. Reward ads are only recognised by isRewardVideo. generateAdID hashes the
 * creative content, so flow ads with the same title, description and images get the same ID.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.fnmobi;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.reward.FnRewardAd;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.StringUtils;
import com.elvenor.advlib.core.IDspAppInfoWrapper;
import com.elvenor.advlib.util.Utils;
import com.elvenor.advlib.util.reflect.Reflect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类用于封装dsp广告，用于使用一套逻辑处理不同的sdk返回的广告
 */
public class FuNengAdModelWrapper implements IDspAppInfoWrapper {
    public static final String AD_LOGO_URL = "";
    /**
     * The wrapped SDK object, which may be FnFlowData, FnRewardAd, another type or null; every
     * getter branches on its runtime type, so the field is read but never replaced.
     */
    private Object mAdModel;

    public FuNengAdModelWrapper(Object mAdModel) {
        this.mAdModel = mAdModel;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public boolean isNative() {
        // Only flow data counts as native; a reward ad or a null model gives false.
        return mAdModel instanceof FnFlowData;
    }

    @Override
    public boolean isSplash() {
        return false;
    }

    public boolean isRewardVideo() {
        return mAdModel instanceof FnRewardAd;
    }

    @Override
    public int getPrice() {
        try {
            if (mAdModel instanceof FnFlowData) {
            }

        } catch (Throwable e) {
        }
        return 0;
    }

    @Override
    public int getEcpmLevel() {
        return 0;
    }

    @Override
    public String getTitle() {
        if (mAdModel instanceof FnFlowData) {
            try {
                // The reflective chain goes through views and then the members as named; a missing
                // member, a non-JSONObject value or a null creative throws, which is caught below
                // so the method falls through to "". optString gives "" when title is absent.
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                return creative.optString("title");
            } catch (Throwable e) {
            }
        }
        return "";
    }

    @Override
    public String getDes() {
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                // Same path as getTitle, reading the description key instead.
                return creative.optString("description");
            } catch (Throwable e) {
            }
        }
        return "";
    }

    @NonNull
    @Override
    public List<String> getImageList() {
        List<String> imageURLList = new ArrayList<>();
        if (mAdModel instanceof FnFlowData) {
            //画面集合
            try {
                // URLs are gathered in a local list and copied out only at the end, so an
                // exception partway through the array drops every URL read so far and the result
                // stays empty.
                List<String> imageList = new ArrayList<>();
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                JSONArray jsonArray = creative.optJSONArray("image");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not a JSONObject throws ClassCastException and ends
                        // the read. An entry with no url adds "". For example, image
                        // [{"url":"a"},{"url":"b"}] gives ["a","b"].
                        JSONObject imageObject = (JSONObject) jsonArray.get(i);
                        String imageUrl = imageObject.optString("url");
                        imageList.add(imageUrl);
                    }
                }
                imageURLList.addAll(imageList);
            } catch (Throwable e) {
            }
        }
        return imageURLList;
    }

    @Override
    public int convertMaterialType() {
        return 0;
    }

    @Override
    public String getDspRequestID() {
        return "";
    }

    @Override
    public String generateAdID() {
        if (mAdModel instanceof FnFlowData) {
            FnFlowData nativeAdData = (FnFlowData) mAdModel;
            // A second wrapper over the same model is built; its getters read the same creative,
            // so the result matches calling this instance's getters.
            IDspAppInfoWrapper gdtAppInfoWrapper = new FuNengAdModelWrapper(nativeAdData);
            // The ID text is title, then description, then splitList's rendering of the image
            // URLs. For example, title "Sale" and description "Now" start the string as "SaleNow".
            String adID = gdtAppInfoWrapper.getTitle() + gdtAppInfoWrapper.getDes() + StringUtils.splitList(gdtAppInfoWrapper.getImageList());
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // titles.
            byte[] adIDBytes = adID.getBytes();
            // The MD5 covers the whole byte array, so equal creative content gives an equal ID
            // across wrapper instances.
            adID = StringUtils.byteMD5(adIDBytes, 0, adIDBytes.length);
            return adID;
        }


        // Non-flow models fall back to the object's hashCode; a null model gives "".
        return mAdModel != null ? String.valueOf(mAdModel.hashCode()) : "";
    }

    @Override
    public Pair<Integer, Integer> getPicSize() {
        return null;
    }

    @Override
    public int getInteractionType() {
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                int interactionType = creative.optInt("interaction_type");
                // A creative interaction_type of 3 maps to 1. Every other value maps to 2,
                // including a missing key, because optInt gives 0. A result of 0 is kept for
                // non-flow models or a failed read.
                return interactionType == 3 ? 1 : 2;
            } catch (Throwable e) {
            }
        }
        return 0;
    }

    @Override
    public String getAdLogoUrl() {
        return AD_LOGO_URL;
    }

    @Override
    public String getLandPageUrl() {
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                // The landing URL sits one level deeper, under dynamic_creative; if that object is
                // absent, the resulting exception is caught and "" is returned.
                JSONObject dynamicCreative = creative.optJSONObject("dynamic_creative");
                return dynamicCreative.optString("target_url");
            } catch (Throwable e) {
            }
        }
        return "";
    }

    @Override
    public String getVideoUrl() {
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                // The video URL is nested under the creative's video object; a missing video
                // object ends in "".
                JSONObject video = creative.optJSONObject("video");
                return video.optString("video_url");
            } catch (Throwable e) {
            }
        }
        return "";
    }

    @Override
    public String getVideoCoverImage() {
        return "";
    }

    @Override
    public String getAppIconUrl() {
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                // The icon URL is read straight from the creative object.
                return creative.optString("icon");
            } catch (Throwable e) {
            }
        }
        return "";
    }

    @Override
    public String getAppName() {
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject views = (JSONObject) Reflect.on(mAdModel).field("views").field("L").get("a");
                JSONObject creative = views.optJSONObject("creative");
                // The app name is taken from the creative's source key.
                return creative.optString("source");
            } catch (Throwable e) {
            }
        }
        return "";
    }

    @Override
    public String getAppPackageName() {
        String pkg = "";
        if (!APKUtils.checkIsValidPackageName(pkg)) {
            pkg = "";
        }
        return pkg;
    }

    @Override
    public String getDeepLink() {
        return "";
    }

    @Override
    public int getPutType() {
        return Utils.getPutType(this);
    }

    @Override
    public String getDownloadUrl() {
        return "";
    }

    @Override
    public String getAuthorName() {
        return "";
    }

    @Override
    public String getMarketLink() {
        return "";
    }

    @Override
    public void bindDownloadListener(@NonNull AppDownloadListener listener) {
        // do nothing
    }

    @Override
    public Object getAdModel() {
        return mAdModel;
    }

    /**
     * Calls onDestroy only for flow data; other model types are left alone, and any exception from
     * the SDK is swallowed.
     */
    public void destroyActivity() {
        try {
            if (mAdModel instanceof FnFlowData) {
                FnFlowData nativeADData = (FnFlowData) mAdModel;
                if (nativeADData != null) {
                    nativeADData.onDestroy();
                }
            }
        } catch (Throwable e) {
        }
    }


}
