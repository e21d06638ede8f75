/*
 * Shows image search results for the keyword passed as ACTION_KEY in a four-column grid that loads
 * 32 images a page. initData loads page 1, and each load-more event bumps mPageNum and fetches the
 * next page. loadMore's callbacks decide whether more pages remain. Returning from the detail page
 * with request code 1 copies the favor flag onto the matching listed item.
 */
package com.brinotia.jb.makeexpression.ui.baidu;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylelix.innocommon.utils.DisplayUtil;
import com.brinotia.jb.makeexpression.R;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.IMEBaiduBean;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.widget.DefineLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionBaiduActivity extends BaseActivity {


    private SwipeRecyclerView mRecycleView;
    private BaiduAdapter mAdapter;
    private DefineLoadMoreView mLoadMoreView;
    /**
     * Raised before each next-page request and not lowered when a request fails.
     */
    private int mPageNum = 1;
    private String mKeyWord = "";

    @Override
    public int getContentView() {
        return R.layout.activity_expression_baidu_browse;
    }

    @Override
    public void initViews() {
        mRecycleView = findViewById(R.id.expression_baidu_browse);
        mLoadMoreView = new DefineLoadMoreView(this);
        mRecycleView.setLoadMoreListener(() -> {
            mPageNum++;
            loadMore(mKeyWord, mPageNum);
        });
        mRecycleView.setLoadMoreView(mLoadMoreView);
        mRecycleView.addFooterView(mLoadMoreView);
        // Starts the footer as (dataEmpty=false, hasMore=true) so reaching the end can trigger
        // load-more.
        mRecycleView.loadMoreFinish(false, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecycleView.setLayoutManager(gridLayoutManager);
        // 4dp on every side of each cell gives 8dp between neighbours and 4dp at the grid edges.
        int gap = DisplayUtil.dip2px(BaseApp.getContext(), 4);
        mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = gap;
                outRect.right = gap;
                outRect.top = gap;
                outRect.bottom = gap;
            }
        });
        // Built with default mType 0, so no more tile appears; its item width assumes the same
        // four columns.
        mAdapter = new BaiduAdapter(this);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // This is the same extra the adapter's more tile sends; the first request uses a literal
        // page 1, matching mPageNum's starting value.
        mKeyWord = getIntent().getStringExtra("ACTION_KEY");
        titleTv.setText(mKeyWord);
        loadMore(mKeyWord, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            // data is what the detail activity's finish sets; the loop updates only the first item
            // with the same imgId.
            IMEExpressionData imeExpressionData = data.getParcelableExtra("ACTIVITY_SHOW_BAIDU");
            if (imeExpressionData != null){
                // Carry the favor state back from the detail page
                List<IMEExpressionData> datas = mAdapter.getDatas();
                for (IMEExpressionData dada :
                        datas) {
                    if (dada.imgId.equals(imeExpressionData.imgId)){
                        dada.isFavor = imeExpressionData.isFavor;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void loadMore(String keyword, int pageNum) {
        CQRequestTool.searchBaidu(this, IMEBaiduBean.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("tag", keyword);
                httpParams.put("size", 32);
                httpParams.put("page", pageNum);
                return httpParams;
            }

            @Override
            public void onSuccess(Object object) {
                IMEBaiduBean imeBaiduBean = (IMEBaiduBean) object;
                if (imeBaiduBean.data!=null&&imeBaiduBean.data.images.size() > 0){
                    // Page 1 replaces the list; initData does not notify, so calling setAdapter
                    // again forces a full rebind. The footer state set in initViews is left as is.
                    if (pageNum == 1) {
                        mAdapter.initData(imeBaiduBean.data.images);
                        mRecycleView.setAdapter(mAdapter);
                    } else {
                        mAdapter.addData(imeBaiduBean.data.images);
                        // A short page ends paging; e.g. 20 images on page 3 gives hasMore false,
                        // while exactly 32 keeps it true.
                        if (imeBaiduBean.data.images.size() < 32) {
                            mRecycleView.loadMoreFinish(false, false);
                        } else {
                            mRecycleView.loadMoreFinish(false, true);
                        }
                    }
                    // Joins the shown ids with a trailing comma, e.g. ids 11 and 12 give "11,12,".
                    StringBuffer s = new StringBuffer();
                    for (IMEExpressionData dada : imeBaiduBean.data.images) {
                        s.append(dada.imgId);
                        s.append(",");
                    }

                    Map<String,String> map = new HashMap<>();
                    map.put("content",s.toString());
                    CountUtil.doShow(22,2486,map);

                } else {
                    // A null data block or an empty image list, on any page, ends paging.
                    mRecycleView.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                // A failed first page is shown as empty; a later failure just stops paging.
                if (pageNum == 1) {
                    mRecycleView.loadMoreFinish(true, false);
                } else {
                    mRecycleView.loadMoreFinish(false, false);
                }
            }
        });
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

}
