/*
 * Wraps a single package name passed in at construction, stored as given, null included.
 */
package common.support.model.event;

public class OpenAppEvent {

    public String packageName ;

    public OpenAppEvent(String packageName) {
        this.packageName = packageName;
    }
}
