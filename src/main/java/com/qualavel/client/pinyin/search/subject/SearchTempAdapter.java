/*
 * Fills a four-column grid of emotion template images from a list of EmotionBean and lets the user
 * save one as a template. Callers replace the list with initData or extend it with addData. Each
 * bind loads the image, marks the bean's saveStatus by whether the expression model already stores
 * its URL, and wires two click paths. Tapping the image reports a click, then either shows an
 * already-added toast or opens a confirm dialog whose OK runs saveExpression under a loading
 * dialog. Tapping the rest of the item passes the bean to the registered OnItemClickListener.
 */
package com.qualavel.client.pinyin.search.subject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;

import common.support.base.BaseApp;
import common.support.net.IGetResultListener;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTempAdapter extends RecyclerView.Adapter {
    private List<EmotionBean> emotionBeans = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mListener;
    private IExpressionMakeModel expressionMakeModel;
    /**
     * Side length in pixels of each square image cell, computed once per adapter: screen width
     * minus 10dp padding on both sides and three 4dp gaps, split four ways. If 10dp is 30px and
     * 4dp is 12px on a 1080px screen, (1080 - 60 - 36) / 4 gives 246.
     */
    private int width;

    public SearchTempAdapter(Context context) {
        mContext = context;
        expressionMakeModel = new ExpressionMakeModelImpl();
        int padding = DisplayUtil.dip2px(BaseApp.getContext(), 10);
        padding *= 2;
        int margin = DisplayUtil.dip2px(BaseApp.getContext(), 4);
        margin *= 3;
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - padding - margin) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sk_tool_bar_search_content_reslut_temp_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.bindView(emotionBeans.get(position), position);
            ViewGroup.LayoutParams layoutParams = holder.powerfulImageView.getLayoutParams();
            // Width and height both take the precomputed size, so every cell is square whatever
            // the item layout declares.
            layoutParams.width = layoutParams.height = width;
            holder.powerfulImageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }

    public void addData(List<EmotionBean> data) {
        emotionBeans.addAll(data);
        notifyDataSetChanged();
    }

    public void initData(List<EmotionBean> data) {
        emotionBeans.clear();
        emotionBeans.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Object o);
    }

    /**
     * Returns the adapter's own backing list, not a copy, and changes made through it are not
     * followed by notifyDataSetChanged.
     */
    public List<EmotionBean> getEmotionBeans() {
        return emotionBeans;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private NetImageView powerfulImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            powerfulImageView = (NetImageView) itemView.findViewById(R.id.sk_tool_bar_search_content_result_item_img);
        }

        public void bindView(EmotionBean emotionBean, int position) {
            powerfulImageView.display(emotionBean.getUrl());
            // saveStatus is recomputed on every bind, so it reflects whether the URL was stored
            // when the row was last shown: 1 when stored, 0 otherwise.
            if (expressionMakeModel.isExpressionFromUrlExist(mContext, emotionBean.getUrl())) {
                emotionBean.saveStatus = 1;
            } else {
                emotionBean.saveStatus = 0;
            }
            powerfulImageView.setOnClickListener(v -> {
                Map<String, String> map = new HashMap<>();
                map.put("content", emotionBean.getImgId());
                CountUtil.doClick(15, 2414, map);

                // The stored check runs again at tap time because a save may have finished since
                // the row was bound; an already stored image gets a toast and no dialog.
                if (expressionMakeModel.isExpressionFromUrlExist(mContext, emotionBean.getUrl())) {
                    ToastUtils.showToast(mContext, "已加入我的模板");
                    return;
                }

                new SearchExpreDialog.Builder(mContext).addListener(new SearchExpreDialog.OnOkListener() {
                    @Override
                    public void okListener() {
                        saveExpression(emotionBean, position);
                        CountUtil.doClick(15, 2418);
                    }
                }).create(powerfulImageView).show();
                CountUtil.doShow(15, 2417);
            });

            // Looks the bean up by the position captured when this row was bound, not by the
            // holder's current position.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(emotionBeans.get(position));
                }
            });
        }
        /**
         * Wraps the single bean in a one-element list for the model's batch save and keeps a
         * loading dialog up until the model reports back. Both the success and failure callbacks
         * show a matching toast and dismiss the dialog only if it is still showing.
         */
        final void saveExpression(EmotionBean emotionBean, int position) {
            LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.show();
            List<EmotionBean> emotionBeanList = new ArrayList<>();
            emotionBeanList.add(emotionBean);
            expressionMakeModel.saveExitImg(mContext, emotionBeanList, new IGetResultListener() {
                @Override
                public void success(Object o) {
                    ToastUtils.showCurrentToast(mContext, "模板已加入", 1000);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void fial(Object o) {
                    ToastUtils.showToast(mContext, "加入模板失败，请重试");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
