/*
 * Badge view that inflates a text view and shows an unread count in it, choosing the text,
 * background and size from the number. A zero or negative count hides the whole badge with GONE.
 */
package common.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import common.support.R;
import common.support.utils.DisplayUtil;

public class CustomMessageView extends FrameLayout {

    private TextView mMessageTv;

    public CustomMessageView(Context context) {
        super(context);
        init(context);
    }

    public CustomMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_custom_message, this, true);
        mMessageTv = view.findViewById(R.id.id_message_tv);
    }

    public void setMessageText(int num) {
        if (num > 0) {
            setVisibility(View.VISIBLE);
            // Above 99 the text is capped at 99+.
            String text = num <= 99 ? String.valueOf(num) : "99+";
            // The cast requires the text view's parent in the inflated layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMessageTv.getLayoutParams();
            if (num < 10) {
                mMessageTv.setBackgroundResource(R.drawable.bg_home_message_dot);
            } else {
                mMessageTv.setBackgroundResource(R.drawable.bg_home_message);
            }
            // Width follows the text length at a fixed 15 dp height. A count of 7 gives 15 by 15
            // dp with the dot background, 42 gives 18 dp wide, and 150 shows 99+ at 22 dp.
            if (text.length() == 1) {
                layoutParams.width = DisplayUtil.dip2px(15);
            } else if (text.length() == 2) {
                layoutParams.width = DisplayUtil.dip2px(18);
            } else {
                layoutParams.width = DisplayUtil.dip2px(22);
            }
            layoutParams.height = DisplayUtil.dip2px(15);
            mMessageTv.setLayoutParams(layoutParams);
            mMessageTv.setText(text);
        } else {
            setVisibility(View.GONE);
        }
    }

}
