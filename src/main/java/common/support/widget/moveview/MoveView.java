/*
 * Draws two snakes as filled rectangles on a LinearLayout and receives their state from GameBll
 * through onDisplay. onDisplay stores the latest GameData and calls postInvalidate, so a redraw
 * can be requested from any thread. onDraw then paints every tile of both snakes in a single
 * colour taken from a colour resource. Nothing is drawn until the first GameData arrives.
 */
package common.support.widget.moveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import common.support.R;
import common.support.utils.Logger;

import java.util.List;

public class MoveView extends LinearLayout implements GameBll.OnDisplayListener {

    private Paint paint;
    private GameData gameData;

    /**
     * Holds a colour resource id, not a colour value; it is resolved through getResources on every
     * draw.
     */
    private int color_2 = R.color.moveview_color;

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        // A layout skips onDraw unless told it draws; the tiles are drawn there.
        setWillNotDraw(false);
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        setWillNotDraw(false);
    }

    public MoveView(Context context) {
        super(context);
        this.paint = new Paint();
        setWillNotDraw(false);
    }

    private void drawTile(Tile t, Canvas canvas) {
        if (t == null || canvas == null) {
            return;
        }
        canvas.drawRect(t.getLeft(), t.getTop(), t.getRight(), t.getBottom(), paint);
    }

    @SuppressWarnings("deprecation")
    private void drawMoveView(Canvas canvas) {
        try {
            List<Tile> snake1 = gameData.getSnake();
            List<Tile> snake2 = gameData.getSnakeTwo();
            // If either list is missing, neither snake is drawn.
            if (snake1 == null || snake2 == null) {
                return;
            }
            paint.setColor(this.getResources().getColor(color_2));
            for (int i = 0; i < snake1.size(); i++) {
                drawTile(snake1.get(i), canvas);
            }
            for (int i = 0; i < snake2.size(); i++) {
                drawTile(snake2.get(i), canvas);
            }

        } catch (Exception e) {
            // Errors during a frame are logged and not rethrown, so only that frame's drawing
            // stops.
            Logger.i(e.getMessage());
        }
    }

    /**
     * Expects a colour resource id; the change appears on the next redraw.
     */
    public void setColor(int color_2) {
        this.color_2 = color_2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gameData == null) {
            return;
        }
        drawMoveView(canvas);
    }

    @Override
    public void onDisplay(GameData gameData) {
        this.gameData = gameData;
        postInvalidate();
    }
}
