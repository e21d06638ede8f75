/*
 * A clickable row with an add icon and a count for one EmotionBean. showEmotionBeanFavorite stores
 * the bean and picks its image url: the template url, or the plain url when that is empty. It sets
 * the icon from whether the model already holds that url and shows the count. A click runs
 * saveExpression on the same bean and url. When the model reports success, the count shown goes up
 * by one and the icon switches on. Clicks do nothing until showEmotionBeanFavorite has stored a
 * bean.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.monitor.CountMonitorHelper;
import com.brinotia.jb.makeexpression.util.NumberUtil;

import common.support.net.IGetResultListener;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

public class FeedsCountView extends LinearLayout implements View.OnClickListener {

    private ImageView mAddIv;
    private TextView mCountTv;
    private Context mContext;

    private IExpressionMakeModel expressionMakeModel;

    private EmotionBean mEmotionBean;
    private LoadingDialog loadingDialog;

    public FeedsCountView(Context context) {
        super(context);
        init(context);
    }

    public FeedsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedsCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        expressionMakeModel = new ExpressionMakeModelImpl();
        loadingDialog = new LoadingDialog(context);
        // Inflated without a parent, so the root's own layout attributes from the XML are not
        // applied; addView then attaches it as the only child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feeds_count_view, null);
        mAddIv = view.findViewById(R.id.id_add_iv);
        mCountTv = view.findViewById(R.id.id_add_count_iv);
        addView(view);

        // The whole row, not just the icon, receives the click.
        this.setOnClickListener(this);
    }

    /**
     * Returns true only when the count is shown and this view is made visible. It returns false on
     * a null bean or context, a missing url, or a count at or below the threshold, and never hides
     * this view itself.
     */
    public boolean showEmotionBeanFavorite(EmotionBean emotionBean) {
        if (emotionBean == null || mContext == null) {
            return false;
        }
        mEmotionBean = emotionBean;
        String url = mEmotionBean.getTemplateImgUrl();
        if (TextUtils.isEmpty(url)) {
            url = mEmotionBean.getUrl();
        }
        if (url == null) {
            return false;
        }

        boolean isExpressionFromUrlExist = expressionMakeModel.isExpressionFromUrlExist(mContext, url);
        setSavedStatus(isExpressionFromUrlExist);
        int count = emotionBean.getTemplateDownloads();
        // A bean marked with saveStatus 1 counts one extra download, e.g. 5 stored downloads
        // display as 6.
        if (emotionBean.saveStatus == 1) {
            count = count + 1;
        }
        // The threshold is 0, or 1 when the bean has a non-empty distance: a count of 1 is shown
        // without a distance but hidden with one.
        if (count > (TextUtils.isEmpty(emotionBean.getDistance()) ? 0 : 1)) {
            mCountTv.setVisibility(View.VISIBLE);
            mCountTv.setText(NumberUtil.getCount(count));
            // The adjusted count is written back into the bean, and setCountPlusOne later reads
            // this value.
            emotionBean.setTemplateDownloads(count);
            this.setVisibility(View.VISIBLE);
            return true;
        } else {
            mCountTv.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        saveExpression();
    }

    private void saveExpression() {
        if (mEmotionBean == null || mContext == null || expressionMakeModel == null) {
            return;
        }
        String url = mEmotionBean.getTemplateImgUrl();
        if (TextUtils.isEmpty(url)) {
            url = mEmotionBean.getUrl();
        }

        if (url == null) {
            return;
        }

        boolean isExpressionFromUrlExist = expressionMakeModel.isExpressionFromUrlExist(mContext, url);
        // An already-saved expression makes the click a no-op, with no logging and no dialog.
        if (isExpressionFromUrlExist) {
            return;
        }


        // The click is logged under the template image id, falling back to the image id when that
        // is empty.
        if (!TextUtils.isEmpty(mEmotionBean.getTemplateImgId())) {
            CountMonitorHelper.clickFeedsTemplate(mEmotionBean.getTemplateImgId());
        } else {
            CountMonitorHelper.clickFeedsTemplate(mEmotionBean.getImgId());
        }

        // The click is logged before this check, so it is counted even when a true result stops
        // the save here.
        if (PermissionTipHelper.handleStoragePermission(mContext, this)) {
            return;
        }
        loadingDialog.show();
        // On success the count and icon update and a toast confirms. On failure only the dialog
        // closes and an error toast appears, leaving count and icon unchanged.
        expressionMakeModel.saveExitImg(mContext, mEmotionBean, url, new IGetResultListener() {
            @Override
            public void success(Object o) {
                setCountPlusOne();
                dismissDialog();
                ToastUtils.showCurrentToast(mContext, "已加入我的模版", 1000);
                setSavedStatus(true);
            }

            @Override
            public void fial(Object o) {
                dismissDialog();
                ToastUtils.showToast(mContext, "加入模版失败，请重试");
            }
        });
    }

    /**
     * Does nothing unless the dialog exists and is currently showing.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void setSavedStatus(boolean isSaved) {
        if (isSaved) {
            mAddIv.setImageResource(R.drawable.ic_add_on_small);
        } else {
            mAddIv.setImageResource(R.drawable.ic_add_off_small);
        }
    }

    /**
     * Displays the bean's stored count plus one without writing it back, e.g. stored 6 shows 7. It
     * also makes the count visible even if the threshold had hidden it.
     */
    private void setCountPlusOne() {
        if (mEmotionBean == null || mCountTv == null) {
            return;
        }
        int count = mEmotionBean.getTemplateDownloads() + 1;
        mCountTv.setVisibility(View.VISIBLE);
        mCountTv.setText(NumberUtil.getCount(count));
    }
}
