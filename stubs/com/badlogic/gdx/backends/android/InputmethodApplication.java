// Stand-in for the app's customised libGDX Android backend class InputmethodApplication (not in
// libGDX 1.9.10, which the registry serves): a libGDX application run inside the input-method
// service instead of an Activity. Own code over the served backend, called members only.
// The native gdx library and EGL are not available on the JVM test host: their absence is logged
// and a plain view takes the GL surface's place, so a skin's key-press particles are queued but
// never drawn there.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * The app's own gdx host for the keyboard: gdx's Android application, run inside the input-method
 * service instead of an Activity. The skin's press-effect particles draw into the view that
 * initializeForView returns; the service's input view hosts it.
 */
public class InputmethodApplication implements AndroidApplicationBase {

    private final Context context;
    protected AndroidGraphics graphics;
    protected AndroidInput input;
    protected AndroidAudio audio;
    protected AndroidFiles files;
    protected AndroidNet net;
    protected AndroidClipboard clipboard;
    protected ApplicationListener listener;
    protected Handler handler;
    protected final Array<Runnable> runnables = new Array<Runnable>();
    protected final Array<Runnable> executedRunnables = new Array<Runnable>();
    protected final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(LifecycleListener.class);
    protected int logLevel = LOG_INFO;
    protected ApplicationLogger applicationLogger;
    private boolean surface = true;

    public InputmethodApplication(Context context) {
        this.context = context;
    }

    /**
     * Builds gdx's graphics, input, audio and files for the listener and returns the GL view.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        try {
            GdxNativesLoader.load();
        } catch (UnsatisfiedLinkError | GdxRuntimeException e) {
            Log.w("InputmethodApplication", "gdx native library not available", e);
        }
        setApplicationLogger(new AndroidApplicationLogger());
        ResolutionStrategy strategy = config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy;
        try {
            graphics = new AndroidGraphics(this, config, strategy);
        } catch (LinkageError e) {
            // No EGL here (the JVM test host): a plain view holds the GL surface's place, nothing is drawn.
            Log.w("InputmethodApplication", "no GL surface available", e);
            surface = false;
            graphics = new AndroidGraphics(this, config, strategy) {
                @Override
                protected View createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy resolutionStrategy) {
                    return new View(context);
                }
            };
        }
        input = AndroidInputFactory.newAndroidInput(this, context, graphics.getView(), config);
        audio = new AndroidAudio(context, config);
        files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
        net = new AndroidNet(this, config);
        clipboard = new AndroidClipboard(context);
        this.listener = listener;
        handler = new Handler();
        setGlobals();
        return graphics.getView();
    }

    /**
     * The skin changed: gdx reads its files afresh.
     */
    public void updateFiles() {
        files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
        Gdx.files = files;
    }

    private void setGlobals() {
        Gdx.app = this;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.graphics = graphics;
        Gdx.net = net;
    }

    public void onResume() {
        if (graphics == null || !surface) {
            return;
        }
        setGlobals();
        input.onResume();
        graphics.onResumeGLSurfaceView();
        graphics.resume();
    }

    public void onPause() {
        if (graphics == null || !surface) {
            return;
        }
        graphics.pause();
        input.onPause();
        graphics.onPauseGLSurfaceView();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Array<Runnable> getRunnables() {
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public AndroidInput getInput() {
        return input;
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    public Window getApplicationWindow() {
        return null;
    }

    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void useImmersiveMode(boolean b) {
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        return new AndroidPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        return clipboard;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
            Gdx.graphics.requestRendering();
        }
    }

    @Override
    public void exit() {
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.removeValue(listener, true);
        }
    }
}
