package com.elvenor.advlib.trdparty.unionset.adapter.csj;

import android.content.Context;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.elvenor.advlib.__remote__.core.proto.response.CSJBiddingResponse;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ITouTiaoAdRequest;

import java.util.List;

/**
 * 按穿山甲竞价胜出的代码位与物料标记加载广告：广告类型 4 激励视频，6 开屏，其余为信息流
 */
public class CSJBiddingRequest {
    private final Context context;

    public CSJBiddingRequest(Context context) {
        this.context = context;
    }

    public void loadAbsAd(AdRequestParam param, CSJBiddingResponse response, final ITouTiaoAdRequest.AdLoadListener listener) {
        VfSlot slot = new VfSlot.Builder()
                .setCodeId(response.getSlotid())
                .setAdCount(param.getAdCount())
                .withBid(response.getAdm())
                .build();
        TTVfNative vfNative = TTVfSdk.getVfManager().createVfNative(context);
        switch (param.getAdType()) {
            case 4:
                vfNative.loadRdVideoVr(slot, new TTVfNative.RdVideoVfListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }

                    @Override
                    public void onRdVideoCached() {
                    }

                    @Override
                    public void onRdVideoCached(TTRdVideoObject object) {
                    }

                    @Override
                    public void onRdVideoVrLoad(TTRdVideoObject object) {
                        listener.onAdLoad(object);
                    }
                });
                break;
            case 6:
                vfNative.loadSphVs(slot, new TTVfNative.SphVfListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }

                    @Override
                    public void onSphVsLoad(TTSphObject object) {
                        listener.onAdLoad(object);
                    }

                    @Override
                    public void onTimeout() {
                        listener.onError(-1, "timeout");
                    }
                }, 3000);
                break;
            default:
                vfNative.loadVfList(slot, new TTVfNative.VfListListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }

                    @Override
                    public void onVfListLoad(List<TTVfObject> list) {
                        listener.onAdLoad(list);
                    }
                });
                break;
        }
    }
}
