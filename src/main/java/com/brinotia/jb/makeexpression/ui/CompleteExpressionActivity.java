/*
 * Hosts a CompleteExpressionDelegate fragment for the EmotionBean passed as "emotion". It reports
 * share starts and screen closes to analytics. Leaving through the title-bar back button or the
 * back key calls execFinish, which chooses between two events and opening the main screen. That
 * choice rests on the fromAppTask and make_expression_from extras read in onCreate.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.CheckFinishEvent;
import com.brinotia.jb.makeexpression.event.FinishMainEvent;
import com.brinotia.jb.makeexpression.ui.fragment.CompleteExpressionDelegate;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseActivity;
import common.support.base.BaseFragment;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.utils.CountUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CompleteExpressionActivity extends BaseActivity implements ShareManager.ShareListener {

    /**
     * Intent extra key; when the extra is absent, fromAppTask defaults to true.
     */
    public static final String INTENT_COMPLETE_FROM = "fromAppTask";
    private BaseFragment mFragment;
    private boolean fromAppTask = true;
    private int fromSearch;

    @Override
    public int getContentView() {
        return R.layout.activity_complete_expression;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are already set when anything that
        // super.onCreate triggers needs them.
        fromAppTask = getIntent().getBooleanExtra(INTENT_COMPLETE_FROM,true);
        // -1 when the extra is absent, which execFinish treats like any value other than 1, 2 or
        // 3.
        fromSearch = getIntent().getIntExtra("make_expression_from",-1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void titleBarLeftClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type","0");
        // Type "0" marks a close from the title bar; the back key reports type "1".
        CountUtil.doClose(3, 2038, map);
        execFinish();
        finish();
    }

    @Override
    public void titleBarRightClick() {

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
        return true;
    }

    @Override
    public void initViews() {
        EmotionBean emotionBean = getIntent().getParcelableExtra("emotion");
        mFragment = new CompleteExpressionDelegate();
        Bundle bundle = new Bundle();
        // The emotion is passed on to the fragment through its arguments.
        bundle.putParcelable("emotion", emotionBean);
        mFragment.setArguments(bundle);
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.id_show_expression_fl, mFragment).commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onStart(PlatformType platformType) {
        HashMap<String, String> map = new HashMap<>();
        // WEIXIN is reported as "1", QQ as "0" and WEIXIN_CIRCLE as "2"; other platforms send an
        // empty map.
        if (platformType== PlatformType.WEIXIN){
            map.put("type","1");
        }else if (platformType== PlatformType.QQ){
            map.put("type","0");
        }else if (platformType== PlatformType.WEIXIN_CIRCLE){
            map.put("type","2");
        }
        CountUtil.doClick(3, 2023, map);

    }

    @Override
    public void onShareSuccess(PlatformType platformType) {

    }

    @Override
    public void onError(PlatformType platformType, Throwable throwable) {

    }

    @Override
    public void onCancel(PlatformType platformType) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports and runs execFinish, then lets super handle the key, so the normal back
        // behaviour still closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type","1");
            CountUtil.doClose(3, 2038, map);
            execFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * fromAppTask 为 true 时：来源为 1、2、3 则发送 CheckFinishEvent，否则启动首页
     * 否则：发送 FinishMainEvent
     */
    private void execFinish() {
        if (fromAppTask) {
            if (fromSearch==2||fromSearch==1||fromSearch==3){
                EventBus.getDefault().post(new CheckFinishEvent());
            }else{
                ARouterManager.gotoMainA().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        } else {
            FinishMainEvent.send();
        }
    }
}
