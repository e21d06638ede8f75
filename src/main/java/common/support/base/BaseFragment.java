package common.support.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import common.support.widget.loading.LoadingDialog;

/**
 * Fragment 基类. It inflates getLayoutId into mRootView and then runs afterCreate once for that
 * view: at once, or, when isLazy is true, only once the fragment is visible to the user (a page
 * of a ViewPager that has been selected).
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    protected View mRootView;

    private boolean mViewCreated;
    private boolean mCreated;
    private Bundle mSavedInstanceState;
    private LoadingDialog mLoadingDialog;

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    /**
     * True delays afterCreate until the fragment is visible to the user.
     */
    protected boolean isLazy() {
        return false;
    }

    /**
     * True registers the fragment with EventBus from create to destroy; it then needs a
     * @Subscribe method.
     */
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        mCreated = false;
        mSavedInstanceState = savedInstanceState;
        if (!isLazy() || getUserVisibleHint()) {
            create();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mViewCreated && !mCreated) {
            create();
        }
    }

    private void create() {
        mCreated = true;
        afterCreate(mSavedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
