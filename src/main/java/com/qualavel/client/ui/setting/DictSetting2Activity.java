/*
 * Dictionary settings page with two entries. The sync entry opens SyncDictActivity only after a
 * phone-code login. Without that login it opens a login screen, which it loads by class name. The
 * cell-dictionary entry opens CellDictGroupsActivity. initData calls Urls.refresh() once the page
 * is set up.
 */
package com.qualavel.client.ui.setting;

import android.content.Intent;
import android.view.View;

import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.net.Urls;
import common.support.utils.UserUtils;

public class DictSetting2Activity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_dict_setting2;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        setTitleText("词库设置");
        setTitleTextColor(0xff000000);
        findViewById(R.id.syncdict_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a phone-code login the sync page is never opened from here. The login
                // screen is opened instead, then the handler returns.
                if (!UserUtils.isPhoneCodeLogin()) {
                    try {
                        // The login activity is looked up by name at runtime. If the lookup or the
                        // launch throws, the Throwable is swallowed and the click does nothing.
                        Class clazz = Class.forName("com.account.ui.LoginV2Activity");
                        Intent intent = new Intent(DictSetting2Activity.this, clazz);
                        // Marks the login as started from the sync entry, with "sync_dict" as the
                        // value.
                        intent.putExtra("from", "sync_dict");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Throwable e) {
                    }
                    return;
                }

                jumpToSyncDictPage();
            }
        });
        findViewById(R.id.celldict_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(DictSetting2Activity.this, CellDictGroupsActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        Urls.refresh();
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    private void jumpToSyncDictPage() {
        Intent intent = new Intent(DictSetting2Activity.this, SyncDictActivity.class);
        // Tells SyncDictActivity that it was opened from the settings page.
        intent.putExtra("from", "setting");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
