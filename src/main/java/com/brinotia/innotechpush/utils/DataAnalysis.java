package com.brinotia.innotechpush.utils;

import com.brinotia.innotechpush.bean.BaseResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 推送网关与长连接的 JSON 解析
 */
public class DataAnalysis<T> {

    /**
     * JSON 转成给定类的对象，解析失败返回 null
     */
    public static Object jsonToT(String className, String json) {
        try {
            return new Gson().fromJson(json, Class.forName(className));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析应答 {"code":0,"data":...}；className 为 null 时不取 data，为 String 时 data 原样取出。
     * 无法解析时 code 为 -1
     */
    public BaseResponse analysisData(String result, String className) {
        BaseResponse response = new BaseResponse();
        try {
            JSONObject object = new JSONObject(result);
            response.setCode(object.optInt("code", -1));
            Object data = object.opt("data");
            if (className != null && data != null && data != JSONObject.NULL) {
                response.setData(String.class.getName().equals(className) ? data.toString() : jsonToT(className, data.toString()));
            }
        } catch (Exception e) {
            response.setCode(-1);
        }
        return response;
    }
}
