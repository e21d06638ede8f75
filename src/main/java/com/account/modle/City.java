/*
 * Middle level of a province, city and county picker tree: a named option whose children are its
 * county list.
 */
package com.account.modle;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class City implements OptionDataSet {

    public String name;
    public List<County> area;

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    @Override
    public List<County> getSubs() {
        return area;
    }

    @Override
    public String getValue() {
        // String.valueOf turns a null name into the text "null" rather than returning null.
        return String.valueOf(name);
    }
}
