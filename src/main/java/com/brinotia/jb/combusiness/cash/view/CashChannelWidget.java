/*
 * Shows the two payout channels as a tappable grid. For the selected channel it shows either the
 * bound account or a prompt to bind one. Bound accounts come from callers through setData or
 * onRefreshBindInfo. handleBindChannel compares the selected type with them and records
 * currentCashChannelType and isBindChannelType, which the owner reads back. Tapping the prompt
 * starts binding: channel 1 fetches a token and runs Alipay authorization on a background task.
 * Both channels then send an auth code through requestBind, and its result goes to the
 * IBindListener given to setData.
 */
package com.brinotia.jb.combusiness.cash.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.adapter.CashChannelAdapter;
import com.brinotia.jb.combusiness.cash.api.CashApiService;
import com.brinotia.jb.combusiness.cash.api.IAliPayTokenListener;
import com.brinotia.jb.combusiness.cash.api.IBindListener;
import com.brinotia.jb.combusiness.cash.api.IChannelChangeListener;
import com.brinotia.jb.combusiness.cash.bean.AliResponse;
import com.brinotia.jb.combusiness.cash.bean.AuthResult;
import com.brinotia.jb.combusiness.cash.bean.CashChannelBean;

import common.support.base.BaseApp;
import common.support.model.response.BindAccountResponse;
import common.support.tools.BindUtil;
import common.support.utils.AppUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CashChannelWidget extends RelativeLayout implements BaseQuickAdapter.OnItemClickListener {

    private static final int DEFAULT_INSERT_QQ_INDEX = 1;
    private static final String QQ = "QQ";
    /**
     * Bound accounts supplied by the caller, matched by openType. A null list means no channel
     * counts as bound.
     */
    private List<CashChannelBean> bindsInfoList;
    private IChannelChangeListener channelChangeListener;
    private RecyclerView cashChannelRecyclerView;
    private TextView payAccountTv, tvPaymentTip;
    private RelativeLayout unBindRelayout;
    /**
     * True when the selected channel has a bound account. requestBind also updates it after a bind
     * attempt, without refreshing the views.
     */
    private boolean isBindChannelType;
    /**
     * The channel last passed to handleBindChannel, whether or not it is bound.
     */
    private int currentCashChannelType;

    private CashChannelAdapter cashChannelAdapter;
    /**
     * Rows shown in the grid. The adapter is built over this same list, so changing flags and
     * calling notifyDataSetChanged redraws them.
     */
    private List<CashChannelBean> cashChannelBeans;
    private RelativeLayout layoutPaymentTip;
    private LoadingDialog loadingDialog;

    /**
     * Set from a successful Alipay authorization and reset to "" whenever fetching the token or
     * authorizing fails.
     */
    private String aliUserId;
    private IBindListener bindListener;


    public CashChannelWidget(Context context) {
        this(context, null);
    }

    public CashChannelWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CashChannelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only views are looked up here. The adapter does not exist until setData or
        // onRefreshBindInfo calls addChanelCash.
        loadView(context);
    }

    public void setChannelChangeListener(IChannelChangeListener listener) {
        channelChangeListener = listener;
    }

    public int getCurrentCashChannelType() {
        return currentCashChannelType;
    }

    public String getAliUserId() {
        return  aliUserId;
    }

    public boolean isBindChannelType() {
        return isBindChannelType;
    }

    private void loadView(Context context) {
        inflate(context, R.layout.layout_cash_channel_widget, this);
        cashChannelRecyclerView = findViewById(R.id.cashChannelRecyclerView);
        layoutPaymentTip = findViewById(R.id.layoutPaymentTip);
        unBindRelayout = findViewById(R.id.unBindRelayout);
        tvPaymentTip = findViewById(R.id.tvPaymentTip);
        payAccountTv = findViewById(R.id.payAccountTv);
        cashChannelBeans = new ArrayList<>();
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Clears old rows before rebuilding both channels, so repeated calls never duplicate rows.
     */
    public void setData(List<CashChannelBean> bindsInfoList, int channelType, IBindListener listener) {
        this.bindListener = listener;
        this.bindsInfoList = bindsInfoList;
        if (cashChannelBeans == null) {
            cashChannelBeans = new ArrayList<>();
        }
        if (cashChannelBeans.size() > 0) {
            cashChannelBeans.clear();
        }
        addChanelCash(channelType);
        // Must come after addChanelCash, because the first call to addChanelCash is what creates
        // the adapter.
        cashChannelAdapter.setOnItemClickListener(this);
        handleBindChannel(channelType);
    }

    private void addChanelCash(int channelType) {
        //支付宝
        final CashChannelBean payZfb = new CashChannelBean();
        payZfb.openType = 1;
        // Only the row whose openType equals channelType is selected. A value such as 3 leaves
        // both rows unselected.
        payZfb.isSelected = channelType == 1;
        payZfb.nickName = "支付宝";
        payZfb.channelIcon = R.mipmap.ic_h_zfb;
        cashChannelBeans.add(payZfb);

        //微信
        final CashChannelBean payWx = new CashChannelBean();
        payWx.openType = 2;
        payWx.isSelected = channelType == 2;
        payWx.nickName = "微信";
        payWx.channelIcon = R.mipmap.ic_h_wx;
        cashChannelBeans.add(payWx);

        // The span count equals the row count, so every row sits side by side in one line; two
        // rows give two columns.
        int spanCount = cashChannelBeans.size();
        // The layout manager and decoration are set up only once. Later calls just swap the data,
        // so the spacing is never added twice.
        if (cashChannelAdapter == null) {
            cashChannelAdapter = new CashChannelAdapter(R.layout.item_cash_channel, cashChannelBeans);
            cashChannelRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            cashChannelRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the first item gets a 15dp right offset, which separates it from the
                    // second column.
                    int adapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (adapterPosition == 0)
                        outRect.right = DisplayUtil.dip2px(15);
                }
            });
            cashChannelRecyclerView.setAdapter(cashChannelAdapter);
        } else {
            cashChannelAdapter.setNewData(cashChannelBeans);
        }
    }

    /**
     * Rows are rebuilt only when none exist, so existing rows keep their selection flags even if
     * channelType differs. The tip area and state are always refreshed.
     */
    public void onRefreshBindInfo(boolean isInit, List<CashChannelBean> bindsInfoList, int channelType) throws Exception {
        this.bindsInfoList = bindsInfoList;
        if (cashChannelBeans == null || cashChannelBeans.size() == 0) {
            addChanelCash(channelType);
        }
        handleBindChannel(channelType);
    }

    /**
     * 判断是否存在 QQ 通道
     */
    private boolean isHaveQQChannel() {
        if (cashChannelBeans != null && !cashChannelBeans.isEmpty()) {
            for (CashChannelBean bean : cashChannelBeans) {
                if (QQ.equals(bean.nickName))
                    return true;
            }
        }
        return false;
    }

    /**
     * 移除 QQ 通道
     */
    private void removeQQ() {
        for (int i = 0; i < cashChannelBeans.size(); i++) {
            if (cashChannelBeans.get(i).nickName.equals(QQ)) {
                cashChannelBeans.remove(i);
                break;
            }
        }
    }

    /**
     * 获取绑定信息
     */
    public CashChannelBean getPayBindInfo(int openType) {
        // Returns the first bound entry with a matching openType. It returns null when the list is
        // null or nothing matches.
        if (bindsInfoList != null) {
            for (CashChannelBean bean : bindsInfoList) {
                if (bean.openType == openType) {
                    return bean;
                }
            }
        }
        return null;
    }

    private void handleBindChannel(final int channelType) {
        currentCashChannelType = channelType;
        // Example: with channelType 2 and no bound entry of openType 2, the account line is hidden
        // and the prompt shows the channel-2 unbound message.
        CashChannelBean payBindInfo = getPayBindInfo(channelType);
        if (payBindInfo == null) {
            isBindChannelType = false;
            payAccountTv.setVisibility(GONE);
            unBindRelayout.setVisibility(VISIBLE);
            tvPaymentTip.setText(getUnBindMessage(channelType));
            layoutPaymentTip.setVisibility(VISIBLE);
            // The lambda captures channelType from this call. Each call replaces the listener, so
            // a tap always binds the channel shown most recently.
            unBindRelayout.setOnClickListener(v -> {
                switch (channelType) {
                    case 1://支付宝
                        aliPayBind();
                        break;
                    case 2://微信
                        weiXinBind();
                        break;
                    case 3://QQ
                        QQBind();
                        break;
                    default:
                        break;
                }
                bindClickCount(0, channelType);
            });
        } else {
            isBindChannelType = true;
            layoutPaymentTip.setVisibility(VISIBLE);
            unBindRelayout.setVisibility(GONE);
            payAccountTv.setText(getBindMessage(channelType, payBindInfo));
            payAccountTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 微信绑定
     */
    private void weiXinBind() {
        // Shows a toast and stops, without any request, when the package checked here is not
        // installed.
        if (!AppUtils.isInstalledApk(getContext(), "com.tencent.mm")) {
            ToastUtils.showCustomToast(getContext(), "微信未安装");
            return;
        }
        // The widget's context must be an Activity for this cast. An empty auth code sends
        // nothing.
        BindUtil.bindForCash(2, (Activity) getContext(), authCode -> {
            if (!TextUtils.isEmpty(authCode)) {
                requestBind(authCode, "2");
            }
        });
    }

    //支付宝绑定 微信绑定
    private void requestBind(String authCode, String type) {
        // type is the channel as a string, "1" or "2". Both outcomes set isBindChannelType before
        // forwarding to the listener given to setData.
        CashApiService.requestBind(authCode, type, new IBindListener() {
            @Override
            public void onBindSuccess(BindAccountResponse bindRes, int channelType) {
                isBindChannelType = true;
                if (bindListener != null) {
                    bindListener.onBindSuccess(bindRes, channelType);
                }
            }

            @Override
            public void onBindFail(int code, String errorMsg, Object data, int channelType) {
                isBindChannelType = false;
                if (bindListener != null) {
                    bindListener.onBindFail(code, errorMsg, data, channelType);
                }
            }
        });
    }

    /**
     * 支付宝绑定
     */
    private void aliPayBind() {
        // The dialog shown here is dismissed in AuthAsyncTask.onPostExecute.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        CashApiService.getAliPayToken(new IAliPayTokenListener() {
            @Override
            public void onGetPayTokenSuccess(AliResponse res) {
                if (res != null) {
                    String token = res.getData();
                    // The server token is the auth string handed to PayTask on a background
                    // thread.
                    new AuthAsyncTask().execute(token);
                } else {
                    ToastUtils.showCustomToast(getContext(), "授权失败!");
                }
            }

            @Override
            public void onGetPayTokenFail(int code, String errorMsg, Object data) {
                aliUserId = "";
                ToastUtils.showCustomToast(BaseApp.getContext(), "授权失败 " + errorMsg);
            }
        });
    }

    /**
     * Runs the Alipay authorization off the main thread, then handles its result back on the main
     * thread in onPostExecute.
     */
    class AuthAsyncTask extends AsyncTask<String, Integer, Map<String, String>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Map<String, String> doInBackground(String... objects) {
            if (getContext() == null) {
                return null;
            }
            PayTask alipay = new PayTask((Activity) getContext());
            // payV2 blocks until the authorization flow finishes, which is why it runs in
            // doInBackground.
            return alipay.payV2(objects[0], true);
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (result == null) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "授权未成功");
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("authAsycTask: ").append(result.toString());
            AuthResult authResult = new AuthResult(result, true);
            // Success needs both resultStatus "9000" and resultCode "200". Any other pair clears
            // aliUserId and shows a toast.
            if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {//授权成功

                aliUserId = authResult.getUserId();
                String aliCode = authResult.getAuthCode();

                // The auth code from Alipay is bound as channel type "1".
                requestBind(aliCode, "1");//发送授权接口
            } else {
                aliUserId = "";
                ToastUtils.showCustomToast(BaseApp.getContext(), "授权未成功");
            }
        }
    }


    /**
     * 绑定响应点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        CashChannelBean channelBean = cashChannelAdapter.getItem(position);
        // Tapping the row that is already selected does nothing, so the owner is not notified
        // again.
        if (channelBean.isSelected)
            return;
        // Order: the selection flags are updated first, then the tip area, and the owner is
        // notified last with the new openType.
        updateCashChannelSelectStatus(channelBean.openType);
        handleBindChannel(channelBean.openType);
        if (channelChangeListener != null) {
            channelChangeListener.onChange(channelBean.openType);
        }
    }


    /**
     * 刷新提现通道选择状态
     *
     * @param channelType 提现通道
     */
    private void updateCashChannelSelectStatus(int channelType) {
        if (cashChannelBeans != null && cashChannelBeans.size() > 0) {
            for (CashChannelBean bean : cashChannelBeans) {
                // Leaves exactly the rows with a matching openType selected; an unknown type
                // clears every selection.
                bean.isSelected = bean.openType == channelType;
            }
            cashChannelAdapter.notifyDataSetChanged();
        }
    }

    private String getBindMessage(int openType, CashChannelBean channelBean) {
        String tipStr = "";
        switch (openType) {
            case 1:
                // An empty nickname falls back to the generic bound message. For example, openType
                // 1 with nickname "abc" shows the channel-1 account label followed by abc.
                tipStr = TextUtils.isEmpty(channelBean.nickName) ? getBindSuccessMessage(openType) : String.format("提现支付宝帐号: %s", channelBean.nickName);
                break;
            case 2:
                tipStr = TextUtils.isEmpty(channelBean.nickName) ? getBindSuccessMessage(openType) : String.format("提现微信帐号: %s", channelBean.nickName);
                break;
            case 3:
                tipStr = TextUtils.isEmpty(channelBean.nickName) ? getBindSuccessMessage(openType) : String.format("提现QQ帐号: %s", channelBean.nickName);
                break;
        }
        return tipStr;
    }

    private void bindClickCount(int data1, int openType) {
    }

    /**
     * Also used by getBindMessage as its fallback. Any openType outside 1 to 3 yields "".
     */
    public String getBindSuccessMessage(int openType) {
        String tipStr = "";
        switch (openType) {
            case 1:
                tipStr = "支付宝帐号已绑定";
                break;
            case 2:
                tipStr = "微信帐号已绑定";
                break;
            case 3:
                tipStr = "QQ帐号已绑定";
                break;
        }
        return tipStr;
    }

    public String getUnBindMessage(int openType) {
        String tipStr = "";
        // Any openType outside 1 to 3 returns "", which leaves the tip text empty.
        switch (openType) {
            case 1:
                tipStr = "您还未绑定支付宝帐号～";
                break;
            case 2:
                tipStr = "您还未绑定微信帐号～";
                break;
            case 3:
                tipStr = "您还未绑定QQ帐号～";
                break;
        }
        return tipStr;
    }

    private void QQBind() {
    }
}
