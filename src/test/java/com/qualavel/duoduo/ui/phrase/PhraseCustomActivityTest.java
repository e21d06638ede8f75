package com.qualavel.duoduo.ui.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.account.ui.LoginActivityTest;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.R;

import appserver.AppServer;

import common.support.utils.ConstantKeys;
import common.support.widget.dialog.PublicAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My phrases: the list from its route, a custom group edited and saved, groups deleted from the manager. */
@RunWith(RobolectricTestRunner.class)
public class PhraseCustomActivityTest {
    private static final String LIST = "/emotion/corpus_bag/user/list";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        server.put(LIST, JsonParser.parseString("[{\"id\":7,\"name\":\"早安\",\"userDefined\":1,"
                + "\"bags\":[{\"id\":1,\"name\":\"问候\",\"texts\":[\"早\",\"你好\"]}]},"
                + "{\"id\":8,\"name\":\"热门\",\"userDefined\":0}]"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PhraseCustomActivity openList() throws Exception {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_CUSTOM_PHRASE).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        PhraseCustomActivity list = Robolectric.buildActivity(PhraseCustomActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.phraseSwipeRecycle);
        LoginActivityTest.await(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        return list;
    }

    @Test
    public void customGroupOpensForEditingAndIsSavedWithoutItsAddRows() throws Exception {
        server.put("/emotion/corpus_bag/user/update", JsonNull.INSTANCE);
        PhraseCustomActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.phraseSwipeRecycle);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(PhraseCreateActivity.class.getName(), started.getComponent().getClassName());

        PhraseCreateActivity edit = Robolectric.buildActivity(PhraseCreateActivity.class, started).setup().get();
        assertEquals("早安", edit.groupNameText.getText().toString());
        edit.findViewById(R.id.tvSavePhrase).performClick();
        LoginActivityTest.await(edit::isFinishing);
        JsonObject sent = server.received("/emotion/corpus_bag/user/update").get(0).getAsJsonObject();
        assertEquals(7, sent.get("id").getAsInt());
        assertEquals("早安", sent.get("name").getAsString());
        // The screen's add tab and add-sentence row are not sent.
        assertEquals(1, sent.getAsJsonArray("bags").size());
        assertEquals("[\"早\",\"你好\"]", sent.getAsJsonArray("bags").get(0).getAsJsonObject().get("texts").toString());
    }

    /** Types into the dialog that is showing and presses its button. */
    private static void answerDialog(String text, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.editPhrase).setText(text);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void newGroupIsNamedFilledAndCreated() throws Exception {
        server.put("/emotion/sensitiveword/detect", JsonParser.parseString("[]"));
        server.put("/emotion/corpus_bag/user/create", new JsonPrimitive(9));
        PhraseCustomActivity list = openList();
        list.findViewById(R.id.tvCreatePhrase).performClick();
        PhraseCreateActivity create = Robolectric.buildActivity(PhraseCreateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        create.groupNameText.performClick();
        answerDialog("晚安", R.id.makeSure);
        // A bag, named through the add tab once the words pass the check.
        RecyclerView tabs = create.findViewById(R.id.tabRecycler);
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        answerDialog("睡前", R.id.tvFinish);
        LoginActivityTest.await(() -> tabs.getAdapter().getItemCount() == 2);
        // A sentence, through the bag page's add row.
        ViewPager pages = create.findViewById(R.id.phrasePager);
        LoginActivityTest.await(() -> pages.getChildCount() == 1 && ((RecyclerView) pages.getChildAt(0)).getChildCount() == 1);
        ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        answerDialog("好梦", R.id.tvFinish);
        LoginActivityTest.await(() -> ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount() == 2);

        create.findViewById(R.id.tvSavePhrase).performClick();
        LoginActivityTest.await(create::isFinishing);
        JsonObject sent = server.received("/emotion/corpus_bag/user/create").get(0).getAsJsonObject();
        assertEquals("晚安", sent.get("name").getAsString());
        assertEquals(1, sent.getAsJsonArray("bags").size());
        JsonObject bag = sent.getAsJsonArray("bags").get(0).getAsJsonObject();
        assertEquals("睡前", bag.get("name").getAsString());
        assertEquals("[\"好梦\"]", bag.get("texts").toString());
    }

    @Test
    public void emptyNewGroupAddsABagFromItsDefaultArea() throws Exception {
        server.put("/emotion/sensitiveword/detect", JsonParser.parseString("[]"));
        PhraseCustomActivity list = openList();
        list.findViewById(R.id.tvCreatePhrase).performClick();
        PhraseCreateActivity create = Robolectric.buildActivity(PhraseCreateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        create.findViewById(R.id.defaultAdd).performClick();
        answerDialog("睡前", R.id.tvFinish);
        RecyclerView tabs = create.findViewById(R.id.tabRecycler);
        LoginActivityTest.await(() -> tabs.getAdapter().getItemCount() == 2);
    }

    @Test
    public void otherGroupOpensItsDetail() throws Exception {
        PhraseCustomActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.phraseSwipeRecycle);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals("com.account.phrase.PhraseDetailActivity", started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("phraseId"));
    }

    @Test
    public void managerDeletesTheCheckedGroupAndTheListReloads() throws Exception {
        PhraseCustomActivity list = openList();
        list.titleBarRightClick();
        // The system hands the new screen a copy of the intent's list, not the list screen's own.
        Parcel parcel = Parcel.obtain();
        shadowOf(list).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        sent.setExtrasClassLoader(PhraseManagerActivity.class.getClassLoader());
        PhraseManagerActivity manager = Robolectric.buildActivity(PhraseManagerActivity.class, sent).setup().get();
        RecyclerView rows = manager.findViewById(R.id.phraseSwipeRecycle);
        LoginActivityTest.await(() -> rows.getChildCount() == 2);
        assertTrue(!manager.findViewById(R.id.deleteRelay).isEnabled());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivState).performClick();
        assertTrue(manager.findViewById(R.id.deleteRelay).isEnabled());

        manager.findViewById(R.id.deleteRelay).performClick();
        PublicAlertDialog confirm = (PublicAlertDialog) ShadowDialog.getLatestDialog();
        server.put(LIST, JsonParser.parseString("[{\"id\":7,\"name\":\"早安\",\"userDefined\":1}]"));
        server.put("/emotion/corpus_bag/user/delete", JsonNull.INSTANCE);
        confirm.findViewById(R.id.dialog_rightbtn).performClick();
        // Done: nothing is checked any more.
        LoginActivityTest.await(() -> !manager.findViewById(R.id.deleteRelay).isEnabled());
        assertEquals("[8]", server.received("/emotion/corpus_bag/user/delete").get(0).getAsJsonObject().get("idList").toString());
        // The list screen hears of the deletion and asks for its groups again.
        RecyclerView listRows = list.findViewById(R.id.phraseSwipeRecycle);
        LoginActivityTest.await(() -> listRows.getAdapter().getItemCount() == 1);
    }
}
