/*
 * Builds the text style panel: a radio group of typeface samples, a colour picker, and close and
 * confirm buttons. init fills the radio group through initRadioGroup, which stores the typeface
 * choices in typefaceBeans. A typeface check forwards the chosen entry's index, and a colour pick
 * forwards its position and colour string, both to one optional OnTextStyleChangeListener.
 * setDefaultTypeface reuses typefaceBeans to report the first entry, so it has an effect only
 * after that listener is set.
 */
package com.brinotia.jb.makeexpression.make.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.ExpressionMakeTypefaceBean;
import com.brinotia.jb.makeexpression.make.widget.TextRadioGroup;
import com.brinotia.jb.makeexpression.upload.widget.PickColorView;

import common.support.utils.AssetsUtils;
import common.support.utils.FontCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class TextStyleView extends LinearLayout {

    /**
     * Holds the typeface entries in display order; it is set once by initRadioGroup and read by
     * setDefaultTypeface.
     */
    private ExpressionMakeTypefaceBean[] typefaceBeans;

    private PickColorView mPickColorView;

    private ITopMenuListener mTopMenuListener;

    private OnTextStyleChangeListener mOnTextStyleChangeListener;

    public TextStyleView(Context context) {
        super(context);
        init(context);
    }

    public TextStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_expression_make_menu_text_style, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.shape_menu_bottom_expression_make);
        setOnTouchListener((v, event) -> true);

        initRadioGroup(context);

        mPickColorView = findViewById(R.id.id_color_selected_view);
        mPickColorView.setColorSelectListener(new PickColorView.IColorSelectListener() {
            @Override
            public void onSelected(PickColorView.PickColorBean bean, int position) {
                if (mOnTextStyleChangeListener != null) {
                    // bean.color is passed on as the string the picker holds, together with the
                    // picked position.
                    mOnTextStyleChangeListener.onTextColorChange(position, bean.color);
                }
            }
        });

        findViewById(R.id.id_text_style_close_iv).setOnClickListener(v -> {
            if (mTopMenuListener != null) {
                mTopMenuListener.onCloseClick();
            }
        });

        findViewById(R.id.id_text_style_sure_iv).setOnClickListener(v -> {
            if (mTopMenuListener != null) {
                mTopMenuListener.onSureClick();
            }
        });
    }

    /**
     * Builds one to three entries in a fixed order: an entry with index 65538 if the first font
     * file check passes, then an entry with index -1 that is always present, then an entry with
     * index 65537 if the second font check passes. For example, with only the second font present
     * the list is -1 then 65537, so entry 0 is -1.
     */
    private void initRadioGroup(Context context) {
        List<ExpressionMakeTypefaceBean> typefaceBeanList = new ArrayList<>();
        if (FontCacheUtil.isHanyiTTFExits(context)) {
            ExpressionMakeTypefaceBean bean = new ExpressionMakeTypefaceBean();
            bean.isExits = true;
            bean.name = "我是字体";
            bean.index = 65538;
            typefaceBeanList.add(bean);
        }

        ExpressionMakeTypefaceBean bean = new ExpressionMakeTypefaceBean();
        bean.isExits = true;
        bean.name = "我是字体";
        bean.index = -1;
        typefaceBeanList.add(bean);

        if (FontCacheUtil.isHappyTTFExits(context)) {
            ExpressionMakeTypefaceBean bean1 = new ExpressionMakeTypefaceBean();
            bean1.isExits = true;
            bean1.name = "我是字体";
            bean1.index = 65537;
            typefaceBeanList.add(bean1);
        }

        // Copies the list into the array that both the radio group and setDefaultTypeface use.
        typefaceBeans = new ExpressionMakeTypefaceBean[typefaceBeanList.size()];
        for (int i = 0; i < typefaceBeanList.size(); i++) {
            typefaceBeans[i] = typefaceBeanList.get(i);
        }

        TextRadioGroup mTextRadioGroup = (TextRadioGroup) findViewById(R.id.id_text_style_rg);
        // Each item view is inflated per entry and drawn in the typeface AssetsUtils returns for
        // that entry's index, so every option previews its own font.
        mTextRadioGroup.setItems((TextRadioGroup.ViewAdapter<ExpressionMakeTypefaceBean>) (parent, item, position) -> {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_radio_group2, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.item);
            textView.setTypeface(AssetsUtils.getTypeface(getContext(), item.index));
            textView.setText(item.name);
            return view;
        }, typefaceBeans);

        // Forwards only the checked entry's index; the position is not passed on.
        mTextRadioGroup.setOnCheckChangeListener((TextRadioGroup.OnCheckedChangeListener<ExpressionMakeTypefaceBean>) (item, position) -> {
            if (mOnTextStyleChangeListener != null) {
                mOnTextStyleChangeListener.onTextTypefaceChange(item.index);
            }
        });
    }

    /**
     * Reports the index of the entry that initRadioGroup placed first, without changing which
     * radio item is checked; it does nothing when no listener is set.
     */
    public void setDefaultTypeface() {
        if (mOnTextStyleChangeListener != null && typefaceBeans != null && typefaceBeans.length > 0) {
            mOnTextStyleChangeListener.onTextTypefaceChange(typefaceBeans[0].index);
        }
    }

    public void setTopMenuListener(ITopMenuListener mTopMenuListener) {
        this.mTopMenuListener = mTopMenuListener;
    }

    public interface OnTextStyleChangeListener {
        void onTextTypefaceChange(int index);

        void onTextColorChange(int position, String color);
    }

    public void setOnTextStyleChangeListener(OnTextStyleChangeListener l) {
        this.mOnTextStyleChangeListener = l;
    }

}
