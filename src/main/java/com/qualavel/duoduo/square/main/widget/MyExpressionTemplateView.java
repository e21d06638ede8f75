/*
 * Shows two full-width image buttons: one starts the make-expression flow and one opens expression
 * search. Each button's width is the screen width minus 30 dp, which matches the 15 dp padding on
 * each side. Its height is a fixed fraction of that width.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.track.SquareTrackHelper;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class MyExpressionTemplateView extends LinearLayout {

    private ImageView makeButton;
    private ImageView searchButton;

    public MyExpressionTemplateView(Context context) {
        super(context);
        initView();
    }

    public MyExpressionTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyExpressionTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.my_expression_template_view, this, true);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.my_expression_template_bg);
        makeButton = findViewById(R.id.id_make_expression_tv);
        searchButton = findViewById(R.id.id_search_expression_tv);

        // Example: a 1080 px screen where dip2px(30) returns 90 gives a width of 990 and a height
        // of (int)(990 * 0.289855) = 286, since the cast truncates. DisplayUtil.screenWidthPx is
        // read at construction, so it must already hold the screen width by then.
        int containerWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30);
        int buttonHeight = (int) (containerWidth * 0.289855);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) makeButton.getLayoutParams();
        layoutParams.width = containerWidth;
        layoutParams.height = buttonHeight;
        makeButton.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParamsSearch = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
        layoutParamsSearch.width = containerWidth;
        layoutParamsSearch.height = buttonHeight;
        searchButton.setLayoutParams(layoutParamsSearch);

        int padding = DisplayUtil.dip2px(15);
        setPadding(padding, 0, padding, 0);

        makeButton.setOnClickListener(v -> onMakeClick(v));
        searchButton.setOnClickListener(v -> onSearchClick(v));
    }

    /**
     * When the upload limit is reached, only the limit dialog shows. Otherwise the entrance dialog
     * opens with this view and source 1, and the click is tracked. The clicked flag is stored in
     * both cases, so it records a tap, not a finished expression.
     */
    private void onMakeClick(View v) {
        if (UploadUtil.isLimit()) {
            UploadUtil.showLimitDialog(getContext());
        } else {
            MakeExpressionEntranceDialog dialog = MakeExpressionEntranceDialog.
                    newInstance(getContext(), this, 1);
            dialog.setUserUploadFrom(1);
            dialog.show();

            SquareTrackHelper.clickSquareEntry();
        }

        SPUtils.putBoolean(BaseApp.getContext(), "MAKE_EXPRESSION_HAS_CLICKED", true);
    }

    /**
     * Opens search with the view's own context, then tracks the click with source "0".
     */
    private void onSearchClick(View v) {
        Intent it = new Intent(getContext(), ExpressionSearchActivity.class);
        getContext().startActivity(it);

        SquareTrackHelper.clickSquareFrom("0");

    }
}
