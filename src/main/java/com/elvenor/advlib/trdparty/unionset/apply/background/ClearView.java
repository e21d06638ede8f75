package com.elvenor.advlib.trdparty.unionset.apply.background;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * 清理中：COUNT_DOWN 秒（默认 3 秒）后打开清理完成页。
 */
public class ClearView extends CountDownJumpView {

    @Override
    protected String message() {
        return "正在清理手机垃圾…";
    }

    @Override
    protected String countDownExtra() {
        return BackgroundDialogActivityWrapper.COUNT_DOWN;
    }

    @Override
    protected int resultType() {
        return BackgroundDialogActivityWrapper.TYPE_CLEAR_FINISH;
    }
}
