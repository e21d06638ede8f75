/*
 * Binds search-result cards of eight kinds into a two-column list built on
 * BaseMultiItemQuickAdapter. The constructor maps each SearchFeedBean type to its layout and
 * computes one column width. convert then routes each bound holder, by its view type, to a
 * per-kind method that sizes the cover and bottom bar to that width, loads images, and fills
 * texts, counts and tag colours. The from value, fixed at construction, picks the ad container and
 * the click-log id for ad cards. The ad object set through setCpcAdObject is shared by every ad
 * card bound after it is set. Card-root clicks are only registered here and are delivered through
 * the library's child-click listener.
 */
package com.fennetec.feed.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.R;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.feed.util.TextViewHelper;
import com.elvenor.advlib.core.IMultiAdObject;

import common.support.base.BaseApp;
import common.support.color.ColorPlaceholderHelper;
import common.support.model.JddSubscriptVO;
import common.support.thrid.img.BitmapUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import skin.support.utils.SkinPreference;

/**
 * 搜索结果
 */
public class SearchFeedsAdapter extends BaseMultiItemQuickAdapter<SearchFeedBean, BaseViewHolder> {

    public static int FROM_KEYBOARD = 1;
    /**
     * Ad code compares from only against FROM_APP, so any other value, FROM_KEYBOARD included,
     * takes the keyboard branch in handleAdvBean.
     */
    public static int FROM_APP = 0;
    /**
     * Column width in pixels, computed once in the constructor and never recomputed. Every card
     * kind applies it to its cover, bottom bar or ad container, and derives heights from it.
     */
    private int width;
    private int from;
    /**
     * One ad object shared by all ad cells; handleAdvBean reads it at bind time, so it reaches
     * only cells bound after setCpcAdObject has run.
     */
    private IMultiAdObject cpcAdObject;
    private String packageName;

    /**
     * Starts with an empty backing list, so rows appear only once data is handed to the base
     * adapter later.
     */
    public SearchFeedsAdapter(int widthDiff, int from) {
        super(new ArrayList<>());
        // Initialised here because handSkinBean calls SkinPreference.getInstance() on every
        // skin-card bind.
        SkinPreference.init(BaseApp.getContext());
        // Each pair tells the base adapter which layout to inflate for the item type a bean
        // reports. Every type registered here has a matching case in convert.
        addItemType(SearchFeedBean.TYPE_EXPRESSION, R.layout.item_search_feed_emotion);
        addItemType(SearchFeedBean.TYPE_PHRASE, R.layout.item_search_feed_phrase);
        addItemType(SearchFeedBean.TYPE_COMMUNITY, R.layout.item_search_feed_commuity);
        addItemType(SearchFeedBean.TYPE_SKIN, R.layout.item_search_feed_skin);
        addItemType(SearchFeedBean.TYPE_TOPIC, R.layout.item_search_feed_topic);
        addItemType(SearchFeedBean.TYPE_COMMUNITY_POST, R.layout.item_search_feed_commuity_post);
        addItemType(SearchFeedBean.TYPE_FEED_ADV, R.layout.item_search_feed_adv);
        addItemType(SearchFeedBean.TYPE_FEED_CPS, R.layout.item_search_feed_cps);
        // The difference is passed through DisplayUtil.dip2px, taken from the screen width, and
        // halved for two columns. On a 1080-pixel screen where dip2px returns 90, width is (1080 -
        // 90) / 2 = 495.
        width = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(widthDiff)) / 2;
        this.from = from;
    }

    /**
     * Replaces the shared ad object used by later ad bindings. Ad cells already bound keep their
     * current content until they are bound again.
     */
    public void setCpcAdObject(IMultiAdObject cpcAdObject, String packageName) {
        this.cpcAdObject = cpcAdObject;
        this.packageName = packageName;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchFeedBean item) {
        // Dispatches on the holder's view type rather than reading the bean again. A type not
        // listed falls to default and leaves the recycled view as it was.
        switch (helper.getItemViewType()) {
            case SearchFeedBean.TYPE_EXPRESSION:
                handExpressionBean(helper, item);
                break;
            case SearchFeedBean.TYPE_PHRASE:
                handPhraseBean(helper, item);
                break;
            case SearchFeedBean.TYPE_COMMUNITY:
                handCommunityBean(helper, item);
                break;
            case SearchFeedBean.TYPE_SKIN:
                handSkinBean(helper, item);
                break;
            case SearchFeedBean.TYPE_TOPIC:
                handTopicBean(helper, item);
                break;
            case SearchFeedBean.TYPE_FEED_ADV:
                handleAdvBean(helper, item);
                break;
            case SearchFeedBean.TYPE_COMMUNITY_POST:
                handCommunityPostBean(helper, item);
                break;
            case SearchFeedBean.TYPE_FEED_CPS:
                handleCpsBean(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Topic card: cover, title, author, like count, used icon, tag tint and an optional comment
     * line. Each text view is both set and shown or hidden on every bind, so a recycled holder
     * keeps nothing from its last row.
     */
    private void handTopicBean(BaseViewHolder helper, SearchFeedBean item) {
        // Registers the root for the base adapter's child-click callback; the click itself is
        // handled by whoever set that listener.
        helper.addOnClickListener(R.id.id_root_view);
        PowerfulImageView coverImageView = helper.getView(R.id.id_cover_piv);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
        containerParams.width = width;
        // A non-empty coverUrl wins and is shown square. Otherwise the structured coverImage sets
        // the height from its own size, falling back to square when either dimension is zero or
        // negative.
        if (!TextUtils.isEmpty(item.coverUrl)) {
            containerParams.height = width;
            coverImageView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        } else if (item.coverImage != null) {
            int orgWidth = item.coverImage.orgWidth;
            int orgHeight = item.coverImage.orgHeight;
            if (orgWidth > 0 && orgHeight > 0) {
                // Keeps the source aspect ratio in integer pixels: an 800x1200 image in a
                // 495-pixel column gives 1200 * 495 / 800 = 742.
                containerParams.height = orgHeight * width / orgWidth;
            } else {
                containerParams.height = width;
            }
            coverImageView.displayWithDefaultHolder(item.coverImage.getUrl(), helper.getLayoutPosition());
        }
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.id_bottom_ll).getLayoutParams();
        bottomParams.width = width;
        TextView titleTv = helper.getView(R.id.id_title_tv);
        if (!TextUtils.isEmpty(item.name)) {
            titleTv.setText(item.name);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        NetImageView headImg = helper.getView(R.id.id_head_iv);
        // The avatar is loaded on every bind without an empty check; the placeholder colour
        // follows the layout position.
        headImg.displayWithDefaultCircleHolder(item.authorAvatar, helper.getLayoutPosition());
        TextView authorTv = helper.getView(R.id.id_author_tv);
        if (!TextUtils.isEmpty(item.authorName)) {
            authorTv.setText(item.authorName);
            authorTv.setVisibility(View.VISIBLE);
        } else {
            authorTv.setVisibility(View.GONE);
        }
        TextView favCountView = helper.getView(R.id.id_fav_count_tv);
        // This card switches to the 10W+ label above 9999, so 12000 shows 10W+ while 9999 prints
        // the number. MessageFormat formats the number with the default locale's grouping, for
        // example 9,999.
        if (item.useCount > 9999) {
            favCountView.setText(MessageFormat.format("{0}赞", "10W+"));
        } else if (item.useCount < 0) {
            favCountView.setText("0赞");
        } else {
            favCountView.setText(MessageFormat.format("{0}赞", item.useCount));
        }
        ImageView logoIv = helper.getView(R.id.id_logo_iv);
        // The used flag swaps the icon through setImageResource. The phrase and skin cards set the
        // same drawables as a background instead.
        if (item.used) {
            logoIv.setImageResource(R.drawable.ic_add_yellow_checked);
        } else {
            logoIv.setImageResource(R.drawable.ic_add_yellow);
        }

        ImageView tagIv = helper.getView(R.id.id_tag_iv);
        // Each card kind tints its tag icon with its own fixed colour; this one is set on every
        // bind regardless of data.
        tagIv.setColorFilter(Color.parseColor("#63E274"));
        TextView tagTextTv = helper.getView(R.id.id_comment_content_tv);
        // With album info present, TextViewHelper.setLeftImage builds the line from the
        // commenter's nickname, the comment text and the flag. Without it the line is hidden.
        if (item.extAlbumInfo != null) {
            tagTextTv.setVisibility(View.VISIBLE);
            tagTextTv.setText(TextViewHelper.setLeftImage(mContext, item.extAlbumInfo.commentUserNickname, item.extAlbumInfo.commentContent, item.extAlbumInfo.isGodFlag));
        } else {
            tagTextTv.setVisibility(View.GONE);
        }
    }

    /**
     * Expression card: the shared cover sizing, a collection count and a tag tint, with no title
     * or author views touched.
     */
    private void handExpressionBean(BaseViewHolder helper, SearchFeedBean item) {
        helper.addOnClickListener(R.id.id_root_view);
        PowerfulImageView coverImageView = helper.getView(R.id.id_cover_piv);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
        containerParams.width = width;
        if (!TextUtils.isEmpty(item.coverUrl)) {
            containerParams.height = width;
            coverImageView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        } else if (item.coverImage != null) {
            int orgWidth = item.coverImage.orgWidth;
            int orgHeight = item.coverImage.orgHeight;
            if (orgWidth > 0 && orgHeight > 0) {
                containerParams.height = orgHeight * width / orgWidth;
            } else {
                containerParams.height = width;
            }
            coverImageView.displayWithDefaultHolder(item.coverImage.getUrl(), helper.getLayoutPosition());
        }
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.id_bottom_ll).getLayoutParams();
        bottomParams.width = width;

        TextView favCountView = helper.getView(R.id.id_fav_count_tv);
        // The threshold here is 99999, so 100000 shows 10W+ and 99999 shows the grouped number.
        // Negative counts print as zero.
        if (item.useCount > 99999) {
            favCountView.setText(MessageFormat.format("{0}次收藏", "10W+"));
        } else if (item.useCount < 0) {
            favCountView.setText("0次收藏");
        } else {
            favCountView.setText(MessageFormat.format("{0}次收藏", item.useCount));
        }
        ImageView tagIv = helper.getView(R.id.id_tag_iv);
        tagIv.setColorFilter(Color.parseColor("#FF8963"));
    }

    /**
     * Community card: shared cover sizing, title, an onlooker count with the 99999 threshold, and
     * a pink tag tint.
     */
    private void handCommunityBean(BaseViewHolder helper, SearchFeedBean item) {
        helper.addOnClickListener(R.id.id_root_view);
        PowerfulImageView coverImageView = helper.getView(R.id.id_cover_piv);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
        containerParams.width = width;
        if (!TextUtils.isEmpty(item.coverUrl)) {
            containerParams.height = width;
            coverImageView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        } else if (item.coverImage != null) {
            int orgWidth = item.coverImage.orgWidth;
            int orgHeight = item.coverImage.orgHeight;
            if (orgWidth > 0 && orgHeight > 0) {
                containerParams.height = orgHeight * width / orgWidth;
            } else {
                containerParams.height = width;
            }
            coverImageView.displayWithDefaultHolder(item.coverImage.getUrl(), helper.getLayoutPosition());
        }
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.id_bottom_ll).getLayoutParams();
        bottomParams.width = width;

        TextView titleTv = helper.getView(R.id.id_title_tv);
        if (!TextUtils.isEmpty(item.name)) {
            titleTv.setText(item.name);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        TextView countView = helper.getView(R.id.id_count_tv);
        if (item.useCount > 99999) {
            countView.setText(MessageFormat.format("{0}在围观", "10W+"));
        } else if (item.useCount < 0) {
            countView.setText("0在围观");
        } else {
            countView.setText(MessageFormat.format("{0}在围观", item.useCount));
        }
        ImageView tagIv = helper.getView(R.id.id_tag_iv);
        tagIv.setColorFilter(Color.parseColor("#FF7AA6"));
    }

    /**
     * Skin card. Unlike the other kinds, the cover has a fixed aspect and does not depend on which
     * image source is used.
     */
    private void handSkinBean(BaseViewHolder helper, SearchFeedBean item) {
        helper.addOnClickListener(R.id.id_root_view);
        PowerfulImageView coverImageView = helper.getView(R.id.id_cover_piv);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
        containerParams.width = width;
        // The height is 130/168 of the width: 495 * 130 / 168 = 383 pixels in integer math.
        containerParams.height = containerParams.width * 130 / 168;

        // The URL field is preferred over coverImage. With neither, no load is started.
        if (!TextUtils.isEmpty(item.coverUrl)) {
            coverImageView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        } else if (item.coverImage != null) {
            coverImageView.displayWithDefaultHolder(item.coverImage.getUrl(), helper.getLayoutPosition());
        }

        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.id_bottom_ll).getLayoutParams();
        bottomParams.width = width;
        TextView titleTv = helper.getView(R.id.id_title_tv);
        if (!TextUtils.isEmpty(item.name)) {
            titleTv.setText(item.name);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        TextView authorTv = helper.getView(R.id.id_author_tv);
        // The author text is set directly, with no empty check or visibility change, unlike the
        // title above.
        authorTv.setText(item.authorName);
        ImageView logoIv = helper.getView(R.id.id_logo_iv);
        if (item.extSkinInfo != null) {
            // The expected file name joins the key and version, so key abc with version 3 gives
            // abc_3.skin. The checked icon shows only when this equals the skin name
            // SkinPreference holds at bind time, so a skin change shows up only after the card is
            // bound again.
            String skinName = item.extSkinInfo.uniqKey + "_" + item.extSkinInfo.skinVersion + ".skin";
            if (skinName.equals(SkinPreference.getInstance().getSkinName())) {
                logoIv.setBackgroundResource(R.drawable.ic_add_yellow_checked);
            } else {
                logoIv.setBackgroundResource(R.drawable.ic_add_yellow);
            }
        } else {
            logoIv.setBackgroundResource(R.drawable.ic_add_yellow);
        }
        TextView favCountView = helper.getView(R.id.id_fav_count_tv);
        if (item.useCount > 99999) {
            favCountView.setText(MessageFormat.format("{0}次下载", "10W+"));
        } else if (item.useCount < 0) {
            favCountView.setText("0次下载");
        } else {
            favCountView.setText(MessageFormat.format("{0}次下载", item.useCount));
        }
        ImageView tagIv = helper.getView(R.id.id_tag_iv);
        tagIv.setColorFilter(Color.parseColor("#CD8BFF"));
    }

    /**
     * Phrase card: shared cover sizing, avatar, nickname, title, used icon, a usage count and a
     * blue tag tint.
     */
    private void handPhraseBean(BaseViewHolder helper, SearchFeedBean item) {
        helper.addOnClickListener(R.id.id_root_view);
        PowerfulImageView coverImageView = helper.getView(R.id.id_cover_piv);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
        containerParams.width = width;
        // Same cover rule as the topic card: a square URL image first, then a proportional
        // coverImage.
        if (!TextUtils.isEmpty(item.coverUrl)) {
            containerParams.height = width;
            coverImageView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        } else if (item.coverImage != null) {
            int orgWidth = item.coverImage.orgWidth;
            int orgHeight = item.coverImage.orgHeight;
            if (orgWidth > 0 && orgHeight > 0) {
                containerParams.height = orgHeight * width / orgWidth;
            } else {
                containerParams.height = width;
            }
            coverImageView.displayWithDefaultHolder(item.coverImage.getUrl(), helper.getLayoutPosition());
        }
        NetImageView headImg = helper.getView(R.id.id_head_iv);
        headImg.displayWithDefaultCircleHolder(item.authorAvatar, helper.getLayoutPosition());
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.id_bottom_ll).getLayoutParams();
        bottomParams.width = width;
        TextView nicknameTv = helper.getView(R.id.id_name_tv);
        if (!TextUtils.isEmpty(item.authorName)) {
            nicknameTv.setText(item.authorName);
            nicknameTv.setVisibility(View.VISIBLE);
        } else {
            nicknameTv.setVisibility(View.GONE);
        }

        TextView titleTv = helper.getView(R.id.id_title_tv);
        if (!TextUtils.isEmpty(item.name)) {
            titleTv.setText(item.name);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        ImageView logoIv = helper.getView(R.id.id_logo_iv);
        if (item.used) {
            logoIv.setBackgroundResource(R.drawable.ic_add_yellow_checked);
        } else {
            logoIv.setBackgroundResource(R.drawable.ic_add_yellow);
        }
        TextView countView = helper.getView(R.id.id_count_tv);
        // Above 99999 the label becomes 10W+, and negative counts show zero.
        if (item.useCount > 99999) {
            countView.setText(MessageFormat.format("{0}次使用", "10W+"));
        } else if (item.useCount < 0) {
            countView.setText("0次使用");
        } else {
            countView.setText(MessageFormat.format("{0}次使用", item.useCount));
        }
        ImageView tagIv = helper.getView(R.id.id_tag_iv);
        tagIv.setColorFilter(Color.parseColor("#50BAEB"));
    }

    /**
     * Community post card. It shares the cover rule except for very tall images, then fills
     * avatar, author, title, a download count and an optional coloured subscript tag.
     */
    private void handCommunityPostBean(BaseViewHolder helper, SearchFeedBean item) {
        helper.addOnClickListener(R.id.id_root_view);
        PowerfulImageView coverImageView = helper.getView(R.id.id_cover_piv);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
        containerParams.width = width;
        if (!TextUtils.isEmpty(item.coverUrl)) {
            containerParams.height = width;
            coverImageView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        } else if (item.coverImage != null) {
            int orgWidth = item.coverImage.orgWidth;
            int orgHeight = item.coverImage.orgHeight;
            // Tall images are shown at 9:16 and cropped to fit
            boolean needCrop = false;
            if (orgWidth > 0 && orgHeight > 0) {
                // Integer division, so this holds only when the height is at least twice the
                // width. A 1000x1500 image gives 1 and takes the proportional branch; a 1000x2100
                // image gives 2 and is capped.
                if (orgHeight / orgWidth > 1) {
                    // Capped at 16/9 of the width: 495 * 16 / 9 = 880 pixels.
                    containerParams.height = width * 16 / 9;
                    needCrop = true;
                } else {
                    containerParams.height = orgHeight * width / orgWidth;
                }
            } else {
                containerParams.height = width;
            }
            if (needCrop) {
                // This loads through Glide directly rather than through displayWithDefaultHolder,
                // so the bitmap can be cropped before it is shown. The placeholder colour still
                // follows the layout position. The load is tied to the image view, so binding the
                // cell again cancels it.
                Glide.with(helper.itemView)
                        .asBitmap()
                        .load(item.coverImage.getUrl())
                        .placeholder(ColorPlaceholderHelper.getPlaceholderDrawable(helper.getLayoutPosition()))
                        .into(new BitmapImageViewTarget(coverImageView) {
                            // Overrides the target without calling super, so the uncropped bitmap
                            // is never set on the view.
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The ratio passed is the same 16/9 used for the container height.
                                // When the crop returns null, nothing is set and the placeholder
                                // stays visible.
                                Bitmap scaleBitmap = BitmapUtils.cropBitmap(resource, 16f / 9f);
                                if (scaleBitmap != null) {
                                    coverImageView.setImageBitmap(scaleBitmap);
                                }
                            }
                        });
            } else {
                // Covers that are not tall take the usual load path with the position-based
                // placeholder.
                coverImageView.displayWithDefaultHolder(item.coverImage.getUrl(), helper.getLayoutPosition());
            }

        }
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.id_bottom_ll).getLayoutParams();
        bottomParams.width = width;
        NetImageView headImg = helper.getView(R.id.id_head_iv);
        headImg.displayWithDefaultCircleHolder(item.authorAvatar, helper.getLayoutPosition());

        TextView authorTv = helper.getView(R.id.id_name_tv);
        if (!TextUtils.isEmpty(item.authorName)) {
            authorTv.setText(item.authorName);
            authorTv.setVisibility(View.VISIBLE);
        } else {
            authorTv.setVisibility(View.GONE);
        }
        TextView titleTv = helper.getView(R.id.id_title_tv);
        if (!TextUtils.isEmpty(item.name)) {
            titleTv.setText(item.name);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        TextView favCountView = helper.getView(R.id.id_fav_count_tv);
        // Same 99999 threshold and zero floor as the other card kinds.
        if (item.useCount > 99999) {
            favCountView.setText(MessageFormat.format("{0}次下载", "10W+"));
        } else if (item.useCount < 0) {
            favCountView.setText("0次下载");
        } else {
            favCountView.setText(MessageFormat.format("{0}次下载", item.useCount));
        }
        ImageView tagIv = helper.getView(R.id.id_tag_iv);
        TextView tagTextTv = helper.getView(R.id.id_tag_tv);
        // The tag icon and tag text appear only together, and only when the subscript has
        // non-empty text.
        JddSubscriptVO subscriptVO = item.jddSubscriptVO;
        if (subscriptVO != null && !TextUtils.isEmpty(subscriptVO.txt)) {
            tagTextTv.setVisibility(View.VISIBLE);
            tagIv.setVisibility(View.VISIBLE);
            // Only the first two UTF-16 chars are kept, so ABCD becomes AB, while one- or two-char
            // labels pass through unchanged.
            if (subscriptVO.txt.length() > 2) {
                tagTextTv.setText(subscriptVO.txt.substring(0, 2));
            } else {
                tagTextTv.setText(subscriptVO.txt);
            }
            try {
                if (!TextUtils.isEmpty(subscriptVO.fontColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                    // and the subscript is hidden then. White text and the purple tag colour are
                    // used when the fields are empty.
                    tagTextTv.setTextColor(Color.parseColor(subscriptVO.getFontColor()));
                } else {
                    tagTextTv.setTextColor(Color.parseColor("#ffffff"));
                }
                if (!TextUtils.isEmpty(subscriptVO.backColor)) {
                    tagIv.setColorFilter(Color.parseColor(subscriptVO.getBackColor()));
                } else {
                    tagIv.setColorFilter(Color.parseColor("#CD8BFF"));
                }
            } catch (IllegalArgumentException e) {
                tagTextTv.setVisibility(View.GONE);
                tagIv.setVisibility(View.GONE);
            }
        } else {
            // Both views are hidden explicitly so a recycled holder does not keep a previous row's
            // tag.
            tagTextTv.setVisibility(View.GONE);
            tagIv.setVisibility(View.GONE);
        }

    }

    /**
     * Ad card. It sizes whichever container matches from, clears both, binds the shared ad object
     * into the visible one, and wires the close button to remove the row.
     */
    private void handleAdvBean(BaseViewHolder helper, SearchFeedBean item) {
        // Ad height is 207/171 of the column width: 495 * 207 / 171 = 599 pixels.
        int height = width * 207 / 171;
        FrameLayout appAd = helper.getView(R.id.id_adv_fl);
        FrameLayout keyboardAd = helper.getView(R.id.id_kb_adv_fl);
        // Both containers are emptied first so a recycled holder never shows an ad view left from
        // its last binding, even when no ad object is set.
        appAd.removeAllViews();
        keyboardAd.removeAllViews();
        // Only one container is visible at a time, and only that one gets the computed width and
        // height.
        if (from == FROM_APP) {
            appAd.setVisibility(View.VISIBLE);
            keyboardAd.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) appAd.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            appAd.setVisibility(View.GONE);
            keyboardAd.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) keyboardAd.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }

        // Without an ad object, the visible container stays empty at its computed size.
        if (cpcAdObject != null) {
            FrameLayout v = keyboardAd;
            if (from == FROM_APP) {
                v = appAd;
            }
            // The ad view is placed in the container chosen by from. Only clicks are acted on;
            // exposure and failure callbacks do nothing.
            cpcAdObject.bindView(v, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    // Both branches send the same extra map with from set to 7 and differ only in
                    // the event id passed to CountUtil.doClick.
                    if (from == FROM_APP) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("from", "7");
                        CountUtil.doClick(1, 3546, hashMap);
                    } else {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("from", "7");
                        CountUtil.doClick(1, 3508, hashMap);
                    }
                }

                @Override
                public void onADExposed() {

                }

                @Override
                public void onAdFailed(String s) {

                }
            });
        }
        // Reads the adapter position at click time, so it follows list changes made after binding.
        // In app mode the index removed is one less, so a row at adapter position 5 removes data
        // index 4. Any exception thrown by the removal is caught and ignored.
        helper.getView(R.id.id_close_adv_iv).setOnClickListener(v -> {
            try {
                if (from == FROM_APP) {
                    remove(helper.getAdapterPosition() - 1);
                } else {
                    remove(helper.getAdapterPosition());
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Goods card: all its content comes from ipMallGoodsBean, with the bottom bar width set on
     * every bind.
     */
    private void handleCpsBean(BaseViewHolder helper, SearchFeedBean item) {
        helper.addOnClickListener(R.id.id_root_view);
        PowerfulImageView coverImageView = helper.getView(R.id.id_cover_piv);
        TextView titleTv = helper.getView(R.id.id_title_tv);
        TextView descTv = helper.getView(R.id.id_dec_tv);
        TextView priceTv = helper.getView(R.id.id_price_tv);
        TextView orginPriceTv = helper.getView(R.id.id_origin_price_tv);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.id_bottom_ll).getLayoutParams();
        layoutParams.width = width;
        // When the goods bean is null, the cover and texts are not touched for this bind.
        if (item.ipMallGoodsBean != null) {
            ConstraintLayout.LayoutParams coverLp = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
            coverLp.width = width;
            int coverImgWidth = item.ipMallGoodsBean.coverImgWidth;
            int coverImgHeight = item.ipMallGoodsBean.coverImgHeight;
            if (coverImgWidth > 0 && coverImgHeight > 0) {
                // Same proportional rule as the other covers: a 600x900 image gives 900 * 495 /
                // 600 = 742 pixels, and square when either size is missing.
                coverLp.height = coverImgHeight * width / coverImgWidth;
            } else {
                coverLp.height = width;
            }
            coverImageView.displayWithDefaultHolder(item.ipMallGoodsBean.coverImgUrl, helper.getLayoutPosition());
            titleTv.setText(item.ipMallGoodsBean.name);
            descTv.setText(item.ipMallGoodsBean.description);
            priceTv.setText(item.ipMallGoodsBean.price);
            // TextUtils.equals treats two nulls as equal. The original price shows only when it is
            // non-empty and differs from the current price, and it is then drawn with a
            // strike-through.
            if (TextUtils.isEmpty(item.ipMallGoodsBean.orgPrice) || TextUtils.equals(item.ipMallGoodsBean.price, item.ipMallGoodsBean.orgPrice)) {
                orginPriceTv.setVisibility(View.GONE);
            } else {
                orginPriceTv.setVisibility(View.VISIBLE);
                orginPriceTv.setText(item.ipMallGoodsBean.orgPrice);
                orginPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

}
