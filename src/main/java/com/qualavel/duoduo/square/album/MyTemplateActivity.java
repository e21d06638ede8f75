/*
 * Shows the user's templates in two grids: a top staggered grid of the templates currently shown
 * (a list that can hold at most 20), and a bottom grid of the templates that are not shown. The
 * top grid has a manage mode: items shake, and a long press starts a drag that can reorder an item
 * or remove it onto a delete strip. The bottom grid has a select mode, in which the chosen items
 * can be added to the top list or deleted. After every change the code reloads both lists from
 * ExpressionMakeModelImpl, which holds the data. The code relies on initViews having run before
 * initData, because initViews builds the model and the top adapter.
 */
package com.qualavel.duoduo.square.album;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.event.RefreashMyTemplateEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.adapter.MyTemplateAdapter;
import com.qualavel.duoduo.square.album.adapter.MyTemplateBottomAdapter;
import com.qualavel.duoduo.square.album.util.MyCallBack;
import com.qualavel.duoduo.square.album.util.OnRecyclerItemClickListener;
import com.qualavel.duoduo.square.track.MyTemplateHelper;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyTemplateActivity extends BaseActivity {
    private ExpressionMakeModelImpl expressionMakeModel;
    /**
     * The top list as read once in initViews. MyCallBack receives this list first, and later
     * receives the reloaded lists through setCurrentData.
     */
    private List<EmotionBean> localExpression;

    private RecyclerView mRecyclerView;
    private MyTemplateAdapter mMyTemplateAdapter;
    private RelativeLayout mBottomRl;
    private TextView mOptionTv, mPreViewTv, mDelTv, mChooseTv, mAddPicTv, mDivBottomTv;
    private View mDivView, emptyView, mDelBottomTv, mTopOptionView;
    private PreviewDialog mPreviewDialog;
    private RecyclerView mBottomRecyclerView;
    /**
     * Holds up to 41 items that are not shown. Only the first 40 of them are displayed.
     */
    private  List<EmotionBean> localALLExpression;
    private ItemTouchHelper itemTouchHelper;
    private MyTemplateBottomAdapter mMyTemplateBottomAdapter;


    /**
     * Runs on the main looper, so the delete callback can post here from any thread and the view
     * updates still happen on the UI thread. What 0 means is set only by deleteTemplate.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (expressionMakeModel == null)return;
                dismissLoadingDialog();
                ToastUtils.showSafeToast(MyTemplateActivity.this, "删除成功");

                // Reloads the top list from the model after a delete, because the deleted items
                // may have been in it. An empty result switches the view to the empty state and
                // hides the manage bar.
                List<EmotionBean> currentShowStatus = expressionMakeModel.getTemplateShowStatus();
                if (currentShowStatus != null && currentShowStatus.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mMyTemplateAdapter.setEmotionBeanList(currentShowStatus);
                    mTopOptionView.setVisibility(View.VISIBLE);
                    if (myCallBack != null) {
                        myCallBack.setCurrentData(currentShowStatus);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mTopOptionView.setVisibility(View.GONE);
                }
                // Rebuilds the bottom grid so that deleted items vanish. This must run before
                // resetBottomDelStatus, which leaves the new adapter out of select mode.
                initBottomRecyclerView();
                resetBottomDelStatus();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_my_template;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTitleText("我的模版");
        mRecyclerView = findViewById(R.id.id_my_template_top_rv);
        mBottomRl = findViewById(R.id.id_expression_bottom_rl);
        mOptionTv = findViewById(R.id.id_options_tv);
        mDivView = findViewById(R.id.id_options_div_tv);
        mPreViewTv = findViewById(R.id.id_preview_tv);
        mDelTv = findViewById(R.id.id_expression_del_tv);
        mChooseTv = findViewById(R.id.id_choose_tv);
        mDivBottomTv = findViewById(R.id.id_del_bottom_tv);
        mDelBottomTv = findViewById(R.id.id_options_div_bottom_tv);
        mAddPicTv = findViewById(R.id.id_expression_select_tv);
        emptyView = findViewById(R.id.empty);
        mTopOptionView = findViewById(R.id.id_option_content_ll);
        layout_2 = findViewById(R.id.appBarLayout);

        mOptionTv.setOnClickListener(v -> {
            // Mode is decided by the button text. "管理" enters manage mode and "完成" leaves it, so
            // any change to these literals must match resetTopDelStatus.
            if (TextUtils.equals("管理", mOptionTv.getText().toString())) {
                mOptionTv.setText("完成");
                mPreViewTv.setVisibility(View.GONE);
                mDivView.setVisibility(View.GONE);
                mDelTv.setVisibility(View.VISIBLE);

                mMyTemplateAdapter.setShake(true);
                // Starts a fresh count of drag removals for this manage session. resetTopDelStatus
                // reports the count and clears it.
                count = 0;
                MyTemplateHelper.doClickManage();
                resetBottomDelStatus();
            } else if (TextUtils.equals("完成", mOptionTv.getText().toString())) {
                // Leaves manage mode, then saves the order the user dragged into. The order is
                // taken from myCallBack.getImages() and saved only when that list is not empty.
                resetTopDelStatus();
                resetBottomDelStatus();
                if (myCallBack != null) {
                    List<EmotionBean> list = myCallBack.getImages();
                    if (expressionMakeModel != null && list != null && list.size() > 0) {
                        expressionMakeModel.updateSendTemplatePosition(list);
                    }
                }
            }
        });

        // Creates the dialog on the first tap, and its constructor loads the data. On later taps
        // the existing dialog reloads through setDatas, so it always shows the current top list.
        mPreViewTv.setOnClickListener(v1 -> {
            if (mPreviewDialog == null) {
                mPreviewDialog = new PreviewDialog(MyTemplateActivity.this);
            } else {
                mPreviewDialog.setDatas();
            }
            mPreviewDialog.show();
            MyTemplateHelper.doClickPreView();
        });

        mChooseTv.setOnClickListener(v12 -> {
            // Toggles bottom select mode by the button text, the same way the manage button works.
            // Entering select mode also ends top manage mode, so the two modes never run at once.
            if (TextUtils.equals("选择", mChooseTv.getText().toString())) {
                mChooseTv.setText("取消");

                mDivBottomTv.setVisibility(View.VISIBLE);
                mDelBottomTv.setVisibility(View.VISIBLE);
                mAddPicTv.setVisibility(View.VISIBLE);
                mMyTemplateBottomAdapter.setDeleteMode(true);

                resetTopDelStatus();
                MyTemplateHelper.doClickAllTemplate();
            } else if (TextUtils.equals("取消", mChooseTv.getText().toString())) {
                resetTopDelStatus();
                resetBottomDelStatus();
                MyTemplateHelper.doClickCancel();
            }
        });

        mAddPicTv.setOnClickListener(v13 -> {
            updateShowTemplate();
        });

        mDivBottomTv.setOnClickListener(v14 -> {
            deleteTemplate();
        });

        expressionMakeModel = new ExpressionMakeModelImpl();
        // The user counts as new only if the model says so and at least one of the two stored
        // flags is true. Both flags default to true when missing. For such a user the bottom panel
        // and the manage button are hidden. The value is computed once here and is not recomputed
        // after updateShowTemplateOff clears the flag.
        isLcoalNewUser = expressionMakeModel.isLocalNewUser()
                && (SPUtils.getBoolean(BaseApp.getContext(), "key_is_new_user", true)
                || SPUtils.getBoolean(BaseApp.getContext(), "key_is_new_user_server", true));
        if (isLcoalNewUser) {
            mBottomRl.setVisibility(View.GONE);
            mOptionTv.setVisibility(View.GONE);
            mDivView.setVisibility(View.GONE);
        } else {
            mBottomRl.setVisibility(View.VISIBLE);
            mOptionTv.setVisibility(View.VISIBLE);
            mDivView.setVisibility(View.VISIBLE);
        }
        localExpression = expressionMakeModel.getTemplateShowStatus();
        mMyTemplateAdapter = new MyTemplateAdapter(this, localExpression);
        // Four columns, scrolling vertically. With an empty or null list the grid is hidden and
        // the empty view is shown instead.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mMyTemplateAdapter);

        if (localExpression != null && localExpression.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mTopOptionView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            mTopOptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires drag, click and delete behaviour onto the top grid. This needs mMyTemplateAdapter from
     * initViews. If the adapter is null, only the bottom grid is built.
     */
    @Override
    public void initData() {
        if (mMyTemplateAdapter != null) {
            myCallBack = new MyCallBack(mMyTemplateAdapter, localExpression);
            itemTouchHelper = new ItemTouchHelper(myCallBack);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
            mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    if (mMyTemplateAdapter.isShake()) {
                        resetTopDelStatus();
                    }
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh) {
                    if (mMyTemplateAdapter.isShake()) {
                        itemTouchHelper.startDrag(vh);
                        mBottomRl.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // In manage mode a tap only leaves manage mode. Outside it, a tap opens the
            // expression.
            mMyTemplateAdapter.setOnItemClickListener(bean -> {
                if (mMyTemplateAdapter.isShake()) {
                    resetTopDelStatus();
                } else {
                    ShowExpressionActivity.showMyExpression(MyTemplateActivity.this, bean);
                }
            });

            myCallBack.setDelView(mDelTv);
            myCallBack.setDragListener(new MyCallBack.DragListener() {
                @Override
                public void canDel(boolean toActiveDel) {
                    if (toActiveDel) {
                        mDelTv.setText("松手移出打字联想表情");
                        mDelTv.setBackgroundResource(R.drawable.shape_theme_round_rt_bg);
                    } else {
                        mDelTv.setText("拖动移出打字联想表情");
                        mDelTv.setBackgroundResource(R.drawable.shape_theme_round_bg);
                    }
                }

                @Override
                public void deleteState(boolean deleteState, EmotionBean emotionBean) {
                    if (deleteState) {
                        if (emotionBean == null) {
                            if (mMyTemplateAdapter.getEmotionSize() == 1) {
                                ToastUtils.showSafeToast(MyTemplateActivity.this, "打字联想表情里至少剩下一个表情");
                                mMyTemplateAdapter.setEmotionBeanList(expressionMakeModel.getTemplateShowStatus());
                                resetTopDelStatus();
                            }
                        } else {
                            updateShowTemplateOff(emotionBean);
                            MyTemplateHelper.doClickRemove();
                        }
                    }
                }

                @Override
                public void dragState(boolean drag) {
                }

                @Override
                public void clearView() {
                    refreshLayout();
                }
            });
        }
        initBottomRecyclerView();
    }

    /**
     * Keeps the bottom panel hidden for new users after a drag ends.
     */
    private void refreshLayout() {
        if (!isLcoalNewUser) {
            mBottomRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new bottom adapter and new listeners on every call, which also resets the
     * selection and select mode. It returns without doing anything until the model exists.
     */
    private void initBottomRecyclerView() {
        if (expressionMakeModel == null) return;
        // Asks for 41 items so that a result with more than 40 shows more exist. For example, 41
        // returned gives 40 visible cells plus the footer view, while 40 returned shows all 40
        // with no footer.
        localALLExpression = expressionMakeModel.getTemplateShowStatusOffline(41);
        mBottomRecyclerView = findViewById(R.id.id_my_template_bottom_rv);
        if (localALLExpression.size() > 40) {
            mMyTemplateBottomAdapter = new MyTemplateBottomAdapter(this, localALLExpression.subList(0, 40));
            mMyTemplateBottomAdapter.setFootView(LayoutInflater.from(this).inflate(R.layout.layout_all_item, null));
        } else {
            mMyTemplateBottomAdapter = new MyTemplateBottomAdapter(this, localALLExpression);
        }
        // With nothing in the bottom list, the app bar is expanded so the header area stays
        // visible.
        if (localALLExpression.size() == 0) {
            layout_2.setExpanded(true);
        }
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mBottomRecyclerView.setLayoutManager(manager);
        mMyTemplateBottomAdapter.showHeadView();
        mBottomRecyclerView.setNestedScrollingEnabled(false);
        mBottomRecyclerView.setAdapter(mMyTemplateBottomAdapter);
        // The selection count turns the delete and add buttons on or off. A count of 0 greys them
        // out.
        mMyTemplateBottomAdapter.setOnDelChangeCount(count -> {
            if (count > 0) {
                mDivBottomTv.setTextColor(Color.parseColor("#25AF61"));
                mDivBottomTv.setEnabled(true);
                mAddPicTv.setEnabled(true);
                mAddPicTv.setBackgroundResource(R.drawable.shape_theme_round_bg);
            } else {
                mDivBottomTv.setEnabled(false);
                mDivBottomTv.setTextColor(Color.parseColor("#CCCCCC"));
                mAddPicTv.setEnabled(false);
                mAddPicTv.setBackgroundResource(R.drawable.shape_theme_round_off_bg);
            }
        });
        mMyTemplateBottomAdapter.setOnRecyclerViewItemClickListener(new MyTemplateBottomAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(EmotionBean emotionBean) {
                ShowExpressionActivity.showMyExpression(MyTemplateActivity.this, emotionBean);
            }
        });
    }

    /**
     * The number of drag removals in the current manage session. It is reported and cleared in
     * resetTopDelStatus.
     */
    private int count = 0;

    /**
     * Removes one bean from the shown set. It calls updateTemplateShowStatus with flag 0, the
     * value this path uses, while the add path passes 1. It also clears the new-user flag and
     * rebuilds the bottom grid so the removed item shows up there.
     */
    private void updateShowTemplateOff(EmotionBean emotionBean) {
        if (expressionMakeModel==null)return;
        count++;
        MyTemplateHelper.doClickAdd();
        List<EmotionBean> list = new ArrayList<>();
        list.add(emotionBean);
        expressionMakeModel.updateTemplateShowStatus(this, list, 0);
        SPUtils.put(BaseApp.getContext(), "key_is_new_user", false);//移除之后这个就不再是新用户
        initBottomRecyclerView();
    }

    /**
     * Adds the selected bottom items to the top list, up to 20 in total.
     */
    private void updateShowTemplate() {
        if(mMyTemplateBottomAdapter==null)return;
        List<EmotionBean> list = mMyTemplateBottomAdapter.getSelectedBeans();
        if (list != null && list.size() > 0) {
            // The total is the selected count plus the current top size. For example, 18 shown
            // plus 3 selected gives 21, which is over 20, so the code shows a toast and changes
            // nothing.
            int addCount = list.size();
            if (mMyTemplateAdapter != null) {
                addCount += mMyTemplateAdapter.getEmotionSize();
            }
            if (addCount > 20) {
                ToastUtils.showSafeToast(MyTemplateActivity.this, "打字联想表情最多不超过20个");
                return;
            }
            // Once the write is done, the top list is reloaded from the model, so the top grid and
            // MyCallBack see the model's new order, not the local selection.
            expressionMakeModel.updateTemplateShowStatus(this, list, 1);
            ToastUtils.showSafeToast(MyTemplateActivity.this, "已成功添加，快去打字看看吧");
            mMyTemplateBottomAdapter.setDeleteMode(false);
            List<EmotionBean> currentShowStatus = expressionMakeModel.getTemplateShowStatus();
            if (mMyTemplateAdapter != null) {
                mMyTemplateAdapter.setEmotionBeanList(currentShowStatus);
                if (myCallBack != null) {
                    myCallBack.setCurrentData(currentShowStatus);
                }
            }
            resetBottomDelStatus();
            initBottomRecyclerView();
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTopOptionView.setVisibility(View.VISIBLE);
            myCallBack.setCurrentData(currentShowStatus);
        }
    }

    /**
     * Set once in initViews. It decides whether the bottom panel is restored after a drag.
     */
    private boolean isLcoalNewUser;

    /**
     * Deletes the selected bottom items and shows a loading dialog. The model's completion
     * callback sends message 0, and mHandler then reloads both grids.
     */
    private void deleteTemplate() {
        if(mMyTemplateBottomAdapter==null)return;
        List<EmotionBean> list = mMyTemplateBottomAdapter.getSelectedBeans();
        if (list != null && list.size() > 0) {
            showLoadingDialog();
            MyTemplateHelper.doClickDelAll();
            expressionMakeModel.deleteExpressions(this, list, () -> {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Leaves manage mode. It reports how many items were removed with count, then resets count. It
     * returns early while the views are not yet found.
     */
    private void resetTopDelStatus() {
        if (mOptionTv == null) return;
        mOptionTv.setText("管理");
        mMyTemplateAdapter.setShake(false);
        mPreViewTv.setVisibility(View.VISIBLE);
        mDivView.setVisibility(View.VISIBLE);
        mDelTv.setVisibility(View.GONE);

        MyTemplateHelper.doClickComplete(count);
        count = 0;
    }

    /**
     * Leaves bottom select mode. This needs mMyTemplateBottomAdapter to be built already, which
     * initBottomRecyclerView does.
     */
    private void resetBottomDelStatus() {
        mChooseTv.setText("选择");
        mDivBottomTv.setVisibility(View.GONE);
        mDelBottomTv.setVisibility(View.GONE);
        mDivBottomTv.setTextColor(Color.parseColor("#cccccc"));
        mAddPicTv.setVisibility(View.GONE);
        mMyTemplateBottomAdapter.setDeleteMode(false);
    }

    @Override
    public boolean needFullScreen() {
        return true;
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
    public void titleBarRightClick() {

    }


    /**
     * Called through EventBus while the activity is registered. It reloads both grids the same way
     * mHandler does after a delete, but with no toast or loading dialog.
     */
    @Subscribe
    public void refresh(RefreashMyTemplateEvent event) {
        if (event == null||mMyTemplateAdapter==null||expressionMakeModel==null)return;

        List<EmotionBean> currentShowStatus = expressionMakeModel.getTemplateShowStatus();
        if (currentShowStatus != null && currentShowStatus.size() > 0) {
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mMyTemplateAdapter.setEmotionBeanList(currentShowStatus);
            mTopOptionView.setVisibility(View.VISIBLE);
            if (myCallBack != null) {
                myCallBack.setCurrentData(currentShowStatus);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mTopOptionView.setVisibility(View.GONE);
        }
        initBottomRecyclerView();
        resetBottomDelStatus();
    }

    private AppBarLayout layout_2;
    private MyCallBack myCallBack;

    /**
     * Unregisters from EventBus and closes an open preview dialog before the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
            mPreviewDialog.dismiss();
        }
        super.onDestroy();
    }

}
