/*
 * Static helpers for two network calls. setOnlineData fetches a schedule prompt for the current
 * idol ID. It stores the returned type in InputFunManager and caches the whole bean as JSON in
 * shared preferences. requestCorpus sends a keyword to the predict-prompt endpoint, gated by a
 * per-day counter. The first call on a new calendar day resets the counter and the stored word
 * list. saveCount raises the counter only when it stores a word that is not yet in the
 * comma-joined list under KEY_CORPUS_WORD.
 */
package com.qualavel.client.popwindow.tour.helper;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.ui.bean.PredictPromptBean;
import com.qualavel.client.ui.bean.PredictPromptResponse;
import com.qualavel.client.ui.bean.SchedulePromptBean;
import com.qualavel.client.ui.bean.SchedulePromptResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RobotMessageHelper {

    public static void setOnlineData() {
        long idolId = InputFunManager.ins().getIdolId();
        // An idol ID of 0 skips the request entirely.
        if (0 == idolId) {
            return;
        }
        CQRequestTool.schedulePrompt(BaseApp.getContext(), SchedulePromptResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("idolId", idolId);
                httpParams.put("mark", "3");
                return httpParams;
            }

            @Override
            public void onSuccess(Object bean) {
                if (bean instanceof SchedulePromptResponse) {
                    SchedulePromptBean data = ((SchedulePromptResponse) bean).data;
                    if (data != null) {
                        InputFunManager.ins().setIdoType(data.type);
                        Gson g = new Gson();
                        String content = g.toJson(data, SchedulePromptBean.class);
                        // Each successful non-null response overwrites the cached JSON.
                        SPUtils.putString(BaseApp.getContext(), "key_robot_message_data", content);
                    }
                }
            }

            @Override
            public void onFail(int action, String desc, Object bean) {

            }
        });
    }

    public static final String KEY_CORPUS_WORD = "key_corpus_word";
    public static final String KEY_CORPUS_COUNT = "key_corpus_count";

    public static void saveCount(String word) {
        int count = SPUtils.getInt(BaseApp.getContext(), KEY_CORPUS_COUNT, 0);
        // The list holds at most five words and saveWord then returns false, so through this
        // method the counter stops at 5.
        if (count > 5) {
            return;
        }
        // Words already stored are neither saved again nor counted.
        if (findWord(word)) {
            return;
        }

        boolean rs = saveWord(word);
        if (rs) {
            SPUtils.putInt(BaseApp.getContext(), KEY_CORPUS_COUNT, ++count);
        }
    }

    public static boolean findWord(String word) {
        String localWord = SPUtils.getString(BaseApp.getContext(), KEY_CORPUS_WORD, "");
        if (TextUtils.isEmpty(localWord)) {
            return false;
        }
        boolean hasWord = false;
        // Matching is exact per comma-separated entry, so a word that itself contains a comma
        // never matches.
        String[] splitWord = localWord.split(",");
        for (String s : splitWord) {
            if (TextUtils.equals(s, word)) {
                hasWord = true;
                break;
            }
        }
        return hasWord;
    }

    public static boolean saveWord(String word) {
        String localWord = SPUtils.getString(BaseApp.getContext(), KEY_CORPUS_WORD, "");
        if (TextUtils.isEmpty(localWord)) {
            // The first word is stored with no separator.
            SPUtils.putString(BaseApp.getContext(), KEY_CORPUS_WORD, word);
            return true;
        } else {
            String[] split = localWord.split(",");
            // For example, a stored "a,b,c,d,e" splits into 5 entries, so a sixth word is refused
            // and false is returned.
            if (split != null && split.length >= 5) {
                return false;
            }
            List<String> strings = new ArrayList<>(Arrays.asList(split));
            strings.add(word);
            StringBuilder sb = new StringBuilder();
            for (String s : strings) {
                sb.append(s);
                sb.append(",");
            }
            String content = sb.toString();

            // Drops the trailing comma the loop adds, so [a,b] plus c becomes "a,b,c".
            SPUtils.putString(BaseApp.getContext(), KEY_CORPUS_WORD, content.substring(0, content.length() - 1));
            return true;
        }

    }

    public static final String KEY_CORPUS_CURRENT_DAY = "key_corpus__current_day";

    public interface CorpusListener {

        void success(PredictPromptBean data);

        void fail();
    }

    /**
     * The day rollover is checked first, so on a new day the count test below sees a counter
     * already reset to 0.
     */
    public static void requestCorpus(Context context, final String text, CorpusListener listener) {
        boolean nextDay = isNextDay();
        if (nextDay) {
            saveCurrentDay();
            SPUtils.putInt(BaseApp.getContext(), KEY_CORPUS_COUNT, 0);
            SPUtils.putString(BaseApp.getContext(), KEY_CORPUS_WORD, "");
        }
        int count = SPUtils.getInt(BaseApp.getContext(), KEY_CORPUS_COUNT, 0);
        // A count above 5 reports through the same fail callback as a network failure, so the
        // listener cannot tell the two apart.
        if (count > 5) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        // The request itself leaves the counter and word list unchanged. Only saveCount updates
        // them.
        CQRequestTool.predictPrompt(context, PredictPromptResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("keyword", text);
                return httpParams;
            }

            @Override
            public void onSuccess(Object bean) {
                if (bean instanceof PredictPromptResponse) {
                    if (listener != null) {
                        listener.success(((PredictPromptResponse) bean).data);
                    }
                }
            }

            @Override
            public void onFail(int action, String desc, Object bean) {
                if (listener != null) {
                    listener.fail();
                }
            }
        });
    }


    // The saved day is stored as "year,month,monthDay"
    private static boolean isNextDay() {
        // An empty stored day means first use: today is saved and no reset is reported.
        String time = SPUtils.getString(BaseApp.getContext(), KEY_CORPUS_CURRENT_DAY, "");
        if (TextUtils.isEmpty(time)) {
            saveCurrentDay();
            return false;
        }
        String[] split = time.split(",");
        // A stored value that does not split into three parts returns false without saving today.
        if (split != null && split.length == 3) {
            int year = StringUtils.parseInt(split[0]);
            int month = StringUtils.parseInt(split[1]);
            int day = StringUtils.parseInt(split[2]);
            Time t = new Time();
            t.setToNow();
            int yearC = t.year;
            int monthC = t.month;
            int monthDayC = t.monthDay;
            // Each field is tested only with '<', and month and day are reached even when the
            // earlier field is equal or greater. Saved (Y,5,20) against today (Y,6,1) gives true
            // on the month test. Saved (Y,5,20) against today (Y,5,20) gives false.
            if (year < yearC) {
                return true;
            } else if (month < monthC) {
                return true;
            } else if (day < monthDayC) {
                return true;
            }
        }
        return false;
    }

    private static void saveCurrentDay() {
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int monthDay = t.monthDay;
        // Time.month is 0-based, so January is stored as 0. isNextDay compares it against the same
        // 0-based field.
        SPUtils.putString(BaseApp.getContext(), KEY_CORPUS_CURRENT_DAY, year + "," + month + "," + monthDay);
    }

}
