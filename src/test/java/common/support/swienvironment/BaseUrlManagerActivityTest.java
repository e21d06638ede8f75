/*
 * Checks the environment-switch screen. After the Urls base-URL manager is reset, the test finds
 * the screen's list by walking the view tree, expects three entries with the first checked, and
 * clicks the second. That click must make Urls.getBaseUrl return Urls.HOST_PRE_URL.
 */
package common.support.swienvironment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import common.support.net.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hidden environment switch that the about screen opens. */
@RunWith(RobolectricTestRunner.class)
public class BaseUrlManagerActivityTest {

    /**
     * Depth-first search from the given view that returns the first ListView met. It returns null
     * when the tree has none, which would make the test fail on its first use of the list.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void choosingAnEnvironmentSwitchesTheBaseUrl() {
        // Called with null before the screen starts so that the screen reads the manager in its
        // starting state. The test then expects entry 0 to be checked.
        Urls.initBaseUrlManager(null);
        ActivityController<BaseUrlManagerActivity> controller =
                Robolectric.buildActivity(BaseUrlManagerActivity.class).setup();
        ListView list = findList(controller.get().getWindow().getDecorView());

        assertEquals(3, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());

        // performItemClick takes the item view, its position and its id. Position 1 must select
        // Urls.HOST_PRE_URL.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Urls.HOST_PRE_URL, Urls.getBaseUrl());
    }
}
