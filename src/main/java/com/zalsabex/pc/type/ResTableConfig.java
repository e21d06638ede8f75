package com.zalsabex.pc.type;

/**
 * Describes a particular resource configuration. Only its leading size is read; the
 * configuration itself is carried over unchanged when the table is rewritten.
 */
public class ResTableConfig {

    /** Number of bytes in this structure. */
    public int size;

    public String toString() {
        return "size:" + size;
    }
}
