/*
 * Single callback through which a camera reports an integer status code.
 */
package sdk.android.innshortvideo.innimageprocess.listener;

public interface IGLCameraListener {

    public void onGLCameraStatus( int status );
}
