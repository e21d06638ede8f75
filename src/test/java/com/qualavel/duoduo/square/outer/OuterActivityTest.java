package com.qualavel.duoduo.square.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link from outside the app (qualavel://outer?url=...) opens its page in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
public class OuterActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deepLinkOpensTheWebPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://outer?url=https%3A%2F%2Fh5.example%2Fevent%3Fid%3D3"));
        // Resolving with the browsable category checks that the manifest filter accepts links
        // opened from a browser.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(OuterActivity.class.getName(), target.activityInfo.name);

        // Only create() runs, so the forwarding and the finish both happen during creation.
        OuterActivity outer = Robolectric.buildActivity(OuterActivity.class, link).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/event?id=3", page.getStringExtra("key_h5_url"));
        assertTrue(outer.isFinishing());
    }

    @Test
    public void linkWithoutAPageOnlyCloses() {
        // This link has no url parameter.
        OuterActivity outer = Robolectric.buildActivity(OuterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://outer"))).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means no activity was started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(outer.isFinishing());
    }
}
