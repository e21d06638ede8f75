/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.account.event;

public class LoginEvent {
}
