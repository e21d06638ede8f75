/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.brinotia.jp.expression_skin.lovers.event;

public class RefreshBindStatusEvent {
}
