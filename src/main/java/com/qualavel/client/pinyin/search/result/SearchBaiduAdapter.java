/*
 * Shows expression images for a search keyword in a four-column grid of square cells, with the
 * last position turned into a "more" tile. Tapping an image shows the shared dialog passed in as
 * deleteDialog and rewires its confirm and cancel buttons for that image. Confirming hands the
 * image to InputServiceHelper's share panel and, once the expression is made, deletes the current
 * input text through hideInput. The more tile opens a full list for the same keyword through
 * ARouter. CountUtil records shows and clicks along the way.
 */
package com.qualavel.client.pinyin.search.result;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.pic.MakeExpressionProgressListener;
import com.qualavel.client.pinyin.search.SearchManager;

import common.support.base.BaseApp;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBaiduAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType; onCreateViewHolder treats any value other than
     * DEFAULT_TYPE as the more tile.
     */
    static final int DEFAULT_TYPE = 1;


    static final int MORE_TYPE = 2;

    /**
     * Never null, because the constructor replaces a null list with an empty one; a non-null list
     * is kept as the same reference.
     */
    private List<IMEExpressionData> mImages;

    /**
     * The IME service also serves as the Context for inflating items and for ARouter navigation.
     */
    PinyinIME mContext;

    /**
     * One dialog view shared by every image cell; each image tap replaces its button listeners.
     */
    View mDeleteDialog;

    String mKeyWord;

    /**
     * Side length in pixels of every cell, computed once in the constructor.
     */
    private int width;

    public SearchBaiduAdapter(PinyinIME skbContainer, View deleteDialog, ArrayList<IMEExpressionData> imageList, String keyWord) {
        mContext = skbContainer;
        /**
         * GridView会预留一定的空隙
         */
        int skbWidth = DisplayUtil.dip2px(BaseApp.getContext(), 10) * 2 + DisplayUtil.dip2px(BaseApp.getContext(), 4) * 3;
        // Screen width minus two 10 dp edges and three 4 dp gaps, split four ways. For example, if
        // 10 dp is 30 px and 4 dp is 12 px, the spacing takes 96 px and a 1080 px screen gives
        // (1080 - 96) / 4 = 246 px cells.
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - skbWidth) / 4;
        mDeleteDialog = deleteDialog;
        if (imageList == null) {
            this.mImages = new ArrayList<>();
        } else {
            this.mImages = imageList;
        }
        mKeyWord = keyWord;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DEFAULT_TYPE) {
            // Inflated without a parent, so the item root has no layout params; onBindViewHolder
            // supplies them.
            View v = LayoutInflater.from(mContext).inflate(R.layout.sk_tool_bar_search_content_reslut_temp_item, null);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.sk_tool_bar_search_content_reslut_temp_more_item, null);
            return new MoreViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Only non-last positions reach this branch, so position always indexes a real image.
            viewHolder.bindView(mImages.get(position), position);
            // Makes each cell a width-by-width square, supplying the params lost by inflating
            // without a parent.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
            (holder).itemView.setLayoutParams(params);
        } else if (holder instanceof MoreViewHolder) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
            (holder).itemView.setLayoutParams(params);
            // A new listener is set on every bind; it navigates with the keyword given to the
            // constructor.
            holder.itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    ARouter.getInstance().build("/expression/baidu/list")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withString("ACTION_KEY", mKeyWord)
                            .navigation(mContext);
                    CountUtil.doClick(15, 2482);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, including the last one, whose slot the more tile takes.
        return mImages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 8 images, positions 0 to 6 are images and position 7 is the more tile, so the last
        // image itself is never drawn; a one-element list shows only the more tile.
        if (position == mImages.size() - 1) {
            return MORE_TYPE;
        } else {
            return DEFAULT_TYPE;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private NetImageView  powerfulImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            powerfulImageView = itemView.findViewById(R.id.sk_tool_bar_search_content_result_item_img);
        }

        public void bindView(final IMEExpressionData data, final int pos) {
                powerfulImageView.display(data.url);
                // The listener captures this item's data, so the dialog buttons wired below act on
                // the image tapped most recently.
                powerfulImageView.setOnClickListener(view -> {
                    mDeleteDialog.setVisibility(View.VISIBLE);
                    CountUtil.doShow(15, 2483);
                    Map<String, String> maps = new HashMap<>();
                    maps.put("content", data.imgId);
                    CountUtil.doClick(15, 2481, maps);
                    mDeleteDialog.findViewById(R.id.sk_tool_bar_search_content_delete_confirm).setOnClickListener(new ViewOnClickListener() {
                        @Override
                        public void onClick() {
                            try {
                                Map<String, String> maps1 = new HashMap<>();
                                maps1.put("content", data.imgId);
                                CountUtil.doClick(15, 2484, maps1);
                                // When getSearchFrom returns 3, an extra event with status "0" is
                                // recorded; cancel records status "1" the same way.
                                if (SearchManager.ins().getSearchFrom() == 3) {
                                    Map<String, String> maps = new HashMap<>();
                                    maps.put("status", "0");
                                    CountUtil.doClick(9, 2591, maps);
                                }
                                // Sending needs InputServiceHelper.isInIMAPP to be true; otherwise
                                // a toast explains the limit and the dialog closes without
                                // sharing.
                                if (!InputServiceHelper.isInIMAPP) {
                                    ToastUtils.showToast(BaseApp.getContext(), "只能在微信,QQ,企业微信,钉钉内发送表情");
                                    mDeleteDialog.setVisibility(View.GONE);
                                    return;
                                }
                                // Fixed start and end coordinates are written into the data object
                                // itself before it goes to the share panel.
                                data.start = new ExpressionXY(1, 2);
                                data.end = new ExpressionXY(4, 6);
                                mDeleteDialog.setVisibility(View.GONE);
                                mContext.showSearchContainer();
                                SearchManager.ins().setClicked(false);
                                // hideInput runs only after the panel reports onFinishMake, so the
                                // current text is cleared only once making finishes.
                                InputServiceHelper.showSharePanel(mContext, data, mKeyWord, 0, new MakeExpressionProgressListener() {
                                    @Override
                                    public void onFinishMake() {
                                        hideInput();
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }
                    });
                    mDeleteDialog.findViewById(R.id.sk_tool_bar_search_content_delete_cancel).setOnClickListener(new ViewOnClickListener() {
                        @Override
                        public void onClick() {
                            // Cancel only closes the dialog and records events; the confirm
                            // listener stays attached until the next image tap replaces it.
                            mDeleteDialog.setVisibility(View.GONE);
                            CountUtil.doClick(15, 2485);
                            if (SearchManager.ins().getSearchFrom() == 3) {
                                Map<String, String> maps = new HashMap<>();
                                maps.put("status", "1");
                                CountUtil.doClick(9, 2591, maps);
                            }
                        }
                    });

                });

        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * Needs no child lookups; its click listener is attached in onBindViewHolder.
         */
        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Clears the text in the target editor. It takes the length of what InputServiceHelper reports
     * as the current edit text and deletes that many characters before the cursor, so "cat"
     * removes 3. It does nothing when there is no input connection, and it logs the end of input
     * before deleting.
     */
    final void hideInput() {
        InputConnection inputConnection = mContext.getWrapperInputConnection();
        if (inputConnection == null) {
            return;
        }
        LogInputUtil.INSTANCE.logEnd(mContext);
        CharSequence chars = InputServiceHelper.getCurrentEditTextForFilter(mContext);
        if (chars != null) {
            inputConnection.deleteSurroundingText(chars.length(), 0);
        }
    }
}
