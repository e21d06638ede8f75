package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 领到金币的提示
 */
public class AddCoinToast {
    private final Context context;

    public AddCoinToast(Context context) {
        this.context = context;
    }

    public void show(int coin) {
        Toast toast = Toast.makeText(context, "恭喜获得" + coin + "金币", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
