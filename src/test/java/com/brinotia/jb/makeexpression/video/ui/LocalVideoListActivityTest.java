/*
 * Signs the user in by phone, grants storage read and write, and registers one small video under
 * Movies in the cache dir with the media store. It then opens LocalVideoListActivity with from set
 * to 2. Tapping the listed video must start MakeVideoExpressionActivity with the file's path in
 * DATA_URL and the same from value. ScreenKit is stopped in finally, so a failed assertion still
 * tears the environment down.
 */
package com.brinotia.jb.makeexpression.video.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import common.support.utils.UserUtils;

/** Video to expression: the device's videos are listed, and a signed-in user's pick opens the video maker on it. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoListActivityTest {

    @Test
    public void pickedVideoOpensTheMaker() throws Exception {
        Application app = ScreenKit.start();
        try {
            UserUtils.setPhoneLogin(true);
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File video = new File(app.getCacheDir(), "Movies/clip.mp4");
            video.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(video)) {
                // These bytes only give the file content on disk; the list finds the file through
                // the media store entry added next.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            }
            ScreenKit.mediaStore(video);
            // As the make-expression sheet's video entry opens it.
            Intent intent = new Intent(app, LocalVideoListActivity.class).putExtra("from", 2);
            LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class, intent).setup().get();
            ScreenKit.await(list, R.id.id_video_piv).performClick();
            Intent make = ScreenKit.started(app);
            assertEquals(MakeVideoExpressionActivity.class.getName(), make.getComponent().getClassName());
            assertEquals(video.getAbsolutePath(), make.getStringExtra("DATA_URL"));
            // from reaches the maker unchanged from the list's own intent.
            assertEquals(2, make.getIntExtra("from", 0));
        } finally {
            ScreenKit.stop();
        }
    }
}
