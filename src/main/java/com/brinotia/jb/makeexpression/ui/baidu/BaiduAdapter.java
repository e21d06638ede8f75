/*
 * Grid adapter for image search results. Each data item shows a square network image that opens
 * the detail page for that result. When mType is 1, the last position becomes a tile that opens
 * the full result list for mKeyWord. The square size is computed from screen width in the
 * constructor or setType and applied on every bind. initData fills the shared list without
 * notifying, while addData and cleanData notify; getDatas hands out that same list so the host
 * activity can edit favor flags in place.
 */
package com.brinotia.jb.makeexpression.ui.baidu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.share.bean.IMEExpressionData;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduAdapter extends RecyclerView.Adapter {

    private List<IMEExpressionData> emotionBeans = new ArrayList<>();
    private Activity mContext;
    private int width;
    /**
     * When 1, getItemViewType turns the last position into the more tile, and item clicks pass a
     * different code to CountUtil.
     */
    private int mType = 0;
    private String mKeyWord;
    final static int DEFAULT_TYPE = 1;
    final static int MORE_TYPE = 2;


    /**
     * Item side is screen width minus 2×9dp padding and 4×10dp spacing, split over four columns;
     * e.g. with a 360px screen and dip2px giving 18 and 40, (360-18-40)/4 = 75.
     */
    public BaiduAdapter(Activity activity) {
        mContext = activity;
        int prissWidth = DisplayUtil.dip2px(BaseApp.getContext(), 9) * 2;
        int space = DisplayUtil.dip2px(BaseApp.getContext(), 10) * 4;
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - prissWidth - space) / 4;
    }

    /**
     * Switches mode and recomputes width with 2×30dp and 2×8dp; e.g. 720px, 120px and 32px give
     * (720-120-32)/4 = 142. Rows already bound keep the old size until rebound.
     */
    public void setType(int type) {
        mType = type;
        int prissWidth = DisplayUtil.dip2px(BaseApp.getContext(), 30) * 2;
        int space = DisplayUtil.dip2px(BaseApp.getContext(), 8) * 2;
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - prissWidth - space) / 4;

    }

    public void setKeyword(String keyword){
        mKeyWord = keyword;
    }

    public void initData(List<IMEExpressionData> emotionBean) {
        emotionBeans.clear();
        emotionBeans.addAll(emotionBean);
    }

    public void addData(List<IMEExpressionData> emotionBean) {
        emotionBeans.addAll(emotionBean);
        notifyDataSetChanged();
    }

    public void cleanData() {
        emotionBeans.clear();
        notifyDataSetChanged();
    }

    public List<IMEExpressionData> getDatas(){
        return emotionBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DEFAULT_TYPE) {
            // Inflating with a null parent drops the layout root's params, which is why
            // onBindViewHolder sets item sizes explicitly.
            View view = LayoutInflater.from(mContext).inflate(R.layout.expression_baidu_item, null);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.expression_baidu_more_item, null);
            return new MoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The image is squared to width, and bindView reinstalls its click handler on each
            // bind.
            viewHolder.bindView(emotionBeans.get(position), position);
            ViewGroup.LayoutParams layoutParams = viewHolder.powerfulImageView.getLayoutParams();
            layoutParams.width = layoutParams.height = width;
            viewHolder.powerfulImageView.setLayoutParams(layoutParams);
        } else if (holder instanceof MoreViewHolder) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    // The tile passes the keyword from setKeyword as ACTION_KEY; if setKeyword was
                    // never called, that value is null.
                    ARouter.getInstance().build("/expression/baidu/list").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("ACTION_KEY", mKeyWord).navigation(mContext);
                    CountUtil.doClick(15, 2482);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }


    @Override
    public int getItemViewType(int position) {
        // In type 1 the last item is the "more" entry
        if (mType==1&&(position == emotionBeans.size() - 1)) {
            // The data element at this position is not drawn, since MoreViewHolder binds no data;
            // e.g. with 8 items, positions 0-6 show images and 7 is the tile.
            return MORE_TYPE;
        } else {
            return DEFAULT_TYPE;
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private NetImageView powerfulImageView;

        public ViewHolder(View view) {
            super(view);
            powerfulImageView = (NetImageView) view.findViewById(R.id.sk_tool_bar_search_content_result_item_img);
        }

        /**
         * A click opens the detail page with request code 1, which the host activity's
         * onActivityResult matches to pick up the favor state; the image id goes to CountUtil
         * under a code chosen by mType.
         */
        public void bindView(IMEExpressionData emotionBean, int position) {
            powerfulImageView.displayWithDefaultHolder(emotionBean.url, position);
            powerfulImageView.setOnClickListener(v -> {
                ARouter.getInstance().build("/expression/baidu/show")
                        .withParcelable("ACTIVITY_SHOW_BAIDU",emotionBean)
                        .navigation(mContext,1);
                Map<String,String> map = new HashMap<>();
                map.put("content",emotionBean.imgId);
                if (mType == 1){
                    CountUtil.doClick(22, 2489, map);
                }else {
                    CountUtil.doClick(22, 2487, map);
                }
            });

        }
    }


    class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(View view) {
            super(view);
        }
    }

}
