/*
 * Shows quick-reply phrases in a draggable layout, with a horizontal row of group tabs over a
 * vertical list of the selected group's phrases. Every constructor runs initView, which inflates
 * the layout, wires both RecyclerViews and their click handlers, then asks FastReplyHelper for the
 * hot phrases. When they arrive, pageData is filled and refreshUI selects the tab saved under
 * "SELECT_TAB", or else the first tab. Tapping a tab swaps the phrase list and saves that group.
 * Tapping a phrase sends its text to the FastReplyItemClick set by the caller and records a
 * tracking event.
 */
package com.qualavel.client.pinyin.game.voice;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.norvotro.FastReplyHelper;
import com.norvotro.data.FastReplyPageData;
import com.norvotro.ui.FastReplyItemClick;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.game.GameKeyboardTrack;
import com.qualavel.client.pinyin.game.voice.adapter.GameVoiceFastReplyBottomTabAdapter;
import com.qualavel.client.pinyin.game.voice.adapter.GameVoiceFastReplyListItemAdapter;
import com.qualavel.client.pinyin.game.voice.widget.GameMoveLayout;

import common.support.kv.KVStorage;

import java.util.ArrayList;

public class GameVoiceFastReplyWidget extends GameMoveLayout {

    private RecyclerView rvContent;
    private RecyclerView rvTab;

    /**
     * Groups appended by initGameData. refreshUI hands this list to the tab adapter, so tab
     * positions index straight into it.
     */
    private ArrayList<FastReplyPageData> pageData = new ArrayList<>();
    private GameVoiceFastReplyBottomTabAdapter tabAdapter;
    private GameVoiceFastReplyListItemAdapter contentAdapter;
    private FastReplyItemClick fastReplyItemClick;

    public GameVoiceFastReplyWidget(Context context) {
        super(context);
        initView(context);
    }

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        this.fastReplyItemClick = fastReplyItemClick;
    }

    public GameVoiceFastReplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameVoiceFastReplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setNeedMove(true);
        View.inflate(context, R.layout.game_voice_reply_view, this);

        rvContent = findViewById(R.id.rv_content);
        rvTab = findViewById(R.id.rv_tab);
        setOutView(rvTab);

        LinearLayoutManager tabManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTab.setLayoutManager(tabManager);
        tabAdapter = new GameVoiceFastReplyBottomTabAdapter(R.layout.game_voice_reply_bottom_tab_view_item);
        rvTab.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the tab that is already selected does nothing, so the list neither reloads
            // nor jumps back to the top.
            if (position == tabAdapter.getSelectedPos()) {
                return;
            }
            rvContent.scrollToPosition(0);
            FastReplyPageData tab = tabAdapter.getItem(position);
            contentAdapter.setNewData(tab.getPhraseContents());
            // The whole tab row is redrawn so that both the old and the new selected tab update
            // their look.
            tabAdapter.changeSelected(position);
            tabAdapter.notifyDataSetChanged();
            //记录上次点击的tab
            KVStorage.getDefault().saveString("SELECT_TAB", tab.getPhraseGroup());
        });
        LinearLayoutManager contentManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(contentManager);
        contentAdapter = new GameVoiceFastReplyListItemAdapter(R.layout.game_voice_reply_list_item_view);
        rvContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With no listener set, a phrase tap is ignored entirely, including the tracking call.
            if (fastReplyItemClick != null) {
                // The listener is asked to clear the edit text only while the flag is set. The
                // flag is then cleared, so later taps only send their text.
                if (mIsNeedCleanInput) {
                    fastReplyItemClick.onCleanEditTxt();
                }
                mIsNeedCleanInput = false;
                String replyTxt = contentAdapter.getItem(position);
                fastReplyItemClick.onItemClick(replyTxt,false);
                // The tracking call reads the group of the selected tab. Any exception from it is
                // printed and swallowed, after the reply has already been sent.
                try {
                    GameKeyboardTrack.clickGameVoiceFastReply(tabAdapter.getItem(tabAdapter.getSelectedPos()).getPhraseGroup(),replyTxt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        initData();
    }

    private void initData() {
        initGameData();
    }

    private boolean mIsNeedCleanInput = false;

    private void initGameData() {
        FastReplyHelper.getHotPhrase(this.getContext(), data -> {
            String selectTab = KVStorage.getDefault().getString("SELECT_TAB", "");
            // The matched index is offset by how many groups pageData already holds. For example,
            // with 0 groups held and the saved group at i = 2 in data, the tab position becomes 2.
            int selectPostion = pageData.size();
            if (data != null && data.size() > 0) {
                boolean hasInSelectedTab = false;
                for (int i = 0; i < data.size(); i++) {
                    FastReplyPageData tabData = data.get(i);
                    if (selectTab.equals(tabData.getPhraseGroup())) {
                        hasInSelectedTab = true;
                        selectPostion += i;
                    }
                    pageData.add(tabData);
                }
                // If the saved group is not in the data, for example on first use, the first tab
                // is selected.
                refreshUI(hasInSelectedTab ? selectPostion : 0);
            } else {
                refreshUI(0);
            }
        });
    }

    private void refreshUI(int selectPostion) {
        // With no groups loaded, both lists are left as they were. The selection is set before the
        // data so the tab adapter draws the chosen tab at once.
        if (pageData.size() > 0) {
            tabAdapter.changeSelected(selectPostion);
            tabAdapter.setNewData(pageData);
            rvTab.scrollToPosition(selectPostion);
            // The position always points into pageData here: it is either 0 or a matched index
            // offset into the appended range.
            contentAdapter.setNewData(pageData.get(selectPostion).getPhraseContents());
        }
    }
}
