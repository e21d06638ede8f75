/*
 * Declares a filter's start and end times and a check for whether the current moment falls outside
 * that window.
 */
package com.android.innoshortvideo.core.InnoAVFilter;

public interface IFilterProperty {

    public void setStartTime(long time);

    public void setEndTime(long time);

    public long getStartTime();

    public long getEndTime();

    public boolean timeout();

}
