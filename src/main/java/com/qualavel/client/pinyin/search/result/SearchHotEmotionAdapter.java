/*
 * Shows search-result expression images as a four-column grid of square cells, and asks for
 * confirmation before sending a tapped image. The constructor computes the cell size once from the
 * screen width. Each bound cell gets a click handler that reveals a confirm panel and rebinds its
 * confirm and cancel buttons to the tapped item. On confirm the item goes to the share panel,
 * whose finish callback calls hideInput to delete text before the cursor. All cells share the
 * panel view and the input method service.
 */
package com.qualavel.client.pinyin.search.result;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;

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

public class SearchHotEmotionAdapter extends RecyclerView.Adapter<SearchHotEmotionAdapter.ItemViewHolder> {

    /**
     * Never null after construction: a null argument becomes an empty list, and a non-null list is
     * stored by reference rather than copied.
     */
    private List<IMEExpressionData> mImages;
    /**
     * Side length in pixels of every square cell, set once in the constructor.
     */
    private int width;
    PinyinIME mContext;
    /**
     * One confirm panel shared by all cells; each tap rebinds its two buttons, so they always act
     * on the most recently tapped item.
     */
    View mDeleteDialog;

    public SearchHotEmotionAdapter(PinyinIME context, View view, ArrayList<IMEExpressionData> images) {
        mContext = context;
        // Subtracts two side paddings and three gaps between the four columns, then divides by 4
        // using integer division. For example, padding 60 and gaps 36 on a 1080px screen give
        // (1080-60-36)/4 = 246.
        int padding = 2 * DisplayUtil.dip2px(BaseApp.getContext(), 10);
        int magrin = 3 * DisplayUtil.dip2px(BaseApp.getContext(), 4);
        width = ((DisplayUtil.getScreenWidth(BaseApp.getContext()) - padding-magrin) / 4);
        mDeleteDialog = view;
        if(images == null){
            mImages = new ArrayList<>();
        }else{
            mImages = images;
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own root params are dropped; onBindViewHolder
        // sets square width-by-width params instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sk_tool_bar_search_content_reslut_temp_item, null);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // New params are set on every bind, so recycled cells also keep the square size.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        holder.itemView.setLayoutParams(params);
        holder.bindView(mImages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    /**
     * Deletes as many characters before the cursor as the text from getCurrentEditTextForFilter
     * holds, for example 5 for a five-character string. Returns early with no connection, and
     * deletes nothing when that text is null.
     */
    final void hideInput() {
        InputConnection conn = mContext.getWrapperInputConnection();
        if (conn == null) return;
        LogInputUtil.INSTANCE.logEnd(mContext);
        CharSequence cs = InputServiceHelper.getCurrentEditTextForFilter(mContext);
        if(cs != null){
            conn.deleteSurroundingText(cs.length(), 0);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private NetImageView imageView;

        public ItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.sk_tool_bar_search_content_result_item_img);
        }

        public void bindView(IMEExpressionData data, int position) {
            imageView.display(data.url);
            // Every bind installs a new listener capturing this position's data, so a recycled
            // holder sends the item it currently shows.
            imageView.setOnClickListener(view -> {

                mDeleteDialog.setVisibility(View.VISIBLE);
                CountUtil.doShow(15, 2547);
                Map<String, String> params = new HashMap<>();
                params.put("content", data.imgId);
                CountUtil.doClick(15, 2481, params); 
                // The shared panel's listeners are replaced on each tap, so an earlier tap's item
                // can no longer be sent.
                mDeleteDialog.findViewById(R.id.sk_tool_bar_search_content_delete_confirm).
                        setOnClickListener(new ViewOnClickListener() {
                            @Override
                            public void onClick() {
                                try {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("status", "0");
                                    // The reported event depends on whether the search source is
                                    // 3; status "0" marks confirm, and the cancel handler sends
                                    // "1".
                                    if(SearchManager.ins().getSearchFrom() == 3) {
                                        CountUtil.doClick(9, 2591, params);
                                    }else{
                                        CountUtil.doClick(22, 2547, params);
                                    }
                                    // Outside the supported messaging apps, the send is refused
                                    // with a toast and the panel is hidden, with no change to
                                    // search state.
                                    if(!InputServiceHelper.isInIMAPP) {
                                        ToastUtils.showToast(BaseApp.getContext(), "只能在微信,QQ,企业微信,钉钉内发送表情");
                                        mDeleteDialog.setVisibility(View.GONE);
                                        return;
                                    }
                                    // Fixed start and end coordinates are set on the item itself
                                    // before it is handed to the share panel.
                                    data.start = new ExpressionXY(1, 2);
                                    data.end = new ExpressionXY(4, 6);
                                    // The panel is hidden and the search container shown before
                                    // the share panel opens.
                                    mDeleteDialog.setVisibility(View.GONE);
                                    mContext.showSearchContainer();
                                    SearchManager.ins().setClicked(false);
                                    InputServiceHelper.showSharePanel(mContext, data, "", 0,
                                            new MakeExpressionProgressListener() {
                                                @Override
                                                public void onFinishMake() {
                                                    // hideInput runs only after making finishes, so the
                                                    // text before the cursor stays in place until then.
                                                    hideInput();
                                                }
                                            });
                                }catch (Exception e){

                                }
                            }
                        });
                mDeleteDialog.findViewById(R.id.sk_tool_bar_search_content_delete_cancel)
                        .setOnClickListener(new ViewOnClickListener() {
                            @Override
                            public void onClick() {
                                mDeleteDialog.setVisibility(View.GONE);
                                Map<String, String> params = new HashMap<>();
                                params.put("status", "1");
                                if(SearchManager.ins().getSearchFrom() == 3) {
                                    CountUtil.doClick(9, 2591, params);
                                }else{
                                    CountUtil.doClick(22, 2547, params);
                                }
                            }
                        });
            });
        }

    }
}
