// Stand-in for the share SDK's image media (com.umeng.socialize, not served): an image file to
// share, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final Context mContext;
    private final File mFile;
    private UMImage mThumb;

    public UMImage(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
