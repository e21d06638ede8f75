package common.support.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.R;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        boolean lazy;
        int created;

        @Override
        protected int getLayoutId() {
            return R.layout.base_loading_view;
        }

        @Override
        protected void afterCreate(Bundle savedInstanceState) {
            created++;
            assertNotNull(mRootView.findViewById(R.id.base_load_layout));
        }

        @Override
        protected boolean isLazy() {
            return lazy;
        }
    }

    private static Page add(FragmentActivity activity, boolean lazy, boolean visible) {
        Page page = new Page();
        page.lazy = lazy;
        page.setUserVisibleHint(visible);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void lazyPageCreatesOnceWhenFirstShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = add(activity, true, false);
        assertEquals(0, page.created);
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.created);
    }

    @Test
    public void eagerPageCreatesWithItsView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(1, add(activity, false, false).created);
    }
}
