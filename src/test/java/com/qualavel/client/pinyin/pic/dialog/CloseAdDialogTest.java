/*
 * Checks CloseAdDialog's one-day hold. canShowAd is true before any close and false right after
 * saveCloseTime(false). It is true again once the stored close date under KEY_CLOSE_AD_TIME_V1 is
 * yesterday's, and reading it then leaves that key empty.
 */
package com.qualavel.client.pinyin.pic.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * Closing the sticker panel's ad holds ads back for one day (without the remote period): not on
 * the day of closing, again from the next day on, and the stored close date is cleared then.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseAdDialogTest {

    @Test
    public void adsComeBackTheDayAfterClosing() {
        assertTrue(CloseAdDialog.canShowAd());
        CloseAdDialog.saveCloseTime(false);
        assertFalse(CloseAdDialog.canShowAd());

        // Yesterday is now minus 24 hours, formatted yyyy-MM-dd in the default locale, so the
        // stored value differs from today's only by date.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        SPUtils.putString(BaseApp.getContext(), "KEY_CLOSE_AD_TIME_V1", yesterday);
        assertTrue(CloseAdDialog.canShowAd());
        // The default "x" fails the assert if the key was removed or left untouched, so the date
        // must be replaced by an empty string.
        assertEquals("", SPUtils.getString(BaseApp.getContext(), "KEY_CLOSE_AD_TIME_V1", "x"));
    }
}
