package common.support.widget.cardview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The card's background: its rounded rectangle is drawn through the helper that the platform's
 * JddCardViewBaseImpl sets.
 */
class JddRoundRectDrawableWithShadow {

    static RoundRectHelper sRoundRectHelper;

    interface RoundRectHelper {
        void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
    }
}
