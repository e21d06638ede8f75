package com.elvenor.advlib.trdparty.unionset.apply.background;

import java.util.Calendar;
import java.util.Locale;

/**
 * 整点报时：当前整点与一条信息流广告。
 */
public class HourBroadcastView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_NATIVE;
    }

    @Override
    protected String message() {
        return String.format(Locale.CHINA, "整点报时：现在是 %02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }
}
