/*
 * A post card showing the author avatar, name and publish time, an optional image, and counters
 * for downloads, shares, likes and comments. It also shows pinned and recommended tags and a more
 * button. setData fills every part from one bean and sizes the image one way on a detail page and
 * another way in a list. Each tap is forwarded to a single optional listener. Counter values of
 * zero or below are shown as "0".
 */
package com.qualavel.jm.community.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.text.MessageFormat;

public class CommunityDetailView extends LinearLayout {

    private NetImageView headNiv;
    private TextView usernameTv;
    private TextView timeTv;
    private TextView likeTv;
    private ImageView moreIv;
    private PowerfulImageView imageView;
    private TextView topTv;
    private TextView recommendTv;
    private TextView downloadTv;
    private TextView shareTv;
    private TextView commentTv;

    public CommunityDetailView(Context context) {
        super(context);
        init(context);
    }

    public CommunityDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_community_detail, this, true);
        headNiv = findViewById(R.id.id_head_niv);
        usernameTv = findViewById(R.id.id_username_tv);
        timeTv = findViewById(R.id.id_time_tv);
        likeTv = findViewById(R.id.id_like_tv);
        moreIv = findViewById(R.id.id_more_iv);
        imageView = findViewById(R.id.id_comment_piv);
        topTv = findViewById(R.id.id_is_top_tag_tv);
        recommendTv = findViewById(R.id.id_is_recommend_tag_tv);
        downloadTv = findViewById(R.id.id_download_tv);
        shareTv = findViewById(R.id.id_share_tv);
        commentTv = findViewById(R.id.id_comment_tv);
        // The listener is read on each click, so one set after init still receives events.
        downloadTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDownload();
            }
        });
        shareTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onShare();
            }
        });
        // A tap on the like counter is reported as onTop.
        likeTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTop();
            }
        });
        commentTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onComment();
            }
        });
        moreIv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onMore(view);
            }
        });
        imageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onShowPic();
            }
        });
    }

    /**
     * Uses place 3 and the detail-page sizing.
     */
    public void setData(CommunityTopiPostsBean bean) {
        setData(bean, 3, true);
    }

    /**
     * The place value is passed on to both the avatar and the image loaders. isDetail chooses the
     * image sizing rule. A null bean leaves the card unchanged.
     */
    public void setData(CommunityTopiPostsBean bean, int place, boolean isDetail) {
        if (bean == null) {
            return;
        }
        headNiv.displayWithDefaultCircleHolder(bean.userAvatar, place);
        usernameTv.setText(bean.userName);
        timeTv.setText(bean.publishTime);
        // The download counter is shown or hidden together with the image.
        if (bean.image != null && !TextUtils.isEmpty(bean.image.getUrl())) {
            imageView.setVisibility(VISIBLE);
            downloadTv.setVisibility(VISIBLE);
            if (isDetail) {
                int orgWidth = bean.image.orgWidth;
                int orgHeight = bean.image.orgHeight;
                // Square images and images with unknown or zero dimensions keep the layout's own
                // size in this mode.
                if (orgWidth != orgHeight && orgWidth > 0 && orgHeight > 0) {
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    // The height is fixed at two fifths of the screen height and the width follows
                    // the aspect ratio. On a 2000 px tall screen, a 600x400 image gets height 800
                    // and width 600*800/400 = 1200.
                    int maxHeight = DisplayUtil.screenhightPx * 2 / 5;
                    int h = maxHeight;
                    int w = orgWidth * h / orgHeight;
                    layoutParams.width = w;
                    layoutParams.height = maxHeight;
                }
            } else {
                int orgWidth = bean.image.orgWidth;
                int orgHeight = bean.image.orgHeight;
                // In list mode the width is two fifths of the screen width, for example 432 on a
                // 1080 px wide screen.
                int screenW = DisplayUtil.screenWidthPx * 2 / 5;
                LinearLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                if (orgWidth != orgHeight && orgWidth > 0 && orgHeight > 0) {
                    // The height is scaled to the aspect ratio and capped at two fifths of the
                    // screen height. With a width of 432, a 400x1200 image scales to 1296; on a
                    // 2000 px tall screen that is capped to 800.
                    int scaleH = orgHeight * screenW / orgWidth;
                    if (scaleH > DisplayUtil.screenhightPx * 2 / 5) {
                        scaleH = DisplayUtil.screenhightPx * 2 / 5;
                    }
                    layoutParams.width = screenW;
                    layoutParams.height = scaleH;
                } else {
                    // Square images and images with unknown dimensions become a square of the list
                    // width.
                    layoutParams.width = screenW;
                    layoutParams.height = screenW;
                }
            }
            imageView.displayWithDefaultHolder(bean.image.getUrl(), place);
        } else {
            imageView.setVisibility(GONE);
            downloadTv.setVisibility(GONE);
        }
        if (bean.downloads > 0) {
            // MessageFormat formats the number with the default locale's grouping, so 12345 shows
            // as "12,345" in an English locale.
            downloadTv.setText(MessageFormat.format("{0}", bean.downloads));
        } else {
            downloadTv.setText("0");
        }
        if (bean.shares > 0) {
            shareTv.setText(MessageFormat.format("{0}", bean.shares));
        } else {
            shareTv.setText("0");
        }
        if (bean.likes > 0) {
            likeTv.setText(MessageFormat.format("{0}", bean.likes));
        } else {
            likeTv.setText("0");
        }
        if (bean.comments > 0) {
            commentTv.setText(MessageFormat.format("{0}", bean.comments));
        } else {
            commentTv.setText("0");
        }
        // The like state sets both the left icon and the text color of the like counter.
        if (bean.isLike()) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_like,0,0,0);
            likeTv.setTextColor(Color.parseColor("#FFFB4E4E"));
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_dis_like,0,0,0);
            likeTv.setTextColor(Color.parseColor("#FF757575"));
        }
        if (bean.isTipsOff()) {
            // INVISIBLE hides the more button while keeping its space, so the row layout does not
            // shift.
            moreIv.setVisibility(INVISIBLE);
        } else {
            moreIv.setVisibility(VISIBLE);
        }
        if (bean.isTop()) {
            topTv.setVisibility(VISIBLE);
        } else {
            topTv.setVisibility(GONE);
        }
        if (bean.isRecommend()) {
            recommendTv.setVisibility(VISIBLE);
        } else {
            recommendTv.setVisibility(GONE);
        }
    }

    public interface OnItemClickListener {
        void onDownload();

        void onShare();

        void onTop();

        void onComment();

        void onMore(View view);

        void onShowPic();
    }

    /**
     * Single listener shared by all six click handlers; it may be null.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

}
