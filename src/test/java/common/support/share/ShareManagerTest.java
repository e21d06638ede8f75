package common.support.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jk.lgxs.PlatformConfig;
import com.jk.lgxs.PlatformType;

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

/** Sharing from the share panel: the picked platform gets the page through its SDK, and the page hears how it went. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void pageSharedFromThePanelReachesTheMessengerSdk() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformConfig.setWeiXin("wx-app-id");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        ShareObject page = new ShareObject();
        page.webUrl = "http://127.0.0.1/share/album/12";
        page.title = "猫猫";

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
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView targets = panel.findViewById(R.id.shareRv);
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, targets.getMeasuredHeight());
        targets.getChildAt(0).performClick();

        assertFalse(panel.isShowing());
        // The messenger app is not installed on the test device: its SDK says so.
        assertEquals("start WEIXIN", heard.get(0));
        assertEquals("error WEIXIN 请先安装微信客户端", heard.get(1));
    }
}
