/*
 * Wraps a single URL string given at construction, stored as given, null included.
 */
package common.support.model.event;

public class OpenUrlEvent {

    public String url ;

    public OpenUrlEvent(String url) {
        this.url = url;
    }
}
