/*
 * Lists lovers keyboards, each carrying an integer id, a name and its own list of skin modules.
 */
package com.qualavel.client.pinyin.lovers.resp.bean;

import common.support.model.skin.CusSkinModule;

import java.util.List;

public class LoversSkinListBean {

    public List<LoverSkinList> keyboards;

    public class LoverSkinList{

        public int id;
        public String name;
        public List<CusSkinModule> skins;
    }
}
