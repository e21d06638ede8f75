/*
 * Exercises the search results screen and the screens it leads to, against an AppServer stub
 * inside the ScreenKit host: the first search request and a row click, the device location carried
 * with the search, the hot-expressions header and its more button, favouring from the picture
 * browser, and the no-skin page. Each test starts ScreenKit, and the server when it needs one, and
 * stops them in finally so a failure leaves no state behind. ScreenKit.await and awaitText are
 * used to wait until a view or text has appeared before acting on it or reading requests.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.fennetec.modle.bean.EmotionBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.constant.ConstantValues;
import common.support.utils.UserUtils;

/** Search results: the word's first page of expressions comes from the server, and one opens in the expression viewer, a picture opens in the browser and is favoured; the no-skin page. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionSearchResultActivityTest {

    @Test
    public void wordListsExpressionsAndOneOpensInTheViewer() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            // The search answers a single expression with imgId 5, so there is exactly one row to
            // click.
            server.put("/emotion/tag/search", JsonParser.parseString("[{\"imgId\":\"5\",\"url\":\"http://img.example/5.jpg\"}]"));
            // As the search screen opens it for a word.
            Intent intent = new Intent(app, ExpressionSearchResultActivity.class).putExtra(ConstantValues.KEY_STRING, "开心");
            ExpressionSearchResultActivity activity = Robolectric.buildActivity(ExpressionSearchResultActivity.class, intent).setup().get();
            // The click goes to the row holding the first image view that appears.
            ScreenKit.row(ScreenKit.await(activity, R.id.image_expression)).performClick();
            JsonObject sent = server.received("/emotion/tag/search").get(0).getAsJsonObject();
            assertEquals("开心", sent.get("tag").getAsString());
            // The screen's first request asks for page 1 of the word.
            assertEquals(1, sent.get("page").getAsInt());
            Intent show = ScreenKit.started(app);
            assertEquals(ShowExpressionActivity.class.getName(), show.getComponent().getClassName());
            // The viewer receives the clicked EmotionBean under EMOTION_BEAN, which must carry
            // imgId 5.
            assertEquals("5", ((EmotionBean) show.getParcelableExtra("EMOTION_BEAN")).getImgId());
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void searchCarriesTheLocationTheDeviceReports() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            server.put("/emotion/tag/search", JsonParser.parseString("[{\"imgId\":\"5\",\"url\":\"http://img.example/5.jpg\"}]"));
            // Location permissions are granted before the screen opens, so the search it sends can
            // read the simulated fix.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2);
            fix.setLongitude(121.5);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            Intent intent = new Intent(app, ExpressionSearchResultActivity.class).putExtra(ConstantValues.KEY_STRING, "开心");
            ExpressionSearchResultActivity activity = Robolectric.buildActivity(ExpressionSearchResultActivity.class, intent).setup().get();
            // Waiting for an image ensures the search request has been sent and answered before
            // its body is read.
            ScreenKit.await(activity, R.id.image_expression);
            JsonObject sent = server.received("/emotion/tag/search").get(0).getAsJsonObject();
            // The coordinates are compared within 1e-6 to allow for rounding on the way into the
            // request.
            assertEquals(31.2, sent.get("lat").getAsDouble(), 1e-6);
            assertEquals(121.5, sent.get("lon").getAsDouble(), 1e-6);
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void hotExpressionsHeadTheResultsAndMoreListsThem() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            server.put("/emotion/tag/search", JsonParser.parseString("[{\"imgId\":\"5\",\"url\":\"http://img.example/5.jpg\"}]"));
            // A full row of eight hot expressions offers "more".
            JsonArray hotOnes = new JsonArray();
            for (int i = 1; i <= 8; i++) {
                hotOnes.add(JsonParser.parseString("{\"imgId\":\"" + i + "\",\"url\":\"http://img.example/" + i + ".jpg\"}"));
            }
            server.put("/emotion/search/picture/intervene", hotOnes);
            Intent intent = new Intent(app, ExpressionSearchResultActivity.class).putExtra(ConstantValues.KEY_STRING, "开心");
            ExpressionSearchResultActivity activity = Robolectric.buildActivity(ExpressionSearchResultActivity.class, intent).setup().get();
            // The more button only appears once the hot row is bound, so waiting for it also waits
            // for the intervene reply.
            ScreenKit.await(activity, R.id.btn_more).performClick();
            Intent more = ScreenKit.started(app);
            assertEquals(RecommedExpressionActivity.class.getName(), more.getComponent().getClassName());
            assertEquals("开心", more.getStringExtra(ConstantValues.KEY_STRING));
            RecommedExpressionActivity hot = Robolectric.buildActivity(RecommedExpressionActivity.class, more).setup().get();
            // The hot screen sends the intervene request again; the second recorded request, at
            // index 1, is its own and must carry the word as tag.
            ScreenKit.idleUntil(() -> server.received("/emotion/search/picture/intervene").size() >= 2);
            assertEquals("开心", server.received("/emotion/search/picture/intervene").get(1).getAsJsonObject().get("tag").getAsString());
            ScreenKit.await(hot, R.id.collectRecycleView);
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void pictureFromTheResultsIsFavouredBySignedInUser() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            UserUtils.setPhoneLogin(true);
            // The detail path ends in 5, the imgId given to the bean below.
            server.put("/emotion/images/0/images/5", JsonParser.parseString("{\"imgId\":\"5\",\"url\":\"http://img.example/5.jpg\"}"));
            server.put("/emotion/user/favorites/favor", new JsonObject());
            EmotionBean bean = new EmotionBean();
            bean.setImgId("5");
            // As the results' picture row opens one.
            new ExpressionMakePresenterImpl().openExpressionBrowse(app, bean, 0);
            // openExpressionBrowse started the browser through the application, and
            // ScreenKit.started returns that intent.
            ExpressionSearchBrowseActivity browse = Robolectric.buildActivity(ExpressionSearchBrowseActivity.class, ScreenKit.started(app)).setup().get();
            // The favour button reads 收藏 once the detail is bound, and 已收藏 after the favour
            // request has been answered.
            ScreenKit.awaitText(browse, "收藏");
            browse.findViewById(R.id.id_fav_tv).performClick();
            ScreenKit.awaitText(browse, "已收藏");
            // The favour body wraps the image in imgList, whose first entry must carry imgId 5.
            assertEquals(5, server.received("/emotion/user/favorites/favor").get(0).getAsJsonObject()
                    .get("imgList").getAsJsonArray().get(0).getAsJsonObject().get("imgId").getAsInt());
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void noSkinFoundPageShowsAndClosesFromItsBackButton() throws Exception {
        Application app = ScreenKit.start();
        try {
            // As the keyboard's no-skin window opens it.
            SearchEmptySkinActivity page = Robolectric.buildActivity(SearchEmptySkinActivity.class,
                    new Intent(app, SearchEmptySkinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
            // Waiting for the contact-us icon shows the page's layout is up before its back button
            // is clicked.
            ScreenKit.await(page, R.id.id_ic_empty_search_skin_contact_us_bottom_iv);
            page.findViewById(R.id.leftIcon).performClick();
            assertTrue(page.isFinishing());
        } finally {
            ScreenKit.stop();
        }
    }
}
