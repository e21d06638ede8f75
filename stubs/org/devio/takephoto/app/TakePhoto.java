// Stand-in for TakePhoto (org.devio.takephoto, not served): picks an image from the documents or
// the camera, optionally cropped, and reports it to a TakeResultListener. The host passes its
// lifecycle and results on to it.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;

public interface TakePhoto {

    void onPickFromDocuments();

    /** Picks an image, crops it as the options say and writes the crop to outPutUri. */
    void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options);

    /** Takes a photo with the camera into outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Takes a photo with the camera, crops it as the options say and writes the crop to outPutUri. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
