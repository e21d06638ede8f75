package common.support.event;

/**
 * 个人中心收藏列表需要刷新
 */
public class RefreshUserCollectionListEvent {

    public boolean refresh;

    public RefreshUserCollectionListEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
