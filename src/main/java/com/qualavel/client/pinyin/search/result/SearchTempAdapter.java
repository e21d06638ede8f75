/*
 * Feeds a RecyclerView of search results in which bomb entries come first, then expression images,
 * then an optional trailing "more" tile. getItemViewType maps each position to one of these three
 * kinds, and content positions are shifted by the bomb count before the emotion list is indexed.
 * Tapping an expression does one of two things. In delete mode it toggles the expression in a
 * shared selection list and reports the new count. Otherwise it hides the search popup and opens a
 * send window, whose callbacks either send the image through the share panel or save it as a
 * favorite over the network.
 */
package com.qualavel.client.pinyin.search.result;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.bomb.popup.SearchBombListPopupWindow;
import com.qualavel.client.pinyin.search.category.bean.EmojiBombBean;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.popwindow.SearchSendExpressionWindow;

import common.support.constant.ConstantValues;
import common.support.net.NetUtils;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchTempAdapter extends RecyclerView.Adapter {
    static final String TAG = "SearchTempAdapter";
    /**
     * View types. TYPE_MORE is returned only for the last position, and only while mShowMoreView
     * is true; it reuses the content layout and ViewHolder.
     */
    public static final int TYPE_MORE = 2;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_BOMB = 3;
    private List<EmotionBean> emotionBeans = new ArrayList<>();
    private List<EmojiBombBean> emojiBombBeans = new ArrayList<>();
    private boolean mShowMoreView;
    private PinyinIME mContext;
    /**
     * Side length in pixels of every square cell, computed once in the constructor from the screen
     * width.
     */
    private int mDefaultWidth;
    private OnItemClickListener mListener;
    private IExpressionMakeModel expressionMakeModel;
    private boolean isDeleteMode = false;
    /**
     * Holds the beans picked in delete mode. It is returned by reference from getSelectedBeans, so
     * callers see later changes.
     */
    private List<EmotionBean> selectedBeans = new ArrayList<>();
    private String mKeyword;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Stored only to be handed to each send window through setDismissFrom.
     */
    private int searchDismissFrom;
    /**
     * Passed to the send window as a tracking parameter alongside the keyword and exposed ids.
     */
    private boolean mScrolled;

    public void showMoreView(boolean showMoreView) {
        mShowMoreView = showMoreView;
        // A full refresh is needed because toggling the flag adds or removes the last item.
        notifyDataSetChanged();
    }

    public void setSearchDismissFrom(int from) {
        this.searchDismissFrom = from;
    }

    public int getSearchDismissFrom() {
        return searchDismissFrom;
    }

    public void setScrolled(boolean scrolled) {
        mScrolled = scrolled;
    }

    public SearchTempAdapter(PinyinIME context, String keyword, int columnCount, int horizontalSpace) {
        mContext = context;
        expressionMakeModel = new ExpressionMakeModelImpl();
        // Removes the gaps (one per column plus one) from the screen width, then divides by the
        // column count. For example, with a 1080 px screen, 4 columns and 12 px spacing, (1080 -
        // 5*12) / 4 = 255; integer division drops any remainder.
        mDefaultWidth = (DisplayUtil.screenWidthPx - (columnCount + 1) * horizontalSpace) / columnCount;
        mKeyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOMB) {
            // Inflated without a parent, so the XML root layout params are not applied; both
            // bindView methods set explicit square LayoutParams for that reason.
            View view = LayoutInflater.from(mContext).inflate(R.layout.sk_tool_bar_search_content_reslut_bomb_item, null);
            return new BombViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sk_tool_bar_search_content_reslut_temp_item, null);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_CONTENT) {
            // Bombs occupy the first positions, so they are subtracted. For example, with 2 bombs,
            // adapter position 5 becomes emotion index 3.
            int currentPosition = position - emojiBombBeans.size();
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.powerfulImageView.setVisibility(View.VISIBLE);
            holder.bindView(emotionBeans.get(currentPosition), currentPosition);
        } else if (getItemViewType(position) == TYPE_BOMB) {
            BombViewHolder holder = (BombViewHolder) viewHolder;
            // Bomb positions index the bomb list directly because bombs always come first.
            holder.bindView(emojiBombBeans.get(position), position);
        } else {
            // Only the image is resized here, not the item view, and the click listener goes on
            // the image rather than on itemView.
            if (mShowMoreView) {
                final ViewHolder holder = (ViewHolder) viewHolder;
                ViewGroup.LayoutParams params = holder.powerfulImageView.getLayoutParams();
                params.width = params.height = mDefaultWidth;
                holder.powerfulImageView.setLayoutParams(params);
                holder.powerfulImageView.displayRes(R.drawable.ic_type_more);
                holder.delete.setVisibility(View.GONE);
                holder.powerfulImageView.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        if (mContext != null) {
                            Intent intent = new Intent(mContext, ExpressionSearchResultActivity.class);
                            intent.putExtra(ConstantValues.KEY_STRING, mKeyword);
                            intent.putExtra("INTENT_SEARCH_RESULT_FROM", 6);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 bombs, 3 emotions and the more tile give a count of 6.
        return emojiBombBeans.size() + emotionBeans.size() + (mShowMoreView ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With the counts above, position 5 is the more tile, 0 and 1 are bombs, and 2 to 4 are
        // content. The more check runs first, so it wins even if the lists are empty.
        if (mShowMoreView && position == getItemCount() - 1)
            return TYPE_MORE; // 显示更多
        if (position < emojiBombBeans.size()) {
            return TYPE_BOMB;
        }
        return TYPE_CONTENT;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView powerfulImageView;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            powerfulImageView = (PowerfulImageView) itemView.findViewById(R.id.sk_tool_bar_search_content_result_item_img);
            delete = (ImageView) itemView.findViewById(R.id.delete);
        }

        public void bindView(EmotionBean emotionBean, final int position) {
            // Forces a square cell of the computed width on each bind, since the view was inflated
            // without a parent.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mDefaultWidth, mDefaultWidth);
            itemView.setLayoutParams(params);
            powerfulImageView.displayWithDefaultHolder(emotionBean.getUrl(), position);
            // Copies the favorite flag into saveStatus at bind time: 1 if favorite, 0 otherwise.
            emotionBean.saveStatus = emotionBean.isFavor() ? 1 : 0;
            itemView.setOnClickListener((View v) -> {
                if (isDeleteMode) {
                    // The view's selected state decides whether to remove or add. The captured
                    // position is the emotion-list index, not the adapter position.
                    boolean isSelected = itemView.isSelected();
                    itemView.setSelected(!isSelected);
                    if (isSelected) {
                        selectedBeans.remove(emotionBeans.get(position));
                    } else {
                        selectedBeans.add(emotionBeans.get(position));
                    }
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(selectedBeans.size());
                    }
                } else {
                    // Outside delete mode a tap opens the send window, records a click event and
                    // then notifies the item listener with the bean.
                    showDialog(emotionBean);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "3");
                    CountUtil.doClick(9, 3462, map);
                    if (mListener != null) mListener.onItemClick(emotionBeans.get(position));
                }
            });
            // setDeleteMode rebinds everything, so the delete icon follows the mode on every
            // visible item.
            if (isDeleteMode) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            // Recycled holders must get their selection back from selectedBeans. contains relies
            // on EmotionBean equality.
            if (selectedBeans.contains(emotionBean)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    public void setDeleteMode(boolean isDeleteMode) {
        if (isDeleteMode) {
            // Entering delete mode starts with an empty selection. Leaving keeps the list so the
            // caller can still read getSelectedBeans afterwards.
            selectedBeans.clear();
        }
        this.isDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    public List<EmotionBean> getSelectedBeans() {
        return selectedBeans;
    }

    /**
     * Shows a loading dialog, then sends a favorite request whose parameters carry a one-element
     * imgList built from this bean's id and type. Both callbacks close the dialog only if it is
     * still showing.
     */
    private void saveExpression(EmotionBean emotionBean) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        expressionMakeModel.doFavor(mContext, false, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap papa) {
                FavorBean favorBean = new FavorBean();
                // The image id is converted to an int for FavorBean.
                favorBean.imgId = Integer.valueOf(emotionBean.getImgId()).intValue();
                favorBean.imgType = emotionBean.getImgType();
                List<FavorBean> favorList = new ArrayList<FavorBean>();
                favorList.add(favorBean);
                papa.put("imgList", favorList);
                return papa;
            }

            @Override
            public void onSuccess(Object result) {
                if (mContext != null) {
                    // Marking the bean as favorite makes a later onSaveTemplate show the
                    // already-added toast instead of sending a second request.
                    emotionBean.setIsFavor(true);
                    ToastWindow.getToastView(mContext).setText("已加入我打字配图").show();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(int errNo, String message, Object result) {
                if (mContext != null) {
                    // On failure the server message is shown and the bean's favorite flag is left
                    // unchanged.
                    ToastUtils.showToast(mContext, message);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 添加数据
     */
    public void addData(List<EmotionBean> emotionBeans) {
        // Appends to the current list. If initData installed a caller's list, this appends into
        // that same list.
        this.emotionBeans.addAll(emotionBeans);
        notifyDataSetChanged();
    }

    /**
     * Joins every emotion id with a trailing slash, so ids 7 and 9 give "7/9/". An empty list
     * yields an empty string.
     */
    private String getExposedEmotions() {
        String exposedEmotions = "";
        if (emotionBeans != null && emotionBeans.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (EmotionBean bean : emotionBeans) {
                sb.append(bean.getImgId() + "/");
            }
            exposedEmotions = sb.toString();
        }
        return exposedEmotions;
    }

    private void showDialog(EmotionBean emotionBean) {
        // The search result popup is hidden before the send window is shown at the bottom-start
        // corner of the keyboard container.
        mContext.hideSearchResultPop();
        SearchSendExpressionWindow window = new SearchSendExpressionWindow(mContext);
        FrameLayout container = mContext.keyboardContainer;
        window.setDismissFrom(searchDismissFrom);
        window.setTrackParams(mKeyword, getExposedEmotions(), mScrolled);
        window.setData(emotionBean, false);
        window.setFrom(SearchSendExpressionWindow.FROM_SEARCH_RESULT);
        window.setEmotionType(emotionBean.isTemplate() || emotionBean.getImgType() == 4 || emotionBean.isBackstageConfig());
        window.showAtLocation(container, Gravity.BOTTOM | Gravity.START, 0, 0);
        window.setOnSearchSendExpressionListener(new SearchSendExpressionWindow.OnSearchSendExpressionListener() {
            @Override
            public void onSendEmotion() {
                try {
                    // Sending is allowed only while isInIMAPP is set; otherwise a toast explains
                    // where sending works, and nothing else happens.
                    if (!InputServiceHelper.isInIMAPP) {
                        ToastWindow.getToastView(mContext)
                                .setText("只能在微信,QQ,企业微信,钉钉内发送表情")
                                .show();
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "3");
                    CountUtil.doClick(9, 3464, map);
                    IMEExpressionData data = new IMEExpressionData();
                    data.imgId = emotionBean.getImgId();
                    data.start = new ExpressionXY(1, 2);
                    data.end = new ExpressionXY(4, 6);
                    data.isGif = emotionBean.getIsGif();
                    data.url = emotionBean.getUrl();
                    data.gifUrl = emotionBean.getGifUrl();
                    data.imgType = emotionBean.getImgType();
                    data.imgName = emotionBean.getImgName();
                    // The search container is restored and the clicked flag cleared before the
                    // share panel opens with the assembled data.
                    mContext.showSearchContainer();
                    SearchManager.ins().setClicked(false);
                    InputServiceHelper.showSharePanel(mContext, data, "", 0.0F);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onSaveTemplate() {
                CountUtil.doClick(15, 2418);
                // When showLoginDialog returns true, the save is abandoned and the login guide
                // handles the user.
                if (LoginGuideDialog.showLoginDialog(mContext, 2)) {
                    return;
                }
                // A bean already marked favorite gets a toast instead of a network request.
                if (emotionBean.isFavor()) {
                    ToastWindow.getToastView(mContext).setText("已加入我的打字配图").show();
                } else {
                    saveExpression(emotionBean);
                }
            }

            @Override
            public void onCloseClick() {
                CountUtil.doClick(22, 2560);
            }
        });
    }

    class BombViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView powerfulImageView;

        public BombViewHolder(View itemView) {
            super(itemView);
            powerfulImageView = (PowerfulImageView) itemView.findViewById(R.id.sk_tool_bar_search_content_result_item_img);
        }

        /**
         * Uses the same square sizing as content items. A tap opens the bomb's list popup over the
         * keyboard container.
         */
        public void bindView(EmojiBombBean emojiBombBean, final int position) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mDefaultWidth, mDefaultWidth);
            itemView.setLayoutParams(params);
            powerfulImageView.displayWithDefaultHolder(emojiBombBean.coverImgUrl, position);
            itemView.setOnClickListener((View v) -> {
                SearchBombListPopupWindow.showSearchBombListPopupWindow(mContext, emojiBombBean, mContext.keyboardContainer,false);
            });

        }
    }


    /**
     * 初始化搜表情数据
     */
    public void initEmojiData(List<EmojiBombBean> bombBeans) {
        // Stores the caller's list itself, not a copy, so later changes to that list show up here
        // after the next refresh.
        this.emojiBombBeans = bombBeans;
        notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    public void initData(List<EmotionBean> emotionBeans) {
        // Replaces the emotion list with the caller's list object; addData and clear then act on
        // that same object.
        this.emotionBeans = emotionBeans;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties only the emotion list; bombs and the more tile stay, and nothing refreshes when
        // the list is already empty.
        if (emotionBeans != null && emotionBeans.size() > 0) {
            emotionBeans.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Returns the live list backing the content items.
     */
    public List<EmotionBean> getEmotionBeans() {
        return emotionBeans;
    }

    /**
     * Receives the tapped EmotionBean, typed as Object.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object);
    }

    /**
     * Receives the size of the selection after each toggle in delete mode.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int count);
    }
}
