/*
 * Checks the my-templates screens against a template store seeded in setUp with four entries: a
 * and b are shown in typing suggestions (showStatus 1), while c and d are not (showStatus 0). The
 * top list holds the shown templates. The bottom list holds an add tile and the rest, plus a
 * footer once there are more than forty, and the footer opens the all-templates screen. Tests
 * enter choose mode, click cells by adapter position, and then read both the adapters and the
 * store, idling the main looper where the views update later.
 */
package com.qualavel.duoduo.square.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.account.ui.LoginActivityTest;
import com.fennetec.db.TemplateEntity;
import com.fennetec.db.TemplateManager;
import com.qualavel.duoduo.square.R;

import common.support.model.banner.BusinessBean;
import common.support.widget.banner.BannerRoute;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My templates: those shown in typing suggestions on top, the others below to add or delete. */
@RunWith(RobolectricTestRunner.class)
public class MyTemplateActivityTest {
    private Application app;
    private TemplateManager store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets the singleton so the four seeds are not added on top of templates from an earlier
        // test.
        ReflectionHelpers.setStaticField(TemplateManager.class, "instance", null);
        store = TemplateManager.getInstance(app);
        save("a", 1);
        save("b", 1);
        save("c", 0);
        save("d", 0);
    }

    /**
     * Writes a three-byte file and stores an entity for it with imgId set to the name; showStatus
     * 1 puts it in the top list and 0 in the bottom one.
     */
    private void save(String name, int showStatus) throws Exception {
        File picture = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        TemplateEntity entity = new TemplateEntity();
        entity.path = picture.getAbsolutePath();
        entity.fileName = picture.getName();
        entity.imgId = name;
        entity.createTime = System.currentTimeMillis();
        entity.showStatus = showStatus;
        store.addTemplate(entity);
    }

    @Test
    public void offlineTemplateIsAddedToTypingSuggestions() throws Exception {
        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class).setup().get();
        RecyclerView top = activity.findViewById(R.id.id_my_template_top_rv);
        RecyclerView bottom = activity.findViewById(R.id.id_my_template_bottom_rv);
        // The two shown templates are a and b.
        assertEquals(2, top.getAdapter().getItemCount());
        // The add tile, then the two templates not shown.
        assertEquals(3, bottom.getAdapter().getItemCount());

        // In choose mode, this picks position 1, the first template after the add tile, and
        // confirms adding it.
        activity.findViewById(R.id.id_choose_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bottom.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.id_expression_select_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The picked template moves up: top goes from 2 to 3, and bottom from 3 to 2 (the add tile
        // plus one template).
        assertEquals(3, store.getLocalShowTemplate().size());
        assertEquals(3, top.getAdapter().getItemCount());
        assertEquals(2, bottom.getAdapter().getItemCount());
    }

    @Test
    public void bannerRouteOpensMyTemplates() throws Exception {
        BusinessBean banner = new BusinessBean();
        banner.targetType = 1;
        // The route value in the banner URL selects this screen.
        banner.targetValue = "jianduoduo://app?route=my_template";
        BannerRoute.handleBannerRouteURL(banner, app);
        // The banner handler only starts an intent, so the activity is built from it to check that
        // it opens on the same store.
        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(2, activity.<RecyclerView>findViewById(R.id.id_my_template_top_rv).getAdapter().getItemCount());
    }

    @Test
    public void typingSuggestionsHoldAtMostTwentyTemplates() throws Exception {
        // Together with a and b, this makes 19 shown templates, one below the limit of 20.
        for (int i = 0; i < 17; i++) {
            save("shown" + i, 1);
        }
        MyAllTemplateActivity all = Robolectric.buildActivity(MyAllTemplateActivity.class).setup().get();
        RecyclerView grid = all.findViewById(R.id.id_all_template_rv);
        // The title-bar right action puts the all-templates grid into pick mode.
        all.titleBarRightClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two more picks would make 21, which is over the limit.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        all.findViewById(R.id.id_add_tv).performClick();

        assertEquals("手机相册区最多不超过20个自定义表情",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        // The store stays at 19, so neither pick is added, even though one of them alone would
        // fit.
        assertEquals(19, store.getLocalShowTemplate().size());
    }

    @Test
    public void selectedTemplatesAreDeletedWithTheirFiles() throws Exception {
        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class).setup().get();
        RecyclerView bottom = activity.findViewById(R.id.id_my_template_bottom_rv);
        activity.findViewById(R.id.id_choose_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks c and d, at positions 1 and 2 after the add tile.
        bottom.findViewHolderForAdapterPosition(1).itemView.performClick();
        bottom.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.id_del_bottom_tv).performClick();

        // Only the add tile remains; a and b stay in the store, and the files of c and d are
        // removed from disk.
        LoginActivityTest.await(() -> activity.<RecyclerView>findViewById(R.id.id_my_template_bottom_rv).getAdapter().getItemCount() == 1);
        assertEquals(2, store.getAllTemplates().size());
        assertFalse(new File(app.getCacheDir(), "c.png").exists());
        assertFalse(new File(app.getCacheDir(), "d.png").exists());
    }

    @Test
    public void allTemplatesOpenFromTheFooterOnceThereAreMoreThanForty() throws Exception {
        // With c and d this makes 42 unshown templates, yet the bottom list has 42 items: the add
        // tile, forty templates and the footer.
        for (int i = 0; i < 40; i++) {
            save("more" + i, 0);
        }
        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class).setup().get();
        RecyclerView bottom = activity.findViewById(R.id.id_my_template_bottom_rv);
        // The add tile, forty templates and the footer.
        assertEquals(42, bottom.getAdapter().getItemCount());
        // Scrolls first so that the footer at position 41 has a view holder.
        bottom.scrollToPosition(41);
        shadowOf(Looper.getMainLooper()).idle();
        bottom.findViewHolderForAdapterPosition(41).itemView.findViewById(R.id.id_more_local_template_iv).performClick();
        Intent all = shadowOf(app).getNextStartedActivity();
        MyAllTemplateActivity allTemplates = Robolectric.buildActivity(MyAllTemplateActivity.class, all).setup().get();
        RecyclerView grid = allTemplates.findViewById(R.id.id_all_template_rv);
        // The grid holds 42 items, against forty templates in the bottom list.
        assertEquals(42, grid.getAdapter().getItemCount());
    }
}
