/*
 * Drives a RecyclerView for expression search, showing either album cards or individual emotion
 * images, chosen once by the item type given to the constructor. Album data comes through
 * initAlbumDatas and addAlbumDatas. Detail data comes through initEmotionDatas, addEmotionDatas
 * and initHotWordExpression. getItemCount and getItemViewType both read that mode, so every row
 * uses one holder kind, plus an optional trailing footer once setHasFootView(true) has been
 * called. Tapping an album card hands off to SearchManager to open that album. Tapping a detail
 * image either toggles its selection in save mode or opens a SearchSendExpressionWindow, whose
 * callbacks send the image, save it as a template or log a close, with CountUtil events at each
 * step.
 */
package com.qualavel.client.pinyin.search.category;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.bean.AlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.pic.MakeExpressionProgressListener;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.popwindow.SearchSendExpressionWindow;

import common.support.net.IGetResultListener;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Page-mode and view-type values. The constructor's currentItemType is returned as the view
     * type for every non-footer row, so ITEM_TYPE_DETAIL, ITEM_TYPE_RECENTLY_USED,
     * ITEM_TYPE_HOT_TOP_TEN and ITEM_TYPE_HOT_TOP_MORE all reach the last branch of
     * onCreateViewHolder and get an ItemDetailViewHolder.
     */
    public static final int ITEM_TYPE_CATEGORY_NEW = 2;
    public static final int ITEM_TYPE_CATEGORY = 1;
    public static final int ITEM_TYPE_DETAIL = 3;
    public static final int ITEM_TYPE_FOOT_VIEW = 4;
    public static final int ITEM_TYPE_RECENTLY_USED = 5;
    public static final int ITEM_TYPE_HOT_TOP_TEN = 6;
    public static final int ITEM_TYPE_HOT_TOP_MORE = 7;

    private int mCurrentItemType; //当前列表展示页面的类型
    /**
     * Image row height in pixels. It is a fraction of the height passed in: one third in setHeight
     * and the four-argument constructor, one half in the three-argument one. For example, 600
     * gives 200 or 300.
     */
    private int mHeight;

    /**
     * Text-strip colours for ITEM_TYPE_CATEGORY_NEW cards, picked by position modulo the array
     * length, so position 10 uses index 1.
     */
    private int[] mColorBg = new int[]{Color.parseColor("#e64E5A99"), Color.parseColor("#e6BB5349"), Color.parseColor("#e69B2D3C"),
            Color.parseColor("#e634AF6C"), Color.parseColor("#e6EAC624"), Color.parseColor("#e63D3B3F"),
            Color.parseColor("#e6F6A591"), Color.parseColor("#e6FF8DB1"), Color.parseColor("#e65BADC5")};

    /**
     * Background drawables for plain ITEM_TYPE_CATEGORY cards, cycled by position modulo 4.
     */
    private static int[] BG_COLOR = new int[]{R.drawable.bg_category_color_001, R.drawable.bg_category_color_002,
            R.drawable.bg_category_color_003, R.drawable.bg_category_color_004};

    /**
     * Placeholders shown while an image loads, cycled by position modulo 4 in every holder that
     * displays an image.
     */
    private ColorDrawable[] mSearchHolders = {new ColorDrawable(Color.parseColor("#FEE9E9")),
            new ColorDrawable(Color.parseColor("#E7F4FF")), new ColorDrawable(Color.parseColor("#FFFBE9")),
            new ColorDrawable(Color.parseColor("#DCF4EB"))};

    /**
     * Fixed column width for vertical detail sizing: a quarter of imgWidth in the four-argument
     * constructor. The three-argument constructor never sets it, so it stays 0 there.
     */
    private int mDefaultWidth;
    /**
     * initAlbumDatas replaces this reference with the caller's list, so later addAlbumDatas and
     * clearAlbumData change that same list object.
     */
    private List<AlbumBean> mCategoryDatas = new ArrayList<>();
    /**
     * Same sharing rule as the album list: initEmotionDatas and initHotWordExpression keep the
     * caller's list, and addEmotionDatas and clearHotWord mutate it.
     */
    private List<EmotionBean> mDetailDatas = new ArrayList<>();
    /**
     * The input method service. It serves as the Context for inflation, toasts and dialogs, and
     * supplies keyboardContainer and viewContonal.
     */
    private PinyinIME mContext;
    /**
     * Pixel radius for the bottom corners of the ITEM_TYPE_CATEGORY_NEW text strip.
     */
    private int cornerRadius;
    /**
     * Used to check whether an image URL is already saved and to save images as templates.
     */
    private IExpressionMakeModel expressionMakeModel;
    /**
     * True gives detail images a fixed height and a width derived from the aspect ratio; false
     * gives a fixed width and a derived height.
     */
    private boolean isDetailsHorizontal = true;
    /**
     * While true, taps on detail items toggle selection into selectedBeans instead of opening the
     * send window.
     */
    private boolean isSaveMode = false;
    private List<EmotionBean> selectedBeans = new ArrayList<>(); //已选择的列表
    private long catId; //点击的一级分类id
    private String catName; //点击的一级分类名称
    private boolean hasFootView;  //外部是否传入底部加载状态
    /**
     * Read only by the footer: true shows the loading label, false the end-of-list label.
     */
    private boolean hasMore;
    /**
     * Receives the new selection count after each save-mode toggle.
     */
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mScrolled; //标识是否发生过滚动（用于埋点）

    /**
     * Always divides by three, even when the adapter was built with the three-argument
     * constructor, which halves the height instead.
     */
    public void setHeight(int height) {
        this.mHeight = height / 3;
    }

    /**
     * Rows are a third of imgHeight, columns a quarter of imgWidth, and card corners 5dp.
     */
    public CategoryItemAdapter(PinyinIME context, int currentItemType, int imgWidth, int imgHeight) {
        mCurrentItemType = currentItemType;
        expressionMakeModel = new ExpressionMakeModelImpl();
        mDefaultWidth = imgWidth / 4;
        mHeight = imgHeight / 3;
        this.mContext = context;
        cornerRadius = DisplayUtil.dip2px(5);
    }

    /**
     * Rows are half of imgHeight and corners 6dp.
     */
    public CategoryItemAdapter(PinyinIME pinyinIME, int mCurrentItemType, int imgHeight) {
        this.mCurrentItemType = mCurrentItemType;
        expressionMakeModel = new ExpressionMakeModelImpl();
        mHeight = imgHeight / 2;
        this.mContext = pinyinIME;
        cornerRadius = DisplayUtil.dip2px(6);
    }

    /**
     * Swaps the list without notifying, so the caller must trigger a redraw. The reference is
     * stored as given.
     */
    public void initAlbumDatas(List<AlbumBean> catBeans) {
        mCategoryDatas = catBeans;
    }

    /**
     * Notifies only the new range, starting at the old size: 20 existing items plus 10 new ones
     * inserts positions 20 to 29. The current list must accept addAll.
     */
    public void addAlbumDatas(List<AlbumBean> catBeans) {
        int pos = mCategoryDatas.size();
        mCategoryDatas.addAll(catBeans);
        notifyItemRangeInserted(pos, catBeans.size());
    }

    /**
     * Empties the list in place with no notification. The null check covers initAlbumDatas having
     * been passed null.
     */
    public void clearAlbumData() {
        if (mCategoryDatas != null) {
            mCategoryDatas.clear();
        }
    }

    /**
     * Passed on to the send window's tracking parameters to record whether the list was scrolled.
     */
    public void setScrolled(boolean scrolled) {
        this.mScrolled = scrolled;
    }

    /**
     * Empties the current detail list in place and redraws all rows.
     */
    public void clearHotWord() {
        mDetailDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike initEmotionDatas, it sends no exposure report.
     */
    public void initHotWordExpression(List<EmotionBean> hotWord) {
        mDetailDatas = hotWord;
        notifyDataSetChanged();
    }

    /**
     * Reports exposure of every new image under the current catName before refreshing, so
     * setCatName must run first for the report to carry the right name.
     */
    public void initEmotionDatas(List<EmotionBean> detailBeans) {
        mDetailDatas = detailBeans;
        report2413(detailBeans, catName, SearchSendExpressionWindow.FROM_CATEGORY_ITEM);
        notifyDataSetChanged();
    }

    /**
     * Reports only the added images and notifies the range from the old size. A footer, if
     * present, moves down by the same count.
     */
    public void addEmotionDatas(List<EmotionBean> detailBeans) {
        int pos = mDetailDatas.size();
        mDetailDatas.addAll(detailBeans);
        report2413(detailBeans, catName, SearchSendExpressionWindow.FROM_CATEGORY_ITEM);
        notifyItemRangeInserted(pos, detailBeans.size());
    }

    public void setDetailsHorizontal(boolean detailsHorizontal) {
        isDetailsHorizontal = detailsHorizontal;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * Entering save mode drops earlier selections, while leaving it keeps them for
     * getSelectedBeans. The full refresh lets bindView show or hide each delete icon.
     */
    public void setSaveMode(boolean saveMode) {
        if (saveMode) {
            selectedBeans.clear();
        }
        isSaveMode = saveMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later taps change what the caller holds.
     */
    public List<EmotionBean> getSelectedBeans() {
        return selectedBeans;
    }

    /**
     * Must be set before binding, since getItemCount and getItemViewType use it to add and
     * recognise the footer row.
     */
    public void setHasFootView(boolean hasFoot) {
        this.hasFootView = hasFoot;
    }

    /**
     * Ignored when there is no footer. Otherwise only the last row is rebound, so
     * FootViewViewHolder.initView picks up the new text.
     */
    public void setHasMore(boolean hasMore) {
        if (hasFootView) {
            this.hasMore = hasMore;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == ITEM_TYPE_FOOT_VIEW) {
            View footView = LayoutInflater.from(mContext).inflate(R.layout.search_details_list_end, parent, false);
            // 150dp wide and MATCH_PARENT (-1) tall. Full span keeps the footer alone across every
            // span of a staggered grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(DisplayUtil.dip2px(150), -1);
            layoutParams.setFullSpan(true);
            footView.setLayoutParams(layoutParams);
            return new FootViewViewHolder(footView);
        } else if (type == ITEM_TYPE_CATEGORY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sk_tool_bar_search_content_reslut_def_item, null);
            return new ItemCategoryViewHolder(v);
        } else if (type == ITEM_TYPE_CATEGORY_NEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sk_tool_bar_search_content_reslut_def_item_new, null);
            return new ItemCategoryNewViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sk_tool_bar_search_content_reslut_def_detial_item, null);
            return new ItemDetailViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int imgWidth;
        if (holder instanceof ItemCategoryViewHolder) {
            final ItemCategoryViewHolder itemHolder = (ItemCategoryViewHolder) holder;
            final AlbumBean beans = mCategoryDatas.get(position);
            ViewGroup.LayoutParams imgLayout = itemHolder.mImgView.getLayoutParams();
            imgLayout.height = mHeight;
            AlbumBean.FixAspectRatio fixAspectRatio = beans.fixAspectRatio;
            // Height is fixed at mHeight. Width comes from fixAspectRatio when both parts are
            // non-zero, otherwise from the original size, using integer arithmetic. For example,
            // with mHeight 200, a 3:2 ratio gives 300 and an original of 400x800 gives 100.
            if (fixAspectRatio == null || fixAspectRatio.heightRatio == 0 || fixAspectRatio.widthRatio == 0) {
                // Equal sides, including both zero, give a square of mHeight before the zero check
                // is reached. Only unequal sizes with one side zero fall back to WRAP_CONTENT.
                if (beans.originalWidth == beans.originalHeight)
                    imgWidth = mHeight;
                else {
                    if (beans.originalHeight == 0 || beans.originalWidth == 0)
                        imgWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    else
                        imgWidth = mHeight * beans.originalWidth / beans.originalHeight;
                }
            } else {
                imgWidth = mHeight * fixAspectRatio.widthRatio / fixAspectRatio.heightRatio;
            }
            imgLayout.width = imgWidth;
            itemHolder.mImgView.setLayoutParams(imgLayout);
            // The background drawable and the placeholder are cycled by position independently,
            // modulo 4 each.
            itemHolder.mColorBg.setBackgroundResource(BG_COLOR[position % BG_COLOR.length]);
            itemHolder.mImgView.display(beans.coverUrl, mSearchHolders[position % mSearchHolders.length]);
            itemHolder.mTextView.setText(beans.name);
            // Logs the album id, sets the back title and asks SearchManager to open this album.
            // The position passed along is the one from this bind.
            itemHolder.itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    Map<String, String> map = new HashMap<>();
                    map.put("content", beans.id + "");
                    CountUtil.doClick(9, 2584, map);
                    SearchManager.ins().getBackListener().setBackTitle();
                    SearchManager.ins().showCategoryDetail(beans, position);
                }
            });
        } else if (holder instanceof ItemCategoryNewViewHolder) {
            final ItemCategoryNewViewHolder itemHolder = (ItemCategoryNewViewHolder) holder;
            final AlbumBean beans = mCategoryDatas.get(position);
            ViewGroup.LayoutParams imgLayout = itemHolder.mImgView.getLayoutParams();
            imgLayout.height = mHeight;
            AlbumBean.FixAspectRatio fixAspectRatio = beans.fixAspectRatio;
            // Same width rule as the plain album card, so both card kinds size a given album
            // identically.
            if (fixAspectRatio == null || fixAspectRatio.heightRatio == 0 || fixAspectRatio.widthRatio == 0) {
                if (beans.originalWidth == beans.originalHeight)
                    imgWidth = mHeight;
                else {
                    if (beans.originalHeight == 0 || beans.originalWidth == 0)
                        imgWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    else
                        imgWidth = mHeight * beans.originalWidth / beans.originalHeight;
                }
            } else {
                imgWidth = mHeight * fixAspectRatio.widthRatio / fixAspectRatio.heightRatio;
            }
            imgLayout.width = imgWidth;
            itemHolder.mImgView.setLayoutParams(imgLayout);

            // This overload also receives the target width and height in pixels.
            itemHolder.mImgView.display(beans.coverUrl, mSearchHolders[position % mSearchHolders.length],
                    imgWidth, mHeight);
            // The radii array holds x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the bottom two corners are rounded.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(mColorBg[position % mColorBg.length]);
            bg.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

            // The strip takes the image's computed width, so the two line up, including the
            // WRAP_CONTENT case.
            ViewGroup.LayoutParams layoutParams = itemHolder.mTextView.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemHolder.mTextView.setLayoutParams(layoutParams);

            itemHolder.mTextView.setBackground(bg);

            itemHolder.mTextView.setText(beans.name);
            itemHolder.mTextView.setVisibility(View.VISIBLE);

            itemHolder.itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    Map<String, String> map = new HashMap<>();
                    map.put("content", beans.id + "");
                    CountUtil.doClick(9, 2584, map);
                    SearchManager.ins().getBackListener().setBackTitle();
                    SearchManager.ins().showCategoryDetail(beans, position);
                }
            });
        } else if (holder instanceof ItemDetailViewHolder) {
            final ItemDetailViewHolder detailHolder = (ItemDetailViewHolder) holder;
            final EmotionBean data = mDetailDatas.get(position);
            ViewGroup.LayoutParams imgLayout = detailHolder.mImgView.getLayoutParams();
            // Hot-top-ten rows are mHeight squares, centre-cropped, with a rank badge. Every other
            // detail mode sizes by aspect ratio.
            if (mCurrentItemType == ITEM_TYPE_HOT_TOP_TEN) {
                imgLayout.height = mHeight;
                imgLayout.width = mHeight;
                detailHolder.mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                detailHolder.mImgView.display(data.getUrl(), mSearchHolders[position % mSearchHolders.length]);
                //前三名显示排名图标
                switch (position) {
                    case 0:
                        detailHolder.mRankIv.setVisibility(View.VISIBLE);
                        detailHolder.mRankIv.setImageResource(R.drawable.ic_hot_expression_rank_first);
                        break;
                    case 2:
                        detailHolder.mRankIv.setVisibility(View.VISIBLE);
                        detailHolder.mRankIv.setImageResource(R.drawable.ic_hot_expression_rank_second);
                        break;
                    case 4:
                        detailHolder.mRankIv.setVisibility(View.VISIBLE);
                        detailHolder.mRankIv.setImageResource(R.drawable.ic_hot_expression_rank_thrid);
                        break;
                    default:
                        detailHolder.mRankIv.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Horizontal: width is mHeight × ratio, so 200 × 1.5 gives 300. Vertical: height
                // is mDefaultWidth ÷ ratio, so 250 ÷ 1.25 gives 200. A ratio of zero or less
                // yields a square.
                if (isDetailsHorizontal) {
                    if (data.getAspectRatio() > 0) {
                        imgWidth = (int) (mHeight * data.getAspectRatio());
                    } else {
                        imgWidth = mHeight;
                    }
                    imgLayout.height = mHeight;
                    imgLayout.width = imgWidth;
                } else {
                    imgLayout.height = (data.getAspectRatio() > 0) ? (int) (mDefaultWidth / data.getAspectRatio()) : mDefaultWidth;
                    imgLayout.width = mDefaultWidth;
                }
                // FIT_XY stretches the image into the box computed above.
                detailHolder.mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
                detailHolder.mImgView.display(data.getUrl(), mSearchHolders[position % mSearchHolders.length]);
            }
            // Applied after both branches, so hot and regular rows share this step.
            detailHolder.mImgView.setLayoutParams(imgLayout);
            // Refreshes saveStatus, the delete icon's visibility and the selected state.
            detailHolder.bindView(data);

            detailHolder.itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    // The view's previous selected state decides between remove and add, which
                    // keeps selectedBeans in step with what is shown. The listener gets the new
                    // count, and the send window is not opened.
                    if (isSaveMode) {
                        boolean select = detailHolder.itemView.isSelected();
                        detailHolder.itemView.setSelected(!select);
                        if (select) {
                            selectedBeans.remove(mDetailDatas.get(position));
                        } else {
                            selectedBeans.add(mDetailDatas.get(position));
                        }
                        if (mOnItemSelectedListener != null)
                            mOnItemSelectedListener.onItemSelected(selectedBeans.size());
                        return;
                    }

                    // The event depends on the page mode. Modes without a match log a show event
                    // that carries no image id.
                    Map<String, String> map = new HashMap<>();
                    map.put("content", data.getImgId());
                    if (ITEM_TYPE_RECENTLY_USED == mCurrentItemType) {
                        CountUtil.doClick(9, 2755, map);
                    } else if (ITEM_TYPE_HOT_TOP_TEN == mCurrentItemType) {
                        CountUtil.doClick(9, 2800, map);
                    } else if (ITEM_TYPE_HOT_TOP_MORE == mCurrentItemType) {
                        CountUtil.doClick(9, 2804, map);
                    } else {
                        CountUtil.doShow(9, 2612);
                    }

                    // The window is anchored bottom-start over the keyboard container. It gets the
                    // category name, the ids of every loaded image and the scroll flag for
                    // tracking.
                    SearchSendExpressionWindow sendExpressionWindow = new SearchSendExpressionWindow(mContext);
                    FrameLayout container = mContext.keyboardContainer;
                    sendExpressionWindow.setTrackParams(catName, getExposedEmotionsForTrack(), mScrolled);
                    sendExpressionWindow.setData(data);
                    sendExpressionWindow.setFrom(SearchSendExpressionWindow.FROM_CATEGORY_ITEM);
                    sendExpressionWindow.setDismissFrom(1);
                    boolean imgType = data.isTemplate() || data.getImgType() == 4;
                    sendExpressionWindow.setEmotionType(imgType);
                    sendExpressionWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.START, 0, 0);
                    sendExpressionWindow.setOnSearchSendExpressionListener(new SearchSendExpressionWindow.OnSearchSendExpressionListener() {
                        @Override
                        public void onSendEmotion() {
                            // Any exception in the send path is swallowed, so a failure here shows
                            // nothing to the user.
                            try {
                                // Sending requires InputServiceHelper.isInIMAPP. Otherwise a toast
                                // is shown and nothing is sent.
                                if (!InputServiceHelper.isInIMAPP) {
                                    ToastWindow.getToastView(mContext).setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                                    return;
                                }
                                // Copies the image fields into the share payload. The start and
                                // end ExpressionXY values are the same for every send.
                                IMEExpressionData imeExpressionData = new IMEExpressionData();
                                imeExpressionData.imgId = data.getImgId();
                                imeExpressionData.start = new ExpressionXY(1, 2);
                                imeExpressionData.end = new ExpressionXY(4, 6);
                                imeExpressionData.isGif = data.getIsGif();
                                imeExpressionData.url = data.getUrl();
                                imeExpressionData.gifUrl = data.getGifUrl();
                                imeExpressionData.imgType = data.getImgType();
                                imeExpressionData.imgName = data.getImgName();
                                imeExpressionData.aspectRatio = data.getAspectRatio();
                                imeExpressionData.isRecentlyUsed = data.isRecentlyUsed;
                                // The search container is re-shown and the clicked flag reset
                                // before the share panel opens. When making finishes, hideInput
                                // deletes the typed text.
                                SearchManager.ins().mIme.showSearchContainer();
                                SearchManager.ins().setClicked(false);
                                InputServiceHelper.showSharePanel(SearchManager.ins().mIme, imeExpressionData, "", 0, new MakeExpressionProgressListener() {
                                    @Override
                                    public void onFinishMake() {
                                        //主动清零输入框内容
                                        hideInput();
                                    }
                                });
                                // The three special modes log their own event and return early.
                                // Other modes also log the category id, the image id and a client
                                // id.
                                Map<String, String> map = new HashMap<>();
                                map.put("content", data.getImgId());
                                if (ITEM_TYPE_RECENTLY_USED == mCurrentItemType) {
                                    CountUtil.doClick(9, 2756, map);
                                    return;
                                } else if (ITEM_TYPE_HOT_TOP_TEN == mCurrentItemType) {
                                    CountUtil.doClick(9, 2801, map);
                                    return;
                                } else if (ITEM_TYPE_HOT_TOP_MORE == mCurrentItemType) {
                                    CountUtil.doClick(9, 2805, map);
                                    return;
                                }
                                map = new HashMap<>();
                                map.put("content", catId + "");
                                map.put("pgId", data.getImgId());
                                // Defaults to "3". The two InputServiceHelper app checks overwrite
                                // it with "1" or "2", and the second check runs last, so it wins
                                // if both match.
                                String clientId = "3";
                                if (SearchManager.ins().mIme != null) {
                                    EditorInfo editorInfo = SearchManager.ins().mIme.getCurrentInputEditorInfo();
                                    if (editorInfo != null) {
                                        if (InputServiceHelper.isInQQApp(editorInfo)) {
                                            clientId = "1";
                                        }
                                        if (InputServiceHelper.isInWeiXinApp(editorInfo)) {
                                            clientId = "2";
                                        }
                                    }
                                }
                                map.put("ClientId", clientId);
                                CountUtil.doClick(9, 2613, map);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onSaveTemplate() {
                            CountUtil.doClick(15, 2418);
                            if (expressionMakeModel.isExpressionFromUrlExist(mContext, data.getUrl())) {
                                ToastWindow.getToastView(mContext).setText("已加入我的模版").show();
                                return;
                            }
                            saveExpression(data, 0);
                        }

                        @Override
                        public void onCloseClick() {
                            Map<String, String> map = new HashMap<>();
                            map.put("id", data.getImgId());
                            if (ITEM_TYPE_HOT_TOP_TEN == mCurrentItemType) {
                                CountUtil.doClick(9, 2802, map);
                                return;
                            } else if (ITEM_TYPE_HOT_TOP_MORE == mCurrentItemType) {
                                CountUtil.doClick(9, 2806, map);
                                return;
                            }
                            CountUtil.doClick(9, 2614, map);
                        }
                    });
                }
            });
        } else if (holder instanceof FootViewViewHolder) {
            // Full span is set again on each bind, but only when the params are the staggered-grid
            // type.
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
            ((FootViewViewHolder) holder).initView();
        }
    }

    /**
     * Returns at once if PermissionTipHelper reports it is handling the storage permission.
     * Otherwise a loading dialog stays up while the model saves a one-item list, and it is
     * dismissed in both the success and failure callbacks.
     */
    private void saveExpression(EmotionBean templateData, int from) {
        if (PermissionTipHelper.handleStoragePermission(mContext, mContext.viewContonal)) return;
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        List<EmotionBean> selectedItems = new ArrayList<>();

        selectedItems.add(templateData);
        expressionMakeModel.saveExitImg(mContext, selectedItems, new IGetResultListener() {
            @Override
            public void success(Object data) {
                ToastWindow.getToastView(mContext).setText("模版已加入").show();
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            @Override
            public void fial(Object msg) {
                ToastUtils.showToast(mContext, "加入模版失败，请重试");
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }


    /**
     * Views of the plain album card. mColorBg receives the cycled drawable from BG_COLOR.
     */
    class ItemCategoryViewHolder extends RecyclerView.ViewHolder {

        PowerfulImageView mImgView;
        TextView mTextView;
        View mColorBg;
        View mTxtBg;

        public ItemCategoryViewHolder(View itemView) {
            super(itemView);
            mTxtBg = itemView.findViewById(R.id.sk_tool_bar_search_content_result_def_item_txt_bg);
            mImgView = itemView.findViewById(R.id.sk_tool_bar_search_content_result_def_item_img);
            mTextView = itemView.findViewById(R.id.sk_tool_bar_search_content_result_def_item_txt);
            mColorBg = itemView.findViewById(R.id.sk_tool_bar_search_content_result_def_item_bg);
        }
    }

    /**
     * Views of the newer album card. The text view's width and rounded background are set on every
     * bind.
     */
    class ItemCategoryNewViewHolder extends RecyclerView.ViewHolder {

        PowerfulImageView mImgView;
        TextView mTextView;

        public ItemCategoryNewViewHolder(View itemView) {
            super(itemView);
            mImgView = itemView.findViewById(R.id.sk_tool_bar_search_content_result_def_item_img);
            mTextView = itemView.findViewById(R.id.sk_tool_bar_search_content_result_def_item_txt);
        }
    }

    /**
     * Views of one detail image. mImageView is the icon shown only in save mode, and mRankIv is
     * the rank badge, hidden until a hot-top-ten bind shows it.
     */
    class ItemDetailViewHolder extends RecyclerView.ViewHolder {

        PowerfulImageView mImgView;
        ImageView mImageView;
        //排名图标
        ImageView mRankIv;

        public ItemDetailViewHolder(View itemView) {
            super(itemView);
            mImgView = itemView.findViewById(R.id.sk_tool_bar_search_content_result_def_item_img);
            mImageView = itemView.findViewById(R.id.delete);
            mRankIv = itemView.findViewById(R.id.id_rank_iv);
            mRankIv.setVisibility(View.GONE);
        }

        /**
         * Writes saveStatus onto the bean as a side effect: 1 when its URL is already saved, else
         * 0. It then syncs the icon and the selected state, with contains relying on EmotionBean's
         * equals.
         */
        public void bindView(EmotionBean expressBean) {
            boolean exitImg = expressionMakeModel.isExpressionFromUrlExist(mContext, expressBean.getUrl());
            expressBean.saveStatus = exitImg ? 1 : 0;
            if (isSaveMode)
                mImageView.setVisibility(View.VISIBLE);
            else
                mImageView.setVisibility(View.GONE);
            if (selectedBeans.contains(expressBean)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    /**
     * Footer row whose text reflects hasMore when it is bound.
     */
    class FootViewViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public FootViewViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.id_foot_view);
        }

        public void initView() {
            if (hasMore) mTextView.setText("加载中...");
            else mTextView.setText("已经到最后了～");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFootView) {
            if (position == getItemCount() - 1) {
                return ITEM_TYPE_FOOT_VIEW;
            }
        }
        return mCurrentItemType;
    }

    @Override
    public int getItemCount() {
        // Album modes never add a row. Detail modes add one when hasFootView is set, so 12 images
        // give 13 rows with the footer at position 12.
        if (mCurrentItemType == ITEM_TYPE_CATEGORY || mCurrentItemType == ITEM_TYPE_CATEGORY_NEW)
            return mCategoryDatas.size();
        else {
            if (hasFootView) return mDetailDatas.size() + 1;
            else return mDetailDatas.size();
        }
    }

    /**
     * Appends "/" after each loaded id, so ids a and b give "a/b/". A null or empty list gives an
     * empty string.
     */
    private String getExposedEmotionsForTrack() {
        String result = "";
        if (mDetailDatas != null && mDetailDatas.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (EmotionBean emotionBean : mDetailDatas) {
                sb.append(emotionBean.getImgId() + "/");
            }
            return sb.toString();
        } else {
            return result;
        }
    }

    /**
     * Called after each save-mode toggle with the resulting selection count.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int selectedCount);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
    }

    /**
     * Reports a show event for a batch of images: the ids joined with a trailing comma (so a and b
     * give "a,b,"), the category name, and a from value. That value is "5" when SearchManager
     * reports a keyword-click search, otherwise fromType.
     */
    private void report2413(List<EmotionBean> from, String cats, int fromType) {
        StringBuilder builder = new StringBuilder();
        for (EmotionBean emotionBean : from) {
            builder.append(emotionBean.getImgId()).append(",");
        }
        Map<String, String> map = new HashMap<>();
        map.put("content", builder.toString());
        map.put("content1", cats);
        if (SearchManager.ins().getClickSearchWithKeyWord()) {
            map.put("from", "5"); //联想词
        } else {
            map.put("from", String.valueOf(fromType));
        }
        CountUtil.doShow(15, 2413, map);
    }

    /**
     * Runs when share making finishes. It logs the end, then deletes as many characters before the
     * cursor as the current filter text holds, so 4 typed characters become
     * deleteSurroundingText(4, 0). Without an input connection it does nothing.
     */
    private void hideInput() {
        final InputConnection inputConnection = SearchManager.ins().mIme.getWrapperInputConnection();
        if (inputConnection == null) return;
        LogInputUtil.INSTANCE.logEnd(SearchManager.ins().mIme);
        CharSequence textForFilter = InputServiceHelper.getCurrentEditTextForFilter(SearchManager.ins().mIme);
        if (textForFilter != null) {
            inputConnection.deleteSurroundingText(textForFilter.length(), 0);
        }
    }
}
