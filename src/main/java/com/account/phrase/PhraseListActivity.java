/*
 * Shows a list of phrase groups fetched from the network and opens a detail screen for the tapped
 * group. initViews builds the RecyclerView with a linear layout, a spacing decoration and the
 * adapter, and wires item clicks. onResume shows a loading dialog and requests the groups. A
 * non-empty result replaces the adapter's data, and a failure shows the error message as a toast.
 * The adapter field is shared by the decoration, the click handler and the network callbacks.
 */
package com.account.phrase;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.phrase.PhraseGroupData;
import common.support.model.phrase.PhraseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;

public class PhraseListActivity extends BaseActivity {

    /**
     * Assigned in initViews; the item decoration, the click handler and both request callbacks
     * read it, so they rely on initViews having run first.
     */
    PhraseListAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public int getContentView() {
        return R.layout.layout_phrase_list;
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

    /**
     * Does nothing, matching the title bar being configured without a right button.
     */
    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        setTitleText("粉丝应援语弹");
        recyclerView = findViewById(R.id.rvPhrase);
        adapter = new PhraseListAdapter(R.layout.item_phrase_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 20dp on the left, right and top of every row, and 50dp below the last row only.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The layout position is compared with the last data index. With 3 groups,
                // position 2 gets the 50dp bottom and positions 0 and 1 get 0.
                int position = layoutParams.getViewLayoutPosition();
                outRect.left = DisplayUtil.dp2px(20);
                outRect.right = DisplayUtil.dp2px(20);
                outRect.top = DisplayUtil.dp2px(20);
                // Checks the data size at layout time, so the extra bottom space follows whichever
                // item is currently last.
                if (adapter.getData().size() - 1 == position) {
                    outRect.bottom = DisplayUtil.dp2px(50);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        // The decoration is added before the adapter is set, so the first layout pass already uses
        // its offsets.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onGroupItemClick);
        CountUtil.doShow(80, 2924);
    }

    /**
     * Any failure, such as an item that is not a PhraseGroupData, is swallowed and the click does
     * nothing.
     */
    private void onGroupItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        try {
            // adapter.getItem returns the group at the tapped position; a failed read or cast
            // lands in the empty catch below.
            PhraseGroupData groupData = adapter.getItem(position);
            Intent intent = new Intent();
            intent.setClass(this, PhraseDetailActivity.class);
            // The id is passed as a String under "phraseId".
            intent.putExtra("phraseId", String.valueOf(groupData.id));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Reloads the groups every time the screen resumes, not only on first display.
        super.onResume();
        showLoadingDialog();
        CQRequestTool.getStarPhraseBags(BaseApp.getContext(), PhraseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                // The dialog is dismissed before the cast, so it closes even if the response is
                // not a PhraseResponse and the cast throws.
                dismissLoadingDialog();
                PhraseResponse response = (PhraseResponse) data;
                // A null or empty list leaves the previously shown groups in place.
                if (response.data != null && response.data.size() > 0) {
                    // setNewData replaces the whole list rather than appending, so a reload on
                    // each resume does not duplicate groups.
                    adapter.setNewData(response.data);
                }
            }

            @Override
            public void onFail(int errorType, String errorMessage, Object errorData) {
                dismissLoadingDialog();
                // The toast uses the application context and shows the server's errorMessage as
                // given; errorType is ignored.
                ToastUtils.showSafeToast(BaseApp.getContext(), errorMessage);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Sends the same request as onResume, but only dismisses the loading dialog and never shows
     * it.
     */
    private void loadPhraseGroups() {

        CQRequestTool.getStarPhraseBags(BaseApp.getContext(), PhraseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                PhraseResponse response = (PhraseResponse) data;
                // Uses the same non-empty check as onResume, so an empty response keeps the groups
                // already shown.
                if (response.data != null && response.data.size() > 0) {
                    adapter.setNewData(response.data);
                }
            }

            @Override
            public void onFail(int errorType, String errorMessage, Object errorData) {
                dismissLoadingDialog();
                ToastUtils.showSafeToast(BaseApp.getContext(), errorMessage);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

}
