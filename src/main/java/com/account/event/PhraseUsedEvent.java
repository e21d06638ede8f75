/*
 * Empty event type with no fields or behavior; only the type itself carries meaning.
 */
package com.account.event;

public class PhraseUsedEvent {
}
