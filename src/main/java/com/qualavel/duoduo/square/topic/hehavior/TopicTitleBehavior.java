/*
 * Animates the title block as the header with id topic_head_bg_root collapses. The title slides up
 * into the toolbar, centers on screen and shrinks to the height of the hidden title, while the
 * description moves with it and fades out. Progress comes from the header's translationY divided
 * by the same collapse range that the header behavior clamps to. The title's geometry is captured
 * lazily from the first update that finds it laid out.
 */
package com.qualavel.duoduo.square.topic.hehavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;

import common.support.utils.DisplayUtil;

public class TopicTitleBehavior extends CoordinatorLayout.Behavior {

    private int statusBarHeight;
    private int minHeaderHeight; //最小头部高度
    private TextView hiddenTitleView;
    private TextView titleView;
    private View descView;
    private float initialTitleY = 0;
    private float initialTitleX = 0;
    /**
     * Horizontal shift that centers the title on the screen width.
     */
    private float centerTranslateX = 0;

    private float titleWidth = 0;
    private float titleHeight = 0;
    private float hiddenTitleHeight = 0;

    /**
     * Taken from DisplayUtil's static screen width, in pixels.
     */
    private int screenWidth = 0;
    private int toolbarHeight;

    public TopicTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    private void initDimens(Context context) {
        statusBarHeight = getStatusBarHeight(context);
        minHeaderHeight = DisplayUtil.dip2px(59.0F);
        screenWidth = DisplayUtil.screenWidthPx;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateTitleAnimation((RelativeLayout) child, dependency);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency != null && isHeadBgRoot(dependency);
    }

    /**
     * 根据topichead滚动,设置相应的动画
     */
    private boolean updateTitleAnimation(RelativeLayout child, View dependency) {
        if (toolbarHeight == 0) {
            // The toolbar is looked up in the title block's parent, and the lookup repeats while
            // its height reads 0.
            View root = (View) child.getParent();
            Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            toolbarHeight = toolbar.getHeight();
        }
        // ratio为0时完全展开，为-1时收起到最小高度
        float ratioTitle = dependency.getTranslationY() / (dependency.getHeight() - toolbarHeight - minHeaderHeight - statusBarHeight);
        // Views are found once by id inside the title block.
        if (titleView == null) {
            titleView = (TextView) child.findViewById(R.id.topic_head_title);
            hiddenTitleView = (TextView) child.findViewById(R.id.topic_head_title_hide);
            descView = child.findViewById(R.id.topic_head_des);
            initialTitleY = titleView.getY();
            initialTitleX = titleView.getX();
            titleWidth = titleView.getWidth();
            titleHeight = titleView.getHeight();
            hiddenTitleHeight = hiddenTitleView.getHeight();
            // Example: screen 1080, title width 400 and x 40 give (1080 - 400) / 2 - 40 = 300.
            centerTranslateX = (screenWidth - titleWidth) / 2 - initialTitleX;
        }
        // A width of 0 means the title is not laid out yet, so position and size are read again
        // until it has a size.
        if (titleWidth == 0) {
            initialTitleY = titleView.getY();
            initialTitleX = titleView.getX();
            titleWidth = titleView.getWidth();
            titleHeight = titleView.getHeight();
            hiddenTitleHeight = hiddenTitleView.getHeight();
            centerTranslateX = (screenWidth - titleWidth) / 2 - initialTitleX;
        }
        // 收起时标题缩放到隐藏标题的高度
        float scaleNumTitle = hiddenTitleHeight / titleHeight;
        // 收起时标题移动到toolbar中垂直居中、水平居中
        float transYTitle = (initialTitleY - statusBarHeight - (toolbarHeight - titleHeight) / 2f) * ratioTitle;
        titleView.setTranslationY(transYTitle);
        // Negating the ratio turns collapse into a rightward shift: 300 when fully collapsed, 150
        // at half.
        titleView.setTranslationX(centerTranslateX * (-ratioTitle));
        titleView.setScaleX(1 - (1 - scaleNumTitle) * (-ratioTitle));
        titleView.setScaleY(1 - (1 - scaleNumTitle) * (-ratioTitle));
        descView.setTranslationY(transYTitle);
        // Alpha goes from 1 when open to 0 when collapsed.
        descView.setAlpha(1 + ratioTitle);
        // Returning false tells CoordinatorLayout that the block's own position and size did not
        // change; only its children were moved.
        return false;
    }


    private static boolean isHeadBgRoot(View view) {
        return view != null && view.getId() == R.id.topic_head_bg_root;
    }

    private static int getStatusBarHeight(Context context) {
        int resourceValue = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceValue > 0) {
            resourceValue = context.getResources().getDimensionPixelSize(resourceValue);
        } else {
            resourceValue = 0;
        }
        return resourceValue;
    }

    private static int getToolbarHeight(View view) {
        // Returns 0 before the toolbar is laid out.
        ViewGroup parent = (ViewGroup) view.getParent();
        Toolbar toolbar = (Toolbar) parent.findViewById(R.id.toolbar);
        return toolbar.getHeight();
    }
}
