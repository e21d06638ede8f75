package com.alibaba.android.arouter.routes;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ARouter finds the app's route classes the way App does it: register, then init. Every
 * navigation to an activity goes through the interceptor service, which ARouter can only find
 * through the registered names (there are no dex files to scan here).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {

    @Test
    public void registeredRoutesAreFoundByARouter() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter$$Root$$app.register(app);
        ARouter.init(app);
        assertTrue(ARouter.getInstance().build("/arouter/service/interceptor").navigation() instanceof InterceptorService);
    }
}
