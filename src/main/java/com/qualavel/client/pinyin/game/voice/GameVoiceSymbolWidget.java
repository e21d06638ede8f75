/*
 * Shows symbols as a draggable panel in a four-column grid and passes taps to a listener the
 * caller sets. The constructor inflates the layout and creates the adapter, attaches adapter and
 * grid to the RecyclerView, then fills the adapter from the shared symbol helper. That order is
 * needed because setAdapter and initData both use objects that initView creates.
 */
package com.qualavel.client.pinyin.game.voice;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.game.voice.adapter.GameVoiceSymbolAdapter;
import com.qualavel.client.pinyin.game.voice.widget.GameMoveLayout;
import com.qualavel.client.pinyin.symbolkb.SymbolItem;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class GameVoiceSymbolWidget extends GameMoveLayout {
    public static final String TAG = "GameVoiceSymbolWidget";

    private View contentView;
    private RecyclerView recyclerView;
    private GameVoiceSymbolAdapter symbolAdapter;

    public GameVoiceSymbolWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedMove(true);
        initView();
        setAdapter();
        initData();
    }

    /**
     * Loads the helper's symbols and shows only the list stored under the key "常用". If the map or
     * that list is null, the adapter keeps its empty list.
     */
    public void initData() {
        SymbolKBHelper.getInstance().loadSymbols();
        LinkedHashMap<String, LinkedList<SymbolItem>> map = SymbolKBHelper.getInstance().getSymbolMap();
        if (null != map) {
            List<SymbolItem> commons = map.get("常用");
            if (null != commons) {
                symbolAdapter.setDatas(commons);
            }
        }
    }

    public void setSymbolClickListener(GameVoiceSymbolAdapter.SymbolItemListener listener) {
        symbolAdapter.setItemClickListener(listener);
    }

    private void setAdapter() {
        // Returns early when this adapter is already attached, so a repeat call neither replaces
        // it nor installs a second layout manager.
        if (recyclerView.getAdapter() == symbolAdapter) {
            return;
        }
        recyclerView.setAdapter(symbolAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    private void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.game_voice_symbol_view, this);
        symbolAdapter = new GameVoiceSymbolAdapter(getContext());
        recyclerView = contentView.findViewById(R.id.game_voice_symbol_recyclerView);
    }
}
