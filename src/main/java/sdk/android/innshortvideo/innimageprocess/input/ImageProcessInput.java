/*
 * Base for image-processing inputs. It declares the clip, music, export and audio-target
 * operations that subclasses implement. It also works out the quad that places a sourceWidth x
 * sourceHeight image on the render surface for the current render mode and rotation. Mode and size
 * changes are applied on the video process context and only raise renderModeChanged or
 * sizeChanged, and computeRenderVertices does the geometry when it is called.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.listener.ExportListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;

public abstract class ImageProcessInput extends TextureInput {

    /**
     * Defaults to 1, the fit case of computeRenderVertices; any value other than 0, 1 or 2 makes
     * that method set no vertices.
     */
    protected int renderMode;
    protected int sourceWidth;
    protected int sourceHeight;
    /**
     * Raised by setRenderMode and setRenderSize for subclasses to act on; nothing here clears
     * these flags.
     */
    protected boolean renderModeChanged;
    protected boolean sizeChanged;
    protected boolean ready;

    public ImageProcessInput() {
        this.renderMode = 1;
        this.renderModeChanged = false;
        this.sizeChanged = false;
        this.ready = false;
    }

    public abstract int initClips(final List<MediaClipExt> clips, final int outWidth, final int outHeight);

    public abstract int initClipsWithRange(final List<MediaClipExt> clips, final int startMs, final int outWidth, final int outHeight);

    public abstract int addMusic(final String path, final int startMs, final int endMs);

    public abstract void setMusicVolume(final float volume);

    public abstract List<MediaClipExt> getClips();

    public abstract int startExport(final ExportListener listener);

    public abstract void cancel();

    public abstract void setAudioTarget(final IImageProcessAudioEncodeTarget target);

    public void computeRenderVertices() {
        // odd rotations swap the source dimensions
        final float imageRatio;
        if (this.curRotation % 2 == 0) {
            imageRatio = this.sourceWidth / (float)this.sourceHeight;
        }
        else {
            imageRatio = this.sourceHeight / (float)this.sourceWidth;
        }
        // Example: a 1920x1080 source at rotation 0 gives imageRatio 1.78, and a 1080x1920 surface
        // gives ratio 0.5625.
        final float ratio = this.getWidth() / (float)this.getHeight();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // 0: stretch to the whole surface, 1: fit inside it, 2: fill it and crop
        switch (this.renderMode) {
            case 0: {
                // Corners in the order lower-left, lower-right, upper-left, upper-right, covering
                // the whole clip space.
                this.setRenderVertices(new float[] { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f });
                break;
            }
            case 1: {
                // With the numbers above, scaleY = 0.5625 / 1.78 = 0.32, so the image spans the
                // full width and about a third of the height, leaving bars above and below.
                if (imageRatio > ratio) {
                    scaleY = ratio / imageRatio;
                }
                else {
                    scaleX = imageRatio / ratio;
                }
                this.setRenderVertices(new float[] { -scaleX, -scaleY, scaleX, -scaleY, -scaleX, scaleY, scaleX, scaleY });
                break;
            }
            case 2: {
                // The same numbers give scaleX = 1.78 / 0.5625 = 3.16, so the quad runs past the
                // left and right edges and those parts are cropped.
                if (imageRatio > ratio) {
                    scaleX = imageRatio / ratio;
                }
                else {
                    scaleY = ratio / imageRatio;
                }
                this.setRenderVertices(new float[] { -scaleX, -scaleY, scaleX, -scaleY, -scaleX, scaleY, scaleX, scaleY });
                break;
            }
        }
    }

    public void setRenderMode(final int mode) {
        this.runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // The flag is raised only on a real change, so setting the same mode again leaves
                // renderModeChanged as it was.
                if (ImageProcessInput.this.renderMode != mode) {
                    ImageProcessInput.this.renderMode = mode;
                    ImageProcessInput.this.renderModeChanged = true;
                }
            }
        });
    }

    public void setRenderSizeAsync(final int width, final int height) {
        this.runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // Runs later on the video process context; an unchanged size is ignored, so
                // sizeChanged is not raised for it.
                if (ImageProcessInput.this.getWidth() != width || ImageProcessInput.this.getHeight() != height) {
                    ImageProcessInput.this.setRenderSize(width, height);
                }
            }
        });
    }

    @Override
    public void setRenderSize(final int width, final int height) {
        // Stores the size and raises sizeChanged without recomputing vertices; unlike
        // setRenderSizeAsync, it runs on the calling thread.
        this.width = width;
        this.height = height;
        this.sizeChanged = true;
    }
}
