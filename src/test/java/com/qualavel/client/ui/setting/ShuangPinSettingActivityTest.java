/*
 * Checks the double-pinyin page: picking a scheme in the list sets the stored scheme number and
 * shows or hides the key-map image to match.
 */
package com.qualavel.client.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Double-pinyin settings: picking a scheme stores it for the keyboard and shows its key map;
 * "关闭" stores 0 and hides the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ShuangPinSettingActivityTest {

    @Test
    public void chosenSchemeIsStoredAndItsKeyMapShown() {
        ShuangPinSettingActivity activity = Robolectric.buildActivity(ShuangPinSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.shuangpin_recycler_view);
        View keyMap = activity.findViewById(R.id.shuangpin_image_layout);
        // A measure and a fixed layout make the RecyclerView create its rows. Idling then runs any
        // posted adapter work, so getChildAt can find the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, keyMap.getVisibility());

        // Clicking child 5 stores 5 and clicking child 0 stores 0, so the stored number matches
        // the row's position.
        View xiaohe = list.getChildAt(5);
        assertEquals("小鹤双拼", ((TextView) xiaohe.findViewById(R.id.title)).getText().toString());
        xiaohe.performClick();
        assertEquals(5, Settings.getShuangPinSettingInt());
        assertEquals(View.VISIBLE, keyMap.getVisibility());

        list.getChildAt(0).performClick();
        assertEquals(0, Settings.getShuangPinSettingInt());
        assertEquals(View.GONE, keyMap.getVisibility());
    }
}
