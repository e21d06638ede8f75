/*
 * Holds home page data as a list of modules, each with a type, a name and content cards. Modules
 * implement MultiItemEntity so a multi-type list adapter can pick a layout per module.
 */
package com.qualavel.duoduo.square.main.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HomeDataBean {
    public static class Module implements MultiItemEntity {
        public int type;
        public String name;
        public List<Content> contentList;

        /**
         * Returns the raw type field unchanged as the adapter's item view type.
         */
        @Override
        public int getItemType() {
            return type;
        }

        public static class Content {
            public String name;
            public String recommendPreviewUrl;
            public String description;
            public String coverUrl;
            public String coverNewUrl;
            public long voteUp;
            public long id;
            public String sendCountStr;
            public String heatNum;
            public int weekTopRank;

            public int bindAdv;
        }
    }

    public List<Module> moduleList;
}
