/*
 * Holds a lovers keyboard with its id, name and list of custom skins.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.skin.CusSkinModule;

import java.util.List;

public class LoverKeyboardBean {
    public KeyboardBean keyboard;
    /**
     * Non-static inner class, so it is tied to an enclosing LoverKeyboardBean.
     */
    public class KeyboardBean {
        public int id;
        public String name;
        public List<CusSkinModule> skins;
    }
}
