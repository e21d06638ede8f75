/*
 * Declares an empty class with no fields or methods.
 */
package com.fennetec.utils;

public class ExpressionSecretUtil {
}
