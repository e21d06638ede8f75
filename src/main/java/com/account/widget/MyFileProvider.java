/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.account.widget;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider{
}
