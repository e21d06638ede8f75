/*
 * Loads the bundled expression-text font from the app's assets on each call; with a null asset
 * manager the previously loaded typeface, or null, is returned.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class AssetsUtils {

    private static Typeface customTypeface;

    public static Typeface getTypeface(Context context) {
        AssetManager am = context.getAssets();
        if (am != null) {
            customTypeface = Typeface.createFromAsset(am, "fonts/expression_text.ttf");
        }
        return customTypeface;
    }
}
