/*
 * Picks the face detector LandMark builds; NONE builds none.
 */
package sdk.android.innshortvideo.innimageprocess.input;

public enum FaceDetectorType {
    NONE,
    MNN, // MNN人脸处理
    BYTEDANCE, // 字节跳动人脸关键点
}
