/*
 * Feeds the expanded candidate grid. Each JavaCandidateData is shown as one cell. For non-English
 * candidates, a parallel list of SortItem entries records how many grid columns each cell spans
 * and whether it closes a row. setDatas and insertDatas fill that list in two steps: they size
 * each candidate from its text length, then pack the cells into rows of four columns (portrait or
 * game keyboard) or five (landscape). getItemSpanCount hands the widths to the grid, and
 * onBindViewHolder uses the row-end flags to hide a divider, while press, tap and long press on a
 * cell go to one OnItemClickListener.
 */
package com.qualavel.client.pinyin.candidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * describe： 更多候选
 */
public class MoreCandidateAdapter extends RecyclerView.Adapter<MoreCandidateAdapter.MoreCandidateViewHolder> {

    /**
     * Layout entry per candidate, index-aligned with symbolItems; left empty for English
     * candidates, whose cells then span one column each.
     */
    private List<SortItem> mItems = new ArrayList<>();

    private Context context;
    private List<JavaCandidateData> symbolItems;
    private OnItemClickListener onItemClickListener;
    private ColorStateList textColor;
    /**
     * Row height shared by every bound cell; stays null when the context is not PinyinIME, and
     * cells then keep the height from the inflated layout.
     */
    private ViewGroup.LayoutParams params;
    private boolean isGameKeyboard;
    /**
     * Upper bound, in sp, for auto-sized label text; reset on each setDatas call.
     */
    private float mTextSize;
    private boolean isEnglishCandidate;

    public MoreCandidateAdapter(Context context, boolean isGameKeyboard) {
        this.context = context;
        this.isGameKeyboard = isGameKeyboard;
        symbolItems = new ArrayList<>();
        applySkin();

        if (context instanceof PinyinIME) {
            PinyinIME pinyinIME = (PinyinIME) context;
            int inputAreaHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mInputModeSwitcher.getSkbLayout());
            int heightForCandidates = Environment.getInstance().getHeightForCandidates();

            // Each row gets a quarter of the keyboard area plus candidate bar, e.g. 800 + 120
            // gives rows 230 tall, so four rows fill that space.
            int height = (inputAreaHeight + heightForCandidates) / 4;

            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Builds the label color selector from the skin's normal and selected symbol colors; only
     * cells bound afterwards pick up a new value.
     */
    public void applySkin() {
        textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(context, R.color.sk_symbol_txt_color),
                SkinCompatResources.getColor(context, R.color.sk_symbol_txt_select_color));
    }

    /**
     * Returns the first candidate, or null when the list is empty.
     */
    public JavaCandidateData getFirstContent() {
        if (symbolItems != null && symbolItems.size() > 0) {
            return symbolItems.get(0);
        }
        return null;
    }

    /**
     * Replaces the candidates and rebuilds the layout from scratch; no change notification is sent
     * here, so the caller must refresh the view. An exception is printed and swallowed, which can
     * leave mItems partly filled.
     */
    public void setDatas(List<JavaCandidateData> datas, boolean isEnglishCandidate) {
        try{
            if (isGameKeyboard) {
                mTextSize = 14;
            } else {
                // The stored preference is cast to float, so it must hold a Float; the fallback is
                // 22.
                Object object = SPUtils.get(context, "wait_input_text_size_value", 22f);
                mTextSize = (float) object;
            }
            // Clearing first matters because the countSize methods append, and countLine indexes
            // mItems by adapter position.
            mItems.clear();
            symbolItems = datas;
            this.isEnglishCandidate = isEnglishCandidate;
            // English candidates get no layout entries, so spans fall back to one column and
            // dividers stay visible.
            if (!isEnglishCandidate) {
                if (isGameKeyboard) {
                    countSizePoartscape(datas, 0);
                    countLine(0, 1, 4);
                } else {
                    boolean portrait = DisplayUtil.isPortrait(context);
                    if (portrait) {
                        countSizePoartscape(datas, 0);
                        countLine(0, 1, 4);
                    } else {
                        countSizeLandscape(datas);
                        countLine(0, 1, 5);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //插入数据
    public void insertDatas(List<JavaCandidateData> datas, int oldSize, int newSize, boolean isEnglishCandidate) {
        // Appends layout entries for candidates from oldSize onward, then repacks from the first
        // row. Rows already packed sum exactly to the row width, so rerunning gives their last
        // cell zero extra columns. It relies on mItems already holding oldSize entries, and
        // symbolItems is not reassigned here, so getItemCount keeps counting the list setDatas
        // stored.
        try{
            this.isEnglishCandidate = isEnglishCandidate;
            if (!isEnglishCandidate) {
                if (isGameKeyboard) {
                    countSizePoartscape(datas, oldSize);
                    countLine(0, 1, 4);
                } else {
                    boolean portrait = DisplayUtil.isPortrait(context);
                    if (portrait) {
                        countSizePoartscape(datas, oldSize);
                        countLine(0, 1, 4);
                    } else {
                        // countSizeLandscape takes no start index, hence the sub-list; portrait
                        // sizing gets oldSize directly.
                        countSizeLandscape(datas.subList(oldSize, datas.size()));
                        countLine(0, 1, 5);
                    }
                }
            }
            // Announces positions oldSize through newSize - 1 as inserted.
            notifyItemRangeInserted(oldSize, newSize - oldSize);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public MoreCandidateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_symbol, parent, false);
        return new MoreCandidateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MoreCandidateViewHolder viewHolder, final int position) {
        if (params != null) {
            viewHolder.itemView.setLayoutParams(params);
        }

        // Binding reads symbolItems, the list getItemCount also uses, so a shorter mItems does not
        // break binding.
        final JavaCandidateData data = symbolItems.get(position);
        viewHolder.labelTv.setText(data.m_text);

        // Text shrinks from mTextSize down to 12 in steps of 2; the final 2 is the sp unit
        // constant.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(viewHolder.labelTv, 12,
                (int) mTextSize, 2, 2);
        viewHolder.labelTv.setMaxLines(1);

        viewHolder.labelTv.setText(StringUtils.noNull(data.m_text));

        viewHolder.labelTv.setTextColor(textColor);

        viewHolder.v_divide_1.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));

        viewHolder.v_divide_2.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));

        viewHolder.rootContent.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.color.sk_candidate_default_color),
                SkinCompatResources.getDrawable(context, R.color.sk_symbol_candidate_select_color)));

        // position and data are captured at bind time, so the callback reports the values from
        // this view's latest bind.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMoreCandidateClick(position, data);
            }

        });

        viewHolder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMoreCandidateLongClick(position, data);
                return true;
            }
            return false;
        });

        // On press-down the cell is marked pressed and the listener is told to move focus;
        // returning false leaves the event to normal handling, so tap and long press still fire.
        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);

                    if (onItemClickListener != null) {
                        onItemClickListener.onChangeFocusCandidate(position);
                    }
                }

                return false;
            }
        });


        //英文候选始终显示分割线
        if (isEnglishCandidate) {
            viewHolder.v_divide_1.setVisibility(View.VISIBLE);
        } else {
            // Positions with no layout entry stop here, so v_divide_1 keeps whatever visibility
            // the recycled view last had.
            if (position >= mItems.size()) return;
            if (mItems.get(position).isLineEnd) {
                viewHolder.v_divide_1.setVisibility(View.GONE);
            } else {
                viewHolder.v_divide_1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 竖屏（及游戏键盘）下按文字长度计算每项占用的列数
     *
     * @param datas
     */
    private void countSizePoartscape(List<JavaCandidateData> datas, int start) {
        // Portrait and game sizing from index start: more than 5 characters fill a whole 4-column
        // row, 3 to 5 take 2 columns, 1 or 2 take one.
        for (int i = start; i < datas.size(); i++) {
            JavaCandidateData jav = datas.get(i);
            int size = jav.m_text.length() > 5 ? 4 : jav.m_text.length() > 2 ? 2 : 1;
            SortItem item = new MoreCandidateAdapter.SortItem();
            item.spanCount = size;
            item.contnet = jav.m_text;
            item.isLineEnd = false;
            item.isBottomLine = false;
            mItems.add(item);
        }
    }

    /**
     * 横屏下按文字长度计算每项占用的列数
     *
     * @param datas
     */
    private void countSizeLandscape(List<JavaCandidateData> datas) {
        for (JavaCandidateData jav : datas) {
            // Landscape sizing on a 5-column row: over 16 characters take 5 columns, 13 to 16 take
            // 4, 9 to 12 take 3, 5 to 8 take 2, up to 4 take one; a 10-character candidate spans
            // 3.
            int size = jav.m_text.length() > 16 ? 5 : jav.m_text.length() > 12 ? 4 : jav.m_text.length() > 8 ? 3 : jav.m_text.length() > 4 ? 2 : 1;
            SortItem item = new MoreCandidateAdapter.SortItem();
            item.spanCount = size;
            item.contnet = jav.m_text;
            item.isLineEnd = false;
            item.isBottomLine = false;
            mItems.add(item);
        }
    }

    /**
     * 按每行列数分行：放不下的项换到下一行，本行最后一项补齐剩余列
     */
    private void countLine(int startPos, int line, int total) {
        // Packs entries into rows of total columns, starting at entry startPos on row number line.
        // A cell that would cross the row boundary starts the next row, and the cell before it is
        // widened by the columns left over. Example with width 4 and spans 2,1,2: 2+1 fits, adding
        // 2 makes 5, so the second cell grows to 2 and ends row one while the third begins row
        // two.
        int value = startPos;
        int size = total;
        int preValue = 0;
        while (true) {
            if (value > (mItems.size() - 1)) break;
            int start = (line - 1) * size;
            int end = line * size;
            preValue = start;
            for (int i = 0; i < size; i++) {
                start = start + mItems.get(value).spanCount;
                if (start > end) {
                    // Spans never exceed the row width, so overflow comes only after at least one
                    // cell of this row was placed, and value - 1 is that previous cell.
                    mItems.get(value - 1).spanCount = mItems.get(value - 1).spanCount + (end - preValue);
                    break;
                }
                preValue = start;
                value++;
                // Running out of entries returns before marking, so the list's final cell is never
                // flagged as a row end.
                if (value > (mItems.size() - 1)) return;
            }
            // Reached after a row fills exactly or overflows; value - 1 is the last cell placed on
            // it.
            mItems.get(value - 1).isLineEnd = true;
            line++;
        }
    }

    /**
     * Column width for the grid at position value; returns 1 when there is no layout entry, as for
     * English candidates or positions past the list.
     */
    public int getItemSpanCount(int value) {
        if (mItems != null && !mItems.isEmpty() && value < mItems.size()) {
            return mItems.get(value).spanCount;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Counts candidates, not layout entries.
        return symbolItems.size();
    }

    /**
     * Caches the label, both dividers and the background view found in item_symbol.
     */
    class MoreCandidateViewHolder extends RecyclerView.ViewHolder {
        TextView labelTv;
        View v_divide_1;
        View v_divide_2;
        View rootContent;

        public MoreCandidateViewHolder(View itemView) {
            super(itemView);
            labelTv = (TextView) itemView.findViewById(R.id.labelTv);
            v_divide_1 = itemView.findViewById(R.id.v_divide_1);
            v_divide_2 = itemView.findViewById(R.id.v_divide_2);
            rootContent = itemView.findViewById(R.id.rootContent);
        }
    }

    /**
     * Callbacks for press-down focus, tap and long press; a long press is consumed only when a
     * listener is set.
     */
    public interface OnItemClickListener {
        void onChangeFocusCandidate(int position);

        void onMoreCandidateClick(int position, JavaCandidateData javaCandidateData);

        void onMoreCandidateLongClick(int position, JavaCandidateData javaCandidateData);
    }


    //自动分行
    static class SortItem implements Serializable {
        /**
         * Columns the cell takes in its row; countLine may widen it to fill the row.
         */
        int spanCount;
        String contnet;
        /**
         * Set on the last cell of a packed row, which then hides v_divide_1.
         */
        boolean isLineEnd;
        boolean isBottomLine;
    }
}
