/*
 * Shows a full-width popup with the images of one emoji bomb category in a five-column grid,
 * fetched 40 per page. It also has a share overlay that shows a QR code, and a bulk-send button
 * that appears only in QQ. After construction, setData sets the title and starts the first-page
 * and share-info requests; further pages load as the list reaches its end. Taps post messages to a
 * main-thread handler, which either sends one chosen image or walks the whole list sending one
 * image every 300ms. The popup registers with EventBus when created and unregisters in dismiss,
 * which also drops pending batch sends.
 */
package com.qualavel.client.pinyin.search.bomb.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.bomb.adapter.SearchBombListAdapter;
import com.qualavel.client.pinyin.search.bomb.bean.resp.BombImageResponse;
import com.qualavel.client.pinyin.search.bomb.bean.resp.BombShareResponse;
import com.qualavel.client.pinyin.search.bomb.view.BombShareView;
import com.qualavel.client.pinyin.search.category.bean.EmojiBombBean;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.support.InputMethodProxy;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchBombListPopupWindow extends BasePopupWindow {

    private Context mContext;

    private TextView mTitleTv;
    private SwipeRecyclerView mDataRv;
    private SearchBombListAdapter mSearchBombListAdapter;
    private View mSendView;

    /**
     * Category currently shown. setData sets it, and the load-more listener reads it again to
     * request later pages.
     */
    private EmojiBombBean emojiBombBean;
    /**
     * One-based number of the latest page requested. setData resets it to 1 and the load-more
     * listener increments it.
     */
    private int page;
    private BombShareView mBombShareView;
    private LinearLayout mShareContentLl;
    /**
     * Set only when the context is the IME service. Otherwise it stays null and every network
     * response is ignored.
     */
    private PinyinIME pinyinIME;
    /**
     * Preview overlay for a single tapped image, holding its close and send buttons.
     */
    private View mSendDialogView;

    public SearchBombListPopupWindow(Context context) {
        this(context, false);
    }

    /**
     * Registers for keyboard visibility events, builds the views, then sizes the window. If the
     * hot-search A/B flag is on and isFullHeight is false, the height is 5/7 of the screen.
     * Otherwise it is the candidate height, input area height and an extra 48dp, all counted only
     * when the context is the IME, plus the composing bar height.
     */
    public SearchBombListPopupWindow(Context context, boolean isFullHeight) {
        super(context);
        this.mContext = context;
        EventBus.getDefault().register(this);
        init(context);
        setWidth(Environment.getInstance().getScreenWidth());
        int height;
        if (ABTestUtils.showKeyboardHotSearch() && !isFullHeight) {
            height = Environment.getInstance().getScreenHeight() * 5 / 7;
        } else {
            // 弹窗出来盖住composing bar之上的区域
            int selfHeight = 0;
            if (context instanceof PinyinIME) {
                selfHeight += Environment.getInstance().getHeightForCandidates();
                // The input area height depends on the keyboard layout that is currently loaded.
                selfHeight += Environment.getInstance().getInputAreaHeight(((PinyinIME) context).mSkbContainer.getSkbLayout()); //+skb height
                selfHeight += DisplayUtil.dip2px(48);
            }
            int bottomSpitHeight = Environment.getInstance().getHeightForComposingBar();
            selfHeight = selfHeight + bottomSpitHeight;
            height = selfHeight;
        }
        setHeight(height);
    }

    private void init(Context context) {
        if (context instanceof PinyinIME) {
            this.pinyinIME = (PinyinIME) context;
        }
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable());
        // 设置同意在外点击消失DialogMenu
        setOutsideTouchable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.view_search_bomb_list, null);
        setContentView(view);
        view.findViewById(R.id.id_search_bomb_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.id_share_bomb_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share overlay; tapping the overlay itself hides it again.
                mShareContentLl.setVisibility(View.VISIBLE);
                CountUtil.doClick(9, 3263);
            }
        });
        mDataRv = view.findViewById(R.id.id_bomb_list_data_rv);
        mTitleTv = view.findViewById(R.id.id_title_tv);
        mShareContentLl = view.findViewById(R.id.id_share_content_ll);
        mShareContentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareContentLl.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.id_share_wx_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button passes the share view to the chosen platform and logs the same
                // click event, with content 1, 2 or 3 naming the platform.
                BombShareView.share(context, PlatformType.WEIXIN, mBombShareView);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("content", "1");
                CountUtil.doClick(9, 3264, paramsMap);
            }
        });
        view.findViewById(R.id.id_share_wx_circle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BombShareView.share(context, PlatformType.WEIXIN_CIRCLE, mBombShareView);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("content", "2");
                CountUtil.doClick(9, 3264, paramsMap);
            }
        });
        view.findViewById(R.id.id_share_qq_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BombShareView.share(context, PlatformType.QQ, mBombShareView);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("content", "3");
                CountUtil.doClick(9, 3264, paramsMap);
            }
        });
        // The share view gets the first page of images and the QR code later, from the network
        // callbacks.
        mBombShareView = view.findViewById(R.id.id_bomb_share_view);

        InputMethodProxy proxy = InputMethodProxy.ins();
        // The current editor decides whether the bulk-send button appears. It is shown, and its
        // exposure logged, only in QQ with automatic picture sending enabled.
        EditorInfo ei = proxy.getInputMethod().getCurrentInputEditorInfo();

        if (InputServiceHelper.isInQQApp(ei) && InputServiceHelper.sendPicAutoInQq()) {
            mSendView = view.findViewById(R.id.id_send_bomb_tv);
            mSendView.setVisibility(View.VISIBLE);
            mSendView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    handleSendEmotion();
                }
            });

            CountUtil.doShow(9, 3261);
        }

        // One preview overlay is reused for every tap; handleNormalEmotion rebinds its listeners
        // each time.
        mSendDialogView = view.findViewById(R.id.sk_tool_bar_search_content_add_temp_pop);

        initDataRv(context);
    }

    /**
     * Ignores a null bean or a missing title view. Otherwise it stores the category, shows its
     * name in curly quotes followed by a fixed suffix, restarts paging at 1 and fires the image
     * and share requests side by side. For example, the name abc gives “abc” plus the suffix.
     */
    public void setData(EmojiBombBean emojiBombBean) {
        if (emojiBombBean == null) {
            return;
        }
        if (mTitleTv == null) {
            return;
        }
        this.emojiBombBean = emojiBombBean;
        String wrap = "“{0}”";
        String content = MessageFormat.format(wrap, emojiBombBean.name);
        String title = content + "表情弹";
        mTitleTv.setText(title);

        page = 1;
        // The id goes to the list query as a string but to the share request as an int.
        queryDataList(emojiBombBean.id + "", page);
        loadShareInfo(emojiBombBean.id);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("content", emojiBombBean.id + "");
        CountUtil.doShow(9, 3259, paramsMap);
    }

    private void initDataRv(Context context) {
        // The 5 columns passed here must match the grid span count below, so that the cells fill
        // each row.
        mSearchBombListAdapter = new SearchBombListAdapter(5);
        mDataRv.setAdapter(mSearchBombListAdapter);

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(pinyinIME);
        mDataRv.addFooterView(loadMoreView);
        mDataRv.setLoadMoreView(loadMoreView);
        // Starts in a not-empty, has-more state, so reaching the end of the list triggers
        // onLoadMore.
        mDataRv.loadMoreFinish(false, true);

        mDataRv.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page counter and requests the next page for the current category;
                // queryDataList appends what comes back.
                page++;
                if (emojiBombBean != null) {
                    queryDataList(emojiBombBean.id + "", page);
                }
            }
        });

        GridLayoutManager manager = new GridLayoutManager(context, 5);
        mDataRv.setLayoutManager(manager);

        // The 5dp right padding plus a 5dp left offset on each cell give six gutters across five
        // columns. This matches the 5 * (column + 1) the adapter takes off when sizing cells. The
        // top offsets and bottom padding give the vertical gaps.
        final int padding = DisplayUtil.dip2px(5);
        mDataRv.setPadding(0, 0, padding, DisplayUtil.dip2px(5));
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = padding;
                outRect.left = padding;
            }
        });

        mSearchBombListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks come from the image view the adapter registered. The tapped image
                // opens the preview, and its id is logged.
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                handleNormalEmotion(emotionBean, position);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("content", emotionBean.getImgId());
                CountUtil.doClick(9, 3260, paramsMap);
            }
        });
    }

    /**
     * Builds the popup, loads the category and shows it at the bottom-start corner of the anchor
     * view's window. The popup is returned so the caller can dismiss it later.
     */
    public static PopupWindow showSearchBombListPopupWindow(Context context, EmojiBombBean emojiBombBean, View view, boolean isFullHeight) {
        SearchBombListPopupWindow pw = new SearchBombListPopupWindow(context, isFullHeight);
        pw.setData(emojiBombBean);
        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.START, 0, 0);
        return pw;
    }

    /**
     * Requests one page of 40 images. Responses are dropped when the IME is absent or its input
     * view is hidden. Page 1 replaces the adapter data and fills the share view, while later pages
     * are appended. Failures are ignored.
     */
    private void queryDataList(String id, int page) {
        CQRequestTool.queryEmojiBombImages(BaseApp.getContext(), BombImageResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", id);
                params.put("page", page);
                params.put("size", 40);
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                    return;
                }
                if (object instanceof BombImageResponse) {
                    BombImageResponse response = (BombImageResponse) object;
                    // A null payload returns without changing the load-more state.
                    if (response.data == null) {
                        return;
                    }
                    if (response.data.images != null && response.data.images.size() > 0) {
                        if (page == 1) {
                            mSearchBombListAdapter.setNewData(response.data.images);
                            mBombShareView.setData(response.data.images);
                        } else {
                            mSearchBombListAdapter.addData(response.data.images);
                        }
                        mDataRv.loadMoreFinish(false, true);
                        mSearchBombListAdapter.loadMoreComplete();
                    } else {
                        // For an empty result, the list is marked empty only when it is page 1,
                        // and hasMore false stops further loading.
                        mDataRv.loadMoreFinish(page == 1, false);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object object) {

            }
        });
    }


    /**
     * Fetches share details for the category. While the input view is shown, it passes only the QR
     * code on to the share view.
     */
    private void loadShareInfo(final int categoryId) {
        CQRequestTool.getBombShareInfo(BaseApp.getContext(), BombShareResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", categoryId);
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                    return;
                }
                if (object instanceof BombShareResponse) {
                    BombShareResponse response = (BombShareResponse) object;
                    if (response.data == null) {
                        return;
                    }
                    mBombShareView.showQrCode(response.data.qrcode);
                }
            }

            @Override
            public void onFail(int code, String msg, Object object) {

            }
        });
    }

    /**
     * Shows the preview overlay with the tapped image and rebinds its close and send buttons.
     * Sending posts a message carrying the position, so the actual send runs on the handler.
     */
    private void handleNormalEmotion(EmotionBean emotionBean, int position) {
        mSendDialogView.setVisibility(View.VISIBLE);
        mSendDialogView.findViewById(R.id.add_temp_close).setOnClickListener(new ViewOnClickListener() {

            @Override
            public void onClick() {
                mSendDialogView.setVisibility(View.GONE);
            }
        });
        PowerfulImageView imageView = mSendDialogView.findViewById(R.id.img_view);
        imageView.display(emotionBean.getUrl());
        mSendDialogView.findViewById(R.id.emotion_send_new).setOnClickListener(new ViewOnClickListener() {

            @Override
            public void onClick() {
                // Message code 2 means a single send. The position travels boxed in obj and is
                // unboxed in handleMessage.
                Message message = mHandler.obtainMessage();
                message.obj = position;
                message.what = 2;
                mHandler.sendMessage(message);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("content", emotionBean.getImgId());
                CountUtil.doClick(9, 3265, paramsMap);
            }
        });

    }

    /**
     * With no loaded images it shows a toast. Otherwise it starts the batch by posting code 1 for
     * position 0, and the handler chains the rest.
     */
    private void handleSendEmotion() {
        if (mSearchBombListAdapter == null || mSearchBombListAdapter.getData() == null || mSearchBombListAdapter.getData().isEmpty()) {
            ToastWindow.getToastView(mContext).setText("暂无数据").show();
            return;
        }
        Message message = mHandler.obtainMessage();
        message.obj = 0;
        message.what = 1;
        mHandler.sendMessage(message);
        CountUtil.doClick(9, 3262);
    }

    /**
     * Copies the fields of the image at the given position into an expression data object and
     * passes it to the input service's share panel. Positions past the last index return without
     * sending.
     */
    private synchronized void sendEmotion(int position) {
        if (position > mSearchBombListAdapter.getData().size() - 1) {
            return;
        }
        EmotionBean emotionBean = mSearchBombListAdapter.getData().get(position);
        IMEExpressionData imeExpressionData = new IMEExpressionData();
        imeExpressionData.imgId = emotionBean.getImgId();
        imeExpressionData.isGif = emotionBean.getIsGif();
        imeExpressionData.url = emotionBean.getUrl();
        imeExpressionData.gifUrl = emotionBean.getGifUrl();
        imeExpressionData.imgType = emotionBean.getImgType();
        imeExpressionData.imgName = emotionBean.getImgName();
        imeExpressionData.isRecentlyUsed = emotionBean.isRecentlyUsed;
        InputServiceHelper.showSharePanel(InputMethodProxy.ins().getInputMethod(), imeExpressionData, "", 0f);
    }

    /**
     * Main-thread handler for both send flows. Code 1 sends the image at the position, then
     * schedules the next one 300ms later, and dismisses after the last. For example, with 3 images
     * it sends 0, 1 and 2 at about 0, 300 and 600ms, then closes. Code 2 sends one image, then
     * returns to the search container, clears the search click flag and dismisses.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = (int) msg.obj;
            switch (msg.what) {
                case 1:
                    sendEmotion(position);
                    if (position < mSearchBombListAdapter.getData().size() - 1) {
                        Message message = mHandler.obtainMessage();
                        message.obj = position + 1;
                        message.what = 1;
                        mHandler.sendMessageDelayed(message, 300);
                    } else {
                        dismiss();
                    }
                    break;
                case 2:
                    // Outside a supported chat app a toast says where images can be sent, and the
                    // popup stays open.
                    if (!InputServiceHelper.isInIMAPP) {
                        ToastWindow.getToastView(mContext).setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                    } else {
                        sendEmotion(position);
                        InputMethodProxy.ins().getInputMethod().showSearchContainer();
                        SearchManager.ins().setClicked(false);
                        dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Closes the popup when the soft keyboard is reported hidden; the event is delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent softVisibleEvent) {
        if (!softVisibleEvent.isShow) {
            dismiss();
        }
    }

    /**
     * Removes pending batch messages before dropping the handler and unregistering from EventBus,
     * so queued code 1 sends do not run after closing.
     */
    @Override
    public void dismiss() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        mHandler = null;
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }
}
