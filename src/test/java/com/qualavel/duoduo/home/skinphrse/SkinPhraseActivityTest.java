/*
 * Opens the skin-and-phrase page either by its router path with a TYPE extra or directly with no
 * extras, and checks which content it shows. The phrase test gives the categories and the first
 * category's phrases in one reply. It waits with Screens.await until the pager and the phrase list
 * are filled, then lays out the list and taps the first phrase to check which detail screen starts
 * and with what id. The shop test needs no server reply.
 */
package com.qualavel.duoduo.home.skinphrse;

import static com.qualavel.duoduo.Screens.await;
import static com.qualavel.duoduo.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.account.R;
import com.account.phrase.PhraseDetailActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jp.expression_skin.nui.fragment.SkinFragment;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin-and-phrase page, opened by its path: by default the skin shop, with TYPE 1 the phrase categories and their phrases. */
@RunWith(RobolectricTestRunner.class)
public class SkinPhraseActivityTest {
    /**
     * One reply carries both the category tabs and the phrases of the first category.
     */
    private static final String CATEGORIES = "/emotion/corpus_bag/category/list";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phrasePageShowsTheCategoriesAndTheFirstOnesPhrases() throws Exception {
        server.put(CATEGORIES, JsonParser.parseString("{\"categoryList\":[{\"id\":1,\"name\":\"热门\"},{\"id\":2,\"name\":\"搞笑\"}],"
                + "\"firstLangBombList\":[{\"id\":11,\"name\":\"早安\"},{\"id\":12,\"name\":\"晚安\"}]}"));
        // TYPE 1 selects the phrase mode; the second test covers the page opened without it.
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_SKIN_PHRASE).withInt("TYPE", 1).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        SkinPhraseActivity page = Robolectric.buildActivity(SkinPhraseActivity.class, started).setup().get();

        ViewPager categories = page.findViewById(R.id.phraseCategoryPager);
        // Waits on all three conditions together because the pager adapter and the phrase list
        // fill separately; a count of 2 matches the two phrases in the reply.
        await(() -> categories.getAdapter() != null && page.findViewById(R.id.rvPhrase) != null
                && ((SwipeRecyclerView) page.findViewById(R.id.rvPhrase)).getOriginAdapter().getItemCount() == 2);
        // Page titles follow the reply's order, so index 1 is the second category.
        assertEquals("搞笑", categories.getAdapter().getPageTitle(1).toString());

        SwipeRecyclerView phrases = page.findViewById(R.id.rvPhrase);
        // Gives the list a size so that position 0 has a view to click.
        layout(phrases);
        phrases.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PhraseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The phrase id is passed as a string, taken from the first phrase in the reply, id 11.
        assertEquals("11", detail.getStringExtra("phraseId"));
    }

    @Test
    public void withoutATypeThePageIsTheSkinShop() {
        SkinPhraseActivity page = Robolectric.buildActivity(SkinPhraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The container id comes from the app module's R, not from the com.account R imported
        // above.
        assertTrue(page.getSupportFragmentManager().findFragmentById(com.qualavel.duoduo.R.id.fragment_container) instanceof SkinFragment);
    }
}
