/*
 * Builds a screen for turning a video into an animated image: the user picks a time range, a crop
 * frame and optional sticker, graffiti or text overlays, then saves. Once the player reports it is
 * prepared, videoPrepared sizes the video and overlay views and then builds the range seek bar,
 * the thumbnail strip and the frame request, in that order. The thumbnails come back one by one
 * through loadSuccess. The selected range lives in mLeftProgressPos and mRightProgressPos, which
 * both the seek bar listener and the thumbnail scroll listener rewrite, offset by scrollPos.
 * During playback a red marker animates toward the range end while a re-posted runnable pauses at
 * that end. Save hands the range, crop rates and overlays to the presenter, which reports back
 * through makeVideoStatus, makeGifSuccess and makeGifFailed.
 */
package com.brinotia.jb.makeexpression.video.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.jb.makeexpression.make.view.GraffitiPaintLayoutView;
import com.brinotia.jb.makeexpression.make.view.TextEditViewLayoutView;
import com.brinotia.jb.makeexpression.make.widget.menu.ITopMenuListener;
import com.brinotia.jb.makeexpression.make.widget.menu.StickerAndGraffitiView;
import com.brinotia.jb.makeexpression.make.widget.menu.TextStyleView;
import com.brinotia.jb.makeexpression.make.widget.sticker.StickerManager;
import com.brinotia.jb.makeexpression.video.adapter.VideoFrameAdapter;
import com.brinotia.jb.makeexpression.video.bean.VideoFrameBean;
import com.brinotia.jb.makeexpression.video.helper.ReportHelper;
import com.brinotia.jb.makeexpression.video.presenter.VideoExpressionPresenter;
import com.brinotia.jb.makeexpression.video.presenter.view.IVideoExpressionView;
import com.brinotia.jb.makeexpression.video.util.RecyclerUtil;
import com.brinotia.jb.makeexpression.video.util.VideoUtils;
import com.brinotia.jb.makeexpression.video.widget.EditVideoView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.thrid.img.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.AssetsUtils;
import common.support.utils.DateUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.crop.CropView;
import common.support.widget.video.DigaPlayerView;
import common.support.widget.video.DigaVideoView;
import common.support.widget.video.RangeSeekBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : Mp4表情主页面
 * <p>
 */
public class MakeVideoExpressionActivity extends
        BaseMvpActivity<IVideoExpressionView, VideoExpressionPresenter>
        implements IVideoExpressionView {

    private DigaVideoView mDigaVideoView;
    private RecyclerView mFrameRv;
    private DigaPlayerView mDigaPlayerView;
    private FrameLayout mSeekbarContainerFl;
    private TextView mTopTimeTv;
    private View mDurationView;
    /**
     * Crop frame drawn over the video; on save its start and size rates become the xRate, yRate,
     * wRate and hRate passed to the presenter.
     */
    private CropView mCutView;
    private TextView mSaveTv;
    /**
     * Shows the confirmed overlay bitmap on top of the video; on save its bitmap is sent only when
     * hasSettingResultIv is set.
     */
    private ImageView mResultIv;
    private FrameLayout mVideoViewContainerFl;
    private GraffitiPaintLayoutView mGraffitiPaintLayoutView;
    private TextEditViewLayoutView mTextEditViewLayoutView;
    private EditVideoView mEditVideoView;

    private VideoFrameAdapter mFrameAdapter;
    private RangeSeekBarView mRangeSeekBarView;
    /**
     * Full video length in milliseconds, read from the player in videoPrepared before the seek bar
     * is built.
     */
    private long mDuration;
    private int mScaledTouchSlop;

    /**
     * Set by the sticker confirm button; together with hasText it decides how setNewBitmap
     * composes the overlay.
     */
    private boolean hasSticker;
    /**
     * Set only when text is confirmed with a non-empty string; it gates whether save sends the
     * text and whether the sticker tab keeps the text layer visible.
     */
    private boolean hasText;
    /**
     * Becomes true the first time an overlay is confirmed; until then save passes a null bitmap
     * even if the image view holds a drawable.
     */
    private boolean hasSettingResultIv;

    /**
     * 帧缩略图平铺展示宽度
     */
    private int mMaxWidth = VideoUtils.VIDEO_FRAME_WIDTH;
    /**
     * 上次滑动坐标
     */
    private int lastScrollX;
    /**
     * 列表滑动偏移量是否大于一个滑动最小单位
     */
    private boolean isOverScaledTouchSlop;
    /**
     * 滑动到的位置时间
     */
    private long scrollPos = 0;
    /**
     * 感兴趣区域起始时间
     */
    private long mLeftProgressPos;
    /**
     * 感兴趣区域结束时间
     */
    private long mRightProgressPos;
    /**
     * 视频缩略图总数量
     */
    private int mThumbsTotalCount;
    /**
     * 超出可见范围部分每个缩略图对应的毫秒数
     */
    private float mAverageMsPx;
    /**
     * 平均每ms对应px数
     */
    private float averagePxMs;

    private ValueAnimator mRedProgressAnimator;
    /**
     * Entry source read from the intent, -1 when absent; it is forwarded to the report calls and
     * to the success screen.
     */
    private int from;

    /**
     * Used both as the number of thumbnails in the visible strip and as the visible window length
     * in seconds, 15 thumbnails for 15000 ms.
     */
    public static final int MAX_COUNT_RANGE = 15;

    /**
     * Playback position in ms where the red progress marker starts its next animation; reset to
     * the range start whenever the range changes or playback reaches the end.
     */
    private long mProgressBarPos = 0;

    private Handler mAnimationHandler = new Handler();

    /**
     * True only while the range thumbs are being dragged or the strip has scrolled past the slop
     * check.
     */
    private boolean isSeeking;

    /**
     * Set when the screen pauses and cleared after the next prepare or on destroy.
     */
    private boolean isFromRestore = false;
    private int mVideoWidth;
    private int mVideoHeigth;
    /**
     * Video path from the "DATA_URL" extra, used by the player, the frame loader and the save
     * request.
     */
    private String resUrl;

    @Override
    public int getContentView() {
        return R.layout.activity_make_video_expression;
    }

    @Override
    protected VideoExpressionPresenter createPresenter() {
        return new VideoExpressionPresenter();
    }

    @Override
    public void initViews() {
        setStatusBarDarkFont(false);

        // Passed to ReportHelper right away and kept so later reports and the success screen get
        // the same value.
        from = getIntent().getIntExtra("from", -1);
        ReportHelper.report3494(from);

        resUrl = getIntent().getStringExtra("DATA_URL");
        mDigaVideoView = findViewById(R.id.id_video_view);
        mFrameRv = findViewById(R.id.id_frame_rv);
        mDigaPlayerView = findViewById(R.id.id_play_view);
        mSeekbarContainerFl = findViewById(R.id.id_seek_container_ll);
        mTopTimeTv = findViewById(R.id.id_top_time_tv);
        mDurationView = findViewById(R.id.id_drution_container_ll);
        mCutView = findViewById(R.id.id_cut_view);
        mSaveTv = findViewById(R.id.id_save_tv);
        mResultIv = findViewById(R.id.id_result_iv);
        mVideoViewContainerFl = findViewById(R.id.id_container_fl);
        mGraffitiPaintLayoutView = findViewById(R.id.id_graffiti_paint_layout_view);
        mTextEditViewLayoutView = findViewById(R.id.id_text_edit_layout_view);
        mEditVideoView = findViewById(R.id.id_edit_view);

        // The edit menu stays hidden until the sticker or text tab opens it.
        mEditVideoView.setVisibility(View.GONE);

        // Only sets the path here; sizing, seek bar and thumbnails wait for the player's prepared
        // callback.
        initVideoView(resUrl);
    }

    @Override
    public void initData() {
        // Only listeners are registered here, because the strip and seek bar depend on the
        // duration known after preparation.
        initListener();
    }

    /**
     * Requests mThumbsTotalCount frames spread over 0 to mDuration, so initSeekBar must run first
     * to set that count; the frames arrive through loadSuccess.
     */
    private void loadFrameData() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadVideoFrame(this, resUrl, mThumbsTotalCount, 0, mDuration);
    }

    private void initFrameRv() {
        // The adapter starts with an empty list, and each loaded frame is appended to it later.
        mFrameAdapter = new VideoFrameAdapter(MAX_COUNT_RANGE);
        mFrameRv.setAdapter(mFrameAdapter);
        mFrameAdapter.setNewData(new ArrayList<VideoFrameBean>());
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Returns at once if the bar already exists, so a repeated prepare neither adds a second bar
     * nor resets the chosen range.
     */
    private void initSeekBar() {
        if (mRangeSeekBarView != null) {
            return;
        }
        mLeftProgressPos = 0;
        // Clips up to 15 s show 15 thumbnails spanning the whole clip, so the range covers all of
        // it; e.g. 9000 ms gives 15 thumbs and a range of 0 to 9000.
        if (mDuration <= MAX_COUNT_RANGE * 1000L) {
            mThumbsTotalCount = MAX_COUNT_RANGE;
            mRightProgressPos = mDuration;
        } else {
            // Longer clips get 15 thumbnails per 15 s and a 15 s initial range; e.g. 30000 ms
            // gives 30000/15000*15 = 30 thumbnails and a range of 0 to 15000.
            mThumbsTotalCount = (int) (mDuration * 1.0f / (MAX_COUNT_RANGE * 1000L) * MAX_COUNT_RANGE);
            mRightProgressPos = MAX_COUNT_RANGE * 1000L;
        }
        mRangeSeekBarView = new RangeSeekBarView(this, mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        // The two thumbs cannot be dragged closer than 1000 ms apart.
        mRangeSeekBarView.setMinShootTime(1000L);
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        mSeekbarContainerFl.addView(mRangeSeekBarView);
        // Time per thumbnail scrolled beyond the first 15; for 30000 ms that is
        // (30000-15000)/(30-15) = 1000 ms. Short clips cannot scroll, so the value is 0.
        if ((mThumbsTotalCount - MAX_COUNT_RANGE) > 0) {
            mAverageMsPx = ((float) (mDuration - 15000)) / (float) (mThumbsTotalCount - MAX_COUNT_RANGE);
        } else {
            mAverageMsPx = 0;
        }
        // Pixels per millisecond of the visible window, used to place the red marker; with
        // mMaxWidth 900 and a 15000 ms window it is 0.06.
        averagePxMs = (mMaxWidth * 1.0f / (mRightProgressPos - mLeftProgressPos));
    }

    private void initListener() {
        // While either overlay layer is visible, close backs out of editing; otherwise it leaves
        // the screen.
        findViewById(R.id.id_close_fl).setOnClickListener(v -> {
            if (mGraffitiPaintLayoutView.getVisibility() == View.VISIBLE || mTextEditViewLayoutView.getVisibility() == View.VISIBLE) {
                closeEditView();
            } else {
                finish();
            }
        });

        mSaveTv.setOnClickListener(v -> {
            // Whole seconds, found by truncating each end first; e.g. left 2500 and right 12800
            // give 12 - 2 = 10, with a start second of 2.
            int duration = (int) (mRightProgressPos / 1000 - mLeftProgressPos / 1000);
            ReportHelper.report3495(from, duration);

            // Output file name carries the current time in ms, so each save writes a new file in
            // the app's picture storage folder.
            String path = AppModule.getStorageDirectoryCommunityPic(this) + File.separator + "jm" + System.currentTimeMillis() + ".gif";

            float xRate = mCutView.getXStartRate();
            float yRate = mCutView.getYStartRate();
            float wRate = mCutView.getWidthRate();
            float hRate = mCutView.getHeightRate();

            Bitmap bitmap = null;
            // An overlay bitmap is sent only if the image view holds a bitmap drawable and an
            // overlay has been confirmed; otherwise null goes to the presenter.
            if (mResultIv.getDrawable() instanceof BitmapDrawable) {
                if (hasSettingResultIv) {
                    bitmap = ((BitmapDrawable) mResultIv.getDrawable()).getBitmap();
                }
            }

            // The dialog stays until makeGifSuccess or makeGifFailed dismisses it, while
            // makeVideoStatus updates its caption in between.
            showLoadingDialog();

            // Text is sent only after it was confirmed, so text typed and then cancelled is left
            // out.
            String text = "";
            if (hasText) {
                text = mTextEditViewLayoutView.getDisplayTextString();
            }
            mPresenter.edit(this,
                    resUrl,
                    path,
                    (int) (mLeftProgressPos / 1000),
                    duration,
                    xRate, yRate,
                    wRate, hRate,
                    bitmap,
                    text);
        });

        mFrameRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Cleared on every scroll callback and set again only when the offset moved far
                // enough.
                isSeeking = false;
                int scrollX = RecyclerUtil.calcScrollXDistance(mFrameRv);

                // Ignores offsets within the touch slop of the last handled position, and
                // lastScrollX is not updated, so small moves add up until they pass the threshold.
                if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                    isOverScaledTouchSlop = false;
                    return;
                }
                isOverScaledTouchSlop = true;
                isSeeking = true;
                // Converts pixel offset to time: scrolling 3 thumbnail widths with 1000 ms per
                // thumbnail gives scrollPos 3000.
                scrollPos = (long) (mAverageMsPx * scrollX / VideoUtils.THUMB_WIDTH);
                // The seek bar values are relative to the visible window, so adding scrollPos
                // gives absolute video time; e.g. a selected min of 2000 becomes 5000.
                mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;

                mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                mProgressBarPos = mLeftProgressPos;
                // Scrolling stops playback so the preview can follow the new range start.
                if (mDigaVideoView.isPlaying()) {
                    mDigaVideoView.pause();
                    mDigaPlayerView.setPlayStatus(false);
                }
                mDurationView.setVisibility(View.INVISIBLE);
                seekTo(mLeftProgressPos);
                mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                mRangeSeekBarView.setShowTopTime(true);
                // Stored only after a handled scroll, which serves as the reference for the next
                // slop check.
                lastScrollX = scrollX;
            }
        });

        mDigaVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scaling is set before sizing so the frame fills the view size that videoPrepared
                // computes.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                videoPrepared(mp);
            }
        });

        //错误监听
        mDigaVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any player error stops playback; returning false marks the error as not handled
                // by this listener.
                mDigaVideoView.stopPlayback();
                return false;
            }
        });

        //播放完毕监听事件
        mDigaVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoCompleted();
            }
        });

        // The play control starts in the paused state, and its click toggles through
        // playVideoOrPause.
        mDigaPlayerView.setPlayStatus(false);
        mDigaPlayerView.setOnPlayClickListener(isPlay -> playVideoOrPause());

        findViewById(R.id.id_sticker_tv).setOnClickListener(v -> {
            // The confirmed overlay preview is hidden while the live layers are edited, so it
            // doesn't show twice.
            mResultIv.setVisibility(View.GONE);
            mEditVideoView.showEditView(EditVideoView.EditType.StickerAndGraffitiView);
            mGraffitiPaintLayoutView.setVisibility(View.VISIBLE);
            // Text that was already confirmed stays visible beneath the graffiti layer as context;
            // unconfirmed text stays hidden.
            if (!hasText) {
                mTextEditViewLayoutView.setVisibility(View.GONE);
            } else {
                mTextEditViewLayoutView.setVisibility(View.VISIBLE);
            }
            mGraffitiPaintLayoutView.bringToFront();
            mSaveTv.setVisibility(View.GONE);
        });

        findViewById(R.id.id_text_tv).setOnClickListener(v -> {
            mResultIv.setVisibility(View.GONE);
            // Reopens the editor with the current text when some exists, otherwise with an empty
            // editor.
            if (TextUtils.isEmpty(mTextEditViewLayoutView.getDisplayTextString())) {
                mTextEditViewLayoutView.setTextEditView();
            } else {
                mTextEditViewLayoutView.setTextEditView(mTextEditViewLayoutView.getDisplayTextString());
            }
            mEditVideoView.showEditView(EditVideoView.EditType.TextStyleView);
            mGraffitiPaintLayoutView.setVisibility(View.VISIBLE);
            mTextEditViewLayoutView.setVisibility(View.VISIBLE);
            mTextEditViewLayoutView.bringToFront();
            mSaveTv.setVisibility(View.GONE);
        });

        // Loaded items go down one of two paths: stickers are added as objects, anything else
        // becomes the graffiti brush with its type; the numeric id is turned into a string.
        mEditVideoView.setOnStickerAndGraffitiViewLoadSuccess((stickerAndGraffitiStyle, stickerAndGraffitiView) -> {
            if (stickerAndGraffitiView == StickerAndGraffitiView.StickerAndGraffiti.STICKER) {
                mGraffitiPaintLayoutView.addSticker(stickerAndGraffitiStyle.path, stickerAndGraffitiStyle.id + "");
            } else {
                mGraffitiPaintLayoutView.setGraffitiList(stickerAndGraffitiStyle.path, stickerAndGraffitiStyle.id + "", stickerAndGraffitiStyle.type);
            }
        });

        mEditVideoView.setOnChangeStickerAndGraffitiListener(stickerAndGraffitiView -> {
            mGraffitiPaintLayoutView.setStickerAndGraffiti(stickerAndGraffitiView);
        });

        mEditVideoView.setOnTextStyleChangeListener(new TextStyleView.OnTextStyleChangeListener() {
            @Override
            public void onTextColorChange(int index, String colorStr) {
                TextColor textColor;
                // The first color gets Color.BLACK as its second TextColor value and all others
                // get Color.WHITE; Color.parseColor throws IllegalArgumentException on a string it
                // cannot parse.
                if (index == 0) {
                    textColor = new TextColor(Color.parseColor(colorStr), Color.BLACK);
                } else {
                    textColor = new TextColor(Color.parseColor(colorStr), Color.WHITE);
                }
                mTextEditViewLayoutView.setTextColor(textColor);
            }

            @Override
            public void onTextTypefaceChange(int position) {
                mTextEditViewLayoutView.setTextTypeface(AssetsUtils.getTypeface(MakeVideoExpressionActivity.this, position));
            }
        });

        mEditVideoView.setGTopMenuListener(new ITopMenuListener() {
            @Override
            public void onCloseClick() {
                // Cancelling stickers asks StickerManager to drop unused stickers before leaving
                // the editor.
                StickerManager.getInstance().removeUnUseSticker();
                closeEditView();
            }

            @Override
            public void onSureClick() {
                // Confirming keeps the stickers in StickerManager, then renders the overlay, which
                // now counts as containing graffiti.
                hasSticker = true;
                StickerManager.getInstance().addUserSticker();
                setNewBitmap();
            }
        });

        mEditVideoView.setTTopMenuListener(new ITopMenuListener() {
            @Override
            public void onCloseClick() {
                closeEditView();
            }

            @Override
            public void onSureClick() {
                // Empty text cannot be confirmed: a toast is shown and the editor stays open.
                if (TextUtils.isEmpty(mTextEditViewLayoutView.getDisplayTextString())) {
                    ToastUtils.showSafeToast(MakeVideoExpressionActivity.this, "还没有输入文字内容");
                } else {
                    hasText = true;
                    setNewBitmap();
                }
            }
        });

    }

    /**
     * Returns to the preview state: shows the confirmed overlay image, hides both edit layers and
     * the menu, and brings back save.
     */
    private void closeEditView() {
        mResultIv.setVisibility(View.VISIBLE);
        mGraffitiPaintLayoutView.setVisibility(View.GONE);
        mTextEditViewLayoutView.setVisibility(View.GONE);
        mEditVideoView.setVisibility(View.GONE);
        mSaveTv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the editors and renders the overlay into mResultIv; it is called only from the two
     * confirm buttons, so hasSticker or hasText is already true.
     */
    private void setNewBitmap() {
        mGraffitiPaintLayoutView.setVisibility(View.GONE);
        mTextEditViewLayoutView.setVisibility(View.GONE);
        mEditVideoView.setVisibility(View.GONE);

        hasSettingResultIv = true;
        // With both overlays, the graffiti-only and text-only bitmaps are merged through
        // BitmapUtils into one image.
        if (hasSticker && hasText) {
            Bitmap graffitiBitmap = mGraffitiPaintLayoutView.getGraffitiOnlyBitmap();
            Bitmap textBitmap = mTextEditViewLayoutView.getOnlyTextBitmap();

            Bitmap combinedBitmap = BitmapUtils.combineBitmap(graffitiBitmap, textBitmap);

            mResultIv.setImageBitmap(combinedBitmap);

        } else if (hasText) {
            mResultIv.setImageBitmap(mTextEditViewLayoutView.getOnlyTextBitmap());
        } else {
            mResultIv.setImageBitmap(mGraffitiPaintLayoutView.getGraffitiOnlyBitmap());
        }

        mResultIv.setVisibility(View.VISIBLE);
        mSaveTv.setVisibility(View.VISIBLE);
    }

    /**
     * Setting the path starts preparation, and onPrepared later drives the rest of the setup.
     */
    private void initVideoView(String url) {
        mDigaVideoView.setVideoPath(url);
        mDigaVideoView.requestFocus();
    }

    /**
     * 设置播放暂停
     */
    private void playVideoOrPause() {
        // Reads the position before toggling, so the red marker resumes from where playback
        // actually is.
        mProgressBarPos = mDigaVideoView.getCurrentPosition();
        if (mDigaVideoView.isPlaying()) {
            mDigaVideoView.pause();
            pauseRedProgressAnimation();
            mRangeSeekBarView.setShowTopTime(true);
        } else {
            mDigaVideoView.start();
            playingRedProgressAnimation();
            mRangeSeekBarView.setShowTopTime(false);
        }

        // The play button takes its state from the player after the toggle, not from the requested
        // action.
        mDigaPlayerView.setPlayStatus(mDigaVideoView.isPlaying());
    }

    /**
     * Stops the marker animation and the progress polling; the pending runnable is removed only
     * while the animator is running.
     */
    private void pauseRedProgressAnimation() {
        mDurationView.clearAnimation();
        if (mRedProgressAnimator != null && mRedProgressAnimator.isRunning()) {
            mAnimationHandler.removeCallbacks(mAnimationRunnable);
            mRedProgressAnimator.cancel();
        }
    }

    /**
     * 重置有animation的进度条
     * Reset the progress bar with animation.
     */
    private void playingRedProgressAnimation() {
        // Clears any running marker animation first, so only one animator and one polling loop are
        // active at a time.
        pauseRedProgressAnimation();
        playingAnimation();
        mAnimationHandler.post(mAnimationRunnable);
    }

    /**
     * One polling step that re-posts itself through updateVideoProgress until the range end is
     * reached.
     */
    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            updateVideoProgress();
        }
    };

    private void videoCompleted() {
        // Completion can arrive before the seek bar exists, and then it is ignored.
        if (mRangeSeekBarView == null) {
            return;
        }
        // Rewinds to the range start so the next play begins inside the selection.
        seekTo(mLeftProgressPos);
        mDigaPlayerView.setPlayStatus(false);
        mDurationView.setVisibility(View.INVISIBLE);
        mRangeSeekBarView.setShowTopTime(true);
    }

    private void videoPrepared(MediaPlayer mp) {
        // Output is silent.
        mp.setVolume(0f, 0f);
        //压缩视频
        ViewGroup.LayoutParams lp = mDigaVideoView.getLayoutParams();
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();

        // Fits the video into its container while keeping its aspect ratio: a 720x1280 portrait
        // video in 1080x1200 gets height 1200 and width 720*1200/1280 = 675, and a 1920x1080
        // landscape one gets width 1080 and height 1080*1080/1920 = 607 by integer division.
        int viewWidth = mVideoViewContainerFl.getWidth();
        int viewHeight = mVideoViewContainerFl.getHeight();

        int screenWidth = viewWidth;
        int screenHeight = viewHeight;
        //需要考虑，视频为横向长视频，等比缩放
        if (videoHeight > videoWidth) {
            //等比缩放
            lp.height = screenHeight;
            lp.width = (videoWidth * lp.height) / videoHeight;
        } else {
            lp.width = screenWidth;
            lp.height = (videoHeight * lp.width) / videoWidth;
        }
        mDigaVideoView.setLayoutParams(lp);

        // The crop frame, result image and both edit layers take the video's fitted size, so crop
        // rates and overlay bitmaps line up with the picture.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mCutView.getLayoutParams();
        flp.width = lp.width;
        flp.height = lp.height;
        mCutView.setLayoutParams(flp);
        mResultIv.setLayoutParams(flp);

        mVideoWidth = lp.width;
        mVideoHeigth = lp.height;

        mGraffitiPaintLayoutView.setLayoutParams(flp);
        // Each edit layer gets a blank bitmap of exactly the video's size to draw on.
        mGraffitiPaintLayoutView.setEmptyBitmap(lp.width, lp.height);
        mTextEditViewLayoutView.setLayoutParams(flp);
        mTextEditViewLayoutView.setEmptyBitmap(lp.width, lp.height);

        int[] points = new int[2];
        mDigaVideoView.getLocationOnScreen(points);

        int x1 = (DisplayUtil.screenWidthPx - lp.width) / 2;
        int y1 = points[1];
        int x2 = x1 + lp.width;
        int y2 = y1 + lp.height;
        float[] rect = {x1, y1, x2, y2};

        // The duration must be read before initSeekBar, which splits it into thumbnails and the
        // initial range.
        mDuration = mDigaVideoView.getDuration();
        if (getRestoreState()) {
            setRestoreState(false);
        }


        // Order matters: the seek bar sets mThumbsTotalCount, the strip needs its adapter before
        // frames arrive, and only then are frames requested.
        initSeekBar();
        initFrameRv();
        loadFrameData();
    }

    private boolean getRestoreState() {
        return isFromRestore;
    }

    public void setRestoreState(boolean fromRestore) {
        isFromRestore = fromRestore;
    }

    /**
     * If playback has reached the range end, it resets the marker start to the range start, stops
     * the animation and pauses; otherwise it schedules the next check on the main handler.
     */
    private void updateVideoProgress() {
        long currentPosition = mDigaVideoView.getCurrentPosition();
        if (currentPosition >= (mRightProgressPos)) {
            mProgressBarPos = mLeftProgressPos;
            pauseRedProgressAnimation();
            onVideoPause();
            return;
        }
        mAnimationHandler.post(mAnimationRunnable);
    }

    /**
     * Acts only while playing: it rewinds to the range start, pauses, and hides the red marker.
     */
    public void onVideoPause() {
        if (mDigaVideoView.isPlaying()) {
            seekTo(mLeftProgressPos);  //复位播放位置
            mDigaVideoView.pause();

            //显示暂停按钮
            mDigaPlayerView.setPlayStatus(false);
            mDurationView.setVisibility(View.INVISIBLE);
            mRangeSeekBarView.setShowTopTime(true);
        }
    }

    /**
     * seek to target position
     *
     * @param msec millisecond
     */
    private void seekTo(long msec) {
        // The player takes an int, so the ms value is narrowed.
        mDigaVideoView.seekTo((int) msec);
    }

    /**
     * Animates the red marker's left margin from the current position to the range end in real
     * time. With averagePxMs 0.06, mProgressBarPos 5000 past scrollPos and mRightProgressPos 15000
     * past it, the marker moves from 300 to 900 px over 10000 ms.
     */
    private void playingAnimation() {
        if (mDurationView.getVisibility() == View.INVISIBLE) {
            mDurationView.setVisibility(View.VISIBLE);
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDurationView.getLayoutParams();
        // Positions are measured from scrollPos because the strip's visible left edge is at that
        // time.
        int start = (int) ((mProgressBarPos - scrollPos) * averagePxMs) + DisplayUtil.dip2px(0);
        int end = (int) ((mRightProgressPos - scrollPos) * averagePxMs) + DisplayUtil.dip2px(0);
        // Duration equals the remaining ms in the range, so at a linear rate the marker tracks
        // real playback.
        mRedProgressAnimator = ValueAnimator.ofInt(start, end).setDuration(mRightProgressPos - scrollPos
                        - (mProgressBarPos - scrollPos));
        mRedProgressAnimator.setInterpolator(new LinearInterpolator());
        mRedProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the marker and refreshes the top label with the player's actual
                // position.
                params.leftMargin = (int) animation.getAnimatedValue();
                mDurationView.setLayoutParams(params);
                mTopTimeTv.setText(DateUtils.formatTime(mDigaVideoView.getCurrentPosition()));
            }
        });
        mRedProgressAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and every progress update so nothing runs in the background.
        onVideoPause();
        pauseRedProgressAnimation();
        mAnimationHandler.removeCallbacks(mAnimationRunnable);
        // Marks that the screen went into the background, and the next prepare clears it.
        setRestoreState(true);
    }

    @Override
    public void onDestroy() {
        // Lets both edit layers release their resources before the activity is torn down.
        if (mGraffitiPaintLayoutView != null) {
            mGraffitiPaintLayoutView.onDestroy();
        }
        if (mTextEditViewLayoutView != null) {
            mTextEditViewLayoutView.onDestroy();
        }
        super.onDestroy();
        setRestoreState(false);
    }

    /**
     * Each loaded thumbnail is appended as it arrives; results after destroy or null frames are
     * dropped.
     */
    @Override
    public void loadSuccess(VideoFrameBean videoFrameBean) {

        if (isDestroyed) {
            return;
        }

        if (videoFrameBean == null) return;

        List<VideoFrameBean> list = new ArrayList<>();
        list.add(videoFrameBean);
        mFrameAdapter.addData(list);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void makeFrameSuccess() {
        ToastUtils.showSafeToast(this, "抽帧成功~");
    }

    /**
     * The loading dialog is dismissed first, so it closes even when the screen is already
     * destroyed.
     */
    @Override
    public void makeGifSuccess(EmotionBean emotionBean, long makeTime, int duration) {
        dismissLoadingDialog();

        if (isDestroyed) {
            return;
        }

        if (emotionBean == null) {
            return;
        }

        // Opens the success screen with the uploaded image's ids, the making time, the duration
        // and the entry source, then closes this screen.
        Intent intent  = new Intent(this, MakeVideoExpressionSuccessActivity.class);
        intent.putExtra("imgId", emotionBean.getImgId());
        intent.putExtra("imgType", emotionBean.getImgType());
        intent.putExtra("uploadId", emotionBean.getUploadId());

        intent.putExtra("make_time", makeTime);
        intent.putExtra("duration_time", duration);

        intent.putExtra("from", from);

        startActivity(intent);
        finish();
    }

    @Override
    public void makeGifFailed(String message, int type, int duration) {
        // The failure is reported with its duration and type before any other check, so it is
        // counted even after destroy.
        ReportHelper.report3499(duration, type);

        dismissLoadingDialog();

        if (isDestroyed) {
            return;
        }

        if (TextUtils.isEmpty(message)) return;
        // Uses the application context, so the toast does not depend on this activity.
        ToastUtils.showSafeToast(BaseApp.getContext(), message);
    }

    @Override
    public void makeVideoStatus(int status) {
        if (isDestroyed) {
            return;
        }
        // Status codes 1 to 6 each set a fixed loading caption for the cut, compose and upload
        // stages; any other value leaves the caption as it is.
        if (status == 1) {
            setLoadingText("裁剪中");
        } else if (status == 2) {
            setLoadingText("裁剪成功");
        } else if (status == 3) {
            setLoadingText("合成中");
        } else if (status == 4) {
            setLoadingText("合成成功");
        } else if (status == 5) {
            setLoadingText("上传审核中");
        } else if (status == 6) {
            setLoadingText("上传成功");
        }
    }

    /**
     * Turns thumb drags into absolute range times and previews the dragged edge in the player.
     */
    private final RangeSeekBarView.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {

            // Thumb values are relative to the scrolled window; adding scrollPos makes them
            // absolute, and the marker restarts from the new start.
            mLeftProgressPos = minValue + scrollPos;
            mProgressBarPos = mLeftProgressPos;
            mRightProgressPos = maxValue + scrollPos;
            switch (action) {
                // Touching a thumb stops any playback (onVideoPause also rewinds to the start) or
                // just hides the marker when already paused.
                case MotionEvent.ACTION_DOWN:
                    isSeeking = false;
                    if (!mDigaVideoView.isPlaying()) {
                        mDurationView.setVisibility(View.INVISIBLE);
                        mRangeSeekBarView.setShowTopTime(true);
                    } else {
                        onVideoPause();
                    }
                    break;
                // While dragging, the player shows the frame at whichever thumb is moving.
                case MotionEvent.ACTION_MOVE:
                    isSeeking = true;
                    seekTo((int) (pressedThumb == RangeSeekBarView.Thumb.MIN ? mLeftProgressPos : mRightProgressPos));
                    break;
                // On release the player goes back to the range start, ready to play the selection.
                case MotionEvent.ACTION_UP:
                    isSeeking = false;
                    seekTo((int) mLeftProgressPos);
                    break;
                default:
                    break;
            }
            // The displayed start and end times are refreshed for every action, including ones the
            // switch ignores.
            mRangeSeekBarView.setStartEndTime(mLeftProgressPos,
                    mRightProgressPos);
        }
    };
}
