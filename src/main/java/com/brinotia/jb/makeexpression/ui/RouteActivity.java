/*
 * A short-lived routing screen that reads a numeric route type and a few extras from its launching
 * intent, forwards them to the matching screen (album, capture, expression editor, watermark
 * manager or search) and then removes itself. handleRoute does the dispatch for both onCreate and
 * onNewIntent. Removal depends on shared lifecycle state: onResume schedules a finish two seconds
 * later that fires only while the screen is still in front, and onRestart finishes it on return
 * unless a new intent arrived first. For the H5 capture route, the capture result is passed back
 * to this screen's caller.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.upload.AlbumSingleListActivity;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;

import common.support.utils.StringUtils;

public class RouteActivity extends Activity {
    public static final String KEY_FINISH_SELF = "finish_self";

    public static final String KEY_H5_MAKE_EXPRESSION = "h5_make";

    /**
     * Request code used only for the H5 capture launch; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x01;

    public static final int TYPE_ALBUM = 0x01;
    public static final int TYPE_TAKE_PHOTO = 0x02;
    public static final int TYPE_EXPRESSION_MAKE = 0x03;
    public static final int TYPE_SEARCH = 0x04;  //搜索

    /**
     * 表情页面浏览
     */
    public static final int TYPE_EXPRESSION_BROWSE = 5;
    public static final int TYPE_WATERMARK = 6; // 水印管理
    public static final int TYPE_EXPRESSION_MAKE_MANAGE = 7;
    /**
     * Set by onNewIntent and cleared by onCreate and onRestart; tells onRestart whether the return
     * to this screen carries a new route that should keep it alive.
     */
    private boolean experienceOnNewIntent = false;

    /**
     * Main-thread handler for the delayed self-finish posted in onResume.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between onResume and onPause; the delayed finish checks it so that a screen already
     * covered by its target is not closed.
     */
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String keyWord = getIntent().getStringExtra("keyWord");
        int from = getIntent().getIntExtra("fromInt", -1);
        // The keyword is saved before routing, whatever the type.
        PreferenceUtil.saveKeyWord(this, keyWord);
        int type = getIntent().getIntExtra("type", 0);
        boolean fromAppTask = getIntent().getBooleanExtra("fromAppTask", true);
        long topicId = getIntent().getLongExtra("topicId", -1);
        // The boolean result is ignored here: an unknown type, such as the default 0 when the
        // extra is missing, starts nothing, and the screen then closes through the delayed finish
        // in onResume.
        handleRoute(type, from, fromAppTask, topicId, getIntent());
        experienceOnNewIntent = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Raised before routing so that onRestart, on the way back to the front, keeps the screen
        // open.
        experienceOnNewIntent = true;
        int from = getIntent().getIntExtra("fromInt", -1);
        int type = intent.getIntExtra("type", 0);
        boolean fromAppTask = intent.getBooleanExtra("fromAppTask", true);
        long topicId = getIntent().getLongExtra("topicId", -1);

        // Only an unrecognised type closes the screen at once; recognised types leave closing to
        // the onResume timer or onRestart.
        if (!handleRoute(type, from, fromAppTask, topicId, intent)) {
            finish();
        }
    }

    /**
     * Starts the screen for type and returns true; it returns false only for types without a case,
     * such as 0 or TYPE_EXPRESSION_MAKE_MANAGE (7). Most extras come from the intent argument,
     * while subject_id and the H5 flag are read from getIntent().
     */
    private boolean handleRoute(int type, int from, boolean fromAppTask, long topicId, Intent intent) {
        switch (type) {
            case TYPE_ALBUM:
                Intent albumIntent = new Intent(this, AlbumSingleListActivity.class);
                albumIntent.putExtra("expanded", false);
                albumIntent.putExtra("needTakePhoto", false);
                albumIntent.putExtra("fromAppTask", fromAppTask);
                albumIntent.putExtra("subject_id", getIntent().getIntExtra("subject_id", 0));
                // Defaults to 0 here but to -1 on the capture route.
                albumIntent.putExtra("out_from_template", intent.getIntExtra("out_from_template", 0));
                albumIntent.putExtra("topicId", topicId);
                albumIntent.putExtra("make_expression_from", intent.getIntExtra("make_expression_from", -1));
                albumIntent.putExtra("from_custom_guide", intent.getBooleanExtra("from_custom_guide",false));
                albumIntent.putExtra("USER_UPLOAD_FROM", intent.getIntExtra("USER_UPLOAD_FROM", 0));
                startActivity(albumIntent);
                break;
            case TYPE_TAKE_PHOTO:
                Intent takePhotoIntent = new Intent(this, CaptureActivity.class);
                takePhotoIntent.putExtra("subject_id", getIntent().getIntExtra("subject_id", 0));
                takePhotoIntent.putExtra("fromInt", from);
                takePhotoIntent.putExtra("fromAppTask", fromAppTask);
                takePhotoIntent.putExtra("out_from_template", intent.getIntExtra("out_from_template", -1));
                takePhotoIntent.putExtra("topicId", topicId);
                takePhotoIntent.putExtra("make_expression_from", intent.getIntExtra("make_expression_from", -1));
                takePhotoIntent.putExtra("USER_UPLOAD_FROM", intent.getIntExtra("USER_UPLOAD_FROM", 0));

                // With the H5 flag, the capture screen is started for a result and the flag is
                // passed on, so onActivityResult can relay what it returns; otherwise it is a
                // plain start.
                if (getIntent().getBooleanExtra(KEY_H5_MAKE_EXPRESSION, false)) {
                    takePhotoIntent.putExtra(KEY_H5_MAKE_EXPRESSION, true);
                    startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
                } else {
                    startActivity(takePhotoIntent);
                }
                MonitorHelper.showCaptureActivity(0);
                return true;
            case TYPE_EXPRESSION_MAKE:
                Uri expressionFile = intent.getParcelableExtra("imageFile");
                String expressionUrl = intent.getStringExtra("imageUrl");
                Intent expressionMake = new Intent(this, ExpressionMakeActivity.class);
                expressionMake.putExtra("fromInt", from);
                // A Uri in imageFile takes precedence; imageUrl is forwarded only when no file is
                // given and the URL is non-empty, so with neither the editor gets no image extra.
                if (expressionFile != null) {
                    expressionMake.putExtra("imageFile", expressionFile);
                } else {
                    if (!StringUtils.isEmpty(expressionUrl)) {
                        expressionMake.putExtra("imageUrl", expressionUrl);
                    }
                }
                expressionMake.putExtra("from", intent.getStringExtra("from"));
                expressionMake.putExtra("styles", intent.getStringExtra("styles"));
                expressionMake.putExtra("expressionId", intent.getLongExtra("expressionId", -1));
                expressionMake.putExtra("topicId", topicId);
                expressionMake.putExtra("out_from_template",intent.getIntExtra("out_from_template",-1));
                expressionMake.putExtra("make_expression_from", intent.getIntExtra("make_expression_from", -1));

                startActivity(expressionMake);
                break;
            // Starts nothing but still counts as handled, so the screen simply closes through the
            // onResume timer.
            case TYPE_EXPRESSION_BROWSE:
                return true;
            case TYPE_WATERMARK:
                Intent intentWaterMark = new Intent(this, WaterMarkManageActivity.class);
                intentWaterMark.putExtra("fromInt", from);
                startActivity(intentWaterMark);
                return true;
            case TYPE_SEARCH:
                Intent intentSearch = new Intent(this, ExpressionSearchActivity.class);
                intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSearch);
                return true;
            default:
                return false;
        }
        // Reached by the album and editor cases, which break instead of returning.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the target screen covers this one within 2000 ms, onPause clears isActive and the
        // posted check does nothing; if nothing covers it, as with TYPE_EXPRESSION_BROWSE, the
        // check finishes the screen.
        isActive = true;
        // finish after a delay if still in the foreground
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive) {
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing this disarms any pending delayed finish without removing it from the handler.
        isActive = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A plain return, such as pressing back from the target screen, finishes this screen so it
        // is not shown again; a return caused by a new intent keeps it, and the flag is then reset
        // for the next return.
        if(!experienceOnNewIntent)
            finish();
        experienceOnNewIntent = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the screen ends, including both self-finish paths.
        MediaUtil.deleteAllTmpFile(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {  // 表情添加到h5
            // The capture screen's result code and data go unchanged to this screen's caller
            // before it closes.
            setResult(resultCode, data);
            finish();
        }
    }
}
