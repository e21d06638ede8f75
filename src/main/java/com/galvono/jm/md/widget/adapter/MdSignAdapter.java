/*
 * Binds one day of a sign-in strip. Each row gets a connector line of fixed width, shown on every
 * item except the last. It also gets a signed or unsigned icon with matching colours, the reward
 * amount, and a date label. The connector width is computed once, from the screen width when the
 * adapter is built, and is reused for every row.
 */
package com.galvono.jm.md.widget.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.MdSignUpBean;

import common.support.utils.DateUtils;
import common.support.utils.DisplayUtil;

import java.text.MessageFormat;

public class MdSignAdapter extends BaseQuickAdapter<MdSignUpBean, BaseViewHolder> {

    private int width;

    public MdSignAdapter() {
        super(R.layout.item_sign_in);
        // The width is the screen width minus five 35dp slots and 70dp of margin, split over four
        // gaps. For example, 1080px at 3x density gives (1080 - 525 - 210) / 4 = 86px.
        width = (DisplayUtil.screenWidthPx - 5 * DisplayUtil.dip2px(35.0F) - DisplayUtil.dip2px(70.0F)) / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, MdSignUpBean item) {
        int pos = helper.getLayoutPosition();
        View lineView = helper.getView(R.id.id_line_view);
        ViewGroup.LayoutParams lp = lineView.getLayoutParams();
        lp.width = width;
        // The last row hides its line, and the other branch restores the line on rows recycled
        // from that position.
        if (pos == getItemCount() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        ImageView enableStatusIv = helper.getView(R.id.id_enable_status_iv);
        FrameLayout disableStatusIv = helper.getView(R.id.id_disable_status_iv);
        TextView showCountTv = helper.getView(R.id.id_show_count_tv);
        TextView dateTv = helper.getView(R.id.id_date_tv);
        if (item.isSign()) {
            enableStatusIv.setVisibility(View.VISIBLE);
            disableStatusIv.setVisibility(View.GONE);
            lineView.setBackgroundColor(Color.parseColor("#FFFFEE52"));
            dateTv.setTextColor(Color.parseColor("#FF000000"));
        } else {
            enableStatusIv.setVisibility(View.GONE);
            disableStatusIv.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(Color.parseColor("#FFF4F4F4"));
            dateTv.setTextColor(Color.parseColor("#FF999999"));
        }
        showCountTv.setText(MessageFormat.format("+{0}", item.getTaskEvent().amount));
        if (item.isToday()) {
            dateTv.setText("今天");
        } else if (item.isTomorrow()) {
            dateTv.setText("明天");
        } else {
            // Starts empty, so a date that fails to parse leaves the label blank instead of
            // keeping stale text from a recycled row.
            String dateString = "";
            try {
                dateString = DateUtils.parseDate(item.signUpDate);
            } catch (Exception e) {

            }
            dateTv.setText(dateString);
        }
    }

}
