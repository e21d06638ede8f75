/*
 * Callback for taps that open the sticker-and-graffiti panel or the text-style panel.
 */
package com.brinotia.jb.makeexpression.video.widget;

/**
 * 编辑点击事件
 */

public interface IEditVideoClickListener {
    void onStickerAndGraffitiViewClick();

    void onTextStyleViewClick();
}
