/*
 * Shows a dialog for an insufficient balance that offers a route to the MdCenter screen or a close
 * icon. The constructor's id and price are kept only to tag a click statistic sent when the user
 * follows the route. show() restyles the window to full width with a transparent background.
 */
package com.brinotia.jp.expression_skin.nui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jp.expression_skin.R;

import common.support.base.BaseDialog;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;

import java.util.HashMap;

public class MdInsufficientDialog extends BaseDialog {
    private int id_2;
    private int bindBean;

    public MdInsufficientDialog(Context context) {
        // Passes 0 for id and price, which makes the click handler skip the statistic.
        this(context, 0, 0);
    }

    public MdInsufficientDialog(Context context, int id, int price) {
        super(context);
        this.id_2 = id;
        this.bindBean = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_insufficient);

        findViewById(R.id.id_go_to_md_center_ll).setOnClickListener(v -> {
            ARouterManager.routerToMdCenter(5, "");
            dismiss();
            // Only positive ids are reported; for id 12 and price 30 the map sent is id="12",
            // cost="30".
            if (id_2 > 0) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", "" + id_2);
                hashMap.put("cost", "" + bindBean);
                CountUtil.doClick(21, 3400, hashMap);
            }
        });

        findViewById(R.id.ic_close_dialog).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        // Restyles after super.show(), once the content view exists.
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));  // 这一行将边距变成透明
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
