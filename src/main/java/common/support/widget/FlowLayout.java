/*
 * A view group that places its children left to right in rows, wrapping when the next child would
 * pass the available width, with an optional cap on the number of rows shown. onMeasure groups
 * children into rows and stores each row and its height in two lists. onLayout reads those lists,
 * positions the rows and then clears them, so each layout depends on the measure pass just before
 * it. Children come from a BaseAdapter through setAdapter or reflush, and setOnItemClickListener
 * attaches a click callback to each current child.
 */
package common.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import common.support.R;

public class FlowLayout extends ViewGroup {

    /**
     * These are the horizontal gap after each child in a row and the vertical gap between rows,
     * read as dimensions from XML and 0 otherwise; max_lines 0 means no row limit.
     */
    private int devide_width;
    private int devide_height;
    private int max_lines;

    private BaseAdapter myAdapter;
    /**
     * This counts the children given a position in the last onLayout, which can be fewer than the
     * child count when max_lines cuts rows off.
     */
    private int layoutCount;
    private OnItemClickListener listener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayout);
        devide_width = (int) a.getDimension(R.styleable.FlowLayout_devide_width, 0);
        devide_height = (int) a.getDimension(R.styleable.FlowLayout_devide_height, 0);
        max_lines = a.getInteger(R.styleable.FlowLayout_max_lines, 0);
    }

    public int getDisplayCount() {
        return layoutCount;
    }

    private List<List<View>> allView_list = new ArrayList<>();
    private List<Integer> allHeight_list = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int lineWidth = 0, lineHeight = 0, maxWidth = 0, maxHeight = 0;
        allView_list = new ArrayList<List<View>>();
        allHeight_list = new ArrayList<Integer>();
        // Rows are built for every height mode; with an exact height that height is used as the
        // measured height.
        {
            int cCount = getChildCount();
            List<View> lineView_list = new ArrayList<View>();
            for (int index = 0; index < cCount; index++) {
                View child = getChildAt(index);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childW = child.getMeasuredWidth();
                int childH = child.getMeasuredHeight();
                boolean outScreen = false;
                // This becomes true once the rows already closed reach max_lines; such rows are
                // still recorded but add nothing to the measured height.
                if (max_lines != 0 && allView_list.size() < max_lines || max_lines == 0) {
                    outScreen = false;
                } else {
                    outScreen = true;
                }
                // Trace with specWidth 300, children 100 wide and a gap of 10: the width grows to
                // 110 and then 220, and 220 + 100 exceeds 280, so the third child starts a new row
                // at width 100. A new row starts without a gap, while each child appended to a row
                // adds its gap too.
                if (lineWidth + childW > specWidth - 20) {
                    maxWidth = Math.max(maxWidth, lineWidth);
                    if (!outScreen) {
                        maxHeight += (lineHeight + devide_height);
                    }
                    allView_list.add(lineView_list);
                    allHeight_list.add(lineHeight);
                    lineView_list = new ArrayList<View>();
                    lineView_list.add(child);
                    lineWidth = childW;
                    lineHeight = childH;
                } else {
                    lineWidth += (childW + devide_width);
                    lineHeight = Math.max(lineHeight, childH);
                    lineView_list.add(child);
                }
                // The last child closes the open row; with no children no row is recorded and the
                // wrapped size is 0 by 0.
                if (index == cCount - 1) {
                    maxWidth = Math.max(maxWidth, lineWidth);
                    if (!outScreen) {
                        maxHeight += lineHeight;
                    }
                    allView_list.add(lineView_list);
                    allHeight_list.add(lineHeight);

                }
            }
        }

        // Width is the spec width when exact, else the widest row. When height is not exact the
        // summed height is used, minus devide_height when a row limit is set, there are more than
        // two rows and the row count differs from max_lines.
        setMeasuredDimension(
                (specModeWidth == MeasureSpec.EXACTLY) ? specWidth : maxWidth,
                (specModeHeight == MeasureSpec.EXACTLY) ? specHeight
                        : ((max_lines != 0 && (allView_list.size() > 2) && !(max_lines == allView_list.size())) ? maxHeight - devide_height : maxHeight)
        );

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0, top = 0;
        layoutCount = 0;
        // When a limit is set only the first max_lines rows are positioned, and children in later
        // rows get no layout call here. Positions start at 0,0 and do not include padding.
        int size = allView_list.size() > max_lines && max_lines > 0 ?  max_lines: allView_list.size();
        for (int i = 0; i < size; i++) {
            List<View> lineView = allView_list.get(i);
            int lineView_size = lineView.size();
            int lineHeight = allHeight_list.get(i);
            for (int j = 0; j < lineView_size; j++) {
                View child = lineView.get(j);
                child.layout(left, top, left + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + devide_width;
                layoutCount++;
            }
            left = 0;
            top += lineHeight + devide_height;
        }
        allView_list.clear();
        allHeight_list.clear();

    }

    /**
     * Every child is replaced by a fresh view from the adapter, built with no convert view or
     * parent; a null adapter throws on getCount. Click listeners are not attached here.
     */
    public void setAdapter(BaseAdapter myAdapter) {
        this.myAdapter = myAdapter;
        int size = this.myAdapter.getCount();

        removeAllViews();
        for (int i = 0; i < size; i++) {
            View defaultView = this.myAdapter.getView(i, null, null);
            this.addView(defaultView);
        }
        requestLayout();

    }

    /**
     * Children are rebuilt from the stored adapter if there is one, then the stored listener is
     * reattached because the new views have none.
     */
    public void reflush() {
        if (myAdapter != null) {
            removeAllViews();
            int size = this.myAdapter.getCount();
            for (int i = 0; i < size; i++) {
                View defaultView = this.myAdapter.getView(i, null, null);
                this.addView(defaultView);
            }
        }
        requestLayout();
        if (listener != null) {
            setOnItemClickListener(listener);
        }
    }

    /**
     * The listener is bound only to the children present now, and each child reports its index as
     * the position; views added later get it only through reflush or another call.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        int cCount = getChildCount();
        this.listener = listener;
        for (int index = 0; index < cCount; index++) {
            final int i = index;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, i);
                }
            });
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
