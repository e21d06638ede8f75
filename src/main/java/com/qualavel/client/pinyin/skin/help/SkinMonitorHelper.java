/*
 * Measures how long a stretch of idol-related input lasts and reports that time with an idol name
 * through CountUtil. A start time in milliseconds is kept in shared preferences under one key,
 * where 0 means no timing is running. setKeySkinPhraseTime starts or restarts it, monitorTime
 * reports the elapsed time and may clear it, and the other methods choose which name to report.
 */
package com.qualavel.client.pinyin.skin.help;

import android.text.TextUtils;

import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.HashMap;

/**
 * @description: 皮肤埋点帮助类
 */
public class SkinMonitorHelper {

   /**
    * Start time in epoch milliseconds; 0 means no timing is running.
    */
   private static final String KEY_SKIN_PHRASE_TIME = "key_skin_phrase_time";

   /**
    * Acts only in the game keyboard with a running timer, and since monitorTime resets whenever
    * the game keyboard is up, the timing always ends here.
    */
   public static void checkLastIsIdo2MonitorTime() {
       if (GameKeyboardUtil.isInGameKeyboard()) {
           long timeTemp = SPUtils.getLong(BaseApp.getContext(), KEY_SKIN_PHRASE_TIME, 0L);
           if (0 != timeTemp) {
               String content = InputFunManager.ins().getLastIdolName();
               monitorTime(content);
           }
       }
   }

   /**重置皮肤词库时间**/
   public static void resetSkinPhraseTime() {
       SPUtils.putLong(BaseApp.getContext(), KEY_SKIN_PHRASE_TIME, 0L);
   }

   /**存储皮肤词库时间**/
   public static void setKeySkinPhraseTime() {
       long time = 0;
       long timeTemp = SPUtils.getLong(BaseApp.getContext(), KEY_SKIN_PHRASE_TIME, 0L);
       if (timeTemp == 0) {
           time = System.currentTimeMillis();
           SPUtils.putLong(BaseApp.getContext(), KEY_SKIN_PHRASE_TIME, time);
       } else {
           String content = InputFunManager.ins().getLastIdolName();
           String idolKeyWord = InputFunManager.ins().getIdolKeyWord();
           // A non-empty last name that differs from the current keyword ends the old timing with
           // a report; otherwise, including when both are empty, the timer restarts from now.
           if (!TextUtils.isEmpty(content) && !TextUtils.equals(content, idolKeyWord)) {
               monitorTime(content);
           } else {
               time = System.currentTimeMillis();
               SPUtils.putLong(BaseApp.getContext(), KEY_SKIN_PHRASE_TIME, time);
           }
       }
   }

   public static void normalMonitorTime() {
       // The current keyword is preferred; an empty one falls back to the last idol name, which
       // may itself be empty.
       String content = InputFunManager.ins().getIdolKeyWord();
       if (TextUtils.isEmpty(content)) {
           content = InputFunManager.ins().getLastIdolName();
       }

       monitorTime(content);
   }

   public static void monitorTime(String content) {
       long stopTime = 0;
       long timeTemp = SPUtils.getLong(BaseApp.getContext(), KEY_SKIN_PHRASE_TIME, 0L);
       if (timeTemp == 0) {
           return;
       }

       // Example: a stored 1000 and a current time of 4500 give a reported time of "3500" ms.
       stopTime = System.currentTimeMillis() - timeTemp;
       HashMap<String, String> map = new HashMap<>();
       map.put("content", content);
       map.put("time", String.valueOf(stopTime));
       CountUtil.doShow(9, 3123, map);

       // While idol mode runs outside the game keyboard the start time is kept, so a later report
       // still measures from the same start.
       if (!InputFunManager.ins().isIdolStart() || GameKeyboardUtil.isInGameKeyboard()) {
           resetSkinPhraseTime();
       }
   }
}
