package common.support.widget.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.support.R;

/**
 * 页面内的加载 / 空数据视图. It is laid over the given root, filling it: either a spinner with a
 * text, or an empty-state picture with a text and an optional button.
 */
public class LoadingView {

    private final ViewGroup mRoot;
    private final View mLayout;
    private final View mLoadLayout;
    private final TextView mLoadText;
    private final View mNoDataLayout;
    private final ImageView mNoDataImage;
    private final TextView mNoDataText;
    private final ImageView mNoDataButton;

    public LoadingView(Context context, ViewGroup root) {
        mRoot = root;
        mLayout = LayoutInflater.from(context).inflate(R.layout.base_loading_view, root, false);
        mLoadLayout = mLayout.findViewById(R.id.base_load_layout);
        mLoadText = mLayout.findViewById(R.id.base_load_text);
        mNoDataLayout = mLayout.findViewById(R.id.base_no_data_layout);
        mNoDataImage = mLayout.findViewById(R.id.base_no_data_image);
        mNoDataText = mLayout.findViewById(R.id.base_no_data_text);
        mNoDataButton = mLayout.findViewById(R.id.base_no_data_button);
        // The layout swallows touches, so the content under it can't be clicked while it shows.
        mLayout.setClickable(true);
    }

    private void attach() {
        if (mLayout.getParent() == null && mRoot != null) {
            mRoot.addView(mLayout);
        }
        mLayout.bringToFront();
        mLayout.setVisibility(View.VISIBLE);
    }

    public void displayLoadView() {
        displayLoadView(mLoadText.getContext().getString(R.string.base_loading));
    }

    public void displayLoadView(String text) {
        attach();
        mNoDataLayout.setVisibility(View.GONE);
        mLoadText.setText(text);
        mLoadLayout.setVisibility(View.VISIBLE);
    }

    public void dismissLoadView() {
        mLoadLayout.setVisibility(View.GONE);
        if (mNoDataLayout.getVisibility() != View.VISIBLE) {
            mLayout.setVisibility(View.GONE);
        }
    }

    public void displayNoDataView() {
        displayNoDataView(mNoDataText.getContext().getString(R.string.base_no_data), 0, 0, null);
    }

    public void displayNoDataView(String text, int imageRes, View.OnClickListener listener) {
        displayNoDataView(text, 0, imageRes, listener);
        // Without a button the whole empty view takes the click.
        mNoDataLayout.setOnClickListener(listener);
    }

    /**
     * @param buttonRes picture of the button under the text; 0 or less shows no button.
     * @param imageRes  picture above the text; 0 or less shows none.
     */
    public void displayNoDataView(String text, int buttonRes, int imageRes, View.OnClickListener listener) {
        attach();
        mLoadLayout.setVisibility(View.GONE);
        mNoDataText.setText(text);
        show(mNoDataImage, imageRes);
        show(mNoDataButton, buttonRes);
        mNoDataButton.setOnClickListener(listener);
        mNoDataLayout.setOnClickListener(null);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    private static void show(ImageView view, int res) {
        if (res > 0) {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void dismissErrorView() {
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the whole view, loading and empty state alike.
     */
    public void dismissLayoutView() {
        mLayout.setVisibility(View.GONE);
    }
}
