package com.qualavel.client.support.sms;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import common.support.base.BaseApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码: 收件箱来了新短信时取出其中的验证码, 交给键盘作为候选.
 * 没有读短信权限时不监听.
 */
public class SMSManager {

    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])");

    private static SMSManager instance;

    private SmsListener smsListener;
    private ContentObserver smsObserver;
    private long lastSmsId = -1;

    public static synchronized SMSManager ins() {
        if (instance == null) {
            instance = new SMSManager();
        }
        return instance;
    }

    public void setSmsListener(SmsListener listener) {
        this.smsListener = listener;
        Context context = BaseApp.getContext();
        if (listener == null || smsObserver != null || context == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final ContentResolver resolver = context.getContentResolver();
        smsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                readNewestSms(resolver);
            }
        };
        resolver.registerContentObserver(SMS_URI, true, smsObserver);
    }

    private void readNewestSms(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(INBOX_URI, new String[]{"_id", "body"}, null, null, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(0);
            if (id == lastSmsId) {
                return;
            }
            lastSmsId = id;
            String code = findCode(cursor.getString(1));
            if (code != null && smsListener != null) {
                smsListener.onSMSResultListener(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 取短信正文里第一串 4 到 6 位的数字.
     */
    static String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        return matcher.find() ? matcher.group() : null;
    }

    public interface SmsListener {
        void onSMSResultListener(String smsMsg);
    }
}
