/*
 * Shows one album's items as a full-width horizontal pager, with a strip of checked thumbnails
 * beside it, and lets the user check or uncheck the page on view. When confirmed, it returns the
 * checked list to the caller. The items come from the AlbumManager folder named by
 * INTENT_CURRENT_ALBUM, or from TemplateManager data when INTENT_FROM is 1. The snap helper, the
 * idle-scroll listener, a thumbnail tap and the check toggle all read or write mCurrentPosition.
 * loadSelectData keeps the strip highlight, the count badge and the confirm button in step with
 * the page on view.
 */
package com.brinotia.jb.makeexpression.upload;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.FolderBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.adapter.AlbumBrowserAdapter;
import com.brinotia.jb.makeexpression.upload.adapter.AlbumCheckAdapter;
import com.brinotia.jb.makeexpression.upload.bean.AlbumBean;
import com.brinotia.jb.makeexpression.upload.helper.AlbumManager;
import com.brinotia.jb.makeexpression.upload.helper.TemplateManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumBrowserActivity extends BaseActivity {
    /**
     * Intent keys shared with callers; AlbumListActivity reads INTENT_FROM and INTENT_ALBUM_CHECK
     * back from the result and matches RESULT_CODE (2).
     */
    public static final String INTENT_ALBUM_ALL = "intent_album_all";
    public static final String INTENT_ALBUM_CHECK = "intent_album_check";
    public static final String INTENT_INDEX = "intent_index";
    public static final String INTENT_CURRENT_ALBUM = "intent_current_album";
    public static final String INTENT_FROM = "intent_from";
    public static final int RESULT_CODE = 2;

    private SwipeRecyclerView mBrowserRv;
    private SwipeRecyclerView mCheckedRv;
    private TextView mCountTv;

    private List<AlbumBean> mAlbumBeanList;
    private List<AlbumBean> mAlbumBeanCheckedList;

    private AlbumBrowserAdapter mAdapter;
    private AlbumCheckAdapter mAlbumCheckAdapter;

    private LinearLayout mCheckLl;

    private TextView mCheckCountTv;
    private TextView mSureTv;
    /**
     * Data source: 0 reads folder media, 1 reads template emotion data; any other value leaves
     * mAlbumBeanList null.
     */
    private int from;
    private int index;
    /**
     * Index of the page on view. It starts at index, is moved by a fling snap, an idle scroll or a
     * thumbnail tap, and can be -1 when the snap helper finds no target.
     */
    private int mCurrentPosition;

    @Override
    public int getContentView() {
        return R.layout.activity_album_browser;
    }

    @Override
    public void initViews() {
        mBrowserRv = findViewById(R.id.id_album_browser_rv);
        mCheckedRv = findViewById(R.id.id_album_checked_rv);
        mCountTv = findViewById(R.id.id_count_tv);
        mCheckLl = findViewById(R.id.id_checked_ll);
        mCheckCountTv = findViewById(R.id.id_check_count_tv);
        mSureTv = findViewById(R.id.id_sure_tv);
    }

    @Override
    public void initData() {
        from = getIntent().getIntExtra(INTENT_FROM, 0);
        if (from == 0) {
            String curAlbum = getIntent().getStringExtra(INTENT_CURRENT_ALBUM);
            Map<String, FolderBean> folderBeanMap = AlbumManager.getInstance().getFolderMap();
            // If the folder map is empty or has no entry for curAlbum, mAlbumBeanList stays null.
            if (folderBeanMap != null && folderBeanMap.size() > 0) {
                FolderBean folderBean = folderBeanMap.get(curAlbum);
                if (folderBean != null) {
                    mAlbumBeanList = AlbumBean.getAlbumBeansByMediaBean(folderBean.getMediaList());
                }
            }
        }
        if (from == 1) {
            mAlbumBeanList = AlbumBean.getAlbumBeansEmotionBean(TemplateManager.getInstance().getEmotionDataLis());
        }
        // This same list reference is handed to AlbumCheckAdapter, read for every count and
        // returned on confirm; it is null when the extra is absent.
        mAlbumBeanCheckedList = getIntent().getParcelableArrayListExtra(INTENT_ALBUM_CHECK);
        index = getIntent().getIntExtra(INTENT_INDEX, 0);

        // initCount runs last because it calls loadSelectData, which needs both adapters to exist
        // so the strip highlight is applied for the starting page.
        initListener();
        initBrowserRv();
        initCheckedRv();
        initCount();

    }

    private void initListener() {
        findViewById(R.id.id_close_iv).setOnClickListener(v -> finish());
        mSureTv.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The cast picks the Parcelable-list overload of putExtra; it holds because the field
            // is only ever assigned from getParcelableArrayListExtra, which returns an ArrayList.
            intent.putExtra(INTENT_ALBUM_CHECK, (ArrayList<? extends Parcelable>) mAlbumBeanCheckedList);
            intent.putExtra(INTENT_FROM, from);
            // Returns the custom RESULT_CODE rather than RESULT_OK, and the caller checks for that
            // value.
            setResult(RESULT_CODE, intent);
            finish();
        });
    }

    private void initBrowserRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mBrowserRv.setLayoutManager(linearLayoutManager);
        mCurrentPosition = index;
        // findTargetSnapPosition is only reached on a fling, so this override updates the
        // selection as soon as the target is known. It clamps past-the-end targets: with 5 items,
        // a target of 5 becomes 4. A -1 target passes through, and loadSelectData ignores it.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                mCurrentPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (mCurrentPosition >= mAlbumBeanList.size()) {
                    mCurrentPosition = mAlbumBeanList.size() - 1;
                }
                loadSelectData(mCurrentPosition);
                return mCurrentPosition;
            }
        };
        pagerSnapHelper.attachToRecyclerView(mBrowserRv);
        // Drags that settle without a fling never reach findTargetSnapPosition, so the centred
        // view is read once scrolling goes idle.
        mBrowserRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = pagerSnapHelper.findSnapView(linearLayoutManager);
                    if (snapView != null) {
                        mCurrentPosition = linearLayoutManager.getPosition(snapView);
                        loadSelectData(mCurrentPosition);
                    }
                }
            }
        });
        mAdapter = new AlbumBrowserAdapter(mAlbumBeanList);
        mBrowserRv.setAdapter(mAdapter);
        // mCurrentPosition was already set to index above, so the toggle acts on this page before
        // any scroll happens.
        mBrowserRv.scrollToPosition(index);
    }

    private void initCheckedRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mAlbumCheckAdapter = new AlbumCheckAdapter(mAlbumBeanCheckedList);
        mCheckedRv.setAdapter(mAlbumCheckAdapter);
        mCheckedRv.setLayoutManager(linearLayoutManager);
        // Every thumbnail, the first included, gets a 10dp left gap.
        final int margin = DisplayUtil.dp2px(10);
        mCheckedRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = margin;
            }
        });

        // A tapped thumbnail is found in the full list by id, and the pager jumps there. Since the
        // tapped item is checked, the badge and confirm button are switched on. mCurrentPosition
        // is set directly so the toggle acts on the item just jumped to.
        mAlbumCheckAdapter.setClickListener(albumBean -> {
            if (albumBean != null) {
                for (int i = 0; i < mAlbumBeanList.size(); i++) {
                    if (TextUtils.equals(albumBean.id, mAlbumBeanList.get(i).id)) {
                        if (mBrowserRv != null) {
                            mAlbumCheckAdapter.setCheckId(albumBean.id);
                            mBrowserRv.scrollToPosition(i);
                            mCurrentPosition = i;
                            mCheckCountTv.setText("" + mAlbumBeanCheckedList.size());
                            mCheckCountTv.setBackgroundResource(R.drawable.shape_cheked_count_on);
                            mSureTv.setBackgroundResource(R.drawable.shape_upload_right_on_bg);
                            mSureTv.setEnabled(true);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shows the "selected N" label only for a non-empty checked list, applies the starting page's
     * state, then wires the toggle.
     */
    private void initCount() {
        if (mAlbumBeanCheckedList != null
                && mAlbumBeanCheckedList.size() > 0){
            mCountTv.setText("已选" + mAlbumBeanCheckedList.size() + "张");
            mCountTv.setVisibility(View.VISIBLE);
        }else{
            mCountTv.setVisibility(View.GONE);
        }

        if (index >= 0) {
            loadSelectData(index);
        }
        mCheckLl.setOnClickListener(v -> {
            // Skips the toggle when no page is resolved, such as a -1 snap target.
            if (mCurrentPosition >= 0 && mCurrentPosition < mAlbumBeanList.size()) {
                AlbumBean albumBean = mAlbumBeanList.get(mCurrentPosition);
                // Toggles membership by id. Removing clears the badge and disables confirm. Adding
                // shows the checked-list size and enables confirm.
                if (hasData(albumBean)) {
                    mAlbumCheckAdapter.removeItem(albumBean);
                    mCheckCountTv.setText("");
                    mCheckCountTv.setBackgroundResource(R.drawable.shape_checked_count_off);
                    mSureTv.setEnabled(false);
                    mSureTv.setBackgroundResource(R.drawable.shape_upload_right_off_bg);
                } else {
                    mAlbumCheckAdapter.addItem(albumBean);
                    mCheckCountTv.setText("" + mAlbumBeanCheckedList.size());
                    mCheckCountTv.setBackgroundResource(R.drawable.shape_cheked_count_on);
                    mSureTv.setBackgroundResource(R.drawable.shape_upload_right_on_bg);
                    mSureTv.setEnabled(true);
                }
                // Recomputed after each toggle so the top label hides when the last item is
                // unchecked.
                if (mAlbumBeanCheckedList != null && mAlbumBeanCheckedList.size() > 0){
                    mCountTv.setText("已选" + mAlbumBeanCheckedList.size() + "张");
                    mCountTv.setVisibility(View.VISIBLE);
                    // Scrolls the strip to its last entry.
                    mCheckedRv.scrollToPosition(mAlbumBeanCheckedList.size() - 1);
                }else{
                    mCountTv.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Syncs the strip, badge and confirm button to the item at index, which must lie within
     * mAlbumBeanList. The item's id is marked in the strip, and the strip scrolls to the item's
     * place in the checked list. For example, with checked ids [a, b, c] and page id b, newIndex
     * becomes 1. With duplicate ids the last match wins, and an unchecked page leaves the strip
     * where it is.
     */
    private void loadSelectData(int index) {
        if (index >= 0 && mAlbumBeanList != null && index < mAlbumBeanList.size()) {
            AlbumBean currentBean = mAlbumBeanList.get(index);
            if (mAlbumCheckAdapter != null) {
                mAlbumCheckAdapter.setCheckId(currentBean.id);
            }
            if (hasData(currentBean)) {
                mCheckCountTv.setText("" + mAlbumBeanCheckedList.size());
                mCheckCountTv.setBackgroundResource(R.drawable.shape_cheked_count_on);
                mSureTv.setBackgroundResource(R.drawable.shape_upload_right_on_bg);
                mSureTv.setEnabled(true);
            } else {
                mCheckCountTv.setText("");
                mSureTv.setBackgroundResource(R.drawable.shape_upload_right_off_bg);
                mSureTv.setEnabled(false);
                mCheckCountTv.setBackgroundResource(R.drawable.shape_checked_count_off);
            }
            if (mAlbumBeanCheckedList != null && mAlbumBeanCheckedList.size() > 0) {
                int newIndex = -1;
                for (int i = 0; i < mAlbumBeanCheckedList.size(); i++) {
                    if (TextUtils.equals(mAlbumBeanCheckedList.get(i).id, mAlbumBeanList.get(index).id)) {
                        newIndex = i;
                    }
                }
                if (newIndex >= 0) {
                    mCheckedRv.scrollToPosition(newIndex);
                }
            }
        }
    }

    /**
     * Membership by id, using TextUtils.equals, so two null ids count as a match; a null or empty
     * checked list gives false.
     */
    private boolean hasData(AlbumBean data) {
        if (mAlbumBeanCheckedList != null && mAlbumBeanCheckedList.size() > 0) {
            for (AlbumBean albumBeanCheck :
                    mAlbumBeanCheckedList) {
                if (TextUtils.equals(data.id, albumBeanCheck.id)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The layout supplies its own close and confirm views, so the base title bar is turned off.
     */
    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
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
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }
}
