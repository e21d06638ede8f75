/*
 * Checks that showMyExpression starts ShowExpressionActivity, and that the activity places a
 * MyExpressionDelegate in its container holding the given EmotionBean under the EMOTION_BEAN
 * argument. The started intent is replayed into a built activity, and the main looper is idled
 * once so that the fragment is attached.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.fragment.MyExpressionDelegate;
import com.fennetec.modle.bean.EmotionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Viewing one of my expressions: the show screen hosts the my-expression page with the expression it was given. */
@RunWith(RobolectricTestRunner.class)
public class ShowExpressionActivityTest {

    @Test
    public void myExpressionIsShownInItsPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionBean bean = new EmotionBean();
        bean.setUrl("http://img.example/5.jpg");
        // The started intent is read from the host activity, which launches the screen.
        ShowExpressionActivity.showMyExpression(host, bean, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowExpressionActivity.class.getName(), started.getComponent().getClassName());

        ShowExpressionActivity activity = Robolectric.buildActivity(ShowExpressionActivity.class, started).setup().get();
        // One idle lets the fragment transaction complete before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.id_show_expression_fl);
        assertTrue(page instanceof MyExpressionDelegate);
        // The bean comes back from the fragment's arguments with its URL unchanged.
        EmotionBean given = page.getArguments().getParcelable("EMOTION_BEAN");
        assertEquals("http://img.example/5.jpg", given.getUrl());
    }
}
