/*
 * Binds each feedback record to a list row: the text, the creation time, and a reply button whose
 * label and enabled state follow the reply status. The button background is a state list that
 * shows yellow when enabled and grey otherwise. Tapping anywhere on the row opens a web page with
 * that record's result.
 */
package com.qualavel.duoduo.square.me;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.square.R;

import common.support.net.Urls;
import common.support.utils.DisplayUtil;
import common.support.utils.NavigationHelper;

public class FeedContentAdapter extends BaseQuickAdapter {


    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if any item other than FeedContent is put in the
        // adapter.
        bindItem(helper, (FeedContent) item);
    }

    public FeedContentAdapter(int itemId) {
        super(itemId);

    }

    private void bindItem(BaseViewHolder helper, FeedContent item) {
        TextView tvFedContent = helper.getView(R.id.tvFedContent);
        TextView tvCreateTime = helper.getView(R.id.tvCreateTime);
        TextView btnLooks = helper.getView(R.id.btnLooks);
        tvFedContent.setText(item.content);
        tvCreateTime.setText(item.createTime);
        // Only replyStatus 0 means pending; any other value, negative ones included, enables the
        // button.
        btnLooks.setEnabled(item.replyStatus != 0);
        btnLooks.setText(item.replyStatus == 0 ? "待回复" : "查看回复");
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                createRoundedBackground(Color.parseColor("#FFEE52")));
        // StateSet.NOTHING matches every state, so it must be added after the enabled entry,
        // because a state list uses the first entry that matches.
        stateListDrawable.addState(StateSet.NOTHING,
                createRoundedBackground(Color.parseColor("#cccccc")));
        btnLooks.setBackground(stateListDrawable);

        // The listener is on the whole row, not on the button, so it fires whatever the reply
        // status is.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base URL is joined directly with "id="; for example, id 42 appends "id=42".
                String url = Urls.getFeedResultUrl() + "id=" + item.id;
                NavigationHelper.jumpToWebActivity(mContext, url, true, "反馈结果");
            }
        });
    }

    private static Drawable createRoundedBackground(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The 15dp radius is converted to pixels for the screen density.
        gradientDrawable.setCornerRadius(DisplayUtil.dp2px(15));
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }
}
