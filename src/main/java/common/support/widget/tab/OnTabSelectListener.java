package common.support.widget.tab;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    /**
     * The selected tab was tapped again.
     */
    void onTabReselect(int position);
}
