/*
 * Shows the keyboard's recently used expressions as a grid, built from local records whose image
 * files still exist. flushView shows a loading view and starts loadRecentData on a pool thread.
 * That thread reads the records, deletes those whose files are gone, and posts the result to a
 * main-looper Handler, which hides the loading view and shows either the grid or an empty state.
 * For phone-code logins the favor state is checked on the server before the grid is filled. Item
 * taps favor or send an image, and long taps open CollectionSendExpressionWindow at the size given
 * to setWH.
 */
package com.qualavel.client.pinyin.collection.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.R;
import com.fennetec.adapter.EmotionHistoryAdapter;
import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.fennetec.db.search.recently.RecentlyEntity;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.collection.bean.FavorBeanResp;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.banner.BannerRoute;
import common.support.widget.dialog.LoginGuideDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmotionHistoryWidget extends RelativeLayout {

    private Context mContext;
    private View mLoadingDialog;

    private SwipeRecyclerView mDataRv;
    /**
     * Package-private adapter. The click handlers read beans from its data list by position.
     */
    EmotionHistoryAdapter mEmotionHistoryAdapter;

    private View mEmptyView;
    /**
     * Popup size passed to each CollectionSendExpressionWindow. Both stay 0 until setWH is called.
     */
    private int width;
    private int height;

    public EmotionHistoryWidget(Context context) {
        super(context);
        initView(context);
    }

    public EmotionHistoryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Message codes posted by loadRecentData. LOAD_SUCCESS carries the bean list in obj, and
     * LOAD_FAIL carries nothing.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAIL = 2;
    /**
     * Bound to the main looper, so the result of the pool-thread database work is handed back to
     * the UI thread, where views may be changed. The loading view is hidden for every message
     * before either branch runs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoadingView();
            switch (msg.what) {
                case LOAD_SUCCESS:
                    List<EmotionBean> tempList = (List<EmotionBean>) msg.obj;
                    showData(tempList);
                    break;
                case LOAD_FAIL:
                    showEmptyView();
                    break;
            }
        }
    };

    private void initView(final Context context) {
        mContext = context;
        // Inflates with attach set to true, so findViewById on this widget finds the child views.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_history_emotion, this, true);
        mLoadingDialog = findViewById(R.id.id_loading_view);
        mDataRv = (SwipeRecyclerView) findViewById(R.id.id_history_data_rv);
        mEmptyView = findViewById(R.id.id_empty_view);
        mEmptyView.setVisibility(GONE);
        mEmotionHistoryAdapter = new EmotionHistoryAdapter();
        mDataRv.setAdapter(mEmotionHistoryAdapter);
        mDataRv.setVisibility(View.GONE);
        // The column count is read once, at construction: 8 in landscape and 5 otherwise. Rotating
        // later does not change it.
        int spanCount = BaseApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 8 : 5;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        mDataRv.setLayoutManager(layoutManager);
        // A long tap on the item root opens the send popup for that bean, whatever the
        // accessibility state. Returning true consumes the long tap in every case.
        mEmotionHistoryAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {

            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                EmotionBean bean = (EmotionBean) adapter.getData().get(position);
                if (bean == null) return true;
                if (view.getId() == R.id.emotion_item_root) {
                    final CollectionSendExpressionWindow sendExpressionWindow = new CollectionSendExpressionWindow(context, width, height);
                    sendExpressionWindow.setData(bean);
                    sendExpressionWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM, 0, 0);
                }
                return true;
            }
        });

        // A tap on the favor label favors the image. A tap on the item root either opens the popup
        // or sends the image directly, depending on the accessibility setting.
        mEmotionHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            EmotionBean bean = (EmotionBean) adapter.getData().get(position);
            if (bean == null) return;
            if(view.getId() == R.id.id_collection_logo_tv){
                // When the login guide is shown, no favor request is sent.
                if (LoginGuideDialog.showLoginDialog(context, 2)){
                    return;
                }
                CQRequestTool.favor(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap hashMap) {
                        FavorBean favorBean=new FavorBean();
                        try {
                            favorBean.imgId=Integer.valueOf(bean.getImgId());
                        }catch (Exception e){
                            favorBean.imgId=0;
                        }
                        favorBean.imgType=bean.getImgType();
                        List<FavorBean> list = new ArrayList<>();
                        list.add(favorBean);
                        hashMap.put("imgList", list);
                        return hashMap;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastWindow.getToastView(context).setText("收藏成功").show();
                        // Only the in-memory bean is marked favored. The row at the position
                        // captured when the item was tapped is redrawn.
                        if(mEmotionHistoryAdapter != null){
                            // 刷新特定的item，而不是整个列表
                            bean.setIsFavor(1);
                            mEmotionHistoryAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, Object data) {

                    }
                });
            }else if (view.getId() == R.id.emotion_item_root) {
                // If isAccessibilitySettingsOn is false, a tap acts like a long tap and opens the
                // popup. If it is true, the image is sent at once with no popup.
                if(!InputPermissionUtils.isAccessibilitySettingsOn(context)) {
                    final CollectionSendExpressionWindow sendExpressionWindow = new CollectionSendExpressionWindow(context, width, height);
                    sendExpressionWindow.setData(bean);
                    sendExpressionWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM, 0, 0);
                }else{
                    try {
                        if(!InputServiceHelper.isInIMAPP){
                            ToastWindow.getToastView(context).setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                            return;
                        }

                        // For history items, url and gifUrl both come from the record path set in
                        // loadRecentData, so they hold the same local file path.
                        IMEExpressionData data=new IMEExpressionData();
                        data.imgId=bean.getImgId();
                        data.start = new ExpressionXY(1, 2);
                        data.end = new ExpressionXY(4, 6);
                        data.isGif=bean.getIsGif();
                        data.url=bean.getUrl();
                        data.gifUrl=bean.getGifUrl();
                        data.imgType=bean.getImgType();
                        data.imgName=bean.getImgName();
                        data.isRecentlyUsed=bean.isRecentlyUsed;

                        SearchManager.ins().setClicked(false);
                        InputServiceHelper.showSharePanel((PinyinIME) context,data,"",0);


                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", bean.getImgId());
                        CountUtil.doClick(9, 3481, params);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Shows the loading view, starts the background load and records a show event. The grid is
     * filled later, when the Handler gets the result.
     */
    public void flushView() {
        showLoadingView();
        loadRecentData();
        CountUtil.doShow(9, 3450);
    }

    public void loadRecentData() {
        // Runs on a pool thread so the database read and the file checks stay off the UI thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            List<RecentlyEntity> recentlyEntityList = RecentlyDaoManager.getInstance(getContext()).getAll();
            if (recentlyEntityList != null && recentlyEntityList.size() > 0) {
                List<EmotionBean> tempList = new ArrayList<>();
                List<Long> oldIdList = new ArrayList<>();
                // Only records whose file exists become beans. The ids of the others are collected
                // and deleted in one call. Example: three records with one missing file give two
                // beans and one id passed to deleteOld.
                for (RecentlyEntity recentlyEntity : recentlyEntityList) {
                    File file = new File(recentlyEntity.path);
                    if(file.exists()) {
                        EmotionBean emotionBean = new EmotionBean();
                        emotionBean.setImgId(recentlyEntity.imgId);
                        emotionBean.setIsGif(recentlyEntity.isGif);
                        emotionBean.setUrl(recentlyEntity.path);
                        emotionBean.setGifUrl(recentlyEntity.path);
                        emotionBean.setImgType(StringUtils.parseInt(recentlyEntity.imgType));
                        emotionBean.isRecentlyUsed=true;
                        emotionBean.setAspectRatio(recentlyEntity.aspectRatio);
                        emotionBean.setIsFavor(StringUtils.parseInt(recentlyEntity.isFavor));
                        tempList.add(emotionBean);
                    }else{
                        oldIdList.add(Long.valueOf(recentlyEntity.id));
                    }
                }
                if(oldIdList != null && oldIdList.size() > 0) {
                    RecentlyDaoManager.getInstance(getContext()).deleteOld(oldIdList);
                }
                // LOAD_SUCCESS is sent even when every file was missing. The list is then empty
                // and showData falls back to the empty view.
                Message message = Message.obtain();
                message.what = LOAD_SUCCESS;
                message.obj = tempList;
                mHandler.sendMessage(message);
            } else {
                // A null or empty record list posts LOAD_FAIL, which shows the empty view.
                Message message = Message.obtain();
                message.what = LOAD_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Runs on the main thread from the Handler. Phone-code logins go through favored, which
     * renders once the server answers or fails. For other users the list is rendered at once.
     */
    private void showData(List<EmotionBean> tempList) {
        if (mEmptyView == null) return;
        if(tempList!=null && tempList.size()>0){
            if (UserUtils.isPhoneCodeLogin()){
                 favored(tempList);
            }else{
                 renderData(tempList);
            }
        }else{
            showEmptyView();
        }
    }


    /**
     * 是否收藏
     * */
    public void favored(List<EmotionBean> dataList) {
        // Only the first item's favored state is queried and updated. The rest keep the isFavor
        // read from the database. If the request fails, the list is rendered with the isFavor
        // read from the database.
        if (dataList!=null && dataList.size()>0){
            CQRequestTool.favored(BaseApp.getContext(), FavorBeanResp.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams httpParams) {
                    httpParams.put("imgId", dataList.get(0).getImgId(), new boolean[0]);
                    httpParams.put("imgType", dataList.get(0).getImgType(), new boolean[0]);
                    return httpParams;
                }

                @Override
                public void onSuccess(Object data) {
                    if(mEmotionHistoryAdapter == null){
                        return;
                    }
                    if (data instanceof FavorBeanResp) {
                        FavorBeanResp resp = (FavorBeanResp) data;
                        boolean favored = resp.data;
                        // The boolean from the response is stored through setIsFavor, while the
                        // tap handler stores 1.
                        dataList.get(0).setIsFavor(favored);
                    }
                    renderData(dataList);
                }

                @Override
                public void onFail(int errorCode, String errorMessage, Object data) {
                    if(mEmotionHistoryAdapter == null){
                        return;
                    }
                    renderData(dataList);
                }
            });
        }
    }

    /**
     * Swaps in the new list as the adapter's data and shows the grid in place of the empty view.
     */
    private void renderData(List<EmotionBean> tempList) {
        mEmptyView.setVisibility(GONE);
        mDataRv.setVisibility(View.VISIBLE);
        mEmotionHistoryAdapter.setNewData(tempList);
    }

    /**
     * The title and redirect button text come from ConfigUtils. A blank prompt falls back to
     * "暂无历史记录". The button is shown only when a redirect is configured, and it opens that redirect
     * through BannerRoute.
     */
    private void showEmptyView() {
        if (mEmptyView == null) return;
        mEmptyView.setVisibility(View.VISIBLE);
        mDataRv.setVisibility(GONE);

        TextView mEmptyTitle = findViewById(R.id.id_history_empty_title);
        TextView mEmptyBtn = findViewById(R.id.id_history_empty_btn);

        String keyboardEmojiHistoryEmptyPrompt = ConfigUtils.getKeyboardEmojiHistoryEmptyPrompt();

        if (!TextUtils.isEmpty(keyboardEmojiHistoryEmptyPrompt)) {
            mEmptyTitle.setText(keyboardEmojiHistoryEmptyPrompt);
        } else {
            mEmptyTitle.setText("暂无历史记录");
        }

        String keyboardEmojiHistoryEmptyRedirect = ConfigUtils.getKeyboardEmojiHistoryEmptyRedirect();

        if (!TextUtils.isEmpty(keyboardEmojiHistoryEmptyRedirect)) {
            mEmptyBtn.setVisibility(View.VISIBLE);
            mEmptyBtn.setOnClickListener(v -> BannerRoute.handleBannerRouteURL(keyboardEmojiHistoryEmptyRedirect, getContext()));
        } else {
            mEmptyBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Both loading helpers change visibility only when it differs from the target, so repeated
     * calls have no further effect.
     */
    private void showLoadingView() {
        if (mLoadingDialog.getVisibility() == View.GONE) {
            mLoadingDialog.setVisibility(View.VISIBLE);

        }
    }

    private void dismissLoadingView() {
        if (mLoadingDialog.getVisibility() == View.VISIBLE) {
            mLoadingDialog.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
    }
}
