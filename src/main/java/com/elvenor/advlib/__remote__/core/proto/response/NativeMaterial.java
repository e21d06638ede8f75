package com.elvenor.advlib.__remote__.core.proto.response;

import java.io.Serializable;

/**
 * 广告的原生物料：标题、描述文案、H5 落地页与点击地址，应用的名称、包名与图标
 */
public class NativeMaterial implements Serializable {
    public String title;
    public String desc;
    public String h5_url;
    public String c_url;
    public String app_name;
    public String app_package;
    public String app_logo;
}
