/*
 * Loads a real skin package through SkinCompatManager and checks resource lookups through
 * SkinCompatResources. setUp clears both singletons by reflection and resets the resources. It
 * then re-initialises the manager with an observer that records each load's scene, and copies the
 * sample.skin test resource into the skin dir. The load helper calls loadSkin and pumps the main
 * looper until the listener reports, since loading completes asynchronously. A lookup by resource
 * id returns the skin's drawable when the skin has one of that name and the app's own drawable
 * otherwise, and loading an empty name returns to the app's resources.
 */
package skin.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.qualavel.client.pinyin.skin.SkinCompatDelegate2;
import com.qualavel.duoduo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserveProp;
import skin.support.observe.SkinObserver;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/** Skin packages in the skin dir override the app's resources by name; the rest falls back. */
@RunWith(RobolectricTestRunner.class)
public class SkinCompatManagerTest {
    /**
     * Load strategy the tests pass in. After a successful load SkinPreference must store it; after
     * a failed load the stored strategy stays -1.
     */
    private static final int SDCARD = Integer.MAX_VALUE;
    private Context context;
    private SkinCompatManager manager;
    /**
     * Outcome of each load, "success" or "failed", in order of arrival.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Scene value delivered to the observer, one entry per completed skin change.
     */
    private final List<Integer> scenes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The singletons outlive a test method; each test starts from a fresh process state.
        for (Class<?> type : new Class<?>[]{SkinCompatManager.class, SkinPreference.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            // Setting the static field to null makes the next init or getInstance build a fresh
            // instance with no state left from an earlier test.
            field.set(null, null);
        }
        SkinCompatResources.getInstance().reset();
        // The manager is created after the reset, so it starts with no skin chosen.
        manager = SkinCompatManager.init(context);
        manager.addObserver(new SkinObserver() {
            @Override
            public void updateSkin(SkinObservable observable, Object o) {
                scenes.add(((SkinObserveProp) o).scene);
            }
        });
        try (InputStream in = getClass().getResourceAsStream("/skin/sample.skin");
             OutputStream out = new FileOutputStream(new File(SkinFileUtils.getSkinDir(context), "sample.skin"))) {
            byte[] buffer = new byte[4096];
            // InputStream.read into a non-empty buffer returns at least one byte or -1, so the > 0
            // test stops only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    @After
    public void tearDown() {
        // Later tests' keyboards start on the app's own skin.
        SkinCompatResources.getInstance().reset();
    }

    private void load(String name, int strategy, int scene) throws InterruptedException {
        manager.loadSkin(name, new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed(String errMsg) {
                results.add("failed");
            }
        }, strategy, scene);
        // Waits for one more result in up to 500 rounds of 10 ms, about five seconds. Each round
        // idles the main looper so that posted callbacks run. On timeout it returns quietly and
        // leaves the assertions to fail.
        int before = results.size();
        for (int i = 0; i < 500 && results.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void skinPackageOverridesByNameAndFallsBackToTheApp() throws Exception {
        // Before any load, the app's own drawable is returned rather than the skin's solid color.
        assertFalse(SkinCompatResources.getDrawable(context, R.drawable.skin_input_method_bg) instanceof ColorDrawable);
        assertFalse(SkinCompatResources.isAssetFileExit(context, "particle_anim", "particle.p"));

        load("sample.skin", SDCARD, 10);

        assertEquals("success", results.get(0));
        // The skin holds a drawable of the same name that resolves to a solid color, and it takes
        // precedence over the app's.
        assertEquals(0xff112233, ((ColorDrawable) SkinCompatResources.getDrawable(context, R.drawable.skin_input_method_bg)).getColor());
        assertTrue(SkinCompatResources.isDrawableExit(context, R.drawable.skin_input_method_bg));
        // The skin lacks bg2: the app's own drawable is given.
        assertFalse(SkinCompatResources.isDrawableExit(context, R.drawable.skin_input_method_bg2));
        assertFalse(SkinCompatResources.getDrawable(context, R.drawable.skin_input_method_bg2) instanceof ColorDrawable);
        assertTrue(SkinCompatResources.isAssetFileExit(context, "particle_anim", "particle.p"));
        // The observer received the scene passed to loadSkin.
        assertEquals(10, (int) scenes.get(0));
        assertEquals("sample.skin", SkinPreference.getInstance().getSkinName());
        assertEquals(SDCARD, SkinPreference.getInstance().getSkinStrategy());

        // An empty name with strategy -1 restores the app's resources and clears the stored name.
        load("", -1, 0);
        assertFalse(SkinCompatResources.getDrawable(context, R.drawable.skin_input_method_bg) instanceof ColorDrawable);
        assertEquals("", SkinPreference.getInstance().getSkinName());
    }

    @Test
    public void inflatedViewsTakeTheLoadedSkinsBackground() throws Exception {
        // Views created through the delegate are tracked, so applySkin can resolve their
        // background resource again after a load.
        SkinCompatDelegate2 delegate = SkinCompatDelegate2.create(context);
        View layout = delegate.onCreateView(null, "LinearLayout", context, null);
        layout.setBackgroundResource(R.drawable.skin_input_method_bg);
        assertFalse(layout.getBackground() instanceof ColorDrawable);

        load("sample.skin", SDCARD, 0);
        // applySkin after the load swaps the already-set background for the skin's color.
        delegate.applySkin();

        assertEquals(0xff112233, ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void missingSkinFailsAndLeavesTheDefaultSkin() throws Exception {
        // No file by this name was copied into the skin dir.
        load("absent.skin", SDCARD, 0);

        assertEquals("failed", results.get(0));
        // No skin Resources are held, the current name is empty and the stored strategy stays -1.
        assertNull(SkinCompatResources.getInstance().getSkinResources());
        assertEquals("", manager.getCurSkinName());
        assertEquals(-1, SkinPreference.getInstance().getSkinStrategy());
    }

    @Test
    public void storedSkinIsAppliedAgainAtStart() {
        // Stores a choice as if from an earlier run. setIsInitFromApp followed by loadSkin() with
        // no arguments reapplies it, and the assertions right after show it completed without
        // pumping the looper.
        SkinPreference.getInstance().setSkinName("sample.skin").setSkinStrategy(SDCARD).commitEditor();
        manager.setIsInitFromApp();
        manager.loadSkin();

        assertEquals("sample.skin", manager.getCurSkinName());
        assertTrue(SkinCompatResources.isDrawableExit(context, R.drawable.skin_input_method_bg));
    }
}
