/*
 * Header for a topic page. It shows a blurred copy of the topic image as the background, the same
 * image as a cover, the title prefixed with "# ", the visit and comment counts, and a description
 * collapsed to two lines. It embeds a CheckBoxView whose choice is forwarded through
 * IMenuClickListener. The background is loaded on a pool thread, blurred when the bitmap arrives,
 * and set on the UI thread. The owner sets isDestroyed to stop that work once it is no longer
 * needed.
 */
package com.qualavel.jm.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.CommunityTopicBean;

import common.support.base.BaseApp;
import common.support.color.ColorPlaceholderHelper;
import common.support.utils.DisplayUtil;
import common.support.utils.StringUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.PowerfulImageView;
import common.support.widget.expand.ExpandableTextView;

import java.text.MessageFormat;

import net.qiujuer.genius.graphics.Blur;

public class CommunityTopicTopView extends LinearLayout {

    private PowerfulImageView mTopBgPiv;
    private PowerfulImageView mCoverPiv;
    private TextView mTitleTv;
    private ExpandableTextView mExpTv;
    private TextView mReviewTv;
    private TextView mCommentTv;
    private CheckBoxView mCheckBoxView;

    public CommunityTopicTopView(Context context) {
        super(context);
        init(context);
    }

    public CommunityTopicTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityTopicTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_community_topic_top, this, true);
        mCoverPiv = findViewById(R.id.id_cover_piv);
        mTopBgPiv = findViewById(R.id.id_bg_piv);
        mTitleTv = findViewById(R.id.id_title_tv);
        mExpTv = findViewById(R.id.id_exp_tv);
        mReviewTv = findViewById(R.id.id_review_tv);
        mCommentTv = findViewById(R.id.id_comment_tv);
        mCheckBoxView = findViewById(R.id.id_check_box_view);
        // Passes the CheckBoxView position straight through: 1 for new, 0 for hot.
        mCheckBoxView.setOnItemClickListener(position -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * A null bean leaves the header unchanged. The same url feeds both the blurred background and
     * the cover.
     */
    public void setData(CommunityTopicBean bean) {
        if(bean == null){
            return;
        }
        setHeadBlueImg(bean.url);
        mReviewTv.setText(StringUtils.getNumberFormat(bean.visit));
        mCommentTv.setText(StringUtils.getNumberFormat(bean.comment));
        mTitleTv.setText(MessageFormat.format("# {0}", bean.name));
        // The text width is the screen width minus 30 dp, for example 1080 - 90 = 990 px at
        // density 3.
        int expandWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30.0F);
        mExpTv.initWidth(expandWidth);
        mExpTv.setMaxLines(2);
        mExpTv.setTextColor(Color.parseColor("#757575"));
        mExpTv.setOpenSuffixColor(Color.parseColor("#454545"));
        mExpTv.setCloseSuffixColor(Color.parseColor("#454545"));
        mExpTv.setOriginalText(bean.remark);
        try {
            Glide.with(BaseApp.getContext())
                    .load(bean.url)
                    .placeholder(ColorPlaceholderHelper.getPlaceholderDrawable(1))
                    .centerCrop()
                    .into(mCoverPiv);
        } catch (Exception e) {
            // cover loading failure is ignored
        }
    }

    /**
     * Checked before the background request starts and again when its bitmap arrives, so a
     * destroyed header skips the blur and the update.
     */
    private boolean isDestroyed;

    public void setDestroyed(boolean isDestroyed) {
        this.isDestroyed = isDestroyed;
    }

    private void setHeadBlueImg(String url) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                // submit() has no view target, so the loaded bitmap is used only through the
                // listener below.
                Glide.with(BaseApp.getContext())
                        .asBitmap()
                        .load(url)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // A failed load leaves the background as it was.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (isDestroyed) {
                                    return false;
                                }
                                try {
                                    // Stack-blurs the loaded bitmap with radius 30.
                                    Bitmap bitmap = Blur.onStackBlurClip(resource, 30);
                                    // The view is updated through post, so setImageBitmap runs on
                                    // the UI thread.
                                    mTopBgPiv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTopBgPiv.setImageBitmap(bitmap);
                                        }
                                    });
                                } catch (Exception e) {
                                    // If blurring throws, the unblurred bitmap is shown instead.
                                    mTopBgPiv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTopBgPiv.setImageBitmap(resource);
                                        }
                                    });
                                }
                                // Returning false leaves Glide's normal completion handling in
                                // place.
                                return false;
                            }
                        })
                        .submit();
            }
        }).start();
    }

    /**
     * Receives the sorting choice from the embedded CheckBoxView.
     */
    public interface IMenuClickListener {
        void onItemClick(int position);
    }

    private IMenuClickListener listener;

    public void setMenuClickListener(IMenuClickListener listener) {
        this.listener = listener;
    }

}
