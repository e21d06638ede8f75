/*
 * Leaf level of the picker tree: a named option that has no child options.
 */
package com.account.modle;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class County implements OptionDataSet {

    public String name;

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    @Override
    public String getValue() {
        return String.valueOf(name);
    }

    @Override
    public List<OptionDataSet> getSubs() {
        // Null, not an empty list, marks that a county has no further level.
        return null;
    }
}
