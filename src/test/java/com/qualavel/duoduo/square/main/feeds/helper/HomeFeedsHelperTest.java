package com.qualavel.duoduo.square.main.feeds.helper;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.support.base.BaseApp;
import common.support.model.composing.ComposingGuideBean;
import common.support.model.composing.ComposingGuideResponse;
import common.support.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The keyboard guide config: a cached copy parsed on a worker thread, and the fetched one. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsHelperTest {

    @Test
    public void aFetchThatLandsWhileTheCacheIsParsedIsKept() throws Exception {
        SPUtils.put(BaseApp.getContext(), "KEYBOARD_GUIDE_CONFIG", "{\"data\":[{\"id\":1}]}");
        HomeFeedsHelper.guideResponse = null;
        // A cold read starts the parse of the cached copy (RxTools runs onExecute on an io
        // thread, then onDone on the main thread); the fetch succeeds in between.
        HomeFeedsHelper.GuideConfigParseTask parse = new HomeFeedsHelper.GuideConfigParseTask(
                (String) SPUtils.get(BaseApp.getContext(), "KEYBOARD_GUIDE_CONFIG", ""));
        Object cached = parse.onExecute("");
        ComposingGuideResponse fetched = new ComposingGuideResponse();
        fetched.data = new ArrayList<>();
        ComposingGuideBean bean = new ComposingGuideBean();
        bean.id = 2;
        fetched.data.add(bean);
        HomeFeedsHelper.saveGuideResponse(fetched);
        parse.onDone(cached);

        assertSame(fetched, HomeFeedsHelper.guideResponse);
        String kept = "";
        long end = System.currentTimeMillis() + 10000;
        while (!kept.contains("\"id\":2") && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            kept = (String) SPUtils.get(BaseApp.getContext(), "KEYBOARD_GUIDE_CONFIG", "");
        }
        assertTrue(kept, kept.contains("\"id\":2"));
    }
}
