/*
 * Feeds a RecyclerView with search suggestions. When the current search tag matches an entry in
 * the shared banner data, it also adds one promotion row at the top. setCurrentTags stores the tag
 * and picks that promotion. getItemViewType, getItemCount and onBindViewHolder all read
 * mBusinessBean, so while it is set every suggestion shifts down one position. Suggestion rows
 * colour each case-insensitive occurrence of the tag and hand taps to the registered
 * OnItemClickListener. Promotion taps route through BannerRoute and are reported.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.SearchMindBean;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.banner.BannerRoute;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Backing list. setDatas swaps the reference and clear empties it in place, so clear also
     * empties the list object the caller passed in.
     */
    private List<SearchMindBean> mSearchMindBeanList;

    /**
     * Tag compared against banner keywords and highlighted in each suggestion; it is null until
     * setCurrentTags is called.
     */
    private String mCurrentTags;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Promotion chosen by handleOperation; non-null means position 0 is the ad row and every
     * suggestion is offset by one.
     */
    private BusinessBean mBusinessBean;

    static final int TYPE_AD = 1;
    static final int TYPE_NORMAL = 2;

    public SearchMindAdapter(Context context, List<SearchMindBean> searchMindBeanList) {
        this.mContext = context;
        this.mSearchMindBeanList = searchMindBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_AD gets the ad layout; every other view type falls through to the suggestion
        // layout.
        if (viewType == TYPE_AD) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_ad, parent, false);
            return new AdViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_tips, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // With no promotion set, the ad holder is left as it is.
            if (mBusinessBean != null) {
                adViewHolder.mAdView.displayWithDefaultHolder(mBusinessBean.cover, position);
                holder.itemView.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        // needReturn true makes the tap do nothing: no routing, no click report,
                        // no statistics.
                        if (mBusinessBean.needReturn()) {
                            return;
                        }
                        BannerRoute.handleBannerRouteURL(mBusinessBean, BaseApp.getContext());
                        // Click report to the server; both callbacks are empty, so a failed report
                        // does not affect the routing already done.
                        CQRequestTool.operatePositionClick(BaseApp.getContext(), BaseResponse.class, mBusinessBean.id, new NetUtils.OnPostNetDataListener() {
                            @Override
                            public HashMap<String, Object> onParams(HashMap paramMap) {
                                return paramMap;
                            }

                            @Override
                            public void onSuccess(Object response) {
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg, Object o) {
                            }
                        });
                        // Statistics payload: the promotion id as a string under content and its
                        // title under topic.
                        String value = mBusinessBean.id + "";
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("content", value);
                        paramMap.put("topic", mBusinessBean.title);
                        CountUtil.doClick(24, 2665, paramMap);
                    }
                });
                String value = mBusinessBean.id + "";
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("content", value);
                paramMap.put("topic", mBusinessBean.title);
                // Each bind of the ad row records one impression.
                CountUtil.doShow(24, 2664, paramMap);
            }
            return;
        }

        SearchMindBean searchMindBean = null;

        // Without a promotion, adapter positions map straight to list indices. With one, position
        // 0 is the ad, so position n reads index n-1; for example, position 3 shows list item 2.
        if (mBusinessBean == null) {
            searchMindBean = mSearchMindBeanList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindView(searchMindBean);
        }else {
            searchMindBean = mSearchMindBeanList.get(position - 1);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindView(searchMindBean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the ad, and only while a promotion is set.
        if (mBusinessBean != null && position == 0) {
            return TYPE_AD;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the ad row.
        if (mBusinessBean != null) {
            return mSearchMindBeanList.size() + 1;
        }
        return mSearchMindBeanList.size();
    }

    /**
     * Keeps the given list reference rather than copying it, then redraws every row.
     */
    public void setDatas(List<SearchMindBean> datas) {
        this.mSearchMindBeanList = datas;
        notifyDataSetChanged();
    }

    //当前搜索tag
    public void setCurrentTags(String currentTags) {
        // The tag is stored before handleOperation runs because the promotion search reads it. The
        // adapter is not notified here, so rows and the ad slot change at the next refresh, such
        // as setDatas.
        this.mCurrentTags = currentTags;
        handleOperation();
    }

    /**
     * Walks the banner list in order and keeps the first entry with position 7 whose
     * comma-separated keyWords contain the current tag exactly. With no match or no banner data,
     * the promotion is cleared. For example, keyWords "cat,dog" matches tag "dog" but not "Dog" or
     * " dog", since split keeps spaces and contains is case-sensitive.
     */
    private void handleOperation() {
        if (BannerUtils.getBannerData() != null && BannerUtils.getBannerData().getData() != null) {
            List<BusinessBean> data = BannerUtils.getBannerData().getData();
            for (BusinessBean businessBean : data) {
                if (businessBean.extinfo != null && !TextUtils.isEmpty(businessBean.extinfo.keyWords) && businessBean.position == 7) {
                    String[] keyWordsSplit = businessBean.extinfo.keyWords.split(",");
                    List<String> keyWordsList = Arrays.asList(keyWordsSplit);
                    if (keyWordsList.contains(mCurrentTags)) {
                        mBusinessBean = businessBean;
                        return;
                    }
                }
            }
        }
        mBusinessBean = null;
    }

    public void clear() {
        mSearchMindBeanList.clear();
        notifyDataSetChanged();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public PowerfulImageView mAdView;

        public AdViewHolder(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.search_ad_view);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTv;
        private ImageView mHotIv;
        private TextView mHotTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.id_title_tv);
            mHotIv = itemView.findViewById(R.id.id_hot_iv);
            mHotTv = itemView.findViewById(R.id.id_hot_tv);
        }

        public void bindView(SearchMindBean searchMindBean) {
            String name = searchMindBean.text;

            //设置当前点击tag颜色
            mTitleTv.setText(matcherSearchTitle(Color.parseColor("#000000"), name, mCurrentTags));

            // Hot icon and topic label are set independently, so a suggestion can show both,
            // either or neither.
            mHotIv.setVisibility(searchMindBean.isHotSearch() ? View.VISIBLE : View.GONE);

            mHotTv.setVisibility(searchMindBean.isTopic() ? View.VISIBLE : View.GONE);

            // mOnItemClickListener is read at tap time, so a listener set after binding still
            // receives taps.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(searchMindBean);
                }
            });
        }

    }

    /**
     * Matches on a lowercased copy of the text and colours the same offsets in the original; for
     * example, tag "cat" in "Catnip" colours characters 0 to 3. Any exception, including the one a
     * null tag causes, is swallowed, and the text comes back with whatever spans were already set.
     */
    private SpannableString matcherSearchTitle(int color, String value, String keyword) {
        SpannableString d = new SpannableString(value);
        try {
            String s = value.toLowerCase(); //忽略大小写匹配
            // The tag is escaped so its characters match literally rather than as regex syntax.
            Pattern p = Pattern.compile(escapeExprSpecialWord(keyword.toLowerCase()));
            Matcher m = p.matcher(s);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // 设置颜色需指定类型
                d.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * 处理点击的搜索关键词含有正则特殊字符，导致的崩溃现象
     */
    private String escapeExprSpecialWord(String keyword) {
        // Backslash is escaped first, because escaping it later would double the backslashes
        // already added for the other characters; for example, "a+b" becomes "a\+b". Empty or null
        // input is returned unchanged.
        if (!TextUtils.isEmpty(keyword)) {
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    /************** 外部使用接口 ****************/
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        //条目点击事件
        void itemClick(SearchMindBean searchMindBean);
    }
}
