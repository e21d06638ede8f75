/*
 * Builds a keyboard panel that shows phrase groups as tabs, plus a fixed "常用短语" tab for quick
 * replies, and either previews a group's phrase bags or sends their texts into the input method.
 * setData resets the send state, builds the tabs from the common-phrase pages and the locally
 * cached groups, and restores the selected tab. It then requests remote groups, which come back
 * through onSuccess, replace the tabs and are cached. Tab clicks go through notifyChangedData,
 * which picks the quick-reply list, the preview view or the grid from sendType and the group's bag
 * count. Grid clicks drive sendPhrase, whose loop state (counters, flags and waitSendContent) is
 * shared with the click handler and cleared by resetData.
 */
package com.qualavel.client.popwindow.phrase.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.extend.ui.FaceFontDecoration;
import com.norvotro.data.FastReplyPageData;
import com.norvotro.ui.FastReplyItemClick;
import com.norvotro.ui.FastReplyListItemAdapter;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.popwindow.phrase.DownLoadPhraseListener;
import com.qualavel.client.popwindow.phrase.PhraseGuidePopWindow;
import com.qualavel.client.popwindow.phrase.PhraseHelper;
import com.qualavel.client.popwindow.phrase.PhraseSendType;
import com.qualavel.client.popwindow.phrase.RequestPhraseListener;
import com.qualavel.client.popwindow.phrase.adapter.PhraseAdapter;
import com.qualavel.client.popwindow.phrase.adapter.PhraseNavigationAdapter;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.model.phrase.PhraseGroupData;
import common.support.model.phrase.PhraseSubData;
import common.support.utils.DisplayUtil;
import common.support.utils.RecordIndexUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

/**
 * Implements RequestPhraseListener so that PhraseHelper.requestPhraseData can hand remote groups
 * back through onSuccess and onFail.
 */
public class PhraseContentComponent extends SkinCompatRelativeLayout implements RequestPhraseListener {

    /**
     * Message code for the simulated download-progress ticks handled by downLoadHandle.
     */
    private static final int DOWNLOAD_WHAT = 0x1100;
    /**
     * Percentage at which the simulated ticks stop. Ticks start at 5 and climb by 5, so 95 is hit
     * exactly, and the bar waits there until the download callback writes 100%.
     */
    private static final int DOWNLOAD_MAX_PROGRESS = 95;

    private RecyclerView rvTab;
    private RecyclerView rvContent;
    private RecyclerView rvCommonUsed;
    private PhrasePreScanView phrasePreScanView;

    private ImageView iv_close_pop;//关闭

    private PhraseNavigationAdapter navigationAdapter;
    private FastReplyListItemAdapter commonUsedAdapter;
    private PhraseAdapter phraseAdapter;

    /**
     * Common-phrase pages from setData; only the first page's contents fill the quick-reply list.
     */
    private ArrayList<FastReplyPageData> commonPhrase;

    /**
     * Overlay shown while a guided group downloads; it consumes touches so the panel beneath
     * cannot be used.
     */
    private View phraseLoadingView;
    private TextView tvProgress;
    private FastReplyItemClick fastReplyItemClick;

    private View headerView;

    private RelativeLayout phraseToolBar;
    private View vSpaI;
    private IClosePhrasePanel closePhrasePanel;

    // 发送方式
    private int sendType = 1;
    // 发送的数量
    private int defaultSendCount;
    // 发送常用语，查出来后缓存
    private PhraseSubData mCurrentPhraseSubData;
    // 是否由点击触发发送
    private boolean isClickSend;
    // 是否正要发送中
    private boolean isSendRunning;
    // 已发送的次数
    private int countSendTwices;
    // 点击发送还是终止
    private boolean shouldBreakSend;
    // 点击发送的过程中如果点击了另一个常用语就置为true，
    private boolean shouldChangeSend;


    /**
     * Origin code from setData. A non-zero value, together with a selectPhraseId other than -1,
     * moves tab selection onto the guide path. It is also sent with every send report.
     */
    private int clickFrom;

    /**
     * Groups read from the local file in setData. Null means there is no cache, which makes
     * updateData append remote groups instead of rebuilding the tabs.
     */
    List<PhraseGroupData> localData;

    /**
     * Told to show or hide the send-mode control, depending on whether the shown group can use a
     * send mode.
     */
    private IObverseSendType obverseSendType;
    // 是否为游戏键盘
    private boolean isGameKeyboard;

    public PhraseContentComponent(Context context) {
        super(context);
        init(context);
    }

    public PhraseContentComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * In game mode the toolbar is forced to 34dp high and gets skin colors and icons; otherwise
     * fixed colors and the normal back icon are used. The flag then goes to the three adapters and
     * the preview view. Views are null-checked but adapters are not, so this relies on init having
     * run, which both constructors do. Any exception is only logged.
     */
    public void setIsGameKeyboard(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
        try {
            if (isGameKeyboard && null != phraseToolBar) {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) phraseToolBar.getLayoutParams();
                layoutParams.height = DisplayUtil.dp2px(34);
                phraseToolBar.setLayoutParams(layoutParams);
                phraseToolBar.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.sk_expre_emoji_foot_item_normal_color));
                if (null != iv_close_pop) {
                    iv_close_pop.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.sk_pop_tool_bar_back_icon));
                }
                if (null != vSpaI) {
                    vSpaI.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.sk_pop_divide_color_new));
                }
            } else {
                if (phraseToolBar != null) {
                    phraseToolBar.setBackgroundColor(getResources().getColor(R.color.phrase_kb_top_bar));
                }
                if (null != iv_close_pop) {
                    iv_close_pop.setImageResource(R.drawable.sk_search_back_icon);
                }
                if (null != vSpaI) {
                    vSpaI.setBackgroundColor(Color.parseColor("#c9cfd1"));
                }
            }

            navigationAdapter.setGameKeyboard(isGameKeyboard);
            commonUsedAdapter.setGameKeyboard(isGameKeyboard);
            phraseAdapter.setGameKeyboard(isGameKeyboard);
            phrasePreScanView.setGameKeyboard(isGameKeyboard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and wires every list and listener; both constructors call it, so all
     * views and adapters exist before any setter runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_phrase_content, this, true);
        phraseToolBar = findViewById(R.id.phraseToolBar);
        vSpaI = findViewById(R.id.vSpaI);
        rvContent = findViewById(R.id.rvPhrase);
        rvCommonUsed = findViewById(R.id.rvCommonUsed);

        rvTab = findViewById(R.id.rv_tab);
        phrasePreScanView = findViewById(R.id.phrasePreScanView);
        iv_close_pop = findViewById(R.id.iv_close_pop);
        // When hosted by PinyinIME, resets the container's handwriting data, then asks the owner
        // to close the panel.
        iv_close_pop.setOnClickListener(v -> {
            if (context instanceof PinyinIME) {
                ((PinyinIME) context).mSkbContainer.initFullHwData();
            }
            if (closePhrasePanel != null) {
                closePhrasePanel.onClosed();
            }
        });
        // Returning true consumes every touch on the toolbar so it does not reach views behind it.
        phraseToolBar.setOnTouchListener((v, event) -> true);

        phraseLoadingView = findViewById(R.id.phraseLoading);
        tvProgress = findViewById(R.id.tvProgress);
        phraseLoadingView.setOnTouchListener((v, event) -> true);
        // Hides the overlay and stops the progress ticks. The download listener is not removed, so
        // onFinish or onError can still arrive afterwards.
        findViewById(R.id.ivPClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phraseLoadingView.setVisibility(View.GONE);
                destroyHandleMessage();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTab.setLayoutManager(linearLayoutManager);
        navigationAdapter = new PhraseNavigationAdapter(R.layout.layout_phrase_nav_tab_view);
        rvTab.setAdapter(navigationAdapter);
        // Prepares the single common tab in defaultCommonGroupData; setData shows it only when
        // common phrases exist.
        addDefaultCommonTab();

        phraseAdapter = new PhraseAdapter();
        phraseAdapter.setOnItemChildListener(new PhraseAdapter.OnItemChildListener() {
            @Override
            public void onItemClick(PhraseSubData data, View view) {
                if (data == null) {
                    return;
                }
                // A phrase without texts is only reported, never sent.
                if (data.texts != null && data.texts.size() > 0) {
                    boolean isFirstTime = false;
                    if (null == mCurrentPhraseSubData) {
                        mCurrentPhraseSubData = data;
                        isFirstTime = true;
                    }
                    // Phrases count as the same by id. While a loop runs, isClickSend is false, so
                    // clicking the same phrase again is ignored. Clicking a different phrase sets
                    // shouldChangeSend and starts sending it at once.
                    boolean isSameData = mCurrentPhraseSubData.id == data.id;
                    mCurrentPhraseSubData = data;
                    if (isClickSend || !isSameData || isFirstTime) {
                        shouldChangeSend = !isSameData;

                        // Sends per mode: mode 2 sends three, mode 3 sends every text (five texts
                        // give five sends). Mode 1 leaves defaultSendCount alone because it sends
                        // once.
                        if (sendType == 2) {
                            defaultSendCount = 3;
                        }
                        if (sendType == 3) {
                            defaultSendCount = data.texts.size();
                        }
                        shouldBreakSend = false;
                        isClickSend = true;

                        // The guide is shown only on the normal keyboard and only for modes 1 and
                        // 2.
                        if (!isGameKeyboard && (sendType == 2 || sendType == 1)) {
                            PhraseHelper.showPhraseGuide(context);
                        }

                        sendPhrase(data);
                        PhraseHelper.reportPhraseSend(clickFrom, data.name, data.id, sendType, _appSource);
                    }
                } else {
                    PhraseHelper.reportPhraseSend(clickFrom, data.name, data.id, sendType, _appSource);
                }
            }
        });
        // Three-column grid; the adapter decides how many columns each position spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return phraseAdapter.getSpanCount(position);
            }
        });
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.addItemDecoration(new FaceFontDecoration(getContext()));
        rvContent.setAdapter(phraseAdapter);

        // 常用语快捷回复item为线性布局
        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(getContext());
        rvCommonUsed.setLayoutManager(commonLayoutManager);
        commonUsedAdapter = new FastReplyListItemAdapter(com.java.norvotro.R.layout.list_item_view);
        rvCommonUsed.setAdapter(commonUsedAdapter);
        // Passes the tapped row's string to the listener, with true as the second argument.
        commonUsedAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (fastReplyItemClick != null) {
                String item = commonUsedAdapter.getItem(position);
                fastReplyItemClick.onItemClick(item, true);
            }
        });

        // Tapping the selected tab does nothing. Otherwise the group id is recorded with index 0;
        // any failure while recording is ignored so that the tab still switches.
        navigationAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (navigationAdapter.getSelectedPos() == position) {
                return;
            }
            try {
                PhraseGroupData phraseGroupData = (PhraseGroupData) adapter.getData().get(position);
                RecordIndexUtil.savePhraseIndexId(phraseGroupData.id + "", 0);
            } catch (Exception ignored) {
            }
            navigationAdapter.changeSelected(position);
            notifyChangedData(position);
        });


    }

    @Override
    public void applySkin() {
        super.applySkin();
    }

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        this.fastReplyItemClick = fastReplyItemClick;
    }

    public void setObverseSendType(IObverseSendType obverseSendType) {
        this.obverseSendType = obverseSendType;
    }

    /**
     * Holds the one synthetic common tab and is handed to navigationAdapter.setNewData, so it is
     * cleared and refilled rather than replaced.
     */
    private List<PhraseGroupData> defaultCommonGroupData = new ArrayList<>();

    private void addDefaultCommonTab() {
        PhraseGroupData phraseGroupData = new PhraseGroupData();
        phraseGroupData.name = "常用短语";
        phraseGroupData.isCommonPhrase = true;
        if (defaultCommonGroupData != null) {
            defaultCommonGroupData.clear();
            defaultCommonGroupData.add(phraseGroupData);
        }
    }

    /**
     * Fakes download progress. Each tick shows the percentage, then posts the next tick at +5 with
     * no delay until 95 is shown: 5, 10, …, 95 takes 19 ticks. Built with the no-argument
     * constructor, it runs on the looper of the thread that creates the view.
     */
    private Handler downLoadHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_WHAT) {
                phraseLoadingView.setVisibility(View.VISIBLE);
                int progress = (int) msg.obj;
                tvProgress.setText(progress + "%");
                if (progress == DOWNLOAD_MAX_PROGRESS) {
                    //进度达到95%时停止
                    destroyHandleMessage();
                    return;
                }
                progress += 5;
                Message message = Message.obtain();
                message.what = DOWNLOAD_WHAT;
                message.obj = progress;
                downLoadHandle.sendMessage(message);
            }
        }
    };

    /**
     * Drops every pending tick. Used when the overlay is closed, at 95%, and when the download
     * finishes or fails.
     */
    public void destroyHandleMessage() {
        if (downLoadHandle != null) {
            downLoadHandle.removeCallbacksAndMessages(null);
        }
    }

    public void setClosePhrasePanel(IClosePhrasePanel closePhrasePanel) {
        this.closePhrasePanel = closePhrasePanel;
    }

    /**
     * True stops a running loop from scheduling further sends after the current one; the loop
     * state is not reset here.
     */
    public void setShouldBreakSend(boolean shouldBreakSend) {
        this.shouldBreakSend = shouldBreakSend;
    }

    /**
     * Modes 2 and 3 loop. The first call marks the loop as running and recurses, so each real pass
     * runs in the running branch. A pass counts one send, refills waitSendContent on a fresh
     * click, sends the queue head and schedules the next pass 500 ms later on the main thread.
     * Other modes send one random text.
     */
    private void sendPhrase(PhraseSubData data) {
        if (data == null) {
            return;
        }
        PinyinIME ime = null;
        if (getContext() instanceof PinyinIME) {
            ime = ((PinyinIME) getContext());
        }
        if (sendType == 2 || sendType == 3) {
            //循环发送
            if (!isSendRunning) {
                //如果是第一次点击
                isSendRunning = true;
                sendPhrase(data);
                //记录已点击发送过常用短语
                PhraseGuidePopWindow.setPhraseGuideKey(BaseApp.getContext(), 3, true);
            } else {
                // Mode 2, three texts, defaultSendCount 3: passes count 1, 2 and 3. Pass 1 fills
                // three random texts, passes 1 and 2 schedule another pass, and pass 3 resets, so
                // three texts go out 500 ms apart.
                countSendTwices++;
                if (countSendTwices > defaultSendCount) {
                    //超过发送数量后直接终止
                    resetData();
                    return;
                }
                // A click on a different phrase drops the old phrase's remaining queue so that the
                // new phrase's texts load.
                if (isClickSend && shouldChangeSend) {
                    waitSendContent.clear();
                }
                // The queue is filled only on a click-driven pass; scheduled passes set
                // isClickSend false and keep consuming what was queued earlier.
                if (waitSendContent.size() == 0 && isClickSend) {
                    if (sendType == 3) {
                        loadAllPhraseContent(data);
                    } else {
                        getSendPhraseContent(data);
                    }
                }
                if (waitSendContent.size() > 0) {
                    if (PhraseHelper.sendPhrase(ime, waitSendContent.get(0))) {
                        // Nothing more is scheduled when PhraseHelper.sendPhrase returns false or
                        // a stop was requested; the loop state then stays as it is until resetData
                        // runs.
                        if (!shouldBreakSend) {
                            if (countSendTwices < defaultSendCount) {
                                //未达到发送数量，延迟继续发送
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    // If another phrase was clicked meanwhile, the loop restarts
                                    // from a clean state on mCurrentPhraseSubData instead of
                                    // continuing the old phrase.
                                    if (!shouldChangeSend) {
                                        isClickSend = false;
                                        sendPhrase(data);
                                    } else {
                                        //点击了其他的
                                        resetData();
                                        sendPhrase(mCurrentPhraseSubData);
                                    }
                                }, 500);
                            } else {
                                // 结束
                                resetData();
                            }
                        }
                    }
                    // Checked again because resetData may have just emptied the queue.
                    if (waitSendContent.size() > 0) {
                        waitSendContent.remove(0);
                    }
                }
            }
        } else {
            // One random text, then the queue is cleared so the next click starts empty.
            getSendPhraseContent(data);
            if (waitSendContent.size() > 0) {
                PhraseHelper.sendPhrase(ime, waitSendContent.get(0));
            }
            waitSendContent.clear();
        }
    }

    /**
     * Returns the loop to idle. isClickSend becomes true so the next pass loads a fresh queue. A
     * null mCurrentPhraseSubData makes the next grid click count as a first click.
     */
    private void resetData() {
        // 结束
        countSendTwices = 0;
        isSendRunning = false;
        waitSendContent.clear();
        isClickSend = true;
        shouldChangeSend = false;
        mCurrentPhraseSubData = null;
    }

    /**
     * Texts queued for the current loop; each pass sends the head and removes it.
     */
    private List<String> waitSendContent = new ArrayList<>();

    // 全部发送
    private void loadAllPhraseContent(PhraseSubData data) {
        // Queues every text in order, which mode 3 sends one by one.
        waitSendContent.addAll(data.texts);
    }

    // 随机取最多三条发送
    private void getSendPhraseContent(PhraseSubData data) {
        // Indexes come from PhraseHelper.getNumber. The queue is capped at three, so a phrase with
        // ten texts still sends at most three.
        int[] numbers = randomIndex(data.texts.size());
        if (numbers != null) {
            for (int i = 0; i < numbers.length; i++) {
                if (waitSendContent.size() == 3) {
                    break;
                }
                String phraseContent = data.texts.get(numbers[i]);
                waitSendContent.add(phraseContent);
            }
        }
    }

    // 随机生成数字
    private int[] randomIndex(int length) {
        return PhraseHelper.getNumber(length);
    }


    /**
     * Shows the content for the tab at position.
     */
    private void notifyChangedData(int position) {
        final PhraseGroupData data = navigationAdapter.getItem(position);
        // The quick-reply list appears only on the common tab; the send-mode control only on
        // groups.
        rvCommonUsed.setVisibility(data.isCommonPhrase ? VISIBLE : GONE);
        controlSendType(!data.isCommonPhrase);
        if (!data.isCommonPhrase) {
            updatePhraseContentUI(sendType);
            if (data.bags != null && data.bags.size() > 0) {
                // A single-bag group always uses the preview and hides the mode control, whatever
                // sendType is. sendType itself is not changed here.
                if (data.bags.size() == 1) {
                    controlSendType(false);
                    phrasePreScanView.setVisibility(VISIBLE);
                    rvContent.setVisibility(GONE);
                    phrasePreScanView.setData(data.bags, true);
                } else {
                    if (sendType == 0) {
                        phrasePreScanView.setData(data.bags, true);
                    } else {
                        if (data.bags != null && data.bags.size() > 0) {
                            phraseAdapter.setDatas(data.bags);
                            phraseAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // A group without bags clears whichever view the current mode uses, by giving it
                // an empty list.
                controlSendType(false);
                ArrayList<PhraseSubData> phraseSubDataList = new ArrayList<>();
                if (sendType == 0) {
                    phrasePreScanView.setData(phraseSubDataList, true);
                } else {
                    phraseAdapter.setDatas(phraseSubDataList);
                    phraseAdapter.notifyDataSetChanged();
                }
            }
            // setData reads this back through PhraseSendType.getSelectTabId to decide whether the
            // quick-reply list starts visible.
            PhraseSendType.saveSelectTabId(String.valueOf(data.id));
        } else {
            phrasePreScanView.setVisibility(GONE);
            rvContent.setVisibility(GONE);
            //点击常用语
            PhraseSendType.saveSelectTabId("common_used");
        }

        navigationAdapter.notifyDataSetChanged();
        // The scroll is posted 100 ms later, after the tab list has been refreshed.
        rvTab.postDelayed(() -> rvTab.scrollToPosition(position), 100);
        PhraseHelper.reportPhraseTabClick(data.name);
    }

    /**
     * Returns the selected tab's group, which may be the synthetic common tab.
     */
    public PhraseGroupData getCurrentPhraseData() {
        if (navigationAdapter == null) {
            return null;
        }
        return navigationAdapter.getItem(navigationAdapter.getSelectedPos());
    }

    /**
     * Called when a send mode is picked: visibility changes first, then the mode and data change.
     */
    public void changeContentArea(int sendType) {
        updatePhraseContentUI(sendType);
        changeContentMode(sendType);
    }

    private void changeContentMode(int sendType) {
        int pos = navigationAdapter.getSelectedPos();
        PhraseGroupData data = navigationAdapter.getItem(pos);
        // For a group without bags this returns before the new mode is stored, so this.sendType
        // keeps its old value while the visible view already follows the new one.
        if (data.bags == null || data.bags.size() == 0) {
            return;
        }
        // Taken from the previous mode before it is overwritten. Going from modes 1–3 into preview
        // passes true; going from preview into preview passes false.
        boolean autoSend = this.sendType == 1 || this.sendType == 2 || this.sendType == 3;
        this.sendType = sendType;
        // Changing mode cancels any running send loop.
        resetData();
        if (sendType == 0) {
            phrasePreScanView.setData(data.bags, autoSend);
        } else {
            phraseAdapter.setDatas(data.bags);
            phraseAdapter.notifyDataSetChanged();
        }
    }

    private int selectPhraseId = -1;//从引导进入常用短语需要选中的tab
    private int _appSource;//客户端id

    /**
     * Fills the panel in a set order: reset send state, build tabs (common tab, then local
     * groups), choose the first view, select the saved or guided tab from local data, and only
     * then request remote groups, whose onSuccess rebuilds on top of this state.
     */
    public void setData(ArrayList<FastReplyPageData> commonPhrase, int clickFrom, int _appSource, int selectPhraseId, int type) {
        sendType = type;
        resetData();
        this.clickFrom = clickFrom;
        this._appSource = _appSource;
        this.selectPhraseId = selectPhraseId;
        if (this.commonPhrase != null) {
            this.commonPhrase.clear();
        }
        // Only a non-empty list resets the tabs to the single common tab; otherwise local groups
        // are appended to the adapter's existing data.
        if (commonPhrase != null && commonPhrase.size() > 0) {
            this.commonPhrase = commonPhrase;
            bindNormalHeadView();
            addDefaultCommonTab();
            navigationAdapter.changeSelected(0);
            navigationAdapter.setNewData(defaultCommonGroupData);
        }
        localData = PhraseHelper.getLocalPhraseFromFile(getContext());
        if (localData != null) {
            navigationAdapter.addData(localData);
        }

        // The guide path opens straight on group content; otherwise the saved tab id decides
        // whether the quick-reply list shows.
        if (this.selectPhraseId != -1 && this.clickFrom != 0) {
            rvCommonUsed.setVisibility(GONE);
            updatePhraseContentUI(type);
        } else {
            String selectTabId = PhraseSendType.getSelectTabId();
            rvCommonUsed.setVisibility("common_used".equals(selectTabId) ? View.VISIBLE : View.GONE);
            if (!"common_used".equals(selectTabId)) {
                updatePhraseContentUI(type);
            }
        }

        phrasePreScanView.setAppFromClientId(clickFrom, this._appSource);
        // Passing false means a guided id missing from local data never starts a download here;
        // that happens only once remote data arrives.
        updateTabSelectStatus(localData != null ? localData : new ArrayList<PhraseGroupData>(), false);
        // The answer arrives through onSuccess or onFail.
        PhraseHelper.requestPhraseData(0, this);
    }

    /**
     * The header with add and edit buttons is added only on the normal keyboard.
     */
    private void bindNormalHeadView() {
        if (!isGameKeyboard) {
            headerView = LayoutInflater.from(getContext()).inflate(com.java.norvotro.R.layout.list_item_edit, null);
            headerView.findViewById(com.java.norvotro.R.id.add_phrase).setOnClickListener(view -> {
                if (null != fastReplyItemClick) {
                    fastReplyItemClick.onAddPhraseClick();
                }
            });
            headerView.findViewById(com.java.norvotro.R.id.edit_phrase).setOnClickListener(view -> {
                if (null != fastReplyItemClick) {
                    fastReplyItemClick.onEditPhraseClick();
                }
            });
            commonUsedAdapter.addHeaderView(headerView);
        }
        // Needs a non-empty commonPhrase, which setData checks before calling.
        commonUsedAdapter.setNewData(commonPhrase.get(0).getPhraseContents());
    }

    /**
     * Mode 0 shows the preview and every other mode shows the grid; only visibility changes.
     */
    public void updatePhraseContentUI(int sendType) {
        if (sendType == 0) {
            phrasePreScanView.setVisibility(VISIBLE);
            rvContent.setVisibility(GONE);
        } else {
            phrasePreScanView.setVisibility(GONE);
            rvContent.setVisibility(VISIBLE);
        }
    }

    /**
     * 常用词状态
     */
    private void showDefaultCompent() {
        // Common-tab state, also used when no saved group matches.
        controlSendType(false);
        phrasePreScanView.setVisibility(GONE);
        rvContent.setVisibility(GONE);
        rvCommonUsed.setVisibility(VISIBLE);
    }

    /**
     * Does nothing without an observer.
     */
    private void controlSendType(boolean isShow) {
        if (null != obverseSendType) {
            if (isShow) {
                obverseSendType.onShowSendTypeControl();
            } else {
                obverseSendType.onGoneSendTypeControl();
            }
        }
    }

    /**
     * Guide path: opens the group whose id is selectPhraseId, or the first group. Otherwise opens
     * the group matching the id saved by RecordIndexUtil, or falls back to the common-tab state.
     */
    private void updateTabSelectStatus(List<PhraseGroupData> data, boolean isRemoteOrLocal) {
        String phraseId = RecordIndexUtil.getPhraseIndexId();
        // The common tab, when shown, occupies position 0, so list index i is tab position i + 1.
        PhraseGroupData firstTab = navigationAdapter.getItem(0);
        int offset = firstTab != null && firstTab.isCommonPhrase ? 1 : 0;
        if (selectPhraseId != -1 && clickFrom != 0) {
            boolean isFinding = false;
            for (int i = 0; i < data.size(); i++) {
                int groupId = data.get(i).id;
                if (selectPhraseId == groupId) {
                    handlePhraseFromGuide(data.get(i), i + offset);
                    isFinding = true;
                    break;
                }
            }
            // Fallback: the first group is shown, and on remote data the guided group is
            // downloaded; the list is requested again when the download finishes, so a later pass
            // can find it.
            if (!isFinding) {
                //默认选中第一个常用短语之后开始请求接口下载选中短语
                if (data.size() > 0) {
                    handlePhraseFromGuide(data.get(0), offset);
                }
                if (isRemoteOrLocal) {
                    downLoadPhrase();
                }
            }
        } else {
            boolean isChecked = false;
            for (int j = 0; j < data.size(); j++) {
                // Ids are compared as strings because the saved index id is a string.
                if (!String.valueOf(data.get(j).id).equals(phraseId)) {
                    continue;
                }
                isChecked = true;
                int pos = j + offset;
                PhraseGroupData groupData = navigationAdapter.getItem(pos);
                if (groupData != null) {
                    // A group with exactly one bag, or no bag list, forces preview mode (sendType 0)
                    // and stores it under send_mode_key.
                    if (groupData.bags == null || groupData.bags.size() == 1) {
                        controlSendType(false);
                        sendType = 0;
                        phrasePreScanView.setVisibility(VISIBLE);
                        rvContent.setVisibility(GONE);
                        phrasePreScanView.setData(groupData.bags, true);
                        KVStorage.getDefault().saveInt("send_mode_key", sendType);
                    } else {
                        controlSendType(true);
                        if (sendType == 0) {
                            phrasePreScanView.setData(groupData.bags, true);
                        } else {
                            phraseAdapter.setDatas(groupData.bags);
                            phraseAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // With no group at pos the tab is still selected, but the panel falls back
                    // below to the common-tab state.
                    isChecked = false;
                }
                navigationAdapter.changeSelected(pos);
                navigationAdapter.notifyDataSetChanged();
                rvTab.smoothScrollToPosition(pos);
                groupData = navigationAdapter.getItem(pos);
                if (groupData != null) {
                    PhraseHelper.reportPhraseTabShow(groupData.name,groupData.id, _appSource);
                }
                break;
            }
            if (!isChecked) {
                showDefaultCompent();
            } else {
                updatePhraseContentUI(sendType);
                rvCommonUsed.setVisibility(GONE);
            }
            // The common tab is reported by name only, with id 0.
            if (phraseId.equals("common_used")) {
                PhraseHelper.reportPhraseTabShow("常用短语", 0, _appSource);
            }
        }
    }

    /**
     * Only positive ids download. Progress starts at 5 and climbs through downLoadHandle while
     * PhraseHelper.downLoadPhraseData runs.
     */
    private void downLoadPhrase() {
        if (selectPhraseId <= 0) {
            return;
        }
        Message message = Message.obtain();
        message.what = DOWNLOAD_WHAT;
        message.obj = 5;
        downLoadHandle.sendMessage(message);
        PhraseHelper.downLoadPhraseData(selectPhraseId, new DownLoadPhraseListener() {
            @Override
            public void onFinish() {
                // Ticks stop before 100% is written so that no pending tick overwrites it; the
                // refetched list returns through onSuccess.
                destroyHandleMessage();
                tvProgress.setText("100%");
                phraseLoadingView.setVisibility(View.GONE);
                PhraseHelper.requestPhraseData(0, PhraseContentComponent.this);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On error the overlay is hidden and the message shown; nothing is retried.
                phraseLoadingView.setVisibility(View.GONE);
                ToastUtils.showSafeToast(getContext(), errMsg);
                destroyHandleMessage();
            }
        });
    }

    /**
     * 点击常用短语跳转至具体tab
     */
    private void handlePhraseFromGuide(PhraseGroupData phraseGroupData, int position) {
        // Same bag rule as updateTabSelectStatus, but here sendType and send_mode_key are left
        // unchanged for single-bag groups.
        if (phraseGroupData.bags == null || phraseGroupData.bags.size() == 1) {
            controlSendType(false);
            phrasePreScanView.setVisibility(VISIBLE);
            rvContent.setVisibility(GONE);
            phrasePreScanView.setData(phraseGroupData.bags, true);
        } else {
            controlSendType(true);
            if (sendType == 0) {
                phrasePreScanView.setData(phraseGroupData.bags, true);
            } else {
                phraseAdapter.setDatas(phraseGroupData.bags);
                phraseAdapter.notifyDataSetChanged();
            }
        }
        navigationAdapter.changeSelected(position);
        navigationAdapter.notifyDataSetChanged();
        rvTab.smoothScrollToPosition(position);
        PhraseHelper.reportPhraseTabShow(navigationAdapter.getItem(position).name, phraseGroupData.id, _appSource);
        PhraseSendType.saveSelectTabId(String.valueOf(phraseGroupData.id));
    }

    /**
     * Without a local cache, remote groups are appended after the existing tabs and the selection
     * is not rerun. With a cache, the tabs are rebuilt as the common tab plus remote groups, and
     * selection reruns with isRemoteOrLocal true, which can start a guided download.
     */
    private void updateData(List<PhraseGroupData> remoteData) {
        if (localData == null) {
            // 没有本地数据时直接追加
            navigationAdapter.addData(remoteData);
        } else {
            // The selection moves to position 0 before the list is cleared and rebuilt.
            navigationAdapter.changeSelected(0);
            navigationAdapter.getData().clear();
            addDefaultCommonTab();
            navigationAdapter.setNewData(defaultCommonGroupData);
            navigationAdapter.addData(remoteData);
            updateTabSelectStatus(remoteData, true);
        }
    }

    /**
     * Shows remote groups, then saves them as the local cache for the next setData.
     */
    @Override
    public void onSuccess(List<PhraseGroupData> data) {
        updateData(data);
        PhraseHelper.updateLocalPhrase(getContext(), data);
    }

    /**
     * Failures are ignored; the tabs keep the local data.
     */
    @Override
    public void onFail(int code, String msg) {

    }

}
