/*
 * Binds search results laid out in two columns, where each data entry is either a SearchModel of
 * recommended words or an EmotionBean. Both kinds share one item layout and bindView shows one of
 * its two sections. Each section fills a FlowLayout with tags through a TagSearchAdapter, sends
 * tag clicks to TagSearchlistener and, 500 ms after binding, reports the tags that are actually
 * displayed. The notifyItem, notifyRemovedItem and addData helpers take indexes into getDatas()
 * and add one when the base adapter has a header row.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.widget.CountView;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.model.SearchModel;
import common.support.utils.StringUtils;
import common.support.widget.FlowLayout;
import common.support.widget.PowerfulImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索页面的表情适配器
 */
public class ExpressionSearchAdapter extends MsBaseRecycleAdapter {
    public static final int TYPE_FLOW = 5;
    private Context mContext;
    private int width;
    /**
     * The current search word: it is sent with reports, passed to each TagSearchAdapter and used
     * to move a matching tag to the front.
     */
    private String tag;
    TagSearchlistener tagSearchlistener;

    public void setTag(String tag){
        this.tag=tag;
    }

    public ExpressionSearchAdapter(Context context, int datasId_, IExpressionMakePresenter mPresenter,String tag) {
        super(context, datasId_);
        this.mContext = context;
        this.tag=tag;
        // Column width: screen width minus 40 dp, halved; e.g. a 1080 px screen at density 3 gives
        // (1080 - 120) / 2 = 480 px.
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - DisplayUtil.dip2px(BaseApp.getContext(), 40)) / 2;
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder viewHolder, int position, Object dataBean) {

    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ExpressHolder(view);
    }

    public void setListener(TagSearchlistener tagSearchlistener){
        this.tagSearchlistener=tagSearchlistener;
    }


    /**
     * Any entry that is not a SearchModel is cast to EmotionBean, so the data may hold only these
     * two types.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Object dataBean) {
        final ExpressHolder holder = (ExpressHolder) viewHolder;

        if (dataBean instanceof SearchModel) {
            // Reported on every bind, so a row scrolled back into view is reported again.
            SearchMonitorHelper.showSearchResult(tag,4);
            holder.layout_expression.setVisibility(View.GONE);
            holder.layout_tag.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.view_search_tag.getLayoutParams();
            // The flow is 20 dp narrower than the column; at density 3, 480 - 60 = 420 px.
            lp.width = width - DisplayUtil.dip2px(context, 20);

            holder.view_search_tag.setLayoutParams(lp);

            final SearchModel searchModel = ((SearchModel) dataBean);
            TagSearchAdapter adapter = new TagSearchAdapter(context, searchModel.data, R.layout.item_search_tag,tag,1);
            holder.view_search_tag.setAdapter(adapter);
            // 上报捕获到推荐词
            MonitorHelper.showUpload("",1274);

            // With no listener set, a click neither reports nor searches; recommended words pass
            // "-1" where an emotion row passes its imgId.
            holder.view_search_tag.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String clickTag = searchModel.data.get(position);
                    if(tagSearchlistener!=null){
                        MonitorHelper.clickUpload(clickTag,"1",1185);
                        tagSearchlistener.searchWithTag(clickTag,"-1");
                    }
                }
            });

            // The display count is read 500 ms later instead of at once, after the view has had
            // time to lay out the new tags.
            try {
                holder.view_search_tag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The "1" view tag is set here and never cleared in this adapter, so each
                        // FlowLayout view reports at most once, even after it is recycled for
                        // another item.
                        if (!"1".equals(holder.view_search_tag.getTag())) {
                            holder.view_search_tag.setTag("1");
                            //已显示数量
                            int size = holder.view_search_tag.getDisplayCount();
                            //总数量
                            if (searchModel.data != null && searchModel.data.size() < size) {
                                size = searchModel.data.size();
                            }
                            String allTag = "";
                            // Joins the words with a trailing comma, e.g. "a,b,c,".
                            for (int i = 0; i < size; i++) {
                                allTag = allTag + searchModel.data.get(i) + ",";
                            }
                            //上报展示推荐词
                            MonitorHelper.showUpload(allTag,"1",1184);
                        }
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.layout_expression.setVisibility(View.VISIBLE);
            holder.layout_tag.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.view_tag.getLayoutParams();
            // The tag flow here is 14 dp narrower than the column, a smaller inset than the
            // recommended-word row.
            lp.width = width - DisplayUtil.dip2px(context, 14);
            holder.view_tag.setLayoutParams(lp);
            // 表情包
            final EmotionBean emotionBean = ((EmotionBean) dataBean);
            // Only the string "1" selects the GIF url; any other value, including null, loads the
            // still image.
            if ("1".equals(emotionBean.getIsGif())) {
                holder.image_expression.displayGifHolder(emotionBean.getGifUrl(),position);
            } else {
                holder.image_expression.displayWithDefaultHolder(emotionBean.getUrl(),position);
            }
            //動態獲取寬度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image_expression.getLayoutParams();
            // The image is square and spans the full column width.
            layoutParams.width = layoutParams.height = width;
            holder.image_expression.setLayoutParams(layoutParams);
            holder.mCountView.setEmotionBean(emotionBean, 65537);

            //当前搜索词在最前面显示
            List<String> tagList = emotionBean.getTags();
            if (tagList != null) {
                for (int i = 0; i < tagList.size(); i++) {
                    if (TextUtils.equals(tagList.get(i), tag) && i > 2) {
                        String wordTag = tagList.get(0);
                        tagList.set(0, tagList.get(i));
                        tagList.set(i, wordTag);
                        break;
                    }
                }
            }

            TagSearchAdapter adapter = new TagSearchAdapter(context, tagList, R.layout.item_search_tag,tag);
            holder.view_tag.setAdapter(adapter);
            holder.view_tag.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tag is read again at click time from getTags() using the clicked index,
                    // and the bean's imgId is sent with it.
                    String _tag = emotionBean.getTags().get(position);
                    String imgId= emotionBean.getImgId();

                    if(tagSearchlistener!=null){
                        MonitorHelper.clickUpload(_tag, "0",1185);
                        tagSearchlistener.searchWithTag(_tag,imgId);
                    }
                }
            });
            try {
                // Same delayed, once-per-view report as the recommended-word row, but marked "0".
                holder.view_tag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!"1".equals(holder.view_tag.getTag())) {
                            holder.view_tag.setTag("1");
                            //已显示数量
                            int size = holder.view_tag.getDisplayCount();
                            //总数量
                            if (emotionBean.getTags() != null && emotionBean.getTags().size() < size) {
                                size = emotionBean.getTags().size();
                            }
                            String allTag = "";
                            for (int i = 0; i < size; i++) {
                                allTag = allTag + emotionBean.getTags().get(i)+",";
                            }
                            //上报展示推荐词
                            MonitorHelper.showUpload(allTag,"0", 1184);
                        }
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //显示距离
            if (holder.location != null) {
                if (!StringUtils.isEmpty(emotionBean.getDistance())) {
                    holder.location.setVisibility(View.VISIBLE);
                    holder.location.setText(emotionBean.getDistance());
                } else {
                    holder.location.setVisibility(View.GONE);
                }
            }
        }

    }

    private int calculateDistance(String distance) {
        if (StringUtils.isEmpty(distance)) {
            return 0;
        }
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(distance);
        if (m.find()) {
            return Integer.parseInt(m.group(0));
        } else {
            return 0;
        }
    }

    /**
     * 设置视图的一些操作
     */
    public void notifyItem(int pos, boolean isRefresh,int downloadCount) {
        // pos indexes getDatas(), so the adapter position is pos + 1 when a header exists; e.g.
        // pos 3 refreshes row 4. The entry must be an EmotionBean.
        EmotionBean itemBean = (EmotionBean) getDatas().get(pos);
        if (null != itemBean) {
            itemBean.setIsFavor(isRefresh);
            itemBean.setTemplateDownloads(downloadCount);
            if(hasHeader()){
                notifyItemChanged(pos+1);
            }else {
                notifyItemChanged(pos);
            }
        }
    }

    public void notifyRemovedItem(int pos) {
        EmotionBean itemBean =  (EmotionBean)getDatas().get(pos);
        if (null != itemBean) {
            // Removes the first element equal to itemBean and then announces the removal at the
            // header-adjusted position.
            getDatas().remove(itemBean);
            if(hasHeader()){
                notifyItemRemoved(pos+1);
            }else
                 notifyItemRemoved(pos);

        }
    }

    public void clear() {
        getDatas().clear();
        // A full refresh is required here because every row is gone at once.
        notifyDataSetChanged();
    }

    /**
     * Inserts the recommended-word row at the given index of the data, or at the end when the
     * list is shorter.
     */
    public void addData(SearchModel searchModel, int position) {
        // e.g. position 10 in a list of 6 inserts at index 6, and with a header the adapter is
        // told row 7.
        int index = Math.min(position, getDatas().size());
        getDatas().add(index, searchModel);
        notifyItemInserted(hasHeader() ? index + 1 : index);
    }

    /**
     * Both the emotion section and the recommended-word section live in every item view; bindView
     * hides whichever one it does not use.
     */
    class ExpressHolder extends BaseHolder {

        public LinearLayout item_expression;
        public PowerfulImageView image_expression;
        public FlowLayout view_tag;

        public LinearLayout layout_expression;
        public LinearLayout layout_tag;
        public FlowLayout view_search_tag;
        public CountView mCountView;
        public TextView location;

        public ExpressHolder(View view) {
            super(view);
            image_expression = (PowerfulImageView) view.findViewById(R.id.image_expression);
            view_tag = (FlowLayout) view.findViewById(R.id.view_tag);
            item_expression = (LinearLayout) view.findViewById(R.id.item_expression);
            layout_expression = (LinearLayout) view.findViewById(R.id.layout_expression);
            layout_tag = (LinearLayout) view.findViewById(R.id.layout_tag);
            view_search_tag = (FlowLayout) view.findViewById(R.id.view_search_tag);
            location = (TextView) view.findViewById(R.id.location);
            mCountView = (CountView) view.findViewById(R.id.id_count_view);
        }
    }


    /**
     * imgId is "-1" when the clicked word comes from a recommended-word row.
     */
    public interface TagSearchlistener{
        void searchWithTag(String tag,String imgId);
    }

}
