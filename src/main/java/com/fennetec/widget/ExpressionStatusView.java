/*
 * A tile that shows one expression image with overlays: a selection icon, a status label, and a
 * cover view shown while disabled. setWH stores the size that initData, setExpressionStatus and
 * image loading all read, so it must come before them to take effect. showExpression loads the
 * image with a placeholder and sets the status label from the bean's audit fields.
 * setExpressionStatus switches the image between an inset, square-cornered showing look and a
 * full-size normal look.
 */
package com.fennetec.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.color.ColorPlaceholderHelper;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class ExpressionStatusView extends FrameLayout {
    private PowerfulImageView mNetImageView;
    private int mWidth;
    private int mHeight;
    private ImageView mImageView;
    private TextView mStatusTv;
    private View mEnableView;

    public ExpressionStatusView(Context context) {
        super(context);
        init(context);
    }

    public ExpressionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_expression_status_view, this, true);
        mNetImageView = findViewById(R.id.id_status_niv);
        mImageView = findViewById(R.id.id_status_iv);
        mEnableView = findViewById(R.id.id_enable_view);
        mStatusTv = findViewById(R.id.id_status_tv);

        // Until setWH is given real sizes, both values are MATCH_PARENT, which initData writes
        // into layout params and showExpression passes to display as the target size.
        setWH(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void initData() {
        if (mNetImageView != null) {
            ViewGroup.LayoutParams layoutParams = mNetImageView.getLayoutParams();
            // Sizes both the image and this view to the stored size with corner radius 12, and
            // hides the selection icon. This view's own layout params must already exist, so it
            // must be added to a parent or given params first.
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
            mNetImageView.setLayoutParams(layoutParams);
            mNetImageView.setCornerRadius(12);
            ViewGroup.LayoutParams layoutParams1 = getLayoutParams();
            layoutParams1.width = mWidth;
            layoutParams1.height = mHeight;
            setLayoutParams(layoutParams1);
            mImageView.setVisibility(GONE);
        }
    }

    public void showSelection(boolean show) {
        if (mImageView != null) {
            mImageView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setWH(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setExpressionStatus(boolean isShowing, boolean isTwoTabLayout) {
        if (mNetImageView != null) {
            ViewGroup.LayoutParams layoutParams = mNetImageView.getLayoutParams();
            // Example: where 20dp is 40px, a 200x200 tile shows its image at 160x160 with square
            // corners; when not showing, the image fills 200x200 with radius 4.
            if (isShowing) {
                layoutParams.width = mWidth - DisplayUtil.dp2px(20);
                layoutParams.height = mHeight - DisplayUtil.dp2px(20);
                mNetImageView.setCornerRadius(0);
            } else {
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
                mNetImageView.setCornerRadius(4);
            }
            mNetImageView.setLayoutParams(layoutParams);
            // Selection icon visibility follows isTwoTabLayout only, not isShowing; the
            // one-argument overload passes true, so it always shows the icon.
            if (isTwoTabLayout) {
                mImageView.setVisibility(VISIBLE);
            } else {
                mImageView.setVisibility(GONE);
            }
            setBackgroundResource(R.drawable.bg_expression_status_view);
        }
    }

    public void setExpressionStatus(boolean isShowing) {
        setExpressionStatus(isShowing, true);
    }

    public void setSelectStatus(boolean isSelected) {
        if (mImageView != null) {
            mImageView.setSelected(isSelected);
        }
    }

    public void showExpression(EmotionBean emotionBean, int defaultImageResId) {
        if (emotionBean == null) {
            return;
        }
        if (mNetImageView != null) {

            // Portrait expressions display getWeakUrl instead of getUrl.
            String url = emotionBean.isPortraitExpression() ? emotionBean.getWeakUrl() : emotionBean.getUrl();

            ColorDrawable colorDrawable = ColorPlaceholderHelper.getPlaceholderColorDrawable(defaultImageResId);

            mNetImageView.display(url, colorDrawable, mWidth, mHeight, null);
            if (emotionBean.isPortraitExpression()) {
                // For portrait expressions, audit status 1 hides the label, 2 shows "制作中" and 0
                // shows "制作失败".
                mStatusTv.setVisibility(emotionBean.getAuditStatus() == 1 ? GONE : VISIBLE);
                if (emotionBean.getAuditStatus() == 2) {
                    mStatusTv.setText("制作中");
                } else if (emotionBean.getAuditStatus() == 0) {
                    mStatusTv.setText("制作失败");
                }
            } else {
                // Other expressions show "审核中" only while isAuditPending is true.
                mStatusTv.setVisibility(emotionBean.isAuditPending() ? VISIBLE : GONE);
                mStatusTv.setText("审核中");
            }
        }
    }

    public void showExpression(EmotionBean emotionBean) {
        showExpression(emotionBean, 0);
    }

    public void showExpression(String url, int defaultImageResId) {
        if (mNetImageView != null) {
            // The URL form uses getPlaceholderDrawable rather than the colour-drawable variant and
            // always hides the status label.
            mNetImageView.display(url, ColorPlaceholderHelper.getPlaceholderDrawable(defaultImageResId), mWidth, mHeight);
            mStatusTv.setVisibility(GONE);
        }
    }

    public void setExpressionViewEnable(boolean enable) {
        if (mEnableView != null) {
            // enable true hides the cover view; false shows it over the tile.
            mEnableView.setVisibility(enable ? GONE : View.VISIBLE);
        }
    }
}
