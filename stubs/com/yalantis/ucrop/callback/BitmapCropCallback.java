// Stand-in for uCrop's crop callback (the customised uCrop 2.2.x build the app was made with; the
// registry serves only 2.2.0, which lacks this form and the members below). Own code, called members only.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
