/*
 * Checks the share paths through ShareManager and LoginXShare against the messenger SDK, with the
 * messenger app installed on the Robolectric package manager. Each share shows up as an activity
 * start toward the messenger package; sent rebuilds the SDK request from that intent's extras, and
 * pickTarget clicks a row of the share dialog. The second case plays the messenger's answer back,
 * and also checks that a mini-program card aimed at the moments scene is refused before anything
 * starts.
 */
package com.jk.lgxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.account.ui.LoginV2ActivityTest;
import com.jk.lgxs.listener.ShareListener;
import com.jk.lgxs.share.ShareWXMinniProgram;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import common.support.R;
import common.support.share.ShareManager;
import common.support.share.data.ShareObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing to the messenger: a picture, a sticker, a web page and a mini-program card each reach its SDK as their own kind of message. */
@RunWith(RobolectricTestRunner.class)
public class LoginXShareTest {

    @Test
    public void eachKindOfShareReachesTheMessengerSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK starts no activity for the share unless the messenger package is installed.
        installMessenger(app);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File picture = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64×64 PNG, so the file can be read as a picture.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The final false sends the file as a picture (WXImageObject); true on the next call sends
        // it as a sticker (WXEmojiObject).
        ShareManager.getInstance().share(activity, PlatformType.WEIXIN, picture, false);
        assertEquals(picture.getAbsolutePath(), ((WXImageObject) sent(app).mediaObject).imagePath);

        ShareManager.getInstance().share(activity, PlatformType.WEIXIN, picture, true);
        assertEquals(picture.getAbsolutePath(), ((WXEmojiObject) sent(app).mediaObject).emojiPath);

        ShareObject page = new ShareObject();
        page.webUrl = "http://h5.example/album/12";
        page.title = "猫猫";
        page.userName = "gh_card";
        page.shareWay = "pages/album?id=12";
        // The card's thumbnail, as the web screen loads it before sharing.
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumb);
        // thumbData holds a 32×32 PNG encoded to bytes.
        page.thumbData = thumb.toByteArray();
        // openShare only shows the target dialog; nothing is sent until a row is clicked.
        ShareManager.getInstance().openShare(activity, page, null);
        // Row 0 of the dialog shares to a chat, the session scene that sent checks.
        pickTarget(0);
        WXMediaMessage web = sent(app);
        assertEquals("猫猫", web.title);
        assertEquals(page.webUrl, ((WXWebpageObject) web.mediaObject).webpageUrl);

        // The same ShareObject goes out as a mini-program card, built from userName and shareWay.
        ShareManager.getInstance().openMiniCardShare(activity, page, null);
        pickTarget(0);
        WXMiniProgramObject card = (WXMiniProgramObject) sent(app).mediaObject;
        // The SDK marks the account and the page as the mini-program's own.
        assertEquals("gh_card@app", card.userName);
        assertEquals("pages/album.html?id=12", card.path);
    }

    /** The message that the SDK handed to the messenger app. */
    private static WXMediaMessage sent(Application app) {
        // Takes the next recorded start, so each call to sent consumes exactly one share.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // Rebuilds the request from the intent's extras, the same way the messenger app would read
        // it.
        SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
        // Every share passed through sent has to be aimed at a chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        return req.message;
    }

    private static void pickTarget(int position) {
        // Rows exist only after layout, so the list is measured 1080 wide with at most 600 tall
        // and laid out before a child is clicked.
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.shareRv);
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, targets.getMeasuredHeight());
        targets.getChildAt(position).performClick();
    }

    @Test
    public void messengerAnswerReachesTheSharerOnceAndMomentsTakeNoCards() {
        Application app = RuntimeEnvironment.getApplication();
        installMessenger(app);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        ShareManager.ShareListener listener = new ShareManager.ShareListener() {
            @Override
            public void onStart(PlatformType platformType) {
            }

            @Override
            public void onShareSuccess(PlatformType platformType) {
                heard.add("success " + platformType);
            }

            @Override
            public void onError(PlatformType platformType, Throwable throwable) {
                heard.add("error " + platformType + " " + throwable.getMessage());
            }

            @Override
            public void onCancel(PlatformType platformType) {
                heard.add("cancel " + platformType);
            }
        };
        ShareObject page = new ShareObject();
        page.webUrl = "http://h5.example/topic/3";
        ShareManager.getInstance().openShare(activity, page, listener);
        // Row 1 of the dialog targets moments, which the timeline scene assertion confirms.
        pickTarget(1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        // The answer carries the request's transaction, which links it to the waiting listener.
        answer.transaction = req.transaction;
        LoginV2ActivityTest.messengerAnswers(app, answer);
        // The same answer is delivered twice, yet the listener hears a single success.
        LoginV2ActivityTest.messengerAnswers(app, answer);
        assertEquals(Collections.singletonList("success WEIXIN_CIRCLE"), heard);

        heard.clear();
        // Aiming a mini-program share at moments is refused at once with an error message.
        LoginXShare.getInstance(app).doShare(activity, PlatformType.WEIXIN_CIRCLE, new ShareWXMinniProgram(), new ShareListener() {
            @Override
            public void onComplete(PlatformType platformType) {
                heard.add("success " + platformType);
            }

            @Override
            public void onError(PlatformType platformType, String errorText) {
                heard.add("error " + platformType + " " + errorText);
            }

            @Override
            public void onCancel(PlatformType platformType) {
                heard.add("cancel " + platformType);
            }
        });
        assertEquals(Collections.singletonList("error WEIXIN_CIRCLE 暂不支持分享至朋友圈"), heard);
        // The refused share started no activity toward the messenger.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Installs the messenger app, as new as its SDK, so that it takes mini-program cards. */
    private static void installMessenger(Application app) {
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.tencent.mm";
        messenger.applicationInfo = new ApplicationInfo();
        messenger.applicationInfo.packageName = messenger.packageName;
        messenger.applicationInfo.metaData = new Bundle();
        // The SDK's own SDK_INT is stored under the messenger's version key in the app metadata.
        messenger.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(messenger);
    }
}
