/*
 * Shows one community post at the top and its paged list of replies below, and lets the user
 * reply, like, share, report, download, and view the post's image full screen. User actions go to
 * CommunityCommentPresenter, or to CommunityCommonPresenter for unlock and share/download
 * counting. Results come back through the ICommunityCommentView callbacks, which update
 * mCommunityTopiPostsBean and redraw CommunityDetailView. replyId and replyUserId are set before
 * each reply dialog opens and are read when the reply is sent. A RefreshCommentReplyEvent reloads
 * everything from page 1. Going back posts a RefreshCommentItemEvent carrying the list position
 * and the current bean.
 */
package com.qualavel.jm.community.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.adapter.CommunityCommentAdapter;
import com.qualavel.jm.community.bean.CommunityCommentBean;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.dialog.ChooseCommentDialog;
import com.qualavel.jm.community.dialog.CommunityDownloadAdvDialog;
import com.qualavel.jm.community.dialog.ReportCommentPop;
import com.qualavel.jm.community.event.RefreshCommentItemEvent;
import com.qualavel.jm.community.presenter.CommunityCommentPresenter;
import com.qualavel.jm.community.presenter.CommunityCommonPresenter;
import com.qualavel.jm.community.presenter.view.ICommunityCommentView;
import com.qualavel.jm.community.util.ReportUtils;
import com.qualavel.jm.community.view.CommunityDetailView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.event.RefreshCommentReplyEvent;
import common.support.route.ARouterManager;
import common.support.tools.SoftKeyBoardListener;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityCommentActivity extends BaseMvpActivity<ICommunityCommentView, CommunityCommentPresenter>
        implements ICommunityCommentView {
    /**
     * Header view for the post; it is redrawn with setData after every change to
     * mCommunityTopiPostsBean.
     */
    private CommunityDetailView mCommunityDetailView;
    /**
     * 1-based page index for the reply list: loadData resets it to 1 and loadMore raises it before
     * each request.
     */
    private int page;
    private CommunityCommentAdapter mAdapter;
    private SwipeRecyclerView mDataRv;
    /**
     * Bottom bar that opens the reply dialog; it also shows any unsent draft after the dialog
     * closes.
     */
    private TextView mReplyTv;
    /**
     * Id of the post whose replies are listed; setData overwrites the intent value with the bean's
     * id when a bean is present.
     */
    private String commentId;
    /**
     * Empty when replying to the post itself (mode 1); holds the tapped comment's id when replying
     * to a comment (mode 2).
     */
    private String replyId;
    private String replyUserId;
    private CommunityTopiPostsBean mCommunityTopiPostsBean;
    private CommunityCommonPresenter mCommunityCommonPresenter;
    private String subjectId;
    /**
     * Only replaced in initData, and only when a post bean was passed in the intent.
     */
    private boolean autoShowComment = true;
    private ChooseCommentDialog mChooseCommentDialog;
    private DefineLoadMoreView loadMoreView;
    /**
     * Index of this post in the calling list, -1 when not supplied; it is sent back in
     * RefreshCommentItemEvent.
     */
    private int position;
    private View mShowExpressionView;
    private SubsamplingScaleImageView mShowExpressionPiv;
    private PowerfulImageView mGifPiv;
    /**
     * Defaults to 1; a value of 2 routes to the main feed when leaving.
     */
    private int from;
    /**
     * Draft text of the reply dialog, kept across dialog openings so a closed dialog does not lose
     * typed text.
     */
    private String mTempInputStr;

    @Override
    public int getContentView() {
        return R.layout.activity_community_comment;
    }

    @Override
    protected CommunityCommentPresenter createPresenter() {
        return new CommunityCommentPresenter();
    }

    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void initViews() {
        initIds();
        initDataRv();
        initListener();
    }

    private void initIds() {
        mCommunityDetailView = findViewById(R.id.id_community_detail_view);
        mDataRv = findViewById(R.id.id_data_rv);
        mReplyTv = findViewById(R.id.id_reply_tv);
        mShowExpressionView = findViewById(R.id.id_show_expression_fl);
        mShowExpressionPiv = findViewById(R.id.id_expression_details_piv);
        mGifPiv = findViewById(R.id.id_show_piv);
        mCommunityCommonPresenter = new CommunityCommonPresenter();

    }

    private void initDataRv() {
        mAdapter = new CommunityCommentAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDataRv.setLayoutManager(manager);
        mDataRv.setAdapter(mAdapter);
        // Adds a 15dp gap above every row, the first one included.
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtil.dip2px(15);
            }
        });

        loadMoreView = new DefineLoadMoreView(this);
        mDataRv.addFooterView(loadMoreView);
        mDataRv.setLoadMoreView(loadMoreView);
        // Starts the footer in the "not empty, has more" state so scrolling to the end can fire
        // loadMore before any page has arrived.
        mDataRv.loadMoreFinish(false, true);
        mDataRv.setLoadMoreListener(this::loadMore);
    }

    private void loadMore() {
        if (mPresenter == null) return;
        // The page is raised before the request so that loadCommentListSuccess sees page > 1 and
        // appends instead of replacing.
        page++;
        mPresenter.loadCommentList(this, commentId, page);
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initData() {
        setTitleText("评论");
        // These extras fill the shared fields that every later request and report reads.
        mCommunityTopiPostsBean = getIntent().getParcelableExtra("intent_community_comment");
        position = getIntent().getIntExtra("intent_community_comment_position", -1);
        // The subject id arrives as an int and is kept as a string, so a missing extra becomes
        // "-1".
        subjectId = String.valueOf(getIntent().getIntExtra("subject_id", -1));
        from = getIntent().getIntExtra("from", 1);
        commentId = getIntent().getStringExtra("comment_id");
        // Relies on the views found in initIds; setData ignores a null bean, in which case the
        // intent's comment_id is used for loading.
        setData(mCommunityTopiPostsBean);
        loadData();
        if (mCommunityTopiPostsBean != null) {
            String name = mCommunityTopiPostsBean.userName;
            replyId = "";
            replyUserId = "";
            autoShowComment = getIntent().getBooleanExtra("intent_community_auto_show_comment", false);
            if (autoShowComment) {
                // Opens the reply dialog straight away in post-reply mode when the caller asked
                // for it.
                doComment(name, 1);
            }
        }
        ReportUtils.report3441(subjectId, commentId);
    }

    private void initListener() {
        mCommunityDetailView.setOnItemClickListener(new CommunityDetailView.OnItemClickListener() {
            @Override
            public void onDownload() {
                if (mCommunityTopiPostsBean == null) return;
                if (mPresenter == null) return;
                // When the helper returns true, the ad dialog and download are not started from
                // this tap.
                if (PermissionTipHelper.handleStoragePermission(CommunityCommentActivity.this, mCommunityDetailView))
                    return;
                showAdvDialog();
            }

            @Override
            public void onShare() {
                if (mPresenter == null) return;
                if (mCommunityTopiPostsBean == null) return;
                if (mCommunityTopiPostsBean.image == null) return;
                // The share passes the post image's url and suffix, with "3" as the last argument;
                // the overlay's share button passes "2" instead.
                mPresenter.share(CommunityCommentActivity.this, mCommunityTopiPostsBean.image.getUrl(), StringUtils.parseInt(subjectId), mCommunityTopiPostsBean.id, mCommunityTopiPostsBean.image.getImgSuffix(), "3");
                HashMap<String, String> map = new HashMap<>();
                map.put("topicid", subjectId);
                map.put("postid", mCommunityTopiPostsBean.id + "");
                map.put("type", "3");
                CountUtil.doClick(200, 3426, map);
            }

            @Override
            public void onTop() {
                if (mCommunityTopiPostsBean == null) return;
                // Returns early while login is needed, so logged-out users only see the login
                // prompt.
                if (LoginGuideDialog.showLoginDialog(CommunityCommentActivity.this)) return;
                mPresenter.doLikes(CommunityCommentActivity.this, mCommunityTopiPostsBean.isLike(), mCommunityTopiPostsBean.id
                        , StringUtils.parseInt(subjectId));
                HashMap<String, String> map = new HashMap<>();
                map.put("topicid", subjectId);
                map.put("postid", String.valueOf(mCommunityTopiPostsBean.id));
                map.put("type", "3");
                CountUtil.doClick(200, 3386, map);
            }

            @Override
            public void onComment() {
                if (mCommunityTopiPostsBean == null) return;
                if (LoginGuideDialog.showLoginDialog(CommunityCommentActivity.this)) return;
                // Clearing both reply ids makes the next send a reply to the post itself rather
                // than to a comment.
                replyId = "";
                replyUserId = "";
                String name = mCommunityTopiPostsBean.userName;
                doComment(name, 1);
                ReportUtils.report3440(String.valueOf(subjectId), String.valueOf(mCommunityTopiPostsBean.id), "3");
            }

            @Override
            public void onMore(View view) {
                if (LoginGuideDialog.showLoginDialog(CommunityCommentActivity.this)) return;
                if (mCommunityTopiPostsBean == null) return;
                ReportCommentPop pop = new ReportCommentPop(CommunityCommentActivity.this);
                // The report action opens a one-button confirmation, and only its confirm button
                // sends the tip-off and closes the dialog.
                pop.showAsDropDown(view, 0, 0, 0);
                pop.setReportCommentClickListener(() -> {
                    PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose("是否确认举报该帖子？", "", CommunityCommentActivity.this,
                            "确定", view1 -> {
                                if (mPresenter == null) return;
                                if (mCommunityTopiPostsBean == null) return;
                                mPresenter.tipOff(CommunityCommentActivity.this, mCommunityTopiPostsBean.id, StringUtils.parseInt(subjectId));
                                HashMap<String, String> map2 = new HashMap<>();
                                map2.put("postid", String.valueOf(mCommunityTopiPostsBean.id));
                                map2.put("type", "3");
                                CountUtil.doClick(200, 3397, map2);
                                PublicDialogUtils.getInstance().dismissDialog();
                            });
                });
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("postid", String.valueOf(mCommunityTopiPostsBean.id));
                map1.put("type", "3");
                CountUtil.doClick(200, 3396, map1);

            }

            @Override
            public void onShowPic() {
                if (mCommunityTopiPostsBean == null) return;
                // Loads the image into the overlay first and then shows the overlay; for still
                // images the inner view stays hidden until the file is ready.
                showExpressionDetails(mCommunityTopiPostsBean.image, mCommunityTopiPostsBean.id);
                mShowExpressionView.setVisibility(View.VISIBLE);
                Map<String, String> map1 = new HashMap<>();
                map1.put("topicid", String.valueOf(subjectId));
                map1.put("postid", String.valueOf(mCommunityTopiPostsBean.id));
                map1.put("type", "3");
                //统计 点击评论中进入表情大图
                CountUtil.doClick(200, 3405, map1);
            }
        });

        // The lambda's position parameter shadows the field of the same name, so here it is the
        // adapter row, not the post's list index.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CommunityCommentBean item = (CommunityCommentBean) adapter.getData().get(position);
            if (item == null) return;
            int id = view.getId();
            if (id == R.id.id_comment_container_ll) {
                if (LoginGuideDialog.showLoginDialog(CommunityCommentActivity.this)) return;
                // Stores the tapped comment's ids, so the send after this sends mode 2 aimed at
                // that comment.
                replyId = String.valueOf(item.id);
                replyUserId = String.valueOf(item.userId);
                doComment(item.userName, 2);
                ReportUtils.report3444(subjectId, commentId, "1");
            }
        });

        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            CommunityCommentBean item = (CommunityCommentBean) adapter.getData().get(position);
            if (item == null) return false;
            int id = view.getId();
            if (id == R.id.id_comment_container_ll) {
                // Returning true while the login prompt shows still consumes the long press.
                if (LoginGuideDialog.showLoginDialog(CommunityCommentActivity.this)) return true;
                replyId = String.valueOf(item.id);
                replyUserId = String.valueOf(item.userId);
                // Lets the user choose between replying and, when the item allows it, deleting;
                // both choices use the replyId stored here.
                showCommentDialog(item.userName, replyId, item.canDelete());
                ReportUtils.report3445(subjectId, commentId);
                return true;
            }
            // False on every other path.
            return false;
        });

        // Same post-reply setup as the header's comment action, but without the report call.
        mReplyTv.setOnClickListener(v -> {
            if (mCommunityTopiPostsBean == null) return;
            if (LoginGuideDialog.showLoginDialog(CommunityCommentActivity.this)) return;
            replyId = "";
            replyUserId = "";
            String name = mCommunityTopiPostsBean.userName;
            doComment(name, 1);
        });

        // The overlay consumes every touch so that views beneath it do not get scroll or tap
        // events while it is up.
        mShowExpressionView.setOnTouchListener((v, event) -> true);
        // A tap on either the GIF view or the zoomable image closes the overlay.
        findViewById(R.id.id_show_piv).setOnClickListener(view -> {
            mShowExpressionView.setVisibility(View.GONE);

        });
        findViewById(R.id.id_expression_details_piv).setOnClickListener(view -> {
            mShowExpressionView.setVisibility(View.GONE);
        });
        findViewById(R.id.id_show_expression_fl).setOnClickListener(v -> {
            mShowExpressionView.setVisibility(View.GONE);
        });
    }

    /**
     * Reloads both the post details and the first reply page; used at start and on every
     * RefreshCommentReplyEvent.
     */
    private void loadData() {
        if (mPresenter == null) return;
        // Resetting to 1 makes loadCommentListSuccess replace the list rather than append.
        page = 1;
        mPresenter.loadCommentDetails(this, commentId);
        mPresenter.loadCommentList(this, commentId, page);
    }

    private void setData(CommunityTopiPostsBean communityTopiPostsBean) {
        if (communityTopiPostsBean == null) return;
        mCommunityTopiPostsBean = communityTopiPostsBean;
        // The reply bar's hint names the post's author.
        mReplyTv.setHint(MessageFormat.format("回复 {0}:", communityTopiPostsBean.userName));
        // The bean's id becomes the comment id, so later list, send and delete calls target this
        // post.
        commentId = String.valueOf(communityTopiPostsBean.id);
        mCommunityDetailView.setData(communityTopiPostsBean);
    }

    /**
     * mode 1 replies to the post and mode 2 to a comment; the mode is passed unchanged to
     * sendComment.
     */
    private void doComment(final String name, final int mode) {
        NiceDialog.init().setLayoutId(R.layout.layout_send_comment)//设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        final EditText editText = holder.getView(R.id.id_content_et);
                        editText.setHint(MessageFormat.format("回复 {0}:", name));
                        // Consuming touches on the input area keeps taps inside it from reaching
                        // the outer container, whose click closes the keyboard.
                        holder.getView(R.id.id_content_rl).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        // Caps typed and pasted input at 50 characters.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        KeyBoardUtils.openKeybord(editText, CommunityCommentActivity.this);
                        holder.getView(R.id.id_container_rl).setOnClickListener(v -> KeyBoardUtils.closeKeybord(editText, CommunityCommentActivity.this));
                        // Restores the saved draft and puts the cursor at its end.
                        if (!TextUtils.isEmpty(mTempInputStr)) {
                            editText.setText(mTempInputStr);
                            editText.setSelection(mTempInputStr.length());
                        }
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Every change is copied to the shared draft, so deleting all text
                                // leaves it empty.
                                if (s != null) mTempInputStr = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        holder.getView(R.id.id_send_tv).setOnClickListener(v -> {
                            String trim = editText.getText().toString();
                            // Only an empty field is rejected; the text is sent exactly as typed.
                            if (TextUtils.isEmpty(trim)) return;
                            // A second length check matching the 50-character filter, shown as a
                            // toast.
                            if (trim.length() > 50) {
                                ToastUtils.showSafeToast(CommunityCommentActivity.this, "输入内容过多");
                                return;
                            }
                            KeyBoardUtils.closeKeybord(editText, CommunityCommentActivity.this);
                            sendComment(trim, mode);
                        });


                        dialog.setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                            @Override
                            public void handleDialogDismiss(DialogInterface dialog) {
                                // Copies a non-empty draft into the reply bar so the user can see
                                // it was kept.
                                if (!TextUtils.isEmpty(mTempInputStr))
                                    mReplyTv.setText(mTempInputStr);
                                KeyBoardUtils.closeKeybord(editText, CommunityCommentActivity.this);
                            }
                        });

                        // Hiding the keyboard dismisses the dialog, so tapping the container to
                        // close the keyboard also closes the dialog.
                        new SoftKeyBoardListener(CommunityCommentActivity.this).setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                            @Override
                            public void keyBoardShow(int height) {

                            }

                            @Override
                            public void keyBoardHide(int height) {
                                dialog.dismiss();
                            }
                        });

                    }
                }).setOutCancel(true)  //点周围取消
                .setDimAmount(0.4f).setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(getSupportFragmentManager());
    }

    private void sendComment(String content, int mode) {
        if (mPresenter == null) return;
        // The draft and the reply bar are cleared before the request is sent.
        mTempInputStr = "";
        mReplyTv.setText("");
        // Sends the reply with the replyId and replyUserId set by whichever action opened the
        // dialog.
        mPresenter.sendComment(this, commentId, content, replyId, replyUserId, mode);
    }

    private void showExpressionDetails(final EmotionBean emotionBean, final int id) {
        if (emotionBean == null) return;
        // GIFs go to PowerfulImageView; still images go to the zoomable view, which is loaded as a
        // file so it can be subsampled.
        if (emotionBean.isGif()) {
            mGifPiv.setVisibility(View.VISIBLE);
            mShowExpressionPiv.setVisibility(View.GONE);
            mGifPiv.displayWithDefaultHolder(emotionBean.getUrl(), 1);
        } else {
            mGifPiv.setVisibility(View.GONE);
            // The zoomable view stays hidden until Glide delivers the file, so an older image is
            // not shown meanwhile.
            mShowExpressionPiv.setVisibility(View.GONE);
            mShowExpressionPiv.setQuickScaleEnabled(true);
            mShowExpressionPiv.setMaxScale(15.0f);
            mShowExpressionPiv.setZoomEnabled(true);
            Glide.with(this).asFile().load(emotionBean.getUrl()).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    //根据图片的原始宽和高设置图片显示的最小尺寸
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Reads only the image bounds; no pixel data is decoded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                    int height = options.outHeight;
                    int width = options.outWidth;
                    options.inJustDecodeBounds = false;
                    // Wide or square images keep the custom minimum scale; for example 800x600
                    // takes this branch, and a double tap zooms on the center at once.
                    if (width >= height) {
                        mShowExpressionPiv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                        mShowExpressionPiv.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        mShowExpressionPiv.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE);
                    } else {
                        // Very tall images, at least twice as high as wide, are center-cropped at
                        // minimum scale: 300x900 gives 900 >= 600, so crop; 300x500 stays custom.
                        if (height >= width * 2) {
                            // 设置最小缩放
                            mShowExpressionPiv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        } else {
                            mShowExpressionPiv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                        }
                        // Tall images open at scale 0.5 anchored at the top-left corner with no
                        // rotation.
                        mShowExpressionPiv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.5f, new PointF(0, 0), 0));
                    }
                    mShowExpressionPiv.setVisibility(View.VISIBLE);
                }
            });
        }
        // These buttons are rebound on every call, so they act on the image most recently shown.
        findViewById(R.id.id_share_download_tv).setOnClickListener(v -> {
            if (mPresenter == null) return;
            // Download goes through the post's own image in showAdvDialog, not through the
            // emotionBean passed here.
            showAdvDialog();
        });
        findViewById(R.id.id_share_shared_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null) return;
                // Counts the share for this id before the share itself starts.
                mCommunityCommonPresenter.reportShareComment(String.valueOf(id));
                mPresenter.share(CommunityCommentActivity.this, emotionBean.getUrl(), StringUtils.parseInt(subjectId), id, emotionBean.getImgSuffix(), "2");
                HashMap<String, String> map = new HashMap<>();
                map.put("topicid", subjectId + "");
                map.put("postid", id + "");
                map.put("type", "2");
                CountUtil.doClick(200, 3426, map);
            }
        });
    }

    private void deleteComment(String replyId) {
        if (mPresenter == null) return;
        mPresenter.deleteComment(this, commentId, replyId);
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because loadData leads to view updates; this activity also receives
     * the events it posts itself after sending or deleting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshCommentReplyEvent event) {
        loadData();
    }

    /**
     * replyId here shadows the field; it is the id the delete option acts on.
     */
    public void showCommentDialog(final String name, final String replyId, final boolean canDelete) {
        mChooseCommentDialog = new ChooseCommentDialog(this);
        mChooseCommentDialog.setOnCommentClickListener(new ChooseCommentDialog.OnCommentClickListener() {
            @Override
            public void onComment() {
                doComment(name, 2);
                ReportUtils.report3444(subjectId, commentId, "2");
            }

            @Override
            public void onDelete() {
                deleteComment(replyId);
                ReportUtils.report3447(subjectId, commentId);
            }
        });
        // Passes the comment and subject ids on with the delete flag; the dialog decides what the
        // flag enables.
        mChooseCommentDialog.setCanDelete(canDelete, commentId, subjectId);
        mChooseCommentDialog.show();
    }

    private void dismissCommentDialog() {
        // The reference is cleared only when the dialog was showing.
        if (mChooseCommentDialog != null && mChooseCommentDialog.isShowing()) {
            mChooseCommentDialog.dismiss();
            mChooseCommentDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the window is torn down.
        dismissCommentDialog();
        super.onDestroy();
    }

    @Override
    public void loadCommentDetailsSuccess(CommunityTopiPostsBean communityTopiPostsBean) {
        // Each callback returns early once the activity is destroyed, because views may no longer
        // be usable.
        if (isDestroyed) return;
        // Replaces the bean from the intent with the fresh server copy and redraws the header.
        setData(communityTopiPostsBean);
    }

    @Override
    public void loadCommentDetailsFail(int code, String msg) {
        if (isDestroyed) return;
    }

    @Override
    public void loadCommentListSuccess(List<CommunityCommentBean> list) {
        if (isDestroyed) return;
        if (list != null && list.size() > 0) {
            mDataRv.setVisibility(View.VISIBLE);
            // The first page replaces the data, and more pages are offered only when it is full:
            // 20 items keeps paging on, 12 stops it.
            if (page == 1) {
                mAdapter.setNewData(list);
                mDataRv.loadMoreFinish(false, list.size() >= 20);
            } else {
                mAdapter.addData(list);
                // A non-empty later page always leaves load-more on; paging ends only when a later
                // page comes back empty.
                mDataRv.loadMoreFinish(false, true);
            }
        } else {
            if (page == 1) {
                // An empty first page hides the list and marks the footer as empty with nothing
                // more to load.
                mDataRv.setVisibility(View.GONE);
                mDataRv.loadMoreFinish(true, false);
            } else {
                mDataRv.loadMoreFinish(false, false);
            }
        }
    }

    @Override
    public void loadCommentListFail(int code, String msg) {
        if (isDestroyed) return;
        ToastUtils.showSafeToast(this, msg);
    }

    @Override
    public void sendCommentSuccess(boolean needShowTip, int replyCount) {
        if (isDestroyed) return;
        // Reports the new reply count, then posts a refresh so this screen and any other
        // subscribers reload.
        ReportUtils.report3443(subjectId, commentId, String.valueOf(replyCount), "1");
        EventBus.getDefault().post(new RefreshCommentReplyEvent());
        if (needShowTip) {
            ReportUtils.report3448();
            PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose("快去换个有个性的昵称吧", "", this,
                    "去修改", view -> {
                        try {
                            PublicDialogUtils.getInstance().dismissDialog();
                            // The profile screen is looked up by class name at runtime; if the
                            // class cannot be found, the trace is printed and nothing opens.
                            Class aClass = Class.forName("com.account.ui.PersonalInfoV2Activity");
                            startActivity(new Intent(CommunityCommentActivity.this, aClass));
                            ReportUtils.report3449();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    });
        }
    }

    @Override
    public void sendCommentFail(int code, String msg) {
        if (isDestroyed) return;
        ToastUtils.showSafeToast(this, msg);
    }

    @Override
    public void deleteCommentSuccess() {
        if (isDestroyed) return;
        EventBus.getDefault().post(new RefreshCommentReplyEvent());
    }

    @Override
    public void deleteCommentFail(int code, String msg) {
        if (isDestroyed) return;
        ToastUtils.showSafeToast(this, msg);
    }

    @Override
    public void doLikesSuccess(boolean isUnFavor) {
        if (isDestroyed) return;
        if (mCommunityTopiPostsBean == null) return;
        // The flag marks the post as liked when isUnFavor is true.
        mCommunityTopiPostsBean.isLike = isUnFavor ? 1 : 0;
        int zan = mCommunityTopiPostsBean.likes;
        // The count goes up by one when the flag is true and down by one otherwise, but never
        // below zero: 5 becomes 6 or 4, and 0 with false stays 0.
        mCommunityTopiPostsBean.likes = zan == 0 && !isUnFavor ? 0 :
                isUnFavor ? zan + 1 : zan - 1;
        mCommunityDetailView.setData(mCommunityTopiPostsBean);
    }

    @Override
    public void favorSuccess(boolean isUnFavor) {
        if (isDestroyed) return;
        if (mCommunityTopiPostsBean == null) return;
        // Same rule as likes, applied to favors and to the image's favor flag.
        mCommunityTopiPostsBean.image.setIsFavor(isUnFavor);
        int favor = mCommunityTopiPostsBean.favors;
        mCommunityTopiPostsBean.favors = favor == 0 && !isUnFavor ? 0 :
                isUnFavor ? favor + 1 : favor - 1;
        mCommunityDetailView.setData(mCommunityTopiPostsBean);
    }

    @Override
    public void tipOffSuccess() {
        if (isDestroyed) return;
        if (mCommunityTopiPostsBean == null) return;
        ToastUtils.showToast(this, "举报成功");
        // Marks the post as reported so the header can show it after redrawing.
        mCommunityTopiPostsBean.isTipOff = 1;
        mCommunityDetailView.setData(mCommunityTopiPostsBean);
    }

    @Override
    public void onShareStart() {
        if (isDestroyed) return;
        if (mCommunityTopiPostsBean == null) return;
        // The share count and share report happen only the first time this bean is shared; later
        // shares leave the count unchanged.
        if (!mCommunityTopiPostsBean.isShared()) {
            //进来判断是否分享过，没有再统计接口
            mCommunityTopiPostsBean.isShared = 1;
            int shareCount = mCommunityTopiPostsBean.shares;
            mCommunityTopiPostsBean.shares = shareCount + 1;
            mCommunityDetailView.setData(mCommunityTopiPostsBean);
            mCommunityCommonPresenter.reportShareComment(String.valueOf(mCommunityTopiPostsBean.id));
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the image overlay; a second back leaves the screen.
        if (mShowExpressionView != null && mShowExpressionView.getVisibility() == View.VISIBLE) {
            mShowExpressionView.setVisibility(View.GONE);
            return;
        }
        if (from == 2)
            ARouterManager.gotoMainSelectFeeds();
        // Sends the list position with the updated bean so the calling list can refresh this row's
        // counts.
        EventBus.getDefault().post(new RefreshCommentItemEvent(position, mCommunityTopiPostsBean));
        super.onBackPressed();
    }

    private void showAdvDialog() {
        if (mCommunityTopiPostsBean == null) return;
        // Posts with an ad show the ad dialog first, and the download runs as unlocked only once
        // the ad completes.
        if (mCommunityTopiPostsBean.hasAdv()) {
            CommunityDownloadAdvDialog advDialog = new CommunityDownloadAdvDialog(this, mCommunityTopiPostsBean.userAvatar, 2, position);
            advDialog.setOnAdvCompletedListener(locked -> {
                // The listener's locked argument is ignored; completion always downloads with
                // locked set to true.
                download(mCommunityTopiPostsBean.id, mCommunityTopiPostsBean.image, true);
            });
            advDialog.show();
        } else {
            download(mCommunityTopiPostsBean.id, mCommunityTopiPostsBean.image, false);
        }
    }

    private void download(int id, EmotionBean image, boolean locked) {
        if (mPresenter == null) return;
        if (image == null) return;
        // An unlocked download also tells the server, clears bindAdv on the bean and notifies the
        // list so the row drops its ad state.
        if (locked) {
            //解锁广告
            mCommunityCommonPresenter.unlockCommentAdv(this, String.valueOf(id));
            mCommunityTopiPostsBean.bindAdv = 0;
            EventBus.getDefault().post(new RefreshCommentItemEvent(position, mCommunityTopiPostsBean));
        }
        mCommunityCommonPresenter.reportDownloadComment(String.valueOf(id));
        // Downloads the GIF url of the image, passing the subject id, post id, lock state and the
        // caller's from value.
        mPresenter.download(this, image.getGifUrl(), image.getImgSuffix(), StringUtils.parseInt(subjectId), id, 2, locked, from);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 257 and RESULT_OK starts the same unlocked download as
        // finishing the ad dialog.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            download(mCommunityTopiPostsBean.id, mCommunityTopiPostsBean.image, true);
        }
    }
}
