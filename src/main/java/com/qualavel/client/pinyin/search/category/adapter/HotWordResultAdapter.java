/*
 * Shows search-result emotion images as a grid of square cells and handles taps on them. In normal
 * mode a tap opens a SearchSendExpressionWindow that can send the image through the share panel or
 * save it to favourites. In checked mode a tap toggles the item in selectedBeans instead, and the
 * caller is told through OnItemSelectedListener. mHotWordBean, mKeyword, mScrolled and hotName are
 * read only when a tap happens, so the caller should set them before the user can click. mDataList
 * is shared by binding, the click handler and getExposedEmotions.
 */
package com.qualavel.client.pinyin.search.category.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.popwindow.SearchSendExpressionWindow;

import common.support.color.ColorPlaceholderHelper;
import common.support.net.NetUtils;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotWordResultAdapter extends RecyclerView.Adapter<HotWordResultAdapter.HotWordResultViewHolder> {
    private PinyinIME mContext;
    private List<EmotionBean> mDataList;
    private int mWidth;
    private ViewGroup.LayoutParams params;
    private IExpressionMakeModel expressionMakeModel;
    private String mKeyword;
    private boolean mScrolled;
    private boolean isCheckedModel;
    private List<EmotionBean> selectedBeans = new ArrayList<>();
    private OnItemSelectedListener mOnItemSelectedListener;
    private HotWordBean mHotWordBean;
    private boolean hasHeader;
    private boolean hotName;

    public HotWordResultAdapter(PinyinIME context, int spanCount) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
        // Cell side is the screen width minus 5dp of gap per column plus one more, split evenly.
        // For example, with spanCount 4 on a 1080px screen where dip2px(25) gives 75, each cell is
        // (1080 - 75) / 4 = 251px.
        mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px((5 * (spanCount + 1)))) / spanCount;
        // One LayoutParams instance is built here and applied to every bound cell in init, so all
        // cells stay mWidth by mWidth.
        params = new ViewGroup.LayoutParams(mWidth, mWidth);
        expressionMakeModel = new ExpressionMakeModelImpl();
    }

    /**
     * Keeps the caller's list object itself, so later addData and clear calls change that same
     * list.
     */
    public void setData(List<EmotionBean> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<EmotionBean> list) {
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Turning checked mode on starts with an empty selection. Turning it off leaves selectedBeans
     * as it is, so getSelectedBeans still returns the last picks. The full rebind shows or hides
     * the check icons.
     */
    public void setCheckedModel(boolean checkedModel) {
        this.isCheckedModel = checkedModel;
        if (isCheckedModel) {
            this.selectedBeans.clear();
        }
        notifyDataSetChanged();
    }

    public void setScrolled(boolean scrolled) {
        mScrolled = scrolled;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setHotWordBean(HotWordBean hotWordBean) {
        mHotWordBean = hotWordBean;
    }

    public void setHotName(boolean hotName) {
        this.hotName = hotName;
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later toggles.
     */
    public List<EmotionBean> getSelectedBeans() {
        return selectedBeans;
    }

    /**
     * When true, the click handler subtracts one from the adapter position to skip a header row.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public HotWordResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_word_result, null);
        return new HotWordResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotWordResultViewHolder holder, int position) {
        // Passes the raw position, used only for the placeholder colour; the header offset is
        // applied only in the click handler.
        holder.init(mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Reports the click with from set to 1 for a hot word and 2 otherwise. It then hides the
     * search result popup and shows the send window anchored at the bottom-start of the keyboard
     * container.
     */
    private void showDialog(EmotionBean emotionBean) {
        HashMap<String, String> params = new HashMap<>();
        if (mHotWordBean != null && mHotWordBean.isHotWord()) {
            params.put("from", "1");
        } else {
            params.put("from", "2");
        }
        CountUtil.doClick(9, 3462, params);
        mContext.hideSearchResultPop();
        SearchSendExpressionWindow popDialog = new SearchSendExpressionWindow(mContext);
        View attachView = mContext.keyboardContainer;
        // Tracking parameters (keyword, all shown image ids, scroll flag) go to the window only
        // for a hot-expression bean with a non-empty keyword; every other case gets a dismiss
        // source of -1.
        if (!TextUtils.isEmpty(mKeyword) && mHotWordBean != null && mHotWordBean.isHotExpression()) {
            popDialog.setDismissFrom(6);
            popDialog.setTrackParams(mKeyword, getExposedEmotions(), mScrolled);
        } else {
            popDialog.setDismissFrom(-1);
        }
        popDialog.setData(emotionBean, hotName);
        popDialog.setFrom(SearchSendExpressionWindow.FROM_SEARCH_RESULT);
        // Templates, image type 4 and backstage-configured images all take the same emotion type
        // flag in the window.
        popDialog.setEmotionType(emotionBean.isTemplate() || emotionBean.getImgType() == 4 || emotionBean.isBackstageConfig());
        popDialog.showAtLocation(attachView, Gravity.BOTTOM | Gravity.START, 0, 0);
        popDialog.setOnSearchSendExpressionListener(new SearchSendExpressionWindow.OnSearchSendExpressionListener() {
            @Override
            public void onSendEmotion() {
                try {
                    // Sending works only inside a messaging app. Anywhere else a toast is shown
                    // and nothing is sent or reported.
                    if (!InputServiceHelper.isInIMAPP) {
                        ToastWindow.getToastView(mContext).setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    if (mHotWordBean != null && mHotWordBean.isHotWord()) {
                        params.put("from", "1");
                    } else {
                        params.put("from", "2");
                    }
                    CountUtil.doClick(9, 3464, params);
                    // Copies the bean's image fields into the payload the share panel consumes.
                    IMEExpressionData imeExpressionData = new IMEExpressionData();
                    imeExpressionData.imgId = emotionBean.getImgId();
                    imeExpressionData.start = new ExpressionXY(1, 2);
                    imeExpressionData.end = new ExpressionXY(4, 6);
                    imeExpressionData.isGif = emotionBean.getIsGif();
                    imeExpressionData.url = emotionBean.getUrl();
                    imeExpressionData.gifUrl = emotionBean.getGifUrl();
                    imeExpressionData.imgType = emotionBean.getImgType();
                    imeExpressionData.imgName = emotionBean.getImgName();
                    imeExpressionData.isRecentlyUsed = emotionBean.isRecentlyUsed;
                    // The search container is restored and the clicked flag reset before the share
                    // panel opens.
                    mContext.showSearchContainer();
                    SearchManager.ins().setClicked(false);
                    InputServiceHelper.showSharePanel(mContext, imeExpressionData, "", 0.0F);
                } catch (Exception e) {}
            }

            @Override
            public void onSaveTemplate() {
                // This report fires when there is no hot-word bean, the bean is a hot expression,
                // or the keyword is empty.
                if (mHotWordBean == null || mHotWordBean.isHotExpression() || TextUtils.isEmpty(mKeyword)) {
                    CountUtil.doClick(9, 2936);
                }
                // If the login dialog call returns true, the save stops here.
                if (LoginGuideDialog.showLoginDialog(mContext, 2)) {
                    return;
                }
                // An image already marked as favourite only shows a toast, so it is not sent to
                // the server twice.
                if (emotionBean.isFavor()) {
                    ToastWindow.getToastView(mContext).setText("已加入我的打字配图").show();
                    return;
                }
                saveExpression(emotionBean);

            }

            @Override
            public void onCloseClick() {
                if (mHotWordBean == null || mHotWordBean.isHotExpression() || TextUtils.isEmpty(mKeyword)) {
                    CountUtil.doClick(22, 2560);
                }
                // 上报埋点，搜索结果点击表情弹窗-关闭
                if (hotName) {
                    CountUtil.doClick(15, 3153);
                }
            }
        });
    }

    //保存表情包
    private void saveExpression(EmotionBean emotionBean) {
        // A loading dialog stays up until doFavor reports success or failure. Both callbacks
        // dismiss it only while it is still showing.
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        expressionMakeModel.doFavor(mContext, false, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                FavorBean favorBean = new FavorBean();
                // The image id must be numeric, because Integer.valueOf throws on any other
                // string.
                favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
                favorBean.imgType = emotionBean.getImgType();
                List<FavorBean> favorBeanList = new ArrayList<>();
                favorBeanList.add(favorBean);
                hashMap.put("imgList", favorBeanList);
                return hashMap;
            }

            @Override
            public void onSuccess(Object obj) {
                if (mContext != null) {
                    // Marking the bean as favourite makes the check in onSaveTemplate
                    // short-circuit the next time.
                    emotionBean.setIsFavor(true);
                    ToastWindow.getToastView(mContext).setText("已加入打字配图").show();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(int action, String desc, Object obj) {
                if (mContext != null) {
                    ToastUtils.showToast(mContext, desc);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

        });
    }

    /**
     * Joins every image id in mDataList with a trailing slash each, so ids 12 and 34 give
     * "12/34/". An empty or null list gives "".
     */
    private String getExposedEmotions() {
        if (mDataList != null && mDataList.size() > 0) {
            StringBuilder exposedEmotions = new StringBuilder();
            for (EmotionBean bean : mDataList) {
                exposedEmotions.append(bean.getImgId() + "/");
            }
            return exposedEmotions.toString();
        }
        return "";
    }

    public class HotWordResultViewHolder extends RecyclerView.ViewHolder {
        private PowerfulImageView powerfulImageView;
        private ImageView mCheckIv;

        public HotWordResultViewHolder(View itemView) {
            super(itemView);
            powerfulImageView = ((PowerfulImageView) itemView.findViewById(R.id.id_data_piv));
            mCheckIv = ((ImageView) itemView.findViewById(R.id.id_checked_iv));
            // Every failure inside the handler is caught and dropped, so a bad tap does nothing.
            itemView.setOnClickListener(view -> {
                try {
                    if (mHotWordBean == null || mHotWordBean.isHotExpression() || TextUtils.isEmpty(mKeyword)) {
                        CountUtil.doClick(9, 2934);
                    }
                    final int position;
                    if (hasHeader) { // 减去头部间距占的position
                        // With a header, adapter position 3 maps to data index 2. The header
                        // itself maps to -1, which the bounds check below rejects.
                        position = getAdapterPosition() - 1;
                    } else {
                        position = getAdapterPosition();
                    }
                    if (position < 0 || position >= mDataList.size()) {
                        return;
                    }
                    // The view's selected state is the toggle source. A cell that was selected is
                    // removed from selectedBeans, and any other cell is added.
                    if (isCheckedModel) {
                        boolean selected = view.isSelected();
                        view.setSelected(!selected);
                        if (selected) {
                            selectedBeans.remove(mDataList.get(position));
                            mOnItemSelectedListener.onItemSelected(false, mDataList.get(position));
                        } else {
                            selectedBeans.add(mDataList.get(position));
                            mOnItemSelectedListener.onItemSelected(true, mDataList.get(position));
                        }
                        if (mOnItemSelectedListener != null) {
                            // After the per-item callback, the listener gets the new selection
                            // size.
                            mOnItemSelectedListener.onItemSelected(selectedBeans.size());
                        }
                        return;
                    }
                    // Outside checked mode the tap opens the send window for the tapped bean.
                    showDialog(mDataList.get(position));
                    if (hotName) {
                        // 上报埋点，搜索结果点击表情
                        CountUtil.doClick(15, 3150);
                    }

                    // 搜索词结果图文点击次数 110-3173
                    if (mHotWordBean != null && mHotWordBean.isHotWord()) {
                        // For hot-word beans the tapped image id is also reported as content.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("content", mDataList.get(position).getImgId() + "");
                        CountUtil.doClick(110, 3173, params);
                    }
                } catch (Exception e) {}
            });
        }

        public void init(EmotionBean emotionBean, int position) {
            itemView.setLayoutParams(params);
            // The placeholder colour depends on the position, so cells loading at the same time
            // show different colours.
            Glide.with(powerfulImageView)
                    .load(emotionBean.getUrl())
                    .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                    .into(powerfulImageView);
            if (isCheckedModel) {
                mCheckIv.setVisibility(View.VISIBLE);
            } else {
                mCheckIv.setVisibility(View.GONE);
            }
            // Selection is restored from selectedBeans on every bind because views are recycled.
            // Matching uses EmotionBean's equals.
            if (selectedBeans.contains(emotionBean)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

        }
    }

    /**
     * Empties the list in place, which also empties the list most recently passed to setData.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * onItemSelected(boolean, bean) fires for each toggle, and onItemSelected(int) then gives the
     * total selected.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int count);

        void onItemSelected(boolean select, EmotionBean emotionBean);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }
}
