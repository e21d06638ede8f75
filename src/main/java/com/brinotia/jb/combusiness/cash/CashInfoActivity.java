/*
 * Shows one withdrawal record handed over in the launching Intent under KEY_CASHHISTORY. initViews
 * binds every view field and sets the title, then initData reads the record and fills a two-step
 * timeline (request submitted, then pending, success or failure) plus the amount, coin, channel
 * and account rows. refreshCashInfoData writes into the view fields, so initViews has to have run
 * before initData. If no record arrives, nothing is written and the layout keeps its inflated
 * defaults.
 */
package com.brinotia.jb.combusiness.cash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.bean.CashHistory;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.CountUtil;

public class CashInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key that CashListActivity.onItemClick uses to attach the tapped record; both sides
     * must use this same constant or getIntentData reads null.
     */
    public static final String KEY_CASHHISTORY = "key_cashhistory";
    private ImageView statusIcon;
    private View firstStatusLine;
    private TextView submitStatusTv;
    private TextView createTimeTv;
    private View secondStatusLine;
    private ImageView secondIcon;
    private TextView secondStatusTv;
    private TextView secondTimeTv;


    private TextView cashMoneyTv;
    private TextView cashMoneyNumberTv;
    private TextView glodTv;
    private TextView glodNumberTv;
    private TextView cashTypeTv;
    private TextView cashTypeNameTv;
    private TextView cashAccountTv;
    private TextView cashAccountNameTv;

    /**
     * Read once in initData; stays null when the Intent has no extra under KEY_CASHHISTORY, which
     * makes refreshCashInfoData skip all drawing.
     */
    private CashHistory cashHistory;

    @Override
    public void titleBarLeftClick() {

        // The left title button only closes this screen, going back to whatever activity started
        // it.
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_cash_info;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        setStatusbarDarkMode();
        setTitleText("提现详情");
        statusIcon = (ImageView) findViewById(R.id.statusIcon);
        firstStatusLine = findViewById(R.id.firstStatusLine);
        submitStatusTv = (TextView) findViewById(R.id.submitStatusTv);
        createTimeTv = (TextView) findViewById(R.id.createTimeTv);
        secondStatusLine = findViewById(R.id.secondStatusLine);
        secondIcon = (ImageView) findViewById(R.id.secondIcon);
        secondStatusTv = (TextView) findViewById(R.id.secondStatusTv);
        secondTimeTv = (TextView) findViewById(R.id.secondTimeTv);
        cashMoneyTv = (TextView) findViewById(R.id.cashMoneyTv);
        cashMoneyNumberTv = (TextView) findViewById(R.id.cashMoneyNumberTv);
        glodTv = (TextView) findViewById(R.id.glodTv);
        glodNumberTv = (TextView) findViewById(R.id.glodNumberTv);
        cashTypeTv = (TextView) findViewById(R.id.cashTypeTv);
        cashTypeNameTv = (TextView) findViewById(R.id.cashTypeNameTv);
        cashAccountTv = (TextView) findViewById(R.id.cashAccountTv);
        cashAccountNameTv = (TextView) findViewById(R.id.cashAccountNameTv);

    }

    @Override
    public void initData() {
        // Reading the extra has to come before the refresh; reversed, cashHistory is still null
        // and the screen stays empty.
        getIntentData();
        refreshCashInfoData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountUtil.doCount(BaseApp.getContext(), 2, 20);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 获取跳转过来的提现记录数据
     */
    private void getIntentData() {
        // getSerializableExtra gives null when the key is absent; a different Serializable stored
        // under the key fails at this cast with a ClassCastException.
        cashHistory = (CashHistory) getIntent().getSerializableExtra(KEY_CASHHISTORY);
    }

    /**
     * 刷新提现数据
     */
    private void refreshCashInfoData() {
        // A missing record leaves every view as the layout inflated it.
        if (cashHistory != null) {

            // Status codes follow the list adapter: 0 pending, 1 success, 2 failure. In all three
            // branches the first step is drawn the same, as submitted with applyTime and marked
            // done; any other code skips the whole timeline.
            switch (cashHistory.status){
                case 0 :
                    /**
                     * 提现中
                     */
                    submitStatusTv.setText("提现申请已提交");
                    submitStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    createTimeTv.setText(cashHistory.applyTime);

                    statusIcon.setImageResource(R.mipmap.ic_wancheng);
                    firstStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));

                    // Pending: the second step gets the grey line, the not-done icon and grey
                    // text, and no finish time is written in this branch.
                    secondStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_f4f4f4));
                    secondIcon.setImageResource(R.mipmap.ic_weiwangcheng);
                    secondStatusTv.setText("正在提现中");
                    secondStatusTv.setTextColor(getResources().getColor(R.color.txt_999999));
                    break;
                case 1 :
                    /**
                     * 提现成功
                     */
                    submitStatusTv.setText("提现申请已提交");
                    submitStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    createTimeTv.setText(cashHistory.applyTime);

                    statusIcon.setImageResource(R.mipmap.ic_wancheng);
                    firstStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));

                    // Success: the second step takes the same done icon and highlight line colour
                    // as the first, and shows finishTime.
                    secondStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));
                    secondIcon.setImageResource(R.mipmap.ic_wancheng);
                    secondStatusTv.setText("提现成功");
                    secondTimeTv.setText(cashHistory.finishTime);
                    secondStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    break;
                case 2 :
                    /**
                     * 提现失败
                     */
                    submitStatusTv.setText("提现申请已提交");
                    submitStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    createTimeTv.setText(cashHistory.applyTime);

                    statusIcon.setImageResource(R.mipmap.ic_wancheng);
                    firstStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));

                    secondStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));
                    secondIcon.setImageResource(R.mipmap.ic_wancheng);
                    // Failure appends the server's errorMessage after one space in the accent
                    // colour; string concatenation turns a null message into the text null.
                    secondStatusTv.setText("提现失败"+" "+cashHistory.errorMessage);
                    secondStatusTv.setTextColor(getResources().getColor(R.color.c_BE2300));
                    secondTimeTv.setText(cashHistory.finishTime);
                    break;
            }

            // The currency sign is prefixed to moneyAmount's plain string form with no formatting,
            // so an amount of 0.3 shows as ¥0.3.
            cashMoneyNumberTv.setText("¥"+  cashHistory.moneyAmount);
            // The coin value is shown with its sign as stored, unlike the list row, which shows
            // its absolute value.
            glodNumberTv.setText("" + cashHistory.coin);
            // Channel codes 1, 2 and 3 map to three payment-service names; any other code leaves
            // the layout's default text.
            switch (cashHistory.channel) {
                case 1:
                    cashTypeNameTv.setText("支付宝");
                    break;
                case 2:
                    cashTypeNameTv.setText("微信");
                    break;
                case 3:
                    cashTypeNameTv.setText("QQ");
                    break;
            }
            cashAccountNameTv.setText(cashHistory.nickname);
        }
    }
}
