/*
 * Hosts one expression-detail screen whose content fragment and title-bar behaviour depend on the
 * launch source in the expression_from extra: the user's own items and collection (0), the cascade
 * feed (1) or a just-completed expression (2). Static launchers build the intents, initViews picks
 * the fragment from from, and title-bar clicks, the back key and onNewIntent pass work to that
 * fragment. Leaving the feed source sends count and removal events keyed by the item position.
 * Leaving the completed source either opens the main screen or posts events that close open
 * own-items instances. Sharing goes through a ShareDialog with this screen as listener, which logs
 * the chosen platform.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.CheckFinishEvent;
import com.brinotia.jb.makeexpression.event.CountEvent;
import com.brinotia.jb.makeexpression.event.FeedsRemovedItemEvent;
import com.brinotia.jb.makeexpression.event.FinishMainEvent;
import com.brinotia.jb.makeexpression.event.RefreshSearchItemEvent;
import com.brinotia.jb.makeexpression.event.RemovedSearchItemEvent;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;
import com.brinotia.jb.makeexpression.ui.fragment.CascadeFlowDelegate;
import com.brinotia.jb.makeexpression.ui.fragment.CompleteExpressionDelegate;
import com.brinotia.jb.makeexpression.ui.fragment.MyExpressionDelegate;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseActivity;
import common.support.base.BaseFragment;
import common.support.location.bean.Location;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowExpressionActivity extends BaseActivity implements ShareManager.ShareListener {

    public static final String INTENT_EXPRESSION_FROM = "expression_from";
    public static final String INTENT_COMPLETE_FROM = "fromAppTask";

    /**
     * Launch sources stored under INTENT_EXPRESSION_FROM; a missing extra reads as
     * FROM_MY_EXPRESSION.
     */
    public static final int FROM_MY_EXPRESSION = 0;
    public static final int FROM_CASCADE_FLOW = 1;
    public static final int FROM_EXPRESSION_COMPLETE = 2;
    /**
     * Static, so the set is shared by every instance for the life of the process; hasReported only
     * reads it.
     */
    private static Set<String> reportedId = new HashSet<>();
    private int from = -1;
    private boolean fromAppTask = true;
    /**
     * Created once in initViews, and its concrete type follows from; the casts to
     * CascadeFlowDelegate in FROM_CASCADE_FLOW branches rely on this.
     */
    private BaseFragment mFragment;
    /**
     * The make_expression_from value: 2 selects the search events, and 1, 2 or 3 select the
     * event-based finish in execFinish.
     */
    private int fromSearch;
    /**
     * Feed position from the launching intent, -1 when absent; it is sent with the refresh and
     * removal events.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All launch fields are read before super.onCreate, so they are already set whatever the
        // base class runs during it.
        from = getIntent().getIntExtra(INTENT_EXPRESSION_FROM, FROM_MY_EXPRESSION);
        fromAppTask = getIntent().getBooleanExtra(INTENT_COMPLETE_FROM, true);
        fromSearch = getIntent().getIntExtra("make_expression_from", -1);
        position = getIntent().getIntExtra("position", -1);
        // Only the own-items and completed sources subscribe, so only they can receive the finish
        // events below; onDestroy unregisters under the same condition, which still matches
        // because from is not changed after onCreate.
        if(from==FROM_MY_EXPRESSION||from==FROM_EXPRESSION_COMPLETE)
            EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(from==FROM_MY_EXPRESSION||from==FROM_EXPRESSION_COMPLETE)
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 我的模版: one template, shown as a saved picture.
     */
    public static void showMyExpression(Context context, EmotionBean emotionBean) {
        // Delegates with isExpression set to false.
        showMyExpression(context, emotionBean, false);
    }

    /**
     * 我的表情
     */
    public static void showMyExpression(Context context, EmotionBean emotionBean, boolean isExpression) {
        Intent intent = new Intent(context, ShowExpressionActivity.class);
        intent.putExtra(INTENT_EXPRESSION_FROM, FROM_MY_EXPRESSION);
        intent.putExtra("EMOTION_BEAN", emotionBean);
        // FROM 0 with INDEX 0 marks the own-items entry; showMyCollection sends FROM 1 and neither
        // INDEX nor isExpression. All of these extras reach MyExpressionDelegate through
        // initViews.
        intent.putExtra("FROM", 0);
        intent.putExtra("INDEX", 0);
        intent.putExtra("isExpression", isExpression);
        context.startActivity(intent);
    }


    /**
     * 我的收藏
     */
    public static void showMyCollection(Context context, EmotionBean emotionBean) {
        Intent intent = new Intent(context, ShowExpressionActivity.class);
        intent.putExtra(INTENT_EXPRESSION_FROM, FROM_MY_EXPRESSION);
        intent.putExtra("EMOTION_BEAN", emotionBean);
        intent.putExtra("FROM", 1);
        context.startActivity(intent);
    }

    /**
     * 我的收藏，单张图
     */
    public static void showMyCollectionForOne(Context context, EmotionBean emotionBean) {
        // Builds the same intent as a collection entry; no separate single-image handling is done
        // here.
        showMyCollection(context, emotionBean);
    }


    /**
     * 瀑布流表情
     */
    public static void showCascadeFlowExpression(Context context, EmotionBean emotionBean, Location location, int position) {
        Intent intent = new Intent(context, ShowExpressionActivity.class);
        intent.putExtra(INTENT_EXPRESSION_FROM, FROM_CASCADE_FLOW);
        // REORDER_TO_FRONT brings an existing instance forward, which then gets the new item
        // through onNewIntent instead of a second screen being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EMOTION_BEAN", emotionBean);
        intent.putExtra("position", position);
        // Coordinates are added only when a location is given, and later readers check that both
        // are present.
        if (location != null) {
            intent.putExtra("lat", location.latitude);
            intent.putExtra("lon", location.longitude);
        }
        context.startActivity(intent);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the feed source reacts, and only once initViews has created the fragment; other
        // sources ignore the new intent.
        if(from==FROM_CASCADE_FLOW&&mFragment!=null){
            CascadeFlowDelegate cf = (CascadeFlowDelegate) mFragment;
            EmotionBean eb = intent.getParcelableExtra("EMOTION_BEAN");
            Bundle bundle = new Bundle();
            bundle.putParcelable("EMOTION_BEAN",eb);
            // Coordinates are taken from getIntent() under the same both-present rule as in
            // initViews.
            if (getIntent().hasExtra("lat") && getIntent().hasExtra("lon")) {
                bundle.putDouble("lat", getIntent().getDoubleExtra("lat", -1));
                bundle.putDouble("lon", getIntent().getDoubleExtra("lon", -1));
            }
            // The existing fragment is updated in place rather than replaced.
            cf.update(bundle);
        }
    }

    /**
     * The bottom grid's tapped expression (its index there) replaces the shown one.
     */
    public void refreshFromBottomView(int position) {
        ((CascadeFlowDelegate) mFragment).showOther(position);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_show_expression;
    }

    public boolean hasReported(String id) {
        return reportedId.contains(id);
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
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        if (from == FROM_MY_EXPRESSION) {
            // Title-bar back logs type 0; the back key in onKeyDown logs type 1 for the same
            // source and event id.
            HashMap<String,String> map= new HashMap<>();
            map.put("type","0");
            CountUtil.doClose(3, 2022,map);
        }
        if (from == FROM_CASCADE_FLOW) {
            HashMap<String,String> map= new HashMap<>();
            map.put("type","0");
            CountUtil.doClose(3, 2029,map);
            // When the fragment reports a changed item, a search caller (fromSearch 2) gets the
            // favourite state and template count, and other callers get a count event; both are
            // keyed by position.
            if(((CascadeFlowDelegate)mFragment).isNeedRefreshLastItem()) {
                if (fromSearch == 2) {
                    RefreshSearchItemEvent.sendExpression(position, ((CascadeFlowDelegate)mFragment).isFavor(), ((CascadeFlowDelegate)mFragment).getTemplateCount());
                } else {
                    CountEvent.sendCountEvent(position);
                }
            }
            // Removal is checked separately from the refresh above, so both events can be sent.
            if(((CascadeFlowDelegate)mFragment).isneedRemovedItem()){
                checkEvent();
            }
        }
        if (from == FROM_EXPRESSION_COMPLETE) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "0");
            CountUtil.doClose(3,2038,map);
            // Runs only for the completed source; execFinish decides what follows it.
            execFinish();
        }
        // Every source finishes here; onKeyDown instead leaves finishing to the default back
        // handling.
        finish();
    }

    @Override
    public void titleBarRightClick() {
        if (from == FROM_CASCADE_FLOW) {
            if (mFragment != null && mFragment instanceof CascadeFlowDelegate) {
                CascadeFlowDelegate flowDelegate = (CascadeFlowDelegate) mFragment;
                //有举报成功就不可以再言举报
                if (!flowDelegate.hasReport()) {
                    flowDelegate.showReportDialog();
                }
            }
        } else {
            // Own-items and completed sources open the usage-guide dialog instead.
            FunExpressionCollectionDialog dialog = FunExpressionCollectionDialog.Companion.newInstance(this);
            dialog.show();
        }
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {

        if (from == FROM_MY_EXPRESSION) {
            mFragment = new MyExpressionDelegate();
            Bundle bundle = new Bundle();
            // Every launch extra, including FROM, INDEX and isExpression, is passed on as fragment
            // arguments.
            bundle.putAll(getIntent().getExtras());
            mFragment.setArguments(bundle);
        } else if (from == FROM_CASCADE_FLOW) {
            EmotionBean emotionBean = getIntent().getParcelableExtra("EMOTION_BEAN");
            mFragment = new CascadeFlowDelegate();
            Bundle bundle = new Bundle();
            bundle.putParcelable("EMOTION_BEAN", emotionBean);
            if (getIntent().hasExtra("lat") && getIntent().hasExtra("lon")) {
                bundle.putDouble("lat", getIntent().getDoubleExtra("lat", -1));
                bundle.putDouble("lon", getIntent().getDoubleExtra("lon", -1));
            }
            mFragment.setArguments(bundle);
        } else if (from == FROM_EXPRESSION_COMPLETE) {
            // This source reads its item from the emotion extra, not EMOTION_BEAN.
            EmotionBean emotionBean = getIntent().getParcelableExtra("emotion");
            mFragment = new CompleteExpressionDelegate();
            Bundle bundle = new Bundle();
            bundle.putParcelable("emotion", emotionBean);
            mFragment.setArguments(bundle);
        }

        // An unknown from leaves the container empty.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.id_show_expression_fl, mFragment).commit();
        }
    }

    @Override
    public void initData() {
        if (from == FROM_CASCADE_FLOW) {
            // The right-hand action matches titleBarRightClick: the feed gets an icon, and the
            // others get a grey guide label with an icon on its left.
            setRightIcon(R.drawable.ic_right_share);
        } else {
            setRightText("使用表情引导", Color.parseColor("#999999"), 12);
            setRightIconOnLeft(R.drawable.ic_toast_gray);
        }
    }

    @Override
    public void onStart(PlatformType type) {
        HashMap<String, String> map = new HashMap<>();
        // Platforms other than these three send no type key; the same event id is logged for every
        // source, with an empty content entry only for own items.
        if (type == PlatformType.WEIXIN) {
            map.put("type", "1");
        } else if (type == PlatformType.QQ) {
            map.put("type", "0");
        } else if (type == PlatformType.WEIXIN_CIRCLE) {
            map.put("type", "2");
        }
        if (from == FROM_MY_EXPRESSION) {
            map.put("content", "");
        }
        CountUtil.doClick(3, 2023,map);
    }


    @Override
    public void onCancel(PlatformType type) {
    }

    @Override
    public void onError(PlatformType type, Throwable throwable) {

    }

    @Override
    public void onShareSuccess(PlatformType type) {
    }



    /**
     * Wraps the local file path in a local EmotionBean and also passes it as the share file path.
     */
    public void doShareEmotionBean(String localPath) {
        ShareDialog mShareDialog = new ShareDialog
                .Builder(this)
                .create();
        mShareDialog.setActivity(this);
        mShareDialog.setShareListener(this);
        mShareDialog.setEnabled(true);
        mShareDialog.setShareLocalFilePath(localPath);
        EmotionBean emotionBean = new EmotionBean();
        emotionBean.setIsLocal(true);
        emotionBean.setUrl(localPath);
        mShareDialog.setEmotionBean(emotionBean);
        mShareDialog.show();
    }

    /**
     * Shares the given bean as it is, without a local file path.
     */
    public void doShareEmotionBean(EmotionBean emotionBean) {
        ShareDialog mShareDialog = new ShareDialog
                .Builder(this)
                .create();
        mShareDialog.setActivity(this);
        mShareDialog.setShareListener(this);
        mShareDialog.setEmotionBean(emotionBean);
        mShareDialog.setEnabled(true);
        mShareDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; the logging and events mirror titleBarLeftClick with
        // type 1, and super.onKeyDown then performs the default back handling. Other keys pass
        // straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from == FROM_CASCADE_FLOW) {
                HashMap<String,String> map= new HashMap<>();
                map.put("type","1");
                CountUtil.doClose(3, 2029,map);
                if(((CascadeFlowDelegate)mFragment).isNeedRefreshLastItem()) {
                    if (fromSearch == 2) {
                        RefreshSearchItemEvent.sendExpression(position, ((CascadeFlowDelegate)mFragment).isFavor(), ((CascadeFlowDelegate)mFragment).getTemplateCount());
                    } else {
                        CountEvent.sendCountEvent(position);
                    }
                }
                if(((CascadeFlowDelegate)mFragment).isneedRemovedItem()){
                    checkEvent();
                }
            }
            if (from == FROM_MY_EXPRESSION) {
                HashMap<String,String> map= new HashMap<>();
                map.put("type","1");
                CountUtil.doClose(3, 2022,map);
            }
            if (from == FROM_EXPRESSION_COMPLETE) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "1");
                CountUtil.doClose(3,2038,map);
                execFinish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkEvent(){
        // Search callers (fromSearch 2) get a search-list removal event and all others a feed
        // removal event, both carrying position.
        if (fromSearch == 2) {
            RemovedSearchItemEvent.sendExpression(position);
        } else {
            FeedsRemovedItemEvent.sendCountEvent(position);
        }
    }

    /**
     * Marks the path as local and uses it as both the URL and the final image path.
     */
    private EmotionBean getEmotionBean(String localPath) {
        EmotionBean emotionBean = new EmotionBean();
        emotionBean.setUrl(localPath);
        emotionBean.setIsLocal(true);
        emotionBean.setUltimateImagePath(localPath);
        return emotionBean;
    }


    private void execFinish() {
        // With fromAppTask true, fromSearch values 1, 2 and 3 get a CheckFinishEvent, and any
        // other value opens the main screen in a new task; with fromAppTask false,
        // FinishMainEvent.send() is used.
        if (fromAppTask) {
            if (fromSearch == 2 || fromSearch == 1 || fromSearch == 3) {
                // This instance ignores the event it posts, because its from is
                // FROM_EXPRESSION_COMPLETE; registered own-items instances close.
                EventBus.getDefault().post(new CheckFinishEvent());
            } else {
                ARouterManager.gotoMainA().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        } else {
            FinishMainEvent.send();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(FinishMainEvent event) {
        // Both events close only own-items instances; completed-source instances are registered
        // but stay open.
        if(from==FROM_MY_EXPRESSION)
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(CheckFinishEvent event) {
        if(from==FROM_MY_EXPRESSION)
            finish();
    }

    public void showAuditPendingToast() {
        // Shows a fixed message saying the item is under review.
        ToastUtils.showToast(this,"正在审核中，3分钟后可以用哦~");
    }
}
