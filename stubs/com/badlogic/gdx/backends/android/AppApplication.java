// Stand-in for the app's customised libGDX Android backend class AppApplication (not in libGDX
// 1.9.10, which the registry serves): a libGDX application that draws into a view of a given
// Activity instead of being the Activity. Own code over the served backend, called members only.
// The native gdx library is not available on the JVM test host: loading it is tried and its
// absence logged; nothing is drawn there since no GL surface is ever created.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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

public class AppApplication implements AndroidApplicationBase {

    static {
        try {
            GdxNativesLoader.load();
        } catch (UnsatisfiedLinkError | GdxRuntimeException e) {
            Log.w("AppApplication", "gdx native library not available", e);
        }
    }

    private final Activity activity;
    private final Handler handler = new Handler();
    private final Array<Runnable> runnables = new Array<>();
    private final Array<Runnable> executedRunnables = new Array<>();
    private final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<>(LifecycleListener.class);
    private AndroidGraphics graphics;
    private AndroidInput input;
    private AndroidAudio audio;
    private AndroidFiles files;
    private AndroidNet net;
    private AndroidClipboard clipboard;
    private ApplicationListener listener;
    private ApplicationLogger applicationLogger = new AndroidApplicationLogger();
    private int logLevel = LOG_INFO;
    private boolean firstResume = true;
    private boolean surface = true;

    public AppApplication(Activity activity) {
        this.activity = activity;
    }

    /** Builds graphics, input, audio, files and net for the activity and returns the GL view to place. */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        ResolutionStrategy strategy = config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy;
        try {
            graphics = new AndroidGraphics(this, config, strategy);
        } catch (LinkageError e) {
            // No EGL here (the JVM test host): a plain view holds the GL surface's place, nothing is drawn.
            Log.w("AppApplication", "no GL surface available", e);
            surface = false;
            graphics = new AndroidGraphics(this, config, strategy) {
                @Override
                protected View createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy resolutionStrategy) {
                    return new View(activity);
                }
            };
        }
        input = AndroidInputFactory.newAndroidInput(this, activity, graphics.getView(), config);
        audio = new AndroidAudio(activity, config);
        files = new AndroidFiles(activity.getAssets(), activity.getFilesDir().getAbsolutePath());
        net = new AndroidNet(this, config);
        clipboard = new AndroidClipboard(activity);
        this.listener = listener;
        setGlobals();
        return graphics.getView();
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
        setGlobals();
        if (!surface) {
            return;
        }
        input.onResume();
        graphics.onResumeGLSurfaceView();
        if (!firstResume) {
            graphics.resume();
        } else {
            firstResume = false;
        }
    }

    /**
     * Unlike libGDX's AndroidApplication, this never clears managed caches or destroys the
     * graphics when the activity is finishing.
     */
    public void onPause() {
        if (!surface) {
            return;
        }
        boolean isContinuous = graphics.isContinuousRendering();
        graphics.setContinuousRendering(true);
        graphics.pause();
        input.onPause();
        graphics.setContinuousRendering(isContinuous);
        graphics.onPauseGLSurfaceView();
    }

    @Override
    public Context getContext() {
        return activity;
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
        activity.runOnUiThread(runnable);
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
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
        return activity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return activity.getWindowManager();
    }

    /**
     * Does nothing here; libGDX's AndroidApplication hides the system bars when asked, on API 19
     * and up.
     */
    @Override
    public void useImmersiveMode(boolean use) {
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
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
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
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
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
        return new AndroidPreferences(activity.getSharedPreferences(name, Context.MODE_PRIVATE));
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
        handler.post(activity::finish);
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
