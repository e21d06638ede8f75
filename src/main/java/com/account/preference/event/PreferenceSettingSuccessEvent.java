/*
 * Empty class with no fields or methods, usable only as a type marker.
 */
package com.account.preference.event;

public class PreferenceSettingSuccessEvent {
}
