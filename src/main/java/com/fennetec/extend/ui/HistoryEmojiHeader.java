/*
 * Header that shows recently used emoji in an eight-column grid. Every constructor goes through
 * init, which inflates the layout and attaches an EmojiAdapter. The listener and the data setters
 * pass straight through to that adapter.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennetec.extend.R;
import com.fennetec.extend.adapter.EmojiAdapter;
import com.fennetec.extend.model.bean.FaceFontItem;

import java.util.List;

public class HistoryEmojiHeader extends LinearLayout {

    private EmojiAdapter.FaceFontItemListener emojiListener;
    private EmojiAdapter emojiAdapter;
    private RecyclerView recyclerView;

    public HistoryEmojiHeader(Context context) {
        super(context);
        init(context);
    }

    public HistoryEmojiHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryEmojiHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Passing true attaches the inflated views to this LinearLayout, so findViewById below can
        // find the grid.
        LayoutInflater.from(context).inflate(R.layout.emoji_history_header, this, true);
        setOrientation(VERTICAL);
        recyclerView = findViewById(R.id.history_emoji_container);
        emojiAdapter = new EmojiAdapter(R.layout.item_emoji);
        emojiAdapter.setGameKeyboard(false, true);
        recyclerView.setAdapter(emojiAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 8));
    }

    /**
     * Only takes effect once init has created the adapter, and every constructor runs init first.
     */
    public void setEmojiListener(EmojiAdapter.FaceFontItemListener listener) {
        emojiListener = listener;
        emojiAdapter.setFaceFontItemListener(listener);
    }

    public void setData(List<FaceFontItem> data) {
        emojiAdapter.setNewData(data, "0", false);
    }
}
