/*
 * Shows a full-screen handwriting pad as a top-anchored, non-focusable dialog window laid over the
 * input method, sized so it ends above the handwriting keyboard. The Builder sets the window type,
 * token, flags and starting height, and the constructor measures the real screen plus the
 * keyboard, status bar, navigation bar and extra gap heights that getNormalHeight subtracts. The
 * PaintView callback drives the height: a stroke move grows the window to the full screen, lifting
 * the pen shrinks it back, and a click flagged start collapses it to one pixel until an outside
 * touch restores it. Height changes only apply while the PinyinIME input view is shown.
 */
package com.qualavel.client.pinyin.widiget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.hw.IPenModel;
import com.qualavel.client.pinyin.hw.PaintView;
import com.qualavel.client.pinyin.hw.config.NormalPen;
import com.qualavel.client.pinyin.hw.config.SteelPen;
import com.qualavel.client.pinyin.utils.FullScreenUtils;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.DisplayUtil;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.VirturalKeybordUtil;

import skin.support.content.res.SkinCompatResources;

public class HwFullWindow extends BaseDialog {

    /**
     * Real screen height in pixels, read once at construction; it is both the full height used
     * while strokes move and the base of getNormalHeight.
     */
    private int mWindowHeight;
    private PaintView mPaintView;
    private FrameLayout mContainerFL;
    private boolean isOpen = false;
    private Context mContext;
    /**
     * When true, the expression container's current height is also subtracted, so the pad stops
     * above it.
     */
    private boolean hasExpression;
    //手写键盘加toolbar高度
    private int mKeyboardHeight;
    //导航栏高度
    private int mVirtualHeight;
    //状态栏高度
    private int mStatusHeight;
    /**
     * Extra bottom gap of 15dp on the listed vendors' full-screen devices when no navigation bar
     * height was found, otherwise 0.
     */
    private int mExtraHeight;

    public HwFullWindow(Context context) {
        super(context, R.style.FullWindowTheme);
        mContext = context;
        init(context);
    }

    public static HwFullWindow newInstance(Context context, View parent, boolean hasExpression) {
        return new Builder(context).create(parent, hasExpression);
    }

    /**
     * The heights must all be set here, because the Builder calls getNormalHeight right after the
     * constructor returns.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_hw_full, null);
        setContentView(view);
        mContainerFL = view.findViewById(R.id.id_hw_contanier_fl);
        mPaintView = view.findViewById(R.id.id_full_paint_view);
        mWindowHeight = getHeight();
        // Candidates bar plus composing bar plus the full handwriting keyboard layout, which is
        // the area the pad must leave uncovered at the bottom.
        mKeyboardHeight = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getHeightForComposingBar() + Environment.getInstance().getSkbHeight(R.xml.skb_full_hw);
        mStatusHeight = BarUtils.getStatusBarHeight();
        Configuration mConfiguration = getContext().getResources().getConfiguration();
        // In landscape the navigation bar height is not subtracted at all.
        if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVirtualHeight = VirturalKeybordUtil.getNavigationHeight(context);
        } else {
            mVirtualHeight = 0;
        }
        // Any exception from the vendor or full-screen checks falls back to no extra gap.
        try {
            if ((OSUtils.isXiaoMi() || OSUtils.isOPPOOS() || OSUtils.isOPPODevice() || OSUtils.isVivoDevice()) && FullScreenUtils.isAllScreenDevice(context) && mVirtualHeight == 0) {
                mExtraHeight = DisplayUtil.dip2px(15.0f);
            } else {
                mExtraHeight = 0;
            }
        } catch (Exception e) {
            mExtraHeight = 0;
        }

        // Size, pen settings and full-screen mode are set on the paint view only when the host is
        // the IME service.
        if (context instanceof PinyinIME) {
            mPaintView.init(getWidth(), mWindowHeight, (PinyinIME) context);
            mPaintView.setFullHw(true);
            initHWData();
        }

        mPaintView.setCallback(new PaintView.ClickCallBack() {
            @Override
            public void onClick(boolean start) {
                // A click flagged start collapses the window through hideView instead of
                // dismissing it.
                if (start) {
                    hideView();
                }
            }

            @Override
            public void onMove() {
                // While a stroke moves, the window spans the whole screen height so ink is not
                // clipped at the pad's lower edge.
                setDialogHeight(mWindowHeight);

            }

            @Override
            public void onUp() {
                // After the pen lifts, the window returns to the normal height, minus the
                // expression area if it is shown.
                updateNormalHeight();
            }
        });
    }

    /**
     * Shrinks the window to 1 pixel rather than dismissing it, so it stays attached and still
     * receives ACTION_OUTSIDE through FLAG_WATCH_OUTSIDE_TOUCH; isOpen records that it needs
     * restoring.
     */
    public void hideView() {
        setDialogHeight(1);
        mContainerFL.setBackgroundColor(Color.TRANSPARENT);
        mPaintView.setVisibility(View.GONE);
        isOpen = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an outside touch while collapsed restores the dimmed background, the paint view and
        // the normal height; isOpen is left set here.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && isOpen) {
            mContainerFL.setBackgroundColor(Color.parseColor("#59000000"));
            mPaintView.setVisibility(View.VISIBLE);
            updateNormalHeight();
        }
        return super.onTouchEvent(event);
    }


    /**
     * Reads the pen settings from shared preferences: KEY_EFFECT 1 (the default) picks SteelPen
     * and any other value NormalPen; the delay defaults to 600 and the stroke to 8dp.
     */
    public void initHWData() {
        if (mPaintView != null) {
            IPenModel penModel;
            boolean isSteel = SPUtils.getInt(BaseApp.getContext(), "KEY_EFFECT", 1) == 1;
            if (isSteel) {
                penModel = new SteelPen();
            } else {
                penModel = new NormalPen();
            }

            mPaintView.setIPenModel(penModel);

            int speedValue = SPUtils.getInt(BaseApp.getContext(), "KEY_SPEED_TIME", 600);
            mPaintView.setSpeedDelayTime(speedValue);

            int stroke = SPUtils.getInt(BaseApp.getContext(), "KEY_STOKE", 8);
            int color = SPUtils.getInt(BaseApp.getContext(), "KEY_COLOR", SkinCompatResources.getColor(mContext, R.color.input_hw_txt_color));
            // When the default-color flag is set (true by default), the skin color replaces any
            // saved KEY_COLOR.
            boolean isDefaultColor = SPUtils.getBoolean(BaseApp.getContext(), "KEY_DEFAULT_COLOR", true);
            if (isDefaultColor) {
                color = SkinCompatResources.getColor(mContext, R.color.input_hw_txt_color);
            }

            // The stroke is stored in dp, so 8 on a density of 3 gives 24 px.
            int strokePx = DisplayUtil.dip2px(BaseApp.getContext(), stroke);
            mPaintView.initPaintView(strokePx, color);
        }
    }

    /**
     * Stores the flag so that later pen-up resizes keep the same rule, then applies it now.
     */
    public void updateHeight(boolean hasExpression) {
        this.hasExpression = hasExpression;
        if (hasExpression) {
            int expressionHeight = 0;
            View expressionContainer = ((PinyinIME) mContext).expressionService.getExpressionContainer();
            if (expressionContainer != null) {
                expressionHeight = expressionContainer.getHeight();
            }

            setDialogHeight(getNormalHeight() - expressionHeight);
        } else {
            updateNormalHeight();
        }
    }

    /**
     * Example: a 2340 screen with 0 navigation, 80 status, 900 keyboard and 0 extra gives 1360 px.
     */
    private int getNormalHeight() {
        return mWindowHeight - mVirtualHeight - mStatusHeight - mKeyboardHeight - mExtraHeight;
    }

    private void updateNormalHeight() {
        if (hasExpression) {
            int expressionHeight = 0;
            View expressionContainer = ((PinyinIME) mContext).expressionService.getExpressionContainer();
            if (expressionContainer != null) {
                expressionHeight = expressionContainer.getHeight();
            }

            setDialogHeight(getNormalHeight() - expressionHeight);
        } else {
            setDialogHeight(getNormalHeight());
        }
    }

    /**
     * Resizes only while the IME's input view is shown, otherwise nothing happens; any exception
     * while updating the attributes is ignored.
     */
    private void setDialogHeight(int height) {
        try {
            if (mContext instanceof PinyinIME) {
                if (((PinyinIME) mContext).isInputViewShown() && getWindow() != null) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.height = height;
                    getWindow().setAttributes(layoutParams);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * getRealSize includes the system bar areas on API 17+, and getNormalHeight subtracts them
     * later; without a WindowManager the cached DisplayUtil width is used.
     */
    private int getWidth() {
        WindowManager wm = (WindowManager) BaseApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return DisplayUtil.screenWidthPx;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    /**
     * Same lookup as getWidth but returns the y extent, falling back to DisplayUtil.screenhightPx.
     */
    private int getHeight() {
        WindowManager wm = (WindowManager) BaseApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return DisplayUtil.screenhightPx;
        }

        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Builds the dialog and applies its window attributes; the caller must still show it.
         */
        public HwFullWindow create(View parent, boolean hasExpression) {
            HwFullWindow alertDialog = new HwFullWindow(context);
            Window dialogWindow = alertDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // TYPE_APPLICATION_ABOVE_SUB_PANEL (hidden constant)
                lp.type = 1005;
                if (parent != null) {
                    // Borrowing the parent's window token lets this window attach over the IME
                    // without an Activity.
                    lp.token = parent.getWindowToken();
                }
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                int expressionHeight = 0;
                View expressionContainer = ((PinyinIME) alertDialog.mContext).expressionService.getExpressionContainer();
                if (expressionContainer != null) {
                    expressionHeight = expressionContainer.getHeight();
                }
                int normalHeight = alertDialog.getNormalHeight();
                int height = hasExpression ? normalHeight - expressionHeight : normalHeight;
                lp.height = height;
                lp.horizontalMargin = 0;
                lp.verticalMargin = 0;
                lp.gravity = Gravity.TOP;
                // Not focusable and not touch-modal, so key input stays with the IME and outside
                // touches pass through while still being reported to onTouchEvent.
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Added after setAttributes, so it joins the flags set above instead of being
                // overwritten by them.
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Set directly so the first pen-up resize keeps subtracting the expression area.
            alertDialog.hasExpression = hasExpression;
            // Outside touches must not dismiss the dialog, because onTouchEvent uses them to
            // restore a collapsed pad.
            alertDialog.setCanceledOnTouchOutside(false);
            return alertDialog;
        }
    }

}
