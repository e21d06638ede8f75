// Stand-in for ELinkageScroll (com.baidu.elinkagescroll, not served): a vertical layout whose
// children scroll as one page. A child with layout_height match_parent gets the height given to
// setScreenHeight and scrolls inside it, handing the rest of a fling on to this layout.
package com.baidu.elinkagescroll;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ELinkageScrollLayout extends NestedScrollView {

    private final LinearLayout mContainer;
    private final List<View> mPageChildren = new ArrayList<>();

    public ELinkageScrollLayout(Context context) {
        this(context, null);
    }

    public ELinkageScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        super.addView(container, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContainer = container;
    }

    // Children (from XML or code) go into the one vertical container that this scroll view holds.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContainer == null) {
            super.addView(child, index, params);
            return;
        }
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            mPageChildren.add(child);
        }
        mContainer.addView(child, index, params);
    }

    @Override
    public void addView(View child) {
        addView(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    /** The height of the visible page: children that match their parent get it. */
    public void setScreenHeight(int height) {
        for (View child : mPageChildren) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.height = height;
            child.setLayoutParams(lp);
        }
    }

    /** Scrolls the page, and every list in it, back to the top. */
    public void gotoTop() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).scrollToPosition(0);
            } else {
                child.scrollTo(0, 0);
            }
        }
        smoothScrollTo(0, 0);
    }

    /** Scrolls so that the child at index starts at the top of the page. */
    public void scrollToIndex(int index) {
        if (index >= 0 && index < mContainer.getChildCount()) {
            smoothScrollTo(0, mContainer.getChildAt(index).getTop());
        }
    }
}
