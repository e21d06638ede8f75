package common.support.widget.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout drawing a soft shadow of width shadowLimit around its content, on the top and bottom
 * edges only where they are shown. Call invalidateShadow after changing them.
 */
public class ShadowLayout extends FrameLayout {

    private int shadowLimit;
    private boolean topShow = true;
    private boolean bottomShow = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
    }

    public void setShadowLimit(int shadowLimit) {
        this.shadowLimit = shadowLimit;
    }

    public void setTopShow(boolean topShow) {
        this.topShow = topShow;
    }

    public void setBottomShow(boolean bottomShow) {
        this.bottomShow = bottomShow;
    }

    /**
     * Applies the shadow settings: the content is inset by the shadow on the shown edges.
     */
    public void invalidateShadow() {
        setPadding(shadowLimit, topShow ? shadowLimit : 0, shadowLimit, bottomShow ? shadowLimit : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowLimit > 0) {
            paint.setShadowLayer(shadowLimit, 0, 0, Color.parseColor("#33000000"));
            rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.drawRect(rect, paint);
        }
        super.onDraw(canvas);
    }
}
