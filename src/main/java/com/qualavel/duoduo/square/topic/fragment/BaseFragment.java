/*
 * Shows one topic's emotion images in a paged four-column grid, ordered as hot or new, and lets
 * the user open an image, save it as a template, or multi-select images to download. The host
 * configures it through the setters after getInstance. setUserVisibleHint asks the presenter for
 * the first page once the fragment is visible and its adapter is empty. Loaded pages arrive
 * through addData, and noMoreData ends loading. In selection mode, taps flip each bean's
 * isSelected flag and push a count to the host activity. saveImg and getSelectedImg then read
 * those flags.
 */
package com.qualavel.duoduo.square.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arasthel.spannedgridlayoutmanager.SpanSize;
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ErrorBea;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.author.ui.ExpressionAuthorInfoActivity;
import com.qualavel.duoduo.square.topic.ExpressionTopicActivity;
import com.qualavel.duoduo.square.topic.ExpressionTopicBrowseActivity;
import com.qualavel.duoduo.square.topic.ExpressionTopicOriginalActivity;
import com.qualavel.duoduo.square.topic.help.TopicBiHelper;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;
import com.qualavel.duoduo.square.topic.presenter.SaveImageTask;
import com.qualavel.duoduo.square.topic.presenter.SubjectPresenter;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.net.IGetResultListener;
import common.support.queue.QueueManager;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.manager.MySpannedGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * mFrom takes these origin codes through setFrom and is only copied into analytics parameters
     * here.
     */
    public static final int FORM_SEARCH = 65537;
    public static final int FORM_TOPIC = 65538;
    /**
     * mType picks requestHot or requestNew in both load paths; any other value makes first load
     * and load-more send nothing.
     */
    public static final int FRAGMENT_TYPE_HOT = 0;
    public static final int FRAGMENT_TYPE_NEW = 1;

    /**
     * Page size for every paged request, except the first hot request of an author topic, which
     * asks for 100 items in one go.
     */
    public static final int mPageSize = 40;

    private int mType = FRAGMENT_TYPE_HOT; //1是最新  0是最热
    /**
     * One-based page counter: load-more increments it before requesting, setNewData resets it to
     * 1, and initFooterView acts only while it is 1.
     */
    private int mPageNum = 1;
    private long mSubId; //专题id
    private String mSubName;

    private int mFrom;

    private RecyclerView mRecyclerView;
    private SubjectAdapter mAdapter;
    private SubjectPresenter mPresenter;

    private boolean mIsTopicSquare = false; //是否是专题广场

    private MySpannedGridLayoutManager layoutManager;

    /**
     * For hot lists, true means a single 100-item request with no load-more requests; together
     * with mIsTopicSquare it also adds the author footer and turns load-more off.
     */
    private boolean mIsAuth = false;

    private String mAuth;
    private String mCoverUrl;

    private PowerfulImageView mHeadView;
    private TextView mInfoView;

    /**
     * True while in multi-select download mode; convert shows the selection icon and child clicks
     * toggle selection instead of opening the image.
     */
    private boolean mIsNeedDown = false;

    /**
     * Goes up or down on each toggle whose view holder is on screen; resetNormal sets it back to
     * 0.
     */
    private int mSelectedCount = 0;

    /**
     * Created in setPresenter, so itemLikeClick needs setPresenter to have run first.
     */
    private ExpressionMakeModelImpl mExpressionMakeModelImpl;

    private int userId;

    /**
     * Returns a bare fragment; the setters must be called before it becomes visible for loading to
     * work.
     */
    public static BaseFragment getInstance() {
        BaseFragment fragment = new BaseFragment();
        return fragment;
    }

    //initData
    public void setPresenter(SubjectPresenter presenter) {
        // The presenter must be set before the adapter asks for more pages or the fragment becomes
        // visible, because both paths call it.
        mPresenter = presenter;
        mExpressionMakeModelImpl = new ExpressionMakeModelImpl();
    }

    public void setSubjectId(long id) {
        mSubId = id;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setSubName(String name) {
        mSubName = name;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setTopicSquare(boolean isTopicSquare) {
        mIsTopicSquare = isTopicSquare;
    }

    public void setAuth(boolean isAuth, String auth, String coverUrl, int userInfo) {
        mIsAuth = isAuth;
        mAuth = auth;
        mCoverUrl = coverUrl;
        userId = userInfo;
    }

    public void setNewData() {
        // The page is reset even when the view does not exist yet, so the next first load starts
        // from page 1.
        mPageNum = 1;

        if(null == mAdapter) {
            return;
        }

        // Clearing the adapter lets setUserVisibleHint's empty check trigger a fresh first load.
        mAdapter.setNewData(new ArrayList());
    }

    public void addData(List<EmotionBean> list) {

        if(null == mAdapter) {
            return;
        }
        mAdapter.addData(list);
        // In author topic squares the single batch is the whole list, so load-more is switched off
        // after the first batch arrives.
        if (mIsTopicSquare && mIsAuth) {
            mAdapter.setEnableLoadMore(false);
        }
        mAdapter.loadMoreComplete();
        // Runs after the data is added, so the author footer lands below the first page.
        initFooterView();
    }

    public void noMoreData() {
        if(null == mAdapter) {
            return;
        }

        // The empty view is attached only when nothing at all has loaded; otherwise only the
        // load-more end state is shown.
        if(mAdapter.getData().size() == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.expression_subject_empty_view, null);
            mAdapter.setEmptyView(view);
        }
        mAdapter.loadMoreEnd();
    }

    public List<EmotionBean> getDatas() {
        // Before onViewCreated this returns a new empty list; afterwards it returns the adapter's
        // own list, so changes to it affect the grid.
        if(null == mAdapter) {
            return new ArrayList<>();
        }
        return mAdapter.getData();
    }

    //ui和数据填充
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list in code from the container's context, so a null container would fail
        // here.
        mRecyclerView = new RecyclerView(container.getContext());

        // Four columns; the lookup below gives each position a span of one, two or four columns.
        layoutManager = new MySpannedGridLayoutManager(
                SpannedGridLayoutManager.Orientation.VERTICAL,
                4);

        SpanSize normal = new SpanSize(1, 1);
        SpanSize big = new SpanSize(2, 2);
        SpanSize altBig = new SpanSize(4, 1);
        // mAdapter is read lazily at layout time, which is after onViewCreated has set it.
        // Example: positions 0, 15, 26 and 41 get 2x2 tiles. The last adapter position, unless it
        // is 0, takes a full 4x1 row.
        layoutManager.setSpanSizeLookup(new SpannedGridLayoutManager.SpanSizeLookup(position -> {
            if (position != 0 && position == mAdapter.getItemCount() - 1) {
                return altBig;
            } else if (position % 26 == 0 || position % 26 == 15) {
                return big;
            } else {
                return normal;
            }
        }));

        mRecyclerView.setLayoutManager(layoutManager);
        // The same 17.5 dp side padding is subtracted in SubjectAdapter's cell size computation.
        int padding = DisplayUtil.dip2pxRough(17.5f);
        mRecyclerView.setPadding(padding, 0, padding, 0);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only scroll stops are reported, as one analytics event plus a comma-joined list
                // of visible image ids followed by the topic id.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", mType + "");
                    map.put("topicID", mSubId + "");
                    map.put("from", mFrom + "");
                    CountUtil.doClick(24, 2283, map);
                    StringBuilder stringBuilder = new StringBuilder();
                    int fistPosition = layoutManager.getFirstVisiblePosition();
                    int lastPosition = layoutManager.getLastVisiblePosition();
                    if (mIsTopicSquare && mIsAuth) {
                        // The loop bound is exclusive, so first 0 and last 10 yields the ids at
                        // indexes 0..9. With the author footer one more is dropped (0..8), keeping
                        // the footer row from being used as a data index.
                        lastPosition--;
                    }
                    for (int i = fistPosition; i < lastPosition; i++) {
                        // Layout positions are used directly as data indexes, which holds because
                        // no header is added.
                        stringBuilder.append(mAdapter.getData().get(i).getImgId()).append(",");
                    }

                    stringBuilder.append(mSubId);
                    TopicMonitorHelper.showTopicContent(mType + "", stringBuilder.toString(), mSubName, mFrom);
                }
            }
        });
        return mRecyclerView;
    }



    //添加adater和写一些listener
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here rather than in onCreateView, so data calls made before this
        // point return early.
        mAdapter = new SubjectAdapter(R.layout.expression_subject_item);
        mAdapter.isUseEmpty(false);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the switch, even in the author hot case where no
                // request is sent.
                mPageNum++;
                mAdapter.isUseEmpty(false);
                switch (mType) {
                    case FRAGMENT_TYPE_HOT:
                        if (!mIsAuth) {
                            mPresenter.requestHot(mSubId, mPageNum, mPageSize, mSubName);
                        }
                        break;
                    case FRAGMENT_TYPE_NEW:
                        mPresenter.requestNew(mSubId, mPageNum, mPageSize, mSubName);
                        break;
                }
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection mode changes the bean in place and redraws only the tapped cell's
                // icon, with no full rebind.
                if(mIsNeedDown) { //下载模式
                    EmotionBean emotion = (EmotionBean) adapter.getData().get(position);
                    emotion.isSelected = !emotion.isSelected;

                    BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                    if (null != holder) {
                        ImageView img = holder.getView(R.id.expression_subject_hot_item_state);
                        if(emotion.isSelected) {
                            mSelectedCount++;
                            img.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
                        } else {
                            mSelectedCount--;
                            img.setImageResource(R.drawable.expression_subject_hot_item_state_def_icon);
                        }

                        // The host is cast to a concrete activity by mIsTopicSquare, so this
                        // fragment must be hosted by the matching activity.
                        if (mIsTopicSquare) {
                            ((ExpressionTopicOriginalActivity) getActivity()).updateCountView(mSelectedCount);
                        } else {
                            ((ExpressionTopicActivity) getActivity()).updateCountView(mSelectedCount);
                        }
                    }
                } else { //普通点击
                    // In normal mode only the image child opens the browser; other registered
                    // children are ignored.
                    if(view.getId() == R.id.expression_subject_hot_item_img) {
                        EmotionBean emotion = (EmotionBean) adapter.getItem(position);
                        itemClick(emotion, position);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }



    private void initFooterView() {
        // The footer is added only on the first page, only for author topic squares, and only
        // once, because mHeadView stays non-null after the first time.
        if (mPageNum == 1) {
            if (mIsTopicSquare && mIsAuth && mHeadView == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.expression_topic_square_original_auth_bottom_view, null);
                view.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        TopicBiHelper.clickTopicSquareOriginalCategory(mSubId + "");
                    }
                });
                mHeadView = view.findViewById(R.id.expression_square_topic_user_info_head);
                mInfoView = view.findViewById(R.id.expression_square_topic_user_info);
                // Cover and author name come from setAuth, so setAuth must run before the first
                // page arrives.
                mHeadView.display(mCoverUrl);
                mInfoView.setText("作者：" + mAuth);

                mAdapter.addFooterView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity check avoids starting the author page after the fragment
                        // has been detached; the user id is sent as a string with authType 2.
                        if(getActivity() != null)
                        {
                            Intent intent = new Intent(getActivity(), ExpressionAuthorInfoActivity.class);
                            intent.putExtra("userId",userId+"");
                            intent.putExtra("authType",2);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    //恢复正常模式
    public void resetNormal() {
        // Clears both the mode and every bean's flag, then rebinds so convert hides the selection
        // icons.
        mIsNeedDown = false;
        mSelectedCount = 0;
        if (mAdapter != null) {
            for (EmotionBean emotion : mAdapter.getData()) {
                emotion.isSelected = false;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectMode() {
        // Keeps any existing isSelected flags; the rebind only makes the selection icons visible.
        mIsNeedDown = true;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The grid cell adapter. Example: on a 1080 px screen with 50 px padding, size is (1080 - 100)
     * / 4 = 245.
     */
    class SubjectAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {
        int size = 0;

        public SubjectAdapter(int layoutId) {
            super(layoutId);
            int padding = DisplayUtil.dip2pxRough(17.5f);
            int width = DisplayUtil.screenWidthPx - padding * 2;
            size = width / 4;
        }

        @Override
        protected void convert(BaseViewHolder helper, EmotionBean emotion) {
            if(null == emotion) {
                return;
            }
            // Registering the image as a click child is what routes taps to the fragment's
            // OnItemChildClickListener.
            helper.addOnLongClickListener(R.id.expression_subject_hot_item_img);
            helper.addOnClickListener(R.id.expression_subject_hot_item_img);
            NetImageView img = helper.getView(R.id.expression_subject_hot_item_img);
            Glide.with(img)
                    .load(emotion.getUrl())
                    .placeholder(R.drawable.expression_subject_item_place_holder_bg)
                    .into(img);

            ImageView select = helper.getView(R.id.expression_subject_hot_item_state);
            // The icon is redrawn from the bean on every bind, so recycled cells never show
            // another item's selection.
            if(mIsNeedDown) {
                select.setVisibility(View.VISIBLE);
                if(emotion.isSelected) {
                    select.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
                } else {
                    select.setImageResource(R.drawable.expression_subject_hot_item_state_def_icon);
                }
            } else {
                select.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queues one SaveImageTask per selected bean, marking GIFs by an isGif value of "1". It
     * returns whether anything was queued and leaves the selection unchanged.
     */
    public boolean saveImg() {

        boolean isHasSelect = false;
        if(mAdapter != null) {
            SaveImageTask task;
            for(EmotionBean emotion : mAdapter.getData()) {
                if(emotion.isSelected) {
                    task = new SaveImageTask(emotion.getUrl(), "1".equals(emotion.getIsGif()));
                    QueueManager.getInstance().inQueue(task);
                    isHasSelect = true;
                }
            }
        }

        return isHasSelect;
    }

    public List<EmotionBean> getSelectedImg() {
        // Returns a new list that holds the same bean objects the adapter holds.
        List<EmotionBean> list = new ArrayList<>();
        if(mAdapter != null) {
            for(EmotionBean emotion : mAdapter.getData()) {
                if(emotion.isSelected) {
                    list.add(emotion);
                }
            }
        }

        return list;
    }

    private void itemLikeClick(EmotionBean item, final int position) {
        if (item == null) {
            return;
        }
        // Returns without feedback when the image already exists locally, or when the permission
        // helper returns true for storage.
        if (mExpressionMakeModelImpl.isExpressionFromUrlExist(BaseApp.getContext(), item.getUrl())) {
            return;
        }
        if (PermissionTipHelper.handleStoragePermission(BaseApp.getContext(), getView())) {
            return;
        }
        // The loading indicator turns on here and is turned off in both callbacks.
        mPresenter.showOrCloseLoading(true);
        Map<String, String> map = new HashMap<>();
        map.put("type", mType + "");
        map.put("content", item.getImgId() + "," + mSubId);
        map.put("topic", mSubName);
        map.put("username", item.getAuthor());
        CountUtil.doClick(24, 2388, map);
        final List<EmotionBean> emotionBeans = new ArrayList<>();
        emotionBeans.add(item);
        // Saves a one-element list through the model. On success the bean's download count and
        // saveStatus change in place, and the captured position is refreshed.
        mExpressionMakeModelImpl.saveExitImg(BaseApp.getContext(), emotionBeans, new IGetResultListener() {
            @Override
            public void success(Object o) {
                mPresenter.showOrCloseLoading(false);
                item.setTemplateDownloads(item.getTemplateDownloads() + 1);
                item.saveStatus = 1;
                ToastUtils.showToast(BaseApp.getContext(), "已加入我的模版", 1000);
                mAdapter.refreshNotifyItemChanged(position);
            }

            @Override
            public void fial(Object o) {
                mPresenter.showOrCloseLoading(false);
                if (o instanceof ErrorBea) {
                    ErrorBea bea = (ErrorBea) o;
                    // Error code 2105 shows the server's own message; any other failure shows the
                    // generic retry toast.
                    if (bea.getErrorCode() == 2105) {
                        ToastUtils.showToast(BaseApp.getContext(), bea.getMsg());
                        return;
                    }
                }
                ToastUtils.showToast(BaseApp.getContext(), "加入模版失败，请重试");
            }
        });
    }

    private void itemClick(EmotionBean item, int position) {
        // Items without a URL are ignored, so they neither open the browser nor log a click.
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        Intent intent = new Intent(getActivity(), ExpressionTopicBrowseActivity.class);
        // FROM_TYPE 1 together with the topic id and name tells the browse screen where the item
        // came from.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM_ID", mSubId);
        intent.putExtra("FROM_NAME", mSubName);
        intent.putExtra("FROM_TYPE", 1);
        intent.putExtra(ConstantValues.EMOTION, item);
        startActivity(intent);

        Map<String, String> map = new HashMap<>();
        map.put("type", mType + "");
        map.put("content", item.getImgId() + "," + mSubId);
        map.put("topic", mSubName);
        map.put("from", mFrom + "");
        map.put("username", item.getAuthor());
        // The click event is logged after the activity is started and carries the image id joined
        // with the topic id, as in the scroll report.
        CountUtil.doClick(24, 2279, map);
    }

    public void refreshItem(int position) {
        // -1 means there is nothing to refresh. Any other position must be a valid data index, and
        // the adapter must exist.
        if (-1 == position) {
            return;
        }
        EmotionBean item = mAdapter.getData().get(position);
        // Only the local count goes up, by one, and only that cell is rebound.
        item.setTemplateDownloads(item.getTemplateDownloads() + 1);
        mAdapter.refreshNotifyItemChanged(position);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loads only when there is a presenter, a view, and no items yet, so returning to a
            // filled tab does not load again.
            if (mPresenter != null && mAdapter != null && mAdapter.getItemCount() == 0) {
                mAdapter.isUseEmpty(false);
                switch (mType) {
                    case FRAGMENT_TYPE_HOT:
                        // Author hot lists fetch up to 100 items in one request, because load-more
                        // skips hot requests for them.
                        if (mIsAuth) {
                            mPresenter.requestHot(mSubId, mPageNum, 100, mSubName);
                        } else {
                            mPresenter.requestHot(mSubId, mPageNum, mPageSize, mSubName);
                        }
                        break;
                    case FRAGMENT_TYPE_NEW:
                        mPresenter.requestNew(mSubId, mPageNum, mPageSize, mSubName);
                        break;
                }
            }
        }
    }
}
