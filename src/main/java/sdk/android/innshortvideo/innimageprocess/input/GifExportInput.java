/*
 * Exports the first clip's GIF frame by frame. initClips opens an iterator over the frames and
 * records the source size. startExport then starts a thread that walks the iterator, adds each
 * frame's delayMs to presentationTime and runs a synchronous draw for that frame on the video
 * process context. Each draw first feeds decoded music to the audio target until the audio catches
 * up with presentationTime, then uploads the frame bitmap to texture_in and renders it. When the
 * iterator runs out, it is closed and onExportCompleted fires.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.brinotia.media.core.decode.GifDecoder2;
import com.brinotia.media.core.decode.GifImage;
import com.brinotia.media.core.decode.GifImageIterator;
import com.brinotia.media.core.demuxer.MusicDecoder;
import com.brinotia.media.core.demuxer.ReadResult;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.listener.ExportListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;

/**
 * Exports a GIF. Every frame is iterated once and drawn synchronously, and audio is encoded up to
 * each frame's time before the frame is drawn.
 */
public class GifExportInput extends ImageProcessInput
{
    private GifDecoder2 gifDecoder;
    private GifImageIterator iterator;
    private List<MediaClipExt> clips;
    private MediaClipExt clip;
    private Thread exportThread;
    private ExportListener exportListener;
    private boolean cancelled;
    private GifImage currentImage;
    /**
     * Running sum of frame delays. Delays of 100, 100 and 50 give 100, 200 and 250, so the first
     * frame is stamped with its own delay rather than zero.
     */
    private long presentationTime;
    /**
     * Pts of the last audio frame sent to the target. drawFrame compares it directly with
     * presentationTime to decide whether more audio must be encoded.
     */
    private long audioTime;
    /**
     * Once set, drawFrame decodes no more audio for the rest of the export.
     */
    private boolean audioEnded;
    private boolean textureCreated;
    private MusicDecoder musicDecoder;
    private IImageProcessAudioEncodeTarget audioTarget;
    /**
     * The same ReadResult is filled by every decode call in drawFrame.
     */
    private final ReadResult readResult;
    private long decodeTimeNs;
    private long encodeTimeNs;
    private final Runnable exportTask;

    public GifExportInput()
    {
        this.presentationTime = 0L;
        this.textureCreated = false;
        this.readResult = new ReadResult();
        this.decodeTimeNs = 0L;
        this.encodeTimeNs = 0L;
        this.exportTask = new Runnable() {
            @Override
            public void run() {
                // The loop runs until the iterator is exhausted. cancel only skips the drawing, so
                // onExportCompleted still fires at the end.
                while (GifExportInput.this.iterator != null) {
                    final long decodeStartTick = System.nanoTime();
                    // The previous bitmap is recycled and cleared before the next one is fetched.
                    if (GifExportInput.this.currentImage != null && GifExportInput.this.currentImage.bitmap != null && !GifExportInput.this.currentImage.bitmap.isRecycled()) {
                        GifExportInput.this.currentImage.bitmap.recycle();
                        GifExportInput.this.currentImage.bitmap = null;
                    }
                    if (GifExportInput.this.iterator.hasNext()) {
                        GifExportInput.this.currentImage = GifExportInput.this.iterator.next();
                        GifExportInput.this.presentationTime += GifExportInput.this.currentImage.delayMs;
                        final long decodeEndTick = System.nanoTime();
                        // This measures only the latest pass, from the top of the loop. It
                        // includes recycling the previous bitmap as well as fetching this one.
                        GifExportInput.this.decodeTimeNs = decodeEndTick - decodeStartTick;
                        new StringBuilder().append("need render, timeStamp:").append(GifExportInput.this.presentationTime).toString();
                        // This call waits for the draw, so the bitmap is fully uploaded before the
                        // next pass recycles it. No frame lock is needed.
                        GifExportInput.this.runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                            @Override
                            public void execute() {
                                if (GifExportInput.this.cancelled) {
                                    return;
                                }
                                GifExportInput.this.onDrawFrame();
                            }
                        });
                        final long encodeEndTick = System.nanoTime();
                        // Accumulates the time spent in synchronous drawing and encoding.
                        GifExportInput.this.encodeTimeNs += encodeEndTick - decodeEndTick;
                    }
                    else {
                        // A call to destroy after this point closes the iterator again, because
                        // the field is not cleared here.
                        GifExportInput.this.iterator.close();
                        new StringBuilder().append("total dec time:").append(GifExportInput.this.decodeTimeNs / 1000000L).append(", total enc time:").append(GifExportInput.this.encodeTimeNs / 1000000L).toString();
                        if (GifExportInput.this.exportListener != null) {
                            GifExportInput.this.exportListener.onExportCompleted();
                        }
                        return;
                    }
                }
            }
        };
    }

    /**
     * Makes a fresh texture for texture_in, deleting any earlier one, and sets its filtering and
     * wrap parameters.
     */
    private void createTexture() {
        if (this.texture_in != 0) {
            final int[] t = { this.texture_in };
            GLES20.glDeleteTextures(1, t, 0);
        }
        final int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(3553, textures[0]);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        this.texture_in = textures[0];
    }

    /**
     * GLUtils takes the size and format from the bitmap. A presentationTime of 250 ms becomes an
     * mCurTimestampus of 250000.
     */
    private void uploadBitmap() {
        GLES20.glBindTexture(3553, this.texture_in);
        GLUtils.texImage2D(3553, 0, this.currentImage.bitmap, 0);
        this.mCurTimestampus = this.presentationTime * 1000L;
    }

    @Override
    public void drawFrame() {
        if (!this.textureCreated) {
            this.createTexture();
        }
        // Returning here also skips feeding audio, so the audio for this frame waits for a later
        // draw that has a size.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }
        // feed the audio encoder until it catches up with the current video frame
        while (this.audioTime <= this.presentationTime && !this.audioEnded) {
            if (this.musicDecoder == null) {
                break;
            }
            // A nonzero result or a null buffer marks the audio as finished for the rest of the
            // export.
            if (this.musicDecoder.decode(this.readResult) != 0 || this.readResult.getBuffer() == null) {
                this.audioEnded = true;
                break;
            }
            // With no target, one decoded audio frame is dropped on each draw, because the loop
            // breaks before audioTime moves.
            if (this.audioTarget == null) {
                break;
            }
            this.audioTarget.encodeAudioFrame(this.readResult.getBuffer(), 0, this.readResult.getSize(), this.readResult.getPts());
            // Example: presentationTime is 200 and the audio pts runs 180, then 220. The frame at
            // 180 is encoded and the loop continues. The frame at 220 is also encoded, and then
            // the loop stops. So the audio runs slightly ahead of the video frame.
            this.audioTime = this.readResult.getPts();
        }
        this.uploadBitmap();
        this.markAsDirty();
        // The vertices are recomputed only when the render mode or size has changed since the last
        // draw.
        if (this.renderModeChanged || this.sizeChanged) {
            this.computeRenderVertices();
            this.renderModeChanged = false;
            this.sizeChanged = false;
        }
        super.drawFrame();
    }

    @Override
    public int addMusic(final String path, final int startMs, final int endMs) {
        // Repeated calls share one MusicDecoder, and its result is returned unchanged.
        if (this.musicDecoder == null) {
            this.musicDecoder = new MusicDecoder();
        }
        return this.musicDecoder.addMusic(path, startMs, endMs, 44100, 1);
    }

    @Override
    public void setMusicVolume(final float volume) {
        // A volume set before addMusic has no decoder to reach and is ignored.
        if (this.musicDecoder != null) {
            this.musicDecoder.setMusicVolume(volume);
        }
    }

    @Override
    public int initClips(final List<MediaClipExt> clips, final int outWidth, final int outHeight) {
        // A null or empty list returns -1. Only the first clip is decoded.
        if (clips == null || clips.isEmpty()) {
            return -1;
        }
        this.clips = clips;
        this.clip = clips.get(0);
        // On a later call, clips and clip are replaced, but the decoder and iterator from the
        // first call stay in use.
        if (this.gifDecoder == null) {
            this.gifDecoder = new GifDecoder2();
            this.iterator = this.gifDecoder.loadUsingIterator(this.clip.getPath());
            if (this.iterator == null) {
                return -1;
            }
            // These sizes feed computeRenderVertices.
            this.sourceWidth = this.gifDecoder.width();
            this.sourceHeight = this.gifDecoder.height();
            // An even rotation makes computeRenderVertices use the source width over height
            // without swapping them.
            this.curRotation = 2;
            this.mirror = true;
        }
        return 0;
    }

    @Override
    public int initClipsWithRange(final List<MediaClipExt> clips, final int startMs, final int outWidth, final int outHeight) {
        // startMs is ignored, so the export always begins at the first frame.
        return this.initClips(clips, outWidth, outHeight);
    }

    @Override
    public int startExport(final ExportListener listener) {
        // A successful initClips is required first, otherwise this returns -1.
        if (this.clip == null || this.iterator == null) {
            return -1;
        }
        this.exportListener = listener;
        (this.exportThread = new Thread(this.exportTask, "gif export thread")).start();
        if (this.exportListener != null) {
            int duration = 0;
            // The reported duration is the sum of the clip ends. Ends of 3000 and 2000 report
            // 5000.
            for (final MediaClipExt clip : this.clips) {
                duration += clip.getEnd();
            }
            this.exportListener.onExportDuration(duration);
        }
        return 0;
    }

    @Override
    public void destroy() {
        try {
            // Blocks until the export loop has gone through every remaining frame.
            if (this.exportThread != null) {
                this.exportThread.join();
            }
            if (this.iterator != null) {
                this.iterator.close();
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.destroy();
        // texture_in is not reset to zero after it is deleted.
        if (this.texture_in != 0) {
            final int[] t = { this.texture_in };
            GLES20.glDeleteTextures(1, t, 0);
        }
    }

    @Override
    public void setAudioTarget(final IImageProcessAudioEncodeTarget target) {
        // drawFrame reads this field on the video process context, and a null target stops audio
        // from being encoded.
        this.audioTarget = target;
    }

    @Override
    public List<MediaClipExt> getClips() {
        return this.clips;
    }

    @Override
    public void cancel() {
        // Only makes draws that run later return early. Iteration continues to the end.
        this.cancelled = true;
    }
}
