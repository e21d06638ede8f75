/*
 * Presents a fixed-size popup of share targets for one emoji image, which is set with
 * setEmotionBean, and handles each target's click. Every click except close first passes a
 * storage-permission check that receives the view given to setAnchorView. The share buttons set a
 * ProxyTransit flag, hand the image to ShareHelper and record a count, while copy passes the image
 * URL to StringUtils.copy.
 */
package com.fennetec.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.EmotionBeanShareEvent;
import com.jk.lgxs.PlatformType;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.share.ShareHelper;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;

public class SharePanelWindow extends BasePopupWindow implements View.OnClickListener {
    private LinearLayout llySharePanel, llyWX, llyPyq, llyQQ, llyCopy;
    private ImageView ivShareClose;
    private Context mContext;
    private EmotionBean emotionBean;
    private View anchorView;

    /**
     * Not focusable and not outside-touchable, so outside touches go to the window beneath and do
     * not dismiss the panel; with clipping off, the given width and height may reach past the
     * screen edges.
     */
    public SharePanelWindow(Context context, int width, int height) {
        mContext = context;
        setOutsideTouchable(false);
        setFocusable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_panel_collect, null);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        initView(view);
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public void setEmotionBean(EmotionBean emotionBean) {
        this.emotionBean = emotionBean;
    }

    public EmotionBean getEmotionBean() {
        return emotionBean;
    }

    private void initView(View view) {
        llySharePanel = view.findViewById(R.id.llySharePanel);
        llyWX = view.findViewById(R.id.llyWX);
        llyPyq = view.findViewById(R.id.llyPyq);
        llyQQ = view.findViewById(R.id.llyQQ);
        llyCopy = view.findViewById(R.id.llyCopy);
        ivShareClose = view.findViewById(R.id.ivShareClose);
        ivShareClose.setOnClickListener(this::onClick);
        llyWX.setOnClickListener(this::onClick);
        llyPyq.setOnClickListener(this::onClick);
        llyQQ.setOnClickListener(this::onClick);
        llyCopy.setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button skips the permission check; for any other button, a true result from
        // the helper closes the panel and drops the click.
        if (id != R.id.ivShareClose) {
            if (PermissionTipHelper.handleStoragePermission(mContext, anchorView)) {
                dismiss();
                return;
            }
        }
        if (id == R.id.llyWX) {
            // The ProxyTransit flag is set true for the two WX targets and false for QQ before
            // share runs; share resets it to false when it refuses a GIF or fails.
            ProxyTransit.setIsFromWXShare(true);
            share(PlatformType.WEIXIN);
            trackData(PlatformType.WEIXIN);
        } else if (id == R.id.llyPyq) {
            ProxyTransit.setIsFromWXShare(true);
            share(PlatformType.WEIXIN_CIRCLE);
            trackData(PlatformType.WEIXIN_CIRCLE);
        } else if (id == R.id.llyQQ) {
            ProxyTransit.setIsFromWXShare(false);
            share(PlatformType.QQ);
            trackData(PlatformType.QQ);
        } else if (id == R.id.llyCopy) {
            doCopy();
            // Copy runs even without a bean, in which case it only shows a toast, but the count is
            // sent only when a bean exists.
            if (emotionBean == null) {
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("TpgId", emotionBean.getImgId());
            CountUtil.doClick(70, 904, hashMap);
        } else if (id == R.id.ivShareClose) {
            if (emotionBean != null) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("TpgId", emotionBean.getImgId());
                CountUtil.doClick(70, 905, hashMap);
            }
            dismiss();
            // Closing clears the bean, so the next use needs setEmotionBean again, or copy reports
            // an invalid image.
            emotionBean = null;
        }
    }

    private void trackData(PlatformType type) {
        if (emotionBean == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("TpgId", emotionBean.getImgId());
        // Maps the platform to the type value: WEIXIN gives "0", WEIXIN_CIRCLE "2", and anything
        // else, which from onClick is QQ, "1".
        hashMap.put("type", type == PlatformType.WEIXIN ? "0" : type == PlatformType.WEIXIN_CIRCLE ? "2" : "1");
        CountUtil.doClick(70, 903, hashMap);
    }

    private void share(PlatformType type) {
        try {
            // A GIF (isGif "1") goes only to WEIXIN; for QZONE, WEIXIN_CIRCLE or QQ a toast
            // explains this and nothing is shared, though onClick still records the share count
            // afterwards.
            if ("1".equals(emotionBean.getIsGif())) {
                if (type == PlatformType.QZONE || type == PlatformType.WEIXIN_CIRCLE || type == PlatformType.QQ) {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showToast(BaseApp.getContext(), "gif动图目前仅支持微信好友分享", Gravity.CENTER);
                    return;
                }
            }


            EmotionBeanShareEvent evtBean = new EmotionBeanShareEvent();
            evtBean.shareMedia = type;
            evtBean.shareObject = emotionBean;
            ShareHelper.share(mContext, evtBean, "/keyboard/share");
        } catch (Exception e) {
            ToastUtils.showCustomToast(BaseApp.getContext(), "表情分享失败");
            ProxyTransit.setIsFromWXShare(false);
        }
    }

    private void doCopy() {
        if (emotionBean == null) {
            ToastUtils.showToast(BaseApp.getContext(), "无效的图片或者图片已损坏", Gravity.CENTER);
            return;
        }
        // Copies the image URL, not the image data.
        StringUtils.copy(emotionBean.getUrl(), BaseApp.getContext());
        ToastUtils.showToast(BaseApp.getContext(), "图片复制成功", Gravity.CENTER);
    }
}
