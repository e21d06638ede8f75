/*
 * Drives the phrase-box detail screen against a local stub server, checking sharing, adding and
 * saving sentences, and the ad lock. Each test stubs the select reply for box 6 before the screen
 * loads and waits for the box name to appear. The open helper covers the bindAdv and entry
 * variants. The last test steps the ad screen's main looper by hand until the screen finishes.
 */
package com.account.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.jm.ad.ui.AdActivity;
import com.qualavel.duoduo.HomeServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import appserver.AppServer;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Sharing a phrase box: its card is drawn to a picture that goes to the messenger's SDK. */
@RunWith(RobolectricTestRunner.class)
public class PhraseDetailActivityTest {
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
    public void phraseCardIsSharedAsAPicture() throws Exception {
        server.put("/emotion/corpus_bag/select", JsonParser.parseString("{\"id\":6,\"name\":\"晚安\",\"description\":\"睡前说\","
                + "\"bags\":[{\"id\":61,\"name\":\"温柔\",\"texts\":[\"晚安\",\"好梦\"]}]}"));
        // Installs a package with the messenger's name so the share path finds it installed.
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        // The shared picture is written to a file, which the last assertions check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class,
                new Intent(app, PhraseDetailActivity.class).putExtra(PhraseDetailActivity.PHRASE_ID_EXTRA, "6")).setup().get();
        TextView name = detail.findViewById(R.id.tvGrName);
        LoginActivityTest.await(() -> "晚安".contentEquals(name.getText()));

        detail.findViewById(R.id.phrase_share_button).performClick();
        // The share card is a dialog; it is read only once its view exists.
        LoginActivityTest.await(() -> detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && f.getView() != null));
        DialogFragment card = (DialogFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        assertEquals("睡前说", ((TextView) card.getView().findViewById(R.id.tvPhraseDes)).getText().toString());
        card.getView().findViewById(R.id.wechat_button).performClick();

        LoginActivityTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // Rebuilds the SDK request from the started intent's extras to reach the image path.
        String picture = ((WXImageObject) new SendMessageToWX.Req(intent.getExtras()).message.mediaObject).imagePath;
        // The picture must exist under this file name and be non-empty.
        assertEquals("author_share_pic.png", new File(picture).getName());
        assertTrue(new File(picture).length() > 0);
    }

    /** The screen on phrase box 6 (one bag, "bindAdv" as given), opened with the given entry, once its name shows. */
    private PhraseDetailActivity open(int bindAdv, int entry) throws Exception {
        // bindAdv is spliced in as a raw JSON number; this stub replaces any select stub set
        // earlier.
        server.put("/emotion/corpus_bag/select", JsonParser.parseString("{\"id\":6,\"name\":\"晚安\",\"bindAdv\":" + bindAdv
                + ",\"bags\":[{\"id\":61,\"name\":\"温柔\",\"texts\":[\"晚安\"]}]}"));
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class, new Intent(app, PhraseDetailActivity.class)
                .putExtra(PhraseDetailActivity.PHRASE_ID_EXTRA, "6").putExtra("PHRASE_DETAIL_KEY_FROM", entry)).setup().get();
        TextView name = detail.findViewById(R.id.tvGrName);
        LoginActivityTest.await(() -> "晚安".contentEquals(name.getText()));
        return detail;
    }

    @Test
    public void fromTheKeyboardTheOwnBagTakesANewSentence() throws Exception {
        // Stubs the sensitive-word check with an empty array before the new sentence is submitted.
        server.put("/emotion/sensitiveword/detect", new JsonArray());
        // No ad binding and entry 1, the keyboard's entry.
        PhraseDetailActivity detail = open(0, 1);
        // The keyboard's entry selects the user's own bag, and its add row opens the sentence dialog once laid out.
        LoginActivityTest.await(() -> detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && f.getView() != null));
        View edit = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get().getView();
        ((EditText) edit.findViewById(R.id.editPhrase)).setText("早点睡");
        edit.findViewById(R.id.tvFinish).performClick();
        ViewPager pager = detail.findViewById(R.id.phrasePager);
        // Finds the page whose list holds the add-row marker; if no page does, own stays null and
        // the wait below fails.
        BaseQuickAdapter own = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            BaseQuickAdapter page = (BaseQuickAdapter) ((RecyclerView) pager.getChildAt(i)).getAdapter();
            own = page.getData().contains("添加句子|add") ? page : own;
        }
        final BaseQuickAdapter ownPage = own;
        LoginActivityTest.await(() -> ownPage.getData().size() == 2);
        // The new sentence sits before the add row, which stays last.
        assertEquals(Arrays.asList("早点睡", "添加句子|add"), ownPage.getData());
    }

    @Test
    public void theOwnBagIsSavedWhenItIsNotTheLastTab() throws Exception {
        // Bag 62 is user-created and comes first, so the user's own bag is not the last tab.
        server.put("/emotion/corpus_bag/select", JsonParser.parseString("{\"id\":6,\"name\":\"晚安\",\"bags\":["
                + "{\"id\":62,\"name\":\"我的\",\"isUserCreated\":1,\"texts\":[\"早点睡\"]},{\"id\":61,\"name\":\"温柔\",\"texts\":[\"晚安\"]}]}"));
        server.put("/emotion/corpus_bag/user/update/bag", JsonParser.parseString("{\"bagId\":62}"));
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class,
                new Intent(app, PhraseDetailActivity.class).putExtra(PhraseDetailActivity.PHRASE_ID_EXTRA, "6")).setup().get();
        TextView name = detail.findViewById(R.id.tvGrName);
        LoginActivityTest.await(() -> "晚安".contentEquals(name.getText()));

        detail.findViewById(R.id.phrase_use_button).performClick();
        LoginActivityTest.await(() -> server.received("/emotion/corpus_bag/user/update/bag").size() == 1);
        JsonObject saved = server.received("/emotion/corpus_bag/user/update/bag").get(0).getAsJsonObject();
        // The save names bag 62 and carries its sentence list unchanged.
        assertEquals(62, saved.get("bagId").getAsInt());
        assertEquals(JsonParser.parseString("[\"早点睡\"]"), saved.get("bagTexts"));
    }

    @Test
    public void aCsjRewardedVideoWithNoAdClosesAndAnswersTheLock() throws Exception {
        // The phrase slot's ads: a CSJ video first, the CPC default behind it.
        server.put("/emotion/advertise/config", JsonParser.parseString("[{\"positionCode\":\"act_yudanjili_1\",\"configList\":["
                + "{\"dspCode\":\"2\",\"dspPositionCode\":\"csj-1\"},{\"dspCode\":\"6\",\"dspPositionCode\":\"cpc-1\"}]}]"));
        // bindAdv 1 puts the lock on the box; entry 0 is not the keyboard.
        PhraseDetailActivity detail = open(1, 0);
        View lock = detail.findViewById(R.id.id_lock_tv);
        lock.performClick();
        LoginActivityTest.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult video = shadowOf(detail).getNextStartedActivityForResult();
        // 257 is the request code the lock screen must use for the ad screen.
        assertEquals(257, video.requestCode);
        // The channel extra matches the first config's dspCode "2".
        assertEquals(2, video.intent.getIntExtra("AD_CHANNEL_TYPE", 0));
        // Neither network has an ad: the CSJ miss retries once on the CPC default, whose miss closes the screen.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, video.intent).create().start().resume().get();
        // Not set up and idled, but one task at a time: a screen that keeps retrying never lets the main looper go idle.
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds; sleeping only when the looper is idle lets the background ad
        // requests come back.
        while (!ad.isFinishing() && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        assertTrue(ad.isFinishing());
        // 258 is the result the ad screen returns when no network has an ad.
        assertEquals(258, shadowOf(ad).getResultCode());
        // Hands that result back to the detail screen, whose lock must still be showing.
        shadowOf(detail).receiveResult(video.intent, 258, null);
        assertEquals(View.VISIBLE, lock.getVisibility());
    }
}
