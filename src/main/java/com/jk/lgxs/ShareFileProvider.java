/*
 * Subclass of the support FileProvider that adds no behaviour of its own.
 */
package com.jk.lgxs;

import android.support.v4.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
