/*
 * Shows a panel as wide as the keyboard that either closes, or opens SearchEmptySkinActivity and
 * then closes. Its height covers the candidate bar, the input area and an extra 48 dp strip.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.ui.SearchEmptySkinActivity;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

public class EmptyIdolSkinWindow extends BasePopupWindow {

    private Context mContext;

    public EmptyIdolSkinWindow(Context context) {
        super(context);
        mContext = context;
        init(context);

        int candidateHeight = Environment.getInstance().getHeightForCandidates();
        int inputareaHeight = Environment.getInstance().getInputAreaHeight(
                ((PinyinIME) mContext).mSkbContainer.getSkbLayout());
        int customHeight = DisplayUtil.dip2px(48);
        // Example: 120 px of candidates, a 600 px input area and 48 dp at density 3 (144 px) give
        // a window 864 px tall.
        int popupHeight = candidateHeight + inputareaHeight + customHeight;
        this.setHeight(popupHeight);
        int popupWidth = Environment.getInstance().getSkbWidth(-1);
        setWidth(popupWidth);
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.window_empty_idol_skin, null);
        setContentView(contentView);

        contentView.findViewById(R.id.id_contact_us_close_iv).setOnClickListener(view -> dismiss());
        contentView.findViewById(R.id.id_contact_us_rl).setOnClickListener(view -> {
            if (mContext == null) {
                return;
            }
            Intent intent = new Intent(mContext, SearchEmptySkinActivity.class);
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            // The window closes only after the launch request, so this tap always leaves the panel
            // dismissed.
            dismiss();

            CountUtil.doClick(9, 3084);
        });
    }
}
