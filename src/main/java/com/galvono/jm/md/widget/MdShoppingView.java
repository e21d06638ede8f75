/*
 * Coupon shopping section made of a vertical list of MdCouponBean rows plus a my-coupon entry.
 * loadData fills the adapter with the current bean balance, or hides the whole view when there is
 * nothing to show. Taps on a row's obtain button reach the IMdClickListener as a position, which
 * the caller can turn back into a bean with getMdCouponBeanByPosition.
 */
package com.galvono.jm.md.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.MdCouponBean;
import com.galvono.jm.md.widget.adapter.MdShoppingAdapter;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;

import java.util.List;

public class MdShoppingView extends LinearLayout {

    private RecyclerView mDataRv;
    private View myCouponView;
    private MdShoppingAdapter adapter;
    private IMdClickListener listener;
    private int balance;

    public MdShoppingView(Context context) {
        this(context, null, 0);
    }

    public MdShoppingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MdShoppingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_md_shopping, this, true);

        mDataRv = findViewById(R.id.id_shopping_data_rv);
        mDataRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new MdShoppingAdapter();
        mDataRv.setAdapter(adapter);
        // Adds 15 dip above every row except the first, spacing the rows without a gap at the top
        // of the list.
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (lp.getViewLayoutPosition() > 0) {
                    outRect.top = DisplayUtil.dip2px(15);
                }
            }
        });

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // Only the obtain-coupon button forwards its position; other child clicks reported by
            // the adapter are ignored, and nothing happens while no listener is set.
            if (view.getId() == R.id.id_obtain_coupon_tv) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        myCouponView = findViewById(R.id.ll_my_coupon);
        // Calls CountUtil.doClick, then opens /md/coupon only after LoginGuideDialog reports a
        // successful login.
        myCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CountUtil.doClick(4, 3370);

                LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        ARouter.getInstance().build("/md/coupon")
                                .navigation(getContext());
                    }

                    @Override
                    public void onLoginFail() {

                    }
                });
            }
        });
    }

    public MdCouponBean getMdCouponBeanByPosition(int position) {
        // Bounds-checked, so a stale position such as 5 after the list shrank to 3 items yields
        // null rather than throwing.
        if (adapter != null && position >= 0 && position < adapter.getData().size()) {
            return adapter.getData().get(position);
        }

        return null;
    }

    public void setOnShoppingClickListener(IMdClickListener listener) {
        this.listener = listener;
    }

    public void loadData(List<MdCouponBean> data, int beanBalance) {

        // Null or empty data hides the section and keeps the previous balance and rows.
        if (data == null || data.size() <= 0) {
            setVisibility(GONE);
        } else {
            this.balance = beanBalance;

            setVisibility(VISIBLE);
            // The balance goes to the adapter before the new list, so the binding that follows the
            // data change already sees it.
            adapter.setBeanBalance(beanBalance);
            adapter.setNewData(data);
        }
    }
}
