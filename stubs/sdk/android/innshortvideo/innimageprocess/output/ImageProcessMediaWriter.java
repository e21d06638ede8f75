/*
 * Stand-in for the short-video SDK's first media writer (the SDK's core is not in the tree and no
 * registry serves it): the second writer, ImageProcessMediaWriter2, under the name and finish
 * call that the camera session uses.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;

public class ImageProcessMediaWriter extends ImageProcessMediaWriter2 {

    public ImageProcessMediaWriter(EncoderConfig config, WriteListener listener, boolean syncMode) {
        super(config, listener, syncMode);
    }

    /** Ends the recording: stops the writer. */
    public void finish() {
        stop();
    }
}
