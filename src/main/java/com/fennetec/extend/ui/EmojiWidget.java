/*
 * Keyboard panel that shows emoji categories in a grid, with a bottom tab bar, a backspace button
 * and a recent-emoji header. updateData picks both the data and the adapter. On a game keyboard
 * inside one of two game packages, it hides the tab bar and shows that game's emojis from
 * FaceFontHelper. Otherwise it fills the tab bar from the emoji categories and shows the 组合
 * category in a 4-column grid and the others in an 8-column grid. The history header appears only
 * on tab 0. isInWeixin decides whether the first emoji category tab and '['-labelled history items
 * are shown.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.extend.R;
import com.fennetec.extend.adapter.EmojiAdapter;
import com.fennetec.extend.adapter.FaceFontDetailAdapter;
import com.fennetec.extend.model.FaceFontHelper;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.model.bean.FaceFontItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.utils.CountUtil;
import common.support.utils.RecordIndexUtil;
import common.support.widget.keyboard.PostClickImageView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class EmojiWidget extends SkinCompatLinearLayout {
    public static final String TAG = "EmojiWidget";
    private View contentView;
    private SwipeRecyclerView emojiContainer;
    private EmotionFootbarWidget footbarWidget;
    private EmojiAdapter emojiAdapter;
    private PostClickImageView backSpace;
    private FaceFontDetailAdapter combinationEmojiAdapter;
    private OnEmojiDeleteClickListener listener;
    private boolean isGameKeyboard; // 是否是游戏键盘  false默认键盘
    private String gamePackageName;
    private boolean isInWeixin;
    private HistoryEmojiHeader historyEmojiHeader;

    public EmojiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Restores the saved tab index and also fills the tab bar. Later tab clicks pass false, so the
     * bar's data is not rebuilt.
     */
    public void initData(){
        updateData(RecordIndexUtil.getExpressionIndex(1,2),true);
    }

    /**
     * Inside Weixin the full history is shown; elsewhere '['-labelled entries are filtered out.
     * With no history, the header is detached. Otherwise it is removed and then re-added, so it is
     * attached exactly once.
     */
    private void updateHistoryEmoji(){
        List<FaceFontItem> emojis = null;
        if (isInWeixin) {
            emojis = FaceFontHelper.getInstance().getAllHistoryEmojis();
        }else{
            emojis = FaceFontHelper.getInstance().getStandardHistoryEmojis();
        }

        if (emojis == null || emojis.size() == 0) {
            emojiContainer.removeHeaderView(historyEmojiHeader);
            return;
        }
        historyEmojiHeader.setData(emojis);
        historyEmojiHeader.setVisibility(View.VISIBLE);
        emojiContainer.removeHeaderView(historyEmojiHeader);
        emojiContainer.addHeaderView(historyEmojiHeader);
    }

    /**
     * Must run after the constructor, because both adapters are created in initView.
     */
    public void setGameKeyboard(boolean isGameKeyboard, String gamePackageName) {
        this.isGameKeyboard = isGameKeyboard;
        this.gamePackageName = gamePackageName;
        emojiAdapter.setGameKeyboard(this.isGameKeyboard, true);
        combinationEmojiAdapter.setGameKeyboard(this.isGameKeyboard, false);
    }

    public void setInWeixin(boolean isInWeixin){
        this.isInWeixin = isInWeixin;
    }

    public void setFaceFontItemListener(EmojiAdapter.FaceFontItemListener faceFontItemListener, FaceFontDetailAdapter.FaceFontItemListener combinationItemListener) {
        emojiAdapter.setFaceFontItemListener(faceFontItemListener);
        historyEmojiHeader.setEmojiListener(faceFontItemListener);
        combinationEmojiAdapter.setFaceFontItemListener(combinationItemListener);
    }

    /**
     * Returns early when this adapter is already attached, so the layout manager is not rebuilt on
     * every tab change. Span size comes from the adapter for each position, within the 4 columns.
     */
    private void setCombinationEmojiAdapter(){
        if (emojiContainer.getAdapter() == combinationEmojiAdapter) {
            return;
        }
        emojiContainer.setAdapter(combinationEmojiAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        emojiContainer.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return combinationEmojiAdapter.getSpanCount(position);
            }
        });
    }

    /**
     * Uses a fixed 8-column grid with one column per item. It returns early when the adapter is
     * already attached.
     */
    private void setEmojiAdapter(){
        if (emojiContainer.getAdapter() == emojiAdapter) {
            return;
        }
        emojiContainer.setAdapter(emojiAdapter);
        emojiContainer.setLayoutManager(new GridLayoutManager(getContext(), 8));
    }

    private void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_emoji, this);
        emojiAdapter = new EmojiAdapter(R.layout.item_emoji);
        combinationEmojiAdapter = new FaceFontDetailAdapter(R.layout.item_combination_emoji);
        emojiContainer = contentView.findViewById(R.id.emojiContainerContent);
        footbarWidget = contentView.findViewById(R.id.emojiFootbar);
        backSpace = contentView.findViewById(R.id.backspace);
        historyEmojiHeader = new HistoryEmojiHeader(getContext());
        // Saves the clicked tab index and refreshes the grid without replacing the tab bar's data.
        footbarWidget.setOnItemClickListener((view, position, data) -> {
            String.format("onItemClick: %d",position);
            RecordIndexUtil.saveExpressionIndex(position,1,2);
            updateData(position, false);
        });

        // Does nothing without a listener. When one is set, it also records a click count.
        backSpace.setPostClickListener(() -> {
            if (listener != null) {
                listener.onEmojiDeleteClick();
                CountUtil.doClick(70,910);
            }
        });
    }
    /**
     * Reports a show event with the saved tab's title. It falls back to '黄脸' when the tab bar is
     * missing or the saved index is out of range.
     */
    public void flushView(){
        HashMap<String,String> mMap = new HashMap<>();
        if (footbarWidget != null) {
            List<BottomEmotionItem> mData = footbarWidget.getData();
            int mPosition = RecordIndexUtil.getExpressionIndex(1, 2);
            if (mData != null && (mPosition >= 0 && mPosition < mData.size())) {
                BottomEmotionItem item = mData.get(mPosition);
                mMap.put("content",item.getText());
            }else{
                mMap.put("content", "黄脸");
            }
        }else{
            mMap.put("content", "黄脸");
        }
        CountUtil.doShow(9,3459,mMap);
    }

    public void setOnEmojiDeleteListener(OnEmojiDeleteClickListener l) {
        listener = l;
    }

    private boolean isGameApp(String packageName) {
        return "com.tencent.tmgp.sgame".equals(packageName) ||
                "com.tencent.tmgp.pubgmhd".equals(packageName);
    }

    /**
     * Scrolls to the top first, so every category change starts at the first row.
     */
    public void updateData(int position, boolean needSetFootBarData) {
        emojiContainer.scrollToPosition(0);
        // Game mode applies only when the flag is set and the package is one of the two listed.
        // Any other package gets the normal tabs, even on a game keyboard.
        if (isGameKeyboard && isGameApp(gamePackageName)) {
            footbarWidget.setVisibility(View.GONE);
            LinkedHashMap<String, LinkedList<FaceFontItem>> emojiGameMap = FaceFontHelper.getInstance().getEmojiGameMap();

            setEmojiAdapter();
            // Looks up game categories by fixed titles. A title missing from emoji_game.plist
            // passes null to the adapter.
            if ("com.tencent.tmgp.sgame".equals(gamePackageName)) {
                emojiAdapter.setNewData(emojiGameMap.get("王者荣耀"), "王者荣耀");
            } else if ("com.tencent.tmgp.pubgmhd".equals(gamePackageName)) {
                emojiAdapter.setNewData(emojiGameMap.get("和平精英"), "和平精英");
            }
        } else {
            footbarWidget.setVisibility(View.VISIBLE);
            if (needSetFootBarData) {
                LinkedList<BottomEmotionItem> emojiBottomList = FaceFontHelper.getInstance().getEmojiBottomList();
                if (isInWeixin) {
                    footbarWidget.setData(emojiBottomList,2);
                }else{
                    // Outside Weixin the first emoji category is skipped, so tab positions are
                    // shifted by one against emojiBottomList; for example, tab 0 is then the
                    // second category. subList is a view backed by the helper's shared list.
                    footbarWidget.setData(emojiBottomList.subList(1,emojiBottomList.size()),2);
                }
            }

            LinkedHashMap<String, LinkedList<FaceFontItem>> emojiSymbolMap = FaceFontHelper.getInstance().getEmojiSymbolMap();
            // An out-of-range position changes nothing beyond the scroll and the tab bar's
            // visibility.
            if (position >= 0 && position < footbarWidget.getData().size()) {
                String emojiTag = footbarWidget.getData().get(position).getText();

                if ("组合".equals(emojiTag)) {
                    setCombinationEmojiAdapter();
                    combinationEmojiAdapter.setNewData(emojiSymbolMap.get(emojiTag), true);
                    emojiContainer.removeHeaderView(historyEmojiHeader);
                }else if (position == 0) {
                    setEmojiAdapter();
                    updateHistoryEmoji();
                    if (emojiContainer.getHeaderCount() > 0) {
                        emojiAdapter.setNewData(emojiSymbolMap.get(emojiTag), emojiTag,true);
                    }else{
                        emojiAdapter.setNewData(emojiSymbolMap.get(emojiTag), emojiTag,false);
                    }
                } else {
                    setEmojiAdapter();
                    emojiAdapter.setNewData(emojiSymbolMap.get(emojiTag), emojiTag);
                    // Other tabs drop the history header so it shows only on tab 0.
                    emojiContainer.removeHeaderView(historyEmojiHeader);
                }
            }
        }
    }

    /**
     * Refreshing the tab bar reapplies the whole widget skin, including the backspace icon and
     * size.
     */
    public void refreshFootBar() {
        applySkin();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if(backSpace != null) {
            backSpace.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.sk_expre_emoji_back_icon));
            ViewGroup.LayoutParams layoutParams = backSpace.getLayoutParams();
            if (layoutParams != null) {
                // The backspace size depends on isGameKeyboard at the moment the skin is applied,
                // so setGameKeyboard must come first to get the game dimensions.
                layoutParams.width = getResources().getDimensionPixelSize(isGameKeyboard ? R.dimen.emoji_widget_back_width_game : R.dimen.emoji_widget_back_width);
                layoutParams.height = getResources().getDimensionPixelSize(isGameKeyboard ? R.dimen.emoji_widget_back_height_game : R.dimen.emoji_widget_back_height);
                backSpace.setLayoutParams(layoutParams);
            }
        }

        if (footbarWidget != null) {
            footbarWidget.applySkin();
        }
    }

    public interface OnEmojiDeleteClickListener {

        void onEmojiDeleteClick();
    }
}
