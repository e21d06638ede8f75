/*
 * Drives ShareManager end to end under Robolectric. Each test sets a platform app id in
 * PlatformConfig, opens the share panel with a page, lays out the panel's list by hand and clicks
 * one target. It then checks either the listener events or the intent the messenger SDK started.
 * The shareFromThePanel helper records every callback as a short string, so tests can compare both
 * the order and the text of what the page heard. PlatformConfig is set before the panel opens in
 * every test.
 */
package common.support.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jk.lgxs.PlatformConfig;
import com.jk.lgxs.PlatformType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import common.support.R;
import common.support.share.data.ShareObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing from the share panel: the picked platform (messenger or QQ) gets the page through its SDK, and the page hears how it went. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /**
     * Robolectric's application object, through which the package manager and the started-activity
     * shadow are reached.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the share panel for the page and picks the platform at this position; returns what the page heard. */
    private List<String> shareFromThePanel(ShareObject page, int position) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each callback appends one string such as "start WEIXIN" or "error QQ " plus the
        // throwable's message, so assertions check order and content together.
        final List<String> heard = new ArrayList<>();
        ShareManager.getInstance().openShare(activity, page, new ShareManager.ShareListener() {
            @Override
            public void onStart(PlatformType platformType) {
                heard.add("start " + platformType);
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
        });
        // openShare is expected to have shown the panel by the time it returns, so the latest
        // dialog is the panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView targets = panel.findViewById(R.id.shareRv);
        // A RecyclerView creates no item views until it is measured and laid out. The width is
        // fixed at 1080 px and the height capped at 600 so that getChildAt(position) returns a
        // bound target.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, targets.getMeasuredHeight());
        targets.getChildAt(position).performClick();
        // Picking a target must also dismiss the panel before the SDK reports anything.
        assertFalse(panel.isShowing());
        return heard;
    }

    private static ShareObject page() {
        ShareObject page = new ShareObject();
        page.webUrl = "http://127.0.0.1/share/album/12";
        page.title = "猫猫";
        return page;
    }

    @Test
    public void pageSharedFromThePanelReachesTheMessengerSdk() {
        PlatformConfig.setWeiXin("wx-app-id");
        List<String> heard = shareFromThePanel(page(), 0);

        // The messenger app is not installed on the test device: its SDK says so.
        assertEquals("start WEIXIN", heard.get(0));
        assertEquals("error WEIXIN 请先安装微信客户端", heard.get(1));
    }

    @Test
    public void pageGoesToTheMessengerWithItsThumbnail() {
        PlatformConfig.setWeiXin("wx-app-id");
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.tencent.mm";
        // Registering a package under the messenger's name makes the SDK treat the app as
        // installed. It then starts an activity instead of reporting the not-installed error seen
        // in the first test.
        shadowOf(app.getPackageManager()).installPackage(messenger);
        ShareObject page = page();
        page.thumbData = new byte[]{1, 2, 3};
        shareFromThePanel(page, 0);

        // The SDK hands the request over as intent extras. Rebuilding SendMessageToWX.Req from
        // that bundle recovers the message actually sent, including the page URL and the thumbnail
        // bytes.
        WXMediaMessage message = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras()).message;
        assertEquals("http://127.0.0.1/share/album/12", ((WXWebpageObject) message.mediaObject).webpageUrl);
        assertArrayEquals(new byte[]{1, 2, 3}, message.thumbData);
    }

    @Test
    public void pageSharedToQqReachesTheQqSdk() {
        PlatformConfig.setQQ("qq-app-id");
        // Position 2 in the panel's list is the QQ target, while position 0 is the messenger used
        // above.
        List<String> heard = shareFromThePanel(page(), 2);

        // The QQ SDK finds no QQ client on the test device and says so through the listener.
        assertEquals("start QQ", heard.get(0));
        assertEquals("error QQ errcode=-6 errmsg=QQ is not installed", heard.get(1));
    }
}
