/*
 * Shows an expanded candidate panel for the keyboard: a grid of candidates on one side, a list of
 * syllables or strokes on the other, and buttons for paging, deleting, going back, re-entering
 * input and switching between word/character and pinyin/stroke modes. The host builds the view and
 * sets its size through the four-argument constructor or setWH. It then wires in a PinyinIME and
 * an LMoreCandidateAction and calls updateView with the current InputCandidate; later input
 * changes arrive through updateDataAndSyllStr. The candidate lists live in that shared
 * InputCandidate, which the panel fills through IMCoreInputSdk: 200 entries at first, then 100
 * more each time the grid is scrolled to its last item. User actions go back through
 * LMoreCandidateAction, filter changes go straight to PinyinCore, and skin colors are applied on
 * creation and again in applySkin.
 */
package com.qualavel.client.popwindow.candidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.candidate.MoreCandidateAdapter;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.t9.SyllableAdapter;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.popwindow.ConfirmOperationPopupWindow;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.Arrays;
import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;

/**
 * Listens to its own buttons through onClick and takes skin changes through applySkin; the
 * inflated layout must contain every view id looked up in initView.
 */
public class MoreCandidatesPanelView extends LinearLayout implements View.OnClickListener, SkinCompatSupportable {
    /**
     * Counts trackData calls since construction or the last setWH; loadMore compares it to 1 to
     * tell the first scroll to the end from later ones, and the later event reports it minus one
     * as its type.
     */
    private int countType;
    public RecyclerView candidatesRecyView;
    private MoreCandidateAdapter candidateAdapter;

    public RecyclerView syllableRecyView;
    private SyllableAdapter syllableAdapter;
    /**
     * Receives the actions the panel does not handle itself; every call site checks it for null,
     * so those actions are dropped until setLMoreCandidateAction is called.
     */
    private LMoreCandidateAction _lMoreCandidateAction;

    /**
     * 是否输入法内核控制
     */
    private boolean _isInnerIMECore;
    /**
     * 是否纯英文状态下的单词翻页，true表示是英文模式，false表示是拼音模式
     */
    private boolean _isEnglishWord;

    /**
     * 在输入过程中保存变化的候选和单字字符串
     */
    private InputCandidate _inputCandidate;

    /**
     * 在输入过程中保存变化的拼音串或笔画串
     */
    private String _composingStr;

    /**
     * 九宫格收起
     */
    public TextView back;
    /**
     * 字词切换
     */
    public TextView tvSwitchSingleAll;
    /**
     * 拼音笔画切换
     */
    public FrameLayout mSwitchFilterView;
    public TextView mSwitchPinyinTV;
    public TextView mSwitchSplashTV;
    public TextView mSwitchStrokeTV;
    /**
     * Background views behind the two lists, restyled with the skin list drawable and tint in
     * updateView.
     */
    private View candidatesRecyViewBg;
    private View syllableRecyViewBg;
    /**
     * 上翻页
     */
    public ImageView ivPreviousPage;
    /**
     * 下翻页
     */
    public ImageView ivNextPage;
    public ImageView ivDelete;
    /**
     * 重新输入
     */
    public TextView reInput;
    /**
     * 是否字词切换控制候选词汇
     */
    private boolean isCandidateAll = true;
    /**
     * 是否拼音笔画切换控制显示
     */
    private boolean mIsPinyinFilter = true;
    /**
     * 键盘模式
     */
    private int keyboardMode;
    /**
     * 第一次显示
     */
    private int firstShow = 1;
    /**
     * 第一次滑到底部
     */
    private int firstScrollBottom = 2;
    /**
     * 非第一次滑到底部
     */
    private int scrollBottom = 3;
    /**
     * 输入法状态
     */
    private int inputMode;
    /**
     * Used for the delete-word popup, the English text change in loadMore and refreshing core
     * candidates after a filter switch; each of those paths skips its work while this is null.
     */
    private PinyinIME mPinyinIME;

    /**
     * Exact width and height forced in onMeasure; with only the two-argument constructor they stay
     * 0 until setWH is called, so the panel measures as 0 by 0 until then.
     */
    private int w,h;
    /**
     * Selects the game layout, fixed grid widths and a different label for the word/character
     * button.
     */
    private boolean isGameKeyboard;

    /**
     * Runs the two-argument constructor first, so the views are inflated and the first-show event
     * is sent before the size is stored.
     */
    public MoreCandidatesPanelView(Context context, int w, int h, boolean isGameKeyboard) {
        this(context,isGameKeyboard);
        this.w = w;
        this.h = h;
        this.isGameKeyboard = isGameKeyboard;
    }

    /**
     * Reads the keyboard mode before inflating because initView sends the first-show event, whose
     * parameters depend on it.
     */
    public MoreCandidatesPanelView(Context context, boolean isGameKeyboard) {
        super(context);
        this.isGameKeyboard = isGameKeyboard;
        keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(context);
        inflateView(isGameKeyboard);
    }

    public void setPinyinIME(PinyinIME ime) {
        mPinyinIME = ime;
    }

    /**
     * Inflates with this view as the parent, so the layout's views become children of the panel
     * and the returned view is the panel itself.
     */
    private void inflateView(boolean isGameKeyboard) {
        View view;
        if (isGameKeyboard){
            view = LayoutInflater.from(getContext()).inflate(R.layout.input_pop_word_container_game, this);
        }else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.input_pop_word_container, this);
        }
        initView(view,isGameKeyboard);
    }

    /**
     * Prepares the panel for another showing: besides storing the size it rereads the keyboard
     * mode and returns both switches to all-words and pinyin. It also resets the event counter to
     * 0 and sends the first-show event, which raises it to 1. Call it before updateView so the
     * reset flags are used when the buttons are redrawn.
     */
    public void setWH(int w,int h){
        this.w = w;
        this.h = h;

        keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(getContext());
        isCandidateAll = true;
        mIsPinyinFilter = true;
        countType = 0;
        trackData(firstShow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try{
            // Ignores the parent's constraints and measures at exactly w by h; an OutOfMemoryError
            // thrown while measuring is printed and swallowed.
            int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec,heightSpec);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    private void initView(View view,boolean isGameKeyboard) {
        syllableRecyView = view.findViewById(R.id.leftRv);
        candidatesRecyView = view.findViewById(R.id.rv_candidate);
        syllableRecyViewBg = view.findViewById(R.id.leftRv_bg);
        candidatesRecyViewBg = view.findViewById(R.id.rv_candidate_bg);
        reInput = view.findViewById(R.id.re_input);
        tvSwitchSingleAll = view.findViewById(R.id.btn_switch_candidate);
        mSwitchFilterView = view.findViewById(R.id.btn_switch_filter);
        mSwitchPinyinTV = view.findViewById(R.id.tv_filter_pinyin);
        mSwitchSplashTV = view.findViewById(R.id.tv_filter_splash);
        mSwitchStrokeTV = view.findViewById(R.id.tv_filter_stroke);
        ivPreviousPage = view.findViewById(R.id.btn_up);
        ivNextPage = view.findViewById(R.id.btn_down);
        ivDelete = view.findViewById(R.id.ivDelete);
        back = view.findViewById(R.id.back);
        // Turns off nested scrolling so the grid scrolls on its own instead of handing scroll to a
        // parent.
        candidatesRecyView.setNestedScrollingEnabled(false);
        // Adapters are created before the scroll listener is added because the listener reads the
        // adapter's item count.
        initAdapter(isGameKeyboard);
        candidatesRecyView.addOnScrollListener(onScrollListener);

        // The two switch buttons get their listeners later in updateSwitchBtn, and only when they
        // are shown.
        back.setOnClickListener(this::onClick);
        ivDelete.setOnClickListener(this::onClick);
        ivPreviousPage.setOnClickListener(this::onClick);
        ivNextPage.setOnClickListener(this::onClick);
        reInput.setOnClickListener(this::onClick);

        trackData(firstShow);
        initBtnBackground();
    }

    /**
     * Reapplies skin drawables and tints to the panel and each button. With the night skin, icon
     * buttons lose their background tint and get white icons. Otherwise a non-zero normal color
     * gives backgrounds a normal/pressed color selector and icons the cover color list, while a
     * zero color clears both tints so the raw drawables show.
     */
    private void initBtnBackground() {
        setBackground(SkinCompatResources.getDrawable(getContext(),R.drawable.sk_symbol_hx_bg));
        setBackgroundTintMode(PorterDuff.Mode.SRC_OVER);
        setBackgroundTintList(SkinCompatResources.getColorStateList(getContext(), R.color.skin_input_method_pop_bg_tint_color));
        int normal = SkinCompatResources.getColor(getContext(), R.color.skin_img_normal_tint_color);
        int pressed = SkinCompatResources.getColor(getContext(), R.color.sk_icon_tint_cover_color);
        ColorStateList ctl;
        // The skin counts as night only when its name equals "night" exactly.
        boolean isNight = SkinPreference.getInstance().getSkinName().equals("night");
        if (isNight){
            ctl = ColorStateList.valueOf(getContext().getResources().getColor(R.color.white));
        }else {
            ctl = SkinCompatResources.getColorStateList(getContext(), R.color.sk_icon_tint_cover_color);
        }

        if (tvSwitchSingleAll != null){
            tvSwitchSingleAll.setBackground(getBtnBg(R.drawable.input_more_char_bg,R.drawable.input_more_char_bg_pressed));
            // A skin color of 0 is treated as no tint.
            if (normal != 0){
                tvSwitchSingleAll.setBackgroundTintList(DrawableUtil.getColorSelector(normal,pressed));
            }else {
                tvSwitchSingleAll.setBackgroundTintList(null);
            }
        }
        if (mSwitchFilterView != null){
            mSwitchFilterView.setBackground(getBtnBg(R.drawable.input_more_char_bg,R.drawable.input_more_char_bg_pressed));
            if (normal != 0){
                mSwitchFilterView.setBackgroundTintList(DrawableUtil.getColorSelector(normal,pressed));
            }else {
                mSwitchFilterView.setBackgroundTintList(null);
            }
        }
        if (ivPreviousPage != null){
            ivPreviousPage.setBackground(getBtnBg(R.drawable.input_sym_up_bg,R.drawable.input_sym_up_bg_pressed));
            // Uses an enabled-state selector so the icon follows the setEnabled calls made while
            // paging.
            ivPreviousPage.setImageDrawable(DrawableUtil.getDrawableEnableSelector(getContext(),R.drawable.ic_up_unable,R.drawable.ic_up));

            if (isNight){
                ivPreviousPage.setBackgroundTintList(null);
                ivPreviousPage.setImageTintList(ctl);
            } else if (normal != 0){
                ivPreviousPage.setBackgroundTintList(DrawableUtil.getColorSelector(normal,pressed));
                ivPreviousPage.setImageTintList(ctl);
            }else {
                ivPreviousPage.setBackgroundTintList(null);
                ivPreviousPage.setImageTintList(null);
            }
        }
        if (ivNextPage != null){
            ivNextPage.setBackground(getBtnBg(R.drawable.input_sym_down_bg,R.drawable.input_sym_down_bg_pressed));
            ivNextPage.setImageDrawable(DrawableUtil.getDrawableEnableSelector(getContext(),R.drawable.ic_down_nuable,R.drawable.ic_drop_down));
            if (isNight){
                ivNextPage.setBackgroundTintList(null);
                ivNextPage.setImageTintList(ctl);
            } else if (normal != 0){
                ivNextPage.setBackgroundTintList(DrawableUtil.getColorSelector(normal,pressed));
                ivNextPage.setImageTintList(ctl);
            }else {
                ivNextPage.setBackgroundTintList(null);
                ivNextPage.setImageTintList(null);
            }
        }
        if (ivDelete != null){
            ivDelete.setBackground(getBtnBg(R.drawable.input_sym_del_bg,R.drawable.input_sym_del_bg_pressed));
            ivDelete.setImageDrawable(SkinCompatResources.getDrawable(getContext(),R.drawable.input_sym_del_icon));
            if (isNight){
                ivDelete.setBackgroundTintList(null);
                ivDelete.setImageTintList(ctl);
            } else if (normal != 0){
                ivDelete.setBackgroundTintList(DrawableUtil.getColorSelector(normal,pressed));
                ivDelete.setImageTintList(ctl);
            }else {
                ivDelete.setBackgroundTintList(null);
                ivDelete.setImageTintList(null);
            }
        }
        if (back != null){
            back.setBackground(getBtnBg(R.drawable.input_sym_back_bg,R.drawable.input_sym_back_bg_pressed));
            if (normal != 0){
                back.setBackgroundTintList(DrawableUtil.getColorSelector(normal,pressed));
            }else {
                back.setBackgroundTintList(null);
            }
            back.setTextColor(SkinCompatResources.getColor(getContext(),R.color.input_sym_back_txt_color));
        }
        if (reInput != null){
            reInput.setBackground(getBtnBg(R.drawable.input_sym_back_bg,R.drawable.input_sym_back_bg_pressed));
            if (normal != 0){
                reInput.setBackgroundTintList(DrawableUtil.getColorSelector(normal,pressed));
            }else {
                reInput.setBackgroundTintList(null);
            }
            reInput.setTextColor(SkinCompatResources.getColor(getContext(),R.color.input_sym_back_txt_color));
        }
    }

    /**
     * Builds a pressed-state selector from two skin drawables, so the button swaps images while
     * touched.
     */
    private Drawable getBtnBg(int normal,int pressed){
        Drawable normalDrawable = SkinCompatResources.getDrawable(getContext(),normal);
        Drawable pressedDrawable = SkinCompatResources.getDrawable(getContext(),pressed);
        Drawable drawable = DrawableUtil.getDrawableSelector(normalDrawable,pressedDrawable);
        return drawable;
    }

    /**
     * 初始化 显示候选词、单字
     *
     * @param isEnglishWord  是否纯英文状态下的单词翻页，true表示是英文模式，false表示是拼音模式
     * @param isInnerIMECore 是否输入法内核控制
     * @param inputCandidate 保存变化的候选和单字字符串
     * @param composingStr   变化的拼音串或笔画串
     * @param inputMode      输入法状态
     */
    public void updateView(boolean isEnglishWord, boolean isInnerIMECore, InputCandidate inputCandidate, String composingStr, int inputMode) {
        // Stores the new state first, because the switch labels, grid width and syllable logic
        // below all read these fields.
        _isEnglishWord = isEnglishWord;
        _isInnerIMECore = isInnerIMECore;
        _inputCandidate = inputCandidate;
        _composingStr = composingStr;
        this.inputMode = inputMode;

        // Nothing is redrawn when there is no candidate list, so the panel keeps its previous
        // contents.
        if (_inputCandidate != null && _inputCandidate.dataList != null) {
            setBackground(SkinCompatResources.getDrawable(getContext(),R.drawable.sk_symbol_hx_bg));
            setBackgroundTintMode(PorterDuff.Mode.SRC_OVER);
            setBackgroundTintList(SkinCompatResources.getColorStateList(getContext(), R.color.skin_input_method_pop_bg_tint_color));

            candidatesRecyViewBg.setBackground(SkinCompatResources.getDrawable(getContext(),R.drawable.skin_symbol_list_bg));
            syllableRecyViewBg.setBackground(SkinCompatResources.getDrawable(getContext(),R.drawable.skin_symbol_list_bg));
            int tintColor = SkinCompatResources.getColor(getContext(), R.color.input_sys_bg_tint_color);
            if (tintColor != 0){
                syllableRecyViewBg.setBackgroundTintList(DrawableUtil.getColorStateList(tintColor));
                candidatesRecyViewBg.setBackgroundTintList(DrawableUtil.getColorStateList(tintColor));
            }else {
                syllableRecyViewBg.setBackgroundTintList(null);
                candidatesRecyViewBg.setBackgroundTintList(null);
            }
            // The span count is set before the data is handed over, so new items are laid out with
            // the grid width for the current mode and orientation.
            initGridManager();
            updateSwitchBtn();
            candidateAdapter.setDatas(_inputCandidate.dataList, _isEnglishWord);
            candidateAdapter.notifyDataSetChanged();
            // Both lists restart at the top each time new data arrives.
            candidatesRecyView.scrollToPosition(0);
            syllableRecyView.scrollToPosition(0);
            // 285212672: 英文26键输入模式
            if (inputMode == 285212672) {
                //字母
                IMCoreService.y();
                // In this mode updateSyableAdapter refills the left list from the core's keys; in
                // T9 it uses the stored syllables.
                updateSyableAdapter();
            } else if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
                //t9键盘
                updateSyableAdapter();
            } else {
                // Other keyboards show the default syllable list, the pinyin one unless the
                // keyboard is in English mode.
                syllableAdapter.setMoreCandidateDefaultSyllableList(!KeyboardManager.getInstance().isEnglishMode());
            }
        }
    }

    /**
     * Both switch buttons are shown and enabled only outside English word mode and with the inner
     * core; otherwise they are hidden, and any listener set earlier stays in place. When shown,
     * their labels are redrawn from isCandidateAll and mIsPinyinFilter.
     */
    private void updateSwitchBtn() {
        if (tvSwitchSingleAll != null) {
            //控制按钮是否可点击，防止在英文状态下点击控制翻页
            tvSwitchSingleAll.setEnabled(!_isEnglishWord && _isInnerIMECore);
            if (!_isEnglishWord && _isInnerIMECore) {
                tvSwitchSingleAll.setVisibility(VISIBLE);
            } else {
                tvSwitchSingleAll.setVisibility(GONE);
            }
            if (!_isEnglishWord && _isInnerIMECore) {
                switchCandidateMode();
                tvSwitchSingleAll.setOnClickListener(this::onClick);
            }
        }
        if (mSwitchFilterView != null) {
            mSwitchFilterView.setEnabled(!_isEnglishWord && _isInnerIMECore);
            if (!_isEnglishWord && _isInnerIMECore) {
                mSwitchFilterView.setVisibility(VISIBLE);
            } else {
                mSwitchFilterView.setVisibility(GONE);
            }
            if (!_isEnglishWord && _isInnerIMECore) {
                switchFilterMode();
                mSwitchFilterView.setOnClickListener(this::onClick);
            }
        }
    }

    /**
     * Reuses the existing grid manager so its scroll state stays, and only changes the span count;
     * each item's width in cells comes from the adapter, so one item may take several cells.
     */
    private void initGridManager() {
        int count = getGridLayoutSpanCount();
        RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
        GridLayoutManager gridLayoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanCount(count);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), count);
        }
        // Prefetch is off, so rows are bound only when they come into view.
        gridLayoutManager.setItemPrefetchEnabled(false);
        candidatesRecyView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return candidateAdapter.getItemSpanCount(position);
            }
        });
    }

    /**
     * English words get fewer columns. Pinyin gives 4 in portrait and 5 in landscape, English
     * gives 2 and 4, and the game keyboard fixes them at 4 and 2 whatever the orientation.
     */
    private int getGridLayoutSpanCount() {
        int count;
        if (_isEnglishWord) {
            count = DisplayUtil.isPortrait(getContext()) ? 2 : 4;
            if (isGameKeyboard){
                count = 2;
            }
        } else {
            count = DisplayUtil.isPortrait(getContext()) ? 4 : 5;
            if (isGameKeyboard){
                count = 4;
            }
        }
        return count;
    }

    /**
     * Creates both adapters once and links their item events to LMoreCandidateAction; the
     * candidate adapter exists before the syllable listener can fire, so the listener can ask it
     * for its first content.
     */
    private void initAdapter(boolean isGameKeyboard) {
        candidateAdapter = new MoreCandidateAdapter(getContext(),isGameKeyboard);
        candidatesRecyView.setAdapter(candidateAdapter);

        syllableAdapter = new MoreCandidateSyllableAdapter(getContext());
        syllableRecyView.setLayoutManager(new LinearLayoutManager(getContext()));
        syllableRecyView.setAdapter(syllableAdapter);

        candidateAdapter.setOnItemClickListener(new MoreCandidateAdapter.OnItemClickListener() {
            @Override
            public void  onMoreCandidateClick(int index, JavaCandidateData data) {
                // A click that carries no candidate data is ignored.
                if (data == null) return;
                if (_lMoreCandidateAction != null) {
                    _lMoreCandidateAction.candidateWordItemClick(index, data);
                }
            }


            @Override
            public void onMoreCandidateLongClick(int index, JavaCandidateData data) {
                if (data == null) {
                    return;
                }
                if (_lMoreCandidateAction != null) {

                    // Deletion is offered only for user-made words, only when the IME is set, and
                    // only when IMCoreService.a() does not return 2; the popup is built with the
                    // screen's width and height.
                    if (mPinyinIME != null && data.IsDeletableUserWord() && IMCoreService.a() != 2) {
                        int deviceWidth = Environment.getInstance().getScreenWidth();
                        int deviceHeight = Environment.getInstance().getScreenHeight();
                        final ConfirmOperationPopupWindow confirmOperationView = new ConfirmOperationPopupWindow(mPinyinIME, deviceWidth, deviceHeight);
                        String desc = "确定要删除自造词语“" + data.m_text + "”吗？";
                        confirmOperationView.setData(data.m_index, desc);
                        // On confirm, the word is deleted by the index stored with setData and the
                        // host folds the panel right after.
                        confirmOperationView.setConfirmOperationPopupListener(wordIndex -> {
                            PinyinCore.CoreDeleteUserWord(wordIndex);
                            _lMoreCandidateAction.flodView();
                        });
                        confirmOperationView.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
                    }
                }
            }

            @Override
            public void onChangeFocusCandidate(int index) {
                if (_lMoreCandidateAction != null) {
                    _lMoreCandidateAction.onChangeFocusMoreCandidate(index);
                }
            }
        });

        syllableAdapter.setLeftViewListener(new SyllableAdapter.LeftViewListener() {
            @Override
            public void onItemClick(int index, String key, int type) {
                if (_lMoreCandidateAction != null) {
                    if (candidateAdapter != null) {
                        // Forwards the chosen syllable together with the grid's first content; the
                        // null branch runs only if no candidate adapter exists.
                        _lMoreCandidateAction.syllableItemClick(index, key, type, candidateAdapter.getFirstContent());
                    } else {
                        _lMoreCandidateAction.syllableItemClick(index, key, type, null);
                    }
                }

                //重置候选词的滑动位置
                candidatesRecyView.scrollToPosition(0);
                // Back at the top there is no earlier page, so the up button is disabled.
                ivPreviousPage.setEnabled(false);
            }

            @Override
            public boolean onItemTouch(int index, String key, MotionEvent event) {
                // Touch events on syllables are never consumed here.
                return false;
            }
        });
    }

    /**
     * Used while the panel stays open and input changes. It rebuilds the left list first, then
     * resets to all-words mode and shows the new data list from the top. The new InputCandidate
     * must not be null, since its lists are read.
     */
    public void updateDataAndSyllStr(InputCandidate newInputCandidate, String composingStr) {
        _inputCandidate = newInputCandidate;
        _composingStr = composingStr;
        updateSyableAdapter();
        updateCandidateAfterDelete();
    }

    /**
     * Only records the composing string for the next switchCandidateMode call; it does not redraw
     * the label, and an equal string returns at once.
     */
    public void updateSyllStr(String  composingStr) {
        if (composingStr.equals(_composingStr)) {
            return;
        }
        _composingStr = composingStr;
    }


    /**
     * 切换“ 字、词 ”模式改变按钮显示
     */
    private void switchCandidateMode() {
        // On the game keyboard the label has two-character halves. In all-words mode the first
        // half gets the pressed color at 9.36 dp and the rest the normal color at 12.48 dp;
        // single-character mode swaps the two styles.
        if (isGameKeyboard){
            SpannableString charActionStr = new SpannableString("单字/全部");
            //获取颜色
            ForegroundColorSpan spanColor1 = new ForegroundColorSpan(SkinCompatResources.getColor(getContext(),R.color.input_more_char_txt_color_pressed));
            ForegroundColorSpan spanColor2 = new ForegroundColorSpan(SkinCompatResources.getColor(getContext(),R.color.input_more_char_txt_color));
            //获取尺寸
            AbsoluteSizeSpan spanSize1 = new AbsoluteSizeSpan(DisplayUtil.dip2px(BaseApp.getContext(), 9.36f));
            AbsoluteSizeSpan spanSize2 = new AbsoluteSizeSpan(DisplayUtil.dip2px(BaseApp.getContext(), 12.48f));

            if (isCandidateAll) {
                charActionStr.setSpan(spanColor1, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charActionStr.setSpan(spanSize1, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charActionStr.setSpan(spanColor2, 2, charActionStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charActionStr.setSpan(spanSize2, 2, charActionStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                charActionStr.setSpan(spanColor2, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charActionStr.setSpan(spanSize2, 0, 2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charActionStr.setSpan(spanColor1, 2, charActionStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charActionStr.setSpan(spanSize1, 2, charActionStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // When the composing string is exactly "1", the label is replaced with a fixed string
            // drawn in the normal style instead of the two choices.
            if ("1".equals(_composingStr)){
                charActionStr = new SpannableString(">_<");
                charActionStr.setSpan(spanColor2, 0, charActionStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charActionStr.setSpan(spanSize2, 0, charActionStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvSwitchSingleAll.setText(charActionStr);
            return;
        }

        // Elsewhere the first character spans 0 to 1 and the slash and second character span 1 to
        // the end; the part for the mode not in use gets the color at 70% alpha and the fenci text
        // size.
        SpannableString charActionStr = new SpannableString("字/词");
        final int colorItem = SkinCompatResources.getColor(getContext(),R.color.input_more_char_txt_color);
        //获取颜色
        ForegroundColorSpan spanColor1 = new ForegroundColorSpan(getColorWithAlpha(0.7f,colorItem));
        ForegroundColorSpan spanColor2 = new ForegroundColorSpan(colorItem);
        //获取尺寸
        AbsoluteSizeSpan spanSize1 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.symbol_bottom_item_fenci_txt_size));
        AbsoluteSizeSpan spanSize2 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.symbol_bottom_item_txt_size));

        if (isCandidateAll) {
            charActionStr.setSpan(spanColor1, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charActionStr.setSpan(spanSize1, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charActionStr.setSpan(spanColor2, 1, charActionStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charActionStr.setSpan(spanSize2, 1, charActionStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            charActionStr.setSpan(spanColor2, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charActionStr.setSpan(spanSize2, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charActionStr.setSpan(spanColor1, 1, charActionStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charActionStr.setSpan(spanSize1, 1, charActionStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if ("1".equals(_composingStr)){
            charActionStr = new SpannableString(">_<");
            charActionStr.setSpan(spanColor2, 0, charActionStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charActionStr.setSpan(spanSize2, 0, charActionStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvSwitchSingleAll.setText(charActionStr);
    }


    /**
     * Sets the left and top margins and keeps the right and bottom ones; the view's layout params
     * must be MarginLayoutParams or the cast throws ClassCastException.
     */
    public static void setMyLayoutMargin(View view, int leftMargin, int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 切换“ 拼音、笔、划 ”模式改变按钮显示
     */
    private void switchFilterMode() {
        // Returns early on the game keyboard or when any filter view is missing, leaving their
        // current look.
        if (mSwitchFilterView == null || mSwitchPinyinTV == null || mSwitchStrokeTV == null || mSwitchSplashTV == null || isGameKeyboard) return;

        int textColor = SkinCompatResources.getColor(getContext(), R.color.input_more_char_txt_color);
        int textColorWV = getColorWithAlpha(0.7f, textColor);
        TypedValue typedValueBig = new TypedValue();
        getResources().getValue(R.dimen.symbol_bottom_item_txt_size, typedValueBig, true);
        // complexToFloat gives the dimension's number in its own unit, which is then applied as dp
        // at 85%; for example a 16 dp dimension becomes 13.6 dp.
        float dip1 = TypedValue.complexToFloat(typedValueBig.data) * 0.85f;
        TypedValue typedValueSmall = new TypedValue();
        getResources().getValue(R.dimen.symbol_bottom_item_fenci_txt_size, typedValueSmall, true);
        float dip2 = TypedValue.complexToFloat(typedValueSmall.data) * 0.85f;


        // The active choice gets the full color and the larger size; the other label and the slash
        // get 70% alpha and the smaller size.
        if (mIsPinyinFilter) {
            mSwitchPinyinTV.setTextColor(textColor);
            mSwitchPinyinTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip1);
            mSwitchSplashTV.setTextColor(textColorWV);
            mSwitchSplashTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip2);
            mSwitchStrokeTV.setTextColor(textColorWV);
            mSwitchStrokeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip2);
        } else {
            mSwitchPinyinTV.setTextColor(textColorWV);
            mSwitchPinyinTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip2);
            mSwitchSplashTV.setTextColor(textColorWV);
            mSwitchSplashTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip2);
            mSwitchStrokeTV.setTextColor(textColor);
            mSwitchStrokeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip1);
        }

        // Places the slash so its center sits on the pinyin label's bottom-right corner, run 5 ms
        // later so the sizes are read after the views have had a chance to lay out with the new
        // text sizes. For example, a 40 by 30 pinyin label and a 10 by 20 slash give margins of 35
        // and 20.
        mSwitchSplashTV.postDelayed(() -> {
            int leftMagin = mSwitchPinyinTV.getWidth() - mSwitchSplashTV.getWidth() / 2;
            int topMagin = mSwitchPinyinTV.getHeight() - mSwitchSplashTV.getHeight() / 2;
            setMyLayoutMargin(mSwitchSplashTV, leftMagin, topMagin);
        },5);

    }

    /**
     * Replaces a color's alpha byte, clamping alpha*255 to 0..255 and truncating. For 0.7 that is
     * 178 (0xB2), so 0xFF336699 becomes 0xB2336699; the addition acts like a bitwise OR because
     * the masked color has no alpha bits.
     */
    private int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    @Override
    public void onClick(View v) {
        // If stroke filtering was on, Back first switches the core back to pinyin and resets the
        // flag, then asks the host to fold the panel; without an action listener nothing happens
        // at all.
        if (v.getId() == R.id.back) {
            if (_lMoreCandidateAction != null) {
                if (!mIsPinyinFilter) {
                    mIsPinyinFilter = true;
                    PinyinCore.CoreSwitchFilterMode(0);
                }
                _lMoreCandidateAction.flodView();
            }

        } else if (v.getId() == R.id.btn_switch_candidate) {
            //多字模式下，候选翻页不可点翻，这里需要控制返回。 单字模式，可以正常切换
            if (isCandidateAll && candidateAdapter.getItemCount() > 0) {
                // Leaving all-words mode with a non-empty list is refused when IMCoreService.k()
                // returns a negative value; the label and list then stay unchanged.
                int firstScanPageIndex = IMCoreService.k();
                if (firstScanPageIndex < 0) {
                    return;
                }
            }

            // Single-character mode reads singleWordList and all-words mode reads dataList;
            // updateCandidateAdapter refills the chosen list from the start.
            isCandidateAll = !isCandidateAll;
            switchCandidateMode();
            updateCandidateAdapter();

        } else if (v.getId() == R.id.btn_switch_filter) {
            // For PinyinCore, filter mode 0 is pinyin and 1 is stroke; going back to pinyin also
            // makes the IME refresh its core candidates. The left list then switches between
            // syllables and the stroke list.
            mIsPinyinFilter = !mIsPinyinFilter;
            if (mIsPinyinFilter) {
                PinyinCore.CoreSwitchFilterMode(0);
                if (mPinyinIME != null) {
                    mPinyinIME.refreshCoreCandidate();
                }
            } else {
                PinyinCore.CoreSwitchFilterMode(1);
            }

            PinyinCore.CoreSwitchFilterMode(mIsPinyinFilter ? 0 : 1);
            switchFilterMode();
            updateSyableAdapter();

        } else if (v.getId() == R.id.ivDelete){
            // In stroke mode the selected stroke is cleared before the host deletes, so no stroke
            // stays highlighted.
            if (!mIsPinyinFilter) {
                syllableAdapter.setSelectedStrokeIndex(-1);
            }
            if (_lMoreCandidateAction != null) {
                _lMoreCandidateAction.deleteSyllable();
            }

        } else if (v.getId() == R.id.btn_up) {
            perviousPageAction();

        } else if (v.getId() == R.id.btn_down) {
            nextPageAction();

        } else if (v.getId() == R.id.re_input) {
            if (_lMoreCandidateAction != null) {
                _lMoreCandidateAction.reInput();
            }
        }
    }

    /**
     * Reloads the list for the current word/character mode. It clears the matching InputCandidate
     * list and asks the SDK for 200 entries from index 0, then returns the grid to the top with
     * the up button disabled. _inputCandidate must already be set.
     */
    public void updateCandidateAdapter() {
        if (isCandidateAll) {
            _inputCandidate.dataList.clear();
            IMCoreInputSdk.getInstance().updateCand(_inputCandidate, keyboardMode, 0, 200);
            candidateAdapter.setDatas(_inputCandidate.dataList, _isEnglishWord);
        } else {
            _inputCandidate.singleWordList.clear();
            IMCoreInputSdk.getInstance().updateSingleWord(_inputCandidate, 0, 200);
            candidateAdapter.setDatas(_inputCandidate.singleWordList, _isEnglishWord);
        }
        candidateAdapter.notifyDataSetChanged();
        //重置候选词的滑动位置
        candidatesRecyView.scrollToPosition(0);
        ivPreviousPage.setEnabled(false);
    }

    /**
     * 重置视图状态
     */
    public void updateCandidateAfterDelete() {
        // Forces all-words mode and shows the stored dataList as it is, without asking the core
        // again.
        isCandidateAll = true;
        switchCandidateMode();
        candidateAdapter.setDatas(_inputCandidate.dataList, _isEnglishWord);
        candidateAdapter.notifyDataSetChanged();
        //重置候选词的滑动位置
        candidatesRecyView.scrollToPosition(0);
        ivPreviousPage.setEnabled(false);
    }

    /**
     * 更新 更多看面板 拼音列表
     */
    public void updateSyableAdapter() {
        // Only the T9 keyboard and the mode value tested in updateView have their left list
        // managed here; for other keyboards the list is left as it is.
        if (KeyboardManager.getInstance().isT9KeyBoardMode() || inputMode == 285212672) {
            if (mIsPinyinFilter) {
                if (inputMode == 285212672 && _inputCandidate != null) {
                    // In that mode the syllables are replaced by the keys from IMCoreService.n();
                    // a null result leaves the list empty, which then shows the default list.
                    String[] keys = IMCoreService.n();
                    _inputCandidate.syllableList.clear();
                    if (keys != null) {
                        _inputCandidate.syllableList.addAll(Arrays.asList(keys));
                    }
                }
                //没有音节时显示默认拼音列表
                if (_inputCandidate == null || _inputCandidate.syllableList.size() <= 0) {
                    syllableAdapter.setMoreCandidateDefaultSyllableList(!KeyboardManager.getInstance().isEnglishMode());
                } else {
                    syllableAdapter.setSyllableList(_inputCandidate.syllableList);
                }
            } else {
                // Stroke filtering shows the fixed stroke list whatever was typed.
                syllableAdapter.setStrokeDefaultList();
            }
        }
    }

    /**
     * Loads the next page when scrolling stops with the last item at least partly visible, and
     * updates the paging buttons on every scroll step.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int totalItemCount = candidatesRecyView.getAdapter().getItemCount();
                // 最后一个可见的ITEM
                int lastVisible = gridLayoutManager.findLastVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, with 200 items, stopping while item 199 shows calls loadMore,
                    // which asks for 100 more from index 200.
                    if (lastVisible == totalItemCount - 1) {
                        loadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            setPreviousAndNextBtnStatus();
        }
    };

    /**
     * Up is enabled unless item 0 is fully visible, and down unless the last item is fully
     * visible. When no item is fully visible both finders return -1, so up is enabled and down is
     * enabled unless the list is empty.
     */
    private void setPreviousAndNextBtnStatus() {
        if (candidatesRecyView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            int firstVisiblePosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();

            ivPreviousPage.setEnabled(firstVisiblePosition != 0);
            if (candidateAdapter != null) {
                ivNextPage.setEnabled(lastVisibleItemPosition != candidateAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * 上一页
     */
    private void perviousPageAction() {
        // Moves back about one screen. The page size is the span of fully visible positions; if
        // that is 4 or less, the partly visible first item is used instead. Fully visible 12 to 19
        // gives 7 and a target of 5. Fully visible 3 to 6 with item 0 partly shown gives 6 and a
        // target of -3, which is clamped to 0 and disables up. Any exception is printed and
        // swallowed.
        try {
            RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int lastVisiblePos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisiblePos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();

                int showCount = lastVisiblePos - firstVisiblePos;
                if (showCount <= 4) {
                    showCount = lastVisiblePos - gridLayoutManager.findFirstVisibleItemPosition();
                }

                int targetPos = firstVisiblePos - showCount;
                candidatesRecyView.scrollToPosition(targetPos < 0 ? 0 : targetPos);
                ivNextPage.setEnabled(true);
                // Up is disabled once the target is 4 or less, treating the first few items as the
                // first page.
                if (targetPos <= 4) {
                    ivPreviousPage.setEnabled(false);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下一页
     */
    private void nextPageAction() {
        // Moves forward by the span of fully visible positions past the last fully visible one,
        // clamped to the last item. Fully visible 0 to 7 gives a target of 14, and with 18 items
        // 14 is at least 18 - 4, so down is disabled. Any exception is printed and swallowed.
        try {
            RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int lastVisiblePos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisiblePos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();

                int showCount = lastVisiblePos - firstVisiblePos;
                int targetPos = gridLayoutManager.findLastCompletelyVisibleItemPosition() + showCount;

                candidatesRecyView.scrollToPosition(targetPos >= candidateAdapter.getItemCount() ? candidateAdapter.getItemCount() - 1 : targetPos);
                ivPreviousPage.setEnabled(true);
                if (targetPos >= candidateAdapter.getItemCount() - 4) {
                    ivNextPage.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK for 100 more entries in the list in use, starting at its current size. Only
     * when the SDK reports success are the new range passed to the adapter and the down button
     * re-enabled.
     */
    private void loadMore() {
        boolean ret;
        if (isCandidateAll) {
            int beforeNum = _inputCandidate.dataList.size();
            ret = IMCoreInputSdk.getInstance().updateCand(_inputCandidate, keyboardMode, beforeNum, 100);
            if (ret) {
                // Only the entries from beforeNum onward go through changeEnText, so entries
                // loaded earlier are not converted again.
                if (mPinyinIME != null && mPinyinIME.needChangeEnText()) {
                    for (int i = beforeNum; i < _inputCandidate.dataList.size(); i++) {
                        JavaCandidateData candidateData = _inputCandidate.dataList.get(i);
                        candidateData.m_text = mPinyinIME.changeEnText(candidateData.m_text);
                    }
                }
                candidateAdapter.insertDatas(_inputCandidate.dataList, beforeNum, _inputCandidate.dataList.size(), _isEnglishWord);
            }
        } else {
            int beforeNum = _inputCandidate.singleWordList.size();
            ret = IMCoreInputSdk.getInstance().updateSingleWord(_inputCandidate, beforeNum, 100);
            if (ret) {
                candidateAdapter.insertDatas(_inputCandidate.singleWordList, beforeNum, _inputCandidate.singleWordList.size(), _isEnglishWord);
            }
        }
        if (ret) {
            ivNextPage.setEnabled(true);
        }

        // The first load after a showing sends the first-scroll event even when nothing was added;
        // later loads send the scroll-bottom event only when data came back.
        if (countType == 1){
            trackData(firstScrollBottom);
        }else if (ret){
            trackData(scrollBottom);
        }
    }


    /**
     * Sends a statistics event through CountUtil and counts it in countType. The keyboard
     * parameter is 1 for mode 1, 2 for mode 0 and absent otherwise, except in the first-scroll
     * event, which sends the raw mode. Later scroll events add countType - 1 as type: the first
     * such call after a showing reports 2, the next 3.
     */
    private void trackData(int type) {
        if (firstShow == type) {
            countType++;
            HashMap params = new HashMap<>();
            if (1 == keyboardMode) {
                params.put("keyboard", 1);
            } else if (keyboardMode == 0) {
                params.put("keyboard", 2);
            }
            CountUtil.doClick(BaseApp.getContext(), 51, 421, params);
        } else if (firstScrollBottom == type) {
            countType++;
            HashMap params = new HashMap<>();
            params.put("keyboard", keyboardMode);
            CountUtil.doClick(BaseApp.getContext(), 51, 421, params);
        } else {
            countType++;
            HashMap params = new HashMap<>();
            if (1 == keyboardMode) {
                params.put("keyboard", 1);
            } else if (keyboardMode == 0) {
                params.put("keyboard", 2);
            }
            params.put("type", countType - 1);
            CountUtil.doClick(BaseApp.getContext(), 51, 422, params);
        }
    }

    private void setOutLineClip(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(BaseApp.getContext(), 6.0f));
            }
        });
        view.setClipToOutline(true);
    }


    /**
     * All clicks, folding, deleting and re-input requests go through this listener, so set it
     * before the panel is used.
     */
    public void setLMoreCandidateAction(LMoreCandidateAction LMoreCandidateAction) {
        _lMoreCandidateAction = LMoreCandidateAction;
    }

    /**
     * Called on a skin change: each adapter's applySkin runs and all its items are rebound, then
     * the panel and its buttons are restyled.
     */
    @Override
    public void applySkin() {
        if (candidateAdapter != null){
            candidateAdapter.applySkin();
            candidateAdapter.notifyDataSetChanged();
        }
        if (syllableAdapter != null){
            syllableAdapter.applySkin();
            syllableAdapter.notifyDataSetChanged();
        }
        initBtnBackground();
    }
}
