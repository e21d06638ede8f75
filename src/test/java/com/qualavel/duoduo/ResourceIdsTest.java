package com.qualavel.duoduo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The R.java files in the tree hold ids as constants; aapt must give those names the same ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void treeRClassesMatchTheBuiltResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.brinotia.lib.utils.R.string.app_name, R.string.app_name);
        assertEquals(com.brinotia.component.upgrade.R.xml.apk_path, R.xml.apk_path);
        assertEquals("见萌输入法", context.getString(com.brinotia.lib.simplehttp.R.string.app_name));
        XmlResourceParser parser = context.getResources().getXml(com.brinotia.lib.utils.R.xml.apk_path);
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("paths", parser.getName());
    }
}
