package com.elvenor.advlib.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvenor.advlib.core.ICliBundle;

/**
 * The library's ad view: a container that shows an ad's material from its ICliBundle.
 */
public class ADBanner extends FrameLayout {
    private TextView titleView;

    public ADBanner(Context context) {
        this(context, null);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the ad's "title" (or else its "desc") from the bundle.
     */
    public void UpdateView(ICliBundle bundle) {
        if (bundle == null) {
            return;
        }
        if (titleView == null) {
            titleView = new TextView(getContext());
            addView(titleView);
        }
        String title = bundle.tbundle.getString("title");
        titleView.setText(title != null ? title : bundle.tbundle.getString("desc"));
    }
}
