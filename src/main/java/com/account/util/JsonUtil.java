/*
 * Reads the province.json asset as UTF-8 text and turns its top-level JSON array into a list of
 * Province objects. loadProvinces joins the file's lines into one string and hands it to
 * parseProvinces, which converts each array element with Gson.
 */
package com.account.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.account.modle.Province;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取json的util
 */
public final class JsonUtil {

    /**
     * 加载assets文件夹下的省市区信息的json文件
     * 1. 读取assets的province.json文件转换成 JSON对象
     * 2. 然后解析成java bean对象返回
     */
    public static  List<Province> loadProvinces(Context context){

        try {
            AssetManager manager = context.getAssets();
            InputStreamReader isr = new InputStreamReader(manager.open("province.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder param = new StringBuilder();
            String line;
            // Lines are joined without separators, which leaves the JSON valid because newlines
            // between tokens are only whitespace and raw newlines cannot occur inside JSON
            // strings.
            while ((line = br.readLine()) != null) {
                param.append(line);
            }

            br.close();
            isr.close();

            return parseProvinces(param.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when opening or reading the asset throws, so callers must handle a null
        // result.
        return null;
    }


    /**
     * 解析省市区信息的json数组
     * 1.先拆分一个省份的json对象；然后用gson解析成Province
     * 2.最后在所有的Province添加到数组里面返回
     */
    private static ArrayList<Province> parseProvinces(String v){
        ArrayList<Province> provinces = new ArrayList<Province>();
        // Any parsing error stops the loop and returns the provinces converted so far, which may
        // be an empty list.
        try {
            JSONArray array = new JSONArray(v);// 省份
            Gson gson = new Gson();

            for (int i = 0; i < array.length(); i++) {
                // 省份
                JSONObject obj = array.optJSONObject(i);
                Province province = gson.fromJson(obj.toString(), Province.class);
                provinces.add(province);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return provinces;
    }

}
