/*
 * Reports events for the privacy switch, the private and public expression lists, the delete
 * dialog and moving items to private. Each event is a static call to CountUtil with first code 8
 * and a fixed second code. clickSwitch is the only method that sends details; the others use the
 * parameterless overloads. No state is kept between calls.
 */
package com.brinotia.jb.makeexpression.monitor;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public final class UploadMonitorHelper {
    public static void clickSecret() {
        CountUtil.doClick(8, 2510);
    }

    public static void showSecret() {
        CountUtil.doShow(8, 2511);
    }

    /**
     *
     * @param state 1 ON 0 OFF
     */
    public static void clickSwitch(String state, String from) {
        Map<String, String> map = new HashMap<>();
        // state and from are passed as the caller's strings with no check that they are "0" or
        // "1". A null is stored as a null value.
        map.put("state", state);//0关机 1开机
        map.put("from", from);//0加密页面 1私有页面
        CountUtil.doClick(8, 2512, map);
    }

    /**
     * Despite its name, back reports a click event, not a close.
     */
    public static void back() {
        CountUtil.doClick(8, 2513);
    }

    public static void showPrivateExpression() {
        CountUtil.doShow(8, 2643);
    }

    public static void clickPrivateSelect() {
        CountUtil.doClick(8, 2644);
    }

    public static void clickPrivateDelete() {
        CountUtil.doClick(8, 2645);
    }

    public static void showPublicExpression() {
        CountUtil.doShow(8, 2646);
    }

    public static void clickPublicSelect() {
        CountUtil.doClick(8, 2647);
    }

    public static void showDeleteDialog() {
        CountUtil.doShow(8, 2648);
    }

    public static void clickDeleteDialog() {
        CountUtil.doClick(8, 2649);
    }

    public static void clickDeleteDialogCancel() {
        CountUtil.doClick(8, 2650);
    }

    public static void clickUploadPic() {
        CountUtil.doClick(8, 2651);
    }

    public static void clickMovePrivate() {
        CountUtil.doClick(8, 2652);
    }

    public static void showMovePrivateDialog() {
        CountUtil.doShow(8, 2653);
    }

    public static void clickMovePrivateDialogSure() {
        CountUtil.doClick(8, 2654);
    }

    public static void clickMovePrivateDialogCancel() {
        CountUtil.doClick(8, 2655);
    }

    public static void showMoreExpression() {
        CountUtil.doShow(8, 2656);
    }

    public static void clickMoreExpression() {
        CountUtil.doClick(8, 2657);
    }

}
