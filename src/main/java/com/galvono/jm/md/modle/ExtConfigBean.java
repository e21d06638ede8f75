/*
 * Parsed from a task's extConfig JSON, it gives subject ids and a countdown time.
 */
package com.galvono.jm.md.modle;

import java.util.List;

public class ExtConfigBean {
    public List<Integer> ids;
    public int time;
}
