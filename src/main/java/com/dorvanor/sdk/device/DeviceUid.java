/*
 * Resolves a per-app identifier by reconciling two copies: one kept through UidStore and one in a
 * text file under the external storage root, in a directory named after the package. A non-empty
 * in-app copy wins and is written back to the file when the file is empty or differs. Otherwise
 * the file copy is adopted, and only when both are empty is a value taken from the IMEI or
 * generated. External storage failures are swallowed, so they just look like an empty file value.
 */
package com.dorvanor.sdk.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dorvanor.sdk.log.Logger2;
import com.dorvanor.sdk.store.UidStore;
import com.dorvanor.sdk.util.UuidGenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

/**
 * getUid is static synchronized, so concurrent calls through it resolve and persist one at a time;
 * the other public methods take no lock.
 */
public class DeviceUid {
    // UUID生成 前缀
    public static final String UID_PREFIX = "Nvwa_";

    // IMEI为空时uid赋值
    public static final String IMEI_NULL_VALUE = "IMEI_NULL";

    // 配置文件名
    public static final String CONF_FILE_NAME = "dnvwaconf.id";

    /**
     * 获取 APP 唯一标识 UID
     * 1. 如果有生成的id，获取uid；
     * 2. 内存卡uid为空或与app不一致，设置内存卡uid；
     * 3. 没有生成过id的，获取设备deviceId；
     * 4. 没有设备号的，直接生成随机uid；
     */
    public static synchronized String getUid(Context context) {
        // 获取本地值
        String uidApp = getAppUid(context);

        // 获取内存卡uid
        String uidSdCard = getSdCardUid(context);

        // 获取当前uid
        String uidCurrent = "";

        if (TextUtils.isEmpty(uidApp)) { // 应用没有生成
            if (TextUtils.isEmpty(uidSdCard)) {// 内存卡 uid
                uidCurrent = DeviceInfo2.getImei(context);// 取设备标识
                if (TextUtils.isEmpty(uidCurrent)) { //获取设备号为空
                    // An empty IMEI leads to a random value only when neither Android ID nor OAID
                    // is non-empty; if either exists, the IMEI_NULL marker is stored instead.
                    if (!isDeviceIdAvailable(context)) {
                        //直接随机生成
                        uidCurrent = generateUid();
                        Logger2.log("getUid---getUidCreate---" + uidCurrent);
                    } else {
                        // 无设备号
                        uidCurrent = IMEI_NULL_VALUE;
                        Logger2.log("getUid---getAndroidId or getOAID---" + uidCurrent);
                    }
                } else {
                    //如果有取到设备号
                    Logger2.log("getUid---getPhoneIMEI---" + uidCurrent);
                }

                //保存在应用内部
                UidStore.putUid(context, uidCurrent);
                //保存uid在内存卡
                saveUid(context, uidCurrent);
            } else {
                // The file already holds this value, so only the in-app store is filled and the
                // file is not rewritten.
                uidCurrent = uidSdCard;
                Logger2.log("getUid---getUidSdCard---" + uidCurrent);
                //应用内没有时以sdcard为准
                UidStore.putUid(context, uidSdCard);
            }
        } else {
            uidCurrent = uidApp;
            Logger2.log("getUid---getUidApp---" + uidCurrent);
            //sdcard为空或与应用内不一致时，以应用内uid覆盖sdcard
            if (TextUtils.isEmpty(uidSdCard) || !uidSdCard.equals(uidApp)) {
                // 保存uid到内存卡
                saveUid(context, uidApp);
            }
        }

        // A stored marker is revisited on every call: once Android ID and OAID are both empty, it
        // is replaced by the IMEI or a new random value and written to both stores, so later calls
        // return that value instead of the marker.
        if (IMEI_NULL_VALUE.equals(uidCurrent) && !isDeviceIdAvailable(context)) {
            // 如果存储的为IMEI_NULL，重新从设备信息获取
            String imei = DeviceInfo2.getImei(context);
            if (TextUtils.isEmpty(imei)) {
                // deviceId确实还是空，直接创建
                imei = generateUid();
                Logger2.log("getUid---IMEI_NULL---getUidCreate---" + imei);
            } else {
                Logger2.log("getUid---IMEI_NULL---getPhoneIMEI---" + imei);
            }

            uidCurrent = imei;
            //保存在应用内部
            UidStore.putUid(context, uidCurrent);
            //保存uid在内存卡
            saveUid(context, uidCurrent);
        }

        // 返回UID
        return uidCurrent;
    }

    /**
     * 获取应用中的uid
     */
    public static String getAppUid(Context context) {
        return UidStore.getUid(context);
    }

    /**
     * 获取SD卡的uid
     * sd路径：SD卡根目录/包名/
     */
    public static String readUidFromSdCard(Context context) {
        /**
         * 检索 SD 卡包名目录下的配置文件。
         */
        String sdStr = "";
        FileReader fileReader;
        try {
            String packageName = context.getPackageName();
            // SD 卡文件
            String status = Environment.getExternalStorageState();
            // Any state other than MEDIA_MOUNTED, including read-only, leaves sdStr empty.
            if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断 SDCard 存在
                File sdCardFile = Environment.getExternalStorageDirectory();
                // 获取 SD 卡的配置目录。
                File androidFile = new File(sdCardFile.getAbsolutePath()
                        + File.separator + packageName);
                // 获取SD卡上的uid配置文件
                File sdFile = new File(sdCardFile.getAbsolutePath()
                        + File.separator + packageName + File.separator
                        + CONF_FILE_NAME);

                // 判断目录
                if (!androidFile.exists()) {
                    // 文件路径不存在
                    return "";
                }

                // 判断文件
                if (!sdFile.exists()) {
                    return "";
                }

                //使用 FileReader
                fileReader = new FileReader(sdFile);
                BufferedReader br = new BufferedReader(fileReader);
                String readline = "";
                StringBuffer sb = new StringBuffer();
                // Lines are joined with no separator, so a value written as a single line without
                // a newline comes back unchanged.
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                br.close();
                sdStr = new String(sb);
            }
        } catch (Exception e) {
        }
        // Returns an empty string, never null, when storage is not mounted, the directory or file
        // is missing, or any read step throws.
        return sdStr;
    }

    /**
     * 获取SD卡里uid
     */
    public static String getSdCardUid(Context context) {
        return readUidFromSdCard(context);
    }

    /**
     * 判断是否可获取 AndroidId 或 OAID
     */
    public static boolean isDeviceIdAvailable(Context context) {
        String deviceId = DeviceInfo2.getAndroidId(context);
        String deviceId2 = DeviceInfo2.getOaid();
        // Either identifier being non-empty is enough.
        return !TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(deviceId2);
    }

    /**
     * 用UUID生成uid
     */
    public static String generateUid() {
        // 去掉横线，最长保留27位
        String cmid = UuidGenerator.randomUuid();
        // If randomUuid returns a standard 36-character UUID, removing its four hyphens leaves 32
        // characters, cut to 27, so the result is 32 characters with the prefix; shorter strings
        // are kept whole, and a null result gives "Nvwa_null" through string concatenation.
        if (!TextUtils.isEmpty(cmid)) {
            cmid = cmid.replaceAll("-", "");
            if (!TextUtils.isEmpty(cmid) && cmid.length() >= 27) {
                cmid = cmid.substring(0, 27);
            }
        }
        return UID_PREFIX + cmid;
    }

    /**
     * 把uid保存到内存卡
     */
    public static void saveUid(Context context, String uid) {
        // An empty uid never reaches the file, so an existing file keeps its content.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        /**
         * 保存文件到 SD 卡与包名相同的目录下。
         */
        try {
            String packageName = context.getPackageName();
            // SD 卡文件
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断 SDCard 存在
                File sdCardFile = Environment.getExternalStorageDirectory();
                // 获取 SD 卡的配置目录。
                File androidFile = new File(sdCardFile.getAbsolutePath()
                        + File.separator + packageName);
                // 获取SD卡上的uid配置文件
                File sdFile = new File(sdCardFile.getAbsolutePath()
                        + File.separator + packageName + File.separator
                        + CONF_FILE_NAME);

                // 判断目录
                if (!androidFile.exists()) {
                    // mkdir creates only the last path level and its result is ignored; if it
                    // fails, createNewFile throws and the save is silently dropped.
                    androidFile.mkdir();
                }

                // 判断文件，删除重新保存
                if (sdFile.exists()) {
                    // Deleting first means the append-mode stream below starts on an empty file,
                    // so the file ends up holding just uid with no trailing newline, matching what
                    // readUidFromSdCard expects.
                    sdFile.delete();
                }

                // 创建文件
                sdFile.createNewFile();

                // OutputStreamWriter without a charset uses the platform default encoding, the
                // same one FileReader uses when reading it back.
                BufferedWriter bw = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(sdFile, true)));
                bw.write(uid);
                bw.close();
            }
        } catch (Exception e) {
        }

    }

}
