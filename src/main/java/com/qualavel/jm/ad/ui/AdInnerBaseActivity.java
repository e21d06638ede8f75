/*
 * Shows one CPC ad object in an ADBanner and closes itself when the ad can't be shown or is
 * closed. An ad passed in the intent as a BaseAdEntity parcel is bound at once. Otherwise the
 * presenter fetches one by CODE and answers through onGetAdInfo or onGetAdInfoFail. Both paths end
 * in setCpcView, which reports the position, binds the banner and listens for the close state.
 */
package com.qualavel.jm.ad.ui;

import com.elvenor.advlib.core.CPCBindHelper;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.qualavel.jm.ad.R;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.presenter.AdInnerBasePresenter;
import com.qualavel.jm.ad.presenter.IAdInnerBaseView;

import common.support.base.BaseMvpActivity;

public class AdInnerBaseActivity extends BaseMvpActivity<IAdInnerBaseView, AdInnerBasePresenter> implements IAdInnerBaseView {

    private String code;
    private ADBanner mADBanner;
    private String positionCode;

    @Override
    protected AdInnerBasePresenter createPresenter() {
        return new AdInnerBasePresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_base_ad_inner;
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
        mADBanner = findViewById(R.id.view_cpc);
        // A parcelled entity skips the request, so code and positionCode stay null on that path
        // and reportAdvertise receives null.
        BaseAdEntity baseAdEntity = getIntent().getParcelableExtra("BaseAdEntity");

        if (baseAdEntity != null) {
            setCpcView(baseAdEntity);
        } else {
            code = getIntent().getStringExtra("CODE");
            positionCode = getIntent().getStringExtra("position_code");
            mPresenter.requestAd(code);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onGetAdInfo(BaseAdEntity adEntity) {
        setCpcView(adEntity);
    }

    @Override
    public void onGetAdInfoFail() {
        finish();
    }

    /**
     * Finishes unless the entity holds an IMultiAdObject; a null object or any other type ends the
     * activity.
     */
    private void setCpcView(BaseAdEntity adEntity) {
        if (adEntity.getAdObject() == null) {
            finish();
            return;
        }
        IMultiAdObject cpcAdObject = null;
        if (adEntity.getAdObject() instanceof IMultiAdObject) {
            cpcAdObject = (IMultiAdObject) adEntity.getAdObject();
        }
        if (cpcAdObject != null) {
            // Runs before bindView, so it is sent even when onAdFailed later finishes the
            // activity.
            mPresenter.reportAdvertise(positionCode);
            cpcAdObject.bindView(mADBanner, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdFailed(String s) {
                    // A bind failure closes the activity rather than leaving an empty banner on
                    // screen.
                    finish();
                }

                @Override
                public void onADExposed() {

                }

                @Override
                public void onAdClick() {

                }
            });
            // state 2: the ad was closed
            CPCBindHelper.bindAdStateListener(cpcAdObject, (action, msg) -> {
                if (action == 2) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
