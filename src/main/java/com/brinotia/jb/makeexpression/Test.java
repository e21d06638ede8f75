/*
 * Declares an empty public class with no fields or methods.
 */
package com.brinotia.jb.makeexpression;

public class Test {
}
