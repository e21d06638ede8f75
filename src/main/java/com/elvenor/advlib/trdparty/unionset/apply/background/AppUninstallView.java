package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 应用卸载完成提示与一条信息流广告。
 */
public class AppUninstallView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_NATIVE;
    }

    @Override
    protected String message() {
        return "应用已卸载，残留文件已清理";
    }
}
