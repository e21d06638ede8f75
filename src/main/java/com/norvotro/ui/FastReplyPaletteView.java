/*
 * Shows phrase groups as a horizontal tab strip and the selected group's phrases as a vertical
 * list, with a lock toggle beside them. refreshData clears the shared pageData list and reloads it
 * through initData, which fills it from hot phrases in game mode or from most-used, recommended
 * and full group lists otherwise; refreshUI then selects a tab, binds its phrases and adds at most
 * one header. Tab clicks, recommendation clicks and phrase clicks all read or change pageData and
 * the tab selection, and phrase clicks pass the text and lock state to the FastReplyItemClick
 * listener. onFinishInflate creates the adapters and lock view, so it must run before
 * setGameKeyboard or refreshData.
 */
package com.norvotro.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvotro.FastReplyHelper;
import com.norvotro.data.FastReplyPageData;
import com.norvotro.ui.adapter.FastReplyRecomAdapter;
import com.java.fast_reply.R;

import common.support.kv.KVStorage;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class FastReplyPaletteView extends SkinCompatRelativeLayout implements View.OnClickListener {

    private RecyclerView recommendView;
    private RecyclerView rvContent;
    private RecyclerView rvTab;

    private FastReplyBottomTabAdapter tabAdapter;
    private FastReplyListItemAdapter contentAdapter;
    private ArrayList<FastReplyPageData> pageData = new ArrayList<>();
    /**
     * Set by refreshData when the panel is opened from the input box (from == 1); the next phrase
     * click asks the listener to clear the edit text once and then resets it.
     */
    private boolean mIsNeedCleanInput = false;
    private ImageView ivLock;

    private FastReplyItemClick fastReplyItemClick;

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        this.fastReplyItemClick = fastReplyItemClick;
    }

    public FastReplyPaletteView(Context context) {
        super(context);
    }

    public FastReplyPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastReplyPaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rvContent = findViewById(R.id.rv_content);
        rvTab = findViewById(R.id.rv_tab);
        ivLock = findViewById(R.id.iv_lock);
        // The selector shows the def icon while selected, pressed or focused and the open icon
        // otherwise, so ivLock.setSelected(isLocked) is enough to switch icons.
        StateListDrawable stateListDrawable = getDrawableSelector(
                SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_open_icon),
                SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_def_icon)
        );

        int fastReplyIconColor = SkinCompatResources.getColor(getContext(), R.color.skin_input_method_icon_tint_color);
        // A zero tint colour means the skin gives no tint; DST keeps the drawable's own pixels so
        // a zero tint does not blank the icon, while SRC_IN recolours the icon shape with the
        // tint.
        if (fastReplyIconColor != 0) {
            ivLock.setImageTintMode(PorterDuff.Mode.SRC_IN);
        } else {
            ivLock.setImageTintMode(PorterDuff.Mode.DST);
        }
        DrawableCompat.setTint(stateListDrawable, fastReplyIconColor);
        ivLock.setImageDrawable(stateListDrawable);
        ivLock.setOnClickListener(this);
        LinearLayoutManager tabLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTab.setLayoutManager(tabLinearLayoutManager);
        tabAdapter = new FastReplyBottomTabAdapter(R.layout.bottom_tab_view);
        rvTab.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener((adapter, view,pos) -> {
            int selectedPos = tabAdapter.getSelectedPos();
            // Re-clicking the selected tab does nothing, so no logging, header rebuild or content
            // reset happens.
            if (pos == selectedPos) {
                return;
            }
            // Resets the list so the new group starts at its first phrase instead of the old
            // scroll offset.
            rvContent.scrollToPosition(0);
            FastReplyPageData fastReplyPageData = tabAdapter.getItem(pos);
            Map<String, String> map = new HashMap<>();
            map.put("type", fastReplyPageData.getPhraseGroup());
            CountUtil.doShow(77, 2702, map);
            CountUtil.doClick(77, 1096, map);

            // Game mode never gets a header. Otherwise the old header is removed and both
            // references cleared before a new one is bound, so each tab shows at most one header.
            if (!isGameKeyboard) {
                if (contentAdapter.getHeaderLayoutCount() > 0) {
                    contentAdapter.removeAllHeaderView();
                }

                headerView = null;
                recommendView = null;
                // isCanAdd decides whether a header exists and isNormal picks its kind;
                // initRecData sets both true for the most-used page (add/edit header) and both
                // false for recommended pages (no header).
                if (fastReplyPageData.isCanAdd()) {
                    if (fastReplyPageData.isNormal()) {
                        bindNormalHeadView();
                    } else {
                        bindRecHeadView(fastReplyPageData);
                    }
                }
            }

            contentAdapter.setNewData(fastReplyPageData.getPhraseContents());
            tabAdapter.changeSelected(pos);
            tabAdapter.notifyDataSetChanged();
            // This saved group name is read back by initGameData and initRecData to reselect the
            // same tab on the next refresh.
            KVStorage.getDefault().saveString("SELECT_TAB", fastReplyPageData.getPhraseGroup());

            HashMap<String, String> mapClick = new HashMap<>();
            mapClick.put("name", fastReplyPageData.getPhraseGroup());
            CountUtil.doClick(getContext(), 77, 1096, mapClick);
        }); // 设置点击事件
        LinearLayoutManager contentLinearLayoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(contentLinearLayoutManager);
        contentAdapter = new FastReplyListItemAdapter(R.layout.list_item_view);
        rvContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Without a listener the click is ignored entirely, including the clear-input flag and
            // logging.
            if (fastReplyItemClick == null)
                return;

            if (mIsNeedCleanInput) {  //如果是输入框过来
                fastReplyItemClick.onCleanEditTxt();
            }

            // Cleared after the first click so later clicks in the same session do not clear the
            // edit text again.
            mIsNeedCleanInput = false;

            String clickText = contentAdapter.getItem(position);
            fastReplyItemClick.onItemClick(clickText, isLocked);
            int selectedPos = tabAdapter.getSelectedPos();
            FastReplyPageData fastReplyPageData = tabAdapter.getData().get(selectedPos);
            String type = fastReplyPageData.getPhraseGroup();
            Map<String, String> mapClick = new HashMap<>();
            mapClick.put("type", type);
            CountUtil.doClick(77, 1097, mapClick);

            // Only these three group names start the full-panel animation; the first two share one
            // image and the third uses another, so the empty fallback is never picked here.
            if ("爱豆控评".equals(type) || "彩虹屁".equals(type) || "王智庆生专用".equals(type)) {

                String url =
                        "爱豆控评".equals(type) || "彩虹屁".equals(type) ?
                                "http://image.example/assets/norvotro_normal.gif"
                                : "王智庆生专用".equals(type) ? "http://image.example/assets/norvotro_birthday.gif" : "";

                // Blocks a second animation while one is on screen; the flag is cleared only by
                // the dismiss callback below.
                if (mIsAnimating) {
                    return;
                }

                mIsAnimating = true;
                FastReplyAnimaView fastReplyAnimaView = new FastReplyAnimaView(getContext());
                fastReplyAnimaView.setOnDismissListener(new FastReplyAnimaView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIsAnimating = false;
                    }
                });
                // Drawn over the root view given by setRootView, sized to this panel's current
                // width and height.
                fastReplyAnimaView.show(mRootView, getWidth(), getHeight());
                fastReplyAnimaView.startAnimator(url);
            }
        });
    }

    private View headerView;

    /**
     * Inflated with a null parent so the adapter supplies layout params; the add and edit buttons
     * only forward to the listener if one is set.
     */
    private void bindNormalHeadView() {
        if (isGameKeyboard) {
            return;
        }

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_edit, null);
        headerView.findViewById(R.id.add_phrase).setOnClickListener(view -> {
            if (fastReplyItemClick != null) {
                fastReplyItemClick.onAddPhraseClick();
            }
        });

        headerView.findViewById(R.id.edit_phrase).setOnClickListener(view -> {
            if (fastReplyItemClick != null) {
                fastReplyItemClick.onEditPhraseClick();
            }
        });

        contentAdapter.addHeaderView(headerView);
    }

    /**
     * Builds a horizontal carousel of recommended groups as the list header; nothing is added when
     * recDatas is null.
     */
    private void bindRecHeadView(FastReplyPageData fastReplyPageData) {
        if (fastReplyPageData.recDatas == null) {
            return;
        }

        recommendView = new RecyclerView(getContext());
        // Uses the panel's current width for the carousel and its adapter, so a page is one panel
        // wide.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        recommendView.setLayoutParams(layoutParams);
        LinearLayoutManager recLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendView.setLayoutManager(recLinearLayoutManager);
        FastReplyRecomAdapter fastReplyRecomAdapter = new FastReplyRecomAdapter(fastReplyPageData.recDatas,
                getContext(), fastReplyPageData.getPhraseGroup(), getWidth());
        fastReplyRecomAdapter.setOnItemClickListener(new FastReplyRecomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FastReplyPageData fastReplyPageData) {
                // A picked recommended group is inserted at index 1, right after the first tab,
                // then selected, scrolled to and shown in the list.
                pageData.add(1, fastReplyPageData);
                tabAdapter.changeSelected(1);
                tabAdapter.notifyDataSetChanged();
                rvTab.scrollToPosition(1);
                FastReplyPageData selectedPage = pageData.get(1);
                contentAdapter.setNewData(selectedPage.getPhraseContents());
            }
        });
        // PagerSnapHelper：一次只滚一个Item
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recommendView);
        recommendView.setAdapter(fastReplyRecomAdapter);
        contentAdapter.addHeaderView(recommendView);

        // Logs a show event naming the first recommended group, only when the list is non-empty.
        if (fastReplyPageData.recDatas != null && fastReplyPageData.recDatas.size() != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("type", fastReplyPageData.getPhraseGroup());
            map.put("content", fastReplyPageData.recDatas.get(0).getPhraseGroup());
            CountUtil.doShow(77, 2703, map);
        }
    }

    private void initData() {
        if (isGameKeyboard) {
            initGameData();
        } else {
            initRecData();
        }
    }

    private boolean isGameKeyboard;

    /**
     * Uses both adapters, so it must be called after onFinishInflate.
     */
    public void setGameKeyboard(boolean gameKeyboard) {
        isGameKeyboard = gameKeyboard;
        tabAdapter.setGameKeyboard(isGameKeyboard);
        contentAdapter.setGameKeyboard(isGameKeyboard);
    }

    private void initGameData() {
        FastReplyHelper.getHotPhrase(getContext(), fastReplyBeanPageRootData -> {
            boolean isFind = false;
            String defaultString = KVStorage.getDefault().getString("SELECT_TAB", "");

            // 指定title选中
            int pos = pageData.size();
            if (fastReplyBeanPageRootData != null && fastReplyBeanPageRootData.size() > 0) {
                for (int i = 0; i < fastReplyBeanPageRootData.size(); i++) {
                    FastReplyPageData hotPage = fastReplyBeanPageRootData.get(i);
                    String title = hotPage.getPhraseGroup();
                    if (defaultString.equals(title)) {
                        isFind = true;
                        pos += i;
                    }
                    pageData.add(hotPage);
                }
                refreshUI(isFind ? pos : 0);
            } else {
                refreshUI(0);
            }
        });
    }

    /**
     * Tabs end up in this order: the most-used page, then the recommended groups, then everything
     * the callback returns, appended last.
     */
    private void initRecData() {
        //回复最多的置顶
        FastReplyPageData mostUsedPhrase = FastReplyHelper.getMostUsedPhrase();
        if (mostUsedPhrase != null) {
            mostUsedPhrase.setCanAdd(true);
            mostUsedPhrase.setNormal(true);
            pageData.add(mostUsedPhrase);
        }

        //热门排行
        List<String> ids = new ArrayList<>();
        // The recommended group names collected in ids are passed to the asynchronous getRecPhrase
        // call below.
        List<FastReplyPageData> recPhrase = FastReplyHelper.getRecPhrase();
        if (null != recPhrase && recPhrase.size() > 0) {
            for (FastReplyPageData fastReplyPageData : recPhrase) {
                fastReplyPageData.setCanAdd(false);
                fastReplyPageData.setNormal(false);
                ids.add(fastReplyPageData.getPhraseGroup());
                pageData.add(fastReplyPageData);
            }
        }

        //所有的数据并指定title选中
        FastReplyHelper.getRecPhrase(fastReplyBeanPageRootData -> {
            boolean isFind = false;
            String defaultString;
            // Text from the input box wins over the saved tab name; mTxt is only replaced when
            // refreshData comes from the input box, so earlier text keeps applying otherwise.
            if (TextUtils.isEmpty(mTxt)) {
                defaultString = KVStorage.getDefault().getString("SELECT_TAB", "");
            } else {
                defaultString = mTxt;
            }
            //最后追加所有的数据
            if (fastReplyBeanPageRootData != null) {
                pageData.addAll(fastReplyBeanPageRootData);
            }

            // 指定title选中
            for (int i = 0; i < pageData.size(); i++) {
                if (defaultString.equals(pageData.get(i).getPhraseGroup())) {
                    isFind = true;
                    refreshUI(i);
                    break;
                }
            }

            if (!isFind) {
                refreshUI(0);
            }
        }, ids);
    }

    /**
     * Reset to false on each refresh, flipped by the lock icon and sent with every phrase click.
     */
    private boolean isLocked = false;

    /**
     * The selector is rebuilt on each skin change so the icons and tint follow the new skin. The
     * tint mode is chosen again the same way as in onFinishInflate.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        if (null != ivLock) {
            StateListDrawable stateListDrawable;
            stateListDrawable = getDrawableSelector(
                    SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_open_icon),
                    SkinCompatResources.getDrawable(getContext(), R.drawable.sk_reply_bottom_item_lock_def_icon)
            );

            int iconColor = SkinCompatResources.getColor(getContext(), R.color.skin_input_method_icon_tint_color);
            ivLock.setImageTintMode(iconColor != 0 ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.DST);
            DrawableCompat.setTint(stateListDrawable, iconColor);
            ivLock.setImageDrawable(stateListDrawable);
        }
    }

    /**
     * StateListDrawable uses the first state set that matches, so the empty set must come last to
     * act as the default.
     */
    private StateListDrawable getDrawableSelector(Drawable lightDrawable, Drawable darkDrawable) {
        StateListDrawable bgDrawable = new StateListDrawable();
        bgDrawable.addState(new int[]{android.R.attr.state_selected}, darkDrawable);
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, darkDrawable);
        bgDrawable.addState(new int[]{android.R.attr.state_focused}, darkDrawable);
        bgDrawable.addState(new int[]{}, lightDrawable);
        return bgDrawable;
    }

    public View mRootView;

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    private String mTxt = "";

    /**
     * Resets the lock, clears pageData and reloads; from == 1 marks the input box as the source
     * and keeps txt for tab matching.
     */
    public void refreshData(int from, String txt) {
        if (from == 1) {  //从输入框过来
            mIsNeedCleanInput = true;
            mTxt = txt;
        } else {
            mIsNeedCleanInput = false;
        }

        isLocked = false;
        ivLock.setSelected(isLocked);
        pageData.clear();
        initData();
    }

    private void refreshUI(int to) {
        // When no pages were loaded nothing is selected, bound or logged.
        if (pageData.size() > 0) {
            tabAdapter.changeSelected(to);
            tabAdapter.setNewData(pageData);
            rvTab.scrollToPosition(to);// 跳转到上次选中的位置
            FastReplyPageData selectedPage = pageData.get(to);
            contentAdapter.setNewData(selectedPage.getPhraseContents());

            FastReplyPageData data = tabAdapter.getData().get(to);
            // Header handling mirrors the tab click; bindNormalHeadView itself returns early in
            // game mode.
            if (contentAdapter.getHeaderLayoutCount() > 0) {
                contentAdapter.removeAllHeaderView();
            }
            if (null != data && data.isCanAdd()) {
                if (data.isNormal()) {
                    bindNormalHeadView();
                } else {
                    bindRecHeadView(data);
                }
            }

            Map<String, String> map = new HashMap<>();
            map.put("type", data.getPhraseGroup());
            CountUtil.doShow(77, 2702, map);
        }
    }

    boolean mIsAnimating = false;

    @Override
    public void onClick(View view) {
        // Each tap flips the lock, updates the icon through the selected state and logs the new
        // state as "1" or "0".
        if (view.getId() == R.id.iv_lock) {
            isLocked = !isLocked;
            ivLock.setSelected(isLocked);
            HashMap<String, String> map = new HashMap<>();
            map.put("state", isLocked ? "1" : "0");
            CountUtil.doClick(getContext(), 77, 1233, map);
        }
    }
}
