/*
 * Topic list payload holding a total count plus the topic items.
 */
package com.qualavel.duoduo.square.main.model;

import java.util.List;

public class MainTopicData {
    public int total;
    public List<TopicItem> topics;
}
