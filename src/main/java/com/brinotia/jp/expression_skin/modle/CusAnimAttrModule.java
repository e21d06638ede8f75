/*
 * Carries one list of strings in the field cus_anim_attr.
 */
package com.brinotia.jp.expression_skin.modle;

import java.util.List;

public class CusAnimAttrModule {
    public List<String> cus_anim_attr;
}
