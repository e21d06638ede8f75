// Stand-in for PickerView (org.jaaksi.pickerview): a linked option picker with one wheel column
// per level; choosing in a column refills the columns after it from the chosen option's subs.
package org.jaaksi.pickerview.picker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.dialog.IPickerDialog;

import java.util.List;

public class OptionPicker extends BasePicker {

    private final int mHierarchy;
    private final OnOptionSelectListener mListener;
    private final NumberPicker[] mColumns;
    private final List<? extends OptionDataSet>[] mColumnData;

    @SuppressWarnings("unchecked")
    private OptionPicker(Context context, int hierarchy, IPickerDialog dialog, OnOptionSelectListener listener) {
        super(context, dialog);
        mHierarchy = hierarchy;
        mListener = listener;
        mColumns = new NumberPicker[hierarchy];
        mColumnData = new List[hierarchy];
        for (int i = 0; i < hierarchy; i++) {
            NumberPicker column = new NumberPicker(context);
            column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            final int level = i;
            column.setOnValueChangedListener((picker, oldVal, newVal) -> fill(level + 1, subsOf(level)));
            view().addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mColumns[i] = column;
        }
    }

    public void setData(List<? extends OptionDataSet> data) {
        fill(0, data);
    }

    /**
     * Selects, column by column, the option whose value matches; unmatched columns keep the first.
     */
    public void setSelectedWithValues(String... values) {
        for (int level = 0; level < mHierarchy && values != null && level < values.length; level++) {
            List<? extends OptionDataSet> data = mColumnData[level];
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getValue().equals(values[level])) {
                    mColumns[level].setValue(i);
                    fill(level + 1, subsOf(level));
                    break;
                }
            }
        }
    }

    public int[] getSelectedPosition() {
        int[] positions = new int[mHierarchy];
        for (int i = 0; i < mHierarchy; i++) {
            positions[i] = mColumnData[i] == null ? -1 : mColumns[i].getValue();
        }
        return positions;
    }

    public OptionDataSet[] getSelectedOptions() {
        OptionDataSet[] options = new OptionDataSet[mHierarchy];
        for (int i = 0; i < mHierarchy; i++) {
            options[i] = mColumnData[i] == null ? null : mColumnData[i].get(mColumns[i].getValue());
        }
        return options;
    }

    @Override
    public void onConfirm() {
        if (mListener != null) {
            mListener.onOptionSelect(this, getSelectedPosition(), getSelectedOptions());
        }
    }

    private List<? extends OptionDataSet> subsOf(int level) {
        List<? extends OptionDataSet> data = mColumnData[level];
        return data == null ? null : data.get(mColumns[level].getValue()).getSubs();
    }

    /** Fills column level and, from its first option, every column after it. */
    private void fill(int level, List<? extends OptionDataSet> data) {
        if (level >= mHierarchy) {
            return;
        }
        NumberPicker column = mColumns[level];
        mColumnData[level] = data == null || data.isEmpty() ? null : data;
        column.setDisplayedValues(null);
        if (mColumnData[level] == null) {
            column.setMinValue(0);
            column.setMaxValue(0);
            column.setDisplayedValues(new String[]{""});
        } else {
            String[] texts = new String[data.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = String.valueOf(data.get(i).getCharSequence());
            }
            column.setMinValue(0);
            column.setMaxValue(texts.length - 1);
            column.setDisplayedValues(texts);
            column.setValue(0);
        }
        fill(level + 1, subsOf(level));
    }

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    public static class Builder {
        private final Context mContext;
        private final int mHierarchy;
        private final OnOptionSelectListener mListener;
        private IPickerDialog mDialog;

        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            mContext = context;
            mHierarchy = hierarchy;
            mListener = listener;
        }

        public Builder dialog(IPickerDialog dialog) {
            mDialog = dialog;
            return this;
        }

        public OptionPicker create() {
            return new OptionPicker(mContext, mHierarchy, mDialog, mListener);
        }
    }
}
