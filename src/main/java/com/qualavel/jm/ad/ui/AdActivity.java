/*
 * Shows a rewarded video ad picked by the CODE, FROM and AD_CHANNEL_TYPE intent extras, with a
 * loading dialog until the presenter answers. The presenter then calls onShowVideo to play the ad.
 * It calls onClosed to save a view count and return RESULT_OK, or onError to finish with result
 * 259 or 258 or to retry once. The isDestroy flag keeps late callbacks from acting after the
 * activity is gone.
 */
package com.qualavel.jm.ad.ui;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.jm.ad.R;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.presenter.AdPresenter;
import com.qualavel.jm.ad.presenter.IAdView;
import com.qualavel.jm.ad.util.AdCountUtil;
import com.qualavel.jm.ad.video.AdVideoEntity;

import common.support.base.BaseMvpActivity;

public class AdActivity extends BaseMvpActivity<IAdView, AdPresenter> implements IAdView {

    private FrameLayout mContainerFl;
    private String code;
    /**
     * Set in onDestroy; onShowVideo and onError check it and do nothing once it is true.
     */
    private boolean isDestroy;
    /**
     * Tells which feature opened the ad; it is -1 when the extra is absent, which onClosed and
     * onError send down their default branch.
     */
    private int from;
    private int adChannelType;

    @Override
    protected AdPresenter createPresenter() {
        return new AdPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_ad;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        overridePendingTransition(0, 0);
        setStatusBarDarkFont(true);
        mContainerFl = findViewById(R.id.id_ad_container_fl);
    }

    @Override
    public void initData() {
        code = getIntent().getStringExtra("CODE");
        from = getIntent().getIntExtra("FROM", -1);
        // Defaults to channel 6; only channel 2 gets a fallback retry in onError.
        adChannelType = getIntent().getIntExtra("AD_CHANNEL_TYPE", 6);
        showLoadingDialog();
        mPresenter.requestAd(this, code, from, adChannelType);
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onShowVideo(Object object) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        // Expects either an AdVideoEntity wrapping a TTRdVideoObject or an IMultiAdObject; any
        // other type reaches the cast below and throws.
        if (object instanceof AdVideoEntity) { //穿山甲视频
            Object videoObj = ((AdVideoEntity) object).getVideoObj();
            if (videoObj instanceof TTRdVideoObject) {
                ((TTRdVideoObject) videoObj).showRdVideoVr(this);
            }
        } else {                                   //程序化视频
            ((IMultiAdObject) object).showRewardVideo(this);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onClosed() {
        // FROM 3 and 4 share the phrase count; any other value, including -1, saves the skin
        // count.
        if (from == 2) {
            AdCountUtil.saveMdADCount();
        } else if (from == 3) {
            AdCountUtil.savePhraseCount();
        } else if (from == 4) {
            AdCountUtil.savePhraseCount();
        } else {
            AdCountUtil.saveSkinADCount();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int code) {
        if (isDestroy) {
            return;
        }
        // Error 60001 ends the activity with result 259 before any fallback is tried.
        if (code == 60001) {
            setResult(259);
            finish();
            return;
        }
        // Example: FROM 3 on channel 2 retries with the act_yudanjili_1 default code; if that
        // default is empty, the activity finishes with 258.
        if (adChannelType == 2) {
            String adCode = "";
            if (from == 2) {
                adCode = AdConfigUtil.getDefaultAdCodeByPosition("act_renwumdjl_1");
            } else if (from == 3) {
                adCode = AdConfigUtil.getDefaultAdCodeByPosition("act_yudanjili_1");
            } else if (from == 4) {
                adCode = AdConfigUtil.getDefaultAdCodeByPosition("act_biaoqingjili_1");
            } else if (from == 6) {
                adCode = AdConfigUtil.getDefaultAdCodeByPosition("act_tiezidownload_1");
            } else {
                adCode = AdConfigUtil.getDefaultAdCodeByPosition("act_jianpanjili_1");
            }
            if (!TextUtils.isEmpty(adCode)) {
                // The assignment sets adChannelType to 6 before retrying, so a second failure
                // takes the else branch and finishes with 258 instead of looping.
                mPresenter.requestAd(this, adCode, from, adChannelType = 6);
            } else {
                setResult(258);
                finish();
            }
        } else {
            setResult(258);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }
}
