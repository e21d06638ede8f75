package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.os.Bundle;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * Hosts the library's background pop-ups: BackgroundDialogActivityWrapper picks the view from the
 * "bg_source_from" extra and receives the lifecycle.
 */
public class BackgroundDialogActivity extends Activity {
    private final BackgroundDialogActivityWrapper wrapper = new BackgroundDialogActivityWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper.onCreate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        wrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wrapper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (wrapper.isAllowedBack()) {
            super.onBackPressed();
        }
    }
}
