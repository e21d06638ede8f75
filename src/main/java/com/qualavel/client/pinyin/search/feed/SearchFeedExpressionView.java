/*
 * Shows a preview overlay for one emotion image with send, favor and close actions. setData stores
 * the image and the source code used in reports, then shows the favor button based on login state
 * and a server lookup. Send builds an expression payload and opens the IME share panel, but only
 * inside supported chat apps. Favor either opens the login guide or posts the favor request and
 * then locks the button. Every action reports to FeedReportHelper with the stored source code.
 */
package com.qualavel.client.pinyin.search.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennetec.feed.util.FeedReportHelper;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.collection.bean.FavorBeanResp;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.UserUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFeedExpressionView extends FrameLayout {
    private TextView mFavoredTv;
    private EmotionBean mEmotionBean;
    private PinyinIME mPinyinIME;
    private PowerfulImageView mShowPiv;
    /**
     * Source code passed in by setData and forwarded unchanged to the 3511 and 3512 reports.
     */
    private int where;

    public SearchFeedExpressionView(Context context) {
        this(context, null);
    }

    public SearchFeedExpressionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFeedExpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof PinyinIME) {
            mPinyinIME = (PinyinIME) context;
        }
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_feed_expression, this, true);
        mShowPiv = findViewById(R.id.id_data_piv);
        // Consumes every touch, so taps on the overlay's empty area never reach the views beneath
        // it.
        setOnTouchListener((v, event) -> true);
        findViewById(R.id.id_close_iv).setOnClickListener(v -> setVisibility(GONE));
        findViewById(R.id.id_send_tv).setOnClickListener(v -> {
            // Any exception inside send is swallowed, and the overlay then stays open.
            try {
                // Without an image from setData, send does nothing and sends no report.
                if(mEmotionBean == null) return;
                FeedReportHelper.report3512(mEmotionBean.getImgId(), 2, where);
                // Outside the supported chat apps it only shows a toast and returns, so the
                // overlay stays open.
                if (!InputServiceHelper.isInIMAPP) {
                    ToastWindow.getToastView(context).setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                    return;
                }

                // The gif URL is copied into both url and gifUrl, and the other fields come
                // straight from the bean.
                IMEExpressionData data = new IMEExpressionData();
                data.imgId = mEmotionBean.getImgId();
                data.start = new ExpressionXY(1, 2);
                data.end = new ExpressionXY(4, 6);
                data.isGif = mEmotionBean.getIsGif();
                data.url = mEmotionBean.getGifUrl();
                data.gifUrl = mEmotionBean.getGifUrl();
                data.imgType = mEmotionBean.getImgType();
                data.imgName = mEmotionBean.getImgName();
                data.isRecentlyUsed = mEmotionBean.isRecentlyUsed;
                // The search container is shown and the clicked flag reset before the share panel
                // opens, then the overlay hides.
                mPinyinIME.showSearchContainer();
                SearchManager.ins().setClicked(false);
                InputServiceHelper.showSharePanel(mPinyinIME, data, "", 0);
                setVisibility(GONE);
            } catch (Exception ignored) {
            }
        });

        mFavoredTv = findViewById(R.id.id_collection_tv);
        // The report is sent only when an image is present. The login guide is still checked even
        // when no image is set.
        mFavoredTv.setOnClickListener(v -> {
            if (mEmotionBean != null) {
                FeedReportHelper.report3512(mEmotionBean.getImgId(), 1, where);
            }
            // When showLoginDialog returns true the overlay closes and no favor request is made.
            boolean needLogin = LoginGuideDialog.showLoginDialog(context, 2);
            if (needLogin) {
                setVisibility(GONE);
                return;
            }
            doFavor(mEmotionBean);
        });
    }

    /**
     * Stores the bean and source, reports the display, sets the favor button and loads the image.
     * Nothing is stored while the IME view is hidden.
     */
    public void setData(EmotionBean bean, int where) {
        if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) return;
        mEmotionBean = bean;
        this.where = where;
        // The source and a null bean are both stored before this return, so later send and favor
        // taps do nothing.
        if (mEmotionBean == null) return;
        if (mShowPiv == null) {
            return;
        }
        FeedReportHelper.report3511(mEmotionBean.getImgId(), where);
        // For phone-code logins the button stays hidden until favored reports the image is not yet
        // favored; otherwise it is shown enabled at once.
        if (UserUtils.isPhoneCodeLogin()) {
            mFavoredTv.setVisibility(GONE);
            favored(mEmotionBean);
        } else {
            mFavoredTv.setText("收藏");
            mFavoredTv.setVisibility(View.VISIBLE);
            mFavoredTv.setEnabled(true);
        }
        mShowPiv.displayWithDefaultHolder(bean.getUrl(), 1);
    }

    /**
     * Asks the server whether the image is already favored, sending its id and type.
     */
    public void favored(EmotionBean bean) {
        CQRequestTool.favored(BaseApp.getContext(), FavorBeanResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("imgId", bean.getImgId());
                params.put("imgType", bean.getImgType());
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if(mPinyinIME  == null) return;
                if(!mPinyinIME.isInputViewShown()) return;
                if(data instanceof FavorBeanResp){
                    // A true result hides the button. A false result shows it enabled. Failures
                    // and other response types leave it hidden.
                    if(((FavorBeanResp)data).data){
                        mFavoredTv.setVisibility(GONE);
                    } else {
                        mFavoredTv.setText("收藏");
                        mFavoredTv.setVisibility(View.VISIBLE);
                        mFavoredTv.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg, Object data) {

            }
        });
    }

    /**
     * Posts a one-element image list to favor the image; a null model sends nothing.
     */
    private void doFavor(EmotionBean model) {
        if (model == null) return;
        CQRequestTool.favor(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                FavorBean favorBean = new FavorBean();
                try {
                    // A non-numeric image id is sent as 0 instead of aborting the request.
                    favorBean.imgId = Integer.valueOf(model.getImgId());
                } catch (Exception e) {
                    favorBean.imgId = 0;
                }
                favorBean.imgType = model.getImgType();
                List<FavorBean> list = new ArrayList<>();
                list.add(favorBean);
                map.put("imgList", list);
                return map;
            }

            @Override
            public void onSuccess(Object data) {
                // The success toast shows before the visibility guard, so it appears even when the
                // label cannot be updated.
                ToastWindow.getToastView(mPinyinIME).setText("收藏成功").show();
                if(mPinyinIME  == null) return;
                if(!mPinyinIME.isInputViewShown()) return;
                // The button is disabled after success, so the same image cannot be favored again
                // from this overlay.
                mFavoredTv.setText("已收藏");
                mFavoredTv.setEnabled(false);
            }

            @Override
            public void onFail(int errCode, String msg, Object data) {

            }
        });
    }

}
