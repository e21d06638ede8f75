/*
 * Top level of the picker tree: a named option whose children are its cities, each of which lists
 * its own counties.
 */
package com.account.modle;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class Province implements OptionDataSet {

    public String name;
    public List<City> city;

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    @Override
    public List<City> getSubs() {
        return city;
    }

    @Override
    public String getValue() {
        return String.valueOf(name);
    }
}
