/*
 * Groups a default effect material with the list of available effects.
 */
package com.brinotia.jb.makeexpression.model.bean;

import java.util.List;

public class EffectData {
    public EffectBean defaultMaterial;
    public List<EffectBean> list;
}
