/*
 * Keeps a RecyclerView placed just under the header view whose id is topic_head_bg_root, and moves
 * it again each time that header moves or is translated. The list's Y is set to the header's
 * visible bottom edge (height plus translationY, floored at 0) minus a 10dp overlap.
 */
package com.qualavel.duoduo.square.topic.hehavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.qualavel.duoduo.square.R;

import common.support.utils.DisplayUtil;

public class TopicBottomBehavior extends CoordinatorLayout.Behavior {
    /**
     * Overlap in pixels, converted from 10dp when the behavior is created.
     */
    private int bottomOffset = DisplayUtil.dip2px(10.0F);

    public TopicBottomBehavior() {
        super();
    }


    public TopicBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the header with this id makes CoordinatorLayout call onDependentViewChanged for the
        // list.
        return dependency != null && isHeadBgRoot(dependency);
    }

    //每次依赖View更新，这个地方都会被调用,dependency滚动,child跟随
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateRecyclerPosition(child, dependency);
    }


    /**
     * 将列表放到头部底边之下（略微重叠）
     */
    private boolean updateRecyclerPosition(View recyclerView, View dependency) {
        RecyclerView recv = (RecyclerView) recyclerView;
        // Example: a header 600px tall at translationY -400 ends at 200; with a 30px offset the
        // list's Y is 170. At translationY -700 the end clamps to 0 and the list's Y becomes -30.
        float dependencyEnd = dependency.getHeight() + dependency.getTranslationY();
        if (dependencyEnd < 0) {
            dependencyEnd = 0f;
        }
        float translationY = dependencyEnd;
        // setY places the list at an absolute Y regardless of its layout top, and returning true
        // tells CoordinatorLayout the child was changed.
        recv.setY(translationY - bottomOffset);
        return true;
    }

    private static boolean isHeadBgRoot(View view) {
        return view != null && view.getId() == R.id.topic_head_bg_root;
    }
}
