package com.qualavel.duoduo;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application that the manifest names. It loads an installed hot patch, if any, then creates
 * App (by name, so that App itself can be patched) and hands it attachBaseContext, onCreate and
 * the other lifecycle calls.
 */
public class JianduoduoApplication extends TinkerApplication {

    public JianduoduoApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.qualavel.duoduo.App");
    }
}
