// Stand-in for TakePhoto (org.devio.takephoto, not served): picks through the system's document
// picker, camera and crop screens, and hands the image file to the listener.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int PICK_FROM_DOCUMENTS = 1001;
    private static final int PICK_FOR_CROP = 1002;
    private static final int CAPTURE = 1003;
    private static final int CROP = 1004;
    private static final int CAPTURE_FOR_CROP = 1005;
    private static final String KEY_OUTPUT_URI = "takephoto_output_uri";
    private static final String KEY_CROP_OPTIONS = "takephoto_crop_options";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUTPUT_URI);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP_OPTIONS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT_URI, outPutUri);
        outState.putSerializable(KEY_CROP_OPTIONS, cropOptions);
    }

    private static Intent documentsIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    @Override
    public void onPickFromDocuments() {
        start(documentsIntent(), PICK_FROM_DOCUMENTS);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(documentsIntent(), PICK_FOR_CROP);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri)), CAPTURE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shareable(captureUri())), CAPTURE_FOR_CROP);
    }

    /** The camera's photo before it is cropped into outPutUri: a file beside it. */
    private Uri captureUri() {
        return Uri.fromFile(new File(outPutUri.getPath() + ".capture.jpg"));
    }

    private void start(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            contextWrap.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(null, "没有可用的应用");
        }
    }

    /** A file uri as a content uri of the app's file provider, where one is declared. */
    private Uri shareable(Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        Context context = contextWrap.getActivity();
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }

    private void crop(Uri source) {
        // Cropping always goes through the system crop intent. TakePhoto uses its own crop screen
        // when the crop options ask for it.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
                .putExtra("crop", "true").putExtra("scale", true).putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri));
        if (cropOptions != null) {
            if (cropOptions.isUseTargetAspectRatio() && cropOptions.getTargetAspectRatio() > 0) {
                intent.putExtra("aspectX", Math.round(cropOptions.getTargetAspectRatio() * 100)).putExtra("aspectY", 100);
            }
            if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
                intent.putExtra("outputX", cropOptions.getOutputX()).putExtra("outputY", cropOptions.getOutputY());
            }
        }
        start(intent, CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < PICK_FROM_DOCUMENTS || requestCode > CAPTURE_FOR_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            switch (requestCode) {
                case PICK_FROM_DOCUMENTS:
                    success(pathOf(data.getData()), TImage.FromType.OTHER);
                    break;
                case PICK_FOR_CROP:
                    crop(data.getData());
                    break;
                case CAPTURE:
                    success(outPutUri.getPath(), TImage.FromType.CAMERA);
                    break;
                case CAPTURE_FOR_CROP:
                    crop(shareable(captureUri()));
                    break;
                default:
                    success(pathOf(outPutUri), TImage.FromType.OTHER);
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(null, e.toString());
        }
    }

    private void success(String path, TImage.FromType fromType) {
        listener.takeSuccess(new TResult(new TImage(path, fromType)));
    }

    /** The file path of the image: a file uri's own, or a copy of a content uri's data in the cache. */
    private String pathOf(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image was returned");
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = contextWrap.getActivity();
        File file = new File(context.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
