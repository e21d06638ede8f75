/*
 * Builds a skin with ResMain.replaceRes from a colour, an image path, a font path and a config
 * string, then checks both the zip it writes and that the skin library can load it. The returned
 * file is opened as a zip, and the entry bytes are compared with the inputs. Next the
 * SkinCompatManager and SkinPreference singletons are cleared by reflection and
 * SkinCompatResources is reset, so init starts over and loadSkin reads the new file by its name.
 * The load reports through a listener on the main looper, which the test drains until a result
 * arrives.
 */
package com.zalsabex.pc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qualavel.duoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/** A custom skin is built from the bundled template: colours rewritten in resources.arsc, images, config and font packed in. */
@RunWith(RobolectricTestRunner.class)
public class ResMainTest {

    @Test
    public void madeSkinCarriesTheChosenColourImageConfigAndFont() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = File.createTempFile("background", ".png");
        byte[] imageBytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File font = File.createTempFile("font", ".ttf");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(imageBytes);
        }
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[]{9, 8, 7});
        }
        Map<String, String> typeMap = new HashMap<>();
        // The colour is given as ARGB hex, and the final check expects getColor to return
        // 0xFF112233 for this resource name.
        typeMap.put("sk_candidate_default_color", "FF112233");
        typeMap.put("sk_symbol_hx_bg", image.getAbsolutePath());

        // The 42 reappears as the folder of the font entry, assets/42/, checked below; the last
        // argument is passed as null.
        File skin = ResMain.replaceRes(context, typeMap, "made.skin", 42, font.getAbsolutePath(), "{\"type\":\"0\"}", null);

        assertNotNull(skin);
        try (ZipFile zip = new ZipFile(skin)) {
            assertArrayEquals(imageBytes, Utils.readAll(zip.getInputStream(zip.getEntry("res/drawable/sk_symbol_hx_bg.png"))));
            assertEquals("{\"type\":\"0\"}", new String(Utils.readAll(zip.getInputStream(zip.getEntry("assets/skins/skin_config.json"))), "UTF-8"));
            assertArrayEquals(new byte[]{9, 8, 7}, Utils.readAll(zip.getInputStream(zip.getEntry("assets/42/skin_input_type_face.ttf"))));
        }

        // The keyboard's skin loader reads the rewritten colour by name.
        for (Class<?> type : new Class<?>[]{SkinCompatManager.class, SkinPreference.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        SkinCompatResources.getInstance().reset();
        final String[] result = new String[1];
        SkinCompatManager.init(context).loadSkin("made.skin", new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailed(String errMsg) {
                result[0] = errMsg;
            }
        }, Integer.MAX_VALUE, 0);
        // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so the
        // listener callbacks get to run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success", result[0]);
        assertEquals(0xFF112233, SkinCompatResources.getColor(context, R.color.sk_candidate_default_color));
    }
}
