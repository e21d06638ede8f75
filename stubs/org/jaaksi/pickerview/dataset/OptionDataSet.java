// Stand-in for PickerView (org.jaaksi.pickerview): one choice of an option picker column, with
// the choices of the next column under it (null on the last column).
package org.jaaksi.pickerview.dataset;

import java.util.List;

public interface OptionDataSet {

    /** The text shown for this choice. */
    CharSequence getCharSequence();

    /** The value reported for this choice. */
    String getValue();

    List<? extends OptionDataSet> getSubs();
}
