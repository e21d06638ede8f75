/*
 * A pull-to-refresh layout that hands a gesture to its children once the finger moves mostly
 * sideways, and shows a custom loading image in place of the default spinner. The constructors
 * read the touch slop and then restyle the spinner through reflection. onInterceptTouchEvent
 * records the down point and, on each move, decides whether the gesture is horizontal, keeping
 * that decision until the gesture ends.
 */
package common.support.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinotia.lib.utils.DensityUtil;

import common.support.R;
import common.support.base.BaseApp;

import java.lang.reflect.Field;

public class QJPSwipeRefreshLayout extends SwipeRefreshLayout {

    public QJPSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public QJPSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before any touch arrives: the minimum travel, in pixels, that counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        replaceCircleView();
    }


    // Swaps the default spinner of the private circle view for a custom loading image
    private void replaceCircleView() {
        try {
            Field mCircleViewField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            // The field is private in the support library class, so access must be opened before
            // reading it; if the name is absent the lookup throws and the catch below runs.
            mCircleViewField.setAccessible(true);
            ImageView circleImageView = (ImageView) mCircleViewField.get(this);
            int padding = DensityUtil.dip2px(getContext(), 9);
            circleImageView.setPadding(padding, padding, padding, padding);
            Glide.with(getContext()).load(R.mipmap.common_ic_loading_swipe_refresh)
                    .centerInside().into(circleImageView);
        } catch (Throwable e) {
            // Any failure, including a view that is not an ImageView, keeps the stock spinner and
            // only tints it.
            e.printStackTrace();
            setColorSchemeColors(ContextCompat.getColor(BaseApp.getContext(), R.color.txt_yellow));
        }

    }

    private float startX, startY;
    private int mTouchSlop;
    private boolean mIsVpDragger;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                // Each new gesture starts undecided.
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, every later move goes to the children
                // without asking the parent class.
                if (mIsVpDragger) {
                    return false;
                }
                float endX = ev.getX();
                float endY = ev.getY();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // With a slop of 16, moving 20 across and 5 down counts as horizontal, while 10
                // across stays undecided and falls through to the refresh logic.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
