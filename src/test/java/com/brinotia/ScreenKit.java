package com.brinotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.utils.UserUtils;

/** What the media part's screen tests share: the app's base and router as App sets them up, and waiting on the main looper. */
public final class ScreenKit {
    private static Object previousRouterContext;

    private ScreenKit() {
    }

    /** The base layer and a signed-in user, then the router started from this test's application. */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApp(app, 0, false, 0L, 0L, null).onBaseContextAttached(app);
        KVStorage.initialize(app);
        UserUtils.setToken("token-1");
        ARouter$$Root$$app.register(app);
        ARouter.init(app);
        // The router is process-wide while each test's application is a new one.
        Field context = routerContext();
        previousRouterContext = context.get(null);
        context.set(null, app);
        return app;
    }

    /** Hands the router's context back as it was before start(). */
    public static void stop() throws Exception {
        routerContext().set(null, previousRouterContext);
    }

    private static Field routerContext() throws Exception {
        Field field = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        field.setAccessible(true);
        return field;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app was asked to start, waiting for it a while. */
    public static Intent started(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (next[0] == null) {
            throw new AssertionError("nothing started");
        }
        return next[0];
    }

    /** Waits until a shown view with this id is under the activity's window. */
    public static View await(Activity activity, int id) throws InterruptedException {
        View[] found = new View[1];
        idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), id)) != null);
        if (found[0] == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id));
        }
        return found[0];
    }

    /** Waits until a shown text view with this text is under the activity's window. */
    public static TextView awaitText(Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        if (found[0] == null) {
            throw new AssertionError("no text " + text);
        }
        return (TextView) found[0];
    }

    private static View find(View view, Object idOrText) {
        if (view.isShown() && (idOrText.equals(view.getId())
                || view instanceof TextView && idOrText.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
