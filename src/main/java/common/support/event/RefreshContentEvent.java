package common.support.event;

/**
 * 列表中某一项的使用或收藏状态变化
 */
public class RefreshContentEvent {

    /** 1 皮肤使用，2 专辑收藏，3 短语使用，4 收藏状态变化（见 use），5 使用数加一 */
    public int type;
    public int position;
    /** type 为 4 时：true 收藏，false 取消收藏 */
    public boolean use;

    public RefreshContentEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public RefreshContentEvent(int type, int position, boolean use) {
        this(type, position);
        this.use = use;
    }
}
