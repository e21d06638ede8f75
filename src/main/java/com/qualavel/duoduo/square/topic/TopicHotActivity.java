/*
 * Shows a topic's recommended emotion images in a paged four-column grid, fetched by the topicId
 * and topicName passed in the intent. The page counter is shared by loadMore and the fetch
 * callback. The first page builds a new adapter, and later pages are appended to it. A full page
 * of 36 keeps load-more enabled, and a short page ends it. The right title button toggles the
 * adapter's selection mode and shows the save text only while selecting. Saving copies the
 * selected images through the make-expression model and then leaves selection mode, while tapping
 * an item opens ExpressionTopicBrowseActivity.
 */
package com.qualavel.duoduo.square.topic;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.adapter.TopicHotListAdapter;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.net.IGetResultListener;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class TopicHotActivity extends BaseActivity {

    private SwipeRecyclerView mSwipeRecyclerView;
    private TopicHotListAdapter mTopicHotListAdapter;
    /**
     * One-based page index. loadMore raises it before each request, and a failed later page lowers
     * it again, so the next load-more asks for the same page.
     */
    private int page = 1;
    /**
     * Also the test for more data: a page returning fewer than 36 items stops load-more.
     */
    private int pageSize = 36;//每页36个

    private LinearLayout mQJPSwipeRefreshLayout;
    private TextView mSaveTv;

    private String topicName;
    private IExpressionModle expressionMakeModel;

    private long topicId;
    private IExpressionMakeModel mIExpressionMakeModel;

    /**
     * Holds the mode read before toggling, so inside changeState it is the old value, not the new
     * one.
     */
    private boolean mSaveModel;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_hot;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
        changeState();
    }

    /**
     * Flips the adapter's save mode and updates the title text and save button to match. For
     * example, an adapter in false mode becomes true, the right text becomes "完成" and the save
     * text is shown. It does nothing until the first page has created the adapter.
     */
    private void changeState() {
        if (mTopicHotListAdapter != null) {
            mSaveModel = mTopicHotListAdapter.getSaveMode();
            mTopicHotListAdapter.setSaveMode(!mSaveModel);
            if (!mSaveModel) {
                setRightText("完成");
                mSaveTv.setVisibility(View.VISIBLE);
            } else {
                setRightText("选择");
                mSaveTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initViews() {
        // Falls back to -1 when the intent carries no topicId.
        topicId = getIntent().getLongExtra("topicId",-1L);
        mQJPSwipeRefreshLayout = findViewById(R.id.id_qjp_swipe_refresh_layout);
        mSwipeRecyclerView = findViewById(R.id.recycler_view);
        expressionMakeModel =  new ExpressionModleImpl(this);
        mIExpressionMakeModel = new ExpressionMakeModelImpl();
        topicName = getIntent().getStringExtra("topicName");
        setTitleText(topicName);
        setRightText("选择");
        TopicMonitorHelper.showChoice(topicId, topicName);
    }

    @Override
    public void initData() {
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        mSwipeRecyclerView.setLoadMoreListener(() -> loadMore());
        mSwipeRecyclerView.setLoadMoreView(loadMoreView);
        mSwipeRecyclerView.addFooterView(loadMoreView);
        // Starts with the footer marked as not empty and with more to load, before any page has
        // arrived.
        mSwipeRecyclerView.loadMoreFinish(false,true);

        // The cast requires this view's parent to be a RelativeLayout. It adds 10dp right and
        // bottom margins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mQJPSwipeRefreshLayout.getLayoutParams();
        lp.setMargins(0,0,
                DisplayUtil.dp2px(10),
                DisplayUtil.dp2px(10));

        mQJPSwipeRefreshLayout.setLayoutParams(lp);

        loadTopicOriginal();
        mSaveTv = findViewById(R.id.id_save_tv);
        mSaveTv.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                if (mTopicHotListAdapter != null) {

                    List<EmotionBean> emotionBeans = mTopicHotListAdapter.getSelectedBeans();

                    // A null or empty selection only shows a hint, and nothing is saved.
                    if (emotionBeans == null || emotionBeans.size() <= 0) {
                        ToastUtils.showSafeToast(TopicHotActivity.this, "还未选择喜欢的图片呢~");
                        return;
                    }

                    // When the permission helper returns true, this click ends without saving.
                    if (PermissionTipHelper.handleStoragePermission(TopicHotActivity.this, mSaveTv)) {
                        return;
                    }
                    LoadingDialog dialog = new LoadingDialog(TopicHotActivity.this);
                    dialog.show();
                    // The loading dialog is dismissed in both callbacks, so it never outlives the
                    // request.
                    mIExpressionMakeModel.saveExitImg(TopicHotActivity.this, emotionBeans, new IGetResultListener() {
                        @Override
                        public void success(Object obj) {
                            dialog.dismiss();
                            // The save text is only visible in selection mode, so this call
                            // switches selection mode off.
                            changeState();
                            ToastUtils.showSafeToast(TopicHotActivity.this, "成功保存至我的模版");


                            // Joins the image ids with "/" and then appends the topicId. For
                            // example, ids 5 and 9 with topic 3 give "5/9/3".
                            StringBuilder sb = new StringBuilder();

                            for (EmotionBean emotionBean : emotionBeans) {
                                sb.append(emotionBean.getImgId()).append("/");
                            }

                            TopicMonitorHelper.saveChoiceContent(sb.append(topicId).toString(), topicName);
                        }

                        @Override
                        public void fial(Object obj) {
                            dialog.dismiss();
                            ToastUtils.showSafeToast(TopicHotActivity.this, "保存失败，请重试~");
                        }
                    });
                }
            }
        });

    }



    /**
     * Requests the current page. On page 1 it replaces the adapter and layout manager and reports
     * a view event. On later pages it appends to the existing adapter. A success whose object is
     * not an EmotionResponse changes nothing.
     */
    private void loadTopicOriginal() {
        expressionMakeModel.getTopicRecommend(topicId, page, pageSize, new IGetResultListener() {
            @Override
            public void success(Object obj) {
                if (obj instanceof EmotionResponse) {
                    EmotionResponse response = (EmotionResponse) obj;
                    List<EmotionBean> emotionBeans = response.getData();

                    // Empties the old adapter before it is replaced, which matters only when page
                    // 1 is reloaded.
                    if (page == 1) {
                        if (mTopicHotListAdapter != null) {
                            mTopicHotListAdapter.setData(new ArrayList<>());
                        }
                    }

                    if(page == 1) {
                        mTopicHotListAdapter =
                                new TopicHotListAdapter(TopicHotActivity.this, R.layout.item_topic_hot_list);
                        // The cast requires the response list to be an ArrayList; a null list
                        // passes the cast unchanged.
                        mTopicHotListAdapter.setData((ArrayList<EmotionBean>) emotionBeans);
                        mSwipeRecyclerView.setAdapter(mTopicHotListAdapter);
                        mSwipeRecyclerView.setLayoutManager(new GridLayoutManager(TopicHotActivity.this, 4,
                                RecyclerView.VERTICAL, false));
                        // For example, 36 items keep load-more on, while 20 items or a null list
                        // turn it off.
                        if (emotionBeans != null && emotionBeans.size() >= pageSize) {
                            mSwipeRecyclerView.loadMoreFinish(false, true);
                        } else {
                            mSwipeRecyclerView.loadMoreFinish(false, false);
                        }
                        mTopicHotListAdapter.setOnClickListener(data -> jumpToDetail((EmotionBean) data));

                        TopicMonitorHelper.showChoiceContent(topicId, topicName);

                    } else {
                        // Later pages go through addDatas, which relies on the adapter made by
                        // page 1.
                        mTopicHotListAdapter.addDatas((ArrayList<EmotionBean>) emotionBeans);
                        if(emotionBeans != null && emotionBeans.size() >= pageSize) {
                            mSwipeRecyclerView.loadMoreFinish(false, true);
                        } else {
                            mSwipeRecyclerView.loadMoreFinish(false, false);
                        }

                    }

                }
            }

            @Override
            public void fial(Object obj) {
                // A failed first page leaves page and footer unchanged. A failed later page rolls
                // back the counter and keeps load-more enabled so it can be retried.
                if (page > 1) {
                    page--;
                    mSwipeRecyclerView.loadMoreFinish(false, true);
                }
            }
        });


    }

    private void loadMore() {
        page++;
        loadTopicOriginal();
    }

    /**
     * Records the click even when the bean is null or has no URL, but opens the browser only when
     * a URL is present.
     */
    public void jumpToDetail(EmotionBean emotionBean) {
        TopicMonitorHelper.clickChoiceContent(topicId, topicName);
        if (emotionBean != null && !TextUtils.isEmpty(emotionBean.getUrl())) {
            Intent intent = new Intent(this, ExpressionTopicBrowseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("topicId",topicId);
            // topicName is read again from this activity's own intent, not from the field.
            intent.putExtra("topicName",getIntent().getStringExtra("topicName"));
            intent.putExtra(ConstantValues.EMOTION,emotionBean);
            startActivity(intent);
        }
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
    public boolean needFullScreen() {
        return true;
    }
}
