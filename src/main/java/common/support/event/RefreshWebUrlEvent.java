package common.support.event;

/**
 * Carries no data; the type alone tells subscribers that the event happened.
 */
public class RefreshWebUrlEvent {
}
