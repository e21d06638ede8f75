package skin.support.observe;

/**
 * Receives a call each time a skin has been applied; o is the SkinObserveProp of that load.
 */
public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object o);
}
