/*
 * Binds each coupon row. It shows the discount and the spend threshold in whole units, and the
 * bean price on two alternative buttons. It compares that price with beanBalance to decide which
 * button is visible. Call setBeanBalance before rows bind, because the setter does not refresh
 * rows already shown. Only the exchange button forwards clicks to the adapter's child-click
 * listener.
 */
package com.galvono.jm.md.widget.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.MdCouponBean;

import java.text.MessageFormat;

public class MdShoppingAdapter extends BaseQuickAdapter<MdCouponBean, BaseViewHolder> {

    /**
     * Bean balance compared against each coupon's price. It is 0 until set, so any nonzero price
     * shows the unavailable button until then.
     */
    public int beanBalance;

    public MdShoppingAdapter() {
        super(R.layout.item_shopping);
    }

    public void setBeanBalance(int beanBalance) {
        this.beanBalance = beanBalance;
    }

    @Override
    protected void convert(BaseViewHolder helper, MdCouponBean item) {
        TextView cutTv = helper.getView(R.id.id_cut_tv);
        TextView thresholdTv = helper.getView(R.id.id_threshold_tv);
        TextView obtainCouponTv = helper.getView(R.id.id_obtain_coupon_tv);
        TextView obtainUnCouponTv = helper.getView(R.id.id_obtain_un_coupon_tv);
        int cut = 0;
        int threshold = 0;
        try {
            // Integer division truncates, so a cut of 550 shows as 5. If either read throws, both
            // values end at 0, because threshold is assigned only after cut.
            cut = item.cut / 100;
            threshold = item.threshold / 100;
        } catch (Exception e) {
            cut = 0;
        }
        cutTv.setText(MessageFormat.format("{0}", cut));
        thresholdTv.setText(MessageFormat.format("满{0}元可用", threshold));
        obtainCouponTv.setText(MessageFormat.format("{0}萌豆兑换", item.getTaskEvent().amount));
        obtainUnCouponTv.setText(MessageFormat.format("{0}萌豆兑换", item.getTaskEvent().amount));
        // A price of 0 always shows the active button. A price of 80 with a balance of 50 shows
        // the unavailable view, while a price of 50 with a balance of 50 does not.
        if (item.getTaskEvent().amount > beanBalance && item.getTaskEvent().amount != 0) {
            obtainCouponTv.setEnabled(false);
            obtainUnCouponTv.setVisibility(View.VISIBLE);
            obtainCouponTv.setVisibility(View.GONE);
        } else {
            obtainCouponTv.setEnabled(true);
            obtainUnCouponTv.setVisibility(View.GONE);
            obtainCouponTv.setVisibility(View.VISIBLE);
        }
        helper.addOnClickListener(R.id.id_obtain_coupon_tv);
    }
}
