/*
 * Holds the skin module returned when a lovers skin is accepted.
 */
package com.qualavel.client.pinyin.lovers.resp.bean;

import common.support.model.skin.CusSkinModule;

public class AcceptLoversSkinBean {

    public CusSkinModule skin;

}
