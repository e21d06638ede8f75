/*
 * Mutable record of a name, an int index and a boolean isExits flag.
 */
package com.brinotia.jb.makeexpression.make;

public class ExpressionMakeTypefaceBean {
    public String name;
    public int index;
    public boolean isExits;
}
