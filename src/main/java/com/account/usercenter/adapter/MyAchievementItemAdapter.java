/*
 * Binds one achievement cell: a logo from a resource id, a title, the acquire date, and either an
 * author badge or a medal count. Author entries show the badge image and hide the count text; all
 * other entries show the count as "x" followed by medalNum.
 */
package com.account.usercenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.bean.AchievementItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.MessageFormat;

public class MyAchievementItemAdapter extends BaseQuickAdapter<AchievementItemBean.Achievement, BaseViewHolder> {
    public MyAchievementItemAdapter() {
        super(R.layout.item_my_achievement_list);
    }

    @Override
    public void convert(BaseViewHolder helper, AchievementItemBean.Achievement item) {
        ImageView ivLogo = helper.getView(R.id.id_logo_iv);
        ImageView ivAuthorIcon = helper.getView(R.id.id_count_iv);
        TextView tvCount = helper.getView(R.id.id_count_tv);
        TextView tvTitle = helper.getView(R.id.id_title_tv);
        TextView tvTime = helper.getView(R.id.id_time_tv);

        // resId is used directly as a drawable resource id.
        ivLogo.setImageResource(item.resId);

        // The two branches always set both views' visibility, so a recycled cell never keeps the
        // other state.
        if(item.isAuthor()){
            ivAuthorIcon.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.GONE);
        }else{
            ivAuthorIcon.setVisibility(View.GONE);
            tvCount.setVisibility(View.VISIBLE);
            // MessageFormat formats the argument by the default locale, so if medalNum is numeric
            // a count of 1234 shows as x1,234 in an English locale.
            tvCount.setText(MessageFormat.format("x{0}",item.medalNum));
        }

        tvTitle.setText(item.title);
        tvTime.setText(item.acquireDate);
    }

    /**
     * A static copy of convert's binding that takes the holder and item directly.
     */
    private static void bindItem(BaseViewHolder helper, AchievementItemBean.Achievement item) {
        ImageView ivLogo = helper.getView(R.id.id_logo_iv);
        ImageView ivAuthorIcon = helper.getView(R.id.id_count_iv);
        TextView tvCount = helper.getView(R.id.id_count_tv);
        TextView tvTitle = helper.getView(R.id.id_title_tv);
        TextView tvTime = helper.getView(R.id.id_time_tv);

        ivLogo.setImageResource(item.resId);

        if(item.isAuthor()){
            ivAuthorIcon.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.GONE);
        }else{
            ivAuthorIcon.setVisibility(View.GONE);
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(MessageFormat.format("x{0}",item.medalNum));
        }

        tvTitle.setText(item.title);
        tvTime.setText(item.acquireDate);
    }
}
