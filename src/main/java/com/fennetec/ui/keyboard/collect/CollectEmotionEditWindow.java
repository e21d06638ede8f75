/*
 * Shows a popup for a long-pressed collected or self-made emotion, with delete, move-to-first and
 * close actions. setEmotionBean must be called before showing, because it stores the bean, its
 * position and the from mode that the button handlers read. With from equal to 1, delete goes
 * through the disfavor request; any other value removes an uploaded template by image id and
 * upload id. Each outcome is reported as a boolean through ICollectEmotionEditWindowListener.
 * Delete and move-first do not dismiss the popup themselves; closing it is left to the listener or
 * the close button.
 */
package com.fennetec.ui.keyboard.collect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennetec.R;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.keyboard.bean.KeyboardFavorBean;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏状态下的表情长按
 */
public class CollectEmotionEditWindow extends BasePopupWindow {


    private PowerfulImageView powerfulImageView;
    /**
     * Adapter position from the last setEmotionBean call; it decides whether move-first is offered
     * and whether moveFirst sends a request at all.
     */
    private int mCurrentPosition;
    private View mSpaceView;
    private TextView mMoveFirstTv;
    private TextView mDeleteTv;
    private IExpressionModle mIExpressionModle;
    private EmotionBean mEmotionBean;
    private ICollectEmotionEditWindowListener listener;

    /**
     * Mode passed in by the caller. 1 selects the favorites delete path and hides move-first at
     * position 0; any other value hides it at position 1 and deletes through deleteTemplate.
     */
    private int from;

    /**
     * Receives the result of each action. success is false when a request fails and, for
     * moveFirst, also when its local preconditions fail and no request is sent.
     */
    public interface ICollectEmotionEditWindowListener {

        void moveFirst(boolean success);

        void delete(boolean success);
    }

    /**
     * Builds the popup at a fixed w by h size with a transparent background. It is not focusable
     * and ignores outside touches, so it stays open until the close button or its owner dismisses
     * it.
     */
    public CollectEmotionEditWindow(Context context, int w, int h) {
        setOutsideTouchable(false);
        setFocusable(false);
        setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_collect_emotion_edit, null, false);
        setContentView(contentView);
        setWidth(w);
        setHeight(h);
        // Each window creates its own model instance, which only moveFirst uses.
        mIExpressionModle = new ExpressionModleImpl(context);
        powerfulImageView = contentView.findViewById(R.id.id_show_emotion_pfiv);
        mDeleteTv = contentView.findViewById(R.id.id_delete_tv);
        mMoveFirstTv = contentView.findViewById(R.id.id_move_first_tv);
        mSpaceView = contentView.findViewById(R.id.id_space_view);

        // from is read at click time, so the mode from the latest setEmotionBean call applies.
        mDeleteTv.setOnClickListener(v -> {
            CountUtil.doClick(1, 3036);
            if (from == 1) {
                deleteEmotion(mEmotionBean);
            } else {
                delExpression(mEmotionBean);
            }

        });

        mMoveFirstTv.setOnClickListener(v -> {

            CountUtil.doClick(1, 3035);

            moveFirst(mEmotionBean);

        });

        contentView.findViewById(R.id.sk_pop_window_tool_bar_close).setOnClickListener(v -> {
            CountUtil.doClick(1, 3034);

            dismiss();
        });
    }

    /**
     * Every action handler reads the bean, position and mode stored here. Portrait expressions are
     * previewed from getWeakUrl and others from getUrl. The move-first button and its spacer are
     * hidden when the item already comes first: position 0 in mode 1, position 1 in other modes.
     * For example, from 2 at position 1 hides them, while position 3 shows them.
     */
    public void setEmotionBean(EmotionBean emotionBean, int position, int from) {
        CountUtil.doShow(1, 3033);
        mEmotionBean = emotionBean;
        mCurrentPosition = position;
        this.from = from;
        // The preview and button visibility are updated only when the image view was found in the
        // layout; the fields above are stored either way.
        if (powerfulImageView != null) {
            if (emotionBean.isPortraitExpression()) {
                powerfulImageView.displayWithDefaultHolder(emotionBean.getWeakUrl(), position);
            } else {
                powerfulImageView.displayWithDefaultHolder(emotionBean.getUrl(), position);
            }
            if (from == 1) {
                if (mCurrentPosition == 0) {   //重要
                    mMoveFirstTv.setVisibility(View.GONE);
                    mSpaceView.setVisibility(View.GONE);
                } else {
                    mMoveFirstTv.setVisibility(View.VISIBLE);
                    mSpaceView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mCurrentPosition == 1) {
                    mMoveFirstTv.setVisibility(View.GONE);
                    mSpaceView.setVisibility(View.GONE);
                } else {
                    mMoveFirstTv.setVisibility(View.VISIBLE);
                    mSpaceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /***
     *  置顶
     * @param emotionBean  收藏表情
     */
    private void moveFirst(EmotionBean emotionBean) {
        // Sends a one-element list to reOrderMyExpressionList. No request is made, and failure is
        // reported, when no bean is stored, the model is missing or the stored position is 0. The
        // result arrives through success or fial and is forwarded as true or false.
        if (mEmotionBean != null && mIExpressionModle != null && mCurrentPosition != 0) {
            List<EmotionBean> expressionList = new ArrayList<>();
            expressionList.add(emotionBean);
            mIExpressionModle.reOrderMyExpressionList(expressionList, new IGetResultListener() {
                @Override
                public void success(Object object) {
                    if (listener != null) {
                        listener.moveFirst(true);
                    }
                }

                @Override
                public void fial(Object errorMessage) {
                    if (listener != null) {
                        listener.moveFirst(false);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.moveFirst(false);
            }
        }
    }

    /**
     * 我的收藏删除收藏的表情
     *
     * @param emotionBean
     */
    private void deleteEmotion(EmotionBean emotionBean) {
        // Nothing is sent when no bean has been stored.
        if (mEmotionBean == null) {
            return;
        }
        CQRequestTool.disfavor(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<BaseResponse>() {

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> mapParams) {
                // The request carries imgList with one KeyboardFavorBean. The string image id is
                // converted with StringUtils.parseInt, and uploadId keeps its default of 0.
                KeyboardFavorBean favorBean = new KeyboardFavorBean();
                favorBean.imgId = StringUtils.parseInt(emotionBean.getImgId());
                favorBean.imgType = emotionBean.getImgType();
                List<KeyboardFavorBean> list = new ArrayList<>();
                list.add(favorBean);
                mapParams.put("imgList", list);

                return mapParams;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Both callbacks only report to the listener; refreshing the list is up to the
                // caller.
                if (listener != null) {
                    listener.delete(true);
                }
            }

            @Override
            public void onFail(int code, String message, BaseResponse baseResponse) {
                if (listener != null) {
                    listener.delete(false);
                }
            }
        });

    }

    /**
     * 删除上传的表情包
     *
     * @param emotionBean
     */
    private void delExpression(EmotionBean emotionBean) {
        if (emotionBean == null) {
            return;
        }
        // Template path: image ids and upload ids are sent as two parallel single-element lists,
        // imgIdList and uploadIdList.
        List<String> imgIdlist = new ArrayList<>();
        List<Long> uploadIdList = new ArrayList<>();

        imgIdlist.add(emotionBean.getImgId());
        uploadIdList.add(emotionBean.getUploadId());

        CQRequestTool.deleteTemplate(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<BaseResponse>() {

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> mapParams) {
                mapParams.put("imgIdList", imgIdlist);
                mapParams.put("uploadIdList", uploadIdList);
                return mapParams;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (listener != null) {
                    listener.delete(true);
                }
            }

            @Override
            public void onFail(int code, String message, BaseResponse baseResponse) {
                if (listener != null) {
                    listener.delete(false);
                }
            }

        });
    }

    /**
     * Replaces any earlier listener. Callbacks read the field when a result arrives, so pending
     * results go to the listener set last.
     */
    public void setCollectEmotionEditWindowListener(ICollectEmotionEditWindowListener listener) {
        this.listener = listener;
    }


}
