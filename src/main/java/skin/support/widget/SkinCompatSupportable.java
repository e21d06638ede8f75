package skin.support.widget;

/**
 * A view or window that re-reads its skinned resources when applySkin is called.
 */
public interface SkinCompatSupportable {
    void applySkin();
}
