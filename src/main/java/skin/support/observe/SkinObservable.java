package skin.support.observe;

import java.util.ArrayList;

/**
 * Holds the observers of skin changes; each is notified once per applied skin, in the order added.
 */
public class SkinObservable {
    private final ArrayList<SkinObserver> observers = new ArrayList<>();

    public synchronized void addObserver(SkinObserver o) {
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void deleteObserver(SkinObserver o) {
        observers.remove(o);
    }

    public void notifyUpdateSkin(Object arg) {
        // A copy, so an observer may remove itself while being notified.
        SkinObserver[] local;
        synchronized (this) {
            local = observers.toArray(new SkinObserver[0]);
        }
        for (SkinObserver observer : local) {
            observer.updateSkin(this, arg);
        }
    }
}
