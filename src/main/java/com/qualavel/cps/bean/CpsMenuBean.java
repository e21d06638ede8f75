/*
 * Menu entry whose identity is the pair of ipId and ipName, so the adapter can find and remove
 * selected entries by value. The rank field takes no part in equality.
 */
package com.qualavel.cps.bean;

import java.util.Objects;

public class CpsMenuBean {

    public int rank;
    public int ipId;
    public String ipName;

    @Override
    public String toString() {
        return "CpsMenuBean{" +
                "ipName='" + ipName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CpsMenuBean that = (CpsMenuBean) o;
        // Calls equals on this entry's ipName, so that field must not be null here. hashCode goes
        // through Objects.hash, which accepts null.
        return ipId == that.ipId &&
                ipName.equals(that.ipName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ipId, ipName);
    }
}
