package common.support.event;

/**
 * 信息流某一项的评论数或下载数变化
 */
public class RefreshFeedCommentReplyEvent {

    public int position;
    /** 评论数的变化量 */
    public int commentPlusCount = 1;
    /** true 表示下载数加一，此时不改评论数 */
    public boolean isDownload;

    public RefreshFeedCommentReplyEvent(int position, boolean isDownload) {
        this.position = position;
        this.isDownload = isDownload;
    }

    public RefreshFeedCommentReplyEvent(int position, int commentPlusCount, boolean isDownload) {
        this(position, isDownload);
        this.commentPlusCount = commentPlusCount;
    }
}
