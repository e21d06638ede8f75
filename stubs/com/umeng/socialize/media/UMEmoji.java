// Stand-in for the share SDK's emoji media (com.umeng.socialize, not served): an animated image
// file to share as a sticker.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMEmoji extends UMImage {

    public UMEmoji(Context context, File file) {
        super(context, file);
    }
}
