/*
 * Builds the search-suggestion list for a caller: up to three randomly chosen hot words, followed
 * by the stored search history, delivered as one list through the GetSearchWords callback.
 * getSearchWords picks the source. Hot words saved earlier the same day are reused through
 * progressWords; otherwise getHotWordsFromServer fetches them, saves any non-empty result with a
 * timestamp, and builds the list in progressResult. History and hot words are stored as JSON
 * string lists through SPUtils and read back by getDataList. A callback must be set before
 * getSearchWords, and the singleton keeps both the callback and the result list between calls.
 */
package com.qualavel.client.pinyin.search;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;

import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchHelper {
    /**
     * Upper bound on hot words drawn per delivery; a shorter source list yields all of its words.
     */
    public static final int HOT_WORD_COUNT = 3;
    /**
     * Maximum number of entries kept in the saved history.
     */
    public static final int HISTORY_WORD_COUNT = 4;
    public static final String SEARCH_HISTOTY_WORDS = "SEARCH_HISTOTY_WORDS";
    public static final String SEARCH_HOT_WORD_TEMP_DATA = "SEARCH_HOT_WORD_TEMP_DATA";
    /**
     * Key under which saveHotWord stores the save time in milliseconds.
     */
    public static final String SEARCH_LAST_DATA = "SEARCH_HOT_WORD_LAST_DATA";

    /**
     * Holds tagged hot words first and history after them, in the order the callback receives
     * them.
     */
    private ArrayList<SearchWordsModel> words = new ArrayList<>();

    /**
     * Holder idiom: the instance is created when getInstance first touches Hodler.
     */
    public static class Hodler {
        public static SearchHelper instantce = new SearchHelper();
    }

    public static SearchHelper getInstance() {
        return Hodler.instantce;
    }

    /**
     * This field is public, so it can also be replaced directly; a null value makes getSearchWords
     * and progressResult return without delivering anything.
     */
    public SearchHelper.GetSearchWords callBack;

    public void setCallBack(SearchHelper.GetSearchWords callBack) {
        this.callBack = callBack;
    }

    /**
     * Does nothing until a callback is set. Cached hot words are reused on the day they were
     * saved; otherwise they are fetched again.
     */
    public void getSearchWords(Context context) {
        if (callBack == null) {
            return;
        }
        if (isUpdatedToday(context)) {
            progressWords(context);
        } else {
            getHotWordsFromServer(context);
        }
    }

    /**
     * 保存搜索历史记录
     */
    public void saveSearchHistory(Context context, String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // getDataList can yield null when nothing is stored, hence the fallback to an empty list.
        List<String> history = getHistoryWords(context);
        if (history == null) {
            history = new ArrayList<>();
        }
        //判断搜索历史记录是否存满
        if (history.size() >= HISTORY_WORD_COUNT) {
            history.remove(0);
        }
        //判断搜索历史中是否存在这个搜索词，防止重复添加的情况
        boolean isExist = false;
        for (int i = 0; i < history.size(); i++) {
            if (data.equals(history.get(i))) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            return;
        }
        // Example: stored [a, b, c, d] and data e give [b, c, d, e], which replaces the stored
        // list.
        ArrayList arrayList = new ArrayList<String>(history);
        arrayList.add(data);
        saveHistoryWords(arrayList, context);
    }

    /**
     * 判断今日是否已经更新过热词数据
     */
    public boolean isUpdatedToday(Context context) {
        // 0 is the default when no hot words were ever saved.
        if (getLastUpdateDate(context) == 0) {
            return false;
        }
        return TimeUtils.isToDay(getLastUpdateDate(context));
    }

    /**
     * 获取热词数据最后保存时间
     */
    public Long getLastUpdateDate(Context context) {
        // The stored value is cast straight to Long, so it relies on saveHotWord having written a
        // long under this key.
        return (Long) SPUtils.get(context.getApplicationContext(), SEARCH_LAST_DATA, 0L);
    }

    /**
     * 获取暂存的热词数据
     */
    public List<String> getTempHotWord(Context context) {
        return getDataList(context, SEARCH_HOT_WORD_TEMP_DATA);
    }

    /**
     * 从数据源中随机生成随机不重复的count个词
     *
     * @param list  数据源
     * @param count 获取的个数
     */
    public ArrayList<String> randomGetWordsFormList(List<String> list, int count) {
        if (list == null || list.size() == 0) {
            return null;
        }
        //随机生成的
        int max = count;
        // Example: with ten words and count 3, three distinct indices are drawn from 0 to 9; with
        // two words, both are returned in random order.
        if (list.size() < count) {
            max = list.size();
        }
        int valueCount = max;

        // The index range covers the whole list, not just the first valueCount entries.
        if (list.size() > max) {
            max = list.size();
        }
        // One flag per list index marks positions already taken, so the retry loop below never
        // picks the same position twice. It ends because valueCount never exceeds the list size.
        boolean[] bool = new boolean[max];
        int randInt;
        int i = 0;
        ArrayList<String> randList = new ArrayList<>();
        Random rand = new Random();

        while (i < valueCount) {
            // 如果产生的数相同继续循环
            do {
                randInt = rand.nextInt(max);
            } while (bool[randInt]);
            bool[randInt] = true;
            randList.add(list.get(randInt));
            i++;
        }
        // A count of zero returns an empty list, while a null or empty source returns null, which
        // callers check.
        return randList;
    }


    /**
     * 暂存热词
     */

    public void saveHotWord(List<String> strings, Context context) {
        // Stored as JSON so that getDataList can parse it back into a list of strings.
        SPUtils.put(context, SEARCH_HOT_WORD_TEMP_DATA, new Gson().toJson(strings));
        // The timestamp saved here drives isUpdatedToday.
        SPUtils.put(context, SEARCH_LAST_DATA, System.currentTimeMillis());
    }

    /**
     * 保存搜索历史记录
     */
    public void saveHistoryWords(List<String> strings, Context context) {
        SPUtils.put(context, SEARCH_HISTOTY_WORDS, new Gson().toJson(strings));
    }

    /**
     * 获取搜索历史记录
     */
    public List<String> getHistoryWords(Context context) {
        return getDataList(context, SEARCH_HISTOTY_WORDS);
    }

    /**
     * 按照某个键从SP中读取字符串，接着将字符串转换为列表
     */
    public List<String> getDataList(Context context, String key) {
        List<String> datalist = new ArrayList<>();
        String strJson = SPUtils.getString(context.getApplicationContext(), key, "");
        // Callers still null-check the result, because the parsed value may be null.
        if (strJson == null) {
            return datalist;
        }
        // The TypeToken keeps the element type, so the JSON array comes back as a list of strings;
        // Gson turns the empty default string into null.
        datalist = new Gson().fromJson(strJson, new TypeToken<List<String>>() {
        }.getType());
        return datalist;
    }

    /**
     * 获取热词数据
     */
    public void getHotWordsFromServer(Context context) {
        CQRequestTool.getHotWord(context, new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public void onSuccess(SearchModel or) {   //每一天更新一次搜索词的数据
                // Only a non-empty result replaces the cached hot words and timestamp, so a failed
                // or empty response leads to another request on the next getSearchWords call.
                if (or != null && or.data != null && or.data.size() != 0) {
                    saveHotWord(or.data, context);
                }
                // progressResult runs even for an empty response, so the caller still receives the
                // history.
                progressResult(context, or, true);
            }

            @Override
            public void onFail(int code, String message, SearchModel or) {
                // If the failure response carries no words, progressResult delivers only the
                // history.
                progressResult(context, or, true);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * 获取联想关键字
     *
     * @param context 上下文
     * @param txt     需要联想的文字
     */
    public void getAssociateWordsFromServer(Context context, String txt) {
        // Unlike the hot-word request, these results are not cached, so every call reaches the
        // server.
        CQRequestTool.getAssociateWord(context, txt, new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public void onSuccess(SearchModel or) {
                // false: associate results are shown without search history.
                progressResult(context, or, false);
            }

            @Override
            public void onFail(int code, String msg, SearchModel or) {
                progressResult(context, or, false);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * words is cleared and reused, so the callback receives the same list instance every time.
     * Server words are tagged "0" and history words "1".
     */
    private void progressResult(Context context, SearchModel or, boolean isAddHistory) {
        if (callBack == null) {
            return;
        }
        words.clear();
        //生成三个最热搜
        if (or != null && or.data != null && or.data.size() != 0) {   //服务端有返回
            // Because the choice is random, repeated deliveries from the same response can differ
            // in selection and order.
            ArrayList<String> randomWords = randomGetWordsFormList(or.data, HOT_WORD_COUNT);
            words.addAll(transform(randomWords, "0"));
        }
        //获取历史记录的四个数据
        if (isAddHistory) {
            // getHistoryWords parses the stored JSON again on each of its three calls here.
            if ((getHistoryWords(context)) != null && getHistoryWords(context).size() > 0) {
                words.addAll(transform(getHistoryWords(context), "1"));
            }
        }
        callBack.getHotWords(words);
    }

    /**
     * 从暂存热词中随机无重复地取词，并加上搜索历史
     */
    private void progressWords(Context context) {
        // Called only after getSearchWords has checked callBack, so it does not check it again.
        words.clear();
        //最热搜
        ArrayList<String> tempWords = randomGetWordsFormList(getTempHotWord(context), HOT_WORD_COUNT);
        List<String> historyWords = getHistoryWords(context);
        //热搜
        if (tempWords != null && tempWords.size() > 0) {
            words.addAll(transform(tempWords, "0"));
        }

        //搜索历史
        if (historyWords != null && historyWords.size() > 0) {
            words.addAll(transform(historyWords, "1"));
        }

        callBack.getHotWords(words);
    }

    /**
     * 将一级列表转换为Model
     */
    private List<SearchWordsModel> transform(List<String> words, String type) {
        List<SearchWordsModel> modelList = new ArrayList<>();
        for (String s : words) {
            SearchWordsModel model = new SearchWordsModel(s, type);
            modelList.add(model);
        }
        return modelList;
    }

    /**
     * Implemented by the caller; the list passed to getHotWords is emptied and refilled on the
     * next delivery, so a caller that keeps it sees its contents replaced.
     */
    public interface GetSearchWords {
        void getHotWords(ArrayList<SearchWordsModel> hotWords);
    }
}
