/*
 * Shows a keyboard-sized popup for picking and sending phrases. It is built from a content
 * component and a bottom bar, and both call back into the panel through the listener interfaces it
 * implements. The constructor inflates the layout, seeds the page list with the most-used phrase
 * page and registers on EventBus. The dismiss listener closes child popups and unregisters. On
 * each show, the saved send mode and launch values are passed to the content component, and an
 * event saying the soft keyboard is hidden closes the panel.
 */
package com.qualavel.client.popwindow.phrase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norvotro.FastReplyHelper;
import com.norvotro.data.FastReplyPageData;
import com.norvotro.ui.FastReplyItemClick;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.popwindow.phrase.view.IClickSendType;
import com.qualavel.client.popwindow.phrase.view.IClosePhrasePanel;
import com.qualavel.client.popwindow.phrase.view.IJumpListener;
import com.qualavel.client.popwindow.phrase.view.IObverseSendType;
import com.qualavel.client.popwindow.phrase.view.IShowSendPop;
import com.qualavel.client.popwindow.phrase.view.PhraseBottomComponent;
import com.qualavel.client.popwindow.phrase.view.PhraseContentComponent;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.model.phrase.PhraseGroupData;
import common.support.utils.SPUtils;
import common.support.utils.UIUtils;
import common.support.widget.KeyboardWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class PhrasePanel extends KeyboardWindow implements IClickSendType,
        IClosePhrasePanel, IJumpListener, IObverseSendType, IShowSendPop {

    private PhraseContentComponent phraseHeadAndContent;
    private PhraseBottomComponent phraseBottom;
    private RelativeLayout relayPhraseCons;
    private Context mContext;
    /**
     * Holds the pages handed to the content component on every show; only the constructor adds to
     * it, with at most one most-used page.
     */
    private ArrayList<FastReplyPageData> pageData = new ArrayList<>();
    private PopupWindow phraseGuideWindow;
    /**
     * Launch source passed to the content component and to reporting; it stays 0 when one of the
     * two shorter constructors is used.
     */
    private int clickfrom = 0;

    /**
     * The defaults of 9 for app source and -1 for phrase id apply unless the seven-argument
     * constructor sets them.
     */
    private int appSource = 9;
    private int phraseId = -1;

    private boolean isGameKeyboard;

    /**
     * Chains down to the four-argument constructor, so the view is built and the page list loaded
     * before appSource and phraseId are assigned; both are only read later, in show.
     */
    public PhrasePanel(Context context, int w, int h, int clickfrom, int appSource, int phraseId, boolean isGameKeyboard) {
        this(context, w, h, clickfrom, isGameKeyboard);
        this.appSource = appSource;
        this.phraseId = phraseId;
    }

    public PhrasePanel(Context context, int w, int h, int clickfrom, boolean isGameKeyboard) {
        this(context, w, h, isGameKeyboard);
        this.clickfrom = clickfrom;
    }

    public PhrasePanel(Context context, int w, int h, boolean isGameKeyboard) {
        mContext = context;
        initView(isGameKeyboard);
        setWidth(w);
        // Adds 2dp to the requested height, so a request of 600px at a density of 3 becomes 606px.
        setHeight(h + UIUtils.dipToPx(2));
        // Registration happens once per instance, here, and is undone in the dismiss listener
        // below, so onSoftVisible is only called until this instance is first dismissed.
        EventBus.getDefault().register(this);
        setOnDismissListener(() -> {
            if (phraseHeadAndContent != null) {
                // Tells the content component to break off sending, then closes the send-mode
                // popup and both guide windows that may still be showing.
                phraseHeadAndContent.setShouldBreakSend(true);
            }
            if (phraseBottom != null) {
                phraseBottom.dismissSendPop();
            }
            if (phraseGuideWindow != null && phraseGuideWindow.isShowing()) {
                phraseGuideWindow.dismiss();
            }
            if (PhraseHelper.phraseGuideWindow != null && PhraseHelper.phraseGuideWindow.isShowing()) {
                PhraseHelper.phraseGuideWindow.dismiss();
            }
            EventBus.getDefault().unregister(this);
        });
        // Runs after initView so that the page list exists before show passes it to the content
        // component created there.
        loadLocalCommonUsePhrase();
    }

    private void initView(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_phrase_panel, null);
        this.contentView = contentView;
        phraseHeadAndContent = contentView.findViewById(R.id.phraseHeadAndContent);
        phraseBottom = contentView.findViewById(R.id.phraseBottom);
        relayPhraseCons = contentView.findViewById(R.id.relayPhraseCons);

        View vSpaceL = contentView.findViewById(R.id.vSpaceL);
        // The left spacer is 34dp tall on the game keyboard and 40dp otherwise; the height is set
        // in a posted runnable so the view already has layout params.
        int space = UIUtils.dipToPx(isGameKeyboard ? 34 : 40);
        vSpaceL.post(() -> vSpaceL.getLayoutParams().height = space);


        RelativeLayout phraseRelayout = contentView.findViewById(R.id.phraseRelayout);
        phraseRelayout.setBackgroundColor(isGameKeyboard ? SkinCompatResources.getColor(mContext, R.color.sk_reply_bottom_color) : mContext.getResources().getColor(R.color.white));

        // The overlay shown by onShowAction catches every touch: a tap closes the send popup and
        // hides the overlay again, and returning true keeps the touch from reaching the views
        // beneath.
        relayPhraseCons.setOnTouchListener((view, motionEvent) -> {
            if (mContext instanceof PinyinIME) {
                ((PinyinIME) mContext).mSkbContainer.initFullHwData();
            }
            if (phraseBottom != null) {
                phraseBottom.dismissSendPop();
            }
            relayPhraseCons.setVisibility(View.GONE);
            return true;
        });
        // Makes the panel the callback target of both components before any show, which triggers
        // their data and send-type logic.
        phraseHeadAndContent.setClosePhrasePanel(this);
        phraseBottom.setShowSendPop(this);
        phraseBottom.setClickSendType(this);
        phraseBottom.setJumpListener(this);
        phraseHeadAndContent.setObverseSendType(this);
        phraseHeadAndContent.setIsGameKeyboard(isGameKeyboard);
    }

    /**
     * Marks the most-used page as addable and normal before appending it; a null result leaves the
     * page list empty.
     */
    private void loadLocalCommonUsePhrase() {
        FastReplyPageData pageData = FastReplyHelper.getMostUsedPhrase();
        if (pageData != null) {
            pageData.setCanAdd(true);
            pageData.setNormal(true);
            PhrasePanel.this.pageData.add(pageData);
        }
    }

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        if (phraseHeadAndContent != null) {
            phraseHeadAndContent.setFastReplyItemClick(fastReplyItemClick);
        }
    }

    @Override
    public void show(View parent) {
        super.show(parent);
        if (PhraseHelper.isFirstOpenPhraseWindow()) {
            PhraseHelper.initSendPhraseMis(mContext);
            PhraseHelper.setOpenPhraseWindowStatus(false);
        }
        if (phraseHeadAndContent != null) {
            // The send mode is read fresh on each show from key-value storage and defaults to 0,
            // the value of PhraseSendType.PRE_SEND.
            int type = KVStorage.getDefault().getInt("send_mode_key", 0);
            phraseHeadAndContent.setData(pageData, clickfrom, appSource, phraseId, type);
        }
        if (phraseBottom != null) {
            phraseBottom.isShowSendTypeControl();
        }
        //显示引导弹窗
        if (!isGameKeyboard && SPUtils.getBoolean(BaseApp.getContext(), "three_send_show_guide", false)) {
            SPUtils.putBoolean(BaseApp.getContext(), "three_send_show_guide", false);
            PhraseHelper.showPhraseGuide(mContext);
        }
        PhraseHelper.reportShowPhraseWindow(clickfrom, appSource);
    }

    @Override
    public void dismiss() {
        // Releases the content component's handler messages before calling the base dismiss.
        if (phraseHeadAndContent != null) {
            phraseHeadAndContent.destroyHandleMessage();
        }
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        if (!event.isShow) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void onClosed() {
        dismiss();
    }

    @Override
    public void onShowAction() {
        relayPhraseCons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendPopDismiss() {
        // Hides the overlay 300 ms after the send popup goes away instead of at once.
        relayPhraseCons.postDelayed(() -> relayPhraseCons.setVisibility(View.GONE), 300);
    }

    @Override
    public void onClickSendType(int sendType) {
        // Choosing a send type hides the overlay and has the content component switch its area to
        // the chosen type.
        relayPhraseCons.setVisibility(View.GONE);
        if( phraseHeadAndContent!= null ) {
            phraseHeadAndContent.changeContentArea(sendType);
        }
    }

    @Override
    public void onShowSendTypeControl() {
        if (phraseBottom != null) {
            phraseBottom.isShowSendTypeControl(true);
        }
    }

    @Override
    public void onGoneSendTypeControl() {
        if (phraseBottom != null) {
            phraseBottom.isShowSendTypeControl(false);
        }
    }

    /**
     * Routes the action by the current group. A user-defined group (userDefined == 1) opens the
     * create screen. Any other group with a non-zero id opens its detail page. A zero id, or no
     * current group, opens the phrase list. The click is reported whenever the method gets past
     * the contentView check.
     */
    @Override
    public void onAddClick() {
        if( contentView == null ){
            return;
        }
        if (phraseHeadAndContent != null && phraseHeadAndContent.getCurrentPhraseData() != null) {
            PhraseGroupData phraseGroupData = phraseHeadAndContent.getCurrentPhraseData();
            if (phraseGroupData.userDefined == 1) {
                try {
                    // Because the activity class is looked up by name, a missing class or a failed
                    // start is caught and ignored, and the panel stays as it is.
                    Class<?> clazz = Class.forName("com.qualavel.duoduo.ui.phrase.PhraseCreateActivity");
                    Intent intent = new Intent(contentView.getContext(), clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("phraseGroupKey", phraseGroupData);
                    contentView.getContext().startActivity(intent);
                } catch (Exception e) {

                }
            } else {
                int id = phraseGroupData.id;
                if (id != 0) {
                    goDetails("jianduoduo://app/main?route=phrase_detail_info&id=" + id + "&from=0&PHRASE_DETAIL_KEY_FROM=1");
                } else {
                    goDetails("jianduoduo://app/main?route=phrase_list&from=0");
                }
            }
        } else {
            goDetails("jianduoduo://app/main?route=phrase_list&from=0");
        }
        PhraseHelper.reportPhraseMoreClick();
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity.
     */
    private void goDetails(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentView.getContext().startActivity(intent);
    }
}
