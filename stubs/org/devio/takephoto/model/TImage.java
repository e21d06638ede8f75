// Stand-in for TakePhoto (org.devio.takephoto, not served): a picked image, by its file path and
// where it came from.
package org.devio.takephoto.model;

public class TImage {

    public enum FromType {
        CAMERA, OTHER
    }

    private final String originalPath;
    private final FromType fromType;

    public TImage(String originalPath, FromType fromType) {
        this.originalPath = originalPath;
        this.fromType = fromType;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public FromType getFromType() {
        return fromType;
    }
}
