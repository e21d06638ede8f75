/*
 * Shows a feed post's comments in a bottom sheet half the screen tall and loads them page by page
 * through the presenter. A logged-in user can reply to the post or to one comment, and can delete
 * a comment from a long-press menu. The presenter reports back through the view callbacks, which
 * fill the list, reload page one or show toasts, and each of them does nothing once the detached
 * flag is set. Clicks set the shared commentId and userId before the reply sheet opens, and
 * sendComment reads them when it builds the request, so they must match the target at send time.
 * The context must be a BaseActivity, because the reply sheet and the alert cast it.
 */
package com.qualavel.duoduo.feeds.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.feeds.presenter.FeedPostCommentPresenter;
import com.qualavel.duoduo.feeds.presenter.FeedPostCommentPresenter.SendReplyListener;
import com.qualavel.duoduo.feeds.presenter.FeedPostCommentPresenter.DeleteReplyListener;
import com.qualavel.duoduo.feeds.presenter.view.FeedPostCommentView;
import com.qualavel.jm.community.adapter.CommunityCommentAdapter;
import com.qualavel.jm.community.bean.CommunityCommentBean;
import com.qualavel.jm.community.bean.resp.SendCommentResp;
import com.qualavel.jm.community.dialog.ChooseCommentDialog;
import com.qualavel.jm.community.util.ReportUtils;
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
import common.support.utils.DisplayUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PublicDialogUtils;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog that also acts as the presenter's view; the presenter is created and attached in the
 * constructor, so callbacks can arrive as soon as a load starts.
 */
public class FeedPostCommentDialog extends BaseDialog implements FeedPostCommentView {

    Context context;
    private SwipeRecyclerView recyclerView;
    private CommunityCommentAdapter adapter;
    public FeedPostCommentPresenter presenter;
    private TextView replyTv;
    private DefineLoadMoreView loadMoreView;
    /**
     * Once true, every view callback returns at once, so late presenter results never touch the
     * list or show toasts.
     */
    public boolean detached;
    /**
     * Sent in every RefreshFeedCommentReplyEvent so listeners can tell which feed item changed.
     */
    public int position;
    /**
     * Holds unsent reply text across openings of the reply sheet; it is updated on each keystroke
     * and cleared by sendComment.
     */
    private String draftText;
    /**
     * One-based page number; showComments replaces the list when it is 1 and appends otherwise.
     */
    public int page;
    public String replyName;
    public String feedId;
    /**
     * Target of the next reply; empty for a reply to the post, otherwise the id of the clicked or
     * long-pressed comment.
     */
    private String commentId;
    private String userId;
    public String source;

    private ChooseCommentDialog chooseDialog;

    private void setPosition(int position) {
        this.position = position;
    }

    public FeedPostCommentDialog(Context activity) {
        super(activity);
        this.context = activity;
        initView();
    }

    /**
     * Resets paging to page 1 before loading, so showComments replaces any old list instead of
     * appending to it.
     */
    private void initFeed(String source, String feedId, String replyName) {
        this.replyName = replyName;
        this.feedId = feedId;
        this.source = source;
        page = 1;
        loadComments();
        ReportUtils.report3441(source, feedId);
    }

    private void initView() {
        presenter = new FeedPostCommentPresenter();
        presenter.attachView(this);
        View rootView = LayoutInflater.from(context).inflate(R.layout.feed_comment_dialog, null);
        setContentView(rootView);

        replyTv = rootView.findViewById(R.id.id_reply_tv);
        rootView.findViewById(R.id.id_close_page_iv).setOnClickListener(this::onCloseClick);
        initRecyclerView(context, rootView);

        replyTv.setOnClickListener(this::onReplyClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onReplyClick(View view) {
        if (LoginGuideDialog.showLoginDialog(context)) {
            return;
        }
        // Empty ids with mode 1 send the reply to the post itself, whereas a comment row uses mode
        // 2 with that comment's ids.
        commentId = "";
        userId = "";
        showReplyDialog(replyName, 1);
    }

    private void initRecyclerView(Context context, View rootView) {
        recyclerView = rootView.findViewById(R.id.id_data_rv);
        adapter = new CommunityCommentAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CommentItemDecoration(this));
        loadMoreView = new DefineLoadMoreView(context);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // Starts with no empty-state view and with more data assumed, so reaching the footer can
        // trigger loadMore.
        recyclerView.loadMoreFinish(false, true);
        recyclerView.setLoadMoreListener(this::loadMore);
        // Both listeners route only the comment container id; taps and long presses on other child
        // views are ignored.
        adapter.setOnItemChildClickListener(((baseQuickAdapter, view, position) -> onItemChildClick(context, baseQuickAdapter, view, position)));
        adapter.setOnItemChildLongClickListener(((baseQuickAdapter, view, position) -> onItemChildLongClick(context, baseQuickAdapter, view, position)));
    }

    private void onItemChildClick(Context context, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        CommunityCommentBean commentBean = (CommunityCommentBean) baseQuickAdapter.getData().get(position);
        if (null == commentBean) {
            return;
        }
        switch (view.getId()) {
            case R.id.id_comment_container_ll:
                // 评论
                if (LoginGuideDialog.showLoginDialog(context)) {
                    return;
                }
                this.commentId = String.valueOf(commentBean.id);
                this.userId = String.valueOf(commentBean.userId);
                showReplyDialog(commentBean.userName, 2);
                break;
        }
    }

    /**
     * Returns true when the long press is handled, including when the login guide takes over, so
     * the press is consumed.
     */
    private boolean onItemChildLongClick(Context context, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        CommunityCommentBean commentBean = (CommunityCommentBean) baseQuickAdapter.getData().get(position);
        if (null == commentBean) {
            return false;
        }
        switch (view.getId()) {
            case R.id.id_comment_container_ll:
                // 评论
                if (LoginGuideDialog.showLoginDialog(context)) {
                    return true;
                }
                this.commentId = String.valueOf(commentBean.id);
                this.userId = String.valueOf(commentBean.userId);
                // The menu listener keeps this userName and commentId, and the fields set above
                // stay in place for a reply chosen from the menu.
                showChooseDialog(commentBean.userName, this.commentId, commentBean.canDelete());
                return true;
        }
        // False on every other path.
        return false;
    }

    /**
     * Loads whatever page the counter holds, so callers set page first, as clearInput and
     * updateLikeState do with 1.
     */
    public final void loadComments() {
        if (null == presenter) {
            return;
        }
        presenter.loadComments(context, feedId, page);
    }

    private void loadMore() {
        if (null == presenter) {
            return;
        }
        // The counter is advanced before the request, so showComments sees a page above 1 and
        // appends the results.
        page++;
        presenter.loadComments(getContext(), feedId, page);
    }

    /**
     * Opens a bottom input sheet over the activity's fragment manager; mode is passed through
     * unchanged to the send request.
     */
    void showReplyDialog(final String replyName, final int mode) {
        NiceDialog.init()
                .setLayoutId(R.layout.layout_send_comment)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        EditText editText = holder.getView(R.id.id_content_et);
                        editText.setHint(MessageFormat.format("回复 {0}:", replyName));
                        // Returning true consumes every touch on the content area here.
                        holder.getView(R.id.id_content_rl).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return true;
                            }
                        });
                        // Typing is capped at 50 characters; the send handler checks the same
                        // limit again.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        KeyBoardUtils.openKeybord(editText, context);
                        // Tapping the container hides the keyboard, and the keyboard listener
                        // below then dismisses the sheet.
                        holder.getView(R.id.id_container_rl).setOnClickListener(v -> KeyBoardUtils.closeKeybord(editText, context));
                        // Restores an unsent draft and puts the cursor at its end, e.g. a
                        // 7-character draft gets selection 7.
                        if (!TextUtils.isEmpty(draftText)) {
                            editText.setText(draftText);
                            editText.setSelection(draftText.length());
                        }
                        TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (null != s) {
                                    draftText = s.toString();
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        };
                        editText.addTextChangedListener(watcher);
                        holder.getView(R.id.id_send_tv).setOnClickListener(v -> {
                            String content = editText.getText().toString();
                            // Empty input does nothing and keeps the sheet open.
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            if (content.length() > 50) {
                                ToastUtils.showSafeToast(context, "输入内容过多");
                                return;
                            }
                            KeyBoardUtils.closeKeybord(editText, context);
                            sendComment(content, mode);
                        });
                        dialog.setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                            @Override
                            public void handleDialogDismiss(DialogInterface dialog) {
                                // On dismiss, an unsent draft is copied into the reply bar so the
                                // user sees the pending text there.
                                if (!TextUtils.isEmpty(draftText)) {
                                    replyTv.setText(draftText);
                                }
                                KeyBoardUtils.closeKeybord(editText, context);
                            }
                        });
                        // Any keyboard hide, including the one started by sending, dismisses the
                        // sheet, so it does not stay open without a keyboard.
                        new SoftKeyBoardListener((Activity) context).setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                            @Override
                            public void keyBoardShow(int i) {
                            }

                            @Override
                            public void keyBoardHide(int i) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setOutCancel(true)
                .setDimAmount(0.4f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(((BaseActivity) context).getSupportFragmentManager());
    }

    private void sendComment(String content, int mode) {
        if (null == presenter) {
            return;
        }
        // The draft is cleared before the request, so the dismiss that follows sending does not
        // copy the sent text back into the reply bar.
        draftText = "";
        replyTv.setText("");
        // The listener carries the current commentId, userId and mode, so these fields must still
        // hold the chosen target at this point.
        CQRequestTool.sendCommentReply(context, SendCommentResp.class,
                new SendReplyListener(presenter, feedId, content, commentId, userId, mode));
    }

    private void showChooseDialog(String userName, String commentId, boolean canDelete) {
        chooseDialog = new ChooseCommentDialog(context);
        chooseDialog.setOnCommentClickListener(new CommentMenuListener(this, userName, commentId));
        // Passes feedId and an empty string along with the delete flag taken from the comment
        // bean.
        chooseDialog.setCanDelete(canDelete, feedId,"");
        chooseDialog.show();
    }

    /**
     * Deletes the given comment under this feed; DeleteReplyListener receives the presenter,
     * feedId and commentId.
     */
    void deleteComment(String commentId) {
        if (null == presenter) {
            return;
        }
        CQRequestTool.deleteCommentReply(context, BaseResponse.class,
                new DeleteReplyListener(presenter, feedId, commentId));
    }

    @Override
    public void show() {
        // Window settings are applied after super.show(); if the window is null the defaults stay.
        super.show();
        Window win = this.getWindow();
        if (null == win) {
            return;
        }
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height, e.g. a screenhightPx of 1920 gives a 960 px sheet at full width.
        lp.height = DisplayUtil.screenhightPx/2;
        win.setAttributes(lp);
    }

    /**
     * A first page with fewer than 20 items ends paging, e.g. 12 items are set and no more loads
     * follow, while 20 items leave loading on; a non-empty later page is appended and keeps
     * loading on.
     */
    @Override
    public final void showComments(List<CommunityCommentBean> commentBeans) {
        if (this.detached) {
            return;
        }
        if (null != commentBeans && commentBeans.size() > 0) {
            if (page == 1) {
                adapter.setNewData(commentBeans);
                if (commentBeans.size() < 20) {
                    recyclerView.loadMoreFinish(false, false);
                } else {
                    recyclerView.loadMoreFinish(false, true);
                }
            } else {
                adapter.addData(commentBeans);
                recyclerView.loadMoreFinish(false, true);
            }
        } else {
            // an empty result on the first page clears the list and marks it as empty
            if (page == 1) {
                // An empty result on page 1 clears the list and shows the empty state.
                adapter.setNewData(null);
            }
            // Arguments are dataEmpty and hasMore: page 1 empty gives (true, false), while an
            // empty page 3 gives (false, false) and keeps the rows already shown.
            recyclerView.loadMoreFinish(page == 1, false);
        }
    }

    @Override
    public final void showReplyHint(String message) {
        if (this.detached) {
            return;
        }
        ToastUtils.showSafeToast(context, message);
    }

    @Override
    public final void onCommentPosted(String message) {
        if (this.detached) {
            return;
        }
        ToastUtils.showSafeToast(context, message);
    }

    @Override
    public final void clearInput() {
        if (this.detached) {
            return;
        }
        // Reloads from page 1 and notifies other screens with a -1 argument.
        page = 1;
        loadComments();
        EventBus.getDefault().post(new RefreshFeedCommentReplyEvent(position, -1, false));
    }

    /**
     * Reloads from page 1, reports with the given type, and posts a refresh event for this
     * position with no -1 argument.
     */
    @Override
    public final void updateLikeState(boolean isReply, int type) {
        if (this.detached) {
            return;
        }
        page = 1;
        loadComments();
        ReportUtils.report3443(source, feedId, String.valueOf(type), "4");
        EventBus.getDefault().post(new RefreshFeedCommentReplyEvent(position,false));
        // Only when isReply is true does an alert offer to open the profile screen.
        if (isReply) {
            ReportUtils.report3448();
            PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose("快去换个有个性的昵称吧", "", (BaseActivity) context, "去修改", v -> {
                try {
                    PublicDialogUtils.getInstance().dismissDialog();
                    // The screen is looked up by class name at run time; if the class is missing,
                    // the alert is already dismissed, the stack trace is printed and nothing
                    // opens.
                    Class aClass = Class.forName("com.account.ui.PersonalInfoV2Activity");
                    Intent intent = new Intent(context, aClass);
                    context.startActivity(intent);
                    ReportUtils.report3449();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public final void showErrorMessage(String message) {
        if (this.detached) {
            return;
        }
        ToastUtils.showSafeToast(context, message);
    }

    /**
     * Sets detached before detaching the presenter, so callbacks that arrive later are ignored.
     */
    private void detachPresenter() {
        this.detached = true;
        if (null != presenter) {
            presenter.detachView();
        }
    }

    /**
     * Adds a 15 dp top gap above each child view of the list.
     */
    static class CommentItemDecoration extends RecyclerView.ItemDecoration {
        final FeedPostCommentDialog dialog;

        CommentItemDecoration(FeedPostCommentDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = DisplayUtil.dip2px(15.0F);
        }
    }

    /**
     * Long-press menu handler that keeps the comment's author name and id from the moment the menu
     * was opened.
     */
    static class CommentMenuListener implements ChooseCommentDialog.OnCommentClickListener {
        final FeedPostCommentDialog dialog;
        final String commentId;

        final String replyName;

        CommentMenuListener(FeedPostCommentDialog dialog, String replyName, String commentId) {
            this.dialog = dialog;
            this.replyName = replyName;
            this.commentId = commentId;
        }

        @Override
        public void onComment() {
            // Opens a reply in mode 2; the target ids come from the dialog's fields, which the
            // long press set.
            this.dialog.showReplyDialog(this.replyName, 2);
        }

        @Override
        public void onDelete() {
            // Deletes the captured id, even if the dialog's commentId has changed since the menu
            // opened.
            this.dialog.deleteComment(this.commentId);
        }
    }
}
