/*
 * Tests the favourite button on a searched picture: it is opened through the show route with an
 * IMEExpressionData, its label changes after the favor request succeeds, and on finish the result
 * intent returns the picture with isFavor set to 1. AppServer answers the favor route, and both it
 * and ScreenKit are stopped in a finally block.
 */
package com.brinotia.jb.makeexpression.ui.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.share.bean.IMEExpressionData;

/** A searched picture opened from the image results is saved to the favourites, and the list gets it back marked as saved. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionBaiduShowActivityTest {

    @Test
    public void pictureIsSavedToTheFavourites() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            // An empty object as the favor reply is enough to count as success.
            server.put("/emotion/user/favorites/favor", new JsonObject());
            IMEExpressionData picture = new IMEExpressionData();
            picture.imgId = "12";
            picture.url = "http://img.example/12.gif";
            // As a result of the image search list opens it.
            ARouter.getInstance().build("/expression/baidu/show").withParcelable("ACTIVITY_SHOW_BAIDU", picture).navigation();
            ExpressionBaiduShowActivity activity = Robolectric.buildActivity(ExpressionBaiduShowActivity.class, ScreenKit.started(app)).setup().get();
            TextView save = activity.findViewById(R.id.id_save_iv);
            // The label's starting text is the not-yet-saved state.
            assertEquals("收藏", save.getText().toString());
            save.performClick();
            // The label changes only after the reply arrives, so the test idles until it reads the
            // saved text.
            ScreenKit.idleUntil(() -> "已收藏".contentEquals(save.getText()));
            assertEquals("已收藏", save.getText().toString());
            // The string imgId "12" is sent as the number 12 inside imgList.
            assertEquals(12, server.received("/emotion/user/favorites/favor").get(0).getAsJsonObject()
                    .get("imgList").getAsJsonArray().get(0).getAsJsonObject().get("imgId").getAsInt());
            // Calling finish sets the result the list gets back, so the result is read after it.
            activity.finish();
            Intent back = shadowOf(activity).getResultIntent();
            // The returned picture is marked with isFavor 1, which is how the list knows it was
            // saved.
            assertEquals(1, ((IMEExpressionData) back.getParcelableExtra("ACTIVITY_SHOW_BAIDU")).isFavor);
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }
}
