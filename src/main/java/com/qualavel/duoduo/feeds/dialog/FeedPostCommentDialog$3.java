package com.qualavel.duoduo.feeds.dialog;

import com.qualavel.jm.community.dialog.ChooseCommentDialog;

/**
 * Actions of the long-press menu for a single comment.
 */
class FeedPostCommentDialog$3 implements ChooseCommentDialog.OnCommentClickListener {
   final FeedPostCommentDialog dialog;
   final String commentId;
   
   final String replyName;
   
   FeedPostCommentDialog$3(FeedPostCommentDialog dialog, String replyName, String commentId) {
      this.dialog = dialog;
      this.replyName = replyName;
      this.commentId = commentId;
   }
   
   @Override
   public void onComment() {
      // Reply with mode 2, using the commentId and userId stored on the dialog by the long-click.
      this.dialog.showReplyDialog(this.replyName, 2);
   }
   
   @Override
   public void onDelete() {
      // Deletes the id captured when the menu was built.
      this.dialog.deleteComment(this.commentId);
   }
}
