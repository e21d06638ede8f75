// Stand-in for TakePhoto (org.devio.takephoto, not served): the outcome of a pick.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
