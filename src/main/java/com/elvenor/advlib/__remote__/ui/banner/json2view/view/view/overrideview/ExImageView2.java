package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 广告库的图片视图，也用来显示 GIF（由 ImageLoaderHelper 加载）
 */
public class ExImageView2 extends ImageView {
    public ExImageView2(Context context) {
        super(context);
    }
}
