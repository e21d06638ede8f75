/*
 * Offers a horizontal strip of nine fixed color swatches, white first, with exactly one flagged
 * selected at a time. initDataList builds the PickColorBean list, and PickColorAdapter sizes each
 * swatch from the screen width and draws it. A tap moves the selected flag within that shared
 * list, rebinds the two rows that changed, and then reports the bean and its adapter position to
 * the IColorSelectListener. The white swatch at position 0 gets a grey outline, plus a grey ring
 * when it is selected.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinotia.jb.makeexpression.R;

import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PickColorView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private IColorSelectListener listener;
    /**
     * The adapter receives this list by reference, so the flags it changes on taps are the
     * selection state the view holds.
     */
    private List<PickColorBean> dataList = new ArrayList<>();

    public PickColorView(Context context) {
        super(context);
        init(context);
    }

    public PickColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PickColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pic_color_view, this, true);
        mRecyclerView = findViewById(R.id.id_color_rv);

        initDataList();
        PickColorAdapter adapter = new PickColorAdapter(dataList);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.left = DisplayUtil.dip2px(15f);
                }
            }
        });
        // Turning off the change animation makes notifyItemChanged from a tap swap the selection
        // ring at once instead of cross-fading it.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
    }

    /**
     * List order sets both position and look: index 0 is white, starts selected, and is drawn by
     * initFirst. All other colors start unselected, so exactly one bean is flagged.
     */
    private void initDataList() {
        PickColorBean bean = new PickColorBean();
        bean.color = "#ffffff";
        bean.selected = true;
        dataList.add(bean);

        PickColorBean bean1 = new PickColorBean();
        bean1.color = "#000000";
        bean1.selected = false;
        dataList.add(bean1);

        PickColorBean bean2 = new PickColorBean();
        bean2.color = "#3897F0";
        bean2.selected = false;
        dataList.add(bean2);

        PickColorBean bean3 = new PickColorBean();
        bean3.color = "#70C050";
        bean3.selected = false;
        dataList.add(bean3);

        PickColorBean bean4 = new PickColorBean();
        bean4.color = "#FCC800";
        bean4.selected = false;
        dataList.add(bean4);

        PickColorBean bean5 = new PickColorBean();
        bean5.color = "#FD8C32";
        bean5.selected = false;
        dataList.add(bean5);

        PickColorBean bean6 = new PickColorBean();
        bean6.color = "#ED4855";
        bean6.selected = false;
        dataList.add(bean6);

        PickColorBean bean7 = new PickColorBean();
        bean7.color = "#B24DCB";
        bean7.selected = false;
        dataList.add(bean7);

        PickColorBean bean8 = new PickColorBean();
        bean8.color = "#4B5CC3";
        bean8.selected = false;
        dataList.add(bean8);
    }


    public void setColorSelectListener(IColorSelectListener listener) {
        this.listener = listener;
    }

    class PickColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PickColorBean> colorBeans;
        private int mWidth;

        public PickColorAdapter(List<PickColorBean> colorBeans) {
            this.colorBeans = colorBeans;
            // Example: if screenWidthPx is 1080 and dip2px(150f) returns 450, then mWidth = (1080
            // - 450) / 9 = 70 px, and integer division drops any remainder. The value is computed
            // once, when the adapter is built.
            mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(150f)) / colorBeans.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pick_color, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;
                // setlayoutparms
                ViewGroup.LayoutParams layoutParams = holder.bgView.getLayoutParams();
                layoutParams.width = layoutParams.height = mWidth;
                holder.bgView.setLayoutParams(layoutParams);

                PickColorBean bean = colorBeans.get(position);
                if (position == 0) {
                    holder.initFirst(bean);
                } else {
                    holder.initData(bean);
                }
            }
        }

        @Override
        public int getItemCount() {
            return colorBeans.size();
        }

        /**
         * Looks for the bean currently flagged selected. If it is a different row, that row is
         * cleared, the target is flagged, both rows are rebound and the method returns. If the
         * flagged row is already the target, the loop moves past it and ends with no change.
         * Example: with 0 selected, tapping 3 sets bean 0 false and bean 3 true and notifies rows
         * 0 and 3.
         */
        public void setSelected(int position) {
            for (int i = 0; i < colorBeans.size(); i++) {
                if (colorBeans.get(i).selected) {
                    if (position != i) {
                        colorBeans.get(i).selected = false;
                        notifyItemChanged(i);
                    } else {
                        continue;
                    }

                    colorBeans.get(position).selected = true;
                    notifyItemChanged(position);
                    return;
                }
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            View view;
            View bgView;

            public ViewHolder(View itemView) {
                super(itemView);
                view = itemView.findViewById(R.id.id_color_view);
                bgView = itemView.findViewById(R.id.id_color_bg_view);
                // The selection is updated before the listener runs, so the bean passed in is
                // already flagged selected. The second argument is the adapter position.
                itemView.setOnClickListener(v -> {
                    setSelected(getAdapterPosition());
                    if (listener != null) {
                        listener.onSelected(colorBeans.get(getAdapterPosition()), getAdapterPosition());
                    }
                });
            }

            /**
             * Used only for position 0. The base circle has a dip2px(1f) grey stroke. When the
             * bean is selected, the overlay is a full mWidth square filled white with a dip2px(5f)
             * grey stroke.
             */
            public void initFirst(PickColorBean bean) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setCornerRadius(60f);
                drawable.setColor(Color.parseColor(bean.color));
                drawable.setStroke(DisplayUtil.dip2px(1f), Color.parseColor("#DDDDDD"));
                bgView.setBackground(drawable);
                if (bean.selected) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = mWidth;
                    layoutParams.height = mWidth;
                    view.setLayoutParams(layoutParams);

                    GradientDrawable drawable1 = new GradientDrawable();
                    drawable1.setShape(GradientDrawable.OVAL);
                    drawable1.setCornerRadius(60f);
                    drawable1.setColor(Color.parseColor("#ffffff"));
                    drawable1.setStroke(DisplayUtil.dip2px(5f), Color.parseColor("#DDDDDD"));
                    view.setBackground(drawable1);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            /**
             * The base circle has no stroke. When the bean is selected, the overlay is mWidth
             * minus dip2px(6f) on each side, filled with the same color and ringed by a dip2px(3f)
             * white stroke. Example: with mWidth 70 and dip2px(6f) returning 18, the overlay is 52
             * px square.
             */
            public void initData(PickColorBean bean) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setCornerRadius(60f);
                drawable.setColor(Color.parseColor(bean.color));
                bgView.setBackground(drawable);
                if (bean.selected) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = mWidth - DisplayUtil.dip2px(6f);
                    layoutParams.height = mWidth - DisplayUtil.dip2px(6f);
                    view.setLayoutParams(layoutParams);

                    GradientDrawable drawable1 = new GradientDrawable();
                    drawable1.setShape(GradientDrawable.OVAL);
                    drawable1.setCornerRadius(60f);
                    drawable1.setColor(Color.parseColor(bean.color));
                    drawable1.setStroke(DisplayUtil.dip2px(3f), Color.parseColor("#ffffff"));
                    view.setBackground(drawable1);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Because this is a non-static inner class, each instance needs an enclosing PickColorView.
     * color must be a string Color.parseColor accepts.
     */
    public class PickColorBean {
        public String color;
        public boolean selected;
    }

    /**
     * bean is the tapped PickColorBean, and the int is its adapter position.
     */
    public interface IColorSelectListener {
        void onSelected(PickColorBean bean, int color);
    }
}
