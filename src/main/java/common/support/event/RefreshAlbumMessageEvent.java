package common.support.event;

/**
 * 专辑评论未读消息数
 */
public class RefreshAlbumMessageEvent {

    /** 未读消息数，0 时隐藏角标 */
    public int count;

    public RefreshAlbumMessageEvent(int count) {
        this.count = count;
    }
}
