/*
 * Plays a GIF as an OpenGL texture source. A background thread pulls frames from GifDecoder, waits
 * until each frame's presentation time, then queues a draw on the video process context. There,
 * drawFrame uploads the latest frame into texture_in and hands off to the parent renderer. The
 * decode thread and the GL side share currentInfo under frameLock, and they share running and
 * paused, with pauseLock used to park and wake the thread. Calls go init, start, any pause/resume,
 * then destroy: init sets the source size, start creates pauseLock and the thread, and destroy
 * stops and joins the thread before releasing the decoder.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.opengl.GLES20;

import com.brinotia.media.core.decode.GifDecoder;
import com.brinotia.media.core.decode.GifInfo;

import java.nio.ByteBuffer;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.listener.IEditPlayerListener;

public class GifDecoderInput extends EditPlayerInput
{
    /**
     * Created by the first init call and released in destroy only after the decode thread has been
     * joined.
     */
    private GifDecoder gifDecoder;
    private final Runnable decodeTask;
    private MediaClipExt clip;
    private Thread decodeThread;
    /**
     * Latest decoded frame; the decode thread writes it and uploadFrame reads it, both under
     * frameLock.
     */
    private GifInfo currentInfo;
    private boolean textureCreated;
    /**
     * Guards currentInfo so a frame is never swapped out while it is being uploaded.
     */
    private Object frameLock;
    private boolean running;
    private boolean paused;
    /**
     * Monitor the decode thread parks on while paused; it is created only in start(), just before
     * the thread begins.
     */
    private Object pauseLock;
    private IEditPlayerListener playerListener;

    public GifDecoderInput()
    {
        this.textureCreated = false;
        this.frameLock = new Object();
        this.decodeTask = new Runnable() {
            @Override
            public void run() {
                // lastTime is the clock origin for frame timestamps: a frame is due once the time
                // since lastTime reaches its PTS. A negative delayNeeded means the next frame
                // still has to be decoded.
                long lastTime = System.currentTimeMillis();
                long delayNeeded = -1000L;
                while (GifDecoderInput.this.running) {
                    final long now = System.currentTimeMillis();
                    synchronized (GifDecoderInput.this.pauseLock) {
                        // While paused, the decoder is rewound and the thread parks. On wake-up
                        // the clock origin is reset and a fresh decode is forced, so playback
                        // restarts from the first frame. The running check keeps a thread that
                        // destroy has stopped from parking again.
                        if (GifDecoderInput.this.paused && GifDecoderInput.this.running) {
                            GifDecoderInput.this.gifDecoder.reset2Begin();
                            try {
                                GifDecoderInput.this.pauseLock.wait();
                                lastTime = System.currentTimeMillis();
                                delayNeeded = -1000L;
                            }
                            catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    if (delayNeeded < 0L) {
                        // A new GifInfo per frame leaves the frame already published in
                        // currentInfo untouched while the next one decodes.
                        final GifInfo info = new GifInfo(GifDecoderInput.this.srcWidth, GifDecoderInput.this.srcHeight);
                        final int ret = GifDecoderInput.this.gifDecoder.decodeFrame(info);
                        // -1 stops the thread, 1 rewinds to the first frame and restarts the
                        // clock, and 2 loops again without publishing; any other value publishes
                        // the frame.
                        if (ret == -1) {
                            break;
                        }
                        if (ret == 1) {
                            GifDecoderInput.this.gifDecoder.reset2Begin();
                            lastTime = System.currentTimeMillis();
                            continue;
                        }
                        if (ret == 2) {
                            continue;
                        }
                        // Publishes the frame and takes its PTS as the time, measured from
                        // lastTime, at which it is due.
                        synchronized (GifDecoderInput.this.frameLock) {
                            GifDecoderInput.this.currentInfo = info;
                            delayNeeded = GifDecoderInput.this.currentInfo.getPTS();
                        }
                    }
                    // Example: a PTS of 100 ms with 30 ms elapsed gives 70, so the thread sleeps
                    // 25 ms and rechecks without decoding. At 80 ms elapsed it gives 20, which is
                    // not over 25, so the frame renders up to 25 ms early.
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
                    final IEditPlayerListener listener = GifDecoderInput.this.playerListener;
                    // Reset so the next pass decodes the following frame.
                    delayNeeded = -1L;
                    new StringBuilder().append("need render, timeStamp:").append(GifDecoderInput.this.currentInfo.getPTS()).toString();
                    // Drawing happens on the video process context, not on this thread. paused and
                    // running are rechecked there because they may have changed while the block
                    // was queued.
                    GifDecoderInput.this.runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                        @Override
                        public void execute() {
                            if (!GifDecoderInput.this.paused && GifDecoderInput.this.running) {
                                GifDecoderInput.this.onDrawFrame();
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
     * Deletes any earlier texture, then makes a new GL_TEXTURE_2D with linear filtering and
     * clamp-to-edge wrapping and stores its id in texture_in; it has to run on the thread that
     * holds the GL context.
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
     * Uploads the frame as RGBA unsigned bytes of srcWidth x srcHeight, so the frame array must
     * hold width*height*4 bytes; 320x240 needs 307200. mCurTimestampus is the PTS times 1000.
     */
    private void uploadFrame() {
        synchronized (this.frameLock) {
            GLES20.glBindTexture(3553, this.texture_in);
            GLES20.glTexImage2D(3553, 0, 6408, this.srcWidth, this.srcHeight, 0, 6408, 5121, ByteBuffer.wrap(this.currentInfo.getFrame()));
            this.mCurTimestampus = this.currentInfo.getPTS() * 1000L;
        }
    }

    @Override
    public void drawFrame() {
        // Nothing is drawn before start or after destroy.
        if (!this.running) {
            return;
        }
        if (!this.textureCreated) {
            this.createTexture();
        }
        // With no render size yet, a size request is queued and the frame is skipped unless the
        // size has become non-zero.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            this.setRenderSizeAsync(0, 0);
            if (this.getWidth() == 0 || this.getHeight() == 0) {
                return;
            }
        }
        this.uploadFrame();
        this.markAsDirty();
        // init sets renderPending, so the first frame that gets this far computes the vertices
        // even when the size and mode flags are clear.
        if (this.sizeChanged || this.modeChanged || this.renderPending) {
            this.updateRenderVertices();
            this.modeChanged = false;
            this.sizeChanged = false;
            this.renderPending = false;
        }
        super.drawFrame();
    }

    @Override
    public int init(final List<MediaClipExt> clips) {
        // Only the first clip is used. The decoder is built once, so later calls just replace clip
        // without reopening the file.
        this.clip = clips.get(0);
        if (this.gifDecoder == null) {
            this.gifDecoder = new GifDecoder();
            final GifInfo info = this.gifDecoder.init(this.clip.getPath());
            // On a null GifInfo, -1 is returned and the source size is left unset.
            if (info == null) {
                return -1;
            }
            this.srcWidth = info.getWidth();
            this.srcHeight = info.getHeight();
            this.renderPending = true;
        }
        return 0;
    }

    @Override
    public int start() {
        // A second start while running returns -1 and creates no second thread.
        if (this.running) {
            return -1;
        }
        super.start();
        this.running = true;
        // pauseLock is created before the thread starts, so the thread's first synchronized block
        // has a monitor.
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
        // Clearing paused under the lock and notifying wakes the decode thread parked in its pause
        // wait.
        synchronized (this.pauseLock) {
            this.paused = false;
            this.pauseLock.notifyAll();
        }
    }

    @Override
    public void pause() {
        super.pause();
        synchronized (this.pauseLock) {
            // The decode thread sees this at the top of its next pass, rewinds and parks; render
            // blocks already queued skip drawing.
            this.paused = true;
        }
    }

    @Override
    public void destroy() {
        // Pausing first makes any queued render block skip drawing during teardown.
        this.pause();
        synchronized (this.pauseLock) {
            // running is cleared under pauseLock and the waiter is notified, so a parked decode
            // thread wakes and its loop ends.
            this.running = false;
            this.pauseLock.notifyAll();
        }
        super.destroy();
        if (this.texture_in != 0) {
            final int[] t = { this.texture_in };
            GLES20.glDeleteTextures(1, t, 0);
        }
        try {
            // Joining first means the decoder is never released while decodeFrame runs on the
            // thread; if the join is interrupted, release is skipped.
            this.decodeThread.join();
            this.gifDecoder.release();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(final List<MediaClipExt> clips) {
    }
}
