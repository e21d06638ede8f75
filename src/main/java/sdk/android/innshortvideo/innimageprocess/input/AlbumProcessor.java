/*
 * Plays a list of still-image clips as a looping timed slideshow into a GL texture that the parent
 * editor renders. A dedicated HandlerThread runs frameTask every 40 ms, and that task queues
 * onDrawFrame on the video processing context. drawFrame picks the clip whose start–end window
 * holds the elapsed wall-clock time, decodes and uploads it only when the clip changes, updates
 * the timestamp and re-posts frameTask. The public control methods and the processing context
 * share the playback state: running, startTimeMs, clips and currentClip. start, pause, resume and
 * reset drive the loop through running and by posting or removing frameTask, and destroy stops it
 * and ends the thread.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.listener.IEditPlayerListener;

public class AlbumProcessor extends MediaEditor {
    /**
     * Upper bounds for decoded images, and the source size used when no clip covers the current
     * time.
     */
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1280;
    /**
     * Loop length in milliseconds; once elapsed time passes it, playback restarts at zero.
     */
    private int timeOffset;
    private List<MediaClipExt> clips = new ArrayList<>();
    /**
     * Clip whose image is in texture_in now, or null when the last lookup found no clip; compared
     * by reference to decide whether to decode again.
     */
    private MediaClipExt currentClip;
    private boolean running = false;
    private int clipIndex = 0;
    /**
     * Wall-clock millisecond at which the current loop began; zero means playback has not begun,
     * and drawFrame sets it on the next frame.
     */
    private long startTimeMs = 0;
    private AlbumProcessor.FrameDrawTask frameTask = new AlbumProcessor.FrameDrawTask();
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    /**
     * The decode thread is started here, so every instance owns a running thread until destroy
     * ends it.
     */
    public AlbumProcessor() {
        this.decodeThread = new HandlerThread("Album thread");
        this.decodeThread.start();
        this.decodeHandler = new Handler(this.decodeThread.getLooper());
        srcWidth = MAX_WIDTH;
        srcHeight = MAX_HEIGHT;
    }

    public void addClips(List<MediaClipExt> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                for (MediaClipExt clip : list) {
                    new StringBuilder("GLAlbum loadImage path: ").append(clip.getPath()).append(" startTime: ").append(clip.getStart());
                }
                this.clips.addAll(list);
            }
        }
    }

    public List<MediaClipExt> getClips() {
        return this.clips;
    }

    /**
     * Replaces texture_in with a fresh texture, deleting the old one first so repeated calls from
     * update don't pile up GL names; must run on the GL context.
     */
    private void createTexture() {
        if (this.texture_in != 0) {
            GLES20.glDeleteTextures(1, new int[] {this.texture_in}, 0);
        }

        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(3553, texture[0]);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        this.texture_in = texture[0];
    }

    /**
     * Decodes the clip's image, applies EXIF rotation, records its size in srcWidth/srcHeight and
     * uploads it into texture_in. A null clip leaves the texture untouched and only restores the
     * default 720x1280 source size. Returns false when the file can't be decoded so the caller can
     * retry; a size change sets renderPending so drawFrame rebuilds vertices.
     */
    private boolean loadClip(MediaClipExt clip) {
        Bitmap bitmap;
        if (clip == null) {
            if (this.srcWidth != 720 || this.srcHeight != 1280) {
                this.srcWidth = 720;
                this.srcHeight = 1280;
                this.renderPending = true;
            }

            return true;
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the image dimensions, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(clip.getPath(), options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                // Downsample so the decoded image fits within 720x1280
                int sampleSize;
                if (outWidth <= 720 && outHeight <= 1280) {
                    sampleSize = 1;
                } else {
                    // Each ratio is rounded and the larger wins: a 3000x4000 image gives
                    // round(4000/1280)=3 and round(3000/720)=4, so sampleSize is 4 and the decode
                    // is about 750x1000.
                    sampleSize = Math.round((float) outHeight / (float) 1280);
                    int widthRatio = Math.round((float) outWidth / (float) 720);
                    if (sampleSize <= widthRatio) {
                        sampleSize = widthRatio;
                    }
                }

                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(clip.getPath(), options);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (bitmap == null) {
                return false;
            } else {
                int rotation = this.readExifRotation(clip.getPath());
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate((float) rotation);
                    // The rotated copy replaces the bitmap so the uploaded pixels are upright; the
                    // size check below therefore sees swapped width and height for 90 or 270
                    // degrees.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }

                this.curRotation = 2;
                this.mirror = true;
                if (this.srcWidth != bitmap.getWidth() || this.srcHeight != bitmap.getHeight()) {
                    this.srcWidth = bitmap.getWidth();
                    this.srcHeight = bitmap.getHeight();
                    this.renderPending = true;
                }

                // The upload needs texture_in bound; the bitmap is recycled right after because
                // the GL texture now holds the pixels.
                GLES20.glBindTexture(3553, this.texture_in);
                GLUtils.texImage2D(3553, 0, bitmap, 0);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                return true;
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to a rotation in degrees: 3 to 180, 6 to 90, 8 to 270, and any
     * other value or a read failure to 0.
     */
    private int readExifRotation(String path) {
        int rotation = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", 1);
            switch(orientation) {
                case 3:
                    rotation = 180;
                    break;
                case 6:
                    rotation = 90;
                    break;
                case 8:
                    rotation = 270;
                default:
                    break;
            }
            return rotation;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs on the video processing context. Elapsed time is now minus startTimeMs and wraps to
     * zero past timeOffset: with timeOffset 6000, a frame at 6040 ms restarts the loop at 0. The
     * first clip in list order whose start..end range contains elapsed is chosen. Timestamps go
     * out in microseconds, so 1500 ms becomes 1,500,000 and updateTimeStamp receives 1500.
     */
    @Override
    public void drawFrame() {
        // When paused or empty nothing is drawn and no new frame is posted, which stops the 40 ms
        // loop until start or resume.
        if (this.running && !this.clips.isEmpty()) {
            if (this.texture_in == 0) {
                this.createTexture();
            }

            MediaClipExt clip = null;
            long now = System.currentTimeMillis();
            if (this.startTimeMs == 0) {
                this.startTimeMs = now;
            }

            long elapsed = now - this.startTimeMs;
            if (elapsed > this.timeOffset) {
                this.startTimeMs = now;
                elapsed = 0;
            }

            for (MediaClipExt candidate : this.clips) {
                if (candidate.getStart() <= elapsed && candidate.getEnd() >= elapsed) {
                    clip = candidate;
                    break;
                }
            }

            // Decodes only on a clip change; on a failed load currentClip stays as it was, so the
            // frame 40 ms later tries the same clip again.
            if (this.currentClip != clip) {
                if (!this.loadClip(clip)) {
                    this.decodeHandler.postDelayed(this.frameTask, 40L);
                    return;
                }

                this.currentClip = clip;
            }

            this.mCurTimestampus = elapsed * 1000L;
            // Zero elapsed marks the start of a loop, so background music is re-seeked instead of
            // advanced.
            if (this.mCurTimestampus == 0) {
                this.reSeekBGM();
            } else {
                this.updateTimeStamp((int)(this.mCurTimestampus / 1000L));
            }

            this.markAsDirty();
            // Size or mode changes are applied once, before drawing, and the flags are cleared so
            // later frames skip the vertex rebuild.
            if (this.sizeChanged || this.modeChanged || this.renderPending) {
                this.adjustRenderSize(0, 0);
                this.updateRenderVertices();
                this.modeChanged = false;
                this.sizeChanged = false;
                this.renderPending = false;
            }

            super.drawFrame();
            // Re-posting every 40 ms gives roughly 25 frames a second.
            this.decodeHandler.postDelayed(this.frameTask, 40L);
        }

    }

    /**
     * Pausing first removes pending frameTask posts; quitting and joining waits for the decode
     * thread to end, and clips is set to null so a later resume posts nothing.
     */
    @Override
    public void destroy() {
        this.pause();
        super.destroy();

        try {
            if (this.texture_in != 0) {
                GLES20.glDeleteTextures(1, new int[] {this.texture_in}, 0);
            }

            if (this.decodeThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    this.decodeThread.quitSafely();
                } else {
                    this.decodeThread.quit();
                }

                this.decodeThread.join();
                if (this.clips != null) {
                    this.clips.clear();
                }

                this.clips = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the last clip's end time as the loop length; returns -1 for a null or empty list.
     */
    @Override
    public int init(List<MediaClipExt> list) {
        return list != null && list.size() != 0 ? this.init(list, list.get(list.size() - 1 ).getEnd()) : -1;
    }


    @Override
    public int init(List<MediaClipExt> list, int timeOffset) {
        new StringBuilder("GLAlbum init: ").append(list.size());
        this.addClips(list);
        // clips becomes a copy of the caller's list; later update calls clear and refill it in
        // place.
        this.clips = new ArrayList<>(list);
        this.timeOffset = timeOffset;
        return 0;
    }

    /**
     * Stops playback at once, then swaps the clip list and timeOffset and recreates the texture on
     * the processing context, the same thread that reads them in drawFrame. running stays false,
     * so playback continues only through start or resume. Null or empty lists are ignored.
     */
    @Override
    public void update(List<MediaClipExt> list, final int timeOffset) {
        if (list != null && list.size() != 0) {
            new StringBuilder("GLAlbum update: ").append(list.size());
            this.resetState();
            this.runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    AlbumProcessor.this.clipIndex = 0;
                    AlbumProcessor.this.mCurTimestampus = 0L;
                    AlbumProcessor.this.startTimeMs = 0L;
                    AlbumProcessor.this.timeOffset = timeOffset;
                    AlbumProcessor.this.clips.clear();
                    AlbumProcessor.this.clips.addAll(list);
                    AlbumProcessor.this.createTexture();
                }
            });
        }
    }

    /**
     * Same as the two-argument form, with the last clip's end as the loop length.
     */
    @Override
    public void update(List<MediaClipExt> list) {
        if (list != null) {
            if (list.size() != 0) {
                this.update(list, list.get(list.size() - 1).getEnd());
            }
        }
    }

    /**
     * Returns -1 if already running. Otherwise running is set before the first frame is queued,
     * since drawFrame does nothing while it is false.
     */
    @Override
    public int start() {
        if (this.running) {
            return -1;
        } else {
            this.running = true;
            this.runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    AlbumProcessor.this.mCurTimestampus = 0L;
                    AlbumProcessor.this.markAsDirty();
                    AlbumProcessor.this.onDrawFrame();
                }
            });
            super.start();
            return 0;
        }
    }

    /**
     * Posts frameTask right away; with mCurTimestampus at 2,500,000 the clock restarts at now
     * minus 2500 ms, so elapsed continues from 2500.
     */
    @Override
    public void resume() {
        super.resume();
        if (this.clips != null) {
            // The clock is moved past the paused time, so playback continues from the last frame.
            if (this.startTimeMs != 0) {
                this.startTimeMs = System.currentTimeMillis() - this.mCurTimestampus / 1000L;
            }
            this.running = true;
            this.decodeHandler.post(this.frameTask);
        }
    }

    /**
     * Removing pending frameTask posts and clearing running together stop the loop; a frame
     * already queued on the processing context sees running false and returns.
     */
    private void pauseInternal() {
        super.pause();
        this.decodeHandler.removeCallbacks(this.frameTask);
        this.running = false;
    }

    @Override
    public void pause() {
        this.pauseInternal();
    }

    /**
     * Clears the loop clock and timestamp so the next start begins at elapsed zero.
     */
    private void resetState() {
        this.decodeHandler.removeCallbacks(this.frameTask);
        this.running = false;
        this.clipIndex = 0;
        this.mCurTimestampus = 0L;
        this.startTimeMs = 0L;
    }

    @Override
    public void reset() {
        super.reset();
        this.resetState();
    }


    @Override
    public void setPlayerProgressListener(IEditPlayerListener listener) {

    }

    @Override
    public void setRate(float rate) {

    }

    /**
     * Bridges the decode thread and the processing context: each run only queues onDrawFrame, so
     * no GL work happens on the decode thread.
     */
    final class FrameDrawTask implements Runnable {
        private FrameDrawTask() {
        }

        @Override
        public final void run() {
            AlbumProcessor.this.runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    AlbumProcessor.this.onDrawFrame();
                }
            });
        }
    }
}
