/*
 * Empty marker class; subscribers can tell it apart only by its type.
 */
package common.support.model.event;

public class AppBackEvent {
}
