package common.support.event;

/**
 * 个人中心作品列表需要刷新
 */
public class RefreshUserCenterListEvent {

    public boolean refresh;

    public RefreshUserCenterListEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
