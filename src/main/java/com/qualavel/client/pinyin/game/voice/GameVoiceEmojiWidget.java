/*
 * Shows a draggable four-column grid of face-font emoji picked by the current app's package name.
 * The constructor turns on moving and inflates the layout into this view, creating the adapter and
 * finding the RecyclerView. updateData, also reached through initData, then scrolls back to the
 * top, attaches the adapter on first use, and loads that package's list from the helper's game
 * map.
 */
package com.qualavel.client.pinyin.game.voice;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fennetec.extend.model.FaceFontHelper;
import com.fennetec.extend.model.bean.FaceFontItem;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.game.voice.adapter.GameVoiceEmojiAdapter;
import com.qualavel.client.pinyin.game.voice.widget.GameMoveLayout;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class GameVoiceEmojiWidget extends GameMoveLayout {
    public static final String TAG = "GameVoiceEmojiWidget";
    
    private RecyclerView recyclerView;
    private GameVoiceEmojiAdapter emojiAdapter;
    private View contentView;

    public GameVoiceEmojiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedMove(true);
        initView();
    }

    public void initData(String packageName){
        updateData(packageName);
    }

    /**
     * Works any time after construction, because initView creates the adapter before a caller can
     * reach this method.
     */
    public void setFaceFontItemListener(GameVoiceEmojiAdapter.FaceFontItemListener listener) {
        emojiAdapter.setFaceFontItemListener(listener);
    }

    private void initView() {
        contentView=LayoutInflater.from(getContext()).inflate(R.layout.game_voice_emoji_view, this);
        emojiAdapter = new GameVoiceEmojiAdapter(R.layout.game_voice_item_emoji);
        recyclerView = contentView.findViewById(R.id.game_voice_emoji_recyclerView);
    }

    private void setEmojiAdapter() {
        // This identity check sets the adapter and a new GridLayoutManager only on the first
        // updateData, so a later refresh does not replace the layout manager.
        if(recyclerView.getAdapter() == emojiAdapter)
            return;
        recyclerView.setAdapter(emojiAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    public void updateData(String packageName){
        recyclerView.scrollToPosition(0);
        LinkedHashMap<String, LinkedList<FaceFontItem>> emojiGameMap = FaceFontHelper.getInstance().getEmojiGameMap();
        setEmojiAdapter();
       // Only two package names are recognized, and each one maps to a fixed key of the game map.
       // For any other package the adapter keeps whatever data it already had.
       if("com.tencent.tmgp.sgame".equals(packageName)){
           emojiAdapter.setNewData(emojiGameMap.get("王者荣耀"));
       }else if("com.tencent.tmgp.pubgmhd".equals(packageName)){
           emojiAdapter.setNewData(emojiGameMap.get("和平精英"));
       }
    }
}
