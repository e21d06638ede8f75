package com.qualavel.duoduo.square.topic;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.fragment.BaseFragment;
import com.qualavel.duoduo.square.topic.presenter.SubjectContract;
import com.qualavel.duoduo.square.topic.presenter.SubjectPresenter;

import common.support.base.BaseActivity;

import java.util.List;

/**
 * 话题广场原创话题页: one original topic's images in a BaseFragment in topic-square mode, with
 * its author below the list; the hot list comes in one page of 100 through the subject presenter,
 * and the count of picked images shows in the title.
 */
public class ExpressionTopicOriginalActivity extends BaseActivity implements SubjectContract.View {

    private BaseFragment mFragment;
    private SubjectPresenter mPresenter;
    private long topicId;
    private String topicName;

    @Override
    public int getContentView() {
        return R.layout.activity_expression_topic_original;
    }

    @Override
    public void initViews() {
        topicId = getIntent().getLongExtra("topicId", 0);
        topicName = getIntent().getStringExtra("topicName");
        setTitleText(topicName);
        mPresenter = new SubjectPresenter(this);
        mFragment = BaseFragment.getInstance();
        mFragment.setType(BaseFragment.FRAGMENT_TYPE_HOT);
        mFragment.setSubjectId(topicId);
        mFragment.setSubName(topicName);
        mFragment.setTopicSquare(true);
        mFragment.setAuth(true, getIntent().getStringExtra("auth"), getIntent().getStringExtra("coverUrl"),
                getIntent().getIntExtra("userId", 0));
        mFragment.setPresenter(mPresenter);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.expression_topic_original_container, mFragment).commitNow();
    }

    @Override
    public void initData() {
        mPresenter.requestHot(topicId, 1, 100, topicName);
    }

    @Override
    public void refreshHot(List<EmotionBean> beanList, boolean endLine, int page) {
        if (endLine) {
            mFragment.noMoreData();
        } else {
            mFragment.addData(beanList);
        }
    }

    @Override
    public void showOrCloseLoading(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    // The topic page's and the subject page's other answers: this screen asks only for the hot list.
    @Override
    public void showTopicDetail(TopicDetailBean bean, boolean scan) {
    }

    @Override
    public void showImages(List<EmotionBean> data, boolean end, int currentPage) {
    }

    @Override
    public void showLoadError() {
    }

    @Override
    public void showImagesError() {
    }

    @Override
    public void showFavoriteResult(boolean favorite) {
    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override
    public void showSubject(TopicDetailBean detail, boolean showTopic) {
    }

    @Override
    public void refreshNew(List<EmotionBean> beanList, boolean endLine, int page) {
    }

    public void updateCountView(int count) {
        setTitleText(count > 0 ? "已选" + count + "张" : topicName);
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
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
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }
}
