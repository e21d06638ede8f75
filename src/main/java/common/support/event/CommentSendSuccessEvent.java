package common.support.event;

/**
 * 评论发送成功
 */
public class CommentSendSuccessEvent {

    /** 新发评论的 id */
    public int commentId;

    public CommentSendSuccessEvent(int commentId) {
        this.commentId = commentId;
    }
}
