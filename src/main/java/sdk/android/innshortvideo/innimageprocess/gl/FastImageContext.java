/*
 * Owns one EGL display, config, context and surface, and runs EGL setup and every surface change
 * as blocks on one ProcessQueue thread, so the context is created and made current on that thread.
 * The surface is a 1x1 pbuffer, a window surface on a SurfaceTexture, TextureView or SurfaceView,
 * or none. Blocks given to submitBlock while paused or without a surface wait in pendingBlocks
 * until an attach, reset or reinitialize call drains them. getInstance builds the shared instance,
 * runs initEgl on its queue and then switches to a pbuffer; surface calls rely on initEgl having
 * run first. Failures are recorded in errorCode for takeErrorCode, and release tears EGL down on
 * the queue before stopping and dropping the queue, so it must be the last call.
 */
package sdk.android.innshortvideo.innimageprocess.gl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

/**
 * 所有对该类的使用必须使用回掉队列
 */
public class FastImageContext {
    public static final String TAG = "FastImageContext";
    /**
     * While true, queueBlock drops blocks and submitBlock parks them in pendingBlocks instead.
     */
    private volatile boolean paused;
    /**
     * Holds a STATUS_ constant written by setup and surface code on the queue thread; only
     * takeErrorCode resets it, so an unread error outlives later successful calls.
     */
    private volatile int errorCode;

    /**
     * Values stored in errorCode; 0 means no error has been recorded since the last takeErrorCode.
     */
    public static final int STATUS_OK = 0;
    //surface creation failed
    public static final int STATUS_SURFACE_FAILED = 1;
    public static final int STATUS_MAKE_CURRENT_FAILED = 2;
    public static final int STATUS_DISPLAY_FAILED = 3;
    public static final int STATUS_CONFIG_FAILED = 4;
    public static final int STATUS_CONTEXT_FAILED = 5;
    /**
     * Config attribute added by chooseConfig when a recordable config is asked for on API 18 or
     * later.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * The TextureView or SurfaceView last attached; detachWindow acts only on this same object,
     * and the pbuffer paths reset it to null.
     */
    private Object attachedWindow = null;
    private ArrayList<BaseGLRenderer> releasables = null;
    private SurfaceView surfaceView;

    /**
     * Runs on the caller's thread, and EGL only swaps a surface bound to the caller's current
     * context, so call it from a block on the queue.
     */
    public void swapBuffers(){
        EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * The -1 capacity is passed on to ProcessQueue unchanged; its meaning is decided there.
     */
    public FastImageContext(){
        this(-1);
    }
    /**
     * Starts the queue thread but does not touch EGL; only getInstance and setSharedContext run
     * initEgl.
     */
    public FastImageContext(int capacity) {
        queue = new ProcessQueue("FastImage context queue", capacity);
        pendingBlocks = new LinkedBlockingDeque<>();
        queue.start();
        paused = false;
    }

    /**
     * Read-and-clear: each recorded status is returned once, after which the field is back to
     * STATUS_OK.
     */
    public int takeErrorCode(){
        int ret = errorCode;
        errorCode = 0;
        return ret;
    }

    /**
     * The EGL handles below are written on the queue thread; surface is volatile because
     * submitBlock reads it from caller threads.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLConfig config = null;
    private volatile EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    /**
     * Share context passed to eglCreateContext; EGL_NO_CONTEXT means no sharing until
     * getSharedContext or setSharedContext fills it.
     */
    private EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;
    private ProcessQueue queue;
    /**
     * Blocks parked by submitBlock; a LinkedBlockingDeque, so callers add and drain it while the
     * queue thread may also poll it in reinitialize.
     */
    private Queue<ProcessQueue.ExecuteBlock> pendingBlocks;


    /**
     * The flag is set before the flush so no new block is queued through queueBlock while queued
     * work is flushed.
     */
    public void pause(){
        paused = true;
        queue.flush();
    }
    /**
     * Only clears the flag; parked blocks stay in pendingBlocks until an attach, resetToPbuffer or
     * reinitialize call drains them.
     */
    public void resume(){
        paused = false;
    }
    /**
     * destroy runs on the queue thread, where the context that owns the renderer's GL objects is
     * current; null is ignored.
     */
    public void releaseLater(final BaseGLRenderer releasable){
        if(releasable == null){
            return;
        }

        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                releasable.destroy();
            }
        });
    }
    public void flushQueue(){
        queue.flush();
    }
    /**
     * Unlike submitBlock, a block sent while paused is dropped rather than parked.
     */
    public void queueBlock(ProcessQueue.ExecuteBlock block){
        if(!paused){
            queue.runSync(block);
        }
    }

    /**
     * Order matters: pending work is flushed, EGL and the texture helper are torn down on the
     * thread that owns them, then the queue is quit and set to null.
     */
    public void release(){
        queue.flush();
        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                destroyEgl();
                if(textureHelper != null){
                    textureHelper.release();
                    textureHelper = null;
                }
            }
        });
        queue.quit();
        queue = null;
    }

    /**
     * Runs on the queue thread; each field goes back to its EGL_NO_ value so later surface checks
     * see nothing to destroy.
     */
    private void destroyEgl() {
        // We're done with the context.

        if (!EGL14.eglDestroyContext(display, context)) {
            new StringBuilder().append("eglDestroyContext:").append(EGL14.eglGetError());
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        surface = EGL14.EGL_NO_SURFACE;

        context = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(display);
        EGL14.eglReleaseThread();
        display = EGL14.EGL_NO_DISPLAY;
        config = null;
        // The field is nulled here, so the same check in release finds null and the helper is
        // released once.
        if(textureHelper != null){
            textureHelper.release();
            textureHelper = null;
        }
    }

    /**
     * Returns true for a parked block, otherwise whatever runAsync returns; parking covers the
     * window between construction and the first surface, when surface is still EGL_NO_SURFACE.
     */
    public boolean submitBlock(ProcessQueue.ExecuteBlock block){
        if(paused){
            pendingBlocks.add(block);
            return true;
        }else if(this.surface == EGL14.EGL_NO_SURFACE){
            pendingBlocks.add(block);
            return true;
        }else{
            return queue.runAsync(block);
        }
    }
    public long getQueueId(){
        return queue.getId();
    }
    /**
     * EGL binding is per thread, so this affects only the thread that calls it, normally the queue
     * thread.
     */
    public void makeCurrent(){
        boolean success = EGL14.eglMakeCurrent(display, surface, surface, context);
        if(!success){
            new StringBuilder().append("make default").append(EGL14.eglGetError());
        }
    }

    /**
     * Created lazily under LOCK by getInstance.
     */
    private static FastImageContext sInstance;
    private static Object LOCK = new Object();
    /**
     * Capacity 5 is passed to the queue; initEgl runs on the queue thread so the context belongs
     * to it, then resetToPbuffer gives that context a 1x1 surface to be current on.
     */
    public static FastImageContext getInstance(){
        synchronized (LOCK){
            if(sInstance == null){
                sInstance = new FastImageContext(5);
                sInstance.queue.runSync(new ProcessQueue.ExecuteBlock() {
                    @Override
                    public void execute() {
                        sInstance.initEgl();
                    }
                });

                sInstance.resetToPbuffer();
            }
        }
        return sInstance;
    }

    public static void destroyInstance(){
        if(sInstance != null){
            sInstance.release();
            sInstance = null;
        }
    }


    /**
     * When no share context is known, the queue thread's current context is read through
     * queueBlock; while paused that block is dropped and EGL_NO_CONTEXT is returned.
     */
    public EGLContext getSharedContext() {

        if(sharedContext == EGL14.EGL_NO_CONTEXT){
            queueBlock(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    sharedContext = EGL14.eglGetCurrentContext();
                }
            });
        }
        return sharedContext;
    }
    /**
     * Same lookup as getSharedContext, then getNativeHandle (a long) on API 21 and up, and the int
     * getHandle below that.
     */
    public long getSharedContextHandle() {
        if(sharedContext == EGL14.EGL_NO_CONTEXT){
            queueBlock(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    sharedContext = EGL14.eglGetCurrentContext();
                }
            });
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return sharedContext.getNativeHandle();
        }else {
            return sharedContext.getHandle();
        }
    }
    /**
     * On the queue thread the old context is unbound and destroyed, then initEgl re-gets the
     * display, config and a context sharing with the new one; an existing surface is made current
     * again.
     */
    public void setSharedContext(EGLContext context){
        this.sharedContext = context;
        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (FastImageContext.this.context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                            EGL14.EGL_NO_CONTEXT);
                    EGL14.eglDestroyContext(display, FastImageContext.this.context);
                }
                initEgl();
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglMakeCurrent(display, surface, surface, FastImageContext.this.context);
                }
            }
        });
    }
    /**
     * attachedWindow is not set here, so detachWindow can't match this target; parked blocks go to
     * runAsync afterwards even if surface creation failed.
     */
    public void attachSurfaceTexture(final SurfaceTexture texture){
        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }

                // A window surface takes its size from its target, so the list holds only the
                // terminator.
                int[] surfaceAttribs = {
                        EGL14.EGL_NONE
                };
                // eglCreateWindowSurface throws IllegalArgumentException for a window object it
                // can't use; that is recorded as STATUS_SURFACE_FAILED.
                try {
                    surface = EGL14.eglCreateWindowSurface(display, config,
                            texture, surfaceAttribs, 0);
                } catch (IllegalArgumentException e) {
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }
                if (surface == EGL14.EGL_NO_SURFACE) {
                    new StringBuilder().append("egl create pbuffer surface failed.")
                            .append(EGL14.eglGetError());
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }

                // eglQuerySurface writes one value at index 0, so a[0] holds width and then
                // height.
                int[] a = new int[2];
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, a, 0);
                new StringBuilder().append("width:").append(a[0]);
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, a, 0);
                new StringBuilder().append("height:").append(a[0]);
                if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    new StringBuilder().append("eglMakeCurrent:").append(EGL14.eglGetError());
                }
            }
        });
        new StringBuilder().append("pre execute block queue size:").append(pendingBlocks.size());
        // Parked blocks are handed over in FIFO order once the surface is in place.
        while(pendingBlocks.size() > 0){
            queue.runAsync(pendingBlocks.poll());
        }

    }
    /**
     * Identity compare against the last attached view; on a match the surface is dropped and
     * reinitialize moves the context onto a pbuffer or texture-backed surface.
     */
    public void detachWindow(Object window){
        if(attachedWindow == window){
            queue.runSync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    if(surface != EGL14.EGL_NO_SURFACE){
                        EGL14.eglDestroySurface(display, surface);
                        surface = EGL14.EGL_NO_SURFACE;
                    }
                }
            });
            reinitialize();
        }
    }

    /**
     * Runs inside reinitialize's queue block; any failure, including a failed make-current, sets
     * errorCode and returns false so reinitialize tries a window surface instead.
     */
    private boolean createPbufferSurface(){
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }

        // A 1x1 pbuffer only gives the context a surface to be made current with.
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
        };
        try {
            surface = EGL14.eglCreatePbufferSurface(display, config,
                    surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {
            errorCode = STATUS_SURFACE_FAILED;
            return false;
        }
        if (surface == EGL14.EGL_NO_SURFACE) {
            new StringBuilder().append("egl create pbuffer surface failed.")
                    .append(EGL14.eglGetError());
            errorCode = STATUS_SURFACE_FAILED;
            return false;
        }

        int[] a = new int[2];
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, a, 0);
        new StringBuilder().append("width:").append(a[0]);
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, a, 0);
        new StringBuilder().append("height:").append(a[0]);
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            errorCode = STATUS_MAKE_CURRENT_FAILED;
            new StringBuilder().append("eglMakeCurrent:").append(EGL14.eglGetError());
            return false;
        }

        return true;
    }
    /**
     * Same steps as the pbuffer path but on a SurfaceTexture; a failed make-current still returns
     * true and leaves errorCode alone.
     */
    private boolean createWindowSurface(SurfaceTexture texture){
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        try {
            surface = EGL14.eglCreateWindowSurface(display, config,
                    texture, surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {
            errorCode = STATUS_SURFACE_FAILED;
            return false;
        }
        if (surface == EGL14.EGL_NO_SURFACE) {
            new StringBuilder().append("egl create pbuffer surface failed.")
                    .append(EGL14.eglGetError());
            errorCode = STATUS_SURFACE_FAILED;
            return false;
        }

        int[] a = new int[2];
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, a, 0);
        new StringBuilder().append("width:").append(a[0]);
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, a, 0);
        new StringBuilder().append("height:").append(a[0]);
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            new StringBuilder().append("eglMakeCurrent:").append(EGL14.eglGetError());
        }

        return true;
    }
    /**
     * Example: the pbuffer fails, so errorCode becomes STATUS_SURFACE_FAILED; a new TextureHelper
     * window surface succeeds and the block returns early, leaving parked blocks parked and the
     * result false. If both fail, parked blocks still run.
     */
    public boolean reinitialize(){
        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if(!createPbufferSurface()){
                    if(textureHelper != null){
                        textureHelper.release();
                        textureHelper = null;
                    }
                    textureHelper = new TextureHelper();
                    if(createWindowSurface(textureHelper.getSurfaceTexture())){
                        return;
                    }
                }

                // Parked blocks run inline on the queue thread in FIFO order instead of being
                // resubmitted.
                while(pendingBlocks != null && pendingBlocks.size() > 0){
                    pendingBlocks.poll().execute();
                }
            }
        });

        attachedWindow = null;
        return STATUS_OK == errorCode;
    }

    /**
     * SurfaceTexture source for the window-surface fallback in reinitialize; released by
     * destroyEgl and release.
     */
    private TextureHelper textureHelper;

    /**
     * Same steps as createPbufferSurface, run through runSync; afterwards attachedWindow is
     * cleared and parked blocks are drained one at a time with runSync even if creation failed.
     */
    public void resetToPbuffer(){
        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // The field is reset here, so a failed create leaves EGL_NO_SURFACE for
                // submitBlock to see.
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                    surface = EGL14.EGL_NO_SURFACE;
                }

                int[] surfaceAttribs = {
                        EGL14.EGL_WIDTH, 1,
                        EGL14.EGL_HEIGHT, 1,
                        EGL14.EGL_NONE
                };
                try {
                    surface = EGL14.eglCreatePbufferSurface(display, config,
                            surfaceAttribs, 0);
                } catch (IllegalArgumentException e) {
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }
                if (surface == EGL14.EGL_NO_SURFACE) {
                    new StringBuilder().append("egl create pbuffer surface failed.")
                            .append(EGL14.eglGetError());
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }

                int[] a = new int[2];
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, a, 0);
                new StringBuilder().append("width:").append(a[0]);
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, a, 0);
                new StringBuilder().append("height:").append(a[0]);
                if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    errorCode = STATUS_MAKE_CURRENT_FAILED;
                    new StringBuilder().append("eglMakeCurrent:").append(EGL14.eglGetError());
                }
            }
        });

        attachedWindow = null;
        while(pendingBlocks.size() > 0){
            queue.runSync(pendingBlocks.poll());
        }

    }
    /**
     * The view's SurfaceTexture is read on the queue thread; attachedWindow is set to the view
     * even if creation failed, and parked blocks then go to runAsync.
     */
    public void attachTextureView(final TextureView view){

        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if(attachedWindow != null){
                    new StringBuilder().append("detach from window:").append(attachedWindow.getClass().getName());
                }
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }

                int[] surfaceAttribs = {
                        EGL14.EGL_NONE
                };
                // Failure here returns from the block, but the code after runSync still runs and
                // marks the view attached.
                try {
                    surface = EGL14.eglCreateWindowSurface(display, config,
                            view.getSurfaceTexture(), surfaceAttribs, 0);
                } catch (IllegalArgumentException e) {
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }
                if (surface == EGL14.EGL_NO_SURFACE) {
                    new StringBuilder().append("egl attach texture view failed.")
                            .append(EGL14.eglGetError());
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }

                int[] a = new int[2];
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, a, 0);
                new StringBuilder().append("width:").append(a[0]);
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, a, 0);
                new StringBuilder().append("height:").append(a[0]);
                if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    new StringBuilder().append("eglMakeCurrent:").append(EGL14.eglGetError());
                    errorCode = STATUS_MAKE_CURRENT_FAILED;
                }
            }
        });

        attachedWindow = view;

        new StringBuilder().append("pre execute block queue size:").append(pendingBlocks.size());
        while(pendingBlocks.size() > 0){
            queue.runAsync(pendingBlocks.poll());
        }

    }

    /**
     * Uses the view's SurfaceHolder as the window; unlike attachTextureView, parked blocks are
     * drained with runSync.
     */
    public void attachSurfaceView(final SurfaceView view){
        queue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if(attachedWindow != null){
                    new StringBuilder().append("detach from window:").append(attachedWindow.getClass().getName());
                }
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }

                int[] surfaceAttribs = {
                        EGL14.EGL_NONE
                };
                try {
                    surface = EGL14.eglCreateWindowSurface(display, config,
                            view.getHolder(), surfaceAttribs, 0);
                } catch (IllegalArgumentException e) {
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }
                if (surface == EGL14.EGL_NO_SURFACE) {
                    new StringBuilder().append("egl create pbuffer surface failed.")
                            .append(EGL14.eglGetError());
                    errorCode = STATUS_SURFACE_FAILED;
                    return;
                }

                int[] a = new int[2];
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, a, 0);
                new StringBuilder().append("width:").append(a[0]);
                EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, a, 0);
                new StringBuilder().append("height:").append(a[0]);
                if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    new StringBuilder().append("eglMakeCurrent:").append(EGL14.eglGetError());
                    errorCode = STATUS_MAKE_CURRENT_FAILED;
                }
            }
        });
        attachedWindow = view;
        while(pendingBlocks.size() > 0){
            queue.runSync(pendingBlocks.poll());
        }
    }

    /**
     * Must run on the queue thread; it does not make anything current, leaving that to a surface
     * call. Failures after eglGetDisplay set errorCode, and every failure throws RuntimeException.
     */
    private boolean initEgl(){

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed.");
        }
        int[] version = new int[2];
        // version receives the major number at index 0 and the minor at index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            errorCode = STATUS_DISPLAY_FAILED;
            throw new RuntimeException("eglInitialize failed.");
        }

        EGL14.eglBindAPI(EGL14.EGL_OPENGL_ES_API);

        config = chooseConfig(false, true);
        if (config == null) {
            errorCode = STATUS_CONFIG_FAILED;
            throw new RuntimeException("choose config failed");
        }

        context = createEglContext(sharedContext);
        if (context == EGL14.EGL_NO_CONTEXT) {
            errorCode = STATUS_CONTEXT_FAILED;
            throw new RuntimeException("create egl context failed."
                    + EGL14.eglGetError());
        }

        return true;
    }

    /**
     * Example: depth false, recordable true on API 18+, so the key and 1 go at indices 10 and 11,
     * offset ends at 12 and indices 12 to 16 stay EGL_NONE. Returns null when eglChooseConfig
     * fails, and also when nothing matches, since configs[0] is then never filled.
     */
    private EGLConfig chooseConfig(boolean depth, boolean recordable) {
        int[] atts = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE,
        };

        // The first ten entries are five fixed key/value pairs, so optional pairs start at index
        // 10.
        int offset = 10;
        if (depth) {
            atts[offset++] = EGL14.EGL_DEPTH_SIZE;
            atts[offset++] = 16;
        }

        if (recordable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            atts[offset++] = EGL_RECORDABLE_ANDROID;
            atts[offset++] = 1;
        }

        // Fills everything from offset on with EGL_NONE, ending the attribute list after the last
        // pair used.
        for (int i = atts.length - 1; i >= offset; --i) {
            atts[i] = EGL14.EGL_NONE;
        }

        EGLConfig[] configs = new EGLConfig[1];
        int[] num_config = new int[1];
        if (!EGL14.eglChooseConfig(display, atts, 0, configs, 0,
                configs.length, num_config, 0)) {
            return null;
        }

        return configs[0];
    }

    /**
     * Client version 2 matches the ES2 renderable bit asked for in chooseConfig; EGL_NO_CONTEXT as
     * share means no sharing.
     */
    private EGLContext createEglContext(EGLContext sharedContext) {
        int[] ctx_atts = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE};

        return EGL14.eglCreateContext(display, config, sharedContext,
                ctx_atts, 0);
    }

}
