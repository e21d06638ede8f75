/*
 * RecyclerView adapter listing the sentence strings of one sub-phrase, followed by an add entry.
 * viewTypeOf sends each string to a text or an add provider. Both providers are built in the
 * constructor with the adapter's subData, before finishInitialize registers them. When the add
 * provider reports a change, the list is rearranged so the add entry is last, the view refreshes,
 * and it scrolls to the bottom after a short delay.
 */
package com.account.phrase;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.account.phrase.provider.AddTextDetailPhraseItemProvider;
import com.account.phrase.provider.TextDetailPhraseItemProvider;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import common.support.model.phrase.PhraseSubData;
import common.support.phrase.OnPhraseDetailChangeListener;

import java.util.List;

public class PhraseDetailAdapter extends MultipleItemRvAdapter implements OnPhraseDetailChangeListener {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_ADD = 3;
    /**
     * onAddChanged scrolls only when this field has been set.
     */
    public RecyclerView recyclerView;
    TextDetailPhraseItemProvider textProvider;
    AddTextDetailPhraseItemProvider addProvider;
    private PhraseSubData subData;

    @Override
    public int getViewType(Object o) {
        // Every item must be a String; any other type fails the cast.
        return viewTypeOf((String) o);
    }

    /**
     * subData is still null when the providers are built, and viewTypeOf then always returns
     * TYPE_TEXT, so this constructor never shows an add entry.
     */
    public PhraseDetailAdapter(List list) {
        super(list);
        textProvider = new TextDetailPhraseItemProvider(this, subData);
        addProvider = new AddTextDetailPhraseItemProvider(subData, this::onAddChanged);
        finishInitialize();
    }

    public PhraseDetailAdapter(PhraseSubData subData, List<String> list) {
        super(list);
        // Assigned before the providers are built so that both receive it.
        this.subData = subData;
        textProvider = new TextDetailPhraseItemProvider(this, this.subData);
        addProvider = new AddTextDetailPhraseItemProvider(this.subData, this::onAddChanged);
        finishInitialize();
    }

    private void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    // Items of the form "text|add" are shown as the add entry
    private int viewTypeOf(String s) {
        // Trace: "a|add" splits to [a, add] and gives TYPE_ADD, "a|b" gives TYPE_TEXT, and "x|"
        // splits to just [x], so index 1 throws, the catch swallows it and the item falls through
        // to TYPE_ADD.
        if (subData != null) {
            try {
                if (!s.contains("|")) {
                    return TYPE_TEXT;
                }
                if (!s.split("\\|")[1].equals("add")) {
                    return TYPE_TEXT;
                }
            } catch (Exception e) {
            }
            return TYPE_ADD;
        }
        return TYPE_TEXT;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.getItemProviders().put(TYPE_TEXT, textProvider);
        mProviderDelegate.getItemProviders().put(TYPE_ADD, addProvider);
    }


    /**
     * Opens the add provider's edit dialog; does nothing while the provider is null.
     */
    private void refreshAddProvider() {
        if (addProvider != null) {
            addProvider.showEditDialog();
        }
    }

    /**
     * The data argument is not used. Drops the element second from the end and appends a fresh add
     * entry, e.g. [s1, add, s2] becomes [s1, s2, add]. With fewer than two items the removal
     * throws, and the catch skips the refresh and the scroll.
     */
    @Override
    public void onAddChanged(PhraseSubData data) {
        try {
            mData.remove(mData.size() - 2);
            // Uses the "label|add" form that viewTypeOf recognises; the text before the bar is the
            // shown label.
            mData.add("添加句子|" + "add");
            notifyDataSetChanged();
            if (recyclerView != null) {
                // Runs 200 ms later on the calling thread's Looper, which new Handler() requires,
                // after the data change has been posted.
                new Handler().postDelayed(() -> scrollToBottom(), 200);

            }
        } catch (Exception e) {
        }
    }

    private void scrollToBottom() {
        // Scrolls to the last index, which holds the add entry after onAddChanged.
        recyclerView.scrollToPosition(getItemCount() - 1);
    }


    /**
     * Gives both providers the same listener, skipping any provider that is null.
     */
    private void setChangeListener(IChangeListener changeListener) {

        if (textProvider != null) {
            textProvider.changeListener = changeListener;
        }
        if (addProvider != null) {
            addProvider.changeListener = changeListener;
        }
    }


    /**
     * Single-method change callback, also accepted by PhraseDeTabAdapter.setChangeListener.
     */
    public interface IChangeListener {

        void onChange();
    }


}
