/*
 * Models the hot IP payload. It holds a buzzword with its description and background colour, plus
 * lists of topics, skins and language bombs, which the adapter reads as row payloads.
 */
package com.qualavel.client.pinyin.search.category.bean;

import common.support.model.skin.CusSkinModule;

import java.util.List;

public class HotIpBean {
    public String buzzword;
    public String description;
    public String bgColor;
    public List<HotIpTopic> topics;
    public List<CusSkinModule> skins;
    public List<HotIpBombs> langBombs;

    public class HotIpTopic{
        public int id;
        public String name;
        public String coverUrl;
        public int used;
        public String description;
        public String listCoverUrl;
        public String sendCountStr;
    }

    public class HotIpBombs{
        public int id;
        public String name;
        public String description;
        public String coverUrl;
        public int used;
        public String listCoverUrl;
        public String sendCountStr;

        /**
         * Maps the integer flag to a boolean. Only 1 counts as used; 0 or any other value does
         * not.
         */
        public boolean used(){
            return used == 1;
        }
    }

}
