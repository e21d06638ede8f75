package common.support.widget.loading;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void switchesBetweenLoadingAndEmptyOverTheRoot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        LoadingView loadingView = new LoadingView(activity, root);

        loadingView.displayLoadView("正在加载");
        assertEquals(1, root.getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.base_load_layout).getVisibility());

        final int[] retries = {0};
        loadingView.displayNoDataView("网络错误", R.drawable.base_ic_back, R.drawable.base_loading_bg, v -> retries[0]++);
        assertEquals(1, root.getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.base_load_layout).getVisibility());
        root.findViewById(R.id.base_no_data_button).performClick();
        assertEquals(1, retries[0]);

        loadingView.displayNoDataView("暂无数据", R.drawable.base_loading_bg, null);
        assertEquals(View.GONE, root.findViewById(R.id.base_no_data_button).getVisibility());

        loadingView.dismissLayoutView();
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());
    }

    @Test
    public void dismissingTheSpinnerUncoversTheContentButNotTheEmptyView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        LoadingView loadingView = new LoadingView(activity, root);

        loadingView.displayLoadView();
        loadingView.dismissLoadView();
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());

        loadingView.displayNoDataView();
        loadingView.dismissLoadView();
        assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
    }
}
