/*
 * Sets the static rounded-rectangle helper of JddRoundRectDrawableWithShadow to one that draws
 * with a single Canvas.drawRoundRect call, using the same corner radius on both axes.
 */
package common.support.widget.cardview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class JddCardViewApi17Impl extends JddCardViewBaseImpl {

    @Override
    public void initStatic() {
        // A static assignment, so it affects every drawable that reads sRoundRectHelper
        // afterwards.
        JddRoundRectDrawableWithShadow.sRoundRectHelper =
                new JddRoundRectDrawableWithShadow.RoundRectHelper() {
                    @Override
                    public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius,
                            Paint paint) {
                        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                    }
                };
    }

}
