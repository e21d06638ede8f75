/*
 * Plain mutable holder for one file's save and upload state, including an in-memory Bitmap, with
 * no logic of its own; callers read and set its public fields directly.
 */
package com.brinotia.jb.makeexpression.upload.bean;

import android.graphics.Bitmap;

public class FileSaveBean {
    public long id;
    public long dbId;
    public String path;
    public String originalFileName;
    public String expressionUrl;
    public String targetPath;
    public Bitmap targetBitmap;
    public boolean isExits;
    public boolean isUploadSuccess;
    public boolean isSettingSecret;
    public long uploadId;
}
