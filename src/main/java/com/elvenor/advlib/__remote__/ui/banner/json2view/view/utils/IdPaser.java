package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.view.View;

/**
 * 代码生成的视图的 id：不与其他视图冲突
 */
public class IdPaser {
    private static final IdPaser INSTANCE = new IdPaser();

    public static IdPaser getInstance() {
        return INSTANCE;
    }

    public int generateViewId() {
        return View.generateViewId();
    }
}
