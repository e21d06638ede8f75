/*
 * Reads the device address book for two uses. showContactDialog searches for contacts whose
 * display name contains the given text, collects each one's non-empty phone numbers, and shows
 * them in a ContactInfoDialog. autoImportContacts runs only when it is enabled in preferences and
 * the last import was at least seven days ago; it then reads up to 5000 display names on a
 * background thread and passes them to IMCoreService.a, storing the count it returns. The static
 * isInAutoImport flag stops overlapping imports, and importContacts records the import time
 * whether or not any names were found.
 */
package com.qualavel.client.pinyin.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.widiget.dialog.ContactInfoDialog;

import common.support.base.BaseApp;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {

    public static void showContactDialog(PinyinIME pinyinIME, String readablePinyinText) {
        List<ContactBean> contactBeans = queryContactInfo(pinyinIME, readablePinyinText);

        String title;
        // Exactly one match uses that contact's name; zero or several matches use the query text,
        // e.g. "zhang" matching two contacts gives the title "zhang".
        if (contactBeans != null && contactBeans.size() == 1) {
            ContactBean contactBean = contactBeans.get(0);
            title = contactBean.name;
        } else {
            title = readablePinyinText;
        }
        ContactInfoDialog infoDialog = new ContactInfoDialog(pinyinIME, pinyinIME.mSkbContainer.getRootView());
        infoDialog.setData(title, contactBeans);
        infoDialog.show();
    }

    /**
     * Returns an empty list, never null, when READ_CONTACTS is denied on API 23+ or nothing
     * matches; contacts without any non-empty phone number are dropped.
     */
    private static List<ContactBean> queryContactInfo(Context context, String query) {
        List<ContactBean> data = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return data;
            }
        }
        ContentResolver contentResolver = context.getContentResolver();
        String[] contactProjection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID
        };
        String selectionClause = ContactsContract.Contacts.DISPLAY_NAME + " like ?";
        // Substring match through LIKE with % on both sides; the query is bound as an argument, so
        // only % or _ inside it act as wildcards.
        String[] selectionArgs = new String[]{"%" + query + "%"};
        Cursor nameCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                contactProjection,
                selectionClause,
                selectionArgs,
                null);


        if (nameCursor != null) {
            while (nameCursor.moveToNext()) {
                int nameIndex = nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String contactName = nameCursor.getString(nameIndex);
                ContactBean contactBean = new ContactBean();
                contactBean.name = contactName;
                contactBean.phoneBeanList = new ArrayList<>();
                int contactId = nameCursor.getColumnIndex(ContactsContract.Contacts._ID);
                String contactIdString = nameCursor.getString(contactId);
                // One extra query per matched contact, selecting phone rows by CONTACT_ID; a
                // contact with two numbers yields two rows.
                Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactIdString,
                        null, null);
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        int indexPhoneNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String finalPhoneNumber = cursor.getString(indexPhoneNumber);

                        int phoneTypeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                        int phoneType = cursor.getInt(phoneTypeIndex);

                        int typeLabelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
                        String customLabel = cursor.getString(typeLabelIndex);
                        // getTypeLabel gives the built-in label for the phone type, or customLabel
                        // when the type is custom.
                        CharSequence phoneTypeLabel = ContactsContract.CommonDataKinds.Phone
                                .getTypeLabel(context.getResources(), phoneType, customLabel);
                        if (!TextUtils.isEmpty(finalPhoneNumber)) {
                            PhoneBean phoneBean = new PhoneBean();
                            phoneBean.label = phoneTypeLabel.toString();
                            phoneBean.phoneNumber = finalPhoneNumber;
                            contactBean.phoneBeanList.add(phoneBean);
                        }
                    }
                    cursor.close();
                }
                // Kept only if at least one number survived the empty check above.
                if (contactBean.phoneBeanList.size() > 0) {
                    data.add(contactBean);
                }
            }
            nameCursor.close();
        }
        return data;
    }


    //防止重复进行自动导入
    private static boolean isInAutoImport;

    //自动导入间隔：7天
    private static final long AUTO_IMPORT_CONTACT_INTERVAL = 1000 * 60 * 60 * 24 * 7;

    /**
     * importContacts stops as soon as its list reaches this size.
     */
    private static final int MAX_IMPORT_CONTACTS_COUNT = 5000;

    // 自动导入联系人
    public static void autoImportContacts(Context context) {
        // Guards run in this order: import already running, native library not initialised,
        // setting off, interval not elapsed, permission missing; any one returns without work.
        if (isInAutoImport) {
            return;
        }
        if (!BaseApp.isInitSoSuccess) {
            return;
        }
        boolean openAutoImport = SPUtils.getBoolean(context, "KEY_SETTING_AUTO_IMPORT_CONTACT", false);
        if (!openAutoImport) {
            return;
        }
        long lastImportTime = SPUtils.getLong(context, "KEY_IMPORT_CONTACT_LAST_TIME", 0);
        long now = System.currentTimeMillis();
        // Skips only when the last import lies in the past and less than 604,800,000 ms (seven
        // days) ago. The default of 0 lets the first import run, and a stored time in the future
        // also lets it run.
        if (now > lastImportTime && now - lastImportTime < AUTO_IMPORT_CONTACT_INTERVAL) {
            //时间未过七天
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Set before handing off to the worker, so a call arriving while the thread runs returns
        // at the first check; both onDone paths clear it.
        isInAutoImport = true;
        RxTools.newThread(new RxTools.IRxNewThread<String[]>() {
            @Override
            public String[] onExecute(Object params) {
                // Runs off the main thread; importContacts reads the names and stamps the import
                // time.
                return importContacts(context);
            }

            @Override
            public void onDone(String[] contacts) {
                // A null or empty result, or an uninitialised native library, ends without calling
                // the engine; the import time is already stored, so the next attempt still waits
                // seven days.
                if (contacts == null || contacts.length == 0 || !BaseApp.isInitSoSuccess) {
                    isInAutoImport = false;
                    return;
                }
                int importResult = IMCoreService.a(contacts);
                // Only a positive return is stored as success and count; zero or negative leaves
                // the preferences unchanged.
                if (importResult > 0) {
                    SPUtils.putBoolean(context, "KEY_SETTING_CONTACT_IMPORTED", true);
                    SPUtils.putInt(context, "KEY_SETTING_CONTACT_IMPORT_COUNT", importResult);
                }
                isInAutoImport = false;
            }
        });

    }

    /**
     * 获取通讯录联系人名称列表，最多5000个，并记录本次导入时间
     */
    public static String[] importContacts(Context context) {
        List<String> contactNames = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Queries all columns of every contact, with no filter and no sort order.
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI
                , null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int indexName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = cursor.getString(indexName);
                if (!TextUtils.isEmpty(name)) {
                    contactNames.add(name);
                }

                // Checked after each add, so at most 5000 names are returned; empty names are
                // skipped and don't count toward the cap.
                if (contactNames.size() >= MAX_IMPORT_CONTACTS_COUNT) {
                    break;
                }
            }
            cursor.close();
        }
        // Stamped even when the cursor is null or no names were found, which starts the seven-day
        // wait anyway.
        SPUtils.putLong(context, "KEY_IMPORT_CONTACT_LAST_TIME", System.currentTimeMillis());
        if (contactNames.size() > 0) {
            String[] data = new String[contactNames.size()];
            contactNames.toArray(data);
            return data;
        }
        // Returns null rather than an empty array; onDone treats both the same.
        return null;
    }
}
