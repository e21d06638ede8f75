/*
 * RecyclerView adapter for a row of sub-phrase tabs, built on the multi-type adapter from
 * com.chad.library. Each PhraseSubData item is drawn by the add provider when isShowAddFlag is set
 * and by the text provider otherwise. The text provider owns the selected position, which this
 * adapter reads and writes. New items reported by the add provider are appended with the add entry
 * kept last, the list is capped, and the outer listener is then told; tab clicks from the text
 * provider are passed on to tabItemClickListener.
 */
package com.account.phrase;

import android.view.View;

import com.account.phrase.provider.AddPhraseItemProvider;
import com.account.phrase.provider.TextSubPhraseItemProvider;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import common.support.model.phrase.PhraseSubData;
import common.support.phrase.OnPhraseSubTabItemClick;
import common.support.phrase.SubPhraseAddChangeListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhraseDeTabAdapter extends MultipleItemRvAdapter implements OnPhraseSubTabItemClick, SubPhraseAddChangeListener {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_ADD = 3;
    /**
     * Size limit checked right after an append: reaching exactly 21 items drops the last one, so
     * at most 20 remain.
     */
    private static final int MAX_COUNT = 21;
    public SubPhraseAddChangeListener addChangeListener;
    /**
     * The field initializer runs after super(list) returns and before finishInitialize, so the
     * provider already exists when registerItemProvider stores it. Clicks come back through
     * onItemPhraseTabClick.
     */
    private TextSubPhraseItemProvider textProvider = new TextSubPhraseItemProvider(this, this::onItemPhraseTabClick);
    private OnPhraseSubTabItemClick tabItemClickListener;

    @Override
    public int getViewType(Object o) {
        return viewTypeOf((PhraseSubData) o);
    }

    /**
     * With this constructor both listeners stay null, so add changes and tab clicks are not passed
     * on.
     */
    public PhraseDeTabAdapter(List list) {
        super(list);
        finishInitialize();
    }

    /**
     * The listeners are assigned after finishInitialize; this is enough because the callbacks read
     * the fields only when they fire.
     */
    public PhraseDeTabAdapter(List<PhraseSubData> list, SubPhraseAddChangeListener changeListener, OnPhraseSubTabItemClick tabItemClickListener) {
        super(list);
        finishInitialize();
        this.addChangeListener = changeListener;
        this.tabItemClickListener = tabItemClickListener;
    }

    private SubPhraseAddChangeListener getAddChangeListener() {
        return addChangeListener;
    }

    /**
     * isShowAddFlag alone decides the type, and the two keys returned here must match those used
     * in registerItemProvider.
     */
    private static int viewTypeOf(PhraseSubData s) {
        if (s.isShowAddFlag) {
            return TYPE_ADD;
        } else {
            return TYPE_TEXT;
        }
    }

    @Override
    public void registerItemProvider() {

        mProviderDelegate.getItemProviders().put(TYPE_TEXT, textProvider);
        // The add provider reports new items back through onAddSubPhraseChanged.
        mProviderDelegate.getItemProviders().put(TYPE_ADD, new AddPhraseItemProvider(this::onAddSubPhraseChanged));
    }


    /**
     * Selection is stored in the text provider, not in the adapter; nothing is redrawn here, so
     * callers must notify the adapter afterwards.
     */
    public void setSelectedPosition(int position) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(TYPE_TEXT);
        if (provider instanceof TextSubPhraseItemProvider) {
            ((TextSubPhraseItemProvider) provider).selectedPosition = position;
        }
    }

    /**
     * Returns 0 when the text slot holds some other provider.
     */
    public int getSelectedPosition() {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(TYPE_TEXT);
        if (provider instanceof TextSubPhraseItemProvider) {
            return ((TextSubPhraseItemProvider) provider).selectedPosition;
        }
        return 0;
    }

    /**
     * Keeps the add entry last only when datas holds exactly one item. Trace: [t1, t2, add] plus
     * [n] gives [t1, t2, add, n]; size 4, so index 2 swaps with 3, giving [t1, t2, n, add] with n
     * selected.
     */
    @Override
    public void onAddSubPhraseChanged(List<PhraseSubData> datas) {

        mData.addAll(datas);
        //保持新增放到最后一个
        int size = mData.size();
        // After the swap this index holds the new item, so it also becomes the selected tab.
        int selectedPosition = size - 2;
        Collections.swap(mData, selectedPosition, size - 1);

        // Cap example: 19 tabs plus add is 20 items; adding one gives 21, the swap moves add to
        // index 20, and this removal drops the add entry, leaving 20 tabs and index 19 still
        // selected.
        if (mData.size() == MAX_COUNT) {
            this.mData.remove(mData.size() - 1);
        }
        setSelectedPosition(selectedPosition);
        notifyDataSetChanged();

        // Passes null, not the added items, so the outer listener has to read the current state
        // itself.
        if (this.addChangeListener != null) {
            addChangeListener.onAddSubPhraseChanged(null);
        }
    }

    @Override
    public void onItemPhraseTabClick(View v, int pos) {

        // Forwarded only when a listener was supplied.
        if (this.tabItemClickListener != null) this.tabItemClickListener.onItemPhraseTabClick(v, pos);
    }

    /**
     * True when every item has a nonzero createTime, and also true for an empty list.
     */
    private boolean isAllCreated() {

        for (PhraseSubData data : (List<PhraseSubData>) mData) {
            if (data.createTime == 0) return false;
        }
        return true;
    }


    /**
     * Orders items by createTime, newest first; the private constructor means only this adapter
     * can create it.
     */
    public class PhraseCreateTimeSort implements Comparator {

        private PhraseCreateTimeSort() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            PhraseSubData formatData1 = (PhraseSubData) o1;
            PhraseSubData formatData2 = (PhraseSubData) o2;

            // A larger createTime sorts first; e.g. 200 against 100 returns -1, and equal times
            // return 0.
            if ((formatData1.createTime - formatData2.createTime) > 0) {
                return -1;
            } else if ((formatData1.createTime - formatData2.createTime) < 0) {
                return 1;
            }
            return 0;
        }


    }


    /**
     * Only the text provider receives the listener; the add provider is left unchanged.
     */
    private void setChangeListener(PhraseDetailAdapter.IChangeListener changeListener) {

        if (textProvider != null) {
            textProvider.changeListener = changeListener;
        }
    }
}
