/*
 * Holds the voucher center screen's state as pairs of LiveData. Each pair has a public trigger
 * that the screen sets and a derived stream built with Transformations.switchMap, which asks the
 * shared repository for data each time the trigger emits. Each trigger's value goes to one
 * repository call: initial data, user vouchers, the ciLiu data, adding a voucher, incite videos,
 * common ads or multi-ad objects. A fixed integer in that call separates streams that share a
 * repository method. The incite video streams also receive the add-voucher trigger, and a few
 * plain fields hold state with no request behind them.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.util.Pair;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.core.MultiAdObject;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.Event;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddVoucherBean;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterCiLiuData;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterUserDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterInitialData;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.repository.VoucherCenterRepository;

/**
 * Every derived field is a switchMap result, so only the LiveData returned for the newest trigger
 * value is observed. For example, setting kingKongLaHuoSlotId1 to "a" and then "b" detaches the
 * "a" request's LiveData, and only "b" results reach kingKongLaHuoAdsObject1. A repository call
 * runs only while the derived field has an active observer. A trigger set earlier is handled once
 * observation begins, using its latest value.
 */
public class VoucherCenterViewModel extends ViewModel {

    /**
     * Assigned only in the constructor. The switchMap functions read it when a trigger emits, not
     * when the fields are initialised, and each trigger here starts with no value, so the field is
     * already set by the first call.
     */
    private VoucherCenterRepository voucherCenterRepository;

    public MutableLiveData<Boolean> isFirstRequest = new MutableLiveData<>();
    /**
     * The cast to MutableLiveData works because switchMap builds a MediatorLiveData. A value set
     * on it directly reaches observers until the next repository emission replaces it. The Boolean
     * from isFirstRequest is passed unchanged to requestInitialData.
     */
    public MutableLiveData<Resource<VoucherCenterInitialData>> initialData = (MutableLiveData<Resource<VoucherCenterInitialData>>) Transformations
            .switchMap(isFirstRequest, new Function<Boolean, LiveData<Resource<VoucherCenterInitialData>>>() {
                @Override
                public LiveData<Resource<VoucherCenterInitialData>> apply(Boolean input) {
                    return voucherCenterRepository.requestInitialData(input);
                }
            });

    /**
     * Only the act of setting matters, because the Boolean is ignored. Posting true or false alike
     * starts a fresh requestVoucherData call and drops the previous one.
     */
    public MutableLiveData<Boolean> isNeedUpdateVoucher = new MutableLiveData<>();
    public MutableLiveData<Resource<VoucherCenterUserDTO.VoucherCenterUserData>> voucherUserBean = (MutableLiveData<Resource<VoucherCenterUserDTO.VoucherCenterUserData>>)
            Transformations.switchMap(isNeedUpdateVoucher, new Function<Boolean, LiveData<Resource<VoucherCenterUserDTO.VoucherCenterUserData>>>() {
                @Override
                public LiveData<Resource<VoucherCenterUserDTO.VoucherCenterUserData>> apply(Boolean input) {
                    return voucherCenterRepository.requestVoucherData();
                }
            });

    /**
     * The string set here goes as-is to requestCiLiuData. Setting the same id twice still issues a
     * second request, since LiveData emits on every set.
     */
    public MutableLiveData<String> ciLiuSlotId = new MutableLiveData<>();
    public MutableLiveData<Resource<VoucherCenterCiLiuData>> ciLiuData = (MutableLiveData<Resource<VoucherCenterCiLiuData>>) Transformations
            .switchMap(ciLiuSlotId, new Function<String, LiveData<Resource<VoucherCenterCiLiuData>>>() {
                @Override
                public LiveData<Resource<VoucherCenterCiLiuData>> apply(String input) {
                    return voucherCenterRepository.requestCiLiuData(input);
                }
            });

    /**
     * Serves both as the input to requestAddVoucher and as an argument to each requestInciteVideo
     * call below. A bean posted here, by the screen or by the repository, starts a new add-voucher
     * request.
     */
    public MutableLiveData<VoucherCenterAddVoucherBean> addTaskIdLiveData = new MutableLiveData<>();
    /**
     * Unlike initialData and the common ad streams, this result is wrapped in Event, as are the
     * video and multi-ad streams below.
     */
    public MutableLiveData<Event<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>> addVoucherData = (MutableLiveData<Event<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>>)
            Transformations.switchMap(addTaskIdLiveData, new Function<VoucherCenterAddVoucherBean, LiveData<Event<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>>>() {
                @Override
                public LiveData<Event<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>> apply(VoucherCenterAddVoucherBean input) {
                    return voucherCenterRepository.requestAddVoucher(input);
                }
            });

    /**
     * The four kingKong video triggers and commonVideoSlotId each take a Pair of a String and a
     * Boolean, and both parts go straight to requestInciteVideo. Callers must set a non-null Pair,
     * since apply reads input.first directly.
     */
    public MutableLiveData<Pair<String, Boolean>> kingKongVideoSlotId1 = new MutableLiveData<>();
    public MutableLiveData<Event<Resource<MultiAdObject>>> kingKongVideoData1 = (MutableLiveData<Event<Resource<MultiAdObject>>>) Transformations
            .switchMap(kingKongVideoSlotId1, new Function<Pair<String, Boolean>, LiveData<Event<Resource<MultiAdObject>>>>() {
                @Override
                public LiveData<Event<Resource<MultiAdObject>>> apply(Pair<String, Boolean> input) {
                    // The leading integer is the only argument that differs among the five video
                    // streams: 1 here, 12, 13 and 14 for the other kingKong triggers, and 6 for
                    // commonVideoSlotId.
                    return voucherCenterRepository.requestInciteVideo(1, input.first, input.second, addTaskIdLiveData);
                }
            });

    public MutableLiveData<Pair<String, Boolean>> kingKongVideoSlotId2 = new MutableLiveData<>();
    public MutableLiveData<Event<Resource<MultiAdObject>>> kingKongVideoData2 = (MutableLiveData<Event<Resource<MultiAdObject>>>) Transformations
            .switchMap(kingKongVideoSlotId2, new Function<Pair<String, Boolean>, LiveData<Event<Resource<MultiAdObject>>>>() {
                @Override
                public LiveData<Event<Resource<MultiAdObject>>> apply(Pair<String, Boolean> input) {
                    return voucherCenterRepository.requestInciteVideo(12, input.first, input.second, addTaskIdLiveData);
                }
            });

    public MutableLiveData<Pair<String, Boolean>> kingKongVideoSlotId3 = new MutableLiveData<>();
    public MutableLiveData<Event<Resource<MultiAdObject>>> kingKongVideoData3 = (MutableLiveData<Event<Resource<MultiAdObject>>>) Transformations
            .switchMap(kingKongVideoSlotId3, new Function<Pair<String, Boolean>, LiveData<Event<Resource<MultiAdObject>>>>() {
                @Override
                public LiveData<Event<Resource<MultiAdObject>>> apply(Pair<String, Boolean> input) {
                    return voucherCenterRepository.requestInciteVideo(13, input.first, input.second, addTaskIdLiveData);
                }
            });

    public MutableLiveData<Pair<String, Boolean>> kingKongVideoSlotId4 = new MutableLiveData<>();
    public MutableLiveData<Event<Resource<MultiAdObject>>> kingKongVideoData4 = (MutableLiveData<Event<Resource<MultiAdObject>>>) Transformations
            .switchMap(kingKongVideoSlotId4, new Function<Pair<String, Boolean>, LiveData<Event<Resource<MultiAdObject>>>>() {
                @Override
                public LiveData<Event<Resource<MultiAdObject>>> apply(Pair<String, Boolean> input) {
                    return voucherCenterRepository.requestInciteVideo(14, input.first, input.second, addTaskIdLiveData);
                }
            });

    public MutableLiveData<Pair<String, Boolean>> commonVideoSlotId = new MutableLiveData<>();
    public MutableLiveData<Event<Resource<MultiAdObject>>> commonVideoData = (MutableLiveData<Event<Resource<MultiAdObject>>>) Transformations
            .switchMap(commonVideoSlotId, new Function<Pair<String, Boolean>, LiveData<Event<Resource<MultiAdObject>>>>() {
                @Override
                public LiveData<Event<Resource<MultiAdObject>>> apply(Pair<String, Boolean> input) {
                    return voucherCenterRepository.requestInciteVideo(6, input.first, input.second, addTaskIdLiveData);
                }
            });

    /**
     * The four kingKongLaHuo triggers and the commonLandPage, commonLaXin and commonLaHuo triggers
     * all call requestCommonAd. They differ only in the integer after the slot id: 2, 15, 16 and
     * 17 for the kingKongLaHuo triggers, then 10, 4 and 8.
     */
    public MutableLiveData<String> kingKongLaHuoSlotId1 = new MutableLiveData<>();
    public MutableLiveData<Resource<AdsObject>> kingKongLaHuoAdsObject1 = (MutableLiveData<Resource<AdsObject>>) Transformations
            .switchMap(kingKongLaHuoSlotId1, new Function<String, LiveData<Resource<AdsObject>>>() {
                @Override
                public LiveData<Resource<AdsObject>> apply(String input) {
                    return voucherCenterRepository.requestCommonAd(input, 2);
                }
            });

    public MutableLiveData<String> kingKongLaHuoSlotId2 = new MutableLiveData<>();
    public MutableLiveData<Resource<AdsObject>> kingKongLaHuoAdsObject2 = (MutableLiveData<Resource<AdsObject>>) Transformations
            .switchMap(kingKongLaHuoSlotId2, new Function<String, LiveData<Resource<AdsObject>>>() {
                @Override
                public LiveData<Resource<AdsObject>> apply(String input) {
                    return voucherCenterRepository.requestCommonAd(input, 15);
                }
            });

    public MutableLiveData<String> kingKongLaHuoSlotId3 = new MutableLiveData<>();
    public MutableLiveData<Resource<AdsObject>> kingKongLaHuoAdsObject3 = (MutableLiveData<Resource<AdsObject>>) Transformations
            .switchMap(kingKongLaHuoSlotId3, new Function<String, LiveData<Resource<AdsObject>>>() {
                @Override
                public LiveData<Resource<AdsObject>> apply(String input) {
                    return voucherCenterRepository.requestCommonAd(input, 16);
                }
            });

    public MutableLiveData<String> kingKongLaHuoSlotId4 = new MutableLiveData<>();
    public MutableLiveData<Resource<AdsObject>> kingKongLaHuoAdsObject4 = (MutableLiveData<Resource<AdsObject>>) Transformations
            .switchMap(kingKongLaHuoSlotId4, new Function<String, LiveData<Resource<AdsObject>>>() {
                @Override
                public LiveData<Resource<AdsObject>> apply(String input) {
                    return voucherCenterRepository.requestCommonAd(input, 17);
                }
            });

    /**
     * The two interaction streams call requestMultiAdObject with codes 11 and 7. Unlike the
     * requestCommonAd streams, they deliver MultiAdObject results wrapped in Event.
     */
    public MutableLiveData<String> commonInteractionSlotId = new MutableLiveData<>();
    public MutableLiveData<Event<Resource<MultiAdObject>>> commonInteractionData = (MutableLiveData<Event<Resource<MultiAdObject>>>) Transformations
            .switchMap(commonInteractionSlotId, new Function<String, LiveData<Event<Resource<MultiAdObject>>>>() {
                @Override
                public LiveData<Event<Resource<MultiAdObject>>> apply(String input) {
                    return voucherCenterRepository.requestMultiAdObject(input, 11);
                }
            });

    public MutableLiveData<String> commonVideoInteractionSlotId = new MutableLiveData<>();
    public MutableLiveData<Event<Resource<MultiAdObject>>> commonVideoInteractionData = (MutableLiveData<Event<Resource<MultiAdObject>>>) Transformations
            .switchMap(commonVideoInteractionSlotId, new Function<String, LiveData<Event<Resource<MultiAdObject>>>>() {
                @Override
                public LiveData<Event<Resource<MultiAdObject>>> apply(String input) {
                    return voucherCenterRepository.requestMultiAdObject(input, 7);
                }
            });

    /**
     * Not derived from any trigger, so it holds only what other code sets on it directly and has
     * no value until then.
     */
    public MutableLiveData<Event<Resource<MultiAdObject>>> commonVideoInteractionData2 = new MutableLiveData<>();

    public MutableLiveData<String> commonLandPageSlotId = new MutableLiveData<>();
    public MutableLiveData<Resource<AdsObject>> commonLandPageAdsObject = (MutableLiveData<Resource<AdsObject>>) Transformations
            .switchMap(commonLandPageSlotId, new Function<String, LiveData<Resource<AdsObject>>>() {
                @Override
                public LiveData<Resource<AdsObject>> apply(String input) {
                    return voucherCenterRepository.requestCommonAd(input, 10);
                }
            });

    public MutableLiveData<String> commonLaXinSlotId = new MutableLiveData<>();
    public MutableLiveData<Resource<AdsObject>> commonLaXinAdsObject = (MutableLiveData<Resource<AdsObject>>) Transformations
            .switchMap(commonLaXinSlotId, new Function<String, LiveData<Resource<AdsObject>>>() {
                @Override
                public LiveData<Resource<AdsObject>> apply(String input) {
                    return voucherCenterRepository.requestCommonAd(input, 4);
                }
            });

    public MutableLiveData<String> commonLaHuoSlotId = new MutableLiveData<>();
    public MutableLiveData<Resource<AdsObject>> commonLaHuoAdsObject = (MutableLiveData<Resource<AdsObject>>) Transformations
            .switchMap(commonLaHuoSlotId, new Function<String, LiveData<Resource<AdsObject>>>() {
                @Override
                public LiveData<Resource<AdsObject>> apply(String input) {
                    return voucherCenterRepository.requestCommonAd(input, 8);
                }
            });


    // 服务器时间（秒）
    public int serverTimeInSecond;

    /**
     * A plain field rather than LiveData, so changing it notifies no observer and readers must
     * check it themselves. It starts false.
     */
    public boolean isLoading = false;

    // 记录用户总卷数
    public MutableLiveData<Integer> userTotalVoucherCount = new MutableLiveData<>();

    /**
     * With no no-argument constructor, the default ViewModelProvider factory cannot create this
     * class, so a custom factory has to pass the repository in.
     */
    public VoucherCenterViewModel(VoucherCenterRepository voucherCenterRepository) {
        this.voucherCenterRepository = voucherCenterRepository;
    }

}
