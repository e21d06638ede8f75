/*
 * Takes an incoming link and reads its "url" query parameter. When that parameter is non-empty, it
 * opens the address in the web view screen through ARouterManager. The activity then finishes
 * straight away and shows no UI of its own.
 */
package com.qualavel.duoduo.square.outer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import common.support.route.ARouterManager;
import common.support.utils.StringUtils;

public class OuterActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = this.getIntent().getData();
        if (data != null) {
            final String queryParameter = data.getQueryParameter("url");
            if (!StringUtils.isEmpty(queryParameter)) {
                ARouterManager.gotoWebviewActivity(this, queryParameter, null);
            }
        }
        // Runs on every path, including when no data or no url arrived, so a bare launch closes at
        // once.
        this.finish();
    }

    /**
     * Applies the same url check as onCreate to any given Uri, returning quietly on null.
     */
    private void openWebviewFromUri(final Uri uri) {
        if (uri == null) {
            return;
        }
        final String queryParameter = uri.getQueryParameter("url");
        if (!StringUtils.isEmpty(queryParameter)) {
            ARouterManager.gotoWebviewActivity(this, queryParameter, null);
        }
    }
}
