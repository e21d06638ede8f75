/*
 * Carries one visibility flag, fixed at construction and read through the public field.
 */
package common.support.model.event;

public class OnSoftVisibleEvent {

    public boolean isShow;

    public OnSoftVisibleEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
