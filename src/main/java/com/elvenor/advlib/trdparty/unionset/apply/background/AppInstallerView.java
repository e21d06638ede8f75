package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 应用安装完成提示与一条信息流广告。
 */
public class AppInstallerView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_NATIVE;
    }

    @Override
    protected String message() {
        return "应用安装完成";
    }
}
