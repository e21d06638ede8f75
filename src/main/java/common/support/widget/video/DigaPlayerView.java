package common.support.widget.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Play/pause button over the video: a triangle while stopped, two bars while playing. A tap asks
 * the listener to toggle.
 */
public class DigaPlayerView extends View {

    private boolean playing;
    private OnPlayClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DigaPlayerView(Context context) {
        this(context, null);
    }

    public DigaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayClick(playing);
            }
        });
    }

    /**
     * Shows the playing (bars) or stopped (triangle) state.
     */
    public void setPlayStatus(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (playing) {
            canvas.drawRect(cx - size / 2, cy - size / 2, cx - size / 6, cy + size / 2, paint);
            canvas.drawRect(cx + size / 6, cy - size / 2, cx + size / 2, cy + size / 2, paint);
        } else {
            path.reset();
            path.moveTo(cx - size / 2, cy - size / 2);
            path.lineTo(cx + size / 2, cy);
            path.lineTo(cx - size / 2, cy + size / 2);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public interface OnPlayClickListener {
        /**
         * @param isPlay whether the video was playing when tapped
         */
        void onPlayClick(boolean isPlay);
    }
}
