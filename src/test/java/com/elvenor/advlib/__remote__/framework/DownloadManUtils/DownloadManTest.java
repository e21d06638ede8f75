package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickBehaviorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A task ad's app download: the system download's end is told to the task's button only when it succeeded. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManTest {

    @Test
    public void failedDownloadIsNotReadyToInstallAndATapRetries() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> statuses = new ArrayList<>();
        ClickBehaviorConfig click = new ClickBehaviorConfig.Builder()
                .addAdsObject(new AdsObject())
                .addSpecialTaskDownLoad(app, "https://apps.example/failing-task.apk", new SpecialTaskDownloadProgressListener.OnStatusCallback() {
                    @Override
                    public void onStatusCallback(int status, int progress) {
                        statuses.add(status);
                    }
                }, true).build();
        click.doClick(null);

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DownloadMan.STATUS_CONNECTING), statuses);

        click.doClick(null);
        assertEquals(2, shadowOf(manager).getRequestCount());
    }
}
