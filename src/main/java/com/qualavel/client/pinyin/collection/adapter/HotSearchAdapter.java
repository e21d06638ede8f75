/*
 * Shows emotion images from a hot search as a grid of square cells inside the input method, using
 * mDataList as the only source of rows. A click either toggles the cell's selection or opens a
 * send/save popup, depending on isCheckedModel. In selection mode, selectedBeans and the view's
 * selected flag are kept in step, and the listener receives each toggle plus the running count. In
 * popup mode, the popup's callbacks either pass the image to the share panel or favor it through
 * expressionMakeModel while a loading dialog is shown. hasHeader only shifts the index used on
 * click.
 */
package com.qualavel.client.pinyin.collection.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.popwindow.SearchSendExpressionWindow;

import common.support.color.ColorPlaceholderHelper;
import common.support.net.NetUtils;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotWordResultViewHolder> {

    private PinyinIME mContext;
    private List<EmotionBean> mDataList;
    private ViewGroup.LayoutParams params;
    private int mWidth;
    private IExpressionMakeModel expressionMakeModel;
    private boolean isCheckedModel;  //是否进入选择模式
    private List<EmotionBean> selectedBeans = new ArrayList<>();
    private boolean hasHeader;

    public HotSearchAdapter(PinyinIME mContext, int column) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
        // Cell side length is the screen width minus 5dp gaps around and between the columns,
        // divided by column. For example, with column 4 on a 1080px screen where dip2px(25) is 75,
        // the side is (1080 - 75) / 4 = 251 after integer division.
        mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(5 * (column + 1))) / column;
        params = new ViewGroup.LayoutParams(mWidth, mWidth);
        expressionMakeModel = new ExpressionMakeModelImpl();
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later addData and clear calls
     * modify that same list.
     */
    public void setData(List<EmotionBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is current, so the list passed to setData must be mutable.
     */
    public void addData(List<EmotionBean> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Entering selection mode empties any earlier selection. Leaving it keeps selectedBeans, so
     * getSelectedBeans still returns the last picks and rebinding still marks them selected.
     */
    public void setCheckedModel(boolean isCheckedModel) {
        this.isCheckedModel = isCheckedModel;
        if (isCheckedModel) {
            selectedBeans.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live field, so callers see later toggles and can modify the selection directly.
     */
    public List<EmotionBean> getSelectedBeans() {
        return selectedBeans;
    }


    @Override
    public HotWordResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout root's own size attributes, which is why
        // init assigns the square params on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_word_result, null);
        return new HotWordResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotWordResultViewHolder holder, int position) {
        holder.init(mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    private OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * onItemSelected(boolean, item) fires once per toggle, and onItemSelected(int) then reports
     * the selection size after that toggle.
     */
    public interface OnItemSelectedListener {

        public void onItemSelected(int count);

        public void onItemSelected(boolean isSelected, EmotionBean item);
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public class HotWordResultViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView powerfulImageView;
        private ImageView mCheckIv;

        public HotWordResultViewHolder(View itemView) {
            super(itemView);
            powerfulImageView = itemView.findViewById(R.id.id_data_piv);
            mCheckIv = itemView.findViewById(R.id.id_checked_iv);
            // The position is read when the click happens, not captured at bind time, so the index
            // still matches after rows are inserted or removed. Any exception thrown inside the
            // handler is swallowed, and the click then has no further effect.
            itemView.setOnClickListener(v -> {
                try {
                    int index;
                    if (hasHeader) {
                        index = getAdapterPosition() - 1;
                    } else {
                        index = getAdapterPosition();
                    }
                    // When hasHeader is set, a tap that resolves to -1 (or a holder with no
                    // position) is dropped here instead of indexing mDataList.
                    if (index < 0 || index >= mDataList.size()) return;
                    if (isCheckedModel) {
                        // The current selected flag decides the direction of the toggle. Removal
                        // relies on EmotionBean equality, the same test init uses to restore the
                        // flag.
                        boolean isSelected = itemView.isSelected();
                        itemView.setSelected(!isSelected);
                        if (isSelected) {
                            selectedBeans.remove(mDataList.get(index));

                            mOnItemSelectedListener.onItemSelected(false, mDataList.get(index));
                        } else {
                            selectedBeans.add(mDataList.get(index));

                            mOnItemSelectedListener.onItemSelected(true, mDataList.get(index));
                        }
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemSelected(selectedBeans.size());
                        }
                    } else {
                        showDialog(mDataList.get(index));
                    }
                } catch (Exception e) {
                }
            });
        }

        /**
         * Runs on every bind, so a recycled view gets its size, check-icon visibility and selected
         * state reset from the adapter's current state.
         */
        public void init(EmotionBean emotionBean, int position) {
            itemView.setLayoutParams(params);
            // The adapter position picks the placeholder color, so neighboring cells get varying
            // colors while their images load.
            Glide.with(powerfulImageView)
                    .load(emotionBean.getUrl())
                    .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                    .into(powerfulImageView);
            if (isCheckedModel) {
                mCheckIv.setVisibility(View.VISIBLE);
            } else {
                mCheckIv.setVisibility(View.GONE);
            }

            // Restoring selection from selectedBeans keeps a recycled view from showing the
            // previous row's selected state.
            if (selectedBeans.contains(emotionBean)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    /**
     * The search result popup is hidden first, and then the send window is shown at the
     * bottom-start of the keyboard container. The window is given the bean together with a flag
     * that is true when the bean is a template, has imgType 4, or is backstage-configured.
     */
    private void showDialog(EmotionBean emotionBean) {
        mContext.hideSearchResultPop();
        final SearchSendExpressionWindow popup = new SearchSendExpressionWindow(mContext, true);
        final FrameLayout mContainer = mContext.keyboardContainer;
        popup.setDismissFrom(-1);
        popup.setData(emotionBean, true);
        popup.setFrom(SearchSendExpressionWindow.FROM_SEARCH_RESULT);
        popup.setEmotionType(emotionBean.isTemplate() || emotionBean.getImgType() == 4 || emotionBean.isBackstageConfig());
        popup.showAtLocation(mContainer, Gravity.BOTTOM | Gravity.START, 0, 0);
        popup.setOnSearchSendExpressionListener(new SearchSendExpressionWindow.OnSearchSendExpressionListener() {

            @Override
            public void onSendEmotion() {
                try {
                    // Sending is only allowed while InputServiceHelper.isInIMAPP is true;
                    // otherwise a toast lists the supported chat apps and nothing is sent.
                    if (!InputServiceHelper.isInIMAPP) {
                        ToastWindow.getToastView(mContext).setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                        return;
                    }
                    // Copies the bean's image fields into a new IMEExpressionData with fixed start
                    // and end coordinates. The search click flag is then reset before the share
                    // panel opens.
                    IMEExpressionData data = new IMEExpressionData();
                    data.imgId = emotionBean.getImgId();
                    data.start = new ExpressionXY(1, 2);
                    data.end = new ExpressionXY(4, 6);
                    data.isGif = emotionBean.getIsGif();
                    data.url = emotionBean.getUrl();
                    data.gifUrl = emotionBean.getGifUrl();
                    data.imgType = emotionBean.getImgType();
                    data.imgName = emotionBean.getImgName();
                    data.isRecentlyUsed = emotionBean.isRecentlyUsed;
                    SearchManager.ins().setClicked(false);
                    InputServiceHelper.showSharePanel(mContext, data, "", 0.0F);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onSaveTemplate() {
                // When showLoginDialog returns true, the save stops here and no favor request is
                // sent.
                if (LoginGuideDialog.showLoginDialog(mContext, 2)) {
                    return;
                }

                // An already favored bean only triggers a toast, so a repeated save sends no
                // request.
                if (emotionBean.isFavor()) {
                    ToastWindow.getToastView(mContext).setText("已加入我的打字配图").show();
                } else {
                    saveExpression(emotionBean);
                }
            }
        });
    }

    /**
     * Shows a loading dialog and sends one favor request through doFavor. The request body carries
     * an "imgList" list holding a single FavorBean built from the bean's id and type.
     */
    private void saveExpression(EmotionBean emotionBean) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        expressionMakeModel.doFavor(mContext, false, new NetUtils.OnPostNetDataListener<Object>() {

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                FavorBean favorBean = new FavorBean();
                favorBean.imgId = Integer.valueOf(emotionBean.getImgId()).intValue();
                favorBean.imgType = emotionBean.getImgType();
                List<FavorBean> list = new ArrayList<>();
                list.add(favorBean);
                params.put("imgList", list);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (mContext != null) {
                    // Marking the bean favored locally sends later saves of the same bean to the
                    // toast branch in onSaveTemplate.
                    emotionBean.setIsFavor(true);
                    ToastWindow.getToastView(mContext).setText("已加入打字配图").show();
                    if (dialog.isShowing()) dialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (mContext != null) {
                    // The server's message is shown as-is, and the bean stays unfavored, so the
                    // user can try again.
                    ToastUtils.showToast(mContext, msg);
                    if (dialog.isShowing()) dialog.dismiss();
                }
            }
        });
    }

    /**
     * Joins every image id with a trailing slash, so ids 12 and 34 give "12/34/". A null or empty
     * list gives "".
     */
    private String getExposedEmotions() {
        if (mDataList != null && mDataList.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (EmotionBean emotionBean : mDataList) {
                ids.append(emotionBean.getImgId() + "/");
            }
            return ids.toString();
        }

        return "";
    }

    /**
     * Empties the current list in place, which also empties any list the caller passed to setData.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
