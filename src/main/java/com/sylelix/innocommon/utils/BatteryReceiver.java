/*
 * Registers a single receiver for battery-change broadcasts and turns each one into a short text
 * record saved through DBApi. The static context and receiver hold the one live registration:
 * regist replaces it and unregist releases it. onReceive stops when stored battery data is already
 * large or the level is unchanged within five minutes. Otherwise it writes the percent, the
 * variance of recent levels (trimmed by NumberFormat), voltage, temperature, status and a
 * timestamp.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.sylelix.innocommon.model.DBApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  电池信息
 */
public class BatteryReceiver extends BroadcastReceiver{

    /**
     * Kept statically so that unregist can reach the same Context that registered the receiver.
     */
    private static Context context;

    private static BatteryReceiver batteryReceiver;

    private int level;

    private long time;

    private List<Double> levels=new ArrayList<Double>();

    public static void regist(Context ctx){
        try {
            // Drops any previous registration first, so repeated regist calls leave a single
            // receiver.
            unregist();

            context=ctx;

            // A new instance starts with time 0 and an empty levels list, so each regist resets
            // the five-minute throttle and the variance history.
            batteryReceiver=new BatteryReceiver();
            ctx.registerReceiver(batteryReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        }catch (Exception e){
            Tools.e(e);
        }
    }

    public static void unregist(){
        try {
            // Unregist before any regist does nothing, and nulling the receiver makes a second
            // call a no-op too; context itself is left set.
            if (context!=null&&batteryReceiver!=null){
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver=null;
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    @Override
    public void onReceive(Context context1, Intent intent) {
        try {
            //已缓存的电池数据过多时不再记录
            if (DBApi.findBattery().length()>10240){
                return;
            }
            //获得当前电量
            int level = intent.getIntExtra("level", 0);
            //5分钟内电量未变化则不记录
            if (System.currentTimeMillis() - time < 300000L && this.level == level) {
                return;
            }
            // Set only when a record is written, so the five-minute window counts from the last
            // saved record; a changed level is recorded at once.
            time = System.currentTimeMillis();
            //获得手机总电量
            int scale = intent.getIntExtra("scale", 0);
            // Record layout: {percent,variance,voltage,temperature,status,timestamp}.
            StringBuilder sb = new StringBuilder("{");
            // Example: level 45, scale 50 gives 90. Float division means scale 0 does not throw.
            sb.append((int) (((float) level / scale) * 100)).append(",");
            // Raw level values are stored, not the computed percent, so the variance is in the
            // intent's own units.
            levels.add((double) level);
            this.level = level;
            // Only the last 10 raw levels feed the variance.
            if (levels.size()>10){
                levels.remove(0);
            }
            // The variance goes through NumberFormat before it is appended, so a variance of 2.5
            // is written as "2.5", not "2.50".
            sb.append(NumberFormat("" + Tools.Variance(levels)) + ",");
            int voltage = intent.getIntExtra("voltage", 0);
            // Voltage in millivolts; for example 4123 is written "4.123".
            sb.append(voltage / 1000).append(".").append(String.format(Locale.US, "%03d", voltage % 1000)).append(",");

            int temperature = intent.getIntExtra("temperature", 0);
            // Tenths of a degree Celsius; for example 315 is written "31.5".
            sb.append(temperature / 10).append(".").append(temperature % 10).append(",");

            // Defaults to BATTERY_STATUS_UNKNOWN when the extra is absent.
            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            sb.append(status).append(",");

            sb.append(System.currentTimeMillis());// 采集时间
            sb.append("}");
            DBApi.saveBattery(sb.toString());
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * 保留两位小数，并去掉多余的0
     */
    private String NumberFormat(String value){
        // Examples: "2.5" gives "2.5", "3.0" gives "3", "0.001" gives "0". Unparsable input
        // returns "".
        Double number;
        try {
            number = Double.parseDouble(value);
        } catch (Exception e) {
            return "";
        }
        // Used only for the zero and Infinity checks below; the formatting works on the parsed
        // number.
        String plain = value.replaceAll(",", "");
        DecimalFormat format = new DecimalFormat("###,###,###,###,###,##0.00");
        String formatted = format.format(number);
        if ("0.00".equals(formatted) || "0.0".equals(formatted) || "".equals(plain)
                || "0".equals(plain) || "Infinity".equals(plain)) {
            return "0";
        }
        if (".0".equals(formatted.substring(formatted.length() - 2))) {
            return formatted.substring(0, formatted.length() - 2);
        }
        if (".00".equals(formatted.substring(formatted.length() - 3))) {
            return formatted.substring(0, formatted.length() - 3);
        }
        // Drops one trailing zero from a tenths value, so "2.50" gives "2.5"; other values keep
        // two decimals, so "2.57" stays as it is.
        switch (formatted.substring(formatted.length() - 3)) {
            case ".10":
            case ".20":
            case ".30":
            case ".40":
            case ".50":
            case ".60":
            case ".70":
            case ".80":
            case ".90":
                return formatted.substring(0, formatted.length() - 1);
            default:
                return format.format(number);
        }
    }
}
