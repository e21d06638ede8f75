/*
 * Click callback for the md widgets; shopping and task rows pass their adapter position, and
 * sign-in passes 0.
 */
package com.galvono.jm.md.widget;

public interface IMdClickListener {

    void onClick(int category);
}
