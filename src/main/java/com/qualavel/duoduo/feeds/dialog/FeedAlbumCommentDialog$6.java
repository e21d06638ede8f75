package com.qualavel.duoduo.feeds.dialog;

import com.qualavel.duoduo.square.authAlbum.dialog.AlbumCommentDialog;

class FeedAlbumCommentDialog$6 implements AlbumCommentDialog.OnCommentClickListener {
    final String userName;
    final String commentId;
    final FeedAlbumCommentDialog dialog;

    FeedAlbumCommentDialog$6(FeedAlbumCommentDialog dialog, String userName, String commentId) {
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
