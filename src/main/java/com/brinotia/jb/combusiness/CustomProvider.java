/*
 * Subclasses the support-library FileProvider and adds no behaviour of its own.
 */
package com.brinotia.jb.combusiness;

import android.support.v4.content.FileProvider;

public class CustomProvider extends FileProvider {
}
