/*
 * Holds one configuration entry: an id, an image URL, corpus text, a prediction keyword, and a
 * list that pairs each skin module with a phrase.
 */
package com.qualavel.client.pinyin.fun.mode;

import common.support.model.response.IDolDetailMode;
import common.support.model.skin.CusSkinModule;

import java.util.List;

public class IDolConfig {

    public long id;
    public String imgUrl;
    /*语料*/
    public String corpus;
    public String predictKeyWord;
    /*皮肤列表*/
    public List<DetailList> skinLangBombList;

    public class DetailList {
        public CusSkinModule skinInfoVO;
        /**
         * This field uses IDolDetailMode.Phrase, not the Phrase class nested below.
         */
        public IDolDetailMode.Phrase corpusDTO;
    }

    public class Phrase {
        public long id;
        public String name;
    }
}
