/*
 * Fills the left-hand list of a keyboard with one of three kinds of item: a punctuation or symbol
 * set, a syllable list supplied by the caller, or stroke components. Each public setter replaces
 * the contents of syllableList, records the mode in mSymbolType and, for symbol sets, which set in
 * mListId, then calls notifyDataSetChanged. clearData later reads mListId to restore the matching
 * symbol set. onBindViewHolder styles every row from the colors and typefaces cached by applySkin.
 * It passes clicks and touches to the LeftViewListener with the row's position and text.
 */
package com.qualavel.client.pinyin.t9;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.skin.SkinCompatResourcesGet;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SyllableAdapter extends RecyclerView.Adapter<SyllableAdapter.SyllableViewHolder> {
    protected Context context;
    protected List<String> syllableList;
    /**
     * Set only by setSyllableList, when the first new item has at least 6 characters; it keeps
     * that value through later stroke or symbol lists.
     */
    protected boolean useSmallTextSize;

    /**
     * When true, every row's text size comes from the symbol_item_padding dimension, whatever the
     * mode or useSmallTextSize.
     */
    private boolean isGameKeyboard;

    protected int mDeleteTintColor;
    protected ColorStateList textColor;

    /**
     * -1 means no stroke selected; it is reset to -1 only when setStrokeDefaultList switches into
     * stroke mode from another mode.
     */
    protected int mSelectedStrokeIndex = -1;
    private Typeface mSkinTypeFace = null;
    private Typeface typeface;

    /**
     * Chinese punctuation, the set for mListId 0 and the one loaded by the constructors.
     */
    private String[] symbolList = new String[]{"，", "。", "？",  "！","."
            , "~", "…", "：", "；", "、","@"};

    private String[] symbolListEn = new String[]{",", ".", "?",  "!"
            , "~", "…", ":", ";", "\\","@"};

    private String[] symbolListDigit = new String[]{"%", "/", "-", "+", "*", ":", "#", "_"};

    private String[] symbolListStroke = new String[]{"一", "丨", "丿", "丶", "\u3125"};

    protected int mSymbolType = 0; //0--sym; 1--syllableList; 2--stroke

    /**
     * Which symbol set clearData restores: 0 Chinese (symbolList), 1 English (symbolListEn), any
     * other value digits (symbolListDigit).
     */
    private int mListId = 0;

    protected LeftViewListener LeftViewListener;


    /**
     * Chooses the input_sym_list resources instead of the sk_syllable/sk_sym_hx ones and allows
     * the skin typeface; only the two-argument constructor sets it, so it stays false otherwise.
     */
    private boolean mIsSkbLayout;

    /**
     * Leaves mIsSkbLayout false, so applySkin picks the sk_syllable text colors.
     */
    public SyllableAdapter(Context context) {
        this.context = context;
        syllableList = new ArrayList<>();
        for (int i = 0; i < symbolList.length; i++) {
            syllableList.add(symbolList[i]);
        }
        mSymbolType = 0;
        mListId = 0;
        applySkin();
    }

    public SyllableAdapter(Context context, boolean isSkbLayout) {
        this.context = context;
        syllableList = new ArrayList<>();
        for (int i = 0; i < symbolList.length; i++) {
            syllableList.add(symbolList[i]);
        }
        mSymbolType = 0;
        mListId = 0;
        mIsSkbLayout = isSkbLayout;
        applySkin();
    }

    /**
     * Caches colors and typefaces for later binds; rows already shown keep their old style until
     * they are rebound.
     */
    public void applySkin() {
        if(mIsSkbLayout) {
            textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(context, R.color.input_sym_list_item_txt_color),
                    SkinCompatResources.getColor(context, R.color.input_sym_list_item_txt_color_pressed));
            mDeleteTintColor = SkinCompatResources.getColor(context, R.color.skin_input_method_icon_tint_color);
        } else {
            textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(context, R.color.sk_syllable_text_color),
                    SkinCompatResources.getColor(context, R.color.sk_syllable_text_press_color));
            mDeleteTintColor = SkinCompatResources.getColor(context, R.color.skin_input_method_icon_tint_color);
        }
        typeface = SkinCompatResourcesGet.getTypeface(context);
        mSkinTypeFace = SkinCompatResourcesGet.getSkinTypeface(context);
    }



    public void setGameKeyboard(boolean gameKeyboard) {
        isGameKeyboard = gameKeyboard;
    }

    public void setLeftViewListener(LeftViewListener LeftViewListener) {
        this.LeftViewListener = LeftViewListener;
    }

    public void setSelectedStrokeIndex(int mSelectedStrokeIndex) {
        this.mSelectedStrokeIndex = mSelectedStrokeIndex;
    }

    /**
     * Equal only when both lists are non-null, have the same size and have equal strings at each
     * index; a null argument always counts as a change.
     */
    private boolean isSameSyllables(List<String> syllableList1, List<String> newSyllableList) {
        if (syllableList1 == null || newSyllableList == null) {
            return false;
        }
        if (syllableList1.size() != newSyllableList.size()) {
            return false;
        }
        for (int i = 0; i < syllableList1.size(); i++) {
            if (syllableList1.get(i).equals(newSyllableList.get(i))) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public void setSyllableList(List<String> newSyllableList) {
        // A null input replaces the list with an empty one, and isSameSyllables then returns
        // false, so the adapter clears and notifies, leaving an empty list in mode 1.
        if (newSyllableList == null || syllableList == null) {
            syllableList = new ArrayList<>();
        }
        // Identical contents return early with no notify, so mSymbolType is left as it was.
        if (isSameSyllables(syllableList, newSyllableList)) {
            return;
        }
        syllableList.clear();
        useSmallTextSize = false;
        if (newSyllableList != null) {
            syllableList.addAll(newSyllableList);
            if(newSyllableList.size() > 0) {
                String firstItem = newSyllableList.get(0);
                // Only the first item decides; for example "shuang" (6 chars) selects the small
                // size, "zhang" (5) does not.
                if(firstItem.length() >= 6) {
                    useSmallTextSize = true;
                }
            }
        }
        notifyDataSetChanged();
        mSymbolType = 1;
    }

    public void setStrokeDefaultList() {
        if (syllableList == null) {
            syllableList = new ArrayList<>();
        }
        syllableList.clear();
        for (int i = 0; i < symbolListStroke.length; i++) {
            syllableList.add(symbolListStroke[i]);
        }
        notifyDataSetChanged();
        // Repeated calls while already in stroke mode keep the current mSelectedStrokeIndex.
        if (mSymbolType != 2) {
            mSymbolType = 2;
            mSelectedStrokeIndex = -1;
        }
    }

    public void setNumKeyboardDefaultSyllableList() {
        if (syllableList == null) {
            syllableList = new ArrayList<>();
        }
        syllableList.clear();
        for (int i = 0; i < symbolListDigit.length; i++) {
            syllableList.add(symbolListDigit[i]);
        }
        notifyDataSetChanged();
        mSymbolType = 0;
        // Lets clearData restore the digit symbols rather than punctuation.
        mListId = 2;
    }

    public void setNineKeyBoardDefaultSyllableList() {
        if (syllableList == null) {
            syllableList = new ArrayList<>();
        }
        syllableList.clear();
        for (int i = 0; i < symbolList.length; i++) {
            syllableList.add(symbolList[i]);
        }
        notifyDataSetChanged();
        mSymbolType = 0;
        mListId = 0;
    }

    /** 更多候选词面板中的- 中英文标点符号 */
    public void setMoreCandidateDefaultSyllableList(boolean isChinese){
        if(syllableList == null){
            syllableList = new ArrayList<>();
        }
        syllableList.clear();
        // The chosen array and mListId stay in step, so clearData restores punctuation in the same
        // language.
        String[] symbolArr = isChinese ? symbolList : symbolListEn;
        for (int i = 0; i < symbolArr.length; i++) {
            syllableList.add(symbolArr[i]);
        }
        notifyDataSetChanged();
        mSymbolType = 0;
        mListId = isChinese ? 0 : 1;
    }

    public void setHwDefaultSyllableList() {
        if (syllableList == null) {
            syllableList = new ArrayList<>();
        }
        syllableList.clear();
        for (int i = 0; i < symbolList.length; i++) {
            syllableList.add(symbolList[i]);
        }
        notifyDataSetChanged();
        mSymbolType = 0;
        mListId = 0;
    }

    public void clearData() {
        syllableList.clear();
        String[] tempList;
        // Half-screen handwriting mode always restores Chinese punctuation, whatever mListId
        // holds.
        if (KeyboardManager.getInstance().isHalfHWKeyBoardMode()) {
            setHwDefaultSyllableList();
            notifyDataSetChanged();
            return;
        }
        if (mListId == 0) {
            tempList = symbolList;
        } else if(mListId == 1){
            tempList = symbolListEn;
        } else {
            tempList = symbolListDigit;
        }
        for (int i = 0; i < tempList.length; i++) {
            syllableList.add(tempList[i]);
        }
        // Back to symbol mode, so later clicks report symType 0.
        mSymbolType = 0;
        notifyDataSetChanged();
    }

    @Override
    public SyllableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_syllable_list, parent, false);
        return new SyllableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SyllableViewHolder holder, int position) {
        // The position and text read here are captured by the listeners below as they are at bind
        // time.
        String syllable = syllableList.get(position);
        if(mIsSkbLayout) {
            // The skin lookup may throw NotFoundException; the fallback builds the same
            // normal/pressed selector from the app's own drawables.
            try {
                holder.itemView.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.input_sym_list_item_bg),
                        SkinCompatResources.getDrawable(context, R.drawable.input_sym_list_item_bg_pressed)));
            } catch (Resources.NotFoundException e) {
                holder.itemView.setBackground(DrawableUtil.getDrawableSelector(context.getDrawable(R.drawable.input_sym_list_item_bg),
                            context.getDrawable(R.drawable.input_sym_list_item_bg_pressed)));
            }
        } else {
            try {
                holder.itemView.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_bg),
                        SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_select_bg)));
            } catch (Resources.NotFoundException e) {
                holder.itemView.setBackground(DrawableUtil.getDrawableSelector(context.getDrawable(R.drawable.sk_sym_hx_left_item_bg),
                        context.getDrawable(R.drawable.sk_sym_hx_left_item_select_bg)));

            }
        }
        holder.syllableTv.setTextColor(textColor);
        holder.syllableTv.setText(syllable);
        // The skin typeface is used only in the skb layout and only when it is set and differs
        // from Typeface.DEFAULT; otherwise the typeface from applySkin is used.
        if((mIsSkbLayout) && mSkinTypeFace != null && mSkinTypeFace != Typeface.DEFAULT) {
            holder.syllableTv.setTypeface(mSkinTypeFace);
        } else {
            holder.syllableTv.setTypeface(typeface);
        }
        if(isGameKeyboard) {
            holder.syllableTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.symbol_item_padding));
        } else {
            // The small size applies only outside symbol mode, so punctuation always uses
            // syllable_left_size.
            if(mSymbolType != 0 && useSmallTextSize) {
                holder.syllableTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.syllable_left_size_small));
            } else {
                holder.syllableTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.syllable_left_size));
            }
        }
        holder.itemView.setOnClickListener(v -> {
            if (LeftViewListener != null) {
                // mSymbolType is read when the click happens, not when the row was bound.
                LeftViewListener.onItemClick(position, syllable, mSymbolType);
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (LeftViewListener != null) {
                    // Returning true from onTouch consumes the event, and the click listener above
                    // then gets no click.
                    return LeftViewListener.onItemTouch(position, syllable, event);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return syllableList.size();
    }

    public class SyllableViewHolder extends RecyclerView.ViewHolder {
        public TextView syllableTv;
        public SyllableViewHolder(View itemView) {
            super(itemView);
            syllableTv = (TextView) itemView.findViewById(R.id.syllableTv);
        }
    }

    public interface LeftViewListener {
        void onItemClick(int position, String text, int symType);

        boolean onItemTouch(int position, String text, MotionEvent event);
    }
}
