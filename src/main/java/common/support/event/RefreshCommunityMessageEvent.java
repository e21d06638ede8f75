package common.support.event;

/**
 * 话题未读消息数
 */
public class RefreshCommunityMessageEvent {

    /** 未读消息数，0 时隐藏角标 */
    public int count;

    public RefreshCommunityMessageEvent(int count) {
        this.count = count;
    }
}
