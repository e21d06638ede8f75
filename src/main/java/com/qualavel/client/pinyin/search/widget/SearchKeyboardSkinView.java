/*
 * Shows a closable banner with a skin name and an extra view that can be hidden. Tapping the open
 * button launches a skin detail screen for the stored skin id and reports the tap. Callers fill
 * the banner with setData and choose whether the extra view shows with setLayoutView.
 */
package com.qualavel.client.pinyin.search.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchKeyboardSkinView extends LinearLayout
{
    private TextView mTitleTv;
    private View mIdoView;

    /**
     * Set by setData. While it is 0 the open button does nothing.
     */
    private int mSkinId;

    public SearchKeyboardSkinView(Context context)
    {
        this(context, null);
    }

    public SearchKeyboardSkinView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SearchKeyboardSkinView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_keyboard_skin, this, true);

        mTitleTv = (TextView) findViewById(R.id.id_title_tv);
        mIdoView = findViewById(R.id.id_ido_skin_view);

        findViewById(R.id.id_close_iv).setOnClickListener(v -> setVisibility(GONE));
        // Swallow touches so they don't reach views underneath
        setOnTouchListener((v, event) -> true);

        findViewById(R.id.id_open_skin_tv).setOnClickListener(v -> {
            // A banner with no skin set never launches or reports anything.
            if (mSkinId != 0) {
                // The id is turned into a string here and parsed back to an Integer in
                // gotoSkinDetail.
                gotoSkinDetail(getContext(), mSkinId + "", 7);

                Map<String, Object> params = new HashMap<>();
                params.put("content", mSkinId);
                CountUtil.doShow(9, 3137, params);
            }
        });
    }

    /**
     * Looks up the activity class by name at runtime. Any exception is swallowed, so the tap then
     * does nothing; a missing class and a non-numeric id are both cases of this.
     */
    private static void gotoSkinDetail(Context context, String skinId, int from) {
        try {
            Class<?> clz = Class.forName("com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity");
            Intent intent = new Intent(context, clz);
            // Starting an activity from a non-Activity context, such as an input method service,
            // requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_skin_detail_id", Integer.valueOf(skinId));
            intent.putExtra("key_skin_from", from);
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Only the extra skin view is toggled. The title and buttons stay visible.
     */
    public void setLayoutView(boolean isIdo) {
        if (isIdo) {
            mIdoView.setVisibility(VISIBLE);
        } else {
            mIdoView.setVisibility(GONE);
        }
    }

    /**
     * The id is stored for the next open-button tap.
     */
    public void setData(String skinName, int skinId) {
        mTitleTv.setText(skinName);
    this.mSkinId = skinId;
    }
}
