/*
 * Binds a feed-detail list whose rows are SearchFeedBean items of five kinds: emotion images,
 * albums with a swiping gallery, community posts, skins and native ads. The constructor registers
 * one layout per view type and works out screen-based sizes once. convert then sends each holder,
 * by its view type, to a bind method that sizes images, fills text and sets button visibility from
 * the bean. Some bindings write UI state back into the bean (album page, auto-play, ad exposure),
 * so a row rebuilt after scrolling shows the same state. Child clicks are only registered here
 * through addOnClickListener; the adapter's child-click listener handles them.
 */
package com.qualavel.duoduo.feeds.adapter;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.elvenor.advlib.core.IMultiAdObject;
import com.brinotia.jb.makeexpression.util.NumberUtil;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.feeds.widget.gallery.GalleryView;

import common.support.base.BaseApp;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.SpeedTextView;
import common.support.widget.feeds.FeedFunView;
import common.support.widget.text.DrawableCenterTextView;

import java.text.MessageFormat;
import java.util.ArrayList;

import skin.support.utils.SkinPreference;

/**
 * Extends the multi-item quick adapter, which picks each row's layout from the type registered
 * with addItemType and calls convert to fill it. The list starts empty and is filled through the
 * base adapter's data methods.
 */
public class FeedDetailAdapter extends BaseMultiItemQuickAdapter<SearchFeedBean, BaseViewHolder> {

    /**
     * Skin preview size in pixels: screen width less 30dp of margin, with the height at 130/168 of
     * the width. On a 1080px screen where dip2px(30) gives 90, the width is 990 and the height is
     * 990*130/168 = 766 after integer truncation.
     */
    private int skinWidth;
    private int skinHeight;
    /**
     * Full screen width and height in pixels, read once from DisplayUtil at construction. The
     * emotion, post and ad bindings size their views against these and do not re-read the screen
     * size.
     */
    private int fullWidth;
    private int fullHeight;

    public FeedDetailAdapter() {
        super(new ArrayList<>());
        // Initialized before any row binds, because the skin binding reads the applied skin name
        // through SkinPreference.getInstance().
        SkinPreference.init(BaseApp.getContext());

        skinWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30);
        // The multiplication comes before the division so that integer arithmetic keeps the
        // ratio's precision instead of truncating 130/168 to zero.
        skinHeight = skinWidth * 130 / 168;
        fullWidth = DisplayUtil.screenWidthPx;
        fullHeight = DisplayUtil.screenhightPx;

        // item types: 1 emotion, 2 album, 6 post, 5 skin, 1001 ad
        addItemType(SearchFeedBean.TYPE_EXPRESSION, R.layout.item_feeds_detail_emotion);
        // Each view type maps to one layout here, and convert switches on the same constants. A
        // new type needs both a registration here and a case there, or its rows inflate but are
        // never filled.
        addItemType(SearchFeedBean.TYPE_TOPIC, R.layout.item_feeds_detail_album);
        addItemType(SearchFeedBean.TYPE_COMMUNITY_POST, R.layout.item_feeds_detail_post);
        addItemType(SearchFeedBean.TYPE_SKIN, R.layout.item_feeds_detail_skin);
        addItemType(SearchFeedBean.TYPE_FEED_ADV, R.layout.item_feeds_detail_ad);
    }

    /**
     * Dispatches on holder.getItemViewType(), which the base adapter took from the bean, to one
     * bind method per registered type. A type with no case leaves the row exactly as the recycled
     * view had it.
     */
    @Override
    public void convert(BaseViewHolder holder, SearchFeedBean item) {
        switch (holder.getItemViewType()) {
            case SearchFeedBean.TYPE_EXPRESSION: {
                bindEmotion(holder, item);
                break;
            }
            case SearchFeedBean.TYPE_TOPIC: {
                bindAlbum(holder, item);
                break;
            }
            case SearchFeedBean.TYPE_COMMUNITY_POST: {
                bindPost(holder, item);
                break;
            }
            case SearchFeedBean.TYPE_SKIN: {
                bindSkin(holder, item);
                break;
            }
            case SearchFeedBean.TYPE_FEED_ADV: {
                bindAdLoading(holder, item);
            }
        }
    }

    /**
     * Holds the per-type binding steps for all five types in one switch on the view type. convert
     * does not call it: it reaches the same work through bindEmotion, bindAlbum, bindPost,
     * bindSkin and bindAdLoading.
     */
    private void bindItem(BaseViewHolder holder, SearchFeedBean item) {
        switch (holder.getItemViewType()) {
            case SearchFeedBean.TYPE_EXPRESSION: {
                holder.addOnClickListener(R.id.id_share_view, R.id.id_collection_tv);

                PowerfulImageView coverPiv = holder.getView(R.id.id_cover_piv);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverPiv.getLayoutParams();
                // The emotion cover always spans the full screen width, and only its height
                // depends on the image.
                layoutParams.width = fullWidth;
                // A non-empty coverUrl wins and gets a square; otherwise coverImage's original
                // pixel size sets the height. A null coverImage sets neither the height nor the
                // image.
                if (TextUtils.isEmpty(item.coverUrl)) {
                    EmotionBean emotionBean = item.coverImage;
                    if (emotionBean != null) {
                        int widthEmotion = emotionBean.orgWidth;
                        int heightEmotion = emotionBean.orgHeight;
                        if (widthEmotion > 0 && heightEmotion > 0) {
                            layoutParams.height = heightEmotion * fullWidth / widthEmotion;
                        } else {
                            layoutParams.height = fullWidth;
                        }
                        coverPiv.displayWithDefaultHolder(emotionBean.getUrl(), holder.getLayoutPosition());
                    }
                } else {
                    layoutParams.height = fullWidth;
                    coverPiv.displayWithDefaultHolder(item.coverUrl, holder.getLayoutPosition());
                }

                DrawableCenterTextView collectionTv = holder.getView(R.id.id_collection_tv);

                // Either condition alone marks the button as collected: a favorite cover image or
                // a bean flagged as used.
                if ((item.coverImage != null && item.coverImage.isFavor()) || item.used) {
                    collectionTv.setText("已收藏");
                    collectionTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_feeds_btn_collection_on, 0, 0, 0);
                } else {
                    collectionTv.setText("收藏");
                    collectionTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_feeds_btn_collection_off, 0, 0, 0);
                }

                break;
            }
            case SearchFeedBean.TYPE_TOPIC: {
                holder.addOnClickListener(R.id.id_download_feed_view, R.id.id_comment_feed_view, R.id.id_ad_tv);

                NetImageView iciv = holder.getView(R.id.id_head_view);
                iciv.displayWithDefaultCircleHolder(item.authorAvatar, holder.getLayoutPosition());

                TextView authorTv = holder.getView(R.id.id_author_name_tv);
                if (!TextUtils.isEmpty(item.authorName)) {
                    authorTv.setText(item.authorName);
                    authorTv.setVisibility(View.VISIBLE);
                } else {
                    authorTv.setVisibility(View.GONE);
                }

                TextView downloadCountTv = holder.getView(R.id.id_download_count_tv);
                downloadCountTv.setText(MessageFormat.format("启用次数：{0}次", item.useCount));

                TextView albumNameTv = holder.getView(R.id.id_album_name_tv);
                if (!TextUtils.isEmpty(item.name)) {
                    albumNameTv.setText(item.name);
                    albumNameTv.setVisibility(View.VISIBLE);
                } else {
                    albumNameTv.setVisibility(View.GONE);
                }

                GalleryView galleryView = holder.getView(R.id.id_content_rv);
                TextView pageTv = holder.getView(R.id.id_content_position_tv);
                ImageView playIv = holder.getView(R.id.id_pause_iv);

                // Only a non-empty image list shows the gallery; the else branch hides it with
                // INVISIBLE so its space stays reserved.
                if (item.albumImages != null && item.albumImages.size() > 0) {
                    galleryView.setVisibility(View.VISIBLE);
                    pageTv.setVisibility(View.VISIBLE);
                    playIv.setVisibility(View.GONE);

                    // Clamps a negative stored page so the counter starts at 1/n rather than 0/n.
                    if (item.albumCurrentPosition < 0) {
                        item.albumCurrentPosition = 0;
                    }

                    //回显轮播状态
                    if (item.albumAutoPlay) {
                        playIv.setVisibility(View.GONE);
                        galleryView.setGalleryData(item.albumImages);
                        galleryView.startAutoRun();
                    } else {
                        playIv.setVisibility(View.VISIBLE);
                        if (galleryView.gallery != null) {
                            galleryView.gallery.setAutoRun(false);
                        }
                    }

                    // The counter is 1-based: stored page 0 of a four-image album reads 1/4.
                    pageTv.setText(MessageFormat.format("{0}/{1}", item.albumCurrentPosition+1,
                            item.albumImages.size()));

                    // Each page change writes the page back into the bean, so rebinding the holder
                    // later restores the counter from albumCurrentPosition.
                    galleryView.setPageSelectLoadListener(position -> {
                        item.albumCurrentPosition = position;
                        pageTv.setText(MessageFormat.format("{0}/{1}", item.albumCurrentPosition + 1,
                                item.albumImages.size()));
                    });

                    // Toggles the bean's play flag and then starts or stops the gallery to match.
                    // The icon is visible only while paused.
                    playIv.setOnClickListener(v -> {
                        item.albumAutoPlay = !item.albumAutoPlay;
                        if (item.albumAutoPlay) {
                            galleryView.setGalleryData(item.albumImages);
                            galleryView.startAutoRun();
                            playIv.setVisibility(View.GONE);
                        } else {
                            if (galleryView.gallery != null) {
                                galleryView.gallery.setAutoRun(false);
                            }
                            playIv.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    galleryView.setVisibility(View.INVISIBLE);
                    pageTv.setVisibility(View.INVISIBLE);
                    playIv.setVisibility(View.GONE);
                }

                // The gallery is forced to a square as wide as the screen on every bind.
                ConstraintLayout.LayoutParams guideParams = (ConstraintLayout.LayoutParams) galleryView.getLayoutParams();
                guideParams.width = DisplayUtil.screenWidthPx;
                guideParams.height = DisplayUtil.screenWidthPx;

                FeedFunView commentTv = holder.getView(R.id.id_comment_feed_view);
                if (item.extAlbumInfo != null) {
                    commentTv.setFeedFunText(NumberUtil.parseLargeNum(item.extAlbumInfo.commentCount));
                }

                TextView downloadTv = holder.getView(R.id.id_ad_tv);
                // A used album takes the first text whatever the ad flag; only an unused one
                // checks hasAdv().
                if (item.used) {
                    downloadTv.setText("发表情");
                } else {
                    if (item.hasAdv()) {
                        downloadTv.setText("观看视频启用");
                    } else {
                        downloadTv.setText("启用");
                    }
                }

                break;
            }
            case SearchFeedBean.TYPE_COMMUNITY_POST: {
                holder.addOnClickListener(R.id.id_thumbs_up_feed_view, R.id.id_download_feed_view,
                        R.id.id_comment_feed_view, R.id.id_use_tv);

                PowerfulImageView coverPiv = holder.getView(R.id.id_cover_piv);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverPiv.getLayoutParams();
                // Same sizing as bindPost: fit the width for landscape, fit whichever screen edge
                // is reached first for portrait, and a full-width square for a square image.
                if (TextUtils.isEmpty(item.coverUrl)) {
                    EmotionBean coverImage = item.coverImage;
                    if (coverImage != null) {
                        int width = coverImage.orgWidth;
                        int height = coverImage.orgHeight;
                        if (width > 0 && height > 0) {
                            // Landscape: the width is the screen width, and the height scales by
                            // the image's height-to-width ratio.
                            if (width > height) {
                                layoutParams.width = fullWidth;
                                layoutParams.height = height * fullWidth / width;
                            } else if (width < height) {
                                // Tests the portrait image's height at full width against the
                                // screen height to decide which edge to pin.
                                if (height * fullWidth / width > fullHeight) {
                                    layoutParams.height = fullHeight;
                                    layoutParams.width = width * fullHeight / height;
                                } else {
                                    layoutParams.width = fullWidth;
                                    layoutParams.height = height * fullWidth / width;
                                }
                            } else {
                                layoutParams.width = fullWidth;
                                layoutParams.height = fullWidth;
                            }
                        } else {
                            layoutParams.height = fullWidth;
                        }
                        coverPiv.displayWithDefaultHolder(coverImage.getUrl(), holder.getLayoutPosition());
                    }
                } else {
                    layoutParams.height = fullWidth;
                    coverPiv.displayWithDefaultHolder(item.coverUrl, holder.getLayoutPosition());
                }

                NetImageView iciv = holder.getView(R.id.id_head_view);
                iciv.displayWithDefaultCircleHolder(item.authorAvatar, holder.getLayoutPosition());

                TextView authorTv = holder.getView(R.id.id_author_name_tv);
                if (!TextUtils.isEmpty(item.authorName)) {
                    authorTv.setText(item.authorName);
                    authorTv.setVisibility(View.VISIBLE);
                } else {
                    authorTv.setVisibility(View.GONE);
                }

                FeedFunView commentTv = holder.getView(R.id.id_thumbs_up_feed_view);
                FeedFunView sendTv = holder.getView(R.id.id_comment_feed_view);
                FeedFunView thumbsUpTv = holder.getView(R.id.id_download_feed_view);
                if (item.extPostInfo != null) {
                    commentTv.setFeedFunText(NumberUtil.parseLargeNum(item.extPostInfo.likes));
                    sendTv.setFeedFunText(NumberUtil.parseLargeNum(item.extPostInfo.comments));
                    thumbsUpTv.setFeedFunText(NumberUtil.parseLargeNum(item.extPostInfo.downloads));
                    // Only the exact value 1 counts as liked; any other value shows the off icon.
                    if (item.extPostInfo.isLike == 1) {
                        commentTv.setFeedFunRes(R.drawable.ic_feeds_fabulous_on);
                    } else {
                        commentTv.setFeedFunRes(R.drawable.ic_feeds_fabulous_off);
                    }
                }
                TextView downloadTv = holder.getView(R.id.id_use_tv);
                if (item.hasAdv()) {
                    downloadTv.setText("观看视频应用");
                } else {
                    downloadTv.setText("应用");
                }

                break;
            }
            case SearchFeedBean.TYPE_SKIN: {
                holder.addOnClickListener(R.id.id_speed_tv, R.id.id_md_lock_tv, R.id.id_lock_tv, R.id.id_locked_ad_tv);

                PowerfulImageView skinPiv = holder.getView(R.id.id_content_piv);
                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) skinPiv.getLayoutParams();
                constraintParams.width = skinWidth;
                constraintParams.height = skinHeight;
                if (TextUtils.isEmpty(item.coverUrl)) {
                    EmotionBean emotionBean = item.coverImage;
                    if (emotionBean != null) {
                        skinPiv.displayWithDefaultHolder(emotionBean.getUrl(), holder.getLayoutPosition());
                    }
                } else {
                    skinPiv.displayWithDefaultHolder(item.coverUrl, holder.getLayoutPosition());
                }

                TextView skinNameTv = holder.getView(R.id.id_skin_name_tv);
                if (!TextUtils.isEmpty(item.name)) {
                    skinNameTv.setText(item.name);
                    skinNameTv.setVisibility(View.VISIBLE);
                } else {
                    skinNameTv.setVisibility(View.GONE);
                }

                TextView authorTv = holder.getView(R.id.id_author_name_tv);
                authorTv.setText(MessageFormat.format("作者：{0}", item.authorName));

                TextView downloadCountTv = holder.getView(R.id.id_download_count_tv);
                downloadCountTv.setText(MessageFormat.format("下载次数：{0}次", item.useCount));

                SpeedTextView speedTv = holder.getView(R.id.id_speed_tv);
                DrawableCenterTextView mdLockTv = holder.getView(R.id.id_md_lock_tv);
                DrawableCenterTextView lockTv = holder.getView(R.id.id_lock_tv);
                TextView lockedAdTv = holder.getView(R.id.id_locked_ad_tv);

                if (item.extSkinInfo != null) {
                    // Builds the installed skin's file name as uniqKey, underscore, version and
                    // ".skin", then compares it with the skin name stored in SkinPreference.
                    String realName = item.extSkinInfo.uniqKey + "_" + item.extSkinInfo.skinVersion + ".skin";
                    String skinName = SkinPreference.getInstance().getSkinName();
                    if (realName.equals(skinName)) {
                        lockedAdTv.setVisibility(View.GONE);
                        lockTv.setVisibility(View.GONE);
                        mdLockTv.setVisibility(View.GONE);
                        speedTv.setVisibility(View.VISIBLE);
                        speedTv.setState(2);
                    } else {
                        // Button choice for a skin that is not applied: the unlock button when it
                        // is unused and has bindBean above zero, else the lock button when it is
                        // unused and carries an ad, else the speed button.
                        if (!item.used && item.bindBean > 0) {
                            if (item.hasAdv()) {
                                lockedAdTv.setVisibility(View.VISIBLE);
                            } else {
                                lockedAdTv.setVisibility(View.GONE);
                            }
                            mdLockTv.setVisibility(View.VISIBLE);
                            lockTv.setVisibility(View.GONE);
                            speedTv.setVisibility(View.GONE);
                        } else if (!item.used && item.hasAdv()) {
                            lockedAdTv.setVisibility(View.GONE);
                            mdLockTv.setVisibility(View.GONE);
                            lockTv.setVisibility(View.VISIBLE);
                            speedTv.setVisibility(View.GONE);
                        } else {
                            lockedAdTv.setVisibility(View.GONE);
                            lockTv.setVisibility(View.GONE);
                            mdLockTv.setVisibility(View.GONE);
                            speedTv.setVisibility(View.VISIBLE);
                            speedTv.setState(1);
                        }
                    }
                    // Download progress is pushed only while downloading with a positive fraction,
                    // so a zero fraction leaves the earlier state untouched.
                    if (item.isDownloading && item.fraction > 0.0F) {
                        speedTv.setProcess((int) (item.fraction * 100));
                    }
                }

                break;
            }
            case SearchFeedBean.TYPE_FEED_ADV: {
                ImageView loadingVi = holder.getView(R.id.id_loading_view);
                TextView loadingAdvFailedTv = holder.getView(R.id.id_failed_view);
                FrameLayout adFl = holder.getView(R.id.id_ad_container_fl);
                ConstraintLayout.LayoutParams adBindParams = (ConstraintLayout.LayoutParams) adFl.getLayoutParams();
                // The ad container fills the whole screen, whatever the ad's content.
                adBindParams.height = fullHeight;
                adBindParams.width = fullWidth;
                IMultiAdObject multiAdObject = item.multiAdObject;
                if (multiAdObject != null) {
                    adFl.setVisibility(View.VISIBLE);
                    loadingVi.setVisibility(View.GONE);
                    loadingAdvFailedTv.setVisibility(View.GONE);
                    // Cleared before binding, so hasShowAd turns true only when this freshly bound
                    // ad reports an exposure.
                    item.hasShowAd = false;
                    multiAdObject.bindView(adFl, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            item.hasShowAd = true;
                        }

                        @Override
                        public void onAdClick() {
                        }

                        @Override
                        public void onAdFailed(String message) {
                        }
                    });
                } else {
                    // Without an ad object, status 1 shows the failure text and any other status
                    // shows the loading image.
                    int status = item.loadingAdvStatus;
                    if (status == 1) {
                        adFl.setVisibility(View.GONE);
                        loadingVi.setVisibility(View.GONE);
                        loadingAdvFailedTv.setVisibility(View.VISIBLE);
                    } else {
                        loadingAdvFailedTv.setVisibility(View.GONE);
                        adFl.setVisibility(View.GONE);
                        loadingVi.setVisibility(View.VISIBLE);
                        Glide.with(loadingVi.getContext())
                                .load(R.mipmap.common_ic_loading_swipe_refresh)
                                .centerInside()
                                .into(loadingVi);
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows one of three states in the full-screen ad row: the ad itself when the bean already
     * holds a loaded ad object, a failure text when loadingAdvStatus is 1, or a loading image for
     * any other status.
     */
    private void bindAdLoading(BaseViewHolder holder, SearchFeedBean item) {
        ImageView loadingVi = holder.getView(R.id.id_loading_view);
        TextView loadingAdvFailedTv = holder.getView(R.id.id_failed_view);
        FrameLayout adFl = holder.getView(R.id.id_ad_container_fl);
        ConstraintLayout.LayoutParams adBindParams = (ConstraintLayout.LayoutParams) adFl.getLayoutParams();
        // Both dimensions come from the fields set once in the constructor, so every ad row is
        // exactly screen-sized.
        adBindParams.height = fullHeight;
        adBindParams.width = fullWidth;
        IMultiAdObject multiAdObject = item.multiAdObject;
        if (multiAdObject != null) {
            adFl.setVisibility(View.VISIBLE);
            loadingVi.setVisibility(View.GONE);
            loadingAdvFailedTv.setVisibility(View.GONE);
            // Resetting here ties hasShowAd to this bind: it stays false until the ad SDK calls
            // onADExposed for the view just attached.
            item.hasShowAd = false;
            // The ad object attaches its view to adFl. The anonymous listener records only the
            // exposure, and clicks and failures do nothing here.
            multiAdObject.bindView(adFl, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                    item.hasShowAd = true;
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdFailed(String message) {
                }
            });
        } else {
            // loadingAdvStatus is read only when no ad object exists yet; a bean that holds an ad
            // ignores it.
            int status = item.loadingAdvStatus;
            if (status == 1) {
                adFl.setVisibility(View.GONE);
                loadingVi.setVisibility(View.GONE);
                loadingAdvFailedTv.setVisibility(View.VISIBLE);
            } else {
                // All three views get an explicit visibility in every branch, so a recycled row
                // never shows a stale ad next to the spinner.
                loadingAdvFailedTv.setVisibility(View.GONE);
                adFl.setVisibility(View.GONE);
                loadingVi.setVisibility(View.VISIBLE);
                // centerInside fits the loading image inside the view without cropping, and only
                // scales it down when it is larger than the view.
                Glide.with(loadingVi.getContext())
                        .load(R.mipmap.common_ic_loading_swipe_refresh)
                        .centerInside()
                        .into(loadingVi);
            }
        }
    }

    /**
     * Sets the emotion cover to the full screen width with a height that keeps the image's aspect
     * ratio, then shows the collected or not-collected state on the collection button.
     */
    private void bindEmotion(BaseViewHolder holder, SearchFeedBean item) {
        // Share and collection taps go to the adapter's child-click listener. The favor and used
        // flags are only read here; changing them is left to that listener followed by a rebind.
        holder.addOnClickListener(R.id.id_share_view, R.id.id_collection_tv);

        PowerfulImageView coverPiv = holder.getView(R.id.id_cover_piv);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverPiv.getLayoutParams();
        // The width is set first and is the same in every branch, so only the height logic below
        // varies.
        layoutParams.width = fullWidth;
        // Example: with an empty coverUrl and a 400x300 coverImage on a 1080px screen, the height
        // is 300*1080/400 = 810. A zero or negative original size falls back to a 1080x1080
        // square.
        if (TextUtils.isEmpty(item.coverUrl)) {
            EmotionBean emotionBean = item.coverImage;
            if (emotionBean != null) {
                int widthEmotion = emotionBean.orgWidth;
                int heightEmotion = emotionBean.orgHeight;
                if (widthEmotion > 0 && heightEmotion > 0) {
                    layoutParams.height = heightEmotion * fullWidth / widthEmotion;
                } else {
                    layoutParams.height = fullWidth;
                }
                // The layout position is passed along with the URL to the image view's display
                // call.
                coverPiv.displayWithDefaultHolder(emotionBean.getUrl(), holder.getLayoutPosition());
            }
        } else {
            layoutParams.height = fullWidth;
            // A non-empty coverUrl skips the original-size lookup entirely and is always shown as
            // a full-width square.
            coverPiv.displayWithDefaultHolder(item.coverUrl, holder.getLayoutPosition());
        }

        DrawableCenterTextView collectionTv = holder.getView(R.id.id_collection_tv);

        // The text and the start drawable change together, so the icon always matches the label.
        if ((item.coverImage != null && item.coverImage.isFavor()) || item.used) {
            collectionTv.setText("已收藏");
            collectionTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_feeds_btn_collection_on, 0, 0, 0);
        } else {
            collectionTv.setText("收藏");
            collectionTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_feeds_btn_collection_off, 0, 0, 0);
        }
    }

    /**
     * Fills an album row: author avatar and name, use count, album name, a screen-wide square
     * gallery with a page counter and a play/pause control, the comment count and the main action
     * button.
     */
    private void bindAlbum(BaseViewHolder holder, SearchFeedBean item) {
        // Registers the download, comment and action buttons for the adapter's child-click
        // listener; the play icon instead gets its own click listener below.
        holder.addOnClickListener(R.id.id_download_feed_view, R.id.id_comment_feed_view, R.id.id_ad_tv);

        NetImageView iciv = holder.getView(R.id.id_head_view);
        // The avatar is drawn into a circular placeholder whatever authorAvatar holds.
        iciv.displayWithDefaultCircleHolder(item.authorAvatar, holder.getLayoutPosition());

        TextView authorTv = holder.getView(R.id.id_author_name_tv);
        // An empty author name hides the view with GONE, so the layout closes the gap.
        if (!TextUtils.isEmpty(item.authorName)) {
            authorTv.setText(item.authorName);
            authorTv.setVisibility(View.VISIBLE);
        } else {
            authorTv.setVisibility(View.GONE);
        }

        TextView downloadCountTv = holder.getView(R.id.id_download_count_tv);
        // useCount is inserted into the template through MessageFormat, which formats the value
        // itself rather than concatenating it.
        downloadCountTv.setText(MessageFormat.format("启用次数：{0}次", item.useCount));

        TextView albumNameTv = holder.getView(R.id.id_album_name_tv);
        if (!TextUtils.isEmpty(item.name)) {
            albumNameTv.setText(item.name);
            albumNameTv.setVisibility(View.VISIBLE);
        } else {
            albumNameTv.setVisibility(View.GONE);
        }

        GalleryView galleryView = holder.getView(R.id.id_content_rv);
        TextView pageTv = holder.getView(R.id.id_content_position_tv);
        ImageView playIv = holder.getView(R.id.id_pause_iv);

        // A null or empty image list hides the gallery and counter with INVISIBLE, which keeps
        // their space, so the row keeps its square gallery area.
        if (item.albumImages != null && item.albumImages.size() > 0) {
            galleryView.setVisibility(View.VISIBLE);
            pageTv.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);

            // A negative stored page would make the counter read 0/n or less; clamping it to 0
            // makes the first page read 1/n.
            if (item.albumCurrentPosition < 0) {
                item.albumCurrentPosition = 0;
            }

            //回显轮播状态
            if (item.albumAutoPlay) {
                playIv.setVisibility(View.GONE);
                // Gallery data is pushed in both play states so the gallery shows this album. In
                // the paused state the gallery may not exist yet, hence the null check below.
                galleryView.setGalleryData(item.albumImages);
                galleryView.startAutoRun();
            } else {
                // In the paused state the icon stays visible so the user can restart playback.
                playIv.setVisibility(View.VISIBLE);
                galleryView.setGalleryData(item.albumImages);
                if (galleryView.gallery != null) {
                    galleryView.gallery.setAutoRun(false);
                }
            }

            // The counter is 1-based: stored position 2 in a five-image album shows 3/5.
            pageTv.setText(MessageFormat.format("{0}/{1}", item.albumCurrentPosition+1,
                    item.albumImages.size()));

            // The listener captures this bean and counter view, and every selected page is saved
            // into albumCurrentPosition. A later rebind of the same bean therefore starts from the
            // saved page.
            galleryView.setPageSelectLoadListener(position -> {
                item.albumCurrentPosition = position;
                pageTv.setText(MessageFormat.format("{0}/{1}", item.albumCurrentPosition + 1,
                        item.albumImages.size()));
            });

            // Tapping flips albumAutoPlay on the bean and then starts or stops the gallery to
            // match. Because the flag lives in the bean, a recycled row rebinds into the same play
            // state.
            playIv.setOnClickListener(v -> {
                item.albumAutoPlay = !item.albumAutoPlay;
                if (item.albumAutoPlay) {
                    galleryView.setGalleryData(item.albumImages);
                    galleryView.startAutoRun();
                    playIv.setVisibility(View.GONE);
                } else {
                    // The gallery's inner object can be null, so the pause call is guarded rather
                    // than assumed.
                    if (galleryView.gallery != null) {
                        galleryView.gallery.setAutoRun(false);
                    }
                    playIv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The play icon uses GONE here, unlike the gallery and counter, so no play control
            // shows for an empty album.
            galleryView.setVisibility(View.INVISIBLE);
            pageTv.setVisibility(View.INVISIBLE);
            playIv.setVisibility(View.GONE);
        }

        // The gallery is resized to a square the width of the screen on every bind, overriding the
        // layout's own size.
        ConstraintLayout.LayoutParams guideParams = (ConstraintLayout.LayoutParams) galleryView.getLayoutParams();
        guideParams.width = DisplayUtil.screenWidthPx;
        guideParams.height = DisplayUtil.screenWidthPx;

        FeedFunView commentTv = holder.getView(R.id.id_comment_feed_view);
        // The comment count goes through NumberUtil.parseLargeNum for display. Without
        // extAlbumInfo the view keeps whatever text the recycled row had.
        if (item.extAlbumInfo != null) {
            commentTv.setFeedFunText(NumberUtil.parseLargeNum(item.extAlbumInfo.commentCount));
        }

        TextView downloadTv = holder.getView(R.id.id_ad_tv);
        // The button text is chosen by used first, then by the ad flag: a used album always gets
        // the first text, and only unused albums choose between the ad and the plain text.
        if (item.used) {
            downloadTv.setText("发表情");
        } else {
            if (item.hasAdv()) {
                downloadTv.setText("观看视频启用");
            } else {
                downloadTv.setText("启用");
            }
        }

    }

    /**
     * Fills a skin row: a fixed-size preview, name, author, download count and exactly one visible
     * action among four buttons. The choice depends on whether this skin is the one currently
     * applied, whether it is already used, whether it needs bindBean, and whether it carries an
     * ad.
     */
    private void bindSkin(BaseViewHolder holder, SearchFeedBean item) {
        // All four action buttons are registered for child clicks, though only some are visible at
        // a time.
        holder.addOnClickListener(R.id.id_speed_tv, R.id.id_md_lock_tv, R.id.id_lock_tv, R.id.id_locked_ad_tv);

        PowerfulImageView skinPiv = holder.getView(R.id.id_content_piv);
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) skinPiv.getLayoutParams();
        // Unlike the emotion and post covers, the skin preview always uses the precomputed
        // skinWidth x skinHeight, whatever the image's own size.
        constraintParams.width = skinWidth;
        constraintParams.height = skinHeight;
        // The image source prefers coverUrl and falls back to coverImage's URL. With neither, no
        // display call is made.
        if (TextUtils.isEmpty(item.coverUrl)) {
            EmotionBean emotionBean = item.coverImage;
            if (emotionBean != null) {
                skinPiv.displayWithDefaultHolder(emotionBean.getUrl(), holder.getLayoutPosition());
            }
        } else {
            skinPiv.displayWithDefaultHolder(item.coverUrl, holder.getLayoutPosition());
        }

        TextView skinNameTv = holder.getView(R.id.id_skin_name_tv);
        if (!TextUtils.isEmpty(item.name)) {
            skinNameTv.setText(item.name);
            skinNameTv.setVisibility(View.VISIBLE);
        } else {
            skinNameTv.setVisibility(View.GONE);
        }

        TextView authorTv = holder.getView(R.id.id_author_name_tv);
        // The author line is always visible with its prefix, unlike the album and post rows, which
        // hide an empty author.
        authorTv.setText(MessageFormat.format("作者：{0}", item.authorName));

        TextView downloadCountTv = holder.getView(R.id.id_download_count_tv);
        downloadCountTv.setText(MessageFormat.format("下载次数：{0}次", item.useCount));

        SpeedTextView speedTv = holder.getView(R.id.id_speed_tv);
        DrawableCenterTextView mdLockTv = holder.getView(R.id.id_md_lock_tv);
        DrawableCenterTextView lockTv = holder.getView(R.id.id_lock_tv);
        TextView lockedAdTv = holder.getView(R.id.id_locked_ad_tv);

        // Without extSkinInfo none of the four buttons' visibility is set, so they keep the
        // recycled view's state, and no progress is shown.
        if (item.extSkinInfo != null) {
            // For example, uniqKey "abc" with skinVersion 3 gives "abc_3.skin", which must equal
            // the stored skin name exactly for the row to count as applied.
            String realName = item.extSkinInfo.uniqKey + "_" + item.extSkinInfo.skinVersion + ".skin";
            String skinName = SkinPreference.getInstance().getSkinName();
            // The applied skin shows only the speed button, in state 2; every other button is
            // hidden.
            if (realName.equals(skinName)) {
                lockedAdTv.setVisibility(View.GONE);
                lockTv.setVisibility(View.GONE);
                mdLockTv.setVisibility(View.GONE);
                speedTv.setVisibility(View.VISIBLE);
                speedTv.setState(2);
            } else {
                // Checked in order: an unused skin with bindBean above zero shows the unlock
                // button, plus the ad-locked button only when it also has an ad.
                if (!item.used && item.bindBean > 0) {
                    if (item.hasAdv()) {
                        lockedAdTv.setVisibility(View.VISIBLE);
                    } else {
                        lockedAdTv.setVisibility(View.GONE);
                    }
                    mdLockTv.setVisibility(View.VISIBLE);
                    lockTv.setVisibility(View.GONE);
                    speedTv.setVisibility(View.GONE);
                } else if (!item.used && item.hasAdv()) {
                    lockedAdTv.setVisibility(View.GONE);
                    mdLockTv.setVisibility(View.GONE);
                    lockTv.setVisibility(View.VISIBLE);
                    speedTv.setVisibility(View.GONE);
                } else {
                    lockedAdTv.setVisibility(View.GONE);
                    lockTv.setVisibility(View.GONE);
                    mdLockTv.setVisibility(View.GONE);
                    speedTv.setVisibility(View.VISIBLE);
                    speedTv.setState(1);
                }
            }
            // Progress is applied after the state above, as a whole percentage: a fraction of
            // 0.374 becomes 37. A zero fraction or a finished download sends no progress.
            if (item.isDownloading && item.fraction > 0.0F) {
                speedTv.setProcess((int) (item.fraction * 100));
            }
        }
    }

    /**
     * Sizes the post cover from the image's own pixel size. A landscape image fits the screen
     * width. A portrait image fits the screen height when its height at full width would exceed
     * the screen height; otherwise it fits the width. A square image becomes a full-width
     * square. A non-empty coverUrl skips all this and gets a full-width square.
     */
    private void bindPost(BaseViewHolder holder, SearchFeedBean item) {
        // The like, download, comment and apply buttons are all routed to the adapter's
        // child-click listener.
        holder.addOnClickListener(R.id.id_thumbs_up_feed_view, R.id.id_download_feed_view,
                R.id.id_comment_feed_view, R.id.id_use_tv);

        PowerfulImageView coverPiv = holder.getView(R.id.id_cover_piv);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverPiv.getLayoutParams();
        if (TextUtils.isEmpty(item.coverUrl)) {
            EmotionBean coverImage = item.coverImage;
            if (coverImage != null) {
                int width = coverImage.orgWidth;
                int height = coverImage.orgHeight;
                if (width > 0 && height > 0) {
                    // Example: a 1600x900 landscape image on a 1080px-wide screen gets 1080x607,
                    // since 900*1080/1600 = 607.5 is truncated.
                    if (width > height) {
                        layoutParams.width = fullWidth;
                        layoutParams.height = height * fullWidth / width;
                    } else if (width < height) {
                        // The test uses the image's height at full width. For example, 300x1000
                        // on a 1080x2340 screen would be 3600 high, so it is pinned to height
                        // 2340, and its width becomes 300*2340/1000 = 702.
                        if (height * fullWidth / width > fullHeight) {
                            layoutParams.height = fullHeight;
                            layoutParams.width = width * fullHeight / height;
                        } else {
                            // Example: 600x900 would be 900*1080/600 = 1620 high at full width,
                            // which fits a 2340px screen, so it gets 1080x1620.
                            layoutParams.width = fullWidth;
                            layoutParams.height = height * fullWidth / width;
                        }
                    } else {
                        layoutParams.width = fullWidth;
                        layoutParams.height = fullWidth;
                    }
                } else {
                    // With a zero or negative original size only the height is set, to fullWidth;
                    // the width keeps whatever value the layout params already hold.
                    layoutParams.height = fullWidth;
                }
                coverPiv.displayWithDefaultHolder(coverImage.getUrl(), holder.getLayoutPosition());
            }
        } else {
            // With a coverUrl only the height is set, to fullWidth; the width likewise keeps its
            // existing layout value.
            layoutParams.height = fullWidth;
            coverPiv.displayWithDefaultHolder(item.coverUrl, holder.getLayoutPosition());
        }

        NetImageView iciv = holder.getView(R.id.id_head_view);
        // The avatar and author handling is the same as in the album row: a circular placeholder,
        // and a name hidden with GONE when empty.
        iciv.displayWithDefaultCircleHolder(item.authorAvatar, holder.getLayoutPosition());

        TextView authorTv = holder.getView(R.id.id_author_name_tv);
        if (!TextUtils.isEmpty(item.authorName)) {
            authorTv.setText(item.authorName);
            authorTv.setVisibility(View.VISIBLE);
        } else {
            authorTv.setVisibility(View.GONE);
        }

        // The variable names do not follow the views: commentTv is the thumbs-up view and shows
        // likes, sendTv is the comment view and shows comments, and thumbsUpTv is the download
        // view and shows downloads.
        FeedFunView commentTv = holder.getView(R.id.id_thumbs_up_feed_view);
        FeedFunView sendTv = holder.getView(R.id.id_comment_feed_view);
        FeedFunView thumbsUpTv = holder.getView(R.id.id_download_feed_view);
        if (item.extPostInfo != null) {
            commentTv.setFeedFunText(NumberUtil.parseLargeNum(item.extPostInfo.likes));
            sendTv.setFeedFunText(NumberUtil.parseLargeNum(item.extPostInfo.comments));
            thumbsUpTv.setFeedFunText(NumberUtil.parseLargeNum(item.extPostInfo.downloads));
            // Only the exact value 1 counts as liked, so the like icon is on for 1 and off for 0
            // or any other value.
            if (item.extPostInfo.isLike == 1) {
                commentTv.setFeedFunRes(R.drawable.ic_feeds_fabulous_on);
            } else {
                commentTv.setFeedFunRes(R.drawable.ic_feeds_fabulous_off);
            }
        }

        TextView downloadTv = holder.getView(R.id.id_use_tv);
        // Posts have no used check: the text depends only on whether the bean carries an ad.
        if (item.hasAdv()) {
            downloadTv.setText("观看视频应用");
        } else {
            downloadTv.setText("应用");
        }
    }

    /**
     * Ad listener as a standalone class holding the bean whose exposure it tracks. Unlike the
     * anonymous listeners in the bind methods, it also reports each event through CountUtil.
     */
    static class AdEventListener implements IMultiAdObject.ADEventListener {
        final FeedDetailAdapter adapter;
        final SearchFeedBean bean;

        AdEventListener(FeedDetailAdapter adapter, SearchFeedBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }

        @Override
        public void onADExposed() {
            // The hasShowAd guard limits the show report to one per bean until something clears
            // the flag, such as bindAdLoading before a new bind.
            if (!this.bean.hasShowAd) {
                CountUtil.doShow(1, 3567);
                this.bean.hasShowAd = true;
            }
        }

        @Override
        public void onAdClick() {
            // Every click is reported; there is no once-only guard as there is for exposure.
            CountUtil.doClick(1, 3568);
        }

        @Override
        public void onAdFailed(String errorMsg) {
            // A failure is reported through doShow, with its own second argument, rather than
            // through a separate failure call.
            CountUtil.doShow(1, 3583);
        }
    }

    /**
     * Gallery page listener that keeps the play icon in step with the gallery's pause state and
     * stores the selected page in the bean for later rebinds.
     */
    static class AlbumPageListener implements GalleryView.PageSelectLoadListener {
        final FeedDetailAdapter adapter;
        final ImageView playIcon;
        final GalleryView gallery;
        final SearchFeedBean bean;
        final TextView countText;

        AlbumPageListener(FeedDetailAdapter adapter, ImageView playIcon, GalleryView gallery, SearchFeedBean bean, TextView countText) {
            this.adapter = adapter;
            this.playIcon = playIcon;
            this.gallery = gallery;
            this.bean = bean;
            this.countText = countText;
        }

        @Override
        public final void onPauseChanged(boolean pause) {
            // A paused gallery shows the play icon and a running one hides it, matching the
            // visibility that the bind methods use.
            if (pause) {
                this.playIcon.setVisibility(View.VISIBLE);
            } else {
                this.playIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onPageSelected(int position) {
            // Positions outside the gallery's data list are ignored, so the bean never stores a
            // page past the end. For example, position 4 with five images stores 4 and shows 5/5.
            if (position >= 0 && position < this.gallery.getDataList().size()) {
                this.bean.albumCurrentPosition = position;
                this.countText.setText(MessageFormat.format("{0}/{1}",
                    position + 1, this.bean.albumImages.size()));
            }
        }
    }

    /**
     * Play-click listener that only starts playback: it hides the icon, starts auto-run and marks
     * the bean. It has no pause branch, unlike the toggle lambda in bindAlbum.
     */
    static class AlbumPlayClickListener implements View.OnClickListener {
        final FeedDetailAdapter adapter;
        final ImageView playIcon;
        final GalleryView gallery;
        final SearchFeedBean bean;

        AlbumPlayClickListener(FeedDetailAdapter adapter, ImageView playIcon, GalleryView gallery, SearchFeedBean bean) {
            this.adapter = adapter;
            this.playIcon = playIcon;
            this.gallery = gallery;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The icon is hidden before auto-run starts, and the bean's flag is set last so a
            // rebind resumes playing.
            this.playIcon.setVisibility(View.GONE);
            this.gallery.startAutoRun();
            this.bean.albumAutoPlay = true;
        }
    }
}
