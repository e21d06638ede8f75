/*
 * Exercises the StickerManager singleton with real Sticker objects: hit-testing returns the most
 * recently added sticker at a point, delete and scale buttons are found only on the focused
 * sticker, touch events drag a sticker and the corner handle scales it, and removeUnUseSticker
 * drops stickers added after the last addUserSticker. Because the manager is shared by every test,
 * tearDown empties both its sticker list and its saved list after each one.
 */
package com.brinotia.jb.makeexpression.make.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stickers as the editors use them: the top one is hit first, buttons only on the focused one, drags move it, unconfirmed ones go. */
@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every coordinate below rests on this geometry: the box spans 100..300 on both axes, so
     * (100,100) is the delete-button corner and (300,300) the scale-button corner.
     */
    private Sticker sticker(String name) {
        // 100x100 bitmap in a 400x400 canvas: shown 200x200 around (200,200)
        return new Sticker(context, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), name, 400, 400);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last argument is metaState 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @After
    public void tearDown() {
        // Both lists are emptied because the singleton outlives each test method.
        StickerManager.getInstance().removeAllSticker();
        StickerManager.getInstance().getSaveStickerList().clear();
    }

    @Test
    public void topStickerIsHitAndOnlyTheFocusedOneHasButtons() {
        StickerManager manager = StickerManager.getInstance();
        Sticker bottom = sticker("a");
        Sticker top = sticker("b");
        manager.addSticker(bottom);
        manager.addSticker(top);

        // (200,200) lies inside both stickers and the later-added one wins, while (20,20) lies
        // outside both.
        assertSame(top, manager.getSticker(200, 200));
        assertNull(manager.getSticker(20, 20));
        // No sticker has focus yet, so even the delete-button corner at (100,100) finds nothing.
        assertNull(manager.getDelButton(100, 100));

        // Focus is exclusive: focusing bottom leaves top unfocused.
        manager.setFocusSticker(bottom);
        assertTrue(bottom.isFocus());
        assertFalse(top.isFocus());
        assertSame(bottom, manager.getDelButton(100, 100));
        assertSame(bottom, manager.getScaleButton(300, 300));

        manager.clearAllFocus();
        assertNull(manager.getScaleButton(300, 300));
    }

    @Test
    public void dragMovesTheStickerAndTheCornerButtonScalesIt() {
        Sticker sticker = sticker("a");
        StickerManager.getInstance().addSticker(sticker);
        sticker.onTouch(event(MotionEvent.ACTION_DOWN, 200, 200));
        sticker.onTouch(event(MotionEvent.ACTION_MOVE, 250, 230));
        sticker.onTouch(event(MotionEvent.ACTION_UP, 250, 230));
        // The drag of (+50,+30) moves the box from 100..300 to 150..350 on x and 130..330 on y, so
        // (340,320) is now inside and (110,110) is not.
        assertSame(sticker, StickerManager.getInstance().getSticker(340, 320));
        assertNull(StickerManager.getInstance().getSticker(110, 110));

        // dragging the corner from (350,330) to (450,430) doubles the size around (250,230)
        sticker.handleScaleAndRotate(event(MotionEvent.ACTION_MOVE, 450, 430));
        // Doubled around (250,230), the box spans 50..450 by 30..430, so (60,40) now falls inside
        // it.
        assertSame(sticker, StickerManager.getInstance().getSticker(60, 40));
    }

    @Test
    public void unconfirmedStickersAreDropped() {
        StickerManager manager = StickerManager.getInstance();
        Sticker confirmed = sticker("a");
        manager.addSticker(confirmed);
        // The test relies on addUserSticker recording the stickers present now, so only the
        // sticker added after it counts as unconfirmed.
        manager.addUserSticker();
        manager.addSticker(sticker("b"));

        manager.removeUnUseSticker();

        assertEquals(1, manager.getStickerList().size());
        assertSame(confirmed, manager.getStickerList().get(0));
    }
}
