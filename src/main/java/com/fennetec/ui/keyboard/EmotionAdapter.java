/*
 * Shows emotion images in a keyboard RecyclerView grid. Cell width comes from the screen width and
 * span count, images load from bean URLs, and the current word is laid over any image whose bean
 * carries text bounds. Beans enter through the refreshData overloads or as colored placeholders
 * from mockData. The shared mIsMockData flag tells binding to show only a color resource and skip
 * the click handling. setWord should run before binding so the overlay and the click callback use
 * the current word.
 */
package com.fennetec.ui.keyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennetec.KeyBoardContext;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.AutoResizeTextViewForQ;
import com.fennetec.widget.refresh.recyclerview.BaseRecyclerAdapter;
import com.fennetec.widget.refresh.utils.Utils;

import common.support.base.BaseApp;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends BaseRecyclerAdapter {
    private List<EmotionBean> mDatas = new ArrayList<>();
    EmotionWidget.OnEmotionListener mListener;
    /**
     * Computed once in the constructor. It is the width of every cell and the default (square)
     * height.
     */
    int mItemWidth = 0;
    /**
     * Empty means no text overlay is drawn, and the click callback receives an empty word.
     */
    String mWord = "";

    /**
     * Set only by mockData and cleared by either refreshData overload.
     */
    boolean mIsMockData = false;
    /**
     * A span count of 5 keeps every cell square, whatever its position.
     */
    int mSpanCount = 0;

    public EmotionAdapter(Context context, int spanCount) {
        int padding = DisplayUtil.dip2px(BaseApp.getContext(), 2);
        int itemGap = DisplayUtil.dip2px(BaseApp.getContext(), 1.5f);
        int screenWidth = Utils.getScreenWidth(BaseApp.getContext());
        if (spanCount == 4) {
            // Example with a 1080 px screen, padding 6 and gap 4: (1080 - 12 - 12) / 4 = 264 px
            // per cell.
            mItemWidth = (int) ((screenWidth - padding * 2 - itemGap * 3) / 4.0f);
        } else {
            // Any other span count divides by 4.5 and allows five gaps, giving narrower cells.
            // With the same numbers, (1080 - 12 - 20) / 4.5 = 232.9, truncated to 232.
            mItemWidth = (int) ((screenWidth - padding * 2 - itemGap * 5) / 4.5f);
        }
        this.mSpanCount = spanCount;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new EmotionItemViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // With a null parent, layout_* attributes on the item's root are not applied, so cell
        // sizing relies on the width set on the image view during binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_emotion_item, null);
        return new EmotionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        final EmotionBean bean = mDatas.get(position);
        EmotionItemViewHolder viewHolder = (EmotionItemViewHolder) holder;
        // The cast requires the image view's parent in keyboard_emotion_item to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = mItemWidth;
        // the first four items stay square; later ones follow the image's aspect ratio
        if (mSpanCount != 5 && position >= 4) {
            // For example, a 264 px cell showing a 300x200 image without a stored ratio gets 264 *
            // 200 / 300 = 176 px.
            layoutParams.height = getNewHeight(bean, mItemWidth);
        } else {
            layoutParams.height = mItemWidth;
        }
        viewHolder.imageView.setLayoutParams(layoutParams);
        // Cleared before the placeholder early return, so a recycled view never keeps an earlier
        // word.
        viewHolder.textView.setText("");
        int defaultColor = -1;
        // Placeholders show only their color resource and return early. The text stays empty and
        // a click listener left from a real item bound earlier is cleared.
        if (mIsMockData) {
            viewHolder.imageView.setImageResource(bean.getResId());
            holder.itemView.setOnClickListener(null);
            return;
        } else {
            // When a word is set and the word-emotion switch is on, the image view is first filled
            // with white before the URL loads. Otherwise the switch picks white for every
            // position.
            if (!TextUtils.isEmpty(mWord) && KeyBoardContext.getInstance().isWordEmotionOpen()) {
                defaultColor = R.color.white;
                viewHolder.imageView.setImageResource(defaultColor);
            } else {
                switch (position % 4) {
                    case 0:
                        defaultColor = R.color.white;
                        break;
                    case 1:
                        defaultColor = R.color.white;
                        break;
                    case 2:
                        defaultColor = R.color.white;
                        break;
                    case 3:
                        defaultColor = R.color.white;
                        break;
                }
            }
            viewHolder.imageView.displayHolderImage(bean.getUrl(), defaultColor, defaultColor);
        }
        // Computed at bind time from the view's current text size. For example, 42 px × aspect
        // ratio 1.25 gives 52. The listener below captures this value together with the bound
        // position.
        final int textSize = (int) (viewHolder.textView.getTextSize() * bean.getAspectRatio());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClickListener(bean, position, mWord, textSize);
                }
            }
        });
        //根据bounds来设置
        if (bean.start != null && bean.end != null) {
            if (!TextUtils.isEmpty(mWord)) {
                // Sizes and places the text view inside the image before the word is set.
                setTextLayout(viewHolder.textView, bean, mItemWidth, layoutParams.height);
                viewHolder.textView.setText(mWord);
                viewHolder.textView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textView.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.textView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    public void setOnEmotionListener(EmotionWidget.OnEmotionListener listener) {
        this.mListener = listener;
    }


    /**
     * 刷新数据
     */
    public void refreshData(List<EmotionBean> data, boolean isClearLast) {
        if (isClearLast) {
            mDatas.clear();
        }
        mIsMockData = false;
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新Data
     * mode 0: update changed items in place, 1: insert at the front, 2: append
     */
    public void refreshData(final List<EmotionBean> data, final boolean isClearLast, int mode) {
        mIsMockData = false;
        if (data != null) {
            switch (mode) {
                case 0:
                    checkFirstLoad(isClearLast, data);
                    break;
                case 1:
                    if (isClearLast) {
                        mDatas.clear();
                    }
                    mDatas.addAll(0, data);
                    notifyDataSetChanged();
                    break;
                case 2:
                    if (isClearLast) {
                        mDatas.clear();
                    }
                    mDatas.addAll(data);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tries to update in place, refreshing only the indices whose image id differs so unchanged
     * cells are not redrawn. Any exception falls back to replacing the front of the list.
     */
    public void checkFirstLoad(boolean isClearLast, List<EmotionBean> datalist) {
        try {
            for (int i = 0; i < datalist.size(); i++) {
                // Matching is by index and image id. A new list longer than the current one makes
                // get throw, as does a null id, and the catch then puts the whole new list in
                // place of the leading items. Items past the new list's size are kept.
                if (!mDatas.get(i).getImgId().equals(datalist.get(i).getImgId())) {
                    mDatas.set(i, datalist.get(i));
                    notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
            if (isClearLast) {
                mDatas.clear();
            }
            // Example: with 10 current items and 3 new ones, the first 3 are removed and the new 3
            // inserted at the front, so the size stays 10. After a clear, min is 0 and the list
            // becomes just the new beans.
            mDatas.subList(0, Math.min(mDatas.size(), datalist.size())).clear();
            mDatas.addAll(0, datalist);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list. Changes made through it are not followed by any notify call.
     */
    public List<EmotionBean> getmDatas() {
        return mDatas;
    }

    /**
     * 填充5个占位数据
     */
    public void mockData() {
        mDatas.clear();
        mIsMockData = true;
        mDatas.add(new EmotionBean(R.color.keyboard_emotion_empty_color, true));
        mDatas.add(new EmotionBean(R.color.keyboard_emotion_empty_color1, true));
        mDatas.add(new EmotionBean(R.color.keyboard_emotion_empty_color2, true));
        mDatas.add(new EmotionBean(R.color.keyboard_emotion_empty_color3, true));
        mDatas.add(new EmotionBean(R.color.keyboard_emotion_empty_color1, true));
        notifyDataSetChanged();
    }


    public boolean isMock() {
        return mIsMockData;
    }

    public void setWord(final String word) {
        mWord = word;
    }

    /**
     * The fallback is mItemWidth rather than the width argument. Placeholders and beans with a
     * zero dimension stay square. A zero ratio uses integer math on the stored size. Otherwise
     * height = width × ratio, so the ratio is read as height over width: for example, 264 × 1.5 =
     * 396.
     */
    public int getNewHeight(EmotionBean bean, int width) {
        int newHeight = mItemWidth;
        if (!(bean.isMoke || bean.getHeight() == 0 || bean.getWidth() == 0)) {
            if (bean.getAspectRatio() == 0) {
                newHeight = width * bean.getHeight() / bean.getWidth();
            } else {
                newHeight = (int) (width * bean.getAspectRatio());
            }
        }
        return newHeight;
    }

    /**
     * Maps the text bounds, given in the image's original pixels, into the cell. Example: a
     * 400x300 image in a 264x198 cell gives scaleX and scaleY of 0.66. Bounds (40,30)-(239,129)
     * are 200x100 inclusive, which become a 132x66 box with margins 26 and 19.
     */
    private void setTextLayout(AutoResizeTextViewForQ textView, EmotionBean bean, int width, int height) {
        int x1 = bean.start.x;
        int y1 = bean.start.y;
        int x2 = bean.end.x;
        int y2 = bean.end.y;
        float oldWidth = bean.getWidth();
        float oldHeight = bean.getHeight();
        float scaleX = (float) width / oldWidth;
        float scaleY = (float) height / oldHeight;
        int widthTextField = (x2 - x1 + 1);
        int heightTextField = (y2 - y1 + 1);
        int newTextX1 = (int) (x1 * scaleX);
        int newTextY1 = (int) (y1 * scaleY);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        int textWidth;
        int textHeight;
        boolean textVisible = true;
        // Bounds whose two y values are both zero, or whose two x values are both zero, mark the
        // text as hidden.
        if (y2 == 0 && y1 == 0) {
            textVisible = false;
        } else if (x1 == 0 && x2 == 0) {
            textVisible = false;
        }
        textWidth = (int) (widthTextField * scaleX + 0.5);
        textHeight = (int) (heightTextField * scaleY + 0.5);
        layoutParams.width = textWidth;
        layoutParams.height = textHeight;
        layoutParams.leftMargin = newTextX1;
        layoutParams.topMargin = newTextY1;
        textView.setLayoutParams(layoutParams);
        textView.setAddEllipsis(false);
        textView.setMaxTextSize(DisplayUtil.dip2px(BaseApp.getContext(), 14));
        if (!textVisible) {
            textView.setVisibility(View.INVISIBLE);
            // The tag holds a Float: the horizontal scale for visible text, or 0f when hidden.
            textView.setTag(0f);
        } else {
            textView.setTag(scaleX);
        }
    }

    /**
     * Looks up the image and text views by id once per holder, so binding does not repeat
     * findViewById.
     */
    static class EmotionItemViewHolder extends RecyclerView.ViewHolder {
        NetImageView imageView;
        AutoResizeTextViewForQ textView;

        public EmotionItemViewHolder(View itemView) {
            super(itemView);
            imageView = (NetImageView) itemView.findViewById(R.id.keyboard_emotion_item);
            textView = (AutoResizeTextViewForQ) itemView.findViewById(R.id.keyboard_emotion_text);
        }
    }
}
