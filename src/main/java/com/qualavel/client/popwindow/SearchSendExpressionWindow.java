/*
 * Shows a popup over the keyboard that previews one expression image and lets the user send it,
 * save it as a template, favor it or open its topic. The owner builds it, hands it tracking
 * values, origin codes, an EmotionBean and the template flag, and registers a listener. Each
 * button calls that listener, records in dismissAction which action closed the popup, and then
 * calls dismiss. The dismiss listener unregisters from EventBus and sends stay-time and close
 * tracking from the shared fields. Two server calls, favored and doFavor, decide how the favor
 * button looks.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.collection.bean.FavorBeanResp;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.model.BaseResponse;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Popup that previews one chosen expression and offers send, save-as-template, favor and topic
 * actions. While it is open it receives soft-keyboard visibility events, so it closes when the
 * keyboard hides.
 */
public class SearchSendExpressionWindow extends BasePopupWindow {

    private View mRootView;
    private OnSearchSendExpressionListener listener;
    private View mContainerView;
    private View mCloseView;
    private TextView mSendEmotionTv;
    private NetImageView mNetImageView;
    private TextView mNewEmotionTv;
    /**
     * Set only through setTrackParams and reported unchanged by track2414 as content1 and
     * content2; mScrolled becomes the "type" value.
     */
    private String mSearchKeyWord;
    private String mExposedEmotions;
    private boolean mScrolled;
    /**
     * Set by setData and read later by the topic click, the favor click and both dismiss tracking
     * paths.
     */
    private EmotionBean mEmotionBean;

    /**
     * Defaults to 0, which equals DISMISS_FROM_SEARCH, when setDismissFrom is never called; it is
     * reported as the "from" tracking value.
     */
    private int dismissFrom;
    /**
     * Holds one of the DISMISS_ACTION_* codes and forms the suffix of the content3 tracking value.
     */
    private int dismissAction;
    private static final int DISMISS_ACTION_NONE = 0;
    private static final int DISMISS_ACTION_SEND = 1;
    private static final int DISMISS_ACTION_SAVE = 2;

    public static final int DISMISS_FROM_SEARCH = 0;
    public static final int DISMISS_FROM_RECOMMEND = 1;
    public static final int DISMISS_FROM_HOT_EXPRESSION = 2;
    public static final int DISMISS_FROM_HOT_WORD = 3;
    public static final int DISMISS_FROM_HISTORY = 4;
    public static final int DISMISS_FROM_CHAT = 5;
    public static final int DISMISS_FROM_SEARCH_TAG = 6;
    public static final int DISMISS_FROM_SKIN_PHRASE = 7;
    // -1 skips the dismiss tracking
    public static final int DISMISS_FROM_RECENT_USED = -1;
    private TextView mSaveTemplateTv;
    /**
     * Set in init, so the reported stay time counts from construction, not from when the popup is
     * shown.
     */
    private long mStartTime;

    private TextView mIconTv;
    private View mBottomView;
    /**
     * Starts false in every new window and is never read back from preferences, so the first click
     * on the bottom row always stores true.
     */
    private boolean isClicked = false;
    /**
     * The default -1 matches none of the FROM_ constants, so stay-time and checkbox tracking are
     * skipped until setFrom is called.
     */
    private int from = -1;
    private View mLastSendView;
    private View mNewSendView;
    private TextView mSubjectNameTv;
    private View mSubjectView;
    /**
     * Fixed preview image height. Only the width varies with the image's aspect ratio.
     */
    private int mHeight = DisplayUtil.dip2px(87);
    /**
     * Null when the context is not a PinyinIME; then the favor click does nothing and the favor
     * callbacks never change the button.
     */
    private PinyinIME pinyinIME;
    private TextView mCollectionTv;
    /**
     * These origin codes are compared with the from field. FROM_PORTRAIT_EXPRESSION matches no
     * tracking branch in this class.
     */
    public static int FROM_CATEGORY_ITEM = 1;
    public static int FROM_SEARCH_RESULT = 2;

    public static int FROM_PORTRAIT_EXPRESSION = 3;

    public SearchSendExpressionWindow(Context context) {
        this(context, false);
    }

    /**
     * With the hot-search test on and no black candidate, the popup is 5/7 of the screen, e.g.
     * 1920px gives 1371px. Otherwise it is candidates + input area (+48dp when not black
     * candidate) + composing bar. A non-PinyinIME context gets only the composing bar height.
     */
    public SearchSendExpressionWindow(Context context, boolean showBlackCandidate) {
        super(context);
        if (context instanceof PinyinIME) {
            pinyinIME = (PinyinIME) context;
        }
        init(context);
        int height;
        if (ABTestUtils.showKeyboardHotSearch() && !showBlackCandidate) {
            height = Environment.getInstance().getScreenHeight() * 5 / 7;
        } else {
            int temp = Environment.getInstance().getHeightForCandidates();
            if (context instanceof PinyinIME) {
                if (showBlackCandidate) {
                    temp += Environment.getInstance().getInputAreaHeight(
                            ((PinyinIME) context).mSkbContainer.getSkbLayout());
                } else {
                    temp += (Environment.getInstance().getInputAreaHeight(
                            ((PinyinIME) context).mSkbContainer.getSkbLayout()) + DisplayUtil.dip2px(48));
                }
            } else {
                temp = 0;
            }
            height = temp + Environment.getInstance().getHeightForComposingBar();
        }
        setHeight(height);
        setWidth(Environment.getInstance().getSkbWidth(-1));
        dismissAction = DISMISS_ACTION_NONE;
        // Each construction reports one show event, whether or not the popup is later shown.
        CountUtil.doShow(9, 3462);
    }

    private void init(Context context) {
        mStartTime = System.currentTimeMillis();
        // A transparent ColorDrawable gives the PopupWindow a background; together with
        // setOutsideTouchable, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // The layout is inflated without a parent, so the popup size comes from the setHeight and
        // setWidth calls in the constructor.
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_search_send_expression, null);
        mContainerView = mRootView.findViewById(R.id.sk_tool_bar_search_content_add_temp_pop);
        mCloseView = mRootView.findViewById(R.id.add_temp_close);
        mNetImageView = mRootView.findViewById(R.id.img_view);
        mSendEmotionTv = mRootView.findViewById(R.id.emotion_send);
        mNewEmotionTv = mRootView.findViewById(R.id.emotion_send_new);
        mSaveTemplateTv = mRootView.findViewById(R.id.emotion_add_temp);
        mBottomView = mRootView.findViewById(R.id.id_tops_ll);
        mIconTv = mRootView.findViewById(R.id.emotion_read_icon);
        mLastSendView = mRootView.findViewById(R.id.id_last_send_view);
        mNewSendView = mRootView.findViewById(R.id.id_new_send_view);
        mSubjectNameTv = mRootView.findViewById(R.id.id_subject_name);
        mSubjectView = mRootView.findViewById(R.id.id_subject_view);
        mCollectionTv = mRootView.findViewById(R.id.id_collection_tv);
        setContentView(mRootView);
        EventBus.getDefault().register(this);
        // A PopupWindow keeps one dismiss listener, so the listener set in initListener replaces
        // this one whenever the container view exists. Both versions unregister from EventBus.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(SearchSendExpressionWindow.this);
            }
        });
        // Must run after all views are looked up, because it attaches handlers to them.
        initListener();
    }

    public void setTrackParams(String searchKeyWord, String exposedEmotions, boolean scrolled) {
        mSearchKeyWord = searchKeyWord;
        mExposedEmotions = exposedEmotions;
        mScrolled = scrolled;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setDismissFrom(int dismissFrom) {
        this.dismissFrom = dismissFrom;
    }

    /**
     * A null bean is ignored and leaves the previous content. The width is height × aspect ratio,
     * capped at 2.5. Example at 261px height: ratio 1.5 gives 391px, ratio 4 gives 652px. A ratio
     * of 0 or less keeps the image square.
     */
    /**
     * 分类里点开的表情: 显示"上次发送"的样式.
     */
    public void setData(EmotionBean bean) {
        setData(bean, false);
    }

    public void setData(EmotionBean bean, boolean isNewSend) {
        // A missing container means the layout lacked the expected view, so nothing is filled in.
        if (mContainerView == null || bean == null) {
            return;
        }
        mEmotionBean = bean;
        ViewGroup.LayoutParams params = mNetImageView.getLayoutParams();
        double scale = bean.getAspectRatio();
        int w = mHeight;
        if (scale > 0) {
            if (scale > 2.5) {
                scale = 2.5;
            }
            w = (int) (mHeight * scale);
        }
        params.height = mHeight;
        params.width = w;
        mNetImageView.setLayoutParams(params);
        mNetImageView.display(bean.getUrl());
        // true shows the new-send layout with its topic row. false shows the last-send layout, and
        // the topic row keeps whatever visibility it had.
        if (isNewSend) {
            CountUtil.doShow(15, 3151);
            mLastSendView.setVisibility(View.GONE);
            mNewSendView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.subjectName)) {
                mSubjectView.setVisibility(View.GONE);
            } else {
                mSubjectView.setVisibility(View.VISIBLE);
                mSubjectNameTv.setText(bean.subjectName);
            }
        } else {
            mLastSendView.setVisibility(View.VISIBLE);
            mNewSendView.setVisibility(View.GONE);
        }
        // For phone-code users the favor button stays hidden until the favored query reports the
        // image as not yet favored.
        if (UserUtils.isPhoneCodeLogin()) {
            mCollectionTv.setVisibility(View.GONE);
            favored(bean);
        } else {
            mCollectionTv.setVisibility(View.VISIBLE);
        }
    }

    //弹框类型（表情、模板）
    public void setEmotionType(boolean isTemplate) {
        if (mSaveTemplateTv == null) {
            return;
        }
        // Example: a non-template popup hides both the save button and the bottom row. A template
        // popup shows the bottom row while "sk_tool_search_read" is unset or false, and hides it
        // once the row has stored true.
        if (!isTemplate) {
            mSaveTemplateTv.setVisibility(View.GONE);
        } else {
            if (!SPUtils.getBoolean(BaseApp.getContext(), "sk_tool_search_read", false)) {
                mBottomView.setVisibility(View.VISIBLE);
                return;
            }
        }
        mBottomView.setVisibility(View.GONE);
    }

    private void initListener() {
        if (mContainerView != null) {
            // A tap on the container counts as a close. dismissAction stays DISMISS_ACTION_NONE,
            // so content3 ends in "-0".
            mContainerView.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            });
            mBottomView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    // The toggle is persisted on every click. The status param is inverted: 1 when
                    // unchecked, 0 when checked. Only category and search-result origins are
                    // tracked.
                    isClicked = !isClicked;
                    Map<String, String> params = new HashMap<>();
                    if (!isClicked) {
                        mIconTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sk_tool_bar_search_content_result_read_def_icon, 0, 0, 0);
                        params.put("status", "" + 1);
                    } else {
                        mIconTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sk_tool_bar_search_content_result_read_sele_icon, 0, 0, 0);
                        params.put("status", "" + 0);
                    }
                    if (from == FROM_CATEGORY_ITEM) {
                        CountUtil.doClick(22, 2561, params);
                    }
                    if (from == FROM_SEARCH_RESULT) {
                        CountUtil.doClick(22, 2561, params);
                    }


                    SPUtils.put(BaseApp.getContext(), "sk_tool_search_read", isClicked);
                }
            });
            mSendEmotionTv.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onSendEmotion();
                }
                // Must be set before dismiss(), because the dismiss listener reads it into the
                // content3 tracking field.
                dismissAction = DISMISS_ACTION_SEND;
                dismiss();

            });
            // Works like the send button. setData's isNewSend decides which of the two send
            // buttons is visible.
            mNewEmotionTv.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onSendEmotion();
                }
                dismissAction = DISMISS_ACTION_SEND;
                dismiss();

            });
            mSaveTemplateTv.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onSaveTemplate();
                }
                dismissAction = DISMISS_ACTION_SAVE;
                dismiss();
            });
            // Stay time is whole seconds, truncated, so 2999ms is reported as 2.
            setOnDismissListener(() -> {
                EventBus.getDefault().unregister(SearchSendExpressionWindow.this);
                // Stay time is reported only for the search-result origin. The close tracking
                // below runs for every origin except -1.
                if (from == FROM_SEARCH_RESULT) {
                    long startTime = System.currentTimeMillis() - mStartTime;
                    long stayTime = startTime / 1000;
                    Map<String, String> params = new HashMap<>();
                    params.put("StayTime", String.valueOf(stayTime));
                    if (mEmotionBean != null) {
                        params.put("pgId", mEmotionBean.getImgId());
                    }
                    CountUtil.doShow(9, 2680, params);
                }
                track2414();
            });
            // A subjectId of 0 means no topic, so nothing happens. The new-task flag is required
            // because the route is started without an activity context.
            mSubjectNameTv.setOnClickListener(v -> {
                if (mEmotionBean != null && mEmotionBean.subjectId != 0) {
                    ARouter.getInstance().build("/topic/list")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withLong("topicId", mEmotionBean.subjectId)
                            .navigation();
                    // dismiss() runs the dismiss listener first, so close tracking reports action
                    // 0 before the topic click event is sent.
                    dismiss();
                    Map<String, String> params = new HashMap<>();
                    params.put("content", "" + mEmotionBean.subjectId);
                    CountUtil.doClick(15, 3152, params);
                }
            });
            mCollectionTv.setOnClickListener(v -> {
                // The click is counted even when the keyboard is hidden or the login dialog takes
                // over.
                CountUtil.doClick(9, 3463);
                // Acts only while the keyboard view is showing. If showLoginDialog returns true,
                // no favor request is sent on this click.
                if (pinyinIME != null && pinyinIME.isInputViewShown()) {
                    boolean isLogin = LoginGuideDialog.showLoginDialog(pinyinIME, 2);
                    if (isLogin) {
                        return;
                    }
                    doFavor(mEmotionBean);
                }
            });
        }
    }

    /**
     * Skipped for DISMISS_FROM_RECENT_USED (-1). content3 is "imgId-action", e.g. "123-1" for
     * send, "123-2" for save, "123-0" for a plain close. It reads mEmotionBean, so setData must
     * have supplied a bean first.
     */
    private void track2414() {
        if (dismissFrom != -1) {
            Map<String, String> maps = new HashMap<>();
            // 标识位置
            maps.put("from", String.valueOf(dismissFrom));
            // 搜索关键词
            maps.put("content1", mSearchKeyWord);
            // 曝光的表情包
            maps.put("content2", mExposedEmotions);
            // 点击表情包id-1发送 2保存
            maps.put("content3", mEmotionBean.getImgId() + "-" + dismissAction);
            // 0 未滑动
            maps.put("type", mScrolled ? "1" : "0");
            CountUtil.doClick(15, 2414, maps);
        }
    }

    public void setOnSearchSendExpressionListener(OnSearchSendExpressionListener listener) {
        this.listener = listener;
    }

    public interface OnSearchSendExpressionListener {
        void onCloseClick();

        void onSendEmotion();

        void onSaveTemplate();
    }

    /**
     * Asks the server whether the image is already favored. The button changes only while the
     * keyboard view is showing: hidden if favored, otherwise shown and enabled. Failures change
     * nothing.
     */
    public void favored(EmotionBean emotionBean) {
        if (emotionBean == null) {
            return;
        }
        // The response is mapped to FavorBeanResp, whose boolean data is true when the image is
        // already favored.
        CQRequestTool.favored(BaseApp.getContext(), FavorBeanResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The query identifies the image by its id and type, both taken from the bean
                // given to this call.
                params.put("imgId", emotionBean.getImgId());
                params.put("imgType", emotionBean.getImgType());
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (pinyinIME != null && pinyinIME.isInputViewShown()) {
                    if (data instanceof FavorBeanResp) {
                        if (((FavorBeanResp) data).data) {
                            mCollectionTv.setVisibility(View.GONE);
                            return;
                        }
                        mCollectionTv.setVisibility(View.VISIBLE);
                        mCollectionTv.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object object) {
            }
        });
    }

    /**
     * A non-numeric imgId is sent as 0. The success toast always appears, but the button is marked
     * as favored and disabled only while the keyboard view is showing. Failures are silent.
     */
    private void doFavor(EmotionBean emotionBean) {
        if (emotionBean == null) {
            return;
        }
        // The favor request is a POST whose body carries a list holding a single image.
        CQRequestTool.favor(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                FavorBean favorBean = new FavorBean();
                try {
                    favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
                } catch (Exception e) {
                    favorBean.imgId = 0;
                }
                favorBean.imgType = emotionBean.getImgType();
                List<FavorBean> imgList = new ArrayList<>();
                imgList.add(favorBean);
                // The one-element list keeps the request in the list format expected under
                // "imgList".
                params.put("imgList", imgList);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                ToastWindow.getToastView(pinyinIME).setText("收藏成功").show();
                if (pinyinIME != null && pinyinIME.isInputViewShown()) {
                    mCollectionTv.setText("已收藏");
                    mCollectionTv.setEnabled(false);
                }
            }

            @Override
            public void onFail(int code, String msg, Object object) {
            }
        });
    }

    /**
     * 软键盘隐藏,则关闭弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Events arrive on the main thread. Dismissing here runs the dismiss listener, which
        // unregisters and tracks with DISMISS_ACTION_NONE unless a button set another action.
        if (!event.isShow) {
            dismiss();
        }
    }

}
