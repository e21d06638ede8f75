package common.support.event;

/**
 * 皮肤解锁成功
 */
public class SkinLockSuccessEvent {

    /** 解锁的皮肤在列表中的位置 */
    public int position;

    public SkinLockSuccessEvent(int position) {
        this.position = position;
    }
}
