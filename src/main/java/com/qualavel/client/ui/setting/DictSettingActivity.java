/*
 * Shows and changes the contact-dictionary settings: two preference-bound switches, an import
 * button, a clear button and a subtitle that reports the import state. The import state lives in
 * two preferences, KEY_SETTING_CONTACT_IMPORTED and KEY_SETTING_CONTACT_IMPORT_COUNT.
 * importContact and clearContact write them, and refreshContactImportStatus reads them back into
 * the subtitle. Both the auto-import switch and the import button may need READ_CONTACTS. They
 * first show a tip, then request the permission under their own request code, and
 * onRequestPermissionsResult handles each code separately. isImportContact is shared between the
 * click handler and the permission result so that taps are ignored while a request is pending.
 */
package com.qualavel.client.ui.setting;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.contact.ContactManager;
import com.qualavel.client.ui.widget.SettingSwitchView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.AppToggleButton;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictSettingActivity extends BaseActivity {

    /**
     * Intent extra read in initData; the same string is also the parameter name in the show event.
     */
    public static final String KEY_FROM = "from";
    public static final int FROM_KEYBOARD_GUIDE = 0;
    public static final int FROM_APP_GUIDE = 1;
    public static final int FROM_SETTING = 2;
    /**
     * The two request codes let onRequestPermissionsResult tell the import button's request (1000)
     * from the auto-import switch's request (1001).
     */
    private static final int REQUEST_CODE_CONTACTS_IMPORT = 1000;
    private static final int REQUEST_CODE_CONTACTS_AUTO = 1001;
    private TextView importContactSubtitle;
    private SettingSwitchView autoImportContactView;
    private SettingSwitchView contactAssociateView;
    private int from;
    /**
     * True while an import runs or its permission request is pending; onClickImportContact ignores
     * taps while it is set.
     */
    private boolean isImportContact;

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
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_dict_setting;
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
        importContactSubtitle = findViewById(R.id.import_contact_subtitle);
        autoImportContactView = findViewById(R.id.auto_import_contact);
        contactAssociateView = findViewById(R.id.contact_associate);
        // Each switch gets its preference key and default: auto-import defaults to off, contact
        // association to on.
        autoImportContactView.setSaveKey("KEY_SETTING_AUTO_IMPORT_CONTACT", false);
        autoImportContactView.setNeedEventTrack(true, 7, 2748);
        contactAssociateView.setSaveKey("KEY_SETTING_CONTACT_ASSOCIATE", true);
        contactAssociateView.setNeedEventTrack(true, 7, 2749);
        autoImportContactView.setOnCheckedChangeListener(new AppToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AppToggleButton view, boolean isChecked) {
                // Switching off needs no permission, so only switching on goes on to the check.
                if (!isChecked) {
                    return;
                }
                // Below Android M permissions are granted at install, so the tip only appears from
                // M upward. When the permission is already granted, nothing more happens here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(DictSettingActivity.this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // In the tip, the first listener stores auto-import as off again. The second
                    // asks the system for READ_CONTACTS, and the answer comes back under
                    // REQUEST_CODE_CONTACTS_AUTO.
                    PermissionTipHelper.showReadContactsTip(DictSettingActivity.this, autoImportContactView,
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            disableAutoImportContact();
                        }
                    }, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            List<String> needPermissions = new ArrayList<>();
                            needPermissions.add(Manifest.permission.READ_CONTACTS);
                            String[] permissions = new String[needPermissions.size()];
                            needPermissions.toArray(permissions);
                            requestPermissions(permissions, REQUEST_CODE_CONTACTS_AUTO);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        refreshContactImportStatus();
        // Without the extra, the entry counts as FROM_SETTING; here the value is only sent as the
        // "from" parameter of the show event.
        from = getIntent().getIntExtra(KEY_FROM, FROM_SETTING);
        Map<String, String> param = new HashMap<>();
        param.put(KEY_FROM, String.valueOf(from));
        CountUtil.doShow(7, 2746, param);
    }

    private void disableAutoImportContact() {
        // Writes false under the switch's own key, then gives the same key and default to the view
        // again.
        SPUtils.putBoolean(this, "KEY_SETTING_AUTO_IMPORT_CONTACT", false);
        autoImportContactView.setSaveKey("KEY_SETTING_AUTO_IMPORT_CONTACT", false);
    }

    private void refreshContactImportStatus() {
        // The count is shown only when the flag is true. For example, flag true with count 42
        // gives the success text with 42; flag false shows the not-imported text and icon,
        // whatever the count.
        boolean contactImport = SPUtils.getBoolean(this, "KEY_SETTING_CONTACT_IMPORTED", false);
        if (contactImport) {
            int importContactCount = SPUtils.getInt(this, "KEY_SETTING_CONTACT_IMPORT_COUNT", 0);
            importContactSubtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contact_imported, 0, 0, 0);
            importContactSubtitle.setText(String.format("已成功导入%d个联系人", importContactCount));
        } else {
            importContactSubtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contact_not_import, 0, 0, 0);
            importContactSubtitle.setText("还未导入通讯录");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled auto-import request switches auto-import off again.
        if (requestCode == REQUEST_CODE_CONTACTS_AUTO) {
            if (grantResults == null || grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                disableAutoImportContact();
            }
        }
        // For the import request code, the busy flag is cleared for every result,
        // including an empty grantResults from a cancelled request, so the user can tap import
        // again.
        if (requestCode == REQUEST_CODE_CONTACTS_IMPORT) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    importContact();
                } else {
                    // shouldShowRequestPermissionRationale returns false after a denial the system
                    // will not ask about again, so only then is the user sent to settings. A
                    // denial that can still be asked about again stays silent.
                    boolean hasRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (!hasRequestPermission) {
                        ToastUtils.showToast(this, "请先在设置中打开联系人权限");
                    }
                }
            }
            isImportContact = false;
        }
    }

    /**
     * 点击导入联系人
     */
    public void onClickImportContact(View view) {
        // A repeated tap while a request is pending returns here, before the click event is
        // counted.
        if (isImportContact) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The cancel listener is empty, so isImportContact stays false and the button can
                // be tapped again.
                PermissionTipHelper.showReadContactsTip(this, view,
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                            }
                        }, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Set before the request so further taps are ignored until the
                                // result handler clears the flag.
                                isImportContact = true;
                                List<String> needPermissions = new ArrayList<>();
                                needPermissions.add(Manifest.permission.READ_CONTACTS);
                                String[] permissions = new String[needPermissions.size()];
                                needPermissions.toArray(permissions);
                                requestPermissions(permissions, REQUEST_CODE_CONTACTS_IMPORT);
                            }
                        });
            } else {
                // importContact runs to completion on this thread, so the flag only spans that
                // call.
                isImportContact = true;
                importContact();
                isImportContact = false;
            }
        } else {
            isImportContact = true;
            importContact();
            isImportContact = false;
        }

        // Counted for every tap that gets past the guard, whether the import ran, a tip was shown
        // or a request was sent.
        CountUtil.doClick(7, 2747);
    }

    /**
     * 点击清空联系人词库
     */
    public void onClickClearContact(View view) {
        // With the flag false or the count 0 there is nothing to clear, so a toast is shown and no
        // dialog opens.
        boolean contactImport = SPUtils.getBoolean(this, "KEY_SETTING_CONTACT_IMPORTED", false);
        int importContactCount = SPUtils.getInt(this, "KEY_SETTING_CONTACT_IMPORT_COUNT", 0);
        if (!contactImport || importContactCount == 0) {
            ToastUtils.showToast(this, "通讯录词库为空");
        } else {
            // The left button only closes the dialog; the right one clears first and then closes
            // it.
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog("提示",
                    "是否确认清空通讯录词库", this, "取消", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                }
                            },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearContact();
                            PublicDialogUtils.getInstance().dismissDialog();
                        }
                    });
        }
        // Counted in both branches, including when the dictionary is empty.
        CountUtil.doClick(7, 2750);
    }

    private void clearContact() {
        // When BaseApp.isInitSoSuccess is false, the same retry toast is shown as for a false
        // result from IMCoreService.B(), and the stored state is left as it was.
        if (BaseApp.isInitSoSuccess) {
            boolean success = IMCoreService.B();
            if (success) {
                // Both preferences are reset only after success, then the subtitle is redrawn from
                // them to show the not-imported state.
                SPUtils.putBoolean(this, "KEY_SETTING_CONTACT_IMPORTED", false);
                SPUtils.putInt(this, "KEY_SETTING_CONTACT_IMPORT_COUNT", 0);
                refreshContactImportStatus();
                ToastUtils.showToast(this, "通讯录词库已清空");
            } else {
                ToastUtils.showToast(this, "清空不成功，请重试");
            }
        } else {
            ToastUtils.showToast(this, "清空不成功，请重试");
        }
    }

    /**
     * 导入联系人
     */
    private void importContact() {
        // When BaseApp.isInitSoSuccess is false, the method does nothing at all: no toast, and no
        // change to the subtitle or the preferences.
        if (BaseApp.isInitSoSuccess) {
            String[] contacts = ContactManager.importContacts(this);
            // A null or empty contact list skips IMCoreService.a and only shows the retry toast.
            if (contacts != null && contacts.length > 0) {
                int importCount = IMCoreService.a(contacts);
                // The returned count replaces any earlier stored count rather than adding to it; a
                // result of 0 or less stores nothing.
                if (importCount > 0) {
                    SPUtils.putBoolean(this, "KEY_SETTING_CONTACT_IMPORTED", true);
                    SPUtils.putInt(this, "KEY_SETTING_CONTACT_IMPORT_COUNT", importCount);
                    refreshContactImportStatus();
                    ToastUtils.showToast(this, String.format("已成功导入%d个联系人", importCount));
                } else {
                    ToastUtils.showToast(this, "未导入联系人，请重试");
                }
            } else {
                ToastUtils.showToast(this, "未导入联系人，请重试");
            }
        }
    }

}
