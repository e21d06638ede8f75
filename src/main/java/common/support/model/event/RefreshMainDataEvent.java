/*
 * Empty marker class; only its type carries meaning to whoever receives it.
 */
package common.support.model.event;

public class RefreshMainDataEvent {
}
