package common.support.widget.manager;

import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager;

/**
 * Spanned grid of the topic lists.
 */
public class MySpannedGridLayoutManager extends SpannedGridLayoutManager {

    public MySpannedGridLayoutManager(Orientation orientation, int spans) {
        super(orientation, spans);
    }
}
