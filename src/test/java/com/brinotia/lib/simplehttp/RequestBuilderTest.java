package com.brinotia.lib.simplehttp;

import static org.junit.Assert.assertEquals;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A built request goes out with the method that was asked for. */
@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

    @Test
    public void getIsSentAsAGetWithoutABody() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        try {
            SimpleHttp.instance().init(RuntimeEnvironment.getApplication());
            HttpResponse response = SimpleHttp.ready().url(server.url("/check").toString()).get().execute();
            assertEquals(200, response.getStatusCode());
            RecordedRequest request = server.takeRequest();
            assertEquals("GET", request.getMethod());
            assertEquals(0, request.getBodySize());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void executedResponseStillHandsItsBodyToTheCaller() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.start();
        try {
            SimpleHttp.instance().init(RuntimeEnvironment.getApplication());
            HttpResponse response = SimpleHttp.ready().url(server.url("/check").toString()).get().execute();
            assertEquals("{\"ok\":1}", new Scanner(response.getContent(), "UTF-8").useDelimiter("\\A").next());
        } finally {
            server.shutdown();
        }
    }
}
