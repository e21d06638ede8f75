/*
 * Builds file paths for face-recognition resources under the app's external files directory. There
 * is a resource root, a license file inside a LicenseBag.bundle folder, and a face model file. The
 * path helpers depend only on the Context passed in, not on instance state.
 */
package com.qualavel.client.multimedia;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FaceRecognitionManager {

    private static final String RESOURCE = "expression/face_resource";
    private static final String FACE = "ModelResource.bundle/ttfacemodel/tt_face_v6.0.model";
    private static final String LICENSE_NAME = "qualavel_20200114_20211013_com.qualavel.client_qualavel_v3.7.0.licbag";

    public FaceRecognitionManager(Context context) {
    }

    private void initResource() {

    }

    private String getResourcePath(Context context) {
        // The root is <external files>/qukeyboard/expression/face_resource, and both other paths
        // are built beneath it.
        return context.getExternalFilesDir("qukeyboard").getAbsolutePath() + File.separator + RESOURCE;
    }

    private String getLicensePath(Context context) {
        // The license file sits one folder down, inside LicenseBag.bundle, with the fixed
        // LICENSE_NAME as its file name.
        File licenseDir = new File(getResourcePath(context), "LicenseBag.bundle");
        return new File(licenseDir, LICENSE_NAME).getAbsolutePath();
    }

    private String getFaceModelPath(Context context) {
        File faceModelPath = new File(getResourcePath(context), FACE);
        return faceModelPath.getAbsolutePath();
    }

    public void start() {

    }

    public void stop() {

    }

    public void release() {
    }

    private void copyAssets(String assetsPath, String dstPath) throws IOException {

    }

    private void copy(String assetFilePath, String dstDir) {

    }
}
