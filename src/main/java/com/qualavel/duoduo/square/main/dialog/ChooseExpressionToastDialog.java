package com.qualavel.duoduo.square.main.dialog;

import android.content.Context;
import android.view.View;

/**
 * The type choice as the keyboard opens it (through IExpressionTypeChooseProvider): attached to
 * the keyboard's window, it shows itself once the types have loaded.
 */
public class ChooseExpressionToastDialog extends ChooseExpressionTypeDialog {
    public ChooseExpressionToastDialog(Context context, View anchor) {
        super(context, anchor);
    }
}
