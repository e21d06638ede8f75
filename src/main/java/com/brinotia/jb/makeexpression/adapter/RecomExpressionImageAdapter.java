/*
 * Shows recommended expression images four per row, each with a pending-audit label and a
 * favourite toggle. The constructor fixes a square size from the screen width and creates the
 * model used for favourite requests. bindView sizes the image, hands the bean to the holder and
 * records a show event. The holder loads the animated or static URL, sets the favourite icon, and
 * on tap sends a favor or disfavor request. The bean's favourite flag and the icon change only
 * when that request succeeds.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表情模板布局
 */

public class RecomExpressionImageAdapter extends MsBaseRecycleAdapter {

    int mItemWidth = 0;
    /**
     * Created once per adapter and shared by every holder's favourite requests.
     */
    private IExpressionMakeModel expressionMakeModel;
    public RecomExpressionImageAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        // Sixty pixels are taken off the screen width before integer division by four: on a 1080px
        // screen, (1080 - 60) / 4 = 255.
        mItemWidth = (Utils.getScreenWidth(BaseApp.getContext())-60) / 4;
        expressionMakeModel = new ExpressionMakeModelImpl();
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object o) {
        ViewHolder viewHolder = (ViewHolder) holder;
        EmotionBean emotionBean = (EmotionBean) o;
        ViewGroup.LayoutParams layoutParams = viewHolder.image_expression.getLayoutParams();
        // Both sides get the same value so each image is square. This runs before the holder loads
        // the image.
        layoutParams.height = layoutParams.width = mItemWidth;
        viewHolder.image_expression.setLayoutParams(layoutParams);
        viewHolder.bindView(emotionBean,position);
        HashMap<String, String> hashMap = new HashMap<>();
        // Each bind records a show event with the image id, so rebinding a row records it again.
        hashMap.put("content", String.valueOf(emotionBean.getImgId()));
        CountUtil.doShow(7, 2070, hashMap);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object o) {

    }

    class ViewHolder extends BaseHolder {

        public ViewHolder(View view) {
            super(view);
            image_expression = view.findViewById(R.id.image_expression);
            mStatusTv = view.findViewById(R.id.id_check_status_tv);
            mFavImage = view.findViewById(R.id.id_fav_iv);
        }

        public void bindView(EmotionBean emotionBean,int position){
            // Only the string "1" selects the animated URL; any other value, null included, uses
            // the static URL.
            if ("1".equals(emotionBean.getIsGif())) {
                image_expression.displayGifHolder(emotionBean.getGifUrl(), position);
            } else {
                image_expression.displayWithDefaultHolder(emotionBean.getUrl(), position);
            }
            mStatusTv.setVisibility(emotionBean.isAuditPending() ? View.VISIBLE : View.GONE);
            if(emotionBean.isFavor()){
                mFavImage.setImageResource(R.drawable.ic_favor_on);
            }else{
                mFavImage.setImageResource(R.drawable.ic_favor_off);
            }

            // Replaced on every bind, so the listener captures the bean currently shown in this
            // holder.
            mFavImage.setOnClickListener(v->{
                doFavor(emotionBean);
            });
        }

        private void doFavor(EmotionBean emotionBean){
            // The current flag picks the request: a favourite is removed, anything else is added.
            if(emotionBean.isFavor()){
                //取消收藏
                expressionMakeModel.disfavor(context, new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> hashMap) {
                        // The request body carries a one-element imgList holding this bean's id,
                        // converted with Integer.valueOf, and its type.
                        FavorBean favorBean = new FavorBean();
                        favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
                        favorBean.imgType = emotionBean.getImgType();
                        List<FavorBean> favorBeans = new ArrayList<>();
                        favorBeans.add(favorBean);
                        hashMap.put("imgList",favorBeans);
                        return hashMap;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Flag and icon change only after the request succeeds, so a failed call
                        // leaves the old state showing.
                        emotionBean.setIsFavor(false);
                        mFavImage.setImageResource(R.drawable.ic_favor_off);
                        ToastUtils.showToast(context,"取消收藏成功");
                    }

                    @Override
                    public void onFail(int code, String msg, Object errorFlag) {
                        // Only a message is shown on failure; the bean and icon keep their
                        // favourite state.
                        ToastUtils.showToast(context,"取消收藏失败");
                    }
                });
            }else{
                expressionMakeModel.favor(context, new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> hashMap) {
                        // Same one-element imgList body as the disfavor request above.
                        FavorBean favorBean = new FavorBean();
                        favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
                        favorBean.imgType = emotionBean.getImgType();
                        List<FavorBean> favorBeans = new ArrayList<>();
                        favorBeans.add(favorBean);
                        hashMap.put("imgList",favorBeans);
                        return hashMap;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The bean is marked favourite before the icon flips, so the next tap on
                        // this row sends disfavor.
                        emotionBean.setIsFavor(true);
                        mFavImage.setImageResource(R.drawable.ic_favor_on);

                        ToastUtils.showToast(context,"收藏成功");
                    }

                    @Override
                    public void onFail(int code, String msg, Object errorFlag) {
                        ToastUtils.showToast(context,"收藏失败");
                    }
                });
            }
        }

        public PowerfulImageView image_expression;
        TextView mStatusTv;
        ImageView mFavImage;
    }
}
