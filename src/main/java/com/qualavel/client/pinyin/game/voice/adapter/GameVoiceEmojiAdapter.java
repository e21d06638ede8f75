/*
 * Lists face-font items, each shown either as text or as an image from app assets, in rows four
 * span units wide. When new data is set, each item gets a width of 1 to 4 from its label length.
 * Items are then packed into rows: the last item that fits in a row is widened to fill the
 * leftover units and flagged isLineEnd. getSpanCount exposes the computed widths to a caller's
 * span lookup. Taps go through PostClickFrameLayout to FaceFontItemListener.
 */
package com.qualavel.client.pinyin.game.voice.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.extend.model.bean.FaceFontItem;
import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.color.ColorPlaceholderHelper;
import common.support.utils.UniCodeUtils;
import common.support.widget.keyboard.PostClickFrameLayout;

import java.util.LinkedList;
import java.util.List;

public class GameVoiceEmojiAdapter extends RecyclerView.Adapter<GameVoiceEmojiAdapter.FaceFontViewHolder> {

    private List<FaceFontItem> mDatas;
    private int layoutRes;
    private FaceFontItemListener faceFontItemListener;

    public GameVoiceEmojiAdapter(int mLayoutRes) {
        this.mDatas = new LinkedList<>();
        this.layoutRes = mLayoutRes;
    }


    public void setNewData(List<FaceFontItem> newList) {
        setNewData(newList, false);
    }

    /**
     * Copies the new items into its own list but changes the item objects themselves, setting
     * spanCount and isLineEnd on them. Packing starts at item 0, row 1, with a row width of 4.
     */
    public void setNewData(List<FaceFontItem> newList, boolean isShow) {
        mDatas.clear();
        mDatas.addAll(newList);
        countSizePoartscape(mDatas);
        countLine(0, 1, 4);
        notifyDataSetChanged();
    }

    public void setFaceFontItemListener(FaceFontItemListener faceFontItemListener) {
        this.faceFontItemListener = faceFontItemListener;
    }

    @Override
    public FaceFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new FaceFontViewHolder(root);
    }

    @Override
    public void onBindViewHolder(FaceFontViewHolder holder, int position) {
        // The tap listener is set on the row root cast to PostClickFrameLayout, so layoutRes must
        // have that view as its root. The listener captures the position and item from bind time.
        FaceFontItem faceFontItem = mDatas.get(position);
        holder.updateData(faceFontItem, position);
        ((PostClickFrameLayout) holder.itemView).setPostClickListener(() -> {
            if (null != faceFontItemListener) {
                faceFontItemListener.onItemClick(position, faceFontItem);

            }
        });
    }

    /**
     * Width in grid units, from 1 to 4, as computed by the last setNewData call.
     */
    public int getSpanCount(int position) {
        return mDatas.get(position).spanCount;
    }

    /**
     * Sets a width from label length: 1 to 8 characters gives 1, 9 to 16 gives 2, 17 to 24 gives
     * 3, and more than 24 gives 4. For example, a label of 10 characters takes 2 units and an
     * empty label takes 1.
     */
    private void countSizePoartscape(List<FaceFontItem> datas) {
        for (FaceFontItem data : datas) {
            data.spanCount = data.getLabel().length() > 24 ? 4 : data.getLabel().length() > 16 ? 3 : data.getLabel().length() > 8 ? 2 : 1;
        }
    }

    /**
     * Packs items into rows of span units, where cnt is the next item index and line is the row
     * number. Example with widths 2, 1, 2 and span 4: row 1 adds 2 (total 2), then 1 (total 3).
     * Adding the next 2 would reach 5, which is over 4, so it is backed out, item 1 grows to 2 to
     * fill the row, and row 2 starts at item 2.
     */
    private void countLine(int cnt, int line, int span) {
        while (cnt <= mDatas.size() - 1) {
            int count = 0;
            // The bounds are absolute unit offsets, so row 2 covers units 4 to 8.
            int spaceMin = (line - 1) * span;
            int spaceMax = line * span;
            while (count <= span) {
                spaceMin += mDatas.get(cnt).spanCount;
                // An item that would overflow is left for the next row. No width exceeds 4, so the
                // first item of a row always fits, and cnt - 1 is always an item of the current
                // row.
                if (spaceMin > spaceMax) {
                    spaceMin -= mDatas.get(cnt).spanCount;
                    mDatas.get(cnt - 1).spanCount += (spaceMax - spaceMin);
                    break;
                }
                cnt++;
                // Reaching the last item returns at once. The final row is therefore neither
                // widened nor flagged isLineEnd.
                if (cnt > mDatas.size() - 1) {
                    return;
                } else {
                    count++;
                }
            }
            // Reached only through the overflow break. Because every width is at least 1, at most
            // four items fit in a row, and the inner loop allows five additions before it ends.
            mDatas.get(cnt - 1).isLineEnd = true;
            line++;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface FaceFontItemListener {
        void onItemClick(int positon, FaceFontItem item);
    }

    class FaceFontViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        public FaceFontViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvFaceFont);
            imageView = itemView.findViewById(R.id.ivFaceFont);
        }

        public void updateData(FaceFontItem faceFontItem, int position) {
            String path = faceFontItem.path;
            // Shown as text when there is no asset path, or when the item layout has no image
            // view.
            if (TextUtils.isEmpty(path) || imageView == null) {//纯文本
                String text = faceFontItem.getLabel();
                if (!TextUtils.isEmpty(text) && text.contains("\\u")) {
                    text = UniCodeUtils.unicodeToString(text);
                }
                textView.setText(text);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                textView.setVisibility(View.VISIBLE);
            } else {//图片表情
                // Paths are relative to the app's assets. The placeholder color is chosen by
                // position.
                path = "file:///android_asset/" + path;
                Glide.with(BaseApp.getContext()).load(path)
                        .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }

        }
    }
}
