/*
 * Collects bidding tokens from the CSJ SDK and turns a CSJ bidding response into loaded ad
 * results. getCSJRequestToken filters the config down to enabled slots with getCSJBiddingItemList.
 * It then asks getCSJToken for one token per slot in parallel on a shared executor, and waits at
 * most the config timeout before returning whatever tokens have arrived. getCSJToken reports the
 * request and then builds a VfSlot whose sizes and native type depend on the request's ad type.
 * csjAdmGetModel loads an ad from a bidding response and wraps each returned model in a
 * CSJBiddingResult.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.csj;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.elvenor.advlib.__remote__.core.proto.request.CSJToken;
import com.elvenor.advlib.__remote__.core.proto.response.CSJBiddingResponse;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ITouTiaoAdRequest;
import com.elvenor.advlib.trdparty.unionset.common.AbstractAdRequest;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.biddingconfig.CSJBiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.biddingconfig.CSJBiddingItem;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CSJBiddingHelper {
    /**
     * Linear search that returns the first item whose own slot id equals slotId; it returns null
     * when the config is null, its list is null or empty, or nothing matches, and it ignores the
     * on/off flag.
     */
    @Nullable
    public static CSJBiddingItem getCSJBiddingItem(CSJBiddingConfig config, String slotId) {
        if (config != null) {
            List<CSJBiddingItem> itemList = config.getBiddingList();
            if (itemList != null && !itemList.isEmpty()) {
                for (CSJBiddingItem item : itemList) {
                    if (item.getSlotid().equals(slotId)) {
                        return item;
                    }

                }
            }
        }
        return null;
    }

    @Nullable
    public static ArrayList<CSJToken> getCSJRequestToken(final String searchId, final AdRequestParam adRequestParam, CSJBiddingConfig biddingConfig) {
        // Returns null rather than an empty list when the "csjs" DSP switch is off for this slot
        // or the SDK is not supported, so callers must treat null and empty differently.
        if (!BiddingConfig.getInstance().isDspOpen(adRequestParam.getAdslotID(), "csjs") || !DspReflectSupportUtils.isSupportCSJS()) {
            return null;
        }
        //bidding的dsp slotId对象
        List<CSJBiddingItem> itemList = getCSJBiddingItemList(biddingConfig);
        final ArrayList<CSJToken> tokens = new ArrayList<>();
        if (!itemList.isEmpty()) {
            // One count per enabled slot. Each task counts down whether or not it got a token, so
            // the latch reaches zero once every task has finished.
            final CountDownLatch latch = new CountDownLatch(itemList.size());
            for (final CSJBiddingItem biddingItem : itemList) {
                AbstractAdRequest.service.execute(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        String bidding = getCSJToken(searchId, biddingItem, adRequestParam);
                        if (!TextUtils.isEmpty(bidding)) {
                            CSJToken token = new CSJToken(biddingItem.getSlotid(), bidding);
                            // tokens are collected from several worker threads
                            synchronized (tokens) {
                                tokens.add(token);
                            }
                        }
                        // getCSJToken catches every Throwable, so an SDK failure still reaches
                        // this countDown instead of leaving the waiter blocked until the timeout.
                        latch.countDown();
                    }
                });
            }

            if (biddingConfig != null) {
                try {
                    // Waits at most getTimeout() milliseconds and then returns whatever is
                    // collected. For example, with three slots, a 200 ms timeout and one SDK call
                    // taking 300 ms, the result holds two tokens. An interrupt is printed and also
                    // ends the wait early.
                    latch.await(biddingConfig.getTimeout(), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The copy is taken under the same lock the workers use, so a task finishing after the
        // timeout cannot modify the list mid-copy, and its late token never appears in the
        // returned snapshot.
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    /**
     * Never returns null. It keeps only items with isOn == 1 and a non-empty slot id, and a null
     * config or list gives an empty list.
     */
    @NonNull
    public static List<CSJBiddingItem> getCSJBiddingItemList(CSJBiddingConfig biddingConfig) {
        List<CSJBiddingItem> biddingItems = new ArrayList<>();
        if (biddingConfig != null) {
            List<CSJBiddingItem> biddingList = biddingConfig.getBiddingList();
            if (biddingList != null && !biddingList.isEmpty()) {
                for (CSJBiddingItem item : biddingList) {
                    if (item.isOn == 1 && !TextUtils.isEmpty(item.getSlotid())) {
                        biddingItems.add(item);
                    }
                }
            }
        }
        return biddingItems;
    }

    /**
     * Returns the SDK bidding token, or null if anything in building or requesting it throws.
     * Sizes start at 640x320 and are replaced by the caller's expected width or height only when
     * that value is positive.
     */
    public static String getCSJToken(final String searchId, final CSJBiddingItem biddingItem, final AdRequestParam param) {
        String bidding = null;
        try {
            //上报请求日志
            reportRequest(searchId, biddingItem.getSlotid(), param);
            VfSlot.Builder build = new VfSlot.Builder();
            int expectedPicWidth = 640;
            int expectedPicHeight = 320;
            int nativeAdType = 1;
            boolean isExpressAd = false;
            if (param.getExpectedPicWidth() > 0) {
                expectedPicWidth = param.getExpectedPicWidth();
            }
            if (param.getExpectedPicHeight() > 0) {
                expectedPicHeight = param.getExpectedPicHeight();
            }
            build.setCodeId(biddingItem.getSlotid()) // 广告代码位ID
                    .setSupportDeepLink(true) // 是否支持deeplink
                    .setAdCount(biddingItem.getAdCount()) // 展示广告的数量
                    .setOrientation(1);

            // Per ad type the slot is adjusted. Type 2 forces 300x450 and type 6 forces 1080x1920,
            // both ignoring the caller's sizes and marking the slot as express. Type 7 uses the
            // caller's positive sizes or else 1080x1920, so a 0x0 request becomes 1080x1920 rather
            // than 640x320.
            switch (param.getAdType()) {
                case 2: {
                    nativeAdType = 2;
                    expectedPicWidth = 300;
                    expectedPicHeight = 450;
                    isExpressAd = true;
                    break;
                }
                case 3: {
                    nativeAdType = 5;
                    break;
                }
                case 4: {
                    nativeAdType = 7;
                    isExpressAd = true;
                    // Uses the sizes as they stand at this point: a request with no expected size
                    // gives a 640x320 express view.
                    build.setExpressViewAcceptedSize(expectedPicWidth, expectedPicHeight);
                    Bundle bundle = param.getExtraBundle();
                    if (bundle != null) {
                        String mediaExtra = bundle.getString("media_extra");
                        build.setMediaExtra(mediaExtra);
                        int rewardAmount = bundle.getInt("award_count", 0);
                        String userId = bundle.getString("qk_user_id", "");
                        build.setUserID(userId);
                    }
                    break;
                }
                case 6: {
                    nativeAdType = 3;
                    expectedPicWidth = 1080;
                    expectedPicHeight = 1920;
                    isExpressAd = true;
                    break;
                }
                case 7: {
                    nativeAdType = 8;
                    if (param.getExpectedPicWidth() > 0) {
                        expectedPicWidth = param.getExpectedPicWidth();
                    } else {
                        expectedPicWidth = 1080;
                    }

                    if (param.getExpectedPicHeight() > 0) {
                        expectedPicHeight = param.getExpectedPicHeight();
                    } else {
                        expectedPicHeight = 1920;
                    }

                    break;
                }
                default: {
                    nativeAdType = 1;
                    // Only this default branch passes the native type into the builder; the other
                    // types hand it to the SDK solely through the getBiddingToken argument.
                    build.setNativeAdType(nativeAdType);
                    break;
                }

            }

            build.setImageAcceptedSize(expectedPicWidth, expectedPicHeight);

            bidding = TTVfSdk.getVfManager().getBiddingToken(build.build(), isExpressAd, nativeAdType);
        } catch (Throwable ignored) {
        }
        return bidding;
    }

    /**
     * Logs under "dsp_reqid" with both the host slot id and the CSJ slot id, so one search can be
     * traced across several DSP slots.
     */
    private static void reportRequest(String searchId, String dspSlotId, AdRequestParam adRequestParam) {
        DspReporter.ReportBuilder builder = DspReporter.build()
                .setSearchid(searchId)
                .setSlotid(adRequestParam.getAdslotID())
                .setAdsrc("CSJS")
                .setSdkAdType(adRequestParam.getAdType())
                .setDspSlotid(dspSlotId)
                .setCommonExtraMap(adRequestParam.getExtraBundle());
        DspReporter.reportRequest("dsp_reqid", builder);
    }

    /**
     * Wraps the loader's callbacks: errors pass through unchanged. A List result becomes one
     * CSJBiddingResult per non-null element, all sharing the same response, while any other model
     * is wrapped as a single result. An empty list, or one holding only nulls, is turned into
     * onError(-1).
     */
    public static void csjAdmGetModel(Context context, AdRequestParam param, @NonNull final CSJBiddingResponse csjBiddingResponse, @NonNull final ITouTiaoAdRequest.AdLoadListener adLoadListener) {
        CSJBiddingRequest csjBiddingRequest = new CSJBiddingRequest(context);
        csjBiddingRequest.loadAbsAd(param, csjBiddingResponse, new ITouTiaoAdRequest.AdLoadListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                adLoadListener.onError(errCode, errMsg);
            }

            @Override
            public void onAdLoad(Object adModel) {
                List<CSJBiddingResult> biddingResults = new ArrayList<>();
                if (adModel instanceof List) {
                    List list = (List) adModel;
                    for (Object o : list) {
                        if (o != null) {
                            final CSJBiddingResult biddingResult = new CSJBiddingResult(csjBiddingResponse);
                            biddingResult.setAdModel(o);
                            biddingResults.add(biddingResult);
                        }
                    }
                } else {
                    final CSJBiddingResult biddingResult = new CSJBiddingResult(csjBiddingResponse);
                    biddingResult.setAdModel(adModel);
                    biddingResults.add(biddingResult);
                }

                if (biddingResults.isEmpty()) {
                    adLoadListener.onError(-1, "返回错误");
                } else {
                    adLoadListener.onAdLoad(biddingResults);
                }
            }
        });
    }
}
