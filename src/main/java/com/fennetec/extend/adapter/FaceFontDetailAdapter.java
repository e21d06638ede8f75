/*
 * RecyclerView adapter that shows face-font labels as text on a four-span grid, with a plain click
 * listener and no image path. setNewData may insert a blank item at index 7, copies the list, and
 * computes each item's span width from the length of its decoded label. It then marks line ends
 * and widens the last item of each line before refreshing. getSpanCount returns the computed width
 * for a position and reflects the data only after setNewData has run.
 */
package com.fennetec.extend.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.extend.R;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.utils.UniCodeUtils;

import java.util.LinkedList;
import java.util.List;

public class FaceFontDetailAdapter extends RecyclerView.Adapter<FaceFontDetailAdapter.FaceFontViewHolder> {


    private boolean isGameKeyboard;

    private boolean isEmoji;

    /**
     * Holds references to the caller's items; spanCount and isLineEnd are written into those
     * shared objects.
     */
    private List<FaceFontItem> mDatas = new LinkedList<>();

    private int layoutRes;

    private FaceFontItemListener faceFontItemListener;

    public FaceFontDetailAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setGameKeyboard(boolean gameKeyboard, boolean isEmoji) {
        isGameKeyboard = gameKeyboard;
        this.isEmoji = isEmoji;
    }

    /**
     * set text data to show in Page
     */
    public void setNewData(List<FaceFontItem> datas) {
        setNewData(datas, false);
    }

    /**
     * The blank item is added to the caller's list before copying, so the passed list must be
     * modifiable and also grows by one.
     */
    public void setNewData(List<FaceFontItem> datas, boolean isGif) {
        if (datas.size() > 7) {
            FaceFontItem faceFontItem = datas.get(7);
            if (!isGif && !TextUtils.isEmpty(faceFontItem.getLabel())) {
                //insert an empty item at index 7
                FaceFontItem autoWarp = new FaceFontItem();
                datas.add(7, autoWarp);
            }
        }
        mDatas.clear();
        mDatas.addAll(datas);
        countSizePoartscape(mDatas);
        countLine(0, 1, 4);
        notifyDataSetChanged();
    }

    public void setFaceFontItemListener(FaceFontItemListener faceFontItemListener) {
        this.faceFontItemListener = faceFontItemListener;
    }


    @Override
    public FaceFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new FaceFontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaceFontViewHolder holder, int position) {
        final FaceFontItem faceFontItem = mDatas.get(position);
        holder.updateData(faceFontItem);
        // Every click is forwarded, including clicks on the blank item inserted at index 7.
        holder.itemView.setOnClickListener(v -> {
            if (faceFontItemListener != null) {
                faceFontItemListener.onItemClick(position, faceFontItem);
            }
        });
    }

    /**
     * Valid for 0 <= position < getItemCount(); the value includes any widening applied by
     * countLine.
     */
    public int getSpanCount(int position) {
        return mDatas.get(position).spanCount;
    }

    /**
     * count text current line span count in Paortrait
     */
    private void countSizePoartscape(List<FaceFontItem> datas) {

        for (FaceFontItem item : datas) {
            String label = item.getLabel();

            if (label.contains("\\u"))
                label = UniCodeUtils.unicodeToString(label);

            // Over 24 characters gives 4 spans, over 16 gives 3, over 8 gives 2, otherwise 1.
            item.spanCount = label.length() > 24 ? 4 : label.length() > 16 ? 3 : label.length() > 8 ? 2 : 1;
        }
    }


    /**
     * mark line ends and widen the last item of a line to fill it
     *
     * @param pos             start position
     * @param lineCount       current line number
     * @param spanCountOnLine span count per line
     */
    private void countLine(int pos, int lineCount, int spanCountOnLine) {
        while (pos <= mDatas.size() - 1) {
            int countHead = (lineCount - 1) * spanCountOnLine;
            int countEnd = lineCount * spanCountOnLine;
            int sum = countHead;

            for (int i = 0; i <= spanCountOnLine; i++) {
                sum += mDatas.get(pos).spanCount;
                if (sum > countEnd) {
                    mDatas.get(pos - 1).spanCount += countEnd - (sum - mDatas.get(pos).spanCount);
                    break;
                } else {
                    pos++;
                    if (pos > mDatas.size() - 1)
                        return;
                }
            }

            mDatas.get(pos - 1).isLineEnd = true;

            lineCount++;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class FaceFontViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FaceFontViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tvFaceFont);
        }

        public void updateData(FaceFontItem item) {
            String label = item.getLabel();
            // Decoded the same way as in sizing, so the text shown matches the length used for the
            // span width.
            if (!TextUtils.isEmpty(label) && label.contains("\\u")){
                label = UniCodeUtils.unicodeToString(label);
                textView.setText(label);
            } else {
                textView.setText(label);
            }
            // isEmoji and isGameKeyboard come from setGameKeyboard; without isEmoji the layout's
            // text size is kept.
            if (isEmoji) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        isGameKeyboard ? itemView.getResources().getDimensionPixelSize(R.dimen.emoji_widget_item_text_size_game) :
                                itemView.getResources().getDimensionPixelSize(R.dimen.emoji_widget_item_text_size));
            }
        }
    }

    public interface FaceFontItemListener {
        void onItemClick(int position, FaceFontItem item);
    }
}
