package common.support.event;

/**
 * 话题浏览数更新
 */
public class CommunityListEvent {

    /** 话题在列表中的位置 */
    public int position;
    /** 最新的浏览数 */
    public long visit;

    public CommunityListEvent(int position, long visit) {
        this.position = position;
        this.visit = visit;
    }
}
