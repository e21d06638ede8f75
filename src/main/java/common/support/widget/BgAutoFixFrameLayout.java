/*
 * FrameLayout that stretches chosen children to exactly its own measured size, so a background
 * child fills the frame whatever its aspect ratio. Children opt in through the
 * backgoundMatchParentView XML attribute, which generateLayoutParams reads into the nested
 * LayoutParams. onMeasure first measures normally, then re-measures every flagged child with
 * EXACTLY specs of the frame's measured width and height.
 */
package common.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import common.support.R;

/**
 * 可以将背景设置为非等比例拉伸的FrameLayout
 */
public class BgAutoFixFrameLayout extends FrameLayout {

    public BgAutoFixFrameLayout(Context context) {
        super(context);
    }

    public BgAutoFixFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgAutoFixFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        List<View> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            // Only children carrying this class's LayoutParams can be flagged; children added in
            // code with plain FrameLayout params are skipped.
            if (layoutParams instanceof BgAutoFixFrameLayout.LayoutParams) {
                BgAutoFixFrameLayout.LayoutParams fromLayoutParam = (BgAutoFixFrameLayout.LayoutParams) layoutParams;
                if (fromLayoutParam.isBackgoundMatchParentView()) {
                    list.add(childAt);
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            View child = list.get(i);
            // These sizes are read after super.onMeasure has set them. For example, if the normal
            // pass sizes the frame to 300 by 120 px, a flagged 100 by 100 image child is
            // re-measured to exactly 300 by 120 and stretched unevenly.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public BgAutoFixFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only this XML variant is overridden, and it is what lets inflated children carry the
        // custom flag.
        return new BgAutoFixFrameLayout.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        // 背景状态 开启背景模式，背景根据外侧控件高度变化
        private boolean backgoundMatchParentView;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.BgAutoFixFrameLayout);
            backgoundMatchParentView = a.getBoolean(R.styleable.BgAutoFixFrameLayout_backgoundMatchParentView,
                    false);
            // A missing attribute defaults to false, and the TypedArray is recycled once it has
            // been read.
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        /**
         * The copy constructors leave the flag false, even when the source is of this type.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public boolean isBackgoundMatchParentView() {
            return backgoundMatchParentView;
        }

        /**
         * The new value is read only at the parent's next onMeasure; this setter does not request
         * one.
         */
        public void setBackgoundMatchParentView(boolean backgoundMatchParentView) {
            this.backgoundMatchParentView = backgoundMatchParentView;
        }
    }

}
