/*
 * A tappable save badge for an EmotionBean: it shows a saved or unsaved icon and, for
 * non-expression templates, a download count, and a click toggles the saved state on the server.
 * setEmotionBean fills the view and logs an impression through CountMonitorHelper, keyed by the
 * source value. A click runs saveExpression, which checks login, logs the click, shows a loading
 * dialog and calls the model's doFavor. On success the bean's favor flag is flipped, the icon and
 * count are redrawn and a toast appears; on failure only the dialog closes and the server message
 * is shown.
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
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.monitor.CountMonitorHelper;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.brinotia.jb.makeexpression.util.NumberUtil;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountView extends LinearLayout implements View.OnClickListener {
    /**
     * Source values passed to setEmotionBean; any other value skips the impression and click
     * logging.
     */
    public static final int FORM_SEARCH = 0x10001;
    public static final int FORM_TOPIC = 0x10002;
    private IExpressionMakeModel expressionMakeModel;
    private Context mContext;
    private ImageView mAddIv;
    private TextView mCountTv;
    private LinearLayout mContainerLL;
    private EmotionBean mEmotionBean;
    private int from;
    private LoadingDialog loadingDialog;

    public CountView(Context context) {
        super(context);
        init(context);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Each view owns its own model and loading dialog, created once here.
        expressionMakeModel = new ExpressionMakeModelImpl();
        loadingDialog = new LoadingDialog(mContext);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_count_view, null);
        mAddIv = root.findViewById(R.id.id_add_iv);
        mCountTv = root.findViewById(R.id.id_add_count_iv);
        mContainerLL = root.findViewById(R.id.id_container_ll);
        addView(root);
        // The whole view, not only the icon, receives clicks.
        setOnClickListener(this);
    }

    public void setEmotionBean(EmotionBean emotionBean, int from) {
        // from is stored before the null check, so it updates even when the bean is rejected.
        this.from = from;
        if (emotionBean == null || mContext == null) {
            return;
        }
        this.mEmotionBean = emotionBean;
        // This runs first, and the count branch below then overrides the container's background
        // and padding. So with no visible count the circle background wins, even for a saved bean.
        setSavedStatus(mEmotionBean.isFavor());

        int downloadCount = mEmotionBean.getTemplateDownloads();

        if (downloadCount > 0 && !this.mEmotionBean.isExpression()) {
            mContainerLL.setBackgroundResource(R.drawable.bg_add_template);
            mContainerLL.setPadding((int) DensityUtil.dip2px(4), (int) DensityUtil.dip2px(3), (int) DensityUtil.dip2px(4), (int) DensityUtil.dip2px(3));
            mCountTv.setVisibility(VISIBLE);
            mCountTv.setText(NumberUtil.getCount(downloadCount));
            mEmotionBean.setTemplateDownloads(downloadCount);
        } else {
            mContainerLL.setBackgroundResource(R.drawable.bg_count_circle);
            mContainerLL.setPadding(0, 0, 0, 0);
            mCountTv.setVisibility(GONE);
        }

        // Logging prefers the template image id and falls back to the image id when that is empty.
        if (from == FORM_TOPIC) {
            if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
                CountMonitorHelper.showTopicTemplate(emotionBean.getTemplateImgId());
            } else {
                CountMonitorHelper.showTopicTemplate(emotionBean.getImgId());
            }
        } else if (from == FORM_SEARCH) {
            if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
                CountMonitorHelper.showSearchTemplate(emotionBean.getTemplateImgId());
            } else {
                CountMonitorHelper.showSearchTemplate(emotionBean.getImgId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        saveExpression();
    }

    private void saveExpression() {
        if (mEmotionBean == null || mContext == null || expressionMakeModel == null) {
            return;
        }

        // When the login guide returns true, the save stops before any logging or request.
        if (LoginGuideDialog.showLoginDialog(mContext, 2)) {
            return;
        }

        if (from == FORM_TOPIC) {
            if (!TextUtils.isEmpty(mEmotionBean.getTemplateImgId())) {
                CountMonitorHelper.clickTopicTemplate(mEmotionBean.getTemplateImgId());
            } else {
                CountMonitorHelper.clickTopicTemplate(mEmotionBean.getImgId());
            }
        } else if (from == FORM_SEARCH) {
            if (!TextUtils.isEmpty(mEmotionBean.getTemplateImgId())) {
                CountMonitorHelper.clickSearchTemplate(mEmotionBean.getTemplateImgId());
            } else {
                CountMonitorHelper.clickSearchTemplate(mEmotionBean.getImgId());
            }
        }
        loadingDialog.show();
        // The state at tap time is captured, so onSuccess flips relative to it rather than to
        // whatever the bean holds later.
        final boolean isFavor = mEmotionBean.isFavor();
        expressionMakeModel.doFavor(mContext, isFavor, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                FavorBean bean = new FavorBean();
                // imgId must be a decimal integer string, otherwise Integer.valueOf throws
                // NumberFormatException. The request always carries a one-item imgList.
                bean.imgId = Integer.valueOf(mEmotionBean.getImgId());
                bean.imgType = mEmotionBean.getImgType();
                List<FavorBean> imgList = new ArrayList<>();
                imgList.add(bean);
                params.put("imgList", imgList);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (mContext == null) {
                    return;
                }
                dismissDialog();
                // The flag flips only after the server confirms, so a failed request leaves the
                // bean and icon as they were.
                mEmotionBean.setIsFavor(!isFavor);
                setSavedStatus(mEmotionBean.isFavor());
                // The toast text depends on both the kind of item (expression or template) and the
                // new state.
                if (mEmotionBean.isExpression()) {
                    if (mEmotionBean.isFavor()) {
                        ToastUtils.showCurrentToast(mContext, "已收藏", 1000);
                    } else {
                        ToastUtils.showCurrentToast(mContext, "取消收藏", 1000);
                    }
                } else {
                    if (mEmotionBean.isFavor()) {
                        ToastUtils.showCurrentToast(mContext, "已加入打字配图", 1000);
                    } else {
                        ToastUtils.showCurrentToast(mContext, "取消加入打字配图", 1000);
                    }
                }
                // The count update runs after the flag flip, so it reads the new state: a bean
                // with 5 downloads goes to 6 when saved and back to 5 when unsaved.
                setCountPlusOne();
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object object) {
                if (mContext == null) {
                    return;
                }
                dismissDialog();
                ToastUtils.showToast(mContext, errorMsg);
            }
        });

    }

    /**
     * Closes the loading dialog only if it is showing, so repeated calls do nothing.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置收藏显示状态
     * @param isSaved true:已收藏图标 否则 未收藏图标
     */
    private void setSavedStatus(boolean isSaved) {
        // The true branch also switches to the padded template background. The false branch swaps
        // only the icon and leaves background and padding as they were.
        if (isSaved) {
            mContainerLL.setBackgroundResource(R.drawable.bg_add_template);
            mContainerLL.setPadding((int) DensityUtil.dip2px(4), (int) DensityUtil.dip2px(3), (int) DensityUtil.dip2px(4), (int) DensityUtil.dip2px(3));
            mAddIv.setImageResource(R.drawable.ic_add_on);
        } else {
            mAddIv.setImageResource(R.drawable.ic_add_off);
        }
    }

    private void setCountPlusOne() {
        if (mCountTv == null || mEmotionBean == null) {
            return;
        }
        // The direction comes from the already-flipped favor flag: true adds one, false subtracts
        // one.
        int downloadCount = this.mEmotionBean.getTemplateDownloads() + (this.mEmotionBean.isFavor() ? 1 : -1);
        mEmotionBean.setTemplateDownloads(downloadCount);

        // Same visibility rule as setEmotionBean: the count must be positive and the item must not
        // be an expression.
        if (downloadCount > 0 && !this.mEmotionBean.isExpression()) {
            mCountTv.setVisibility(VISIBLE);
            mCountTv.setText(NumberUtil.getCount(downloadCount));
        } else {
            mCountTv.setVisibility(GONE);
        }
    }
}
