/*
 * Lazily creates a single instance that loads the jump_url.json asset into a cached list of
 * SearchWordBean. Gson parses each element of the JSON array. getSearchWordRoute loads the data on
 * first use, then scans each bean's key list for an exact match to the search word and returns
 * that bean's value. If nothing matches, it returns an empty string. The list is the only shared
 * state, and it is filled only by initOriginalFundData.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.jb.makeexpression.model.bean.SearchWordBean;

import common.support.base.BaseApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchWordManager {

    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static SearchWordManager searchWordManager;
    /**
     * Beans are appended in file order. Nothing in this class clears the list, so it is loaded
     * once per process.
     */
    private List<SearchWordBean> searchWordBeanMap = new ArrayList<>();

    private SearchWordManager() {

    }

    public static SearchWordManager getInstance() {
        if (searchWordManager == null) {
            synchronized (SearchWordManager.class) {
                if (searchWordManager == null) {
                    searchWordManager = new SearchWordManager();
                }
            }
        }
        return searchWordManager;
    }

    public void initOriginalFundData() {
        // Loading is skipped once any bean is cached. A read that failed or found nothing leaves
        // the list empty, so the next call tries again.
        if (searchWordBeanMap != null && searchWordBeanMap.size() > 0) {
            return;
        }

        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            AssetManager am = BaseApp.getContext().getAssets();
            // Lines are concatenated without separators, which is harmless for JSON but removes
            // newlines inside string values.
            inputStreamReader = new InputStreamReader(am.open("jump_url.json"), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            parseData(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Appends each array element to the shared list. An exception stops the parse but keeps the
     * beans added before it. The caller relies on the field, not on the returned list.
     */
    private List<SearchWordBean> parseData(String html) {
        try {
            JSONArray jsonArray = new JSONArray(html);
            Gson gson = new Gson();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                SearchWordBean searchWordBean = gson.fromJson(jsonObject.toString(), SearchWordBean.class);
                searchWordBeanMap.add(searchWordBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchWordBeanMap;
    }

    public String getSearchWordRoute(String searchWord) {
        // An empty or null word returns at once, without loading the asset.
        if (TextUtils.isEmpty(searchWord)) {
            return "";
        }
        if (searchWordBeanMap == null || searchWordBeanMap.size() <= 0) {
            initOriginalFundData();
        }

        if (searchWordBeanMap != null && searchWordBeanMap.size() > 0) {
            SearchWordBean targetSearchWordBean = null;
            // Every bean is scanned without breaking early, so if a word appears in several key
            // lists, the last matching bean in file order wins. Beans with a null or empty key
            // list are skipped.
            for (SearchWordBean searchWordBean : searchWordBeanMap) {
                if (searchWordBean.getKeyList()!=null&&searchWordBean.getKeyList().size() > 0){
                    for (String searchWordBeanValue : searchWordBean.getKeyList()) {
                        if (TextUtils.equals(searchWord, searchWordBeanValue)) {
                            targetSearchWordBean = searchWordBean;
                        }
                    }
                }
            }
            if (targetSearchWordBean == null) {
                return "";
            }
            return targetSearchWordBean.getValue();
        }
        return "";

    }

}
