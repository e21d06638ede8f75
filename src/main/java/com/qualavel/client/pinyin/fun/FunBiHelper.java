package com.qualavel.client.pinyin.fun;

import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * 偶像皮肤语料(皮肤短语)弹窗的打点: 展示、点启用、关闭、皮肤加载成功, 都带上语料名.
 */
public class FunBiHelper {

    private static HashMap<String, String> corpus(String corpus) {
        HashMap<String, String> map = new HashMap<>();
        map.put("corpus", corpus == null ? "" : corpus);
        return map;
    }

    public static void skinPhraseShow(String corpus) {
        CountUtil.doShow(9, 3124, corpus(corpus));
    }

    public static void skinPhraseClick(String corpus) {
        CountUtil.doClick(9, 3125, corpus(corpus));
    }

    public static void skinPhraseClose(String corpus) {
        CountUtil.doClose(9, 3126, corpus(corpus));
    }

    public static void skinPhraseLoadSuc(String corpus) {
        CountUtil.doShow(9, 3127, corpus(corpus));
    }
}
