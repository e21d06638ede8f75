/*
 * Shows every saved expression template in a four-column grid. A selection mode lets the user
 * delete the chosen templates or add them to the phone-album area. The title bar's right-button
 * text serves as the mode flag. The adapter reports how many items are selected, and that count
 * enables or disables the bottom actions. Deletion completes through mHandler, which reloads the
 * grid on the main thread and sets needRefreash so that onDestroy broadcasts a refresh event.
 */
package com.qualavel.duoduo.square.album;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.event.RefreashMyTemplateEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.adapter.MyTemplateBottomAdapter;
import com.qualavel.duoduo.square.track.MyTemplateHelper;

import common.support.base.BaseActivity;
import common.support.utils.ToastUtils;

import java.util.List;

public class MyAllTemplateActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private MyTemplateBottomAdapter mMyTemplateBottomAdapter;
    private LinearLayout mBottomLayout;
    private TextView mDelTv;
    private TextView mAddTv;
    private ExpressionMakeModelImpl expressionMakeModel;

    private List<EmotionBean> localALLExpression;

    /**
     * Set once a deletion completes. onDestroy checks it to decide whether to send
     * RefreashMyTemplateEvent.
     */
    private boolean needRefreash;

    @Override
    public int getContentView() {
        return R.layout.activity_my_all_template;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public void titleBarRightClick() {
        // The button text is the only record of the mode. 取消 means selection mode is on, 选择 means
        // it is off, and any other text makes the click do nothing.
        if (TextUtils.equals("取消", rightTv.getText().toString())) {
            setRightText("选择", Color.parseColor("#25AF61"), 16);
            mBottomLayout.setVisibility(View.GONE);
            mMyTemplateBottomAdapter.setDeleteMode(false);
            // 模板管理-所有模板-点击取消
            MyTemplateHelper.doClickCancelInAll();
        } else if (TextUtils.equals("选择", rightTv.getText().toString())) {
            setRightText("取消", Color.parseColor("#25AF61"), 16);
            mBottomLayout.setVisibility(View.VISIBLE);
            mMyTemplateBottomAdapter.setDeleteMode(true);
            // 模板管理-所有模板-点击选择
            MyTemplateHelper.doClickChoose();
        }
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
        // 进入模板管理-所有模板页面
        MyTemplateHelper.doShowAll();
        setTitleText("我的全部模版");
        setRightText("选择", Color.parseColor("#25AF61"), 16);

        mRecyclerView = findViewById(R.id.id_all_template_rv);
        mBottomLayout = findViewById(R.id.id_bottom_ll);
        mDelTv = findViewById(R.id.id_del_tv);
        mAddTv = findViewById(R.id.id_add_tv);
        expressionMakeModel=new ExpressionMakeModelImpl();


        // Must come after the findViewById calls and model creation above, because init uses
        // mRecyclerView and expressionMakeModel.
        init();
    }

    private void init() {
        // Reloads the list from the model on each call and wraps it in a new adapter, which is how
        // the grid refreshes after a delete.
        localALLExpression=expressionMakeModel.getTemplateShowStatusOffline(-1);
        mMyTemplateBottomAdapter = new MyTemplateBottomAdapter(
                this,
                localALLExpression,
                28);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mMyTemplateBottomAdapter);

        mMyTemplateBottomAdapter.setOnRecyclerViewItemClickListener(new MyTemplateBottomAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(EmotionBean emotionBean) {
                ShowExpressionActivity.showMyExpression(MyAllTemplateActivity.this,emotionBean);
            }
        });
    }

    @Override
    public void initData() {
        mDelTv.setOnClickListener(v -> deleteTemplate());
        mAddTv.setOnClickListener(v -> updateShowTemplate());

        // The add button stays grey until the adapter reports a selection.
        mAddTv.setBackgroundColor(Color.parseColor("#cccccc"));
        // A count above zero enables both buttons and the delete icon and turns the add button
        // green. A count of zero disables them and turns it grey.
        mMyTemplateBottomAdapter.setOnDelChangeCount(selectCount -> {
            if (selectCount > 0) {
                mDelTv.setEnabled(true);
                mAddTv.setEnabled(true);
                mAddTv.setBackgroundColor(Color.parseColor("#25AF61"));
            } else {
                mDelTv.setEnabled(false);
                mAddTv.setEnabled(false);
                mAddTv.setBackgroundColor(Color.parseColor("#cccccc"));
            }
            setDelStatus(selectCount > 0);
        });
    }

    //全部模版-删除表情
    private void deleteTemplate(){
        if (null == mMyTemplateBottomAdapter){
            return;
        }
        List<EmotionBean> beans = mMyTemplateBottomAdapter.getSelectedBeans();
        // With nothing selected there is no dialog, no model call and no tracking event.
        if (null == beans || beans.size() <= 0) return;

        showLoadingDialog();

        // The completion only posts message 0. The UI work happens in mHandler on the main looper,
        // so the callback touches no views.
        expressionMakeModel.deleteExpressions(this, beans, () -> {
            if (null != mHandler){
                mHandler.sendEmptyMessage(0);
            }
        });

        // 模板管理-所有模板-点击删除
        MyTemplateHelper.doClickDelInAll();
    }


    //全部模版-加入手机相册
    private void updateShowTemplate(){
        if (null == mMyTemplateBottomAdapter) {
            return;
        }
        List<EmotionBean> beans = mMyTemplateBottomAdapter.getSelectedBeans();
        if (null == beans || beans.size() <= 0) return;
        // Rejects the whole batch when selected plus already-shown templates would exceed 20; for
        // example, 18 shown and 3 selected gives 21. Nothing is added in that case.
        if(beans.size()+expressionMakeModel.getTemplateShowStatus().size()>20){
            ToastUtils.showSafeToast(this, "手机相册区最多不超过20个自定义表情");
            return;
        }
        // Sets the show status of the selected beans to 1. It then leaves selection mode the same
        // way the cancel button does, without reloading the grid.
        expressionMakeModel.updateTemplateShowStatus(this,beans,1);
        ToastUtils.showSafeToast(this, "已成功添加，快去打字看看吧");

        mMyTemplateBottomAdapter.setDeleteMode(false);
        mBottomLayout.setVisibility(View.GONE);
        setRightText("选择", Color.parseColor("#25AF61"), 16);
        // 模板管理-所有模板-点击加入手机相册
        MyTemplateHelper.doClickAllInAll();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored, and so is message 0 once the adapter is null.
            if (msg.what == 0 && null != mMyTemplateBottomAdapter) {
                dismissLoadingDialog();
                ToastUtils.showSafeToast(MyAllTemplateActivity.this, "删除成功");
                // init builds a new adapter, so the grid leaves delete mode, and the bottom bar
                // and button text are reset to match.
                init();
                needRefreash = true;
                if(mBottomLayout != null) {
                    mBottomLayout.setVisibility(View.GONE);
                    setRightText("选择", Color.parseColor("#25AF61"), 16);
                }
            }
        }
    };

    private void setDelStatus(boolean isEnable) {
        // Swaps the delete icon between its on and off drawables and places it left of the text
        // with a 4-pixel gap.
        Drawable drawable = isEnable ? getResources().getDrawable(R.drawable.ic_my_all_template_del_on) :
                getResources().getDrawable(R.drawable.ic_my_all_template_del_off);
        mDelTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mDelTv.setCompoundDrawablePadding(4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the event only if at least one delete finished while this screen was open.
        if (needRefreash){
            RefreashMyTemplateEvent.send();
        }
    }
}
