/*
 * Masks text that matches configurable regular expressions in event content and reports which
 * rules fired. A lazily created singleton starts a timer when it is constructed; the timer fetches
 * the rule list from a server at once and then on every refresh interval. A good reply replaces
 * the in-memory rules and is saved to shared preferences. Until then, the first filterString call
 * loads rules from that saved copy, or from a built-in default list when nothing is saved.
 * filterString applies the rules in list order, each to the output of the one before, and rewrites
 * every match through the rule's from/to replacement pairs.
 */
package com.sylelix.innocommon.filter;

import android.text.TextUtils;
import android.util.Pair;

import com.sylelix.innocommon.bean.FilterConfigBean;
import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.http.HttpService;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.Tools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterManager {

    /**
     * volatile, so the double-checked locking in init hands a fully built instance to other
     * threads.
     */
    private volatile static FilterManager INSTANCE;
    /**
     * Null until first loaded. A network reply replaces it with a new list; the list is never
     * edited in place.
     */
    private ArrayList<FilterConfigBean> filterConfigBeans;
    private Timer timer;
    private HttpService httpService;
    /**
     * Shared-preferences key under which the raw rule JSON is stored and read back.
     */
    private final static String FILTER_CONFIG = "FILTER_CONFIG";
    /**
     * Built-in fallback rules in the same JSON shape the server returns: an array of objects, each
     * with type, filter and a replace list of from/to pairs. Every rule turns digits into "#", and
     * four of the six also turn letters into "*". This list is used only when no saved copy
     * exists.
     */
    private String reget_str = "[\n" +
            "    {\n" +
            "        \"type\":\"1\",\n" +
            "        \"filter\":\"[1-9]\\\\d{5}(18|19|([23]\\\\d))\\\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\\\d{3}[0-9Xx]\",\n" +
            "        \"replace\":[\n" +
            "            {\n" +
            "                \"from\":\"[A-Za-z]\",\n" +
            "                \"to\":\"*\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"from\":\"\\\\d\",\n" +
            "                \"to\":\"#\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"type\":\"2\",\n" +
            "        \"filter\":\"((https?|ftp|file)://)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]\",\n" +
            "        \"replace\":[\n" +
            "            {\n" +
            "                \"from\":\"[A-Za-z]\",\n" +
            "                \"to\":\"*\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"from\":\"[0-9]\",\n" +
            "                \"to\":\"#\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"type\":\"3\",\n" +
            "        \"filter\":\"\\\\w+([-+.]\\\\w+)*@\\\\w+([-.]\\\\w+)*\\\\.\\\\w+([-.]\\\\w+)*\",\n" +
            "        \"replace\":[\n" +
            "            {\n" +
            "                \"from\":\"[A-Za-z]\",\n" +
            "                \"to\":\"*\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"from\":\"[0-9]\",\n" +
            "                \"to\":\"#\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"type\":\"4\",\n" +
            "        \"filter\":\"((\\\\d{3,4}-)|(\\\\(\\\\d{3,4}\\\\) *))\\\\d{3,8}\",\n" +
            "        \"replace\":[\n" +
            "            {\n" +
            "                \"from\":\"\\\\d\",\n" +
            "                \"to\":\"#\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"type\":\"5\",\n" +
            "        \"filter\":\"((.{1,10}?)[省市县区镇乡村弄号楼路道]){2,}\",\n" +
            "        \"replace\":[\n" +
            "            {\n" +
            "                \"from\":\"\\\\d\",\n" +
            "                \"to\":\"#\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"type\":\"8\",\n" +
            "        \"filter\":\"([0-9a-zA-Z]{0,}\\\\d[a-zA-Z][0-9a-zA-Z]{4,})|([0-9a-zA-Z]{1,}\\\\d[a-zA-Z][0-9a-zA-Z]{3,})|([0-9a-zA-Z]{2,}\\\\d[a-zA-Z][0-9a-zA-Z]{2,})|([0-9a-zA-Z]{3,}\\\\d[a-zA-Z][0-9a-zA-Z]{1,})|([0-9a-zA-Z]{4,}\\\\d[a-zA-Z][0-9a-zA-Z]{0,})|([0-9a-zA-Z]{0,}[a-zA-Z]\\\\d[0-9a-zA-Z]{4,})|([0-9a-zA-Z]{1,}[a-zA-Z]\\\\d[0-9a-zA-Z]{3,})|([0-9a-zA-Z]{2,}[a-zA-Z]\\\\d[0-9a-zA-Z]{2,})|([0-9a-zA-Z]{3,}[a-zA-Z]\\\\d[0-9a-zA-Z]{1,})|([0-9a-zA-Z]{4,}[a-zA-Z]\\\\d[0-9a-zA-Z]{0,})\",\n" +
            "        \"replace\":[\n" +
            "            {\n" +
            "                \"from\":\"[A-Za-z]\",\n" +
            "                \"to\":\"*\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"from\":\"\\\\d\",\n" +
            "                \"to\":\"#\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "]";

    /**
     * 初始化
     *
     * @return 单例对象
     */
    public static FilterManager init() {
        // The unsynchronized check skips the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating an instance, which would also start a
        // second timer.
        if (INSTANCE == null) {
            synchronized (FilterManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FilterManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获得单例对象
     *
     * @return
     */
    public static FilterManager getInstance() {
        // Same as init, so the first call to either method creates the instance and starts the
        // refresh timer.
        return init();
    }

    /**
     * Building the singleton is what starts the network refresh. No rules load here; they load on
     * first use.
     */
    private FilterManager() {
        //定时任务 --获取正则表达式
        startTimeTask();
    }

    private void startTimeTask() {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            // A delay of 0 runs the first fetch at once on the timer's own background thread, then
            // repeats every getRefreshInterval() milliseconds. If getOption() throws, or the
            // period is zero or less so that schedule throws, the catch leaves no refresh
            // scheduled and only saved or built-in rules are used.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    fetchFilterConfigFromNet();
                }
            }, 0, InnoMainImpl.getOption().getRefreshInterval());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 网络请求逻辑
     */
    private void fetchFilterConfigFromNet() {
        try {
            // The request object is built once and reused on every timer tick.
            if(httpService==null){
            httpService = HttpConnection.getInstanse().getHttpService(ServiceAddress.autoFetchInfo, "GET", "", null);
            }
            // The error and fail callbacks do nothing, so the previous rules and the saved copy
            // stay in effect.
            httpService.Syncexcute(new IHttpCallback() {
                @Override
                public void success(Object obj) {
                    try {
                        //获取配置 转化为实体类赋值给配置已经本地化
                        String cofnigJson = (String) obj;

                        if (!TextUtils.isEmpty(cofnigJson)) {

                            // A reply that is not a JSON array (an error page) throws here and
                            // keeps the rules and the saved copy as they are. Otherwise whatever
                            // paseConfig returns replaces the rules, even an empty list, which
                            // makes filterString pass content through unchanged. The raw text is
                            // saved for the next process start.
                            new JSONArray(cofnigJson);
                            filterConfigBeans = paseConfig(cofnigJson);
                            //存在本地
                            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), FILTER_CONFIG, cofnigJson);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(Object obj) {
                }

                @Override
                public void fail(Object obj) {
                }


            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析配置
     */
    private ArrayList<FilterConfigBean> paseConfig(String cofnigJson) {

        ArrayList<FilterConfigBean> filterConfigBeans = new ArrayList<>();

        // Returns whatever rules were built before a failure. Invalid JSON text gives an empty
        // list. A missing type or filter, or an element that is not an object, throws out of the
        // loop and drops that entry and all entries after it.
        try {
            JSONArray jsonArray = new JSONArray(cofnigJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                FilterConfigBean bean = new FilterConfigBean();

                JSONObject jasonObject = (JSONObject) jsonArray.get(i);

                String type = jasonObject.getString("type");
                String filter = jasonObject.getString("filter");

                bean.setType(type);
                bean.setFilter(filter);
                // A missing or malformed replace array skips only this rule's replace list; the
                // rule is still added with its type and filter.
                try {
                    ArrayList<FilterConfigBean.ReplaceConfigBean> replaceConfigBeans = new ArrayList<>();
                    JSONArray replaceJasonArray = jasonObject.getJSONArray("replace");
                    for (int j = 0; j < replaceJasonArray.length(); j++) {
                        FilterConfigBean.ReplaceConfigBean replaceConfigBean = new FilterConfigBean.ReplaceConfigBean();
                        JSONObject replaceJasonObject = (JSONObject) replaceJasonArray.get(j);
                        String from = replaceJasonObject.getString("from");
                        String to = replaceJasonObject.getString("to");
                        replaceConfigBean.setFrom(from);
                        replaceConfigBean.setTo(to);
                        replaceConfigBeans.add(replaceConfigBean);
                    }
                    bean.setReplace(replaceConfigBeans);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                filterConfigBeans.add(bean);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return filterConfigBeans;
    }


    /**
     * 本地获取配置
     *
     * @return
     */
    private ArrayList<FilterConfigBean> fetchFilterConfigFromSp() {
        try {
            //本地化已经获取的配置
            String cofnigJson = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), FILTER_CONFIG);
            // Saved server text wins over the built-in default. The default is not written to
            // preferences here, so only a network success stores a copy.
            if (!TextUtils.isEmpty(cofnigJson)) {
                return paseConfig(cofnigJson);
            } else {
                return paseConfig(reget_str);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Returns null rather than an empty list, so getFilterConfig leaves the field null and
            // tries to load again on the next call.
            return null;
        }
    }


    /**
     * 获取配置
     *
     * @return
     */
    private synchronized ArrayList<FilterConfigBean> getFilterConfig() {
        // synchronized so that concurrent first calls load from preferences only once. After that
        // the cached list is returned until a network reply swaps it out.
        if (filterConfigBeans == null) {
            filterConfigBeans = fetchFilterConfigFromSp();
        }
        return filterConfigBeans;
    }

    /**
     * 过滤事件内容
     *
     * @param content
     * @return 第一个是过滤后的内容，第二个是逗号分隔的命中过滤项type
     */
    public Pair<String, String> filterString(String content) {
        StringBuilder typeSb = null;
        try {
            ArrayList<FilterConfigBean> filterConfigBeans = getFilterConfig();
            if (filterConfigBeans == null || filterConfigBeans.size() <= 0) {
                return new Pair<>(content, "");
            }
            // Null or empty content is returned as given, including null, with no types.
            if (TextUtils.isEmpty(content)) {
                return new Pair<>(content, "");
            }
            for (FilterConfigBean filterConfigBean : filterConfigBeans) {
                String filter = filterConfigBean.getFilter();
                if (!TextUtils.isEmpty(filter)) {
                    boolean isReplaced = false;//是否替换清除
                    // Compiled again for every rule on every call. An invalid pattern throws into
                    // the outer catch, which returns the text as rewritten by the earlier rules,
                    // along with their types.
                    Pattern pt = Pattern.compile(filter);
                    Matcher mt = pt.matcher(content);
                    // The matcher scans the content as it stood when this rule began. Reassigning
                    // content below does not affect it, so every match is found in the text from
                    // before this rule.
                    while (mt.find()) {
                        ArrayList<FilterConfigBean.ReplaceConfigBean> replaceConfigBeans = filterConfigBean.getReplace();
                        String originString = mt.group();
                        String targetString = originString;

                        if (replaceConfigBeans != null && replaceConfigBeans.size() > 0) {
                            for (FilterConfigBean.ReplaceConfigBean replaceConfigBean : replaceConfigBeans) {
                                if (!TextUtils.isEmpty(replaceConfigBean.getFrom())) {
                                    String replaceString;

                                    // A purely numeric "to" value is replaced by "*", so a digit
                                    // can never be the mask character. The replacement goes
                                    // through replaceAll, so "from" is a regex and "to" follows
                                    // replaceAll's rules for $ and backslash.
                                    if (TextUtils.isDigitsOnly(replaceConfigBean.getTo())) {
                                        replaceString = "*";
                                    } else {
                                        replaceString = replaceConfigBean.getTo();
                                    }
                                    // With the default letters-then-digits pairs, a match "ab12"
                                    // becomes "**12" after the first pair and "**##" after the
                                    // second.
                                    targetString = targetString.replaceAll(replaceConfigBean.getFrom(), replaceString);
                                }
                            }
                        }
                        // A rule whose pairs leave the match unchanged is not reported.
                        // String.replace swaps every literal occurrence of the matched text across
                        // the content, so a repeated value is masked everywhere at once, and a
                        // later find of the same text changes nothing more.
                        if (!originString.equals(targetString)) {
                            isReplaced = true;
                            content = content.replace(originString, targetString);
                        }
                    }
                    // Types are joined with commas in rule order, each at most once. For example,
                    // rules "1" and "3" both changing text gives "1,3".
                    if (isReplaced) {
                        if (typeSb == null) {
                            typeSb = new StringBuilder();
                        } else {
                            typeSb.append(",");
                        }
                        typeSb.append(filterConfigBean.getType());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns the possibly rewritten content together with the comma list, or an empty string
        // when no rule changed anything.
        return new Pair<>(content, typeSb == null ? "" : typeSb.toString());
    }
}
