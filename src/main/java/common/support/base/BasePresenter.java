package common.support.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * MVP presenter 基类. The view is held weakly and is null before attachView and after
 * detachView, so callbacks that arrive after the screen is gone find no view.
 */
public class BasePresenter<V extends IBaseView> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    /**
     * The activity the view lives in: the view itself, the activity of a view fragment, or the
     * activity behind the context of a view dialog. Null once the view is gone.
     */
    public Activity getActivity() {
        V view = getView();
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        Object context = view instanceof Dialog ? ((Dialog) view).getContext() : view;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
