package com.elvenor.advlib.__remote__.ui.behavior;

import android.content.Context;
import android.util.Pair;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;

import java.util.Collections;

/**
 * 广告点击后的加金币行为
 */
public class AddCoinBehavior {
    private static final String TAG = "AddCoinBehavior";

    /**
     * 2段金币：向广告下发的发放地址提交，成功（code 1）后按 cpc / dsp api 分别计入当天完成次数并提示
     */
    public void addSecondCoin(final Context context, final AdsObject adsObject) {
        final Pair<Pair<Integer, String>, Integer> info = adsObject.getAddCoinWithSecondUrl();
        if (info == null) {
            return;
        }
        HttpLite.postJson(info.first.second, Collections.singletonMap("search_id", adsObject.search_id), ResponseBody.class,
                new HttpLite.HttpCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        if (responseBody == null || responseBody.getCode() != 1) {
                            LogMan.d(TAG, "2段金币发放失败");
                            return;
                        }
                        String key = adsObject.isCPCAd() ? "sp_second_coin_complete_count" : "sp_second_coin_dsp_api_complete_count";
                        UniBundle.putInt(key, UniBundle.getInt(key) + 1);
                        ToastUtils.showLong(context, "恭喜获得" + info.first.first + "金币");
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogMan.d(TAG, "2段金币发放失败：" + e);
                    }
                });
    }
}
