package com.qualavel.duoduo;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.lzy.okgo.OkGo;

import appserver.AppServer;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.utils.UserUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The home screens' start for tests: the app's base, storage and routes as App sets them up, and
 * the server stand-in. The expression host (Urls.getEmotionUrl) is a fixed name, so requests to
 * it are sent to the stand-in, path kept.
 */
public final class HomeServer {
    private HomeServer() {
    }

    public static AppServer start(Application app) throws Exception {
        new BaseApp(app, 0, false, 0L, 0L, null).onBaseContextAttached(app);
        KVStorage.initialize(app);
        // A device that has signed in before: requests carry its token.
        UserUtils.setToken("token-1");
        ARouter$$Root$$app.register(app);
        ARouter.init(app);
        final AppServer server = new AppServer().start();
        final HttpUrl local = HttpUrl.get(server.url());
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().equals("main.example")) {
                url = url.newBuilder().scheme("http").host(local.host()).port(local.port()).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        return server;
    }
}
