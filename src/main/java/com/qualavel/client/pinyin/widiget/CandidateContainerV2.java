/*
 * A horizontal strip of input-method candidates: it shows the engine's candidate list, tracks
 * which candidate is focused and reports taps, long presses, focus changes and load-more requests
 * through OnCadidateItemClick. After inflation, initControl must run before any other call,
 * because it finds the child views, builds the adapter and wires all listeners. updateWord
 * replaces the list and resets the selection, insertWord swaps in a grown list, and
 * WordAdapter.convert draws each row from the shared selectPos, isFirstThinksData, textSize,
 * textColor and mSkinTypeFace fields. A scroll listener moves selectPos to the candidate the snap
 * settles on, and several getters build short summaries of the first five candidates.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardFontManager;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.helper.RecordCandidateDrawLinearManager;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.skin.SkinCompatResourcesGet;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.pinyin.utils.TextViewHelper;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardItemSplitWindow;
import com.qualavel.client.popwindow.ConfirmOperationPopupWindow;

import common.support.model.font.FontModule;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class CandidateContainerV2 extends RelativeLayout implements SkinCompatSupportable {

    /**
     * True while the strip holds clipboard text. It makes clicks report index -1 and enables the
     * split button, and updateWord resets it to false, so callers must set it after updateWord.
     */
    public boolean isClipbroadData = false;
    private RecyclerView wordRecyclerView;
    private ImageButton arrow_expand_btn, split_btn, clear_btn;
    private LinearLayoutManager linearLayoutManager;
    private GallerySnapHelper gallerySnapHelper;
    public Context mContext;
    /**
     * Text size in sp: 17 on the game keyboard, otherwise the stored preference. convert uses it
     * as the upper bound for each row's text size.
     */
    private float textSize;
    /**
     * While true, no row is drawn as selected; the first ACTION_DOWN on any row clears it.
     */
    private boolean isFirstThinksData;
    private boolean isThinksData;
    private boolean isHandWritingData;
    private boolean isGameKeyboard;
    public boolean isNewData = false;//单词语已经刷新了
    public WordAdapter wordAdapter;
    private Typeface mSkinTypeFace = null;
    private ConfirmOperationPopupWindow mDeletePopup = null;//用户词库Popup
    private ColorStateList textColor;

    /**
     * Adapter position of the focused candidate. It is set on touch-down and by the scroll
     * listener, and reset to 0 by updateWord.
     */
    public int selectPos = 0;
    /**
     * The previous focus. The drag handler compares it with selectPos so that both rows are
     * redrawn once.
     */
    public int oldSelectPos = 0;

    public BaseViewHolder oldViewHolder;

    public CandidateContainerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Must run after the layout's children exist; until it does, wordAdapter and the buttons are
     * null and most public methods would throw. Text size and colours are loaded first because
     * convert reads them.
     */
    public void initControl() {
        refreshSettingConfig();
        createSkinColor();
        wordRecyclerView = findViewById(R.id.wordList);
        arrow_expand_btn = findViewById(R.id.arrow_expand_btn);
        split_btn = findViewById(R.id.split_btn);
        clear_btn = findViewById(R.id.clear_btn);

        linearLayoutManager = new RecordCandidateDrawLinearManager(mContext);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wordRecyclerView.setLayoutManager(linearLayoutManager);
        // Keeps eight off-screen rows bound and ten spare views of type 0 in the pool, so short
        // back-and-forth swipes can avoid rebinding.
        wordRecyclerView.setItemViewCacheSize(8);
        wordRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);

        gallerySnapHelper = new GallerySnapHelper();
        // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView already
        // has a fling listener, so any existing one is cleared first.
        wordRecyclerView.setOnFlingListener(null);
        gallerySnapHelper.attachToRecyclerView(wordRecyclerView);
        wordAdapter = new WordAdapter();
        wordAdapter.bindToRecyclerView(wordRecyclerView);
        wordAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (onCadidateItemClick != null) {
                // The tag is the JavaCandidateData that convert stored on the row. Rows whose text
                // was empty never get a tag, so the tap is ignored for them.
                JavaCandidateData javaCandidateData = (JavaCandidateData) view.getTag();
                if (javaCandidateData != null) {
                    // A non-negative m_index replaces the adapter position, so the listener gets
                    // the engine's own index; for example, a row at position 2 with m_index 7
                    // reports 7. Clipboard data always reports -1.
                    if (javaCandidateData.m_index >= 0) {
                        position = javaCandidateData.m_index;
                    }
                    onCadidateItemClick.onItemClick(isClipbroadData ? -1 : position, ((JavaCandidateData) view.getTag()).m_text,
                            ((JavaCandidateData) view.getTag()).m_type,
                            ((JavaCandidateData) view.getTag()).m_srcDictId);
                    onCadidateItemClick.onItemClickForCount(isClipbroadData ? -1 : position, javaCandidateData);
                }
            }
        });
        wordAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            JavaCandidateData javaCandidateData = (JavaCandidateData) view.getTag();
            // Only deletable user words, and only while IMCoreService.a() is not 2, get the delete
            // confirmation. Every other long press falls through to the description toast.
            if (javaCandidateData != null && javaCandidateData.IsDeletableUserWord() &&
                    IMCoreService.a() != 2) {
                // The popup is built once and reused; later long presses only call setData with
                // the new word.
                if (mDeletePopup == null) {
                    int width = Environment.getInstance().getScreenWidth();
                    int height = Environment.getInstance().getScreenHeight();
                    mDeletePopup = new ConfirmOperationPopupWindow(mContext, width, height);
                    mDeletePopup.setConfirmOperationPopupListener(position1 -> {
                        // position1 is the value handed to setData below, the word's m_index.
                        // After the delete, candidates are fetched again for the current keyboard
                        // mode and pushed back through the IME, which requires mContext to be a
                        // PinyinIME.
                        PinyinCore.CoreDeleteUserWord(position1);
                        // 删除后重新获取候选并刷新
                        IMCoreInputSdk inputSdk = IMCoreInputSdk.getInstance();
                        InputCandidate candidate = inputSdk
                                .updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(getContext()));
                        ((PinyinIME) mContext).refreshInputData(candidate, false, false);
                    });

                }
                String confirm_delete_tip = "确定要删除自造词语“" + javaCandidateData.m_text + "”吗？";
                mDeletePopup.setData(javaCandidateData.m_index, confirm_delete_tip);
                mDeletePopup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            } else {
                String desc = IMCoreService.e(position);
                // Empty descriptions and the literal "<null>" (in any case) produce no toast.
                if (!TextUtils.isEmpty(desc) && !"<null>".equalsIgnoreCase(desc)) {
                    Toast.makeText(getContext(), desc,
                            Toast.LENGTH_LONG).show();
                }
            }
            // Returning true marks the long press as handled.
            return true;
        });

        wordRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Net horizontal scroll since the last idle state. Its sign tells which way the user
            // moved the strip.
            int slidedx = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                slidedx += dx;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止后，Snap后的停留处的候选词

                    int oldPos = selectPos;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    // Forward scroll whose first fully visible row lies past the focus moves the
                    // focus onto that row. For example, with focus 2, rows 5 to 8 fully visible
                    // and slidedx 300, selectPos becomes 5.
                    if (slidedx > 0 && firstVisibleItemPosition > selectPos) {
                        selectPos = firstVisibleItemPosition < 0 ? 0 : firstVisibleItemPosition;
                        if (selectPos != oldPos) {
                            // Both rows are redrawn so the highlight moves. Bounds checks skip
                            // positions outside the current list, such as -1 or an index left over
                            // from a longer list.
                            if (oldPos >= 0 && oldPos < wordAdapter.getItemCount())
                                wordAdapter.notifyItemChanged(oldPos);
                            if (selectPos >= 0 && selectPos < wordAdapter.getItemCount()) {
                                wordAdapter.notifyItemChanged(selectPos);
                            }
                        }

                        if (onCadidateItemClick != null) {
                            onCadidateItemClick.onChangeFocusCandidate(selectPos);
                        }
                    } else if (slidedx < 0 && lastVisibleItemPosition < selectPos) {
                        if (gallerySnapHelper.isFindSnap) {
                            selectPos = firstVisibleItemPosition < 0 ? 0 : firstVisibleItemPosition;
                        } else {
                            selectPos = lastVisibleItemPosition < 0 ? 0 : lastVisibleItemPosition;
                        }
                        if (selectPos != oldPos) {
                            if (oldPos >= 0 && oldPos < wordAdapter.getItemCount())
                                wordAdapter.notifyItemChanged(oldPos);
                            if (selectPos >= 0 && selectPos < wordAdapter.getItemCount()) {
                                wordAdapter.notifyItemChanged(selectPos);
                            }
                        }

                        if (onCadidateItemClick != null) {
                            onCadidateItemClick.onChangeFocusCandidate(selectPos);
                        }
                    }
                    // Cleared so that the next gesture's direction is judged on its own.
                    slidedx = 0;
                    int loadMoreBeforeCount = 10;
                    // Load-more fires only when the list has at least 20 items and the last
                    // visible row reaches within 10 of the end. For example, 30 items give count
                    // 20, and a last visible position of 22 requests more; 15 items give count 5,
                    // which is below 10, so the method returns.
                    int count = wordAdapter.getItemCount() - loadMoreBeforeCount;

                    if(count < loadMoreBeforeCount)
                        return;

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();

                    if (lastPosition >= count) {
                        if(onCadidateItemClick != null)
                            onCadidateItemClick.onScrollBottomLoadMore();
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//开始拖动时刷新选中的候选词
                    // When a drag starts, a focus change made by touch-down is applied to the two
                    // affected rows, and oldSelectPos catches up so the refresh is not repeated.
                    if(oldSelectPos != selectPos){
                        if(oldSelectPos >= 0 && oldSelectPos < wordAdapter.getItemCount())
                            wordAdapter.notifyItemChanged(oldSelectPos);
                        if(selectPos >= 0 && selectPos < wordAdapter.getItemCount())
                            wordAdapter.notifyItemChanged(selectPos);
                        oldSelectPos = selectPos;
                    }

                    if(onCadidateItemClick != null)
                        onCadidateItemClick.onChangeFocusCandidate(selectPos);
                }
            }
        });

        arrow_expand_btn.setOnClickListener(v -> onCandiateExpand());

        // The expand arrow gets a transparent-to-pressed-colour background and the skin's icon,
        // tinted only when the skin defines a non-zero tint colour. applySkin repeats this same
        // setup.
        Drawable backgroundDrawable = new ColorDrawable(SkinCompatResources.getColor(getContext(), R.color.transparent));
        Drawable pressDrawable = new ColorDrawable(SkinCompatResources.getColor(getContext(), R.color.sk_more_candidate_down_color));
        arrow_expand_btn.setBackground(DrawableUtil.getDrawableSelector(backgroundDrawable,
                pressDrawable));
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), R.drawable.input_candidate_down_icon);
        int tintColor = SkinCompatResources.getColor(getContext(), R.color.skin_candidate_word_more_tint);
        if (tintColor != 0 && drawable != null)
            DrawableCompat.setTintList(drawable, DrawableUtil.getColorStateList(tintColor));
        arrow_expand_btn.setImageDrawable(drawable);

        clear_btn.setOnClickListener(v -> {
            if (onCadidateItemClick != null) {
                onCadidateItemClick.onClearThinkWord();
            }
        });

        split_btn.setOnClickListener(v -> {
            // Acts only for clipboard data that is non-empty and shown inside a PinyinIME;
            // otherwise the tap does nothing.
            if (isClipbroadData && mContext instanceof PinyinIME && !(wordAdapter.getData().isEmpty())) {
                PinyinIME imIme = (PinyinIME) mContext;
                final int layout = imIme.mSkbContainer.getSkbLayout();
                int clipboardWidth = Environment.getInstance().getSkbWidth(layout);
                // The split window covers the keyboard plus this strip, so its height is the
                // strip's measured height added to the keyboard height for the current layout.
                int clipboardHeight = CandidateContainerV2.this.getHeight() + Environment.getInstance().getSkbHeight(layout);
                // The clipboard text is read before onClearThinkWord runs, so it is captured
                // whatever that callback does to the list.
                String clipbroadData = wordAdapter.getData().get(0).m_text;
                if (onCadidateItemClick != null) {
                    onCadidateItemClick.onClearThinkWord();
                }
                ClipboardItemSplitWindow splitWindow = new ClipboardItemSplitWindow(mContext,
                        clipboardWidth, clipboardHeight, clipbroadData);
                splitWindow.show(imIme.keyboardWindowContainer);
                CountUtil.doClick(5, 3348);
            }
        });

        // The strip starts with the expand arrow showing and the clear and split buttons hidden.
        needClearThinkData(false);
    }

    /**
     * Builds a two-state colour list from the skin's normal and selected candidate text colours.
     * Rows and status icons use it, so a row's setSelected switches its colour.
     */
    private void createSkinColor() {
        textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(mContext, R.color.sk_input_candidate_text_color),
                SkinCompatResources.getColor(mContext, R.color.sk_input_candidate_text_select_color));
    }

    // 设置recyclerView滑动的速度，改变手动滑动后的惯性
    public void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        // getDeclaredField searches only the runtime class, so when a RecyclerView subclass is
        // passed the lookup throws and the exception is only printed.
        try {
            Field field = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true switches to clear mode: the clear button shows, split shows only for clipboard data,
     * and the arrow hides. false shows only the arrow.
     */
    public void needClearThinkData(boolean need) {
        if (need) {
            split_btn.setVisibility(isClipbroadData ? VISIBLE : GONE);
            clear_btn.setVisibility(VISIBLE);

            arrow_expand_btn.setVisibility(View.GONE);
        } else {
            split_btn.setVisibility(View.GONE);
            clear_btn.setVisibility(View.GONE);

            arrow_expand_btn.setVisibility(VISIBLE);
        }
    }

    public boolean isThinksData() {
        return isThinksData;
    }

    public boolean isHandWritingData() {
        return isHandWritingData;
    }

    /**
     * Callbacks to the host. Click callbacks receive -1 as the index for clipboard data, and
     * onChangeFocusCandidate gets the adapter position after each scroll settle or drag start.
     */
    public interface OnCadidateItemClick {
        void onItemClick(int index, String value, int type, int srcId);

        void onItemClickForCount(int index, JavaCandidateData javaCandidateData);

        void onClearThinkWord();

        void onChangeFocusCandidate(int pos);

        void onScrollBottomLoadMore();
    }

    public OnCadidateItemClick onCadidateItemClick;

    public void setOnCadidateItemClick(OnCadidateItemClick onCadidateItemClick) {
        this.onCadidateItemClick = onCadidateItemClick;
    }

    public interface OnCandiateExpand {
        void onExpand();
    }

    public OnCandiateExpand onCandiateExpand;

    public void setOnCandiateExpand(OnCandiateExpand onCandiateExpand) {
        this.onCandiateExpand = onCandiateExpand;
    }

    /**
     * Replaces the whole candidate list. Both think-data flags take isFistThinksData, so new
     * association results start with no row highlighted. A change of keyboard type reloads the
     * text size before the rows are bound.
     */
    public void updateWord(InputCandidate mCandidate, boolean isFistThinksData, boolean isGameKeyboard, boolean isHandWritingData) {
        isFirstThinksData = isFistThinksData;
        isThinksData = isFistThinksData;
        this.isHandWritingData = isHandWritingData;
        isNewData = true;
        if (this.isGameKeyboard != isGameKeyboard) {
            this.isGameKeyboard = isGameKeyboard;
            refreshSettingConfig();
        }
        // A null dataList leaves the old rows in place and only disables the expand arrow. A
        // non-null list resets the selection, rebinds the rows and scrolls back to the start.
        if (mCandidate.dataList != null) {
            selectPos = 0;
            oldSelectPos = 0;
            oldViewHolder = null;
            wordAdapter.setNewData(mCandidate.dataList);

            wordRecyclerView.scrollToPosition(0);

            if(linearLayoutManager != null){
                ViewGroup group = (ViewGroup) linearLayoutManager.findViewByPosition(0);
                // If the first row is wider than the list minus 20 dp and its text would wrap at
                // the list's width, the strip scrolls so the row's end is visible with a 10 dp
                // margin. For example, with a 1000 px list, a 1100 px row and 10 dp = 30 px, it
                // scrolls 70 px. A null view for position 0 skips this step, and errors while
                // measuring are ignored.
                if(mCandidate.dataList.size() > 0 && group != null && group.getWidth() + SizeUtils.dp2px(20) > wordRecyclerView.getWidth()){
                    try {
                        int lines = TextViewHelper.getTextLineCount(mCandidate.dataList.get(0).m_text,wordRecyclerView.getWidth(), SizeUtils.sp2px(textSize));
                        if(lines > 1){
                            wordRecyclerView.scrollBy(group.getWidth() - wordRecyclerView.getWidth() - SizeUtils.dp2px(10),0);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

            }

            // The arrow is enabled only when there is at least one candidate.
            arrow_expand_btn.setEnabled(!mCandidate.dataList.isEmpty());
        } else {
            arrow_expand_btn.setEnabled(false);
        }
        isClipbroadData = false;
    }

    /**
     * Returns true when the word equals the text of one of the first five candidates. It also
     * returns true when there is no adapter or the list is empty. For example, with [ni, nin, ni
     * hao] "nin" gives true and "men" gives false.
     */
    public boolean isRepeatWord(String word) {
        if (wordAdapter == null) {
            return true;
        }
        List<JavaCandidateData> data = wordAdapter.getData();
        if (data.size() == 0) {
            return true;
        }
        int maxPosition;
        if (data.size() > 5) {
            maxPosition = 5;
        } else {
            maxPosition = data.size();
        }
        for (int i = 0; i < maxPosition; i++) {
            if (data.get(i).m_text.equals(word)) {
                return true;
            }
        }
        return false;
    }

    public void insertWord(InputCandidate mCandidate, boolean isThinksData, int index, int insertCount) {
        try {
            // Only isThinksData changes here; isFirstThinksData and the selection keep their
            // values, so the current highlight rule carries over. Any exception from the adapter
            // is swallowed.
            this.isThinksData = isThinksData;
            if (mCandidate.dataList != null) {
                wordAdapter.setNewData(mCandidate.dataList);
                // The range-insert goes with the full refresh into the same layout pass; posted, it
                // ran after a layout that already showed these items and shifted them past the end.
                wordAdapter.notifyItemRangeInserted(index, insertCount);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns 0 when there is at least one candidate, and -1 when the list is empty or initControl
     * has not run yet.
     */
    public int getWordPosition() {
        if (wordAdapter == null) {
            return -1;
        }
        if (wordAdapter.getItemCount() > 0) {
            return 0;
        }
        return -1;
    }

    public int getWrodPosition() {
        return getWordPosition();
    }

    public void clearData(){
        // Routing null through WordAdapter.setNewData also resets firstCorrectIndex to -1. An open
        // delete confirmation is closed so it cannot act on a word that is no longer listed.
        wordAdapter.setNewData(null);
        needClearThinkData(false);
        //删除弹框需要取消
        if (mDeletePopup != null && mDeletePopup.isShowing()){
            mDeletePopup.dismiss();
        }
    }

    /**
     * Returns the first candidate's text, or "" for an empty list. It needs initControl to have
     * run.
     */
    public String getResult() {
        if (!wordAdapter.getData().isEmpty()) {
            return wordAdapter.getData().get(0).m_text;
        } else return "";
    }

    /**
     * Collects up to five "text:type" entries, skipping type 15 and remembering the index of the
     * last type-15 item scanned. It then pads with "" up to five entries and puts that type-15
     * item, or "", in the sixth slot. For example, [a:1, b:15, c:2] yields "[a:1, c:2, , , ,
     * b:15]".
     */
    public String getLogCandidateContent() {
        if (wordAdapter == null || wordAdapter.getData() == null) {
            return "";
        }
        List<String> candidateValues = new ArrayList<>();
        int zhuxingIndex = -1;
        for (int i = 0; i < wordAdapter.getData().size(); i++) {
            // Scanning stops once five entries are collected, so a type-15 item further down is
            // not found.
            if (candidateValues.size() == 5) {
                break;
            }
            JavaCandidateData data = wordAdapter.getData().get(i);
            if (data.m_type == 15) {
                zhuxingIndex = i;
            } else {
                candidateValues.add(data.m_text + ":" + data.m_type);
            }
        }

        try {
            for (int i = candidateValues.size(); i < 6; i++) {
                if (i == 5) {
                    if (zhuxingIndex != -1) {
                        JavaCandidateData zhuxingData = wordAdapter.getData().get(zhuxingIndex);
                        candidateValues.add(zhuxingData.m_text + ":" + zhuxingData.m_type);
                    } else {
                        candidateValues.add("");
                    }
                } else {
                    candidateValues.add("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return candidateValues.toString();
    }

    /**
     * Returns four slash-joined strings covering the first five candidates at most: types, source
     * dictionary ids, dictionary names (null becomes ""), and text lengths (null text counts as
     * 0). For example, types 1 and 3 give "1/3". Only builders longer than one character lose
     * their trailing slash, so an empty list gives four empty strings.
     */
    public List<String> getTrackerCandidateTypeAndSourceId() {
        if (wordAdapter == null) {
            return new ArrayList<>();
        }
        int maxPosition;
        int size = wordAdapter.getData().size();
        if (size > 5) {
            maxPosition = 5;
        } else {
            maxPosition = wordAdapter.getData().size();
        }

        StringBuilder candidateType = new StringBuilder();
        StringBuilder sourceId = new StringBuilder();
        StringBuilder srcDictName = new StringBuilder();
        StringBuilder candidateTextLength = new StringBuilder();
        for (int i = 0; i < maxPosition; i++) {
            JavaCandidateData data = wordAdapter.getData().get(i);
            candidateType.append(data.m_type).append("/");
            sourceId.append(data.m_srcDictId).append("/");
            srcDictName.append(data.m_srcDictName == null ? "" : data.m_srcDictName).append("/");
            candidateTextLength.append(data.m_text == null ? 0 : data.m_text.length()).append("/");
        }
        if (candidateType.length() > 1) {
            candidateType.delete(candidateType.length() - 1, candidateType.length());
        }
        if (sourceId.length() > 1) {
            sourceId.delete(sourceId.length() - 1, sourceId.length());
        }
        if (srcDictName.length() > 1) {
            srcDictName.delete(srcDictName.length() - 1, srcDictName.length());
        }
        if (candidateTextLength.length() > 1) {
            candidateTextLength.delete(candidateTextLength.length() - 1, candidateTextLength.length());
        }
        List<String> strings = new ArrayList<>();
        strings.add(candidateType.toString());
        strings.add(sourceId.toString());
        strings.add(srcDictName.toString());
        strings.add(candidateTextLength.toString());
        return strings;
    }

    /**
     * Ignores the parent's specs and forces an exact size: the keyboard width for the IME's
     * current layout (layout -1 outside the IME), and the candidate height plus top padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int keyboardWidth;
        if (mContext instanceof PinyinIME) {
            final int layout = ((PinyinIME) mContext).mSkbContainer.getSkbLayout();
            keyboardWidth = Environment.getInstance().getSkbWidth(layout);
        } else {
            keyboardWidth = Environment.getInstance().getSkbWidth(-1);
        }

        int candidateHeight = Environment.getInstance().getHeightForCandidates() + getPaddingTop();
        final int widthSpec = MeasureSpec.makeMeasureSpec(keyboardWidth, MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(candidateHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Reloads every skin-dependent resource: the text colours, the arrow/split/clear icons with
     * their tint, the text size and the skin typeface. Rows already bound keep their old colours
     * until they are bound again.
     */
    @Override
    public void applySkin() {
        createSkinColor();

        Drawable backgroundDrawable = new ColorDrawable(SkinCompatResources.getColor(getContext(), R.color.transparent));
        Drawable pressDrawable = new ColorDrawable(SkinCompatResources.getColor(getContext(), R.color.sk_more_candidate_down_color));
        arrow_expand_btn.setBackground(DrawableUtil.getDrawableSelector(backgroundDrawable,
                pressDrawable));
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), R.drawable.input_candidate_down_icon);
        int tintColor = SkinCompatResources.getColor(getContext(), R.color.skin_candidate_word_more_tint);
        if (tintColor != 0 && drawable != null)
            DrawableCompat.setTintList(drawable, DrawableUtil.getColorStateList(tintColor));
        arrow_expand_btn.setImageDrawable(drawable);

        split_btn.setImageDrawable(SkinCompatResources
                .getDrawable(getContext(), R.drawable.input_candidate_split_icon));
        split_btn.setImageTintList(DrawableUtil.getColorStateList(
                SkinCompatResources.getColor(getContext(), R.color.skin_candidate_word_more_tint)));

        clear_btn.setImageDrawable(SkinCompatResources
                .getDrawable(getContext(), R.drawable.input_candidate_clear_icon));
        clear_btn.setImageTintList(DrawableUtil.getColorStateList(
                SkinCompatResources.getColor(getContext(), R.color.skin_candidate_word_more_tint)));
        refreshSettingConfig();
        mSkinTypeFace = SkinCompatResourcesGet.getSkinTypeface(getContext());

    }

    /**
     * The stored preference must be a Float, because the value is cast directly. 22 is used when
     * nothing is stored.
     */
    public void refreshSettingConfig() {
        if (isGameKeyboard) {//游戏键盘默认字体大小
            textSize = 17f;
        } else {
            textSize = (Float) SPUtils.get(getContext(), "wait_input_text_size_value", 22f);//等待输入字号
        }
    }

    public WordAdapter getAdapter() {
        return wordAdapter;
    }

    public void onCandiateExpand() {
        if (onCandiateExpand != null) {
            onCandiateExpand.onExpand();
        }
    }

    /**
     * Binds one candidate per row. It keeps the correction-marker state (firstCorrectIndex,
     * isFirstCorrect, hasCorrect) across a binding pass, and it reads the container's selection
     * and styling fields.
     */
    public class WordAdapter extends BaseQuickAdapter<JavaCandidateData, BaseViewHolder> {
        private int firstCorrectIndex;
        private boolean isFirstCorrect;
        private boolean hasCorrect;

        WordAdapter() {
            super(R.layout.cadidate_word_item);
        }

        @Override
        public void setNewData(@Nullable List<JavaCandidateData> data) {
            // 前7个候选中第一个纠正词的位置
            firstCorrectIndex = -1;
            // Only the first seven candidates are scanned for an intelligent correction. For
            // example, a correction at index 3 gives firstCorrectIndex 3, and one at index 8
            // leaves it at -1.
            if (data != null && data.size() > 0) {
                for (int i = 0; i < 7; i++) {
                    if (i < data.size()) {
                        JavaCandidateData javaCandidateData = data.get(i);
                        if (javaCandidateData.IsIntelligentCorrect()) {
                            firstCorrectIndex = i;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            super.setNewData(data);
        }

        public boolean isHasCorrect() {
            return hasCorrect;
        }

        public void setHasCorrect(boolean b) {
            hasCorrect = b;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, JavaCandidateData item) {

            Drawable pressedDrawable = SkinCompatResources.getDrawable(mContext, R.color.sk_candidate_default_v2_color);
            Drawable release = SkinCompatResources.getDrawable(mContext, R.color.sk_candidate_select_color);
            // Gives each row a selector background built from the skin's default and select
            // colours.
            helper.itemView.setBackground(DrawableUtil.getDrawableSelector(pressedDrawable, release));

            // Touch-down records the touched row as the new focus and turns the highlight rule on.
            // Returning false lets the adapter's click and long-click handling continue.
            helper.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        isFirstThinksData = false;
                        oldSelectPos = selectPos;
                        selectPos = helper.getLayoutPosition();
                    }
                    return false;
                }
            });

            // 初始化纠后数据状态
            if (helper.getLayoutPosition() == 0) {
                isFirstCorrect = false;
                hasCorrect = false;
            }

            TextView wordTextView = helper.getView(R.id.tv_word);
            if (item == null || TextUtils.isEmpty(item.m_text)) {
                return;
            }
            String textContent = item.m_text;
            // Line breaks are removed so that multi-line text fits on a single row.
            if (textContent.contains("\n")) {
                textContent = item.m_text.replaceAll("\n", "");
            }
            // The text size is shrunk as needed so the word fits the list width minus 20 dp, with
            // textSize as the upper limit.
            wordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextViewHelper.getResizeText(wordTextView, textContent, (int) textSize, 18, (int) textSize, wordRecyclerView.getWidth() - SizeUtils.dp2px(20)));
            wordTextView.setTextColor(textColor);
            wordTextView.setText(textContent);

            //手动刷新选中的位置
            wordTextView.setSelected(helper.getLayoutPosition() == selectPos && !isFirstThinksData);

            // Without a skin typeface, the keyboard font setting decides: the default font id uses
            // Typeface.DEFAULT, otherwise the skin resources' typeface. When a skin typeface is
            // set, rows use Typeface.DEFAULT.
            if (mSkinTypeFace == null || mSkinTypeFace == Typeface.DEFAULT) {
                long fontId = KeyboardFontManager.INSTANCE.getCurrentKeyboardFontId();
                if (fontId == FontModule.DEFAULT_ID) {
                    wordTextView.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface typeface = SkinCompatResourcesGet.getTypeface(getContext());
                    wordTextView.setTypeface(typeface);
                }
            } else {
                wordTextView.setTypeface(Typeface.DEFAULT);
            }

            ImageView statusView = helper.getView(R.id.iv_word_tag);
            // The status icon shares the text's colour list and selected state, so it changes
            // colour together with the word.
            statusView.setImageTintList(textColor);
            statusView.setSelected(wordTextView.isSelected());
            statusView.setImageTintMode(PorterDuff.Mode.SRC_ATOP);

            // The correction icon goes only to the first intelligent correction within the first
            // seven candidates, and only while isFirstCorrect is unset. Every other row follows
            // the type checks below, where type 26 or source id 10 gets ic_contact_cand and all
            // remaining rows hide the icon.
            if (!item.IsIntelligentCorrect() || isFirstCorrect || helper.getLayoutPosition() != firstCorrectIndex) {
                if (item.m_type == 9) {
                    if (helper.getLayoutPosition() == 0) {
                        isFirstCorrect = false;
                    }
                    statusView.setVisibility(View.GONE);
                } else if (item.m_type == 15) {
                    if (helper.getLayoutPosition() == 0) {
                        isFirstCorrect = false;
                    }
                    statusView.setVisibility(View.GONE);
                } else if (item.m_type == 26 || item.m_srcDictId == 10) {
                    statusView.setImageResource(R.mipmap.ic_contact_cand);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    if (helper.getLayoutPosition() == 0) {
                        isFirstCorrect = false;
                    }
                    statusView.setVisibility(View.GONE);
                }
            } else {
                if (helper.getLayoutPosition() == 0) {
                    // isFirstCorrect becomes true only when row 0 itself is the correction. Once
                    // set, later rows in the same pass skip the correction branch.
                    isFirstCorrect = true;
                }
                statusView.setImageResource(R.mipmap.icon_keyboot_select_yellow);
                statusView.setVisibility(View.VISIBLE);
                hasCorrect = true;
            }

            // The tag is stored last. The click and long-click listeners read it to get the
            // candidate's index, type and source.
            helper.itemView.setTag(item);
        }

    }


}
