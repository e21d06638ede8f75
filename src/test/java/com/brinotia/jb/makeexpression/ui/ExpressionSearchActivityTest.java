package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brinotia.jb.makeexpression.R;

import common.support.constant.ConstantValues;
import common.support.widget.search.SearchView;

/** Searching expressions: the router opens the search screen, and a search there opens the results for the word. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionSearchActivityTest {

    @Test
    public void routerOpensSearchWhichOpensResults() {
        Application app = RuntimeEnvironment.getApplication();
        Intent route = new Intent(app, RouteActivity.class);
        route.putExtra("type", RouteActivity.TYPE_SEARCH);
        Activity router = Robolectric.buildActivity(RouteActivity.class, route).create().get();
        Intent search = shadowOf(router).getNextStartedActivity();
        assertEquals(ExpressionSearchActivity.class.getName(), search.getComponent().getClassName());

        ExpressionSearchActivity activity = Robolectric.buildActivity(ExpressionSearchActivity.class, search).setup().get();
        activity.gotoSearch("开心", "", 0);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressionSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("开心", results.getStringExtra(ConstantValues.KEY_STRING));
    }

    @Test
    public void enterInTheEmptyBoxWithoutPlaceholderStartsNothing() {
        // No placeholder arrives here, so the box has no hint.
        ExpressionSearchActivity activity = Robolectric.buildActivity(ExpressionSearchActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.view_search);
        searchView.edit_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
