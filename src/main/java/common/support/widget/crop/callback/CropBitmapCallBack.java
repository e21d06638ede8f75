/*
 * Single-method callback through which a Bitmap is handed to the listener.
 */
package common.support.widget.crop.callback;

import android.graphics.Bitmap;

public interface CropBitmapCallBack {
    void getBitmap(Bitmap mCropBitmap);
}
