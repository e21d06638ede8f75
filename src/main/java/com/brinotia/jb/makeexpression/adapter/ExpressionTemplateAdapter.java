/*
 * Shows template emotions in a four-column grid of square images and reports clicks with the bean
 * and its position. The adapter stores the list passed to its constructor, so addDatas and clear
 * change the caller's list as well.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennetec.modle.bean.EmotionBean;
import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;

import common.support.base.BaseApp;
import common.support.widget.PowerfulImageView;

import java.util.List;

/**
 * 表情模板的适配器
 */
public class ExpressionTemplateAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private int width;
    private IExpressionMakeModel expressionMakeModel;
      private List<EmotionBean> emotionBeans;

    public ExpressionTemplateAdapter(Context context, List<EmotionBean> emotionBeans) {
        this.mContext = context;
        this.emotionBeans = emotionBeans;
        this.expressionMakeModel = new ExpressionMakeModelImpl();
        // Cell size: screen width minus 20 dp, divided by four; e.g. a 1080 px screen at density 3
        // gives (1080 - 60) / 4 = 255 px.
        width = (DisplayUtil.getScreenWidth(BaseApp.getContext()) - DisplayUtil.dip2px(BaseApp.getContext(), 20)) / 4;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_template, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ViewHolder, so this branch runs for every row: the
        // row is bound and then its image is made square at the computed width.
        if (holder instanceof ExpressionTemplateAdapter.ViewHolder) {
            ((ViewHolder) holder).bindView(emotionBeans.get(position), position);
            ViewGroup.LayoutParams lp = ((ViewHolder) holder).powerfulImageView.getLayoutParams();
            lp.width = lp.height = width;
            ((ViewHolder) holder).powerfulImageView.setLayoutParams(lp);

        }

    }

    @Override
    public int getItemCount() {
        return emotionBeans.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private PowerfulImageView powerfulImageView;
        private ImageView mAddTemplateIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            powerfulImageView = itemView.findViewById(R.id.id_template_plv);
            mAddTemplateIv = itemView.findViewById(R.id.id_add_template_iv);
        }

        public void bindView(EmotionBean emotionBean, int position) {
            powerfulImageView.displayWithDefaultHolder(emotionBean.getUrl(),position);
            // The listener is set again on each bind, so it uses the position from this holder's
            // latest bind to look up the bean when clicked.
            itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onItemClick(emotionBeans.get(position), position);
                }
            });

        }
    }

    private OnItemClickListener mListener;

    /**
     * Appends to the shared list and then rebinds every row, not only the new ones.
     */
    public void addDatas(List<EmotionBean> listEmotion) {
        emotionBeans.addAll(listEmotion);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(Object dataBean, int position);
    }

    public List<EmotionBean> getEmotionBeans() {
        return emotionBeans;
    }

    public void clear() {
        emotionBeans.clear();
        notifyDataSetChanged();
    }

    /**
     * Only rebinds the row at position; the underlying data is not changed.
     */
    public void notifyItem(int position) {
        notifyItemChanged(position);
    }
}
