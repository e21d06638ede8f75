/*
 * Image view that paints its decorations on top of its image and exposes the watermark text and
 * colour of the current decoration. The first size change creates a watermark decoration with
 * placeholder text and makes it current. Before that, the setters have nothing to update and the
 * getters return fallbacks. Each setter changes the decoration and invalidates, so onDraw
 * repaints.
 */
package com.brinotia.jb.makeexpression.watermark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brinotia.jb.makeexpression.watermark.widget.decoration.ItemDecoration;
import com.brinotia.jb.makeexpression.watermark.widget.decoration.WaterMarkDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImageEditView extends AppCompatImageView {

    private List<ItemDecoration> itemDecorations = new ArrayList<>();

    private ItemDecoration curDecoration;

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The guard keeps later resizes from adding a second decoration or resetting the text.
        if (curDecoration != null) {
            return;
        }
        WaterMarkDecoration waterMarkDecoration = new WaterMarkDecoration.Builder().build();
        waterMarkDecoration.setText("水印文字");
        itemDecorations.add(waterMarkDecoration);
        curDecoration = waterMarkDecoration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Decorations are drawn after the image, in list order, so later ones paint over earlier
        // ones.
        for(ItemDecoration itemDecoration : itemDecorations){
            itemDecoration.onDraw(canvas,this);
        }
    }

    public void setWatermarkText(CharSequence watermarkText){

        // Empty or null input shows the placeholder, so getWatermarkText returns the placeholder
        // rather than an empty string after the text is cleared.
        if(TextUtils.isEmpty(watermarkText)){
            watermarkText = "水印文字";
        }
        if(curDecoration instanceof WaterMarkDecoration){
            ((WaterMarkDecoration) curDecoration).setText(watermarkText);
        }
        invalidate();
    }

    public CharSequence getWatermarkText(){

        if(curDecoration instanceof WaterMarkDecoration){
            return ((WaterMarkDecoration) curDecoration).getText();
        }
        // This empty result is returned only when no watermark decoration is current.
        return "";
    }

    public void setTextColor(int color){
        if(curDecoration instanceof WaterMarkDecoration){
            ((WaterMarkDecoration) curDecoration).setTextColor(color);
        }
        invalidate();
    }

    public int getTextColor(){
        if(curDecoration instanceof WaterMarkDecoration){
            return ((WaterMarkDecoration) curDecoration).getTextColor();
        }
        // White is returned only when no watermark decoration is current.
        return Color.WHITE;
    }


    public ItemDecoration getCurDecoration() {
        return curDecoration;
    }
}
