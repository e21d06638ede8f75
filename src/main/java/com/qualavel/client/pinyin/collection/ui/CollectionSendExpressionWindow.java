/*
 * Shows a popup over the keyboard for one expression image, where the user can preview it, send it
 * through the share panel, favor it, or delete it after a confirm step. setData fills the popup
 * and, for phone-code logins, asks the server whether the image is already favored. favored,
 * doFavor and delExpression each send a request through CQRequestTool and update the views in
 * their callbacks. The emotionBean field is shared by all click handlers, so setData must run
 * before any button is used. A successful deletion is reported through IOnDelSuccessListener.
 */
package com.qualavel.client.pinyin.collection.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import common.support.base.BasePopupWindow;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.UserUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionSendExpressionWindow extends BasePopupWindow {

    /**
     * Set only when the context given to the constructor is a PinyinIME. While it stays null,
     * setData returns at once and the popup never gets data.
     */
    private PinyinIME pinyinIME;

    private PowerfulImageView powerfulImageView;
    private TextView mFavoredTv;
    private ImageView mDelIv;
    private View mDelView,mLoadingView;
    /**
     * The bean set by the last setData call. The favor, send and delete handlers all read it, so
     * they act on whatever was last passed in.
     */
    private EmotionBean emotionBean;
    private IOnDelSuccessListener listener;

    /**
     * Source tag that picks which click statistic the send button records. The default -1 records
     * the image id, 0, 1 and 2 each record a separate event, and any other value records none. The
     * value 1 also shows the delete icon.
     */
    private int from = -1;

    /**
     * init has already run in the constructor, so the icon exists here. Only from == 1 makes it
     * visible, and any other value hides it.
     */
    public void setFrom(int from) {
        this.from = from;
        if (mDelIv!=null){
            if (from==1){
                mDelIv.setVisibility(View.VISIBLE);
            }else{
                mDelIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Width and height are applied after init, so the popup size comes from the caller's values,
     * not from the layout.
     */
    public CollectionSendExpressionWindow(Context context, int mWidth, int mHeight) {
        super(context);
        if(context instanceof PinyinIME) {
            pinyinIME = (PinyinIME) context;
        }
        init(context);
        setHeight(mHeight);
        setWidth(mWidth);
    }

    private void init(Context context) {
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_collection_send_expression, null);
        setContentView(contentView);
        contentView.findViewById(R.id.add_temp_close).setOnClickListener((view) -> dismiss());
        powerfulImageView = (PowerfulImageView)contentView.findViewById(R.id.img_view);
        mFavoredTv=contentView.findViewById(R.id.id_collection_tv);
        mDelIv=contentView.findViewById(R.id.id_del_iv);
        mDelView=contentView.findViewById(R.id.id_del_view);
        mLoadingView=contentView.findViewById(R.id.id_loading_view);
        // All optional parts start hidden: the delete icon until setFrom(1), the confirm panel
        // until the icon is tapped, the loading view until deletion is confirmed, and the favor
        // text until setData decides.
        mDelIv.setVisibility(View.GONE);
        mDelView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mFavoredTv.setVisibility(View.GONE);
        // The tap is counted before the login check, so a tap that only brings up the login guide
        // is still recorded. When the guide is shown, the popup closes and no favor request is
        // sent.
        mFavoredTv.setOnClickListener(view -> {
            HashMap<String,String> params=new HashMap();
            params.put ("id",emotionBean.getImgId());
            CountUtil.doClick(9, 3453,params);
            if (LoginGuideDialog.showLoginDialog(context, 2)){
                dismiss();
                return;
            }
            doFavor(emotionBean);
        });
        contentView.findViewById(R.id.id_send_tv).setOnClickListener(view -> {
            try {
                // Sending goes ahead only while InputServiceHelper.isInIMAPP is true. Otherwise a
                // toast names the supported chat apps and the popup stays open.
                if(!InputServiceHelper.isInIMAPP){
                    ToastWindow.getToastView(context).setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                    return;
                }
                if (emotionBean == null) {
                    return;
                }
                // Builds the share-panel payload from the bean. start and end are fixed
                // ExpressionXY values and do not depend on the image.
                IMEExpressionData data=new IMEExpressionData();
                data.imgId=emotionBean.getImgId();
                data.start = new ExpressionXY(1, 2);
                data.end = new ExpressionXY(4, 6);
                data.isGif=emotionBean.getIsGif();
                data.url=emotionBean.getGifUrl();
                data.gifUrl=emotionBean.getGifUrl();
                data.imgType=emotionBean.getImgType();
                data.imgName=emotionBean.getImgName();
                data.isRecentlyUsed=emotionBean.isRecentlyUsed;

                SearchManager.ins().setClicked(false);
                InputServiceHelper.showSharePanel((PinyinIME) context,data,"",0);
                dismiss();
                if(from == -1){
                    HashMap<String, String> params = new HashMap();
                    params.put("id", emotionBean.getImgId());
                    CountUtil.doClick(9, 3452, params);
                }else if(from == 0){
                    CountUtil.doClick(9, 3484);
                }else if(from == 1){
                    CountUtil.doClick(9, 3487);
                }else if(from == 2){
                    CountUtil.doClick(9, 3490);
                }
                dismiss();
            }catch (Exception e){

            }
        });
        // Deletion takes two steps. The icon only opens the confirm panel, cancel hides it again,
        // and confirm shows the loading view and sends the request.
        mDelIv.setOnClickListener(v -> mDelView.setVisibility(View.VISIBLE));
        contentView.findViewById(R.id.id_cancel_tv).setOnClickListener(v -> mDelView.setVisibility(View.GONE));
        contentView.findViewById(R.id.id_sure_tv).setOnClickListener(v -> {
            mLoadingView.setVisibility(View.VISIBLE);
            delExpression(emotionBean);
        });
    }

    /**
     * Nothing changes when there is no input method, its input view is hidden, or the bean is
     * null. For a phone-code login the favor text stays hidden until favored() answers; otherwise
     * it is shown enabled right away. Then the image is loaded and a show event is counted.
     */
    public void setData(EmotionBean emotionBean) {
        if(pinyinIME == null || !pinyinIME.isInputViewShown()){
            return;
        }
        if (emotionBean==null)return;
        this.emotionBean = emotionBean;
        if (UserUtils.isPhoneCodeLogin()){
            mFavoredTv.setVisibility(View.GONE);
            favored(emotionBean);
        }else{
            mFavoredTv.setVisibility(View.VISIBLE);
            mFavoredTv.setEnabled(true);
        }
        powerfulImageView.displayWithDefaultHolder(emotionBean.getUrl(), 3);
        HashMap<String, String> params = new HashMap();
        params.put("id", emotionBean.getImgId());
        CountUtil.doShow(9, 3451, params);
    }

    /**
     * 是否收藏
     * */
    public void favored(EmotionBean emotionBean) {
        // The query sends imgId and imgType as GET parameters. If the server answers true, the
        // favor text stays hidden. If it answers false, the text becomes an enabled "收藏" button.
        // On failure it stays hidden, so this popup offers no favor action for that image.
        CQRequestTool.favored(BaseApp.getContext(), FavorBeanResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("imgId",emotionBean.getImgId(),new boolean[0]);
                httpParams.put("imgType",emotionBean.getImgType(),new boolean[0]);
                return httpParams;
            }

            @Override
            public void onSuccess(Object data) {
                // The answer can arrive after the keyboard has been hidden, so views are updated
                // only while the input view is still shown.
                if(pinyinIME == null || !pinyinIME.isInputViewShown()){
                    return;
                }
                if (data instanceof FavorBeanResp){
                    FavorBeanResp resp= (FavorBeanResp) data;
                    boolean favored = resp.data;
                    if(favored){
                        mFavoredTv.setVisibility(View.GONE);
                    }else{
                        mFavoredTv.setText("收藏");
                        mFavoredTv.setVisibility(View.VISIBLE);
                        mFavoredTv.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, Object data) {

            }
        });
    }

    /**
     * 收藏表情
     * */
    private void doFavor(EmotionBean emotionBean) {
        if (emotionBean==null)return;
        CQRequestTool.favor(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                // The server expects a list of FavorBean, and a one-item list is sent. An id that
                // Integer.valueOf cannot parse, such as a non-numeric or null id, is sent as 0.
                FavorBean favorBean=new FavorBean();
                try {
                    favorBean.imgId=Integer.valueOf(emotionBean.getImgId());
                }catch (Exception e){
                    favorBean.imgId=0;
                }
                favorBean.imgType=emotionBean.getImgType();
                List<FavorBean> list = new ArrayList<>();
                list.add(favorBean);
                hashMap.put("imgList", list);
                return hashMap;
            }

            @Override
            public void onSuccess(Object data) {
                ToastWindow.getToastView(pinyinIME).setText("收藏成功").show();
                if(pinyinIME == null || !pinyinIME.isInputViewShown()){
                    return;
                }
                // After success the text becomes "已收藏" and is disabled, so a second tap cannot
                // send the request again.
                mFavoredTv.setText("已收藏");
                mFavoredTv.setEnabled(false);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, Object data) {

            }
        });
    }

    private void delExpression(EmotionBean expstionBean) {
        if (expstionBean==null)return;
        // Both ids are sent as one-element lists under imgIdList and uploadIdList. The lists are
        // built before the request and captured by onParams.
        List<String> imgIds=new ArrayList<>();
        List<Long> uploadIds=new ArrayList<>();
        imgIds.add(expstionBean.getImgId());
        uploadIds.add(Long.valueOf(expstionBean.getUploadId()));
        CQRequestTool.deleteTemplate(BaseApp.getContext(),BaseResponse.class,new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("imgIdList",imgIds);
                hashMap.put("uploadIdList",uploadIds);
                return hashMap;
            }

            @Override
            public void onSuccess(Object data) {
                // The popup is dismissed before the visibility check, so it closes even when the
                // keyboard is hidden. The views are reset and the listener is told only while the
                // input view is shown.
                dismiss();
                if(pinyinIME == null || !pinyinIME.isInputViewShown()){
                    return;
                }
                mDelView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                if(listener != null) {
                    listener.onDelSuccess(expstionBean);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, Object data) {
                // On failure the confirm panel and loading view are hidden first. The server
                // message is then shown in a toast if the keyboard is still visible, and the popup
                // stays open.
                mDelView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                if(pinyinIME == null || !pinyinIME.isInputViewShown()){
                    return;
                }
                ToastWindow.getToastView(pinyinIME).setText(errorMessage).show();
            }
        });
    }

    public void setOnDelSuccessListener(IOnDelSuccessListener onDelSuccessListener){
        this.listener = onDelSuccessListener;
    }

    /**
     * Receives the bean that was passed to delExpression, once the server has accepted the
     * deletion.
     */
    public interface IOnDelSuccessListener{
        void onDelSuccess(EmotionBean emotionBean);
    }
}
