/*
 * Shows the handwriting settings and keeps each control in step with a preference. initData reads
 * each value, applies it to its view and only then attaches the listener, so restoring a value
 * does not look like a user change. Each listener writes back the new value, mostly together with
 * a click event. The stroke-effect and color choices are two-option selectors whose state is held
 * in mClickStyle and mClickColor and shown through setDefaultColor. Three seek bars convert
 * progress into a color, a stroke width or a speed value. onResume re-reads the handwriting type
 * each time the screen returns to the front.
 */
package com.qualavel.client.ui.setting;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import com.qualavel.client.ui.widget.ColorPickGradient;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

import java.util.HashMap;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class HWSettingActivity extends BaseActivity {

    private AppToggleButton mAppToggleButton;
    private AppToggleButton mEmojiToggleButton;
    private TextView mTextStyleNormalTv, mTextStyleStokeTv;
    /**
     * True when the stroke effect is selected (KEY_EFFECT 1), false for the normal effect; it lets
     * a tap on the option that is already selected do nothing.
     */
    private boolean mClickStyle;
    private TextView mDefaultColorTv;
    private TextView mCustomColorTv;
    /**
     * True when the default color is selected, mirroring KEY_DEFAULT_COLOR; while it is true the
     * color slider container is hidden.
     */
    private boolean mClickColor;
    private SeekBar mColorSb;
    private SeekBar mSpeedSb;
    private View mDefaultColorView;
    private View mColorPickView;
    private View mStokeView;
    private SeekBar mStokeSb;
    private View mColorSbContainerView;
    private TextView mHwTypeTv;

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hw_setting;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        setTitleText("手写设置");
        // The show event is recorded as the views are built, before initData reads any setting.
        CountUtil.doShow(BaseApp.getContext(),8, 2659);
        mAppToggleButton = this.findViewById(R.id.toggleVibration_first);
        mEmojiToggleButton = this.findViewById(R.id.toggleVibration_emoji);
        mTextStyleNormalTv = findViewById(R.id.id_text_style_normal_tv);
        mTextStyleStokeTv = findViewById(R.id.id_text_style_stoke_tv);
        mDefaultColorTv = findViewById(R.id.id_default_color_tv);
        mCustomColorTv = findViewById(R.id.id_custom_color_tv);
        mColorSb = findViewById(R.id.id_color_sb);
        mColorSbContainerView = findViewById(R.id.id_color_sb_ll);
        mDefaultColorView = findViewById(R.id.id_color_view);
        mColorPickView = findViewById(R.id.id_custom_color_view);
        mSpeedSb = findViewById(R.id.id_speed_sb);
        mStokeView = findViewById(R.id.id_stoke_view);
        mStokeSb = findViewById(R.id.id_stoke_sb);
        mHwTypeTv = findViewById(R.id.id_hw_type_tv);
    }

    @Override
    public void initData() {
        // SPUtils.get returns the stored value, which is cast to boolean; when nothing is stored,
        // the switch starts on.
        boolean toggleSwitch = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", true);
        mAppToggleButton.setChecked(toggleSwitch);
        // Attached after setChecked, so restoring the stored state neither counts a click nor
        // writes it back.
        mAppToggleButton.setOnCheckedChangeListener((view, isChecked) -> {
            Map<String, String> map = new HashMap<>();
            map.put("state", isChecked ? "1" : "0");
            CountUtil.doClick(BaseApp.getContext(), 8, 2660, map);
            SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", isChecked);
        });

        boolean toggleEmojiSwitch = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_HW_EMOJI", true);
        mEmojiToggleButton.setChecked(toggleEmojiSwitch);
        mEmojiToggleButton.setOnCheckedChangeListener((view, isChecked) -> {
            Map<String, String> map = new HashMap<>();
            map.put("state", isChecked ? "1" : "0");
            CountUtil.doClick(BaseApp.getContext(), 8, 2705, map);
            SPUtils.put(BaseApp.getContext(), "KEY_HW_EMOJI", isChecked);
        });

        // An unset effect counts as 1, so the stroke option starts selected. Any stored value
        // other than 1 selects the normal option.
        int effect = SPUtils.getInt(BaseApp.getContext(), "KEY_EFFECT", 1);
        if (effect == 1) {
            mClickStyle = true;
            setDefaultColor(mTextStyleNormalTv,false);
            setDefaultColor(mTextStyleStokeTv,true);
        } else {
            mClickStyle = false;
            setDefaultColor(mTextStyleNormalTv,true);
            setDefaultColor(mTextStyleStokeTv,false);
        }
        // Acts only when stroke is currently selected, so repeated taps on normal write nothing
        // and count nothing.
        mTextStyleNormalTv.setOnClickListener(v -> {
            if (mClickStyle) {
                mClickStyle = false;
                setDefaultColor(mTextStyleNormalTv,true);
                setDefaultColor(mTextStyleStokeTv,false);
                SPUtils.put(BaseApp.getContext(), "KEY_EFFECT", 0);
                Map<String, String> map = new HashMap<>();
                map.put("type", "0");
                CountUtil.doClick(BaseApp.getContext(), 8, 2706, map);
            }
        });
        // The mirror of the normal option: stores 1 and counts type "1" only when switching over
        // from normal.
        mTextStyleStokeTv.setOnClickListener(v -> {
            if (!mClickStyle) {
                mClickStyle = true;
                setDefaultColor(mTextStyleNormalTv,false);
                setDefaultColor(mTextStyleStokeTv,true);
                SPUtils.put(BaseApp.getContext(), "KEY_EFFECT", 1);
                Map<String, String> map = new HashMap<>();
                map.put("type", "1");
                CountUtil.doClick(BaseApp.getContext(), 8, 2706, map);
            }
        });

        mClickColor = SPUtils.getBoolean(BaseApp.getContext(), "KEY_DEFAULT_COLOR", true);
        setDefaultColor(mDefaultColorTv, mClickColor);
        setDefaultColor(mCustomColorTv, !mClickColor);
        // The color slider is reachable only in custom-color mode.
        mColorSbContainerView.setVisibility(mClickColor ? View.GONE : View.VISIBLE);
        GradientDrawable defaultColorBackground = new GradientDrawable();
        defaultColorBackground.setCornerRadius(DisplayUtil.dip2px(2));
        defaultColorBackground.setStroke(1, Color.parseColor("#DDDDDD"));
        // The default swatch takes its fill from the skin resources, so it follows the active skin
        // rather than a stored color.
        defaultColorBackground.setColor(SkinCompatResources.getColor(this, R.color.input_hw_txt_color));
        mDefaultColorView.setBackground(defaultColorBackground);
        mDefaultColorTv.setOnClickListener(v -> {
            if (!mClickColor) {
                mClickColor = true;
                SPUtils.put(BaseApp.getContext(), "KEY_DEFAULT_COLOR", true);
                setDefaultColor(mDefaultColorTv, true);
                setDefaultColor(mCustomColorTv, false);
                Map<String, String> map = new HashMap<>();
                // mClickColor was just set to true, so the type sent here is always "1".
                map.put("type", mClickColor ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 8, 2707, map);
                mColorSbContainerView.setVisibility(View.GONE);
            }
        });

        // Switching to custom sends no click event and writes no color. KEY_COLOR keeps whatever
        // the slider last saved until it is released again.
        mCustomColorTv.setOnClickListener(v -> {
            if (mClickColor) {
                mClickColor = false;
                SPUtils.put(BaseApp.getContext(), "KEY_DEFAULT_COLOR", false);
                setDefaultColor(mDefaultColorTv, false);
                setDefaultColor(mCustomColorTv, true);
                mColorSbContainerView.setVisibility(View.VISIBLE);
            }
        });

        int colorProgress = SPUtils.getInt(BaseApp.getContext(), "KEY_COLOR_PROGRESS", 0);
        // Set before the change listener is attached, so restoring progress does not recolor the
        // swatch; the swatch comes from KEY_COLOR below.
        mColorSb.setProgress(colorProgress);
        // Builds the gradient over the drawable's full current size on every resize, so the bar
        // always shows the whole ColorPickGradient palette.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(0, 0, width, height,
                        ColorPickGradient.PICKCOLORBAR_COLORS,
                        ColorPickGradient.PICKCOLORBAR_POSITIONS, Shader.TileMode.CLAMP);
                return linearGradient;
            }
        };
        // A drawable with a 1-pixel outline, rounded corners and the gradient shader replaces the
        // bar's progress track.
        CusPaintDrawable cusPaintDrawable = new CusPaintDrawable(1);
        cusPaintDrawable.setShape(new RectShape());
        cusPaintDrawable.setCornerRadius(10f);
        cusPaintDrawable.setShaderFactory(sf);
        mColorSb.setProgressDrawable(cusPaintDrawable);

        GradientDrawable colorPickBackground = new GradientDrawable();
        colorPickBackground.setCornerRadius(DisplayUtil.dip2px(2));
        colorPickBackground.setStroke(1, Color.parseColor("#DDDDDD"));
        // The custom swatch starts from the stored KEY_COLOR, white when unset, not from the
        // restored progress.
        colorPickBackground.setColor(SPUtils.getInt(BaseApp.getContext(), "KEY_COLOR", Color.WHITE));
        mColorPickView.setBackground(colorPickBackground);
        mColorSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is taken as a fraction of the bar's maximum; for example, progress 50
                // on a maximum of 100 gives 0.5.
                float percent = (float) progress / seekBar.getMax();
                int color = (new ColorPickGradient()).getColor(percent);
                // Only a live preview while dragging; nothing is stored until the drag ends.
                colorPickBackground.setColor(color);
                mColorPickView.setBackground(colorPickBackground);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputes the color from the final progress and stores it together with that
                // progress, so the next open restores both.
                float percent = (float) seekBar.getProgress() / seekBar.getMax();
                int color = (new ColorPickGradient()).getColor(percent);
                SPUtils.put(BaseApp.getContext(), "KEY_COLOR", color);
                SPUtils.put(BaseApp.getContext(), "KEY_COLOR_PROGRESS", seekBar.getProgress());
                CountUtil.doClick(BaseApp.getContext(), 8, 2708);
                // Releasing the slider also stores custom mode, matching the selection under which
                // the slider is visible.
                SPUtils.put(BaseApp.getContext(), "KEY_DEFAULT_COLOR", false);
            }
        });

        // Default width 8 maps to progress ((8 - 2) * 100 + 11) / 12 = 50, the inverse of the
        // width mapping below rounded up so that releasing without moving keeps the width.
        int stoke = SPUtils.getInt(BaseApp.getContext(), "KEY_STOKE", 8);
        int stokeProgress = ((stoke - 2) * 100 + 11) / 12;
        mStokeSb.setProgress(stokeProgress);
        // This params object is shared with the listener below. Each change mutates it and passes
        // it back through setLayoutParams so the preview bar is laid out again.
        ViewGroup.LayoutParams params = mStokeView.getLayoutParams();
        params.height = DisplayUtil.dip2px(stoke);
        mStokeView.setLayoutParams(params);
        mStokeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width is progress times 0.12 plus 2, truncated toward zero. Progress 50 gives 8,
                // 49 gives 7.88 and so 7, and 100 gives 14.
                int i = (int) ((progress * 0.01) * 12 + 2);
                // Keeps the width within 2 to 14 even if progress falls outside 0 to 100.
                i = constrain(i, 2, 14);
                params.height = DisplayUtil.dip2px(i);
                mStokeView.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = (int) ((seekBar.getProgress() * 0.01) * 12 + 2);
                i = constrain(i, 2, 14);
                SPUtils.put(BaseApp.getContext(), "KEY_STOKE", i);
                CountUtil.doClick(BaseApp.getContext(), 8, 2709);
            }
        });

        int speedTime = SPUtils.getInt(BaseApp.getContext(), "KEY_SPEED_TIME", 600);
        // The default 600 gives (600 - 300) / 6 = 50, the midpoint of the mapping used on release.
        int speedProgress = (speedTime - 300) / 6;
        mSpeedSb.setProgress(speedProgress);
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Nothing happens while dragging; the speed is saved only when the drag ends.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress p maps to p * 6 + 300: 0 gives 300, 50 gives 600, 100 gives 900, and
                // the clamp holds the result within that range.
                int i = (int) ((seekBar.getProgress() * 0.01) * 600 + 300);
                i = constrain(i, 300, 900);
                SPUtils.put(BaseApp.getContext(), "KEY_SPEED_TIME", i);
                CountUtil.doClick(BaseApp.getContext(), 8, 2710);
            }
        });

        findViewById(R.id.id_hw_type_container_rl).setOnClickListener(v -> {
            Intent intent = new Intent(HWSettingActivity.this, HWTypeSettingActivity.class);
            // Opens the handwriting type screen with FLAG_ACTIVITY_NEW_TASK; the label here is
            // refreshed in onResume when this screen is shown again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    /**
     * Paints its shape normally, then draws the same shape again with a stroke-only paint, giving
     * the slider track a thin outline.
     */
    class CusPaintDrawable extends PaintDrawable {
        private final Paint strokepaint;

        public CusPaintDrawable(int width) {
            strokepaint = new Paint();
            strokepaint.setStyle(Paint.Style.STROKE);
            strokepaint.setStrokeWidth(width);
            strokepaint.setColor(Color.parseColor("#CCDDDDDD"));
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // The super call fills the shape with the shader first, so the outline drawn next sits
            // on top of the fill.
            super.onDraw(shape, canvas, paint);
            shape.draw(canvas, strokepaint);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any type value other than 1 or 2 falls through to the single-character label.
        switch (InputServiceHelper.getHwType()) {
            default:
            case 0:
                mHwTypeTv.setText("单字手写");
                break;
            case 1:
                mHwTypeTv.setText("多字叠写");
                break;
            case 2:
                mHwTypeTv.setText("手写连写");
                break;
        }
    }

    /**
     * Clamps amount to the range low to high; for example, constrain(15, 2, 14) gives 14 and
     * constrain(1, 2, 14) gives 2.
     */
    public int constrain(int amount, int low, int high) {
        return amount < low ? low : (Math.min(amount, high));
    }

    /**
     * Swaps only the left icon between the on and off drawables; it serves both the effect options
     * and the color options.
     */
    private void setDefaultColor(TextView textView, boolean checked){
        if(checked){
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default_color_on, 0, 0, 0);
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default_color_off, 0, 0, 0);
        }
    }
}
