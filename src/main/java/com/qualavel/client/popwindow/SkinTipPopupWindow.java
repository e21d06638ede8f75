/*
 * Builds and shows a one-time tip bubble announcing skin updates on the keyboard. showSkinPopup is
 * the entry point: it reads the "need show" flag and the status code from SPUtils, sizes the
 * window from the status, fills in the text and button with setSkinStatus, then chooses one of
 * three ways to show it. The two private show variants auto-dismiss after three seconds and record
 * that the tip has been shown. Call setSkinStatus before showing, because it rewrites the content
 * that was inflated in init.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.fun.InputFunManager;

import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.ViewOnClickListener;

public class SkinTipPopupWindow extends NewSkinPopupWindow {
    private View mContentView;
    private TextView mSkinDesView;
    private TextView mRightBtnView;
    private int mSkinStatus;

    public SkinTipPopupWindow(Context context, int width, int height) {
        super(context);
        init(context);
        setWidth(width);
        setHeight(height);
    }

    private void init(Context context) {
        // A non-null background drawable is set together with outside-touchable so that taps
        // outside the bubble dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = inflater.inflate(R.layout.pop_skin_tip, null);
        setContentView(mContentView);
        mSkinDesView = mContentView.findViewById(R.id.skin_tip_guide_title);
        mRightBtnView = mContentView.findViewById(R.id.skin_tip_guide_right_btn);
    }

    public void setSkinStatus(int status) {
        mSkinStatus = status;
        // Only codes 2, 3 and 4 change the view; any other code, including the -1 default from
        // showSkinPopup, leaves the layout's own text and button untouched.
        switch (mSkinStatus) {
            case 2:
                mSkinDesView.setText("又出新皮肤啦，还不快来尝尝鲜～");
                mRightBtnView.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        dismiss();
                        ARouterManager.routerToSkinActivity(mSkinDesView.getContext());
                        CountUtil.doClick(9, 2729);
                    }
                });
                break;
            case 3:
                // The idol keyword is read once here for the label, and read again when the button
                // is tapped to build the search route.
                String topic = InputFunManager.ins().getIdolKeyWord();
                mSkinDesView.setText("“" + topic + "应援键盘”更新啦~ 快来看看");
                mRightBtnView.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        dismiss();
                        ARouterManager.routerToSkinSearchActivity(InputFunManager.ins().getIdolKeyWord());
                        CountUtil.doClick(9, 3098);
                    }
                });
                break;
            case 4:
                // Status 4 swaps in a different background and hides the button, which matches the
                // smaller 184x48dp size chosen in showSkinPopup.
                mContentView.setBackgroundResource(R.drawable.ic_common_tip_pop_bg);
                mSkinDesView.setText("语弹更新啦~ 快来看看");
                mRightBtnView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void show(View anchor) {
        // The -60dp x offset moves the bubble left of the anchor's left edge; showToolbar instead
        // nudges it 5dp right and 5dp up so it overlaps the anchor slightly.
        int xOff = -DisplayUtil.dp2px(60f);
        int yOff = 0;
        showAsDropDown(anchor, xOff, yOff);
        // The dismiss is posted on the content view, so it runs on that view's thread about 3000ms
        // after showing.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
        SPUtils.putBoolean(anchor.getContext(), "key_new_skin_pop_has_shown", true);
    }

    /**
     * 显示提示框
     *
     * @param anchor 依附于anchor的下方
     */
    private void showToolbar(View anchor) {
        int xOff = DisplayUtil.dp2px(5f);
        int yOff = -DisplayUtil.dp2px(5f);
        showAsDropDown(anchor, xOff, yOff);
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
        SPUtils.putBoolean(anchor.getContext(), "key_new_skin_pop_has_shown", true);
    }

    /**
     * 显示皮肤提示框
     *
     * @param anchor 语弹提示依附于此view的下方
     * @return true 表示已显示提示框
     */
    public static boolean showSkinPopup(Context context, View ll_content, View anchor) {
        // The flag is cleared before anything is shown, so one set flag yields at most one tip,
        // even if showing later fails.
        boolean needShow = SPUtils.getBoolean(context, "key_need_show_new_skin_pop", false);
        if (needShow) {
            // 显示过就重置
            SPUtils.putBoolean(context, "key_need_show_new_skin_pop", false);
            int status = SPUtils.getInt(context, "key_status_value", -1);
            int width = DisplayUtil.dp2px(209f);
            int height = DisplayUtil.dp2px(72f);
            // Status 4 gets 184x48dp; every other status keeps 209x72dp.
            if (status == 4) {
                width = DisplayUtil.dp2px(184f);
                height = DisplayUtil.dp2px(48f);
            }
            SkinTipPopupWindow skinNewsPop = new SkinTipPopupWindow(context, width, height);
            skinNewsPop.setSkinStatus(status);
            // Status 4 attaches to anchor; status 2 and every other status attach to ll_content.
            // Status 2 goes through the inherited showPopup, and all other statuses use
            // showToolbar.
            if (status == 4) {
                skinNewsPop.show(anchor);
                CountUtil.doShow(9, 3097);
            } else if (status == 2) {
                //显示新皮肤弹框
                skinNewsPop.showPopup(ll_content);
            } else {
                skinNewsPop.showToolbar(ll_content);
                CountUtil.doShow(9, 3097);
            }
            // true is returned whenever the flag was set, whichever branch showed the window;
            // otherwise checkMadeSkinStatus runs and false is returned.
            return true;
        } else {
            checkMadeSkinStatus(context);
        }
        return false;
    }
}
