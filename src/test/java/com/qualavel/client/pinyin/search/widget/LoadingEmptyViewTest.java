package com.qualavel.client.pinyin.search.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search panels' loading and empty overlay (both copies: the result panel's and the subject
 * panel's): once what it showed is dismissed, it no longer covers the list under it; an empty
 * page shows the caller's message and passes its taps on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingEmptyViewTest {

    @Test
    public void theResultPanelsOverlayLeavesWhenItsLoadingOrEmptyPageIsDismissed() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        LoadingEmptyView view = new LoadingEmptyView(RuntimeEnvironment.getApplication(), parent);
        view.displayLoadView();
        view.dismissLoadView();
        assertEquals(View.GONE, parent.getChildAt(0).getVisibility());
        view.displayNoDataView();
        view.dismissErrorView();
        assertEquals(View.GONE, parent.getChildAt(0).getVisibility());
    }

    @Test
    public void theSubjectPanelsOverlayLeavesWhenItsLoadingOrEmptyPageIsDismissed() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        com.qualavel.client.pinyin.search.subject.LoadingEmptyView view =
                new com.qualavel.client.pinyin.search.subject.LoadingEmptyView(RuntimeEnvironment.getApplication(), parent);
        view.displayLoadView();
        view.dismissLoadView();
        assertEquals(View.GONE, parent.getChildAt(0).getVisibility());
        view.displayNoDataView();
        view.dismissErrorView();
        assertEquals(View.GONE, parent.getChildAt(0).getVisibility());
    }

    @Test
    public void anEmptyPageShowsTheCallersMessageAndATapOnItReachesTheCaller() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        int[] taps = {0};
        LoadingEmptyView result = new LoadingEmptyView(RuntimeEnvironment.getApplication(), parent);
        result.displayNoDataView("无结果", 0, 0, v -> taps[0]++);
        com.qualavel.client.pinyin.search.subject.LoadingEmptyView subject =
                new com.qualavel.client.pinyin.search.subject.LoadingEmptyView(RuntimeEnvironment.getApplication(), parent);
        subject.displayNoDataView("无结果", 0, 0, v -> taps[0]++);
        for (View page : new View[]{result.mErrorView, subject.mErrorView}) {
            TextView message = page.findViewById(R.id.tv_message);
            assertEquals("无结果", message.getText().toString());
            message.performClick();
        }
        assertEquals(2, taps[0]);
    }
}
