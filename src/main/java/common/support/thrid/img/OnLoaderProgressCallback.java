/*
 * Single-method listener that receives load progress as an int.
 */
package common.support.thrid.img;

public interface OnLoaderProgressCallback {
    public void onProgress(int progress);
}
