package common.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** dp/sp conversions and the screen size that layouts across the app are computed from. */
@RunWith(RobolectricTestRunner.class)
public class DisplayUtilTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void conversionsFollowTheDisplayDensity() {
        assertEquals(30, DisplayUtil.dip2px(10));
        assertEquals(5, DisplayUtil.dip2px(1.5f));
        assertEquals(4, DisplayUtil.dip2pxRough(1.5f));
        assertEquals(30, DisplayUtil.dip2px(RuntimeEnvironment.getApplication(), 10));
        assertEquals(45, DisplayUtil.sp2px(15));
        assertEquals(30, UIUtils.dipToPx(10));
        assertTrue(DisplayUtil.isHighXXhdpi());
        assertTrue(DisplayUtil.isPortrait(RuntimeEnvironment.getApplication()));

        DisplayUtil.initDisplay(RuntimeEnvironment.getApplication());
        assertEquals(1080, DisplayUtil.screenWidthPx);
        assertEquals(1080, DisplayUtil.getScreenWidth(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void lowDensityLandscape() {
        assertEquals(10, DisplayUtil.dip2px(10));
        assertFalse(DisplayUtil.isHighXXhdpi());
        assertFalse(DisplayUtil.isPortrait(RuntimeEnvironment.getApplication()));
    }
}
