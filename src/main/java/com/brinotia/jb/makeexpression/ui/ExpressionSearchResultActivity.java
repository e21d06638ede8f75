/*
 * Shows expression search results for a keyword and swaps between a results fragment and a
 * suggestion fragment in the same container by hiding one and showing the other. The launch intent
 * supplies the first keyword. Typing opens suggestions, and submitting a search either follows a
 * route configured for that keyword or refreshes the results. The upload button passes permission,
 * login and notice checks before it opens the album picker. An upload-success event arriving over
 * EventBus shows either a one-time secret dialog or a short-lived success popup; the activity
 * registers in initViews and unregisters in onDestroy.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.SearchSuccessEvent;
import com.brinotia.jb.makeexpression.model.bean.SearchWordBean;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionSecretDialog;
import com.brinotia.jb.makeexpression.ui.dialog.UploadTopicToastDialog;
import com.brinotia.jb.makeexpression.ui.dialog.ad.AdOperationWidget;
import com.brinotia.jb.makeexpression.ui.fragment.ExpressionSearchResultFragment;
import com.brinotia.jb.makeexpression.ui.fragment.SearchMindFragment;
import com.brinotia.jb.makeexpression.upload.AlbumListActivity;
import com.brinotia.jb.makeexpression.util.UploadUtil;

import common.support.constant.ConstantValues;
import common.support.location.bean.Location;
import common.support.model.banner.BusinessBean;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;
import common.support.widget.banner.BannerRoute;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.search.SearchView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 表情搜索结果
 */
public class ExpressionSearchResultActivity extends LocationActivity implements SearchView.SearchListener {


    /**
     * Passed by goNext to startActivityForResult; onActivityResult acts on it only together with
     * result code 3.
     */
    public static final int REQUEST_CODE = 1;

    private IExpressionMakePresenter makePresenter;
    private SearchView mSearchView;

    private ExpressionSearchResultFragment searchResultFragment;    //搜索结果
    private SearchMindFragment mSearchMindFragment;    //搜索联想
    /**
     * The fragment last passed to switchContent as the target, so a switch to the fragment already
     * showing starts no transaction.
     */
    private Fragment mCurrentFragment;

    private TextView mUploadTv;

    private ExpressionSecretDialog mExpressionSecretDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_search_result);
        initViews();
        initData();
    }

    /**
     * One-shot flag: while it is true, the next text-change callback is swallowed, suggestions are
     * not opened, and the flag is cleared.
     */
    private boolean isFirstIn;
    public void setFirstIn(boolean isFirstIn){
        this.isFirstIn = isFirstIn;
    }

    @Override
    protected boolean needLocation() {
        return true;
    }

    private void initViews() {
        // The guard keeps a second register call off the bus, since EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();

        getWindow().setBackgroundDrawable(new ColorDrawable(ResUtil.getColor(this.getBaseContext(), R.color.white)));

        makePresenter = new ExpressionMakePresenterImpl();

        mSearchView = (SearchView) findViewById(R.id.view_search);

        mUploadTv = (TextView) findViewById(R.id.id_add_template_iv);

        // Logs the same close event (type "1") as the hardware back key in onKeyDown before
        // finishing.
        findViewById(R.id.back_button).setOnClickListener(view -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "1");
            CountUtil.doClose(27, 1188, map);
            finish();
        });

        mUploadTv.setOnClickListener(view -> {
            // When either helper returns true it has taken over the click, for example to ask for
            // storage permission or to prompt a login, and nothing further happens.
            if (PermissionTipHelper.handleStoragePermission(this, mUploadTv)) return;
            if (LoginGuideDialog.showLoginDialog(this)) return;

            // A false return means no notice dialog was shown, so goNext runs at once; otherwise
            // goNext waits for that dialog's onClose.
            if(!UploadUtil.showUploadDialog(this, new UploadTopicToastDialog.IClickListener() {
                @Override
                public void onClose() {
                    goNext();
                }
            })){
                goNext();
            }

        });
    }

    /**
     * Sends the text currently in the search box as search_key along with the source markers 2 and
     * 3; the result comes back through onActivityResult with REQUEST_CODE.
     */
    final void goNext(){
        Intent intent = new Intent(this, AlbumListActivity.class);
        intent.putExtra("make_expression_from", 2);
        intent.putExtra("search_key", mSearchView.getText());
        intent.putExtra("USER_UPLOAD_FROM", 3);
        startActivityForResult(intent,ExpressionSearchResultActivity.REQUEST_CODE);
    }

    private void initData() {
        // The extra may be absent, in which case null reaches the search view, handleOperation
        // (which then matches no keyword) and the results fragment arguments.
        String keyword = getIntent().getStringExtra(ConstantValues.KEY_STRING);
        mSearchView.setText(keyword);
        handleOperation(keyword);
        mSearchView.searchListener = this;
        addSearchFragment(keyword, getIntent().getStringExtra(ConstantValues.OPTION_ID));
        // Each edit after the first swallowed one switches the container to suggestions for the
        // new text.
        mSearchView.setSearchEditTextChangeListener(s -> {
            if (isFirstIn) {
                isFirstIn = false;
                return;
            }
            addSearchMindFragment(s);
        });

        // The keyboard is closed 500 ms later rather than immediately; hideKeyboard itself
        // tolerates a missing search view.
        new Handler().postDelayed(this::hideKeyboard, 500);
    }

    /**
     * 关键字匹配运营位时显示该运营位
     *
     * @param searchKey
     */
    private void handleOperation(String searchKey) {
        // The banner data is read again on every call; with no data or no list, no operation
        // widget is shown.
        if (null == BannerUtils.getBannerData() || BannerUtils.getBannerData().getData() == null)
            return;
        //遍历运营位，匹配关键字
        for (BusinessBean bean : BannerUtils.getBannerData().getData()) {
            // Only position 8 entries with a non-empty keyword list count, and matching is exact
            // against the comma-split parts: "cat,dog" matches "dog" but not " dog" or "do".
            if (bean.extinfo != null && !TextUtils.isEmpty(bean.extinfo.keyWords) && bean.position == 8) {
                String[] keyss = bean.extinfo.keyWords.split(",");
                List<String> keys = Arrays.asList(keyss);
                if (!keys.contains(searchKey)) {
                    continue;
                }
                AdOperationWidget adOperationWidget = new AdOperationWidget(this);
                adOperationWidget.setData(bean,AdOperationWidget.FROM_TYPE_SEARCH);
                adOperationWidget.show();

                Map<String, String> params = new HashMap<String, String>();
                params.put("content", bean.id + "");
                params.put("topic", bean.title);
                CountUtil.doShow(24, 2666, params);
                // Stopping at the first match keeps it to one widget and one show event per call,
                // though each new search calls this again.
                break;
            }

        }
    }


    public Location getLastLocation() {
        return lastLocation;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, not only the upload one, is forwarded to the results fragment once it
        // exists.
        if (searchResultFragment != null) {
            searchResultFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE && resultCode == 3) {
            UploadUtil.showSearchDialog(this);
        }

    }

    /**
     * The first call builds the fragment with its keyword and option id as arguments; later calls
     * reuse it, run a new search on it and close the keyboard after 500 ms.
     */
    public void addSearchFragment(String searchKey, String optionId) {
        if (searchResultFragment == null) {
            searchResultFragment = new ExpressionSearchResultFragment();
            Bundle args = new Bundle();
            args.putString(ConstantValues.KEY_STRING, searchKey);
            args.putString(ConstantValues.OPTION_ID, optionId);
            searchResultFragment.setArguments(args);
        } else {
            searchResultFragment.search(searchKey, optionId);
            new Handler().postDelayed(this::hideKeyboard, 500);
        }
        // The suggestion fragment is hidden, not removed, so it keeps its state for the next edit.
        switchContent(searchResultFragment, mSearchMindFragment, "searchResultFragment");
    }


    /**
     * Built once with the text as an argument, then only given a new keyword, so typing never
     * creates a second instance.
     */
    public void addSearchMindFragment(String text) {
        if (mSearchMindFragment == null) {
            mSearchMindFragment = new SearchMindFragment();
            Bundle args = new Bundle();
            args.putString(ConstantValues.KEY_STRING, text);
            mSearchMindFragment.setArguments(args);
        } else {
            mSearchMindFragment.setKeyword(text);
        }
        switchContent(mSearchMindFragment, searchResultFragment, "SearchMindFragment");
    }


    /**
     * Does nothing when to is null or already current. If to is not added, any other fragment found
     * by that tag is removed and to is added under tag; otherwise it is just shown. from is hidden, not removed, so its
     * state is kept.
     */
    private void switchContent(Fragment to, Fragment from, String tag) {
        if (to != null && mCurrentFragment != to) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                // An instance the manager already holds under this tag, such as one restored from
                // saved state, would otherwise stay in the container underneath the new one.
                Fragment restored = fragmentManager.findFragmentByTag(tag);
                if (restored != null && restored != to)
                    transaction.remove(restored);
                if (from != null)
                    transaction.hide(from).add(R.id.content, to, tag).commit();//尚未添加，就加上新的，隐藏以前的
                else
                    transaction.add(R.id.content, to, tag).commit();
            } else {
                if (from != null)
                    transaction.hide(from).show(to).commit();
                else
                    transaction.show(to).commit();
            }
            mCurrentFragment = to;
        }
    }

    /**
     * The null check covers calls made before initViews has looked up the button.
     */
    public void setSearchUploadStatus(int visibility) {
        if (mUploadTv != null) {
            mUploadTv.setVisibility(visibility);
        }
    }

    @Override
    public void actionSearch(String key) {
        // An empty key only shows a toast asking for search content and leaves the screen as it
        // is.
        if (!TextUtils.isEmpty(key)) {
            // A keyword configured in the static map of the search activity with a non-empty key
            // is followed as a route to its value, and the results are not refreshed.
            if (ExpressionSearchActivity.keywordMap != null) {
                SearchWordBean searchWordBean = ExpressionSearchActivity.keywordMap.get(key);
                if (searchWordBean != null && !TextUtils.isEmpty(searchWordBean.getKey())) {
                    //按关键字配置的路由跳转
                    BannerRoute.handleBannerRouteURL(searchWordBean.getValue(), this);
                    return;
                }
            }
            // A typed search carries an empty option id, unlike the launch search, which uses the
            // intent's value.
            addSearchFragment(key, "");
            hideKeyboard();
            //重新判断是否显示运营位
            handleOperation(key);
        } else {
            ToastUtils.showSafeToast(this, "请输入搜索内容");
        }
    }


    public void hideKeyboard() {
        if (mSearchView != null)
            KeyBoardUtils.closeKeybord(mSearchView.edit_search, this);
    }

    public void setSearchText(String searchText) {
        if (mSearchView != null) {
            mSearchView.setText(searchText);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Logs the close event and then falls through to super without consuming the key, so
            // back handling still runs as usual.
            case KeyEvent.KEYCODE_BACK:
                HashMap<String, String> mCountMap = new HashMap<>();
                mCountMap.put("type", "1");
                CountUtil.doClose(27, 1188, mCountMap);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissing a still-showing dialog before the activity goes away keeps its window from
        // outliving the activity.
        if (mExpressionSecretDialog != null && mExpressionSecretDialog.isShowing()) {
            mExpressionSecretDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe
    public void uploadSucess(SearchSuccessEvent searchSuccessEvent) {
        if (searchSuccessEvent != null) {
            // On the first qualifying success the secret dialog is shown instead of the popup.
            if(ExpressionSecretDialog.isFirstShowExpressionSecret()) {
                showExpressionSecretDialog();
            }else {
                // The popup replaces the upload button; after 3000 ms the popup is hidden and the
                // button restored, while the close button hides only the popup and leaves the
                // button hidden until the timer runs.
                View successView = findViewById(R.id.id_popup_view);
                successView.setVisibility(View.VISIBLE);
                mUploadTv.setVisibility(View.GONE);
                // Listeners are set again on every event, replacing the ones from earlier events.
                findViewById(R.id.id_goto_my_upload_tv).setOnClickListener(view -> {
                    SearchMonitorHelper.clickUploadSuccess();
                    ARouter.getInstance()
                            .build("/expression/emotion/my_upload")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                });
                findViewById(R.id.id_close_tv).setOnClickListener(view -> {
                    successView.setVisibility(View.GONE);
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (successView != null) {
                            successView.setVisibility(View.GONE);
                            mUploadTv.setVisibility(View.VISIBLE);
                        }
                    }
                }, 3000);
                SearchMonitorHelper.showUploadSuccess();
            }
        }
    }


    private void showExpressionSecretDialog() {
        // Kept in a field so onDestroy can dismiss it; confirming opens the secret upload screen
        // with source 0 and its guide enabled.
        mExpressionSecretDialog = new ExpressionSecretDialog(this);
        mExpressionSecretDialog.show();
        mExpressionSecretDialog.setOnConfirmClickListener(() -> {
            Intent intent = new Intent(this, MyUploadSecretActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_my_upload_secret_from", 0);
            intent.putExtra("intent_my_upload_secret_show_guide", true);
            startActivity(intent);
        });

    }
}
