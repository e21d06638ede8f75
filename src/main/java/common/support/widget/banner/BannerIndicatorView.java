/*
 * Row of indicator dots for a banner, centered horizontally. Sizes are converted from dp once in
 * init, and the drawables can be overridden by XML attributes. initIndicator rebuilds one view per
 * page with the first marked selected, and setSelectedPage then widens the selected dot and
 * restores the others. The size and sameWidth setters only take effect on the next initIndicator
 * or setSelectedPage call.
 */
package common.support.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinotia.lib.utils.DensityUtil;

import common.support.R;

import java.util.ArrayList;
import java.util.List;

public class BannerIndicatorView extends LinearLayout {

    private Context mContext = null;
    private int dotWidth = 8;//每个圆点大小
    private int dotHeight = 8;
    /**
     * Applied on all four sides, so adjacent dots sit 2 * margins apart.
     */
    private int margins = 5;//圆点间距
    private List<View> indicatorViews = null;
    /**
     * Starts at 0 and is not reset by initIndicator, which matches the first dot being marked
     * selected there.
     */
    private int curSelectedIndex = 0;

    private int indicatorDrawableRes = R.drawable.guide_banner_indicator_recycler_focus;
    private int indicatorDrawableDefaultRes = R.drawable.guide_banner_indicator_recycler_normal;

    /**
     * When true, the selected dot keeps the normal width instead of being widened.
     */
    private boolean sameWidth = false;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // Converted only here; values given later to setDotSize are used as pixels without
        // conversion.
        dotWidth = DensityUtil.dip2px(mContext, dotWidth);
        dotHeight = DensityUtil.dip2px(mContext, dotHeight);
        margins = DensityUtil.dip2px(mContext, margins);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicatorView);
            if (typedArray != null) {
                indicatorDrawableRes = typedArray.getResourceId(R.styleable.BannerIndicatorView_indicatorDrawableRes, indicatorDrawableRes);
                indicatorDrawableDefaultRes = typedArray.getResourceId(R.styleable.BannerIndicatorView_indicatorDrawableDefaultRes, indicatorDrawableDefaultRes);
                typedArray.recycle();
            }
        }
    }

    //初始化
    public void initIndicator(int count) {
        // Re-initializing clears both the list and the child views so they stay in step, one view
        // per page.
        if(indicatorViews == null){
            indicatorViews = new ArrayList<>();
        }else{
            indicatorViews.clear();
            this.removeAllViews();
        }

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            params.setMargins(margins, margins, margins, margins);
            View view = new View(mContext);
            view.setBackgroundResource(indicatorDrawableDefaultRes);
            // The first dot starts at twice the dot width, e.g. 16dp for the default 8dp, while
            // setSelectedPage widens a selected dot to three times.
            if(i == 0 && !sameWidth){
                params.width = 2 * dotWidth;
            }
            addView(view, params);
            indicatorViews.add(view);
        }

        if(indicatorViews.size() > 0){
            indicatorViews.get(0).setBackgroundResource(indicatorDrawableRes);
        }
    }

    //设置当前页
    public void setSelectedPage(int position) {
        // Selecting the current index does nothing, so setSelectedPage(0) right after
        // initIndicator leaves the first dot at its initial double width.
        if(curSelectedIndex != position){
            curSelectedIndex = position;
            if(indicatorViews != null){
                for (int i = 0; i < indicatorViews.size(); i++) {
                    ViewGroup.LayoutParams layoutParams = indicatorViews.get(i).getLayoutParams();
                    // A position outside 0 to size minus 1 matches no dot, leaving all of them in
                    // the default look.
                    if (i == position) {
                        layoutParams.width = 3 * dotWidth;

                        if(sameWidth){
                            layoutParams.width = dotWidth;
                        }
                        indicatorViews.get(i).setBackgroundResource(indicatorDrawableRes);
                    } else {
                        layoutParams.width = dotWidth;
                        indicatorViews.get(i).setBackgroundResource(indicatorDrawableDefaultRes);
                    }
                }
            }
        }
    }

    //设置指示点大小
    public void setDotSize(int dotSize){
        dotWidth = dotSize;
        dotHeight = dotSize;
    }

    public void setDotSize(int width, int height){
        this.dotWidth = width;
        this.dotHeight = height;
    }

    //设置指示点宽度统一
    public void setSameCountWidth(){
        // Must be called before initIndicator for the first dot to start at normal width.
        sameWidth = true;
    }

    //获取指示点数量
    public int getBannerIndicatorSize(){
        if(indicatorViews == null){
            return 0;
        }

       return indicatorViews.size();
    }
}
