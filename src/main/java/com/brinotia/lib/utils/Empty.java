/*
 * Declares an empty class with no fields or methods.
 */
package com.brinotia.lib.utils;

public class Empty {
}
