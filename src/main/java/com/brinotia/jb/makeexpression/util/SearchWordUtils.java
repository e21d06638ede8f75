/*
 * Reads the jump_url.json asset on every call, with no caching, and parses it into a fresh TreeMap
 * from each bean's key to the bean. The flow is asset stream to string to JSONArray to Gson beans
 * to map. Unlike the singleton manager, this keys beans by a single key, not a list of keys.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.brinotia.jb.makeexpression.model.bean.SearchWordBean;

import common.support.base.BaseApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchWordUtils {

    public static Map<String, SearchWordBean> getOriginalFundData() {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            AssetManager am = BaseApp.getContext().getAssets();
            inputStreamReader = new InputStreamReader(am.open("jump_url.json"), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // Returns the map even if parsing failed partway. null is returned only when opening
            // or reading the asset throws IOException.
            return parseData(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (reader != null){
                    reader.close();
                }
                if (inputStreamReader!=null){
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static Map<String, SearchWordBean> parseData(String html) {
        // The TreeMap keeps entries sorted by key. A duplicate key replaces the earlier bean. A
        // null key makes put throw, which is caught below and ends parsing with the entries added
        // so far.
        Map<String, SearchWordBean> searchWordBeanMap = new TreeMap<>();
        try {
            JSONArray jsonArray = new JSONArray(html);
            Gson gson = new Gson();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                SearchWordBean searchWordBean = gson.fromJson(jsonObject.toString(), SearchWordBean.class);
                searchWordBeanMap.put(searchWordBean.getKey(), searchWordBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchWordBeanMap;
    }

}
