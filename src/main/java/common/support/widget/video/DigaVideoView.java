package common.support.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes the size its layout params give it (the editor sizes it to the video's
 * aspect itself) instead of re-fitting to the video.
 */
public class DigaVideoView extends VideoView {

    public DigaVideoView(Context context) {
        super(context);
    }

    public DigaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
