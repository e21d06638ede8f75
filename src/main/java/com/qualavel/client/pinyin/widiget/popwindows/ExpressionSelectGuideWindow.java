/*
 * Keeps persistent counters of expression scrolls and commits and uses them, together with a
 * first-start time and a one-time flag, to decide whether to show a small guide popup over an
 * anchor view. Callers report activity through scrollExpression and commitExpression, and call
 * showExpressionSelectWindow when the anchor is on screen. Once the shown flag is set, every later
 * attempt stops. Tapping the popup body dismisses it and opens an expression-selection screen
 * through a VIEW intent, while the close button only dismisses it.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fennetec.utily.ExpressionTypeHelper;
import com.brinotia.inputmethod.R;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class ExpressionSelectGuideWindow extends PopupWindow {

    private View expressionView;

    private static final String KEY_WINDOW_HAS_SHOWN = "key_expression_select_guide_window_shown";
    private static final String KEY_EXPRESSION_SCROLL_COUNT = "key_expression_scroll_count";
    private static final String KEY_EXPRESSION_COMMIT_COUNT = "key_expression_commit_count";

    /**
     * Each guard returns early: the guide was already shown, an expression type is already chosen,
     * no first-start time is stored, or less than a day (86,400,000 ms) has passed since it.
     */
    public static void showExpressionSelectWindow(Context context, View anchor) {
        if (guideHasShown(context)) {
            return;
        }
        if (ExpressionTypeHelper.isExpressionTypeSelected(context)) {
            return;
        }
        long startTime = SPUtils.getLong(context, "INPUTMETHOD_FIRST_START_TIME", 0);
        if (startTime == 0) {
            return;
        }
        if (System.currentTimeMillis() - startTime <= 24 * 60 * 60 * 1000) {
            return;
        }
        // The popup needs at least two scrolls and at most two commits. With 3 scrolls and 1
        // commit it shows, 3 commits mark the guide as shown without ever showing it, and 1 scroll
        // with 0 commits leaves everything for a later call.
        if (getScrollExpressionCount(context) >= 2
                    && getCommitExpressionCount(context) <= 2) {
            ExpressionSelectGuideWindow window = new ExpressionSelectGuideWindow(context, anchor);
            int hOff = DisplayUtil.dp2px(5);
            // Moving up by the popup's own height (53.86dp) lines its bottom edge up with the
            // anchor's bottom instead of dropping it below.
            int vOff = -DisplayUtil.dp2px(53.86F);
            if (anchor != null) {
                try {
                    window.showAsDropDown(anchor, hOff, vOff);
                } catch (Exception e) { }
            }
            // Set even when the anchor is null or showing threw, so the guide is attempted at most
            // once.
            setGuideHasShown(context, true);
            CountUtil.doShow(27, 2377);
        } else {
            if (getCommitExpressionCount(context) > 2) {
                setGuideHasShown(context, true);
            }
        }
    }

    public static void setGuideHasShown(Context context, boolean has) {
        SPUtils.putBoolean(context, KEY_WINDOW_HAS_SHOWN, has);
    }

    public static boolean guideHasShown(Context context) {
        return SPUtils.getBoolean(context, KEY_WINDOW_HAS_SHOWN, false);
    }

    public static void scrollExpression(Context context) {
        int count = SPUtils.getInt(context, KEY_EXPRESSION_SCROLL_COUNT, 0);
        SPUtils.putInt(context, KEY_EXPRESSION_SCROLL_COUNT, count + 1);
    }

    public static int getScrollExpressionCount(Context context) {
        return SPUtils.getInt(context, KEY_EXPRESSION_SCROLL_COUNT, 0);
    }

    public static void commitExpression(Context context) {
        int count = SPUtils.getInt(context, KEY_EXPRESSION_COMMIT_COUNT, 0);
        SPUtils.putInt(context, KEY_EXPRESSION_COMMIT_COUNT, count + 1);
    }

    public static int getCommitExpressionCount(Context context) {
        return SPUtils.getInt(context, KEY_EXPRESSION_COMMIT_COUNT, 0);
    }

    public ExpressionSelectGuideWindow(Context context, View expressionView) {
        super(context);
        this.expressionView = expressionView;
        initPop();
        initView(context);
    }

    private void initPop() {
        setOutsideTouchable(true);
        setFocusable(false);
        setClippingEnabled(false);
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(Context context) {
        View pop = LayoutInflater.from(context).inflate(R.layout.pop_expression_select_guide, null);
        setContentView(pop);

        View closeButton = pop.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CountUtil.doClick(27, 2379);
            }
        });
        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jianduoduo://app/main?route=expression_select"));
                intent.setAction(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
                // activity, such as a service.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                CountUtil.doClick(27, 2378);
            }
        });

        setWidth(DisplayUtil.dp2px(196.33F));
        setHeight(DisplayUtil.dp2px(53.86F));
    }
}
