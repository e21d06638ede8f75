/*
 * Helpers shared by the media screen tests under Robolectric: start signs in a user and points
 * ARouter's process-wide context at the test's new application, and stop puts it back. idleUntil
 * is the polling loop under started, await and awaitText, which search the activity's visible view
 * tree. The remaining helpers read toasts, find a list row, write picture files, and register
 * MediaProvider as a fake media store that lists the given files. start must come before
 * navigation and be paired with stop.
 */
package com.brinotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.duoduo.HomeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import common.support.utils.UserUtils;

/** What the media part's screen tests share: the app as its start joins it, a signed-in user, and waiting on the main looper. */
public final class ScreenKit {
    /**
     * The router context found by the last start, which stop puts back; it is static, so a second
     * start before stop overwrites it.
     */
    private static Object previousRouterContext;

    private ScreenKit() {
    }

    /** A signed-in user, once App's start has registered the routes, with the router on this test's application. */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A token makes the user count as signed in.
        UserUtils.setToken("token-1");
        HomeServer.awaitRoutes();
        // The router is process-wide while each test's application is a new one.
        Field context = routerContext();
        previousRouterContext = context.get(null);
        // ARouter's context is a static field of _ARouter, so it is written by reflection; without
        // this, routes would start activities on an earlier test's application.
        context.set(null, app);
        return app;
    }

    /** Hands the router's context back as it was before start(). */
    public static void stop() throws Exception {
        routerContext().set(null, previousRouterContext);
    }

    private static Field routerContext() throws Exception {
        // Every call looks up the same private mContext field and makes it accessible.
        Field field = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        field.setAccessible(true);
        return field;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits at most 20 s, idling the main looper every 5 ms. It returns after one more idle
        // whether or not done became true, so each caller checks the result itself.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app was asked to start, waiting for it a while. */
    public static Intent started(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda stores its find in an array because it cannot assign to a local.
        // getNextStartedActivity removes the intent it returns, so one intent taken here is not
        // seen again.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (next[0] == null) {
            throw new AssertionError("nothing started");
        }
        return next[0];
    }

    /** Waits until a shown view with this id is under the activity's window. */
    public static View await(Activity activity, int id) throws InterruptedException {
        View[] found = new View[1];
        // The search starts again from the decor view on every poll, so views added later are
        // found too.
        idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), id)) != null);
        if (found[0] == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id));
        }
        return found[0];
    }

    /** Waits until a shown text view with this text is under the activity's window. */
    public static TextView awaitText(Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        if (found[0] == null) {
            throw new AssertionError("no text " + text);
        }
        return (TextView) found[0];
    }

    /** The text of the latest toast, shown in one of the app's toast layouts. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view gives null, as does one whose view has neither known text
        // id.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(common.support.R.id.tv_msg);
        if (text == null) {
            text = toast.getView().findViewById(common.support.R.id.textView);
        }
        return text == null ? null : text.getText().toString();
    }

    /** The list row that holds this view. */
    public static View row(View view) {
        // Climbs the parent chain until the direct child of a RecyclerView; the view must sit
        // inside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The device's media store, as the album screens read it: these pictures and nothing else. */
    public static void mediaStore(File... pictures) {
        // The provider is registered under the media store's authority and reads this static
        // array, so every query after this sees exactly these files.
        MediaProvider.pictures = pictures;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public static class MediaProvider extends ContentProvider {
        static File[] pictures;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored, so each query returns every picture in
            // the given order; the projection must not be null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < pictures.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // The id is the 1-based position, so two pictures get ids 1 and 2. DATA gives
                    // the absolute path, SIZE the file's byte length, width and height are 64 to
                    // match picture(), and any other column is 0.
                    row[c] = MediaStore.Images.Media._ID.equals(column) ? i + 1
                            : MediaStore.Images.Media.DATA.equals(column) ? pictures[i].getAbsolutePath()
                            : MediaStore.Images.Media.DISPLAY_NAME.equals(column) ? pictures[i].getName()
                            : MediaStore.Images.Media.SIZE.equals(column) ? pictures[i].length()
                            : MediaStore.Images.Media.WIDTH.equals(column) || MediaStore.Images.Media.HEIGHT.equals(column) ? 64 : 0;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, with nothing to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A small picture file of one colour, as a camera or the album holds it. */
    public static File picture(File file, int color) throws Exception {
        // Creates missing parent directories so any cache path can be used.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension: a.png becomes PNG, and any other name is written
            // as JPEG at quality 90.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static View find(View view, Object idOrText) {
        // A depth-first search that checks a view before its children and only shown views. An int
        // id arrives boxed as an Integer, which never equals a text string, and a String never
        // equals an id, so one method serves both lookups.
        if (view.isShown() && (idOrText.equals(view.getId())
                || view instanceof TextView && idOrText.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
