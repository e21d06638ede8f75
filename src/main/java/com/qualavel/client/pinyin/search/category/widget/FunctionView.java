/*
 * A compound view that inflates its own layout and exposes a single icon. The icon can be changed
 * and can spin through a rotate animation that is started and stopped on demand.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinotia.inputmethod.R;

public class FunctionView extends LinearLayout {

    private ImageView imageView;

    public FunctionView(Context context) {
        super(context);
        // Each of the three constructors runs the same init, so the icon is found however the view
        // is created.
        init(context);
    }

    public FunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // With attachToRoot set to true, inflate returns this view, and the icon is looked up
        // inside the inflated children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.function_search_view, this, true);
        imageView = itemView.findViewById(R.id.id_function_iv);
    }

    public void setImageView(int resId){
        // The icon is null only if the layout lacks id_function_iv, and then this call does
        // nothing.
        if (imageView != null){
            imageView.setImageResource(resId);
        }
    }

    /**
     * 开始旋转
     */
    public void startRotateAnim(){
        if (imageView != null){
            Animation anim = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.anim_rotate);
            // The linear interpolator replaces the default easing, so the icon turns at a constant
            // speed.
            anim.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(anim);
        }
    }

    /**
     * 结束旋转
     */
    public void stopRotateAnim(){
        if (imageView != null){
            // Clearing the animation stops the spin and returns the icon to its unrotated state.
            imageView.clearAnimation();
        }
    }
}
