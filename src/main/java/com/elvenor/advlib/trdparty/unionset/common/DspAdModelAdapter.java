package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.core.IBaiDuAdRequest;
import com.elvenor.advlib.core.IBaiDuModelWrapper;
import com.elvenor.advlib.core.IHuaWeiAdRequest;
import com.elvenor.advlib.core.IHuaWeiModelWrapper;
import com.elvenor.advlib.hwnvsdk.HuaWeiNVAdModelWrapper;
import com.elvenor.advlib.hwnvsdk.HuaWeiNVAdRequest;
import com.elvenor.advlib.hwovsdk.HuaWeiAdModelWrapper;
import com.elvenor.advlib.hwovsdk.HuaWeiOVAdRequest;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;

/**
 * 按宿主打包的SDK版本生成各dsp的请求与广告包装
 */
public class DspAdModelAdapter {

    /** 新版华为SDK（HMS）优先 */
    public static IHuaWeiAdRequest generateHWRequest() {
        return DspReflectSupportUtils.isIsHWNVSDK() ? new HuaWeiNVAdRequest() : new HuaWeiOVAdRequest();
    }

    public static IHuaWeiModelWrapper generateHWADWrapper(Object adModel) {
        return HuaWeiNVAdModelWrapper.canHandleAd(adModel) ? new HuaWeiNVAdModelWrapper(adModel) : new HuaWeiAdModelWrapper(adModel);
    }

    /** 本构建没有百度SDK的适配层（IBaiDuAdRequest 无实现），返回 null，请求以失败结束 */
    public static IBaiDuAdRequest generateBDRequest() {
        return null;
    }

    public static IBaiDuModelWrapper generateBDADWrapper(Object adModel) {
        return null;
    }
}
