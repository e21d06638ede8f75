/*
 * Shows a paged list of community topic notifications, loaded through CommunityTipsPresenter,
 * which answers through loadSuccess, loadDetailSuccess and loadDetailFail. initViews builds the
 * list, and initData then loads page 1. Scrolling to the footer loads the next page, and pageNum,
 * shared by both paths, decides in loadSuccess whether rows are replaced or appended. Tapping a
 * notification marks it read on screen and asks the presenter for the topic or post behind it; the
 * matching detail callback then opens the right screen and reports the click. Leaving through back
 * calls the presenter and posts a refresh event.
 */
package com.qualavel.jm.community.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualavel.jm.community.R;
import com.qualavel.jm.community.adapter.CommunityTipsAdapter;
import com.qualavel.jm.community.bean.CommunityTipsBean;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.bean.CommunityTopicBean;
import com.qualavel.jm.community.presenter.CommunityTipsPresenter;
import com.qualavel.jm.community.presenter.view.ICommunityTipsView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.event.RefreshCommunityMessageEvent;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommunityTipsActivity extends BaseMvpActivity<ICommunityTipsView, CommunityTipsPresenter> implements ICommunityTipsView {

    private SwipeRecyclerView mDataRv;

    /**
     * 1-based page last requested. loadData resets it to 1 and loadMoreData raises it before each
     * request, so loadSuccess reads it to tell a first page from a later one.
     */
    private int pageNum;

    private CommunityTipsAdapter mTipsAdapter;

    /**
     * Maps each display date already shown to the first notification that carries it. It is kept
     * across pages, so a date that headed an earlier page is not repeated at the top of a later
     * one.
     */
    private Map<String, CommunityTipsBean> resultMap = new HashMap<>();

    private TextView mEmptyView;

    @Override
    protected CommunityTipsPresenter createPresenter() {
        return new CommunityTipsPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_community_tips;
    }

    @Override
    public void initData() {
        showLoadingDialog();
        // The loading dialog shown here is dismissed in loadSuccess once the first page answers.
        loadData();
    }

    @Override
    public void initViews() {
        CountUtil.doShow(200, 3402);

        setTitleText("话题通知");

        mEmptyView = findViewById(R.id.id_empty_tv);
        initDataRv();
    }

    private void initDataRv() {
        mDataRv = findViewById(R.id.id_data_rv);
        mTipsAdapter = new CommunityTipsAdapter();
        mDataRv.setAdapter(mTipsAdapter);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        mDataRv.addFooterView(loadMoreView);
        mDataRv.setLoadMoreView(loadMoreView);
        // With the SwipeRecyclerView arguments dataEmpty false and hasMore true, reaching the
        // footer is allowed to fire loadMoreData.
        mDataRv.loadMoreFinish(false, true);
        mDataRv.setLoadMoreListener(this::loadMoreData);

        mTipsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores a position that no longer falls inside the adapter's data, for example a
            // click that lands after the data was replaced.
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            CommunityTipsBean item = (CommunityTipsBean) adapter.getData().get(position);
            if (item == null) {
                return;
            }
            showLoadingDialog();

            // Types 3 and 4 fetch the topic itself. Every other type fetches the post by
            // actionCommentId, passed as a string.
            if (item.actionType == 3 || item.actionType == 4) {
                mPresenter.loadDetail(this, item, position);
            } else {
                mPresenter.loadCommentDetail(this, String.valueOf(item.actionCommentId), item, position);
            }

            // The row is shown as read at once, before the presenter answers, and it stays that
            // way even if the detail load fails.
            item.status = 1;
            mTipsAdapter.notifyItemChanged(position);
        });
    }

    private void loadData() {
        pageNum = 1;
        mPresenter.loadTipsData(this, pageNum);
    }

    private void loadMoreData() {
        pageNum++;
        mPresenter.loadTipsData(this, pageNum);
    }

    /**
     * 查询通知列表 成功
     */
    @Override
    public void loadSuccess(List<CommunityTipsBean> list) {
        // Presenter callbacks can arrive after the activity is destroyed, and touching views then
        // is skipped.
        if (isDestroyed) {
            return;
        }
        dismissLoadingDialog();
        if (list != null && list.size() > 0) {
            for (CommunityTipsBean item : list) {
                if (!TextUtils.isEmpty(item.createTime)) {
                    // createTime is split on single spaces. Only exactly two parts fill showDate
                    // and showTime, so a value with no space, or with two spaces, leaves both
                    // fields as they were.
                    String[] split = item.createTime.split(" ");
                    if (split.length == 2) {
                        item.showDate = split[0];
                        item.showTime = split[1];
                    }
                }
            }
            // In a second pass, the first item of each date keeps showDate as a group header and
            // later items with that date get an empty one. For example, three items sharing one
            // date show the header only on the first.
            for (CommunityTipsBean item : list) {
                String showDate = item.showDate;
                if (!TextUtils.isEmpty(showDate)) {
                    if (resultMap.containsKey(showDate)) {
                        item.showDate = "";
                    } else {
                        resultMap.put(showDate, item);
                    }
                }
            }

            mEmptyView.setVisibility(View.GONE);
            mDataRv.setVisibility(View.VISIBLE);

            // Page 1 replaces the adapter's data, and later pages append to it.
            if (pageNum == 1) {
                mTipsAdapter.setNewData(list);
            } else {
                mTipsAdapter.addData(list);
            }
            mDataRv.loadMoreFinish(false, true);
        } else {
            // An empty later page keeps the existing rows; only an empty first page switches to
            // the empty view.
            if (pageNum == 1) {
                mEmptyView.setVisibility(View.VISIBLE);
                mDataRv.setVisibility(View.GONE);
            }
            // hasMore false stops further load-more calls, and dataEmpty is true only when the
            // first page came back empty.
            mDataRv.loadMoreFinish(pageNum == 1, false);
        }
    }

    /**
     * 查询话题详情 成功
     */
    @Override
    public void loadDetailSuccess(CommunityTopicBean topicBean, CommunityTipsBean info, int position) {
        if (isDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // Passes the notification's id to readUserMsg before the topic screen is opened.
        mPresenter.readUserMsg(this, info.id);

        Intent intent = new Intent(this, CommunityTopicDetailActivity.class);
        intent.putExtra("subject_id", info.actionSubjectId);
        intent.putExtra("subject_position", position);
        startActivity(intent);


        HashMap<String, String> param = new HashMap<>();
        param.put("type", info.actionType + "");
        param.put("topicid", info.actionSubjectId + "");
        param.put("postid", info.actionCommentId + "");
        param.put("state", "1");
        // State "1" records that the target was found; loadDetailFail sends "0" with the same
        // other fields.
        CountUtil.doClick(200, 3403, param);
    }


    @Override
    public void loadDetailSuccess(CommunityTopiPostsBean topicBean, CommunityTipsBean info, int position) {
        if (isDestroyed) {
            return;
        }
        dismissLoadingDialog();
        mPresenter.readUserMsg(this, info.id);

        Intent intent = new Intent(this, CommunityCommentActivity.class);
        intent.putExtra("intent_community_comment", topicBean);
        intent.putExtra("subject_id", info.actionSubjectId);
        intent.putExtra("intent_community_comment_from", 3);
        intent.putExtra("intent_community_auto_show_comment", false);
        startActivity(intent);

        HashMap<String, String> param = new HashMap<>();
        param.put("type", info.actionType + "");
        param.put("topicid", info.actionSubjectId + "");
        param.put("postid", info.actionCommentId + "");
        param.put("state", "1");
        CountUtil.doClick(200, 3403, param);
    }

    @Override
    public void loadDetailFail(int code, String msg, CommunityTipsBean info) {
        if (isDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // Types 7 and 8 name a post and any other type names a topic, which picks the toast. Codes
        // other than 404 show the presenter's message and report nothing.
        if (code == 404) { //话题或帖子已不存在
            if (info.actionType == 7 || info.actionType == 8) {
                ToastUtils.showToast(this, "该帖子不存在");
            } else {
                ToastUtils.showToast(this, "该话题已下线");
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("type", info.actionType + "");
            param.put("topicid", info.actionSubjectId + "");
            param.put("postid", info.actionCommentId + "");
            param.put("state", "0");
            CountUtil.doClick(200, 3403, param);
        } else {
            ToastUtils.showToast(this, msg);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            // Runs on every exit through back, including the title bar's left button, which routes
            // here. Id 0 is passed instead of the id of a single notification.
            mPresenter.readUserMsg(this, 0);
        }
        EventBus.getDefault().post(new RefreshCommunityMessageEvent(0));

        super.onBackPressed();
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
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }


}
