/*
 * Reads a text file from the app's assets line by line and returns its contents as one string.
 */
package com.account.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    /**
     * 获取json
     * @param context 上下文
     * @param fileName 文件名称
     * @return json
     */
    public String getJson(Context context,String fileName){
        StringBuilder stringBuilder = new StringBuilder();

        try {
            //获取assets资源管理器
            AssetManager assets = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets.open(fileName)));
            String line = "";
            // readLine strips line terminators and they are not added back, so a multi-line file
            // comes back joined into a single line.
            while((line = bufferedReader.readLine()) != null){
                stringBuilder.append(line);
            }
        }catch (IOException e){
            // On an I/O failure the error is only printed, and the method still returns whatever
            // was read before it, which is an empty string if opening failed.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
