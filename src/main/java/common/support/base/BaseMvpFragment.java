package common.support.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * MVP Fragment 基类. The presenter comes from createPresenter when the fragment is created, is
 * attached to it as its view, and is detached when the fragment is destroyed.
 */
public abstract class BaseMvpFragment<V extends IBaseView, P extends BasePresenter<V>> extends BaseFragment {

    public P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
