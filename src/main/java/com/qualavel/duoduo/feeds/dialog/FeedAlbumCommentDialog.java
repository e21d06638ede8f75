/*
 * Shows the paged comment list for one album feed in a bottom sheet and lets a logged-in user
 * reply, like or unlike, and delete comments. loadComments stores the feed id and asks the
 * presenter for page 1, and the load-more footer asks for later pages. The presenter attached in
 * the constructor is given this dialog as its FeedAlbumCommentView, whose methods showComments,
 * updateCommentState, setRefreshing and onDownloadEnd update the list. Network calls go through
 * CQRequestTool with listener objects that hold the presenter. The fields feedId, page,
 * replyCommentId and draftText are shared by the reply, paging and send paths, so loadComments
 * must run before paging or sending.
 */
package com.qualavel.duoduo.feeds.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.feed.bean.SearchFeedBean;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.feeds.presenter.FeedAlbumCommentPresenter;
import com.qualavel.duoduo.feeds.presenter.FeedAlbumCommentPresenter.SendCommentListener;
import com.qualavel.duoduo.feeds.presenter.FeedAlbumCommentPresenter.LikeCommentListener;
import com.qualavel.duoduo.feeds.presenter.FeedAlbumCommentPresenter.CancelLikeCommentListener;
import com.qualavel.duoduo.feeds.presenter.FeedAlbumCommentPresenter.DeleteCommentListener;
import com.qualavel.duoduo.feeds.presenter.view.FeedAlbumCommentView;
import com.qualavel.duoduo.square.authAlbum.adapter.CommentAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AlbumCommentDialog;
import com.qualavel.duoduo.square.authAlbum.mode.CommentBean;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseDialog;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.event.RefreshFeedCommentReplyEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.tools.SoftKeyBoardListener;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图集评论
 */
public class FeedAlbumCommentDialog extends BaseDialog implements FeedAlbumCommentView{
    /**
     * Bottom reply bar; it shows the unsent draft after the input sheet closes and is emptied when
     * a comment is sent.
     */
    private TextView replyTextView;
    private SwipeRecyclerView recyclerView;
    private CommentAdapter adapter;
    private DefineLoadMoreView loadMoreView;
    /**
     * Target of the next send: empty for a top-level reply, or the id of the comment being
     * answered; it is overwritten each time a reply or menu action starts.
     */
    private String replyCommentId;
    /**
     * Unsent text shared by every reply sheet, so reopening the input restores what was typed;
     * sendComment clears it.
     */
    private String draftText;
    /**
     * One-based page number; showComments reads it to choose between replacing and appending rows.
     */
    private int page;
    FeedAlbumCommentPresenter presenter;
    Context context;
    /**
     * Set only by loadComments and reused by paging, sending, deleting and the click statistics.
     */
    long feedId;
    public int feedPosition;
    /**
     * Once destroy sets this, every view callback returns at once, so late network results no
     * longer touch the list.
     */
    private boolean detached;//页面销毁

    /**
     * The presenter is created and attached before the list is built, so the load-more listener
     * wired in initList finds a presenter when it fires.
     */
    public FeedAlbumCommentDialog(Context context) {
        super(context);
        this.context = context;
        presenter = new FeedAlbumCommentPresenter();
        presenter.attachView(this);
        page = 1;
        // Inflated without a parent; the window size is set later in show.
        View view = LayoutInflater.from(this.context).inflate(R.layout.feed_comment_dialog, null);
        setContentView(view);
        replyTextView = view.findViewById(R.id.id_reply_tv);
        view.findViewById(R.id.id_close_page_iv).setOnClickListener(this::onCloseClick);
        initList(context, view);
        replyTextView.setOnClickListener(this::onReplyClick);
    }

    private void setFeedPosition(int position){
        this.feedPosition = position;
    }

    private void loadFeedComments(SearchFeedBean feed) {
        loadComments(feed.bizId);
    }
    private void initView() {
        presenter = new FeedAlbumCommentPresenter();
        presenter.attachView(this);
        page = 1;
        View view = LayoutInflater.from(this.context).inflate(R.layout.feed_comment_dialog, null);
        setContentView(view);
        replyTextView = view.findViewById(R.id.id_reply_tv);
        view.findViewById(R.id.id_close_page_iv).setOnClickListener(this::onCloseClick);
        initList(context, view);
        replyTextView.setOnClickListener(this::onReplyClick);
    }

    /**
     * 关闭
     */
    private void onCloseClick(View view) {
        dismiss();
    }
    /**
     * 回复
     */
    private void onReplyClick(View view) {
        // If this call returns true, the reply is dropped and no input opens.
        if (LoginGuideDialog.showLoginDialog(context)) {
            return;
        }
        // An empty id makes the next send a top-level comment; mode 1 is only recorded in the
        // click statistics.
        replyCommentId = "";
        showReplyInput("", 1);
    }
    /**
     * 初始化列表
     */
    private void initList(Context context, View view) {
        recyclerView = view.findViewById(R.id.id_data_rv);
        adapter = new CommentAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CommentItemDecoration(this));
        loadMoreView = new DefineLoadMoreView(context);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // SwipeRecyclerView's loadMoreFinish takes (dataEmpty, hasMore); starting with hasMore
        // true lets the first scroll to the footer call loadNextPage.
        recyclerView.loadMoreFinish(false, true);
        recyclerView.setLoadMoreListener(this::loadNextPage);
        adapter.setOnItemChildClickListener((adapter, view1, position) -> onItemChildClick(context, adapter, view1, position));
        adapter.setOnItemChildLongClickListener((adapter, view1, position) -> onItemChildLongClick(context, adapter, view1, position));
    }
    /**
     * 列表点击事件
     */
    private void onItemChildClick(Context context, BaseQuickAdapter adapter, View view, int position) {
        // Tapping a comment body replies to that comment after login, in mode 2, with the author's
        // name in the hint.
        if (view.getId() == R.id.id_comment_container_ll) {
            final CommentBean bean = (CommentBean) adapter.getData().get(position);
            if (bean == null) {
                return;
            }
            // The reply target is stored only inside the success callback, so a failed login
            // leaves the previous target in place.
            LoginGuideDialog.showLoginDialog(context, new LoginResultListener() {
                @Override   public void onLoginSuccess() {
                    replyCommentId = String.valueOf(bean.id);
                    showReplyInput(bean.userName, 2);
                }
                @Override   public void onLoginFail() { }
            });
        } else if (view.getId() == R.id.id_likes_tv) {
            LoginGuideDialog.showLoginDialog(context, new LoginResultListener() {
                @Override   public void onLoginSuccess() {
                    // The row is read again after login and its current isLike value chooses
                    // between the like and the cancel request.
                    CommentBean bean = (CommentBean) adapter.getData().get(position);
                    if (bean == null) {
                        return;
                    }
                    FeedAlbumCommentPresenter presenter = FeedAlbumCommentDialog.this.presenter;
                    Context ctx = context;
                    boolean like = bean.isLike;
                    int albumId = bean.albumId;
                    int id = bean.id;
                    int index = position;
                    if (!like) {
                        // The row position goes to the listener, so the result can reach
                        // updateCommentState for that row.
                        CQRequestTool.likesAlbumComment(ctx, BaseResponse.class, new LikeCommentListener(presenter, albumId, id, index));
                    } else {
                        CQRequestTool.cancelAlbumComment(ctx, BaseResponse.class, new CancelLikeCommentListener(presenter, albumId, id, index));
                    }
                    // The statistics carry the comment id, the feed id and type 4.
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("id", "" + bean.id);
                    maps.put("content", "" + feedId);
                    maps.put("type", "4");
                    CountUtil.doClick(83, 3558, maps);
                }
                @Override  public void onLoginFail() {}
            });
        }
    }
    /**
     * 列表长按事件
     */
    private boolean onItemChildLongClick(Context context, BaseQuickAdapter adapter, View view, int position) {
        // Only a long press on the comment body is consumed; returning false for other children
        // lets normal handling go on.
        if (view.getId() == R.id.id_comment_container_ll) {
            LoginGuideDialog.showLoginDialog(context, new LoginResultListener() {
                @Override public void onLoginSuccess() {
                    final CommentBean bean = (CommentBean) adapter.getData().get(position);
                    if (bean == null) {
                        return;
                    }
                    // Stored now so that the menu's Reply action targets this comment.
                    // CommentMenuListener.onComment does not set it itself.
                    replyCommentId = String.valueOf(bean.id);
                    showCommentMenu(bean.userName, FeedAlbumCommentDialog.this.replyCommentId, bean.canDelete());
                }
                @Override public void onLoginFail() { }
            });
            return true;
        }
        return false;
    }
    /**
     * 获取图集评论
     */
    public final void loadComments(long feedId) {
        // Without a presenter nothing is loaded and feedId keeps its old value.
        if (presenter == null) {
            return;
        }
        this.feedId = feedId;
        // Page goes back to 1 so that showComments replaces the list instead of appending.
        page = 1;
        presenter.loadAlbumComments(context, feedId, page);
    }
    /**
     * 下一页
     */
    private void loadNextPage() {
        if (presenter == null) {
            return;
        }
        // The page is increased before the request; if that page comes back empty, showComments
        // marks the list as finished.
        page++;
        presenter.loadAlbumComments(context, feedId, page);
    }
    /**
     * 回复
     */
    void showReplyInput(final String replyName, final int mode) {
        // A new bottom input sheet is built for each reply; it is shown through BaseActivity's
        // fragment manager, so context must be a BaseActivity.
        NiceDialog.init().setLayoutId(R.layout.layout_send_comment).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog niceDialog) {
                final EditText editText = holder.getView(R.id.id_content_et);
                editText.setHint(MessageFormat.format("回复 {0}:", replyName));
                // Touches on the content area are consumed, so they never reach the outer
                // container whose click closes the keyboard.
                holder.getView(R.id.id_content_rl).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return true;
                    }
                });
                // The 50-character filter matches the length check made again when sending.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                KeyBoardUtils.openKeybord(editText, getContext());
                // Tapping outside the content closes the keyboard, and the keyboard listener below
                // then dismisses the sheet.
                holder.getView(R.id.id_container_rl).setOnClickListener(view -> KeyBoardUtils.closeKeybord(editText, getContext()));
                // A saved draft is put back with the cursor at its end, for example after "hello"
                // the cursor sits at 5.
                if (!TextUtils.isEmpty(draftText)) {
                    editText.setText(draftText);
                    editText.setSelection(draftText.length());
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence != null) {
                            // Every change is copied into draftText, so the text survives however
                            // the sheet is closed.
                            draftText = charSequence.toString();
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {}
                });
                holder.getView(R.id.id_send_tv).setOnClickListener(view -> {
                    final String content = editText.getText().toString();
                    // An empty send does nothing and keeps the sheet open.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    if (content.length() > 50) {
                        ToastUtils.showSafeToast(getContext(), "输入内容过多");
                        return;
                    }
                    KeyBoardUtils.closeKeybord(editText, getContext());
                    // The comment is sent to the current replyCommentId, which was set before this
                    // sheet opened.
                    sendComment(content);
                    HashMap<String, String> maps = new HashMap<>();
                    // Mode 1 marks a top-level reply and mode 2 a reply to a comment, as passed in
                    // by the callers.
                    maps.put("mode", String.valueOf(mode));
                    maps.put("content", "" + feedId);
                    maps.put("type", "4");
                    CountUtil.doClick(83, 3560, maps);
                });
                niceDialog.setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                    @Override
                    public void handleDialogDismiss(DialogInterface dialog1) {
                        // After a dismiss the bottom bar shows the unsent text; an empty draft
                        // leaves the bar as it was.
                        if (!TextUtils.isEmpty(draftText)) {
                            replyTextView.setText(draftText);

                        }
                        KeyBoardUtils.closeKeybord(editText, getContext());
                    }
                });
                // Requires an Activity context; hiding the soft keyboard closes the input sheet,
                // so closing the keyboard and closing the sheet always happen together.
                new SoftKeyBoardListener((Activity) context).setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {}
                    @Override
                    public void keyBoardHide(int height) {
                        niceDialog.dismiss();
                    }
                });
            }
        }).setOutCancel(true).setDimAmount(0.4f)
                .setGravity(Gravity.BOTTOM).setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true).show(((BaseActivity)context).getSupportFragmentManager());
    }
    /**
     * 评论操作菜单
     */
    private void showCommentMenu(String userName, final String commentId, boolean canDelete) {
        // The menu gets the author name for the reply hint, the id to delete, and whether a delete
        // entry should be shown.
        final AlbumCommentDialog dialog = new AlbumCommentDialog(context);
        dialog.commentClickListener = new CommentMenuListener(this, userName, commentId);
        dialog.showDelete = canDelete;
        dialog.show();
    }
    /**
     * 评论
     */
    private void sendComment(String content) {
        if (presenter == null) {
            return;
        }
        // The draft is cleared before the request, so the next input sheet opens empty even if the
        // send fails.
        draftText = "";
        replyTextView.setText("");
        // The send listener gets the feed id as a string, the text and the current reply target,
        // which is empty for a top-level comment.
        CQRequestTool.sendAlbumComment(getContext(), BaseResponse.class, new SendCommentListener(presenter, "" + feedId, content, replyCommentId));
    }
    /**
     * 删除评论
     */
    void deleteComment(String commentId) {
        if (presenter == null) {
            return;
        }
        CQRequestTool.deleteAlbumComment(context, BaseResponse.class, new DeleteCommentListener(presenter, "" + feedId, commentId, context));
    }
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A transparent background and bottom gravity make a sheet as wide as the screen and half
        // its height, for example 960 px on a 1920 px screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DisplayUtil.screenhightPx / 2;
        window.setAttributes(lp);
    }

    @Override
    public final void showComments(List<CommentBean> data) {
        if (detached) {
            return;
        }
        // On page 1 the rows are replaced, and fewer than 20 rows ends paging: 12 rows give
        // loadMoreFinish(false, false). Later non-empty pages are appended and keep paging on. An
        // empty result ends paging and counts as an empty list only on page 1.
        if (data != null && data.size() > 0) {
            if (page == 1) {
                adapter.setNewData(data);
                if (data.size() < 20) {
                    recyclerView.loadMoreFinish(false, false);
                }
            } else {
                adapter.addData(data);
                recyclerView.loadMoreFinish(false, true);
            }
        } else {
            recyclerView.loadMoreFinish(page == 1, false);
        }
    }
    @Override
    public final void updateCommentState(boolean isLike, int position, boolean failed) {
        if (detached) {
            return;
        }
        // The row is changed only if the position is still in range and the request did not fail.
        if (position >= 0 && position < adapter.getData().size() && !failed) {
            if (isLike) {
                adapter.getData().get(position).isLike = true;
                adapter.getData().get(position).likes++;
            } else {
                adapter.getData().get(position).isLike = false;
                adapter.getData().get(position).likes--;
                // The count is kept at zero or more: unliking a row with 0 likes gives -1, which
                // is set back to 0.
                if (adapter.getData().get(position).likes < 0) {
                    adapter.getData().get(position).likes = 0;
                }
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public final void setRefreshing(boolean success) {
        if (detached) {
            return;
        }
        // A successful send reloads from page 1 and posts an event with feedPosition so another
        // screen can refresh its comment count.
        if (success) {
            loadComments(feedId);
            EventBus.getDefault().post(new RefreshFeedCommentReplyEvent(feedPosition, false));
        } else {
            ToastUtils.showSafeToast(context, "回复失败");
        }
    }
    @Override
    public final void onDownloadEnd() {
        if (detached) {
            return;
        }
        loadComments(feedId);
        // This event carries -1 as its second argument, unlike the one posted after a send.
        EventBus.getDefault().post(new RefreshFeedCommentReplyEvent(feedPosition,-1, false));
    }
    private void destroy() {
        // The flag is set before the presenter is detached, so any callback that is still running
        // is already ignored.
        detached = true;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    static class CommentItemDecoration extends RecyclerView.ItemDecoration {
        final FeedAlbumCommentDialog dialog;

        CommentItemDecoration(FeedAlbumCommentDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row, the first included, gets 15 dp of space above it.
            outRect.top = DisplayUtil.dip2px(15.0F);
        }
    }

    /**
     * Forwards the long-press menu actions: reply reuses the replyCommentId stored before the menu
     * opened, while delete uses the commentId captured here.
     */
    static class CommentMenuListener implements AlbumCommentDialog.OnCommentClickListener {
        final String userName;
        final String commentId;
        final FeedAlbumCommentDialog dialog;

        CommentMenuListener(FeedAlbumCommentDialog dialog, String userName, String commentId) {
            this.dialog = dialog;
            this.userName = userName;
            this.commentId = commentId;
        }

        @Override
        public final void onComment() {
            dialog.showReplyInput(userName, 2);
        }

        @Override
        public final void onDelete() {
            dialog.deleteComment(commentId);
        }
    }
}
