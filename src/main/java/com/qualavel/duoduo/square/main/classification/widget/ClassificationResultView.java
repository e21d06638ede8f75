/*
 * Vertical layout with three text slots that show the names of the first three classification
 * results. setData fills the slots in order, makes each filled one visible and keeps the list for
 * getDataList. getVisibilityList reports which slot indices are visible, and slot i matches entry
 * i of that stored list.
 */
package com.qualavel.duoduo.square.main.classification.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.classification.bean.ClassificationResponseV2;

import java.util.ArrayList;
import java.util.List;

public class ClassificationResultView extends LinearLayout {
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;

    private List<ClassificationResponseV2.ExpressionResultBean> dataList;

    public ClassificationResultView(Context context) {
        super(context);
        initView(context);
    }

    public ClassificationResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassificationResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_classification_result, this, true);
        setOrientation(VERTICAL);

        firstTextView = findViewById(R.id.id_class_01);
        secondTextView = findViewById(R.id.id_class_02);
        thirdTextView = findViewById(R.id.id_class_03);
    }

    public void setData(List<ClassificationResponseV2.ExpressionResultBean> resultBeans) {
        // A null or empty list returns early, leaving the slots and the stored list as they were.
        if (resultBeans == null || resultBeans.size() == 0) return;
        dataList = resultBeans;
        int size = resultBeans.size();
        firstTextView.setText(resultBeans.get(0).classificationName);
        firstTextView.setVisibility(VISIBLE);

        // Slots are only ever made visible here and never hidden. A call with fewer entries than
        // an earlier one leaves the extra slots showing the earlier names.
        if (resultBeans.size() >= 2) {
            secondTextView.setText(resultBeans.get(1).classificationName);
            secondTextView.setVisibility(VISIBLE);
        }
        if (resultBeans.size() >= 3) {
            thirdTextView.setText(resultBeans.get(2).classificationName);
            thirdTextView.setVisibility(VISIBLE);
        }
    }

    public List<ClassificationResponseV2.ExpressionResultBean> getDataList() {
        return dataList;
    }

    /**
     * Returns the indices of visible slots in ascending order, 0 to 2; for example [0, 1] when
     * only the first two slots are visible.
     */
    public List<Integer> getVisibilityList() {
        List<Integer> list = new ArrayList<>();
        if (firstTextView.getVisibility() == VISIBLE) {
            list.add(0);
        }
        if (secondTextView.getVisibility() == VISIBLE) {
            list.add(1);
        }
        if (thirdTextView.getVisibility() == VISIBLE) {
            list.add(2);
        }

        return list;
    }

}
