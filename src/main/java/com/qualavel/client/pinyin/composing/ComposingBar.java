/*
 * A FrameLayout for the input method's top bar holds a composing-text view, an underlined guidance
 * line, an ad container and a logo button. Each time the keyboard opens, GuidanceHelper's random
 * draw decides whether an inner guide (a configured link) or an outer guide (a bound ad object) is
 * tried first, and the other one is the fallback. currentGuideBean, multiAdObject and
 * lastOuterGuideTime are shared across the async callbacks, so whichever result arrives last
 * decides what shows. Guides hide while text is being composed and come back when it ends, a logo
 * tap rotates to another guide, and hideKeyboard resets the per-session state.
 */
package com.qualavel.client.pinyin.composing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvenor.advlib.core.IMultiAdObject;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ComposingView;
import com.qualavel.client.pinyin.guide.dialog.BasicUserModeGuideDialog;

import common.support.model.composing.ComposingGuideBean;
import common.support.model.composing.GuideTextBean;
import common.support.utils.CountUtil;
import common.support.utils.UserModeUtils;

import java.util.HashMap;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;

/**
 * 顶部栏组合控件，包含联想栏，引导栏。
 */
public class ComposingBar extends FrameLayout implements SkinCompatSupportable {

    private ImageView barLogoView;
    private ComposingView composingView;
    private TextView guidanceView;
    private CpcAdFrameLayout cpcAdFrame;
    private ComposingGuideBean currentGuideBean;
    private IMultiAdObject multiAdObject;
    private GuidanceHelper guidanceHelper;

    /**
     * Where the current guide was shown from: 0 when it is loaded on keyboard open or by rotation,
     * 1 when it is re-shown after composing ends; text clicks report it as "where".
     */
    private int showWhere = 0;
    /**
     * Set after the first ad request of a keyboard session, so later refreshes in that session
     * make loadOuterGuide return true without requesting again; hideKeyboard clears it.
     */
    private boolean loadCpcAfterShowKeyboard = false;
    /**
     * Time the last ad arrived; a cached ad is reused only within five minutes of it, and 0 forces
     * a new request.
     */
    private long lastOuterGuideTime = 0;
    /**
     * Time of the last accepted logo tap, used to ignore taps that follow within 500 ms.
     */
    private long clickBarLogoTime = 0;
    private boolean isGameKeyboard;

    public ComposingBar(Context context) {
        super(context);
        init(context);
    }

    public ComposingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComposingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 展示引导内容
     */
    private void showGuideBean(ComposingGuideBean bean, int where, boolean requestReport) {
        if (bean == null) {
            return;
        }
        showWhere = where;
        // The text comes from currentGuideBean, which every caller passes as bean.
        GuideTextBean showTextBean = currentGuideBean.showTextBean;
        // A reported show picks fresh text via getShowText; a plain re-show keeps the last text,
        // so the line does not change when composing ends.
        if (requestReport || showTextBean == null) {
            showTextBean = currentGuideBean.getShowText();
        }
        if (showTextBean != null) {
            guidanceView.setText(showTextBean.content);
            guidanceView.setVisibility(VISIBLE);
            // The ad container is visible only for outer-type guides.
            if (bean.isOuterType()) {
                cpcAdFrame.setVisibility(VISIBLE);
            } else {
                cpcAdFrame.setVisibility(GONE);
            }
            if (requestReport) {
                Map<String, String> param = new HashMap<>();
                param.put("type", bean.isOuterType() ? "1" : "0");
                param.put("id", String.valueOf(bean.id));
                param.put("txtId", String.valueOf(showTextBean.id));
                param.put("where", String.valueOf(where));
                param.put("content", bean.adPackageName);
                // status is "0" only when packageName equals this value, and "1" otherwise, for
                // every event in this class.
                if (TextUtils.equals("com.qualavel.duoduo_1", bean.packageName)) {
                    param.put("status", "0");
                } else {
                    param.put("status", "1");
                }
                // Event 3377 is a show; 3378 is the matching click.
                CountUtil.doShow(9, 3377, param);
            }
        }
    }

    /**
     * 展示外部广告引导内容
     */
    private void showOuterGuideBean(ComposingGuideBean guideBean, IMultiAdObject adObject, int where) {
        if (guideBean == null) {
            return;
        }
        showWhere = where;
        // Unlike showGuideBean, this always picks fresh text.
        GuideTextBean showTextBean = currentGuideBean.getShowText();
        if (showTextBean != null) {
            // The container reports its own tap event with these values.
            cpcAdFrame.setData(guideBean.dspPositionCode, guideBean.adPackageName);
            guidanceView.setText(showTextBean.content);
            guidanceView.setVisibility(VISIBLE);
            cpcAdFrame.setVisibility(VISIBLE);
            // Earlier ad views are cleared before binding, so the container holds only the newly
            // bound ad.
            cpcAdFrame.removeAllViews();
            adObject.bindView(cpcAdFrame, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    if (currentGuideBean != null) {
                        currentGuideBean.clickedCount++;
                        Map<String, String> param = new HashMap<>();
                        param.put("type", guideBean.isOuterType() ? "1" : "0");
                        param.put("id", String.valueOf(currentGuideBean.id));
                        param.put("txtId", String.valueOf(showTextBean.id));
                        param.put("where", String.valueOf(where));
                        param.put("content", guideBean.adPackageName);
                        if (TextUtils.equals("com.qualavel.duoduo_1", guideBean.packageName)) {
                            param.put("status", "0");
                        } else {
                            param.put("status", "1");
                        }
                        CountUtil.doClick(9, 3378, param);
                    }
                    // A time of 0 puts now far beyond the five-minute window, so the next
                    // loadOuterGuide requests a new ad instead of reusing the clicked one.
                    lastOuterGuideTime = 0;
                }

                @Override
                public void onAdFailed(String errMsg) {

                }

                // An outer show is reported when the ad library signals exposure, not when the
                // text is set.
                @Override
                public void onADExposed() {
                    Map<String, String> param = new HashMap<>();
                    param.put("type", guideBean.isOuterType() ? "1" : "0");
                    param.put("id", String.valueOf(guideBean.id));
                    param.put("txtId", String.valueOf(showTextBean.id));
                    param.put("where", String.valueOf(where));
                    param.put("content", guideBean.adPackageName);
                    if (TextUtils.equals("com.qualavel.duoduo_1", guideBean.packageName)) {
                        param.put("status", "0");
                    } else {
                        param.put("status", "1");
                    }
                    CountUtil.doShow(9, 3377, param);
                }
            });
        }
    }

    /**
     * 加载内部引导内容
     */
    private boolean loadInnerGuide() {
        // The method returns true when a showable inner guide exists, even if it was not redrawn
        // because it is already current.
        boolean hasInnerGuide = false;
        if (guidanceHelper.hasInnerGuideShow()) {
            ComposingGuideBean needShowBean = guidanceHelper.getCurrentInnerGuideBean();
            if (needShowBean != null && needShowBean.canShow()) {
                hasInnerGuide = true;
                // If the same guide is already current, nothing is redrawn and no show is counted.
                if (currentGuideBean == null || needShowBean.id != currentGuideBean.id) {
                    currentGuideBean = needShowBean;
                    // While text is being composed, nothing is drawn; the composing listener shows
                    // the guide once composing ends.
                    if (TextUtils.isEmpty(composingView.getComposStrTxt())) {
                        showGuideBean(currentGuideBean, 0, true);
                        currentGuideBean.show();
                    }
                }
            } else {
                // There is an inner guide but it cannot show, so the whole guide area is cleared.
                guidanceView.setText("");
                guidanceView.setVisibility(GONE);
                cpcAdFrame.setVisibility(GONE);
            }
        }
        return hasInnerGuide;
    }

    /**
     * 加载外部引导内容
     */
    private boolean loadOuterGuide(boolean needloadAInnerGuide) {
        if (loadCpcAfterShowKeyboard) {
            return true;
        }
        long now = System.currentTimeMillis();
        // Example: an ad received at 10:00 is reused at 10:04 but not at 10:06. The now > check
        // rejects a stored time that lies in the future.
        boolean canShowLatestCpcAD = now > lastOuterGuideTime && now - lastOuterGuideTime <= 5 * 60 * 1000;
        if (canShowLatestCpcAD && currentGuideBean != null && currentGuideBean.isOuterType() && currentGuideBean.canShow() && multiAdObject != null) {
            if (TextUtils.isEmpty(composingView.getComposStrTxt())) {
                showOuterGuideBean(currentGuideBean, multiAdObject, 0);
                currentGuideBean.show();
            }
            return true;
        }
        // The current guide is cleared before the request, so a stale bean is not re-shown while
        // the request is pending.
        currentGuideBean = null;
        // The return value tells whether an ad is available; the callback may arrive later and
        // then overwrites the shared state.
        boolean hasCpcAd = guidanceHelper.requestCpcAd(getContext(), new CpcGuideListener() {

            @Override
            public void onCpcAdReturn(ComposingGuideBean guideBean, IMultiAdObject adObject, String from, String cpcType) {
                currentGuideBean = guideBean;
                multiAdObject = adObject;
                lastOuterGuideTime = System.currentTimeMillis();
                if (TextUtils.isEmpty(composingView.getComposStrTxt()) && currentGuideBean != null && currentGuideBean.canShow()) {
                    showOuterGuideBean(currentGuideBean, adObject, 0);
                    currentGuideBean.show();
                }
            }

            @Override
            public void onCpcAdFailed() {
                // The inner fallback runs only on the outer-first path, because the inner-first
                // path has already tried the inner guide.
                if (needloadAInnerGuide) {
                    loadInnerGuide();
                }
            }
        });
        // This is set whether or not the request succeeded, so the same session does not request
        // again.
        loadCpcAfterShowKeyboard = true;
        return hasCpcAd;
    }

    /**
     * 构建展示内容
     */
    private void refreshCurrentGuideBean() {
        // The random draw decides the order, and the second kind is tried only when the first
        // reports nothing.
        if (guidanceHelper.nextRandomIsInnerGuide()) {
            //内部广告优先
            if (!loadInnerGuide()) {
                loadOuterGuide(false);
            }
        } else {
            //第三方广告优先
            if (!loadOuterGuide(true)) {
                loadInnerGuide();
            }
        }
    }

    public void showKeyboard(boolean isGameKeyboard) {
        this.isGameKeyboard = isGameKeyboard;
        // The game keyboard shows no guides and drops any bound ad view.
        if (isGameKeyboard) {
            guidanceView.setVisibility(GONE);
            cpcAdFrame.removeAllViews();
            cpcAdFrame.setVisibility(GONE);
        } else {
            // On the same day the cached config refreshes the guide at once; the fetched config
            // refreshes it again, but for ads loadCpcAfterShowKeyboard blocks a second request.
            if (guidanceHelper.isSameDayFromLastRefresh()) {
                refreshCurrentGuideBean();
            }
            guidanceHelper.fetchComposingGuideConfig(getContext(), new ComposingGuideListener() {
                @Override
                public void onConfigReturn() {
                    refreshCurrentGuideBean();
                }
            });
        }
    }

    public void hideKeyboard() {
        loadCpcAfterShowKeyboard = false;
        if (guidanceHelper != null) {
            guidanceHelper.saveConfig(getContext());
        }
        if (currentGuideBean != null) {
            // An inner guide advances, so the next session shows a different one. An outer guide
            // stays current, so its ad can be reused within the five-minute window.
            if (!currentGuideBean.isOuterType()) {
                guidanceHelper.toNextShowInnerGuideBean();
                currentGuideBean = null;
            }
        }
        guidanceView.setVisibility(GONE);
        cpcAdFrame.removeAllViews();
        cpcAdFrame.setVisibility(GONE);
    }

    private void init(Context context) {
        // GuidanceHelper is a shared instance; its init listener refreshes this bar when the
        // initial config loads.
        guidanceHelper = GuidanceHelper.getInstance(context);
        guidanceHelper.setInitGuideListener(new ComposingGuideListener() {
            @Override
            public void onConfigReturn() {
                refreshCurrentGuideBean();
            }
        });
        LayoutInflater.from(context).inflate(R.layout.qmime_duoduo_composingbar_container, this, true);
        composingView = this.findViewById(R.id.composingView);
        composingView.setComposingChangeListener(new ComposingView.ComposingChangeListener() {
            @Override
            public void onComposingChange(boolean show) {
                if (show) {
                    guidanceView.setVisibility(ComposingBar.GONE);
                    cpcAdFrame.setVisibility(ComposingBar.GONE);
                } else {
                    if (currentGuideBean != null && !isGameKeyboard) {
                        // An outer guide whose ad view was removed, for example by hideKeyboard,
                        // is bound again and counted. Any other guide only has its text re-shown
                        // with where=1 and no report.
                        if (currentGuideBean.isOuterType() && cpcAdFrame.getChildCount() == 0) {
                            showOuterGuideBean(currentGuideBean, multiAdObject, 1);
                            currentGuideBean.show();
                        } else {
                            showGuideBean(currentGuideBean, 1, false);
                        }
                    }
                }
            }
        });
        guidanceView = findViewById(R.id.guidanceView);
        guidanceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        guidanceView.getPaint().setAntiAlias(true);
        guidanceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentGuideBean != null) {
                    // Text clicks act only for inner guides; outer ads take clicks through their
                    // bound view.
                    if (!currentGuideBean.isOuterType()) {
                        // If user mode is not complete, only the dialog opens; the link is not
                        // followed and no click is reported.
                        if(!UserModeUtils.isCompleteUserMode(getContext())){
                            new BasicUserModeGuideDialog(getContext(),ComposingBar.this).show();
                            return;
                        }
                        // If targetValue fails to parse or no activity can start, the error is
                        // swallowed, but the click is still counted below.
                        try {
                            Uri uri = Uri.parse(currentGuideBean.targetValue);
                            Intent intent = new Intent();
                            intent.setData(uri);
                            intent.putExtra("from", 4);
                            intent.putExtra("login_from", "md_keyboard_link");
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                        }
                        if (currentGuideBean != null) {
                            currentGuideBean.clickedCount++;
                            Map<String, String> param = new HashMap<>();
                            param.put("type", "0");
                            param.put("id", String.valueOf(currentGuideBean.id));
                            if (currentGuideBean.showTextBean != null) {
                                param.put("txtId", String.valueOf(currentGuideBean.showTextBean.id));
                            }
                            param.put("where", String.valueOf(showWhere));
                            param.put("content", currentGuideBean.adPackageName);
                            if (TextUtils.equals("com.qualavel.duoduo_1", currentGuideBean.packageName)) {
                                param.put("status", "0");
                            } else {
                                param.put("status", "1");
                            }
                            CountUtil.doClick(9, 3378, param);
                        }
                    }
                }
            }
        });
        barLogoView = this.findViewById(R.id.iv_bar_logo);
        barLogoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                // A tap less than 500 ms after the last accepted tap is ignored. Example: accepted
                // at t, a tap at t+300 is dropped, and a tap at t+600 rotates.
                if ((now > clickBarLogoTime && now - clickBarLogoTime < 500)) {
                    return;
                }
                clickBarLogoTime = now;
                if (!isGameKeyboard) {
                    if (TextUtils.isEmpty(composingView.getComposStrTxt())) {
                        revolveToNextGuide();
                    }
                }
            }
        });
        cpcAdFrame = findViewById(R.id.ad_container);
        // The ad container stays hidden until an outer guide shows.
        cpcAdFrame.setVisibility(GONE);
        applySkin();
    }

    private void revolveToNextInnerGuide() {
        guidanceHelper.toNextInnerGuideBean();
        // The advanced guide may be null, and then nothing is shown.
        currentGuideBean = guidanceHelper.getCurrentInnerGuideBean();
        if (currentGuideBean != null) {
            currentGuideBean.show();
            showGuideBean(currentGuideBean, showWhere, true);
        }
    }

    private void revolveToNextOuterGuide() {
        // If no ad data is ready, or the request later fails, the inner guide takes over.
        boolean dataReady = guidanceHelper.requestNextCpcAd(getContext(), new CpcGuideListener() {

            @Override
            public void onCpcAdReturn(ComposingGuideBean guideBean, IMultiAdObject adObject, String from, String cpcType) {
                currentGuideBean = guideBean;
                multiAdObject = adObject;
                lastOuterGuideTime = System.currentTimeMillis();
                if (currentGuideBean != null && TextUtils.isEmpty(composingView.getComposStrTxt())) {
                    showOuterGuideBean(currentGuideBean, adObject, 0);
                    currentGuideBean.show();
                }
            }

            @Override
            public void onCpcAdFailed() {
                revolveToNextInnerGuide();
            }
        });
        if (!dataReady) {
            revolveToNextInnerGuide();
        }
    }

    private void revolveToNextGuide() {
        if (guidanceHelper.nextRandomIsInnerGuide()) {
            revolveToNextInnerGuide();
        } else {
            revolveToNextOuterGuide();
        }
    }

    public ComposingView getComposingView() {
        return composingView;
    }

    @Override
    public void applySkin() {
        // An empty skin name selects the built-in colour; any other skin uses its own resource.
        if (("").equals(SkinPreference.getInstance().getSkinName())) {
            guidanceView.setTextColor(Color.parseColor("#7F7ED4"));
        } else {
            guidanceView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.skin_composing_left_text_color));
        }
    }
}
