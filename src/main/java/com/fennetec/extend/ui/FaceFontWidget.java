/*
 * Shows a grid of face-font items for one category, with a footbar of category tabs. Both the
 * category list and the map from category text to items come from the FaceFontHelper singleton. On
 * construction, category 0 fills the grid and the whole category list fills the footbar. A footbar
 * click saves the chosen index through RecordIndexUtil and loads that category into the grid.
 * flushView later reads the saved index back to report which category is shown, and skin changes
 * are passed on to the footbar.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fennetec.extend.R;
import com.fennetec.extend.adapter.FaceFontDetailAdapter;
import com.fennetec.extend.model.FaceFontHelper;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.utils.CountUtil;
import common.support.utils.RecordIndexUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class FaceFontWidget extends SkinCompatLinearLayout {
    private RecyclerView faceFontContainer;
    private FaceFontDetailAdapter faceFontDetailAdapter;
    private EmotionFootbarWidget footbarWidget;
    private FaceFontDetailAdapter.FaceFontItemListener faceFontItemListener;

    public FaceFontWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        updateData(0, true);
    }

    /**
     * Forwards the listener to the adapter created in initView, so it only works once construction
     * is done.
     */
    public void setFaceFontItemListener(FaceFontDetailAdapter.FaceFontItemListener listener) {
        faceFontItemListener = listener;
        faceFontDetailAdapter.setFaceFontItemListener(faceFontItemListener);
    }

    /**
     * Sends the text of the saved category as "content". When the footbar is missing, or the saved
     * index falls outside its data, the fixed default "开心" is sent instead.
     */
    public void flushView() {//上报颜文字曝光及当前选中的分类
        HashMap<String, String> params = new HashMap<>();
        if (footbarWidget != null) {
            List<BottomEmotionItem> emotionItems = footbarWidget.getData();
            int faceFontPosition = RecordIndexUtil.getExpressionIndex(1, 1);
            if (emotionItems != null && faceFontPosition >= 0 && faceFontPosition < emotionItems.size()) {
                BottomEmotionItem bottomEmotionItem = emotionItems.get(faceFontPosition);
                params.put("content", bottomEmotionItem.getText());
            } else {
                params.put("content", "开心");
            }
        } else {
            params.put("content", "开心");
        }
        CountUtil.doShow(9, 3458, params);
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.widget_face_font, this);

        faceFontContainer = root.findViewById(R.id.faceFontContainerContent);
        footbarWidget = root.findViewById(R.id.footbar);

        faceFontDetailAdapter = new FaceFontDetailAdapter(R.layout.item_face_font);
        faceFontContainer.setAdapter(faceFontDetailAdapter);
        // Four columns; the adapter gives a span count for each position, so wide items can take
        // more than one column.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
        faceFontContainer.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return faceFontDetailAdapter.getSpanCount(position);
            }
        });
        faceFontContainer.addItemDecoration(new FaceFontDecoration(getContext()));
        footbarWidget.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                String.format("onItemClick: %d", position);
                // Saved before the reload, so a later flushView reports the category just picked.
                RecordIndexUtil.saveExpressionIndex(position, 1, 1);
                updateData(position, false);
            }
        });
    }

    /**
     * Finds the category text at position in the helper's list and shows that category's items; a
     * position out of range leaves the grid unchanged. Only when newFootbar is true is the footbar
     * refilled; footbar clicks pass false, so the tabs are not rebuilt in the middle of a click.
     */
    public void updateData(int position, boolean newFootbar) {
        LinkedList<BottomEmotionItem> faceFontBottomList = FaceFontHelper.getInstance().getFaceFontBottomList();
        LinkedHashMap<String, LinkedList<FaceFontItem>> faceFontSymbolMap = FaceFontHelper.getInstance().getFaceFontSymbolMap();
        if (position >= 0 && position < faceFontBottomList.size()) {
            faceFontDetailAdapter.setNewData(faceFontSymbolMap.get(faceFontBottomList.get(position).getText()), true);
        }

        if (newFootbar) {
            footbarWidget.setData(faceFontBottomList, 1);
        }
    }

    /**
     * Same as applySkin, which also reskins the footbar.
     */
    public void refreshFootBar() {
        applySkin();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (footbarWidget != null) {
            footbarWidget.applySkin();
        }
    }
}
