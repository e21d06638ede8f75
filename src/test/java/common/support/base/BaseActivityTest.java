package common.support.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import common.support.R;

/** The rules every page rests on: the hooks' order, the title bar, the presenter's lifetime. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    interface PageView extends IBaseView {
    }

    static class PagePresenter extends BasePresenter<PageView> {
    }

    public static class Page extends BaseMvpActivity<PageView, PagePresenter> implements PageView {
        static boolean titleBar;
        final StringBuilder calls = new StringBuilder();
        View contentAtInitViews;
        PageView viewAtInitViews;

        @Override
        protected PagePresenter createPresenter() {
            return new PagePresenter();
        }

        @Override
        protected int getContentView() {
            return R.layout.base_loading_view;
        }

        @Override
        protected void initViews() {
            calls.append("views,");
            contentAtInitViews = findViewById(R.id.base_no_data_text);
            viewAtInitViews = mPresenter.getView();
        }

        @Override
        protected void initData() {
            calls.append("data,");
        }

        @Override
        protected boolean hasTitleBar() {
            return titleBar;
        }

        @Override
        protected boolean hasTitleBarLeftBtn() {
            return true;
        }

        @Override
        protected boolean hasTitleBarRightBtn() {
            return true;
        }

        @Override
        protected void titleBarLeftClick() {
            calls.append("left,");
        }

        @Override
        protected void titleBarRightClick() {
            calls.append("right,");
        }

        @Override
        protected boolean needFullScreen() {
            return false;
        }
    }

    @Test
    public void presenterLivesFromCreateToDestroyAndHooksSeeTheContent() {
        Page.titleBar = true;
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        PagePresenter presenter = page.mPresenter;

        assertEquals("views,data,", page.calls.toString());
        assertTrue(page.contentAtInitViews != null);
        assertSame(page, page.viewAtInitViews);
        assertSame(page, presenter.getActivity());

        controller.pause().stop().destroy();
        assertNull(presenter.getView());
        assertTrue(page.isDestroyed);
    }

    @Test
    public void titleBarFollowsTheHooksAndRoutesItsClicks() {
        Page.titleBar = true;
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        View bar = page.findViewById(R.id.titleBar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        page.setTitleText("标题");
        page.setRightText("完成");
        page.setRight2Text("编辑");
        assertEquals("标题", page.titleTv.getText().toString());
        page.findViewById(R.id.leftIcon).performClick();
        page.findViewById(R.id.rightText).performClick();
        page.findViewById(R.id.right2Text).performClick();
        assertEquals("views,data,left,right,right,", page.calls.toString());

        page.setRight2Text("");
        assertEquals(View.GONE, page.findViewById(R.id.right2Text).getVisibility());
        page.setRightIcon(-1);
        assertEquals(View.GONE, page.findViewById(R.id.rightIcon).getVisibility());

        Page.titleBar = false;
        Page bare = Robolectric.buildActivity(Page.class).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.titleBar).getVisibility());
    }

    @Test
    public void loadingDialogShowsAndGoesWithThePage() {
        Page.titleBar = false;
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        page.showLoadingDialog();
        assertTrue(page.getLoadingDialog().isShowing());
        page.dismissLoadingDialog();
        assertFalse(page.getLoadingDialog().isShowing());

        page.showLoadingDialog();
        controller.pause().stop().destroy();
        assertFalse(page.getLoadingDialog().isShowing());
    }
}
