/*
 * Shared setup for home-screen tests: signs in with a fixed token, waits until routing is ready,
 * and starts a new AppServer. The caller must stop that server.
 */
package com.qualavel.duoduo;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import appserver.AppServer;

import common.support.utils.UserUtils;

import org.robolectric.util.ReflectionHelpers;

/**
 * The home screens' start for tests: the app as its start joins it (App, which the manifest's
 * Application runs, registers the routes on its own thread) and the server stand-in, which gets
 * every request of the app's client.
 */
public final class HomeServer {
    private HomeServer() {
    }

    public static AppServer start(Application app) throws Exception {
        // A device that has signed in before: requests carry its token.
        UserUtils.setToken("token-1");
        awaitRoutes();
        return new AppServer().start();
    }

    /** App registers the routes on a thread of its own at the start: waits until they are in. */
    public static void awaitRoutes() throws InterruptedException {
        // Reads ARouter's static hasInit field by reflection. Screens.await fails the test if the
        // field is still not true after 10 seconds.
        Screens.await(() -> ReflectionHelpers.<Boolean>getStaticField(ARouter.class, "hasInit"));
    }
}
