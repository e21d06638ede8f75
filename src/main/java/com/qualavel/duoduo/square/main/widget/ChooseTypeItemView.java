/*
 * A selectable tile for one expression type: it inflates its layout, shows the bean's image and
 * classification name, and marks selection on inner views. bindData fills the content; setSelected
 * changes only how the tile looks.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.dialog.ExpressionTypeBean;

import common.support.thrid.img.widget.NetImageView;

public class ChooseTypeItemView extends FrameLayout {

    /**
     * Public so callers can reach the image and name views directly.
     */
    public NetImageView image;
    private FrameLayout selectFrame;
    private View nameTextContainer;
    public TextView nameText;
    private View marker;

    public ChooseTypeItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChooseTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ChooseTypeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.choose_type_item_view,this,true);
        image = findViewById(R.id.image);
        selectFrame = findViewById(R.id.select_frame);
        nameTextContainer = findViewById(R.id.name_text_container);
        nameText = findViewById(R.id.name_text);
        marker = findViewById(R.id.marker);
    }

    public void bindData(ExpressionTypeBean bean, int imageDefault) {
        // imageDefault is passed through as the default holder for NetImageView while imgUrl
        // loads.
        image.displayWithDefaultHolder(bean.imgUrl,imageDefault);
        nameText.setText(bean.classificationName);
    }

    /**
     * super.setSelected is not called, so this view's own selected state stays as it was; only the
     * frame, the name container and the marker change, which lets their selector backgrounds
     * react.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectFrame.setSelected(true);
            nameTextContainer.setSelected(true);
            marker.setVisibility(VISIBLE);
        } else {
            selectFrame.setSelected(false);
            nameTextContainer.setSelected(false);
            marker.setVisibility(GONE);
        }
    }
}
