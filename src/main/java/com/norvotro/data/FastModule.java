/*
 * Gson model of the phrase-module response: each FastReply has a title, a cover URL, texts and
 * nested related tabs.
 */
package com.norvotro.data;

import common.support.model.BaseResponse;

import java.util.List;

public class FastModule extends BaseResponse {

    public List<FastReply> data;

    public class FastReply {
        public String title;
        public String coverUrl;
        public List<String> texts;
        public List<FastReply> relationTabs;
        public int id;
        public int type;
    }
}
