package com.account.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import appserver.AppServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class,
                new Intent(app, PhraseDetailActivity.class).putExtra(PhraseDetailActivity.PHRASE_ID_EXTRA, "6")).setup().get();
        TextView name = detail.findViewById(R.id.tvGrName);
        LoginActivityTest.await(() -> "晚安".contentEquals(name.getText()));

        detail.findViewById(R.id.phrase_share_button).performClick();
        LoginActivityTest.await(() -> detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && f.getView() != null));
        DialogFragment card = (DialogFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        assertEquals("睡前说", ((TextView) card.getView().findViewById(R.id.tvPhraseDes)).getText().toString());
        card.getView().findViewById(R.id.wechat_button).performClick();

        LoginActivityTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        String picture = ((WXImageObject) new SendMessageToWX.Req(intent.getExtras()).message.mediaObject).imagePath;
        assertEquals("author_share_pic.png", new File(picture).getName());
        assertTrue(new File(picture).length() > 0);
    }
}
