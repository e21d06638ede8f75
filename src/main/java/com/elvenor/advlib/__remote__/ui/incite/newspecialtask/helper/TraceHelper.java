package com.elvenor.advlib.__remote__.ui.incite.newspecialtask.helper;

import com.elvenor.advlib.__remote__.utils.LogMan;

public class TraceHelper {
    public static void appStoreLogTrace(String s) {
        LogMan.wqculog("TraceHelper-app-store : " + s);
    }
}
