/*
 * Shows an album's comments in a paged list and lets a logged-in user like a comment, reply to
 * one, or open a long-press menu that offers reply and, where allowed, delete. refresh and
 * loadMore set the shared page counter and ask the CommentPresenter for a page. The results come
 * back through the CommentView callbacks, which update the adapter, and showComments reads page to
 * decide whether to replace the list or append to it. A reply goes through a bottom-sheet dialog:
 * replyId must be set before the dialog opens, and sendReply reads it. draftText keeps unsent text
 * between dialog openings, and the destroyed flag turns late callbacks into no-ops.
 */
package com.qualavel.duoduo.square.authAlbum.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumDetailV2Activity;
import com.qualavel.duoduo.square.authAlbum.adapter.CommentAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AlbumCommentDialog;
import com.qualavel.duoduo.square.authAlbum.mode.CommentBean;
import com.qualavel.duoduo.square.authAlbum.presenter.CommentPresenter;
import com.qualavel.duoduo.square.authAlbum.presenter.view.CommentView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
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

/**
 * Implements CommentView so the presenter's results arrive here; afterCreate prepares views and
 * listeners, but nothing loads until refresh is called with an album id.
 */
public class CommentFragment extends BaseMvpFragment implements CommentView {

    private SwipeRecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private View emptyView;
    private DefineLoadMoreView loadMoreView;

    /**
     * Set only by refresh; loadMore, replies, deletes and click reports all read it, so it is 0
     * before the first refresh.
     */
    public long albumId;
    /**
     * One-based page number shared by the request and the response, so a result is always read
     * against the most recently requested page.
     */
    private int page;
    /**
     * Empty for a top-level reply or the id of the comment being answered; it must be set before
     * showReplyDialog because sendReply passes it on.
     */
    public String replyId;
    /**
     * Set in onDestroy so presenter results that arrive afterwards do not touch views that are
     * gone.
     */
    private boolean destroyed;

    /**
     * Kept so onDestroy can close the long-press menu if it is still on screen.
     */
    AlbumCommentDialog commentDialog;
    /**
     * Holds whatever was typed in the reply box so reopening the dialog restores it; only
     * sendReply resets it to empty.
     */
    private String draftText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_album_comment;
    }

    /**
     * Used by createPresenter; refresh and loadMore build their own instance the same way when
     * mPresenter is still null.
     */
    private static CommentPresenter newPresenter() {
        return new CommentPresenter();
    }

    /**
     * Must run before setupList, which uses recyclerView.
     */
    private void bindViews(){
        recyclerView = mRootView.findViewById(R.id.id_data_rv);
        emptyView = mRootView.findViewById(R.id.id_layout_empty_ll);
    }

    /**
     * Sets up a vertical list with the load-more footer and wires scrolling to the end to
     * loadMore.
     */
    private void setupList() {
        commentAdapter = new CommentAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(commentAdapter);
        // Guard so a second setupList on the same view does not stack a second decoration and
        // double the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 20dp gap above every row, the first one included.
                    outRect.top = DisplayUtil.dip2px(20.0F);
                }
            });
        }
        loadMoreView = new DefineLoadMoreView(getContext());
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // SwipeRecyclerView's loadMoreFinish takes (dataEmpty, hasMore); starting as not empty
        // with more available lets the first scroll to the footer call loadMore.
        recyclerView.loadMoreFinish(false, true);
        recyclerView.setLoadMoreListener(this::loadMore);
    }

    /**
     * Restarts the list from the first page; onSendResult also calls it after a successful reply.
     */
    public final void refresh(long albumId) {
        this.albumId = albumId;
        if (mPresenter == null) {
            mPresenter = new CommentPresenter();
        }
        // Resetting page before the request makes showComments replace the adapter data instead of
        // appending.
        page = 1;
        ((CommentPresenter) mPresenter).loadComments(getActivity(), albumId, page);
    }

    private void loadMore() {
        if (mPresenter == null) {
            mPresenter = new CommentPresenter();
        }
        // Incremented before the request, so after refresh loaded page 1 the first scroll to the
        // footer asks for page 2.
        page++;
        ((CommentPresenter) mPresenter).loadComments(getActivity(), albumId, page);
    }

    private void setupItemListeners(){
        commentAdapter.setOnItemChildClickListener(this::onChildClick);
        commentAdapter.setOnItemChildLongClickListener(this::onChildLongClick);
    }

    /**
     * Handles taps on two child views: the comment body opens a reply to that comment, and the
     * like button toggles its like.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position){
        if (view.getId() == R.id.id_comment_container_ll) {
            // The comment is captured at tap time, before login, and a null entry ends the
            // handler.
            CommentBean comment = (CommentBean) adapter.getData().get(position);
            if (comment == null) {
                return;
            }
            // The action runs only in onLoginSuccess; a failed or cancelled login does nothing.
            LoginGuideDialog.showLoginDialog(getActivity(), new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    // replyId is set before the dialog opens so the reply is sent under this
                    // comment; mode 2 is only passed into the send click report.
                    replyId = String.valueOf(comment.id);
                    showReplyDialog(comment.userName, 2);
                    HashMap<String,String> params = new HashMap<>();
                    params.put("type","2");
                    params.put("content",String.valueOf(albumId));
                    CountUtil.doClick(83, 3559,params);
                }

                @Override
                public void onLoginFail() {

                }
            });
        } else if (view.getId() == R.id.id_likes_tv) {//点赞
            LoginGuideDialog.showLoginDialog(getActivity(), new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    // The like branch reads the row by position only after login succeeds, so it
                    // sees the list as it is at that moment.
                    CommentBean comment = (CommentBean) adapter.getData().get(position);
                    if (comment == null) {
                        return;
                    }
                    // The loading dialog shown here is dismissed at the start of onLikeResult.
                    showLoadingDialog();
                    // Toggles the state: an unliked comment is liked and a liked one unliked, and
                    // position is passed so onLikeResult updates the same row.
                    if (!comment.isLike) {
                        ((CommentPresenter) mPresenter).setCommentLiked(getActivity(), true, comment.albumId, comment.id, position);
                    } else {
                        ((CommentPresenter) mPresenter).setCommentLiked(getActivity(), false, comment.albumId, comment.id, position);
                    }

                    HashMap<String,String> params = new HashMap<>();
                    params.put("id",String.valueOf(comment.id));
                    params.put("content",String.valueOf(albumId));
                    params.put("type","1");
                    CountUtil.doClick(83, 3558,params);
                }

                @Override
                public void onLoginFail() {

                }
            });
        }
    }

    /**
     * Long-pressing the comment body opens the action menu once the user is logged in.
     */
    private boolean onChildLongClick(BaseQuickAdapter adapter, View view, int position){
        if (view.getId() == R.id.id_comment_container_ll) {
            LoginGuideDialog.showLoginDialog(getActivity(), new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    CommentBean comment = (CommentBean) adapter.getData().get(position);
                    if (comment == null) {
                        return;
                    }
                    replyId = String.valueOf(comment.id);
                    // canDelete decides whether the menu shows the delete option.
                    showCommentDialog(comment.userName, String.valueOf(comment.id), comment.canDelete());
                }

                @Override
                public void onLoginFail() {

                }
            });
        }
        // A long press on the comment body is reported as handled, so no click follows it.
        return view.getId() == R.id.id_comment_container_ll;
    }

    private void onReplyClick() {
        if (LoginGuideDialog.showLoginDialog(getActivity())) {
            return;
        }
        replyId = "";
        showReplyDialog("", 1);
        HashMap<String,String> params = new HashMap<>();
        params.put("type","1");
        params.put("content",String.valueOf(albumId));
        CountUtil.doClick(83, 3559,params);
    }

    /**
     * Builds and shows a bottom-sheet reply box. mode is used only in the send click report.
     */
    public final void showReplyDialog(String userName, int mode) {
        NiceDialog.init()
                .setLayoutId(R.layout.layout_send_comment)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        EditText editText = (EditText) holder.getView(R.id.id_content_et);
                        // Hint built from userName; it is empty for a top-level reply.
                        editText.setHint(MessageFormat.format("回复 {0}:", userName));
                        // Consumes touches on the input area so they do not reach the outer
                        // container, whose click closes the keyboard.
                        holder.getView(R.id.id_content_rl).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return true;
                            }
                        });
                        // Caps typing at 50 characters; the length check at send time is a second
                        // guard on the same limit.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        KeyBoardUtils.openKeybord(editText, getContext());
                        // A tap outside the input area closes the keyboard, and the keyBoardHide
                        // handler below then dismisses the dialog.
                        holder.getView(R.id.id_container_rl).setOnClickListener(view -> KeyBoardUtils.closeKeybord(editText, getContext()));
                        // Restores an unsent draft and puts the cursor at its end.
                        if (!TextUtils.isEmpty(draftText)) {
                            editText.setText(draftText);
                            editText.setSelection(draftText.length());
                        }
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                if (charSequence != null) {
                                    // An empty sequence is stored too, so deleting all the text
                                    // also clears the draft.
                                    draftText = charSequence.toString();
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        // Empty text is ignored, and text over 50 characters only shows a toast
                        // and keeps the dialog open.
                        holder.getView(R.id.id_send_tv).setOnClickListener(view -> {
                            String comment = editText.getText().toString();
                            if (TextUtils.isEmpty(comment)) {
                                return;
                            }
                            if (comment.length() > 50) {
                                ToastUtils.showSafeToast(getContext(), "输入内容过多");
                                return;
                            }
                            // No dismiss call is made here; the dialog closes through the
                            // keyBoardHide handler when the keyboard goes away.
                            KeyBoardUtils.closeKeybord(editText, getContext());
                            // sendReply clears draftText, so a dismiss that comes after sending
                            // does not push the sent text back to the activity.
                            sendReply(comment);
                            HashMap<String,String> params = new HashMap<>();
                            params.put("mode",String.valueOf(mode));
                            params.put("content",String.valueOf(albumId));
                            params.put("type","1");
                            CountUtil.doClick(83, 3560,params);
                        });
                        dialog.setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                            @Override
                            public void handleDialogDismiss(DialogInterface di) {
                                // Only a non-empty unsent draft is handed to the hosting detail
                                // activity.
                                if (!TextUtils.isEmpty(draftText) && getActivity() instanceof AuthAlbumDetailV2Activity) {
                                    ((AuthAlbumDetailV2Activity) getActivity()).setReplyText(draftText);
                                }
                                KeyBoardUtils.closeKeybord(editText, getContext());
                            }
                        });
                        if (getActivity() != null) {
                            new SoftKeyBoardListener(getActivity()).setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                                @Override
                                public void keyBoardShow(int height) {

                                }

                                @Override
                                public void keyBoardHide(int height) {
                                    // Any way of hiding the keyboard closes the sheet; a new
                                    // listener is registered each time the dialog is built.
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                })
                .setOutCancel(true)
                .setDimAmount(0.4f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(getChildFragmentManager());
    }

    /**
     * Returns without clearing the draft when there is no presenter, so the text stays available.
     */
    private void sendReply(String content) {
        if (mPresenter == null) {
            return;
        }
        // Clears the draft in both this fragment and the host activity before the request,
        // whatever its result.
        draftText = "";
        if (getActivity() instanceof AuthAlbumDetailV2Activity) {
            ((AuthAlbumDetailV2Activity) getActivity()).setReplyText("");
        }
        ((CommentPresenter) mPresenter).sendComment(getContext(), "" + albumId, content, replyId);
    }

    /**
     * Turns a page result into list state, using page to tell the first load from later ones.
     */
    @Override
    public final void showComments(final List<CommentBean> commentBeans) {
        if (destroyed) {
            return;
        }
        // Null or empty: on page 1 the empty view replaces the list and loading is marked empty
        // with nothing more; on a later page only the footer stops.
        if (commentBeans == null || commentBeans.size() <= 0) {
            if (page == 1) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.loadMoreFinish(true, false);
            } else {
                recyclerView.loadMoreFinish(false, false);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The first page replaces the data, and fewer than 20 items ends paging; for example
            // 12 comments switch the footer off, while exactly 20 leave it active.
            if (page == 1) {
                commentAdapter.setNewData(commentBeans);
                if (commentBeans.size() < 20) {
                    recyclerView.loadMoreFinish(false, false);
                } else {
                    recyclerView.loadMoreFinish(false, true);
                }
            } else {
                // Later pages append and always leave loading on, so the end is found only when a
                // later page comes back empty; a third page of 5 items still lets page 4 be
                // requested.
                commentAdapter.addData(commentBeans);
                recyclerView.loadMoreFinish(false, true);
            }
        }
    }

    @Override
    public final void onLikeResult(final boolean isLike, final int position, final boolean isError) {
        // Dismissed before the destroyed check so the loading dialog from the click handler is
        // closed in every case.
        dismissLoadingDialog();
        if (destroyed) {
            return;
        }
        // Bounds check, because the list may have been refreshed or shortened between the like
        // request and its result.
        if (position < 0 || position >= commentAdapter.getData().size()) {
            return;
        }
        if (!isError) {
            // On success the count follows the new state: 3 likes become 4 when liked, and
            // unliking 0 stays at 0 because of the clamp below.
            if (isLike) {
                commentAdapter.getData().get(position).isLike = true;
                commentAdapter.getData().get(position).likes += 1;
            } else {
                commentAdapter.getData().get(position).isLike = false;
                commentAdapter.getData().get(position).likes -= 1;
                if (commentAdapter.getData().get(position).likes < 0) {
                    commentAdapter.getData().get(position).likes = 0;
                }
            }
            // Redraws only the changed row; on error the row is left untouched.
            commentAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public final void onSendResult(final boolean success) {
        if (destroyed) {
            return;
        }
        // A successful send reloads from page 1 so the new reply shows up.
        if (success) {
            refresh(albumId);
        } else {
            ToastUtils.showSafeToast(getActivity(), "回复失败");
        }
    }

    /**
     * Opens the long-press menu; does nothing if the fragment is not attached to an activity.
     */
    private void showCommentDialog(final String userName, String commentId, final boolean showDelete) {
        if (getActivity() == null) {
            return;
        }
        commentDialog = new AlbumCommentDialog(getActivity());
        commentDialog.commentClickListener = new AlbumCommentDialog.OnCommentClickListener() {
            @Override
            public void onComment() {
                // Reuses the replyId set in the long-press handler, so this reply targets the
                // pressed comment.
                showReplyDialog(userName, 2);
                HashMap<String,String> params = new HashMap<>();
                params.put("type","2");
                params.put("content",String.valueOf(albumId));
                CountUtil.doClick(83, 3559,params);
            }

            @Override
            public void onDelete() {
                deleteComment(commentId);
            }
        };
        commentDialog.showDelete = showDelete;
        commentDialog.show();
    }

    /**
     * Clears the field only when the dialog was showing; a hidden dialog keeps its reference.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
                commentDialog = null;
            }
        }
    }

    /**
     * Deletes by album and comment id through the presenter; skipped when there is no presenter.
     */
    private void deleteComment(String commentId) {
        if (mPresenter == null) {
            return;
        }
        ((CommentPresenter) mPresenter).deleteComment(getActivity(), "" + albumId, commentId);
    }

    @Override
    public void onDestroy() {
        // Set before anything else so presenter results that arrive during teardown are ignored.
        destroyed = true;
        dismissCommentDialog();
        super.onDestroy();
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Order matters: the views must be found before the list is built, and the adapter must
        // exist before its listeners are attached.
        bindViews();
        setupList();
        setupItemListeners();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }
}
