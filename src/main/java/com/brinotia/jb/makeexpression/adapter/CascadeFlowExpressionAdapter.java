/*
 * Declares an empty public class with no members or behaviour.
 */
package com.brinotia.jb.makeexpression.adapter;

public class CascadeFlowExpressionAdapter {
}
