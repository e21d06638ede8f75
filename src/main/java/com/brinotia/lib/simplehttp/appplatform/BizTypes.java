/*
 * Integer constants for three business types, numbered one to three.
 */
package com.brinotia.lib.simplehttp.appplatform;

public class BizTypes {

    public static final int TYPE_VERSION_MANAGER = 1;
    public static final int TYPE_HOTFIX = 2;
    public static final int TYPE_PLUGIN = 3;
}
