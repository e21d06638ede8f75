/*
 * Shows the phrase groups fetched from the server as a list and opens a detail screen for the
 * group the user taps. initViews makes the title bar transparent, draws under the status bar, and
 * attaches the adapter and per-item spacing. It also reports a show count tagged with the intent's
 * "from" extra. Every onResume shows a loading dialog and requests the groups again with source=1.
 * On success the adapter data is replaced only when the list is non-empty, and on failure the
 * server message is toasted. A click passes the whole group, plus its id as a string, to
 * PhraseDetailActivity.
 */
package com.account.phrase;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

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

import java.util.HashMap;

public class PhraseActivity extends BaseActivity {

    private RecyclerView recyclerView;
    PhraseListAdapter adapter;
    /**
     * Entry source read from the "from" intent extra in initViews, 1 when the extra is absent; it
     * is used only in the show count.
     */
    private int from = 1;

    @Override
    public int getContentView() {
        return R.layout.layout_me_phrase;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the base class not to use a dark status bar font, which fits the white back icon
        // set in initViews.
        setStatusBarDarkFont(false);
    }

    @Override
    public void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView = (RecyclerView) findViewById(R.id.rvPhrase);
        setLeftIcon(R.mipmap.jd_white_back_icon);

        // FLAG_TRANSLUCENT_STATUS is added only from Lollipop up, letting the layout draw behind
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        adapter = new PhraseListAdapter(R.layout.item_phrase_group);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // This is the layout position, compared against the adapter data size. With 3
                // groups, position 2 equals size()-1 and gets a 50dp bottom, while positions 0 and
                // 1 get 0. Left, right and top are 20dp for every item.
                int index = params.getViewLayoutPosition();
                outRect.left = DisplayUtil.dp2px(20);
                outRect.right = DisplayUtil.dp2px(20);
                outRect.top = DisplayUtil.dp2px(20);

                // Extra bottom space after the last item
                if (adapter.getData().size() - 1 == index) {
                    outRect.bottom = DisplayUtil.dp2px(50);
                } else {
                    outRect.bottom = 0;
                }

            }
        });
        recyclerView.setAdapter(adapter);
        // The cast picks the BaseQuickAdapter listener type for the lambda. The lambda's adapter
        // parameter shadows the field, and onItemClick reads the field rather than adapter1.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });

        // The from value goes into a string map that is handed to CountUtil.doShow with two fixed
        // ids; this runs once per initViews call.
        from = getIntent().getIntExtra("from", 1);
        HashMap<String, String> overHashMap = new HashMap<>();
        overHashMap.put("from", String.valueOf(from));
        CountUtil.doShow(80, 2847,overHashMap);
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Any exception while reading the item or starting the activity is swallowed, so a failed
        // click does nothing.
        try {
            PhraseGroupData phraseGroupData = adapter.getItem(position);
            Intent sIntent = new Intent();
            sIntent.setClass(this, PhraseDetailActivity.class);
            // The group object is passed under phraseGroupKey, and its id is also passed as a
            // string under PHRASE_ID_EXTRA.
            sIntent.putExtra("phraseGroupKey", phraseGroupData);
            sIntent.putExtra(PhraseDetailActivity.PHRASE_ID_EXTRA, String.valueOf(phraseGroupData.id));
            startActivity(sIntent);
        }catch (Exception e){

        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen fetches the list again; both
        // callback paths dismiss this dialog.
        showLoadingDialog();
        requestPhraseBags();
    }

    private void requestPhraseBags() {
        CQRequestTool.getPhraseBags(BaseApp.getContext(), PhraseResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams baseParams) {
                // Adds source=1 to the base params before the request is sent.
                baseParams.put("source", 1);
                return baseParams;
            }

            @Override
            public void onSuccess(Object obj) {
                dismissLoadingDialog();
                PhraseResponse data = (PhraseResponse) obj;
                // A null or empty result leaves the current list unchanged instead of clearing it.
                if (data.data != null && data.data.size() > 0) {
                    adapter.setNewData(data.data);
                }

            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                dismissLoadingDialog();
                // The failure message is shown exactly as it was received.
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });


    }

}
