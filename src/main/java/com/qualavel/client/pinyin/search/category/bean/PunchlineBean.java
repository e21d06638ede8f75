/*
 * Holds a punchline card, with its title, subtitle, cover and content, together with the id of its
 * related topic.
 */
package com.qualavel.client.pinyin.search.category.bean;

public class PunchlineBean {
    public PunchLine geng;
    public Topic topic;

    public class PunchLine{
        public int id;
        public String title;
        public String subTitle;
        public String coverUrl;
        public String content;
    }

    public class Topic{
        public int id;
    }

}
