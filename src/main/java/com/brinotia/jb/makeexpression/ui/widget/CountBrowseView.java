/*
 * Shows a read-only saved-count label for an EmotionBean and keeps that count in step with save
 * toggles made elsewhere. setEmotionBean must run first because it stores the bean and decides
 * visibility. updateCountPlusOne then changes the count on that same bean object, so callers
 * holding the bean see the new value.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.util.NumberUtil;

public class CountBrowseView extends LinearLayout {
    private TextView mCountTv;
    private EmotionBean mEmotionBean;

    public CountBrowseView(Context context) {
        super(context);
        init(context);
    }

    public CountBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountBrowseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        // Inflating with a null parent drops the layout root's layout parameters, so addView
        // applies LinearLayout defaults instead.
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_count_browse_view, null);
        mCountTv = root.findViewById(R.id.id_add_count_iv);
        addView(root);
        // The label stays hidden until a bean with a positive count arrives.
        setVisibility(GONE);
    }

    public void setEmotionBean(EmotionBean emotionBean) {
        if (emotionBean == null || mCountTv == null) {
            return;
        }
        this.mEmotionBean = emotionBean;
        int downloadCount = this.mEmotionBean.getTemplateDownloads();
        // Expressions never show the label, even when they have downloads.
        if (downloadCount > 0 && !this.mEmotionBean.isExpression()) {
            setVisibility(VISIBLE);
            mCountTv.setText("被保存" + NumberUtil.getCount(downloadCount) + "次");
        } else {
            setVisibility(GONE);
        }
    }

    public void updateCountPlusOne(boolean isFavor) {
        if (mCountTv == null || mEmotionBean == null) {
            return;
        }
        // isFavor true adds one and false subtracts one, so 3 becomes 4 or 2. Unlike
        // setEmotionBean, this method skips the expression check.
        int downloadCount = this.mEmotionBean.getTemplateDownloads() + (isFavor ? 1 : -1);
        mEmotionBean.setTemplateDownloads(downloadCount);
        if (downloadCount > 0) {
            setVisibility(VISIBLE);
            mCountTv.setText("被保存" + NumberUtil.getCount(downloadCount) + "次");
        } else {
            setVisibility(GONE);
        }
    }

}
