/*
 * Shows the user's uploaded expressions, fetched in two requests (private first, then public), and
 * picks one of three fragments or an empty view from the combined count. loadUserUploadTemplate
 * chains the private request into the public one, and the public callback calls selectFragment,
 * which passes both lists to the chosen fragment as arguments. The title bar's right button first
 * opens a delete dialog for any current selection, and otherwise opens the privacy settings
 * screen. Back and the left button first clear a selection before closing. A ReloadMyUploadEvent
 * arriving through EventBus restarts the whole load.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.UploadEmotionResponse;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.ReloadMyUploadEvent;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.monitor.UploadMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.fragment.MoreUploadFragment;
import com.brinotia.jb.makeexpression.ui.fragment.PublicExpressionFragment;
import com.brinotia.jb.makeexpression.ui.fragment.UploadFragment;

import common.support.base.BaseActivity;
import common.support.base.BaseFragment;
import common.support.net.IGetResultListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyUploadExpressionActivity extends BaseActivity {
    public static final int REQUEST_CODE_TAG_OPERATED = 0x1001;
    /**
     * Passed as the last argument of both getMyUpload calls, so each request asks for at most this
     * many items.
     */
    public static int PAGE_SIZE = 48;

    /**
     * Set whenever selectFragment adds a fragment; non-null means the container already holds a
     * fragment, which is removed before the new one is added.
     */
    private BaseFragment mCurrentFragment;
    private UploadFragment mUploadFragment;
    private MoreUploadFragment mMoreUploadFragment;
    private PublicExpressionFragment mPublicExpressionFragment;

    private View mEmptyView;
    private View mContentView;

    private IExpressionModle expressionMakeModel;
    private IExpressionMakePresenter makePresenter;
    private boolean isDestory;
    private LoadingView mLoadingView;
    private ArrayList<EmotionBean> mPrivateEmotionBeans = new ArrayList<>();
    private ArrayList<EmotionBean> mPublicEmotionBeans = new ArrayList<>();

    /**
     * Sent to MyUploadSecretActivity. selectFragment sets it from the public count, and
     * titleBarRightClick can only turn it from true to false.
     */
    private boolean hasPublicData = true;

    @Override
    public int getContentView() {
        return R.layout.activity_my_upload_expression;
    }

    @Override
    public void titleBarLeftClick() {
        // A click while items are selected only leaves selection mode and does not close the
        // screen.
        if (!checkFragment()) return;
        SearchMonitorHelper.clickUpload();
        finish();
    }

    @Override
    public void titleBarRightClick() {
        // Order matters: a pending selection in any fragment opens its delete dialog and returns,
        // and only when nothing is selected does the click open the privacy screen.
        if (mUploadFragment != null) {
            if (mUploadFragment.isPrivateDeleteStatus()) {
                mUploadFragment.showPrivateDeleteDialog();
                UploadMonitorHelper.clickPrivateDelete();
                return;
            } else if (mUploadFragment.isPublicDeleteStatus()) {
                mUploadFragment.showPublicDeleteDialog();
                return;
            } else {
                if (hasPublicData) {
                    // Once the fragment reports no data the flag becomes false and stays so until
                    // the next selectFragment.
                    hasPublicData = !mUploadFragment.isEmptyData();
                }
            }
        }

        if (mMoreUploadFragment != null) {
            if (mMoreUploadFragment.hasPrivateSelected()) {
                mMoreUploadFragment.showPrivateDeleteDialog();
                return;
            } else if (mMoreUploadFragment.hasPublicSelected()) {
                mMoreUploadFragment.showPublicDeleteDialog();
                return;
            }
        }

        if (mPublicExpressionFragment != null && mPublicExpressionFragment.isChecked()) {
            mPublicExpressionFragment.showDeleteDialog();
            return;
        }

        UploadMonitorHelper.clickSecret();
        Intent intent = new Intent(this, MyUploadSecretActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras tell the privacy screen whether public uploads exist, where it was opened
        // from, and that it should not show its guide.
        intent.putExtra("hasPublicData", hasPublicData);
        intent.putExtra("intent_my_upload_secret_from", 1);
        intent.putExtra("intent_my_upload_secret_show_guide", false);
        startActivity(intent);
    }

    @Override
    public void initViews() {
        SearchMonitorHelper.showMyUpload();
        // The check comes first because EventBus throws if the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        setTitleText("我的上传");
        setRightText("隐私设置", Color.parseColor("#25AF61"), 16);
        expressionMakeModel = new ExpressionModleImpl(this);
        makePresenter = new ExpressionMakePresenterImpl();
        mLoadingView = new LoadingView(this, (ViewGroup) findViewById(R.id.id_upload_ll));
    }

    @Override
    public void initData() {
        mEmptyView = findViewById(R.id.id_empty_view);
        mContentView = findViewById(R.id.id_show_expression_fl);

        mContentView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // Starts the private-then-public load chain, which ends in selectFragment.
        loadUserUploadTemplate(0);
    }

    // isPublic: 0 loads private uploads, 1 loads public uploads
    private void loadUserUploadTemplate(final int isPublic) {
        if (expressionMakeModel == null) return;
        // Only the private step clears both lists and shows the loading view; the public step
        // appends to what the private step collected.
        if (isPublic == 0) {
            if (mPrivateEmotionBeans != null) {
                mPrivateEmotionBeans.clear();
                mPublicEmotionBeans.clear();

                if (mLoadingView != null)
                    mLoadingView.displayLoadView();
            }
        }

        expressionMakeModel.getMyUpload(new IGetResultListener() {
            @Override
            public void success(Object object) {
                // The response may arrive after the activity is destroyed; returning here keeps it
                // from touching views or fragment transactions.
                if (isDestory) {
                    return;
                }
                // If the response is not an UploadEmotionResponse, neither branch runs, so the
                // chain ends without selectFragment and the loading view stays up.
                if (object instanceof UploadEmotionResponse) {
                    List<EmotionBean> images = ((UploadEmotionResponse) object).data.images;
                    if (images != null && images.size() > 0) {

                        if (isPublic == 0) {
                            mPrivateEmotionBeans.addAll(images);
                            // Every private outcome (data, empty or failure) continues with the
                            // public request, so the screen is chosen only after both lists are
                            // known.
                            loadUserUploadTemplate(1);
                        }

                        if (isPublic == 1) {
                            mPublicEmotionBeans.addAll(images);
                            selectFragment(mPrivateEmotionBeans.size(), mPublicEmotionBeans.size());
                        }
                    } else {
                        if (isPublic == 0)
                            loadUserUploadTemplate(1);

                        // An empty or failed public request still shows the private results, with
                        // the public count taken as 0.
                        if (isPublic == 1)
                            selectFragment(mPrivateEmotionBeans.size(), 0);
                    }
                }
            }

            @Override
            public void fial(Object object) {
                if (isDestory) {
                    return;
                }
                if (isPublic == 0) {
                    loadUserUploadTemplate(1);
                }

                if (isPublic == 1) {
                    selectFragment(mPrivateEmotionBeans.size(), 0);
                }
            }
        }, isPublic, 1, PAGE_SIZE);
    }

    private void selectFragment(int privateLen, int publicLen) {
        if (mLoadingView != null) {
            mLoadingView.dismissLayoutView();
        }

        // The combined count picks the screen. Above 16 it uses MoreUploadFragment, or
        // PublicExpressionFragment when there are no private items. Exactly 0 shows the empty
        // view, and 1 to 16 uses UploadFragment. For example, 10 private plus 8 public (18) gives
        // MoreUploadFragment, 0 private plus 20 public gives PublicExpressionFragment with
        // showTop, and 5 plus 0 gives UploadFragment.
        int len = privateLen + publicLen;

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("emotions_private", mPrivateEmotionBeans);
        bundle.putParcelableArrayList("emotions_public", mPublicEmotionBeans);

        // Recomputed from this load, so a reload can turn the flag back to true.
        hasPublicData = publicLen != 0;
        if (len > 16) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            }

            if (mCurrentFragment != null) {
                // Removes whatever fragment sits in the container, found by its id, before the new
                // one is added. commitAllowingStateLoss lets this commit even after the activity
                // state has been saved.
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.id_show_expression_fl)).commitAllowingStateLoss();
            }

            if (privateLen == 0) {
                mPublicExpressionFragment = new PublicExpressionFragment();
                mCurrentFragment = mPublicExpressionFragment;
                bundle.putBoolean("showTop", true);
                mPublicExpressionFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.id_show_expression_fl, mPublicExpressionFragment).commitAllowingStateLoss();
            } else {
                mMoreUploadFragment = new MoreUploadFragment();
                mCurrentFragment = mMoreUploadFragment;
                mMoreUploadFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.id_show_expression_fl, mMoreUploadFragment).commitAllowingStateLoss();
            }
        } else if (len == 0) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);

                // The listener is set again on each empty result, replacing the previous one.
                findViewById(R.id.id_upload_tv).setOnClickListener(view -> {
                    // When the helper returns true the click stops here and the maker is not
                    // opened.
                    if (PermissionTipHelper.handleStoragePermission(this, mContentView)) {
                        return;
                    }

                    if (makePresenter != null) {
                        makePresenter.openExpressionMake(this, "", 12);
                        UploadMonitorHelper.clickUploadPic();
                    }
                });
            } else {
                // Without an empty view there is nothing to show for zero results, so the content
                // view keeps its current state.
                return;
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            }

            if (mCurrentFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.id_show_expression_fl)).commitAllowingStateLoss();
            }

            mUploadFragment = new UploadFragment();
            mCurrentFragment = mUploadFragment;
            mUploadFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.id_show_expression_fl, mUploadFragment).commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadAgain(ReloadMyUploadEvent event) {
        // Restarts from the private step, which clears both lists before fetching again.
        loadUserUploadTemplate(0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked by pending load callbacks so that they return instead of updating a destroyed
        // screen.
        isDestory = true;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_TAG_OPERATED
            && resultCode == 1) {
            data.getIntExtra("expression_list_position", -1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the activity open while this back press
            // clears a selection.
            if (!checkFragment()) return false;
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checks the upload, more-upload and public fragments in that order, clears the first
     * selection found and returns false. It returns true only when nothing was selected, so the
     * caller may close the screen.
     */
    private boolean checkFragment() {
        if (mUploadFragment != null && mUploadFragment.isCheckedStatus()) {
            mUploadFragment.restCheckedStatus();
            return false;
        } else if (mMoreUploadFragment != null && mMoreUploadFragment.isCheckedStatus()) {
            mMoreUploadFragment.restCheckedStatus();
            return false;
        } else if (mPublicExpressionFragment != null && mPublicExpressionFragment.isChecked()) {
            mPublicExpressionFragment.resetAdapter();
            return false;
        }
        return true;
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
        return true;
    }
}
