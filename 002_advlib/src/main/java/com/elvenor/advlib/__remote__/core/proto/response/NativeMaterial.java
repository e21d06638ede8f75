package com.elvenor.advlib.__remote__.core.proto.response;

import java.io.Serializable;

/**
 * 广告的原生物料：描述文案、H5 落地页与点击地址
 */
public class NativeMaterial implements Serializable {
    public String desc;
    public String h5_url;
    public String c_url;
}
