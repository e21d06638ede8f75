/*
 * Plays a GIF as an OpenGL texture source from GifDecoder2's frame iterator. A background thread
 * takes each GifImage, sums the per-frame delays into a presentation time, waits until that time
 * and queues a draw on the video process context. There, drawFrame uploads the frame's bitmap into
 * texture_in. Reaching the last frame or pausing closes the iterator and reopens the file, so
 * playback loops and resumes from the first frame. currentImage is shared under frameLock, paused
 * and running are coordinated through pauseLock, and destroy joins the thread before closing the
 * iterator.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.brinotia.media.core.decode.GifDecoder2;
import com.brinotia.media.core.decode.GifImage;
import com.brinotia.media.core.decode.GifImageIterator;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClip;
import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.listener.IEditPlayerListener;

public class GifIteratorInput extends EditPlayerInput
{
    private GifDecoder2 gifDecoder;
    /**
     * Open iterator over the clip's frames; it is replaced on every loop and every pause, and a
     * null value ends the decode thread.
     */
    private GifImageIterator iterator;
    private List<MediaClipExt> clips;
    private MediaClip clip;
    private Thread decodeThread;
    /**
     * Frame being shown; the decode thread recycles its bitmap, under frameLock, only when the
     * next frame replaces it.
     */
    private GifImage currentImage;
    private int frameIndex;
    private long timestamp;
    private boolean textureCreated;
    private Object frameLock;
    private boolean running;
    private boolean paused;
    /**
     * Created in the constructor and created again in start().
     */
    private Object pauseLock;
    private IEditPlayerListener playerListener;
    /**
     * Sum of delayMs of the frames taken since the last rewind, in ms; it is also the due time of
     * the current frame.
     */
    private long presentationTime;
    private final Runnable decodeTask;

    public GifIteratorInput()
    {
        this.frameIndex = 0;
        this.timestamp = 0L;
        this.textureCreated = false;
        this.frameLock = new Object();
        this.pauseLock = new Object();
        this.presentationTime = 0L;
        this.decodeTask = new Runnable() {
            @Override
            public void run() {
                long lastTime = System.currentTimeMillis();
                long delayNeeded = -1000L;
                while (GifIteratorInput.this.running) {
                    final long now = System.currentTimeMillis();
                    synchronized (GifIteratorInput.this.pauseLock) {
                        // On pause the iterator is reopened from the start of the file before
                        // parking. Resume therefore plays from the first frame with the clock and
                        // presentation time reset.
                        if (GifIteratorInput.this.paused) {
                            if (GifIteratorInput.this.iterator != null) {
                                GifIteratorInput.this.iterator.close();
                            }
                            GifIteratorInput.this.iterator = GifIteratorInput.this.gifDecoder.loadUsingIterator(GifIteratorInput.this.clip.getPath());
                            try {
                                GifIteratorInput.this.pauseLock.wait();
                                lastTime = System.currentTimeMillis();
                                delayNeeded = -1000L;
                                GifIteratorInput.this.presentationTime = 0L;
                            }
                            catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    // A failed reload leaves iterator null and stops the thread.
                    if (GifIteratorInput.this.iterator == null) {
                        break;
                    }
                    if (delayNeeded < 0L) {
                        if (GifIteratorInput.this.iterator.hasNext()) {
                            // The old bitmap is recycled under frameLock, so uploadBitmap cannot
                            // be reading it at the same time.
                            synchronized (GifIteratorInput.this.frameLock) {
                                if (GifIteratorInput.this.currentImage != null && !GifIteratorInput.this.currentImage.bitmap.isRecycled()) {
                                    GifIteratorInput.this.currentImage.bitmap.recycle();
                                }
                                GifIteratorInput.this.currentImage = GifIteratorInput.this.iterator.next();
                                // Example: delays of 100 and 80 ms make the frames due 100 and 180
                                // ms after lastTime.
                                GifIteratorInput.this.presentationTime += GifIteratorInput.this.currentImage.delayMs;
                                delayNeeded = GifIteratorInput.this.presentationTime;
                            }
                        }
                        else {
                            // end of the GIF: start over from the first frame
                            GifIteratorInput.this.iterator.close();
                            GifIteratorInput.this.iterator = GifIteratorInput.this.gifDecoder.loadUsingIterator(GifIteratorInput.this.clip.getPath());
                            // The clock and presentation time restart with the new loop, so the
                            // first frame is again due after its own delay.
                            lastTime = System.currentTimeMillis();
                            GifIteratorInput.this.presentationTime = 0L;
                            continue;
                        }
                    }
                    // A frame renders once it is within 25 ms of being due; otherwise the thread
                    // sleeps 25 ms and rechecks without taking a new frame. Example: due at 180
                    // with 120 elapsed gives 60, so it sleeps.
                    final long sleepTime = delayNeeded - (now - lastTime);
                    final int retryInterval = 25;
                    if (sleepTime > retryInterval) {
                        try {
                            new StringBuilder().append("need sleep time:").append(sleepTime).toString();
                            Thread.sleep(retryInterval);
                            continue;
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                    final IEditPlayerListener listener = GifIteratorInput.this.playerListener;
                    // Reset so the next pass takes the following frame.
                    delayNeeded = -1L;
                    new StringBuilder().append("need render, timeStamp:").append(GifIteratorInput.this.presentationTime).toString();
                    // Drawing runs on the video process context. paused and running are rechecked
                    // there because they may change while the block waits.
                    GifIteratorInput.this.runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                        @Override
                        public void execute() {
                            if (!GifIteratorInput.this.paused && GifIteratorInput.this.running) {
                                GifIteratorInput.this.onDrawFrame();
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public void setRate(final float rate) {
    }

    @Override
    public void setPlayerProgressListener(final IEditPlayerListener l) {
    }

    /**
     * Returns the list passed to the last init, or null before init.
     */
    public List<MediaClipExt> getClips() {
        return this.clips;
    }

    /**
     * Replaces texture_in with a new 2D texture using linear filtering and clamp-to-edge wrapping;
     * it runs on the GL thread.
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
     * GLUtils.texImage2D takes the size and format from the bitmap itself. frameLock keeps the
     * decode thread from recycling or replacing the bitmap during upload, and mCurTimestampus is
     * the presentation time times 1000.
     */
    private void uploadBitmap() {
        synchronized (this.frameLock) {
            GLES20.glBindTexture(3553, this.texture_in);
            GLUtils.texImage2D(3553, 0, this.currentImage.bitmap, 0);
            this.mCurTimestampus = this.presentationTime * 1000L;
        }
    }

    @Override
    public void drawFrame() {
        if (!this.running) {
            return;
        }
        if (!this.textureCreated) {
            this.createTexture();
        }
        // With no render size yet, a size request is queued and the frame is skipped while the
        // size is still zero.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            this.setRenderSizeAsync(0, 0);
            if (this.getWidth() == 0 || this.getHeight() == 0) {
                return;
            }
        }
        this.uploadBitmap();
        this.markAsDirty();
        // Vertices are recomputed only after a mode or size change.
        if (this.modeChanged || this.sizeChanged) {
            this.updateRenderVertices();
            this.sizeChanged = false;
            this.modeChanged = false;
        }
        super.drawFrame();
    }

    @Override
    public int init(final List<MediaClipExt> clips) {
        this.clips = clips;
        // Only the first clip is decoded, while all clips are kept for getClips; the decoder and
        // iterator are created once.
        this.clip = clips.get(0);
        if (this.gifDecoder == null) {
            this.gifDecoder = new GifDecoder2();
            this.iterator = this.gifDecoder.loadUsingIterator(this.clip.getPath());
            // On a failed load, -1 is returned and the source size stays unset.
            if (this.iterator == null) {
                return -1;
            }
            this.srcWidth = this.gifDecoder.width();
            this.srcHeight = this.gifDecoder.height();
            // Sets the inherited rotation and mirror fields for every GIF loaded here.
            this.curRotation = 2;
            this.mirror = true;
        }
        return 0;
    }

    @Override
    public int start() {
        // While already running, start returns -1 and creates no second thread.
        if (this.running) {
            return -1;
        }
        super.start();
        this.running = true;
        this.pauseLock = new Object();
        (this.decodeThread = new Thread(this.decodeTask, "gif decode thread")).start();
        return 0;
    }

    @Override
    public void resume() {
        if (!this.running) {
            return;
        }
        super.resume();
        synchronized (this.pauseLock) {
            // Wakes the decode thread parked in its pause wait.
            this.paused = false;
            this.pauseLock.notifyAll();
        }
    }

    @Override
    public void pause() {
        super.pause();
        synchronized (this.pauseLock) {
            // The decode loop picks this up at its next pass, reopens the iterator and parks.
            this.paused = true;
        }
    }

    @Override
    public void destroy() {
        // paused is cleared and the thread woken first, so a parked thread leaves its wait;
        // running is then cleared to end the loop.
        synchronized (this.pauseLock) {
            this.paused = false;
            this.pauseLock.notifyAll();
        }
        this.running = false;
        // The iterator is closed only after the join, because the decode thread also closes and
        // reopens it.
        try {
            if (this.decodeThread != null) {
                this.decodeThread.join();
            }
            if (this.iterator != null) {
                this.iterator.close();
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.destroy();
        if (this.texture_in != 0) {
            final int[] t = { this.texture_in };
            GLES20.glDeleteTextures(1, t, 0);
        }
    }

    @Override
    public void update(final List<MediaClipExt> clips) {
    }
}
