/*
 * Payload grouping the category list with the firstLangBombList of phrase entries.
 */
package com.account.modle;

import java.util.List;

public class PhraseCategoryModel {

    public List<PhraseCategoryData> categoryList;
    public List<PhraseInfoData> firstLangBombList;
}
