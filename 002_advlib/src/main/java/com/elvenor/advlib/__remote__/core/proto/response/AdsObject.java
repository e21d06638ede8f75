package com.elvenor.advlib.__remote__.core.proto.response;

import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;

import java.io.Serializable;
import java.util.List;

/**
 * 广告服务下发的一条广告：交互类型（1 点击地址，2 H5 落地页）、原生物料、所在请求的 search id 与实验特性
 */
public class AdsObject implements Serializable {
    public String search_id;
    public int interaction_type;
    public NativeMaterial native_material;
    public List<String> exp_features;

    public int getInteractionType() {
        return interaction_type;
    }

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (native_material == null) {
            throw new NoSuchMaterialException("no native material, search id " + search_id);
        }
        return native_material;
    }

    public boolean hasExpFeature(String feature) {
        return exp_features != null && exp_features.contains(feature);
    }
}
