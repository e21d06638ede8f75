/*
 * Carries an expression image's path before and after watermarking, plus its upload id, between
 * Android components as a Parcelable. Instances are immutable after construction, and only getters
 * are exposed. Serialization relies on writeToParcel and the parcel constructor handling the three
 * fields in the same order.
 */
package com.brinotia.jb.makeexpression.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressionTemplate implements Parcelable {
    private String originalImagePath;//不带水印的原图路径
    private String ultimateImagePath;//带水印的最终制作完成的表情图路径
    private long uploadId;

    public ExpressionTemplate(String originalImagePath, String ultimateImagePath, long uploadId) {
        this.originalImagePath = originalImagePath;
        this.ultimateImagePath = ultimateImagePath;
        this.uploadId = uploadId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (original path, final path,
     * upload id); reordering one side alone would swap the two paths.
     */
    protected ExpressionTemplate(Parcel in) {
        originalImagePath = in.readString();
        ultimateImagePath = in.readString();
        uploadId = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR; the framework calls it to rebuild single instances
     * and typed arrays from a Parcel.
     */
    public static final Creator<ExpressionTemplate> CREATOR = new Creator<ExpressionTemplate>() {
        @Override
        public ExpressionTemplate createFromParcel(Parcel in) {
            return new ExpressionTemplate(in);
        }

        @Override
        public ExpressionTemplate[] newArray(int size) {
            return new ExpressionTemplate[size];
        }
    };

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public String getUltimateImagePath() {
        return ultimateImagePath;
    }

    public long getUploadId() {
        return uploadId;
    }

    /**
     * Returns 0 because only strings and a long are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalImagePath);
        dest.writeString(ultimateImagePath);
        dest.writeLong(uploadId);
    }
}
