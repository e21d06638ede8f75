/*
 * Inflates a tile holding an image and a text label and shows one EmotionBean in it, loading the
 * image from the bean's URL and showing the fixed label only for some beans.
 */
package com.qualavel.duoduo.square.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;

import common.support.widget.PowerfulImageView;
import common.support.widget.text.ArtTextView;

public class AlbumShareBottomItemView extends RelativeLayout {
    private Context context = null;
    private View rootView;
    private PowerfulImageView imageView;
    private ArtTextView textView;

    public AlbumShareBottomItemView(Context context) {
        this(context, null);
    }

    public AlbumShareBottomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumShareBottomItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = inflate(getContext(), R.layout.album_share_bottom_item, this);
        imageView = rootView.findViewById(R.id.topic_share_image);
        textView = rootView.findViewById(R.id.topic_share_text);
    }

    /**
     * A null bean returns at once and leaves whatever the tile showed before untouched.
     */
    public void setData(EmotionBean emotionBean) {
        if (emotionBean == null) {
            return;
        }
        imageView.display(emotionBean.getUrl());
        // The label shows when any of these three tests holds. AlbumShareView sorts beans with the
        // exact negation of this test, so the tiles it fills from its labelled queue carry the
        // label.
        if (emotionBean.isTemplate() || emotionBean.getImgType() == 4 || emotionBean.isBackstageConfig()) {
            textView.setVisibility(VISIBLE);
            textView.setText("见萌");
        } else {
            textView.setVisibility(GONE);
        }
    }
}
