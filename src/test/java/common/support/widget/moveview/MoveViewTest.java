package common.support.widget.moveview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveViewTest {

    @Test
    public void drawsTheTilesOfBothSnakesWithoutABackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MoveView moveView = new MoveView(activity);
        root.addView(moveView);
        root.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 100, 100);

        moveView.onDisplay(new GameData(Collections.singletonList(new Tile(0, 0, 10, 10)),
                Collections.singletonList(new Tile(10, 0, 20, 10))));

        List<String> drawn = new ArrayList<>();
        root.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add(left + "," + top + "," + right + "," + bottom);
            }
        });
        assertEquals("[0.0,0.0,10.0,10.0, 10.0,0.0,20.0,10.0]", drawn.toString());
    }
}
