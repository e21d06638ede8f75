/*
 * Share target identifiers; QQ is uppercase while the others are lowercase.
 */
package com.belvitec.jsnative.bean;

public interface ShareChannelType {
    String WEIXIN = "weixin";
    String TIMELINE = "timeline";
    String QQ = "QQ";
}
