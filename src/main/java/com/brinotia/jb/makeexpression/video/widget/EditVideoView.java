/*
 * Holds a sticker-and-graffiti panel and a text-style panel in one container that starts hidden.
 * showEditView makes one panel visible, hides the other, then shows the container. Each panel's
 * top-menu, change and load callbacks are forwarded through listener fields that are read at call
 * time, so listeners can be set or replaced after construction and null ones are skipped. The
 * text-style change listener works differently: it is set directly on the panel, replacing the
 * empty one installed during init.
 */
package com.brinotia.jb.makeexpression.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.widget.menu.ITopMenuListener;
import com.brinotia.jb.makeexpression.make.widget.menu.StickerAndGraffitiView;
import com.brinotia.jb.makeexpression.make.widget.menu.TextStyleView;

/**
 * 编辑界面的贴纸、涂鸦、文字三项编辑
 */

public class EditVideoView extends FrameLayout {

    private StickerAndGraffitiView mStickerAndGraffitiView;
    private TextStyleView mTextStyleView;
    /**
     * Receives the close and sure clicks from the sticker-and-graffiti panel's top menu.
     */
    private ITopMenuListener mGTopMenuListener;
    /**
     * Receives the close and sure clicks from the text-style panel's top menu.
     */
    private ITopMenuListener mTTopMenuListener;

    private StickerAndGraffitiView.OnChangeStickerAndGraffitiListener mOnChangeStickerAndGraffitiListener;
    public StickerAndGraffitiView.StickerAndGraffitiViewLoadSuccess mILoadSuccess;

    public EditVideoView(Context context) {
        this(context, null);
    }

    public EditVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The container stays hidden until showEditView is called.
        setVisibility(GONE);
        // attachToRoot is true, so the inflated panels become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_edit_video, this,true);

        mStickerAndGraffitiView = findViewById(R.id.id_sticker_and_graffiti_view);
        mTextStyleView = findViewById(R.id.id_text_style_view);

        // The wrapper reads mGTopMenuListener on each click, so a listener set later by
        // setGTopMenuListener still takes effect.
        mStickerAndGraffitiView.setTopMenuListener(new ITopMenuListener() {
            @Override
            public void onCloseClick() {
                if (mGTopMenuListener != null) {
                    mGTopMenuListener.onCloseClick();
                }
            }

            @Override
            public void onSureClick() {
                if (mGTopMenuListener != null) {
                    mGTopMenuListener.onSureClick();
                }
            }
        });

        mStickerAndGraffitiView.setOnChangeStickerAndGraffitiListener(graffiti -> {
            if (mOnChangeStickerAndGraffitiListener != null) {
                mOnChangeStickerAndGraffitiListener.onChangeClick(graffiti);
            }
        });

        mStickerAndGraffitiView.setIStickerAndGraffitiViewLoadSuccess((bean, graffiti) -> {
            if (mILoadSuccess != null) {
                mILoadSuccess.loadSuccess(bean, graffiti);
            }
        });

        mTextStyleView.setTopMenuListener(new ITopMenuListener() {
            @Override
            public void onCloseClick() {
                if (mTTopMenuListener != null) {
                    mTTopMenuListener.onCloseClick();
                }
            }

            @Override
            public void onSureClick() {
                if (mTTopMenuListener != null) {
                    mTTopMenuListener.onSureClick();
                }
            }
        });

        // An empty placeholder that does nothing until setOnTextStyleChangeListener replaces it.
        mTextStyleView.setOnTextStyleChangeListener(new TextStyleView.OnTextStyleChangeListener() {
            @Override
            public void onTextTypefaceChange(int typefaceId) {

            }

            @Override
            public void onTextColorChange(int textColor, String colorString) {

            }
        });
    }

    public void showEditView(EditType editType) {
        // Is null only if inflation did not produce the panel; in that case nothing is shown.
        if (mStickerAndGraffitiView == null) {
            return;
        }

        // Any other value, null included, selects the text-style panel.
        if (editType == EditType.StickerAndGraffitiView) {
            mStickerAndGraffitiView.setVisibility(VISIBLE);
            mTextStyleView.setVisibility(GONE);
        } else {
            mStickerAndGraffitiView.setVisibility(GONE);
            mTextStyleView.setVisibility(VISIBLE);
        }

        // The container is shown only after the panels' visibility is set.
        setVisibility(VISIBLE);
    }

    public void setOnStickerAndGraffitiViewLoadSuccess(StickerAndGraffitiView.StickerAndGraffitiViewLoadSuccess listener) {
        mILoadSuccess = listener;
    }

    public void setOnChangeStickerAndGraffitiListener(StickerAndGraffitiView.OnChangeStickerAndGraffitiListener listener) {
        mOnChangeStickerAndGraffitiListener = listener;
    }

    public void setGTopMenuListener(ITopMenuListener listener) {
        mGTopMenuListener = listener;
    }

    /**
     * Unlike the other setters, this passes the listener straight to the panel, and each call
     * replaces the previous one.
     */
    public void setOnTextStyleChangeListener(TextStyleView.OnTextStyleChangeListener listener) {
        if (mTextStyleView != null) {
            mTextStyleView.setOnTextStyleChangeListener(listener);
        }
    }

    public void setTTopMenuListener(ITopMenuListener listener) {
        mTTopMenuListener = listener;
    }

    /**
     * Selects which panel showEditView makes visible.
     */
    public enum EditType {
        StickerAndGraffitiView,
        TextStyleView
    }
}
