/*
 * Implements the expression-type chooser provider by building a ChooseExpressionToastDialog for
 * the given context and anchor view.
 */
package com.qualavel.duoduo.square.provider;

import android.content.Context;
import android.view.View;

import com.qualavel.duoduo.square.main.dialog.ChooseExpressionToastDialog;

import common.support.provider.IExpressionTypeChooseProvider;

public class IExpressionTypeChooseProviderImpl implements IExpressionTypeChooseProvider {
    @Override
    public void openExpressionTypeChooseDialog(Context mContext, View anchor) {
        new ChooseExpressionToastDialog(mContext, anchor);
    }

    /**
     * Does nothing, so opening the dialog needs no setup beforehand.
     */
    @Override
    public void init(Context context) {

    }
}
