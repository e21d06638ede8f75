/*
 * Handles a skin click by starting the detail activity with the skin and the value telling where
 * the click came from. Using a skin does nothing, and cancleDialog always reports false.
 */
package com.brinotia.jp.expression_skin.presenter;

import android.content.Context;
import android.content.Intent;

import com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity;

import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;

public class SkinPresenterImpl implements ISkinPresenter {

    @Override
    public void getSkinClick(final Context context, SkinBean cusSkinModule, int from) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, SkinDetailActivity.class);
        // NEW_TASK lets the activity start from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_skin_detail", cusSkinModule);
        intent.putExtra("key_skin_from", from);
        context.startActivity(intent);
    }

    @Override
    public boolean cancleDialog() {
        return false;
    }

    @Override
    public void userSkin(Context context, SkinBean skinBean) {
    }
}
