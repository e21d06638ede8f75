/*
 * RecyclerView adapter that lays out face-font items on a four-span grid and shows each one either
 * as an asset image or as a text label. setNewData copies the given list and may insert a blank
 * item at index 7. It then sizes every item from its label length, walks the list line by line to
 * widen and flag the item that ends each line, and refreshes the view. Binding hands each item to
 * the holder for display and routes clicks through PostClickFrameLayout to the listener, together
 * with the type string last passed to setNewData.
 */
package com.fennetec.extend.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.extend.R;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.utils.UniCodeUtils;
import common.support.widget.keyboard.PostClickFrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.FaceFontViewHolder> {

    /**
     * Set only through setGameKeyboard; the holder reads it, when isEmoji is true, to choose the
     * game or normal text size.
     */
    private boolean isGameKeyboard;

    private boolean isEmoji;

    /**
     * The adapter's own list of references to the caller's items; countSizePoartscape and
     * countLine write spanCount and isLineEnd into those shared item objects.
     */
    private List<FaceFontItem> mDatas = new LinkedList<>();

    private int layoutRes;

    private FaceFontItemListener faceFontItemListener;

    /**
     * Passed back unchanged in every click callback; replaced on each setNewData call.
     */
    private String type;

    public EmojiAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setGameKeyboard(boolean gameKeyboard, boolean isEmoji) {
        isGameKeyboard = gameKeyboard;
        this.isEmoji = isEmoji;
    }

    /**
     * set text data to show in Page
     */
    public void setNewData(List<FaceFontItem> datas, String type) {
        setNewData(datas, type, false);
    }


    /**
     * The steps must run in this order: the blank item has to be in place before spans are
     * computed, because countLine walks the final list positions.
     */
    public void setNewData(List<FaceFontItem> datas, String type, boolean isGif) {
        this.type = type;
        mDatas.clear();
        mDatas.addAll(datas);
        // In non-GIF mode, with more than seven items and a non-empty label at index 7, a blank
        // item goes in at index 7 and pushes the old item 7 to index 8; ten items become eleven.
        if (mDatas.size() > 7) {
            FaceFontItem faceFontItem = mDatas.get(7);
            if (!isGif && !TextUtils.isEmpty(faceFontItem.getLabel())) {
                //insert an empty item at index 7
                FaceFontItem autoWarp = new FaceFontItem();
                mDatas.add(7, autoWarp);
            }
        }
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
        ((PostClickFrameLayout) holder.itemView).setPostClickListener(() -> {
            // Clicks are dropped when the item's label is empty; the position passed on is the one
            // captured at bind time.
            if (faceFontItemListener != null && !TextUtils.isEmpty(faceFontItem.getLabel())) {
                faceFontItemListener.onItemClick(position, faceFontItem, type);
            }
        });
    }

    /**
     * count text current line span count in Paortrait
     */
    private void countSizePoartscape(List<FaceFontItem> datas) {

        for (FaceFontItem item : datas) {
            item.spanCount = item.getLabel().length() > 24 ? 4 : item.getLabel().length() > 16 ? 3 : item.getLabel().length() > 8 ? 2 : 1;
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
                    // Running out of items returns before the flag below, so the last item of the
                    // final line is neither widened nor marked as a line end.
                    if (pos > mDatas.size() - 1)
                        return;
                }
            }

            // pos now points at the first item of the next line, so pos - 1 is the item that ends
            // this one.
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
        ImageView imageView;
        public FaceFontViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tvFaceFont);
            imageView = itemView.findViewById(R.id.ivFaceFont);
        }

        public void updateData(FaceFontItem item) {
            // An asset path takes priority over the label: the file is opened from the app's
            // assets and shown as a drawable with the text hidden. This branch is skipped for
            // layouts without ivFaceFont.
            if (!TextUtils.isEmpty(item.path) && imageView != null) {
                String path = "file:///android_asset/" + item.path;
                InputStream inputStream = null;
                try {
                    inputStream = imageView.getContext().getAssets().open(item.path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Drawable d = Drawable.createFromStream(inputStream, null);
                imageView.setImageDrawable(d);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else {
                String label = item.getLabel();
                if (!TextUtils.isEmpty(label) && label.contains("\\u")){
                    label = UniCodeUtils.unicodeToString(label);
                    textView.setText(label);
                } else {
                    textView.setText(label);
                }
                // Text size is forced only for emoji content; otherwise the size set by the layout
                // is kept.
                if (isEmoji) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            isGameKeyboard ? itemView.getResources().getDimensionPixelSize(R.dimen.emoji_widget_item_text_size_game) :
                                    itemView.getResources().getDimensionPixelSize(R.dimen.emoji_widget_item_text_size));
                }

                if (imageView != null)
                    imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }


        }
    }

    public interface FaceFontItemListener {
        void onItemClick(int position, FaceFontItem item, String type);
    }

}
