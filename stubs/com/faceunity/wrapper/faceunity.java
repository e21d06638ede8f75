/*
 * Stand-in for the face-effects vendor SDK's JNI wrapper (no registry serves it; its native
 * library cannot load here). Setup refuses the licence data (0), as a licence check with no vendor
 * behind it must; no face is ever tracked, and no error is reported.
 */
package com.faceunity.wrapper;

public class faceunity {

    public static int fuSetup(byte[] v3Data, byte[] authData) {
        return 0;
    }

    public static int fuLoadExtendedARData(byte[] data) {
        return 1;
    }

    /**
     * This stub gives no version text, whereas the library gives its version string.
     */
    public static String fuGetVersion() {
        return "";
    }

    public static int fuGetModuleCode(int index) {
        return 0;
    }

    public static int fuSetAsyncTrackFace(int enable) {
        return 0;
    }

    public static int fuSetMaxFaces(int maxFaces) {
        return maxFaces;
    }

    public static void fuSetStrictTracking(int strict) {
    }

    public static void fuOnCameraChange() {
    }

    public static void fuSetDefaultOrientation(int orientation) {
    }

    public static void fuSetExpressionCalibration(int mode) {
    }

    public static void fuTrackFace(byte[] img, int flags, int w, int h) {
    }

    /** No face is tracked: nothing is written and 0 is returned. */
    public static int fuGetFaceInfo(int faceId, String name, float[] ret) {
        return 0;
    }

    public static int fuIsTracking() {
        return 0;
    }

    public static int fuGetSystemError() {
        return 0;
    }

    public static String fuGetSystemErrorString(int code) {
        return "";
    }

    public static void fuDestroyAllItems() {
    }

    public static void fuOnDeviceLost() {
    }

    public static void fuDone() {
    }
}
