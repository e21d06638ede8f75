package common.support.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 按列（position % spanCount）分配左右边距，使每个 item 的间距均匀。
     * includeEdge 为 true 时包含左右及顶部、底部的边距。
     * @param outRect
     * @param view
     * @param parent
     * @param state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //item position
        // Assumes every item takes one column. A position of -1 (NO_POSITION) gives column -1,
        // since Java's % keeps the sign.
        int column = position % spanCount; //item column
        // Example with spanCount 3 and spacing 30: left/right are 30/10, 20/20, 10/30. Every gap
        // between items is then 30, and each item gives up 40 in width.
        if (includeEdge) {
            //列边距
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; //(column + 1) * ((1f / spanCount) * spacing)

            if(position < spanCount){
                //top edge
                //顶部边距
                outRect.top = spacing;
            }
            //item bottom
            //底部边距
            outRect.bottom = spacing;
        } else {
            //列边距
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /spanCount) * spacing)
            //item top
            if(position >= spanCount){
                //顶部边距
                outRect.top = spacing; // item top
            }
        }
    }
}
