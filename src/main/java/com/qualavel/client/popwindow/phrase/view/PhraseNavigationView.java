/*
 * Shows phrase groups as horizontal tabs, with a fixed common-phrases tab at position 0 followed
 * by groups read from a local file and later replaced by groups returned through
 * PhraseHelper.requestPhraseData. Choosing a tab fills either a grid of phrase cards or the
 * preview view, depending on sendType and on how many bags the group has, and saves the chosen tab
 * id so it can be restored next time. Tapping a phrase sends one randomly chosen text; in send
 * type 2 one tap becomes a short chain of simulated clicks. While a requested group is downloaded,
 * a Handler shows a rising percentage. onFinishInflate must run before the public notifyData,
 * which starts the data request whose onSuccess rebuilds the tabs.
 */
package com.qualavel.client.popwindow.phrase.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

@Deprecated
public class PhraseNavigationView extends SkinCompatRelativeLayout implements RequestPhraseListener {
    /**
     * rvContent is the grid used for multi-bag groups when sendType is not 0; rvCommonUsed lists
     * common phrases and is visible only for the common tab or as the default view.
     */
    private RecyclerView rvContent, rvCommonUsed;
    private RecyclerView rvTab;
    private ImageView ivAdd;
    private View sendTypeView;
    /**
     * 0 selects the preview view, 2 turns each phrase tap into repeated sends in sendPhrase, and
     * any other value uses the grid with a single send.
     */
    private int sendType = 1;

    private PhraseAdapter phraseAdapter;
    private PhraseNavigationAdapter navigationAdapter;
    private FastReplyListItemAdapter commonUsedAdapter;
    /**
     * Only the first page is shown: bindNormalHeadView binds commonPhrase.get(0).
     */
    private ArrayList<FastReplyPageData> commonPhrase;//常用短语
    /**
     * Null or not null decides whether updateData only appends fresh groups or rebuilds the tabs
     * and restores the selection.
     */
    List<PhraseGroupData> localData;
    /**
     * clickFrom and _appSource are passed to every report call; a non-zero clickFrom together with
     * a selectPhraseId other than -1 marks an entry aimed at one group.
     */
    private int clickFrom;
    private int _appSource;
    /**
     * Also used as the grid's span count in onFinishInflate, so the grid has three columns.
     */
    private static final int DEFAULT_SEND_COUNT = 3; //双击自动发送次数
    /**
     * Counts sends in the current send-type-2 chain; it and isSendRunning are reset once it
     * reaches DEFAULT_SEND_COUNT.
     */
    private int countSendTwices;
    private boolean isSendRunning;
    private PhrasePreScanView phrasePreScanView;

    private FastReplyItemClick fastReplyItemClick;
    private View phraseLoadingView;
    private TextView tvProgress;
    private View headerView;

    private boolean isGameKeyboard; //是否是游戏键盘

    /**
     * Children that are still null, for example before onFinishInflate, do not get the flag; the
     * field is kept anyway and read later by sendPhrase and bindNormalHeadView.
     */
    public void setIsGameKeyboard(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
        if (navigationAdapter != null) {
            navigationAdapter.setGameKeyboard(this.isGameKeyboard);
        }

        if (phraseAdapter != null) {
            phraseAdapter.setGameKeyboard(this.isGameKeyboard);
        }

        if (commonUsedAdapter != null) {
            commonUsedAdapter.setGameKeyboard(this.isGameKeyboard);
        }

        if (phrasePreScanView != null) {
            phrasePreScanView.setGameKeyboard(this.isGameKeyboard);
        }
    }

    /**
     * Marks the fake progress messages; removeCallbacksAndMessages(null) in destroyHandleMessage
     * removes them.
     */
    private static final int DOWNLOAD_WHAT = 4352; //下载提示
    private static final int DOWNLOAD_MAX_PROGRESS = 95;
    /**
     * Each message shows the loading overlay, prints the percentage and posts the next value, 5
     * higher, with no delay. From the start value 5 it shows 5, 10, … 95 and then stops. The stop
     * test is an exact match with 95, so the chain ends by itself only for start values that reach
     * 95 in steps of 5.
     */
    private Handler downLoadHandle = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == DOWNLOAD_WHAT) {
                phraseLoadingView.setVisibility(VISIBLE);
                int progress = (int) message.obj;
                tvProgress.setText(progress + "%");
                if (progress == DOWNLOAD_MAX_PROGRESS) {
                    destroyHandleMessage();
                } else {
                    progress += 5;
                    Message message1 = Message.obtain();
                    message1.what = DOWNLOAD_WHAT;
                    message1.obj = progress;
                    downLoadHandle.sendMessage(message1);
                }
            }
        }
    };

    /**
     * Optional; every use of sendTypeView checks it for null first.
     */
    public void setSendTypeView(View sendTypeView) {
        this.sendTypeView = sendTypeView;
    }

    /**
     * Stores the value only; call updatePhraseContentUI or updata to refresh the views.
     */
    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * Switches only between the preview view and the grid; rvCommonUsed and sendTypeView are left
     * as they are.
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
     * Reloads the selected tab's bags into the view that matches sendType. A group with null or
     * empty bags returns early and leaves the current content as it is.
     */
    public void updata(int sendType) {
        int selectPos = navigationAdapter.getSelectedPos();
        PhraseGroupData item = navigationAdapter.getItem(selectPos);
        if (item.bags == null || item.bags.size() == 0) {
            return;
        }
        if (sendType == 0) {
            phrasePreScanView.setData(item.bags, false);
        } else {
            phraseAdapter.setDatas(item.bags);
            phraseAdapter.notifyDataSetChanged();
        }
    }

    public PhraseNavigationView(Context context) {
        this(context, null);
    }

    public PhraseNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the child views, wires the listeners and seeds the tab list with the common tab alone.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rvContent = findViewById(R.id.rvPhrase);
        rvCommonUsed = findViewById(R.id.rvCommonUsed);
        rvTab = findViewById(R.id.rv_tab);
        ivAdd = findViewById(R.id.iv_add);
        phrasePreScanView = findViewById(R.id.phrasePreScanView);
        phraseLoadingView = findViewById(R.id.phraseLoading);
        tvProgress = findViewById(R.id.tvProgress);
        findViewById(R.id.ivPClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                phraseLoadingView.setVisibility(GONE);
                destroyHandleMessage();
            }
        });

        // Returning true consumes every touch, so taps on the loading overlay never reach the
        // views under it.
        phraseLoadingView.setOnTouchListener((v, event) -> true);

        Drawable drawable = SkinCompatResources.getDrawable(getContext(), R.drawable.kb_phrase_add);
        int colorAdd = SkinCompatResources.getColor(getContext(), com.java.norvotro.R.color.skin_input_method_icon_tint_color);
        // The skin colour lookup returns 0 when no tint colour is set. The ImageView tint mode is
        // then DST; otherwise it is SRC_IN.
        if (colorAdd != 0) {
            ivAdd.setImageTintMode(PorterDuff.Mode.SRC_IN);
        } else {
            ivAdd.setImageTintMode(PorterDuff.Mode.DST);
        }
        DrawableCompat.setTint(drawable, colorAdd);
        ivAdd.setImageDrawable(drawable);

        // FLAG_ACTIVITY_NEW_TASK is required because the context here is not necessarily an
        // Activity.
        ivAdd.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jianduoduo://app/main?route=phrase_list&from=0"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            PhraseHelper.reportPhraseMoreClick();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTab.setLayoutManager(layoutManager);

        navigationAdapter = new PhraseNavigationAdapter(R.layout.layout_phrase_nav_tab_view);
        rvTab.setAdapter(navigationAdapter);
        // Tab 0 is always the common tab, so a loaded group at list index i sits at adapter
        // position i + 1.
        addDefaultCommonTab();
        navigationAdapter.setNewData(defaultCommonGroupData);

        phraseAdapter = new PhraseAdapter();
        // The clicked child view is passed on so that send type 2 can click it again.
        phraseAdapter.setOnItemChildListener((data, child) -> sendPhrase(data, child));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), DEFAULT_SEND_COUNT);//短语
        // The adapter decides how many of the three columns each position takes.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return phraseAdapter.getSpanCount(position);
            }
        });
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.addItemDecoration(new FaceFontDecoration(getContext()));
        rvContent.setAdapter(phraseAdapter);

        LinearLayoutManager commonUsedLayoutManager = new LinearLayoutManager(getContext());
        rvCommonUsed.setLayoutManager(commonUsedLayoutManager);
        commonUsedAdapter = new FastReplyListItemAdapter(com.java.norvotro.R.layout.list_item_view);
        rvCommonUsed.setAdapter(commonUsedAdapter);

        //点击常用短语 自动发送
        commonUsedAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (fastReplyItemClick != null) {
                String data = commonUsedAdapter.getItem(position);
                fastReplyItemClick.onItemClick(data, true);
            }
        });

        // Tapping the tab that is already selected is ignored, so the content is not rebuilt and
        // no second tab-click report is sent.
        navigationAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (navigationAdapter.getSelectedPos() == position) {
                return;
            }
            navigationAdapter.changeSelected(position);
            notifyData(position);
        });
    }

    /**
     * context stays null when the view is not hosted in PinyinIME, and it is still passed to
     * PhraseHelper.
     */
    private void sendPhrase(PhraseSubData data, View child) {
        PinyinIME context = null;
        if (getContext() instanceof PinyinIME) {
            context = (PinyinIME) getContext();
        }
        // Trace for send type 2: the first tap only marks a run and clicks the child, which calls
        // back here with isSendRunning true. Call one sends with count 1 and posts a click 500 ms
        // later; call two sends with count 2 and posts again; call three sends with count 3, posts
        // nothing and resets. If a send returns false or the list is empty, no click is posted and
        // the run stays open at its current count, so the next tap carries on from there.
        if (sendType == 2) {
            if (!isSendRunning) {
                isSendRunning = true;
                phraseAdapter.performClick(child);
                PhraseGuidePopWindow.setPhraseGuideKey(BaseApp.getContext(), 3, true);
            } else {
                countSendTwices++;
                List<String> list = getSendPhraseContent(data);
                if (list.size() > 0) {
                    boolean isSendMessage = PhraseHelper.sendPhrase(context, list.get(0));
                    PhraseHelper.reportPhraseSend(clickFrom, data.name, data.id, sendType, _appSource);
                    if (isSendMessage && countSendTwices < DEFAULT_SEND_COUNT) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> phraseAdapter.performClick(child), 500);
                    }
                }
                if (countSendTwices >= DEFAULT_SEND_COUNT) {
                    isSendRunning = false;
                    countSendTwices = 0;
                }
            }
        } else {
            // Every send type other than 2 sends once and reports it; the guide is shown only
            // outside the game keyboard.
            List<String> list = getSendPhraseContent(data);
            if (list.isEmpty()) {
                return;
            }
            PhraseHelper.sendPhrase(context, list.get(0));
            PhraseHelper.reportPhraseSend(clickFrom, data.name, data.id, sendType, _appSource);
            if (!isGameKeyboard) {
                PhraseHelper.showPhraseGuide(context);
            }
        }
    }

    /**
     * Returns at most one text, picked at random; the list is empty when texts is null or empty,
     * so callers check its size.
     */
    private List<String> getSendPhraseContent(PhraseSubData data) {
        List<String> list = new ArrayList<>();
        int index;
        if (data.texts != null && data.texts.size() != 0) {
            index = randomIndex(data.texts.size());
            list.add(data.texts.get(index));
        }
        return list;
    }

    /**
     * Random.nextInt throws for a size of zero or less; the catch then returns index 0. Both
     * callers pass a positive size.
     */
    private int randomIndex(int size) {
        int index = 0;
        try {
            Random random = new Random();
            index = random.nextInt(size);
        } catch (Exception e) {
            index = 0;
        }
        return index;
    }

    /**
     * Holds the single common tab; addDefaultCommonTab adds it only while the list is empty, so
     * repeated calls do not duplicate it.
     */
    private List<PhraseGroupData> defaultCommonGroupData = new ArrayList<>();

    /**
     * Handles a tab tap: shows either the common list or the group's content, then saves the tab
     * id and reports the tap.
     */
    private void notifyData(int index) {
        PhraseGroupData item = navigationAdapter.getItem(index);
        rvCommonUsed.setVisibility(item.isCommonPhrase ? VISIBLE : GONE);
        if (sendTypeView != null) {
            sendTypeView.setVisibility(item.isCommonPhrase ? GONE : VISIBLE);
        }

        if (!item.isCommonPhrase) {
            updatePhraseContentUI(sendType);
            if (item.bags != null && item.bags.size() > 0) {
                // A group with one bag always uses the preview, whatever sendType is, and hides
                // sendTypeView because the choice does not apply there; sendType itself is left
                // unchanged.
                if (item.bags.size() == 1) {
                    if (sendTypeView != null)
                        sendTypeView.setVisibility(GONE);
                    phrasePreScanView.setVisibility(VISIBLE);
                    rvContent.setVisibility(GONE);
                    phrasePreScanView.setData(item.bags, true);
                } else if (sendType == 0) {
                    phrasePreScanView.setData(item.bags, true);
                } else if (item.bags != null && item.bags.size() > 0) {
                    phraseAdapter.setDatas(item.bags);
                    phraseAdapter.notifyDataSetChanged();
                }
            } else {
                // A group without bags clears whichever view matches sendType by giving it an
                // empty list.
                if (sendTypeView != null)
                    sendTypeView.setVisibility(GONE);
                ArrayList<PhraseSubData> subDataList = new ArrayList<>();
                if (sendType == 0) {
                    phrasePreScanView.setData(subDataList, true);
                } else {
                    phraseAdapter.setDatas(subDataList);
                    phraseAdapter.notifyDataSetChanged();
                }
            }
            // Saves the id as a string; the common tab is saved as "common_used". Both are read
            // back by the public notifyData and by updateTabSelectStatus.
            PhraseSendType.saveSelectTabId(String.valueOf(item.id));
        } else {
            phrasePreScanView.setVisibility(GONE);
            rvContent.setVisibility(GONE);
            PhraseSendType.saveSelectTabId("common_used");
        }
        navigationAdapter.notifyDataSetChanged();
        PhraseHelper.reportPhraseTabClick(item.name);
    }

    /**
     * Entry point for the host. When commonPhrase has entries, the tab list is reset to the common
     * tab alone and selection returns to 0; the groups from the local file are then appended after
     * it.
     */
    public void notifyData(ArrayList<FastReplyPageData> commonPhrase, int clickFrom, int appSource, int toPhraseId, int sendType) {
        this.sendType = sendType;
        this.clickFrom = clickFrom;
        this._appSource = appSource;
        this.selectPhraseId = toPhraseId;
        if (this.commonPhrase != null) {
            this.commonPhrase.clear();
        }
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
        // When the entry targets a group, the common list is hidden. Otherwise the saved tab id
        // decides whether the common list or the phrase content is shown.
        if (this.selectPhraseId != -1 && this.clickFrom != 0) {
            rvCommonUsed.setVisibility(GONE);
            updatePhraseContentUI(sendType);
        } else {
            String selectTabId = PhraseSendType.getSelectTabId();
            rvCommonUsed.setVisibility("common_used".equals(selectTabId) ? VISIBLE : GONE);
            if (!"common_used".equals(selectTabId)) {
                updatePhraseContentUI(sendType);
            }
        }
        phrasePreScanView.setAppFromClientId(this.clickFrom, _appSource);
        if (localData != null) {
            updateTabSelectStatus(localData, false);
        }
        // The response arrives in onSuccess or onFail.
        PhraseHelper.requestPhraseData(0, this);
    }

    private int selectPhraseId = -1;

    /**
     * index is the adapter position, one more than the group's position in the loaded list. A
     * single bag forces the preview; otherwise sendTypeView is shown and sendType chooses the
     * view.
     */
    private void handlePhraseFromGuide(PhraseGroupData groupData, int index) {
        if (groupData.bags != null && groupData.bags.size() == 1) {
            if (sendTypeView != null)
                sendTypeView.setVisibility(GONE);
            phrasePreScanView.setVisibility(VISIBLE);
            rvContent.setVisibility(GONE);
            phrasePreScanView.setData(groupData.bags, true);
        } else {
            if (sendTypeView != null)
                sendTypeView.setVisibility(VISIBLE);
            if (sendType == 0) {
                phrasePreScanView.setData(groupData.bags != null ? groupData.bags : new ArrayList<>(), true);
            } else {
                phraseAdapter.setDatas(groupData.bags != null ? groupData.bags : new ArrayList<>());
                phraseAdapter.notifyDataSetChanged();
            }
        }
        navigationAdapter.changeSelected(index);
        navigationAdapter.notifyDataSetChanged();
        rvTab.smoothScrollToPosition(index);
        PhraseGroupData groupData1 = navigationAdapter.getItem(index);
        PhraseHelper.reportPhraseTabShow(groupData1.name, groupData.id, _appSource);
        PhraseSendType.saveSelectTabId(String.valueOf(groupData.id));
    }

    /**
     * Restores the selected tab. For a targeted entry it selects the group whose id equals
     * selectPhraseId, or else the first group. When recordSelect is true, which happens only after
     * a fresh response, a missing group also starts a download. Otherwise it matches the saved tab
     * id, and a matched group with no bags stops the search.
     */
    private void updateTabSelectStatus(List<PhraseGroupData> data, boolean recordSelect) {
        boolean canSelect = false;
        String selectTabId = PhraseSendType.getSelectTabId();
        if (this.selectPhraseId != -1 && this.clickFrom != 0) {
            for (int i = 0; i < data.size(); i++) {
                int phraseId = data.get(i).id;
                if (this.selectPhraseId == phraseId) {
                    handlePhraseFromGuide(data.get(i), i + 1);
                    canSelect = true;
                    break;
                }
            }

            if (!canSelect) {
                // Falls back to the first loaded group (tab 1) when the requested id is not in the
                // list and the list is not empty.
                if (!data.isEmpty()) {
                    handlePhraseFromGuide(data.get(0), 1);
                }
                if (recordSelect) {
                    downLoadPhrase();
                }
            }
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            int id = data.get(i).id;
            if (String.valueOf(id).equals(selectTabId)) {
                int index = i + 1;
                PhraseGroupData groupData = navigationAdapter.getItem(index);
                if (groupData.bags == null || groupData.bags.size() == 0) {
                    break;
                } else {
                    canSelect = true;
                    if (groupData.bags.size() == 1) {
                        if (sendTypeView != null)
                            sendTypeView.setVisibility(GONE);
                        // Unlike the tab tap, a single bag here also sets sendType to 0 and saves
                        // it under "send_mode_key". For example, a saved tab whose group has one
                        // bag leaves sendType at 0 for later taps.
                        sendType = 0;
                        phrasePreScanView.setVisibility(VISIBLE);
                        rvContent.setVisibility(GONE);
                        phrasePreScanView.setData(groupData.bags, true);

                        KVStorage.getDefault().saveInt("send_mode_key", sendType);
                    } else {
                        if (sendTypeView != null)
                            sendTypeView.setVisibility(VISIBLE);
                        if (sendType == 0) {
                            phrasePreScanView.setData(groupData.bags, true);
                        } else {
                            phraseAdapter.setDatas(groupData.bags);
                            phraseAdapter.notifyDataSetChanged();
                        }
                    }
                    navigationAdapter.changeSelected(index);
                    navigationAdapter.notifyDataSetChanged();
                    rvTab.smoothScrollToPosition(index);
                    PhraseGroupData groupData1 = navigationAdapter.getItem(index);
                    PhraseHelper.reportPhraseTabShow(groupData1.name, groupData1.id, _appSource);

                    break;
                }
            }
        }

        // When no tab was restored, the common list is shown as the default.
        if (!canSelect) {
            showDefaultCompent();
        } else {
            updatePhraseContentUI(sendType);
            rvCommonUsed.setVisibility(GONE);
        }

        // The common tab is reported with the id 0.
        if (selectTabId.equals("common_used")) {
            PhraseHelper.reportPhraseTabShow("常用短语", 0, _appSource);
        }
    }

    /**
     * Ids of zero or less are skipped. Progress starts at 5 and rises through the handler. On
     * finish the ticking stops, 100% is shown and the data is requested again, so the response
     * goes through onSuccess and updateTabSelectStatus with recordSelect true can match the new
     * group. On error the overlay is hidden and desc is shown as a toast.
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
                destroyHandleMessage();
                tvProgress.setText("100%");
                phraseLoadingView.setVisibility(GONE);
                PhraseHelper.requestPhraseData(0, PhraseNavigationView.this);
            }

            @Override
            public void onError(int errorCode, String desc) {
                phraseLoadingView.setVisibility(GONE);
                ToastUtils.showSafeToast(getContext(), desc);
                destroyHandleMessage();
            }
        });
    }

    //处理默认情况下的组件处理状态
    private void showDefaultCompent() {
        if (sendTypeView != null)
            sendTypeView.setVisibility(GONE);
        phrasePreScanView.setVisibility(GONE);
        rvContent.setVisibility(GONE);
        rvCommonUsed.setVisibility(VISIBLE);
    }

    /**
     * Builds the common tab with only a name and isCommonPhrase set.
     */
    private void addDefaultCommonTab() {
        if (defaultCommonGroupData == null || defaultCommonGroupData.size() == 0) {
            PhraseGroupData data = new PhraseGroupData();
            data.name = "常用短语";
            data.isCommonPhrase = true;
            defaultCommonGroupData.add(data);
        }
    }

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        this.fastReplyItemClick = fastReplyItemClick;
    }

    /**
     * The edit header is inflated and added only once, and never on the game keyboard. The list is
     * rebound to the first page on every call, so commonPhrase must be non-empty; the only caller
     * checks this.
     */
    private void bindNormalHeadView() {
        if (!isGameKeyboard && headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(com.java.norvotro.R.layout.list_item_edit, null);
            headerView.findViewById(com.java.norvotro.R.id.add_phrase).setOnClickListener(view -> {
                if (fastReplyItemClick != null) {
                    fastReplyItemClick.onAddPhraseClick();
                }
            });
            headerView.findViewById(com.java.norvotro.R.id.edit_phrase).setOnClickListener(view -> {
                if (fastReplyItemClick != null) {
                    fastReplyItemClick.onEditPhraseClick();
                }
            });
            commonUsedAdapter.addHeaderView(headerView);
        }
        commonUsedAdapter.setNewData(commonPhrase.get(0).getPhraseContents());
    }

    /**
     * Reapplies the tint after a skin change; unlike onFinishInflate, the tint mode is not changed
     * here.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        if (ivAdd != null) {
            Drawable drawable = SkinCompatResources.getDrawable(getContext(), R.drawable.kb_phrase_add);
            DrawableCompat.setTint(drawable, SkinCompatResources.getColor(getContext(), R.color.skin_input_method_icon_tint_color));
            ivAdd.setImageDrawable(drawable);
        }
    }

    /**
     * The fresh groups are also written to the local cache, so the next notifyData call reads them
     * from the file.
     */
    @Override
    public void onSuccess(List<PhraseGroupData> data) {
        updateData(data);
        //更新缓存数据
        PhraseHelper.updateLocalPhrase(getContext(), data);
    }

    /**
     * Without local data the fresh groups are only appended after the common tab, and the
     * selection is not restored. With local data the list is rebuilt. addDefaultCommonTab runs
     * after the clear because it adds the tab only while defaultCommonGroupData is empty; if the
     * adapter holds that same list, the clear has emptied it.
     */
    private void updateData(List<PhraseGroupData> data) {
        if (localData == null) {
            navigationAdapter.addData(data);
        } else {
            navigationAdapter.changeSelected(0);
            navigationAdapter.getData().clear();
            addDefaultCommonTab();
            navigationAdapter.setNewData(defaultCommonGroupData);
            navigationAdapter.addData(data);
            updateTabSelectStatus(data, true);
        }

    }

    /**
     * On failure the tabs loaded from the local file stay as they are.
     */
    @Override
    public void onFail(int code, String desc) {
    }

    /**
     * Removes every pending message and callback on downLoadHandle, which stops the progress chain
     * before it reaches 95.
     */
    public void destroyHandleMessage() {
        if (downLoadHandle != null) {
            downLoadHandle.removeCallbacksAndMessages(null);
        }
    }
}
