/*
 * Shows a finished video expression in a square preview and lets the user download or share it,
 * but only after the presenter confirms that it passed audit. initViews posts MakeGifFinishEvent,
 * reports the make and duration extras, reads imgId, imgType and uploadId from the intent, and
 * sizes the preview. initData asks the presenter for the picture detail, and loadSuccess displays
 * its URL. Both buttons call checkExpressionStatus with a download flag, and checkSuccess uses
 * that flag to choose download or share. Every presenter callback dismisses the loading dialog
 * first, then returns early if the activity is already destroyed.
 */
package com.brinotia.jb.makeexpression.video.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.video.helper.ReportHelper;
import com.brinotia.jb.makeexpression.video.presenter.MakeVideoExpressionPresenter;
import com.brinotia.jb.makeexpression.video.presenter.view.IMakeVideoExpressionView;

import common.support.base.BaseMvpActivity;
import common.support.event.MakeGifFinishEvent;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as both the MVP view and its host, so the presenter's callbacks arrive here.
 */
public class MakeVideoExpressionSuccessActivity extends BaseMvpActivity<IMakeVideoExpressionView, MakeVideoExpressionPresenter>
        implements IMakeVideoExpressionView {

    /**
     * imgId, imgType and uploadId come straight from the intent and are passed unchanged to every
     * presenter request.
     */
    private String imgId;
    private int imgType;
    private long uploadId;
    private PowerfulImageView mShowPiv;
    /**
     * Replaced by each load or check result, so download and share use the URL and suffix from the
     * latest audit check.
     */
    private EmotionBean mEmotionBean;
    /**
     * Stays -1 when the intent has no "from" extra, and is passed to every report call.
     */
    private int from;

    @Override
    public int getContentView() {
        return R.layout.activity_make_video_expression_success;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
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
    public void titleBarRightClick() {

    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    protected MakeVideoExpressionPresenter createPresenter() {
        return new MakeVideoExpressionPresenter();
    }

    @Override
    public void initViews() {
        setStatusBarDarkFont(false);
        // Posted each time this screen opens, before any intent extras are read.
        EventBus.getDefault().post(new MakeGifFinishEvent());
        from = getIntent().getIntExtra("from", -1);

        // Both values default to 0 when the extra is missing, and are only used for reporting.
        long makeTime = getIntent().getLongExtra("make_time", 0);
        int video_duration_time = getIntent().getIntExtra("duration_time", 0);
        ReportHelper.report3496(from, makeTime, video_duration_time);

        setTitleText("制作完成");
        setTitleTextColor(Color.parseColor("#ffffff"));
        setLeftIcon(R.drawable.ic_back_white);
        imgId = getIntent().getStringExtra("imgId");
        imgType = getIntent().getIntExtra("imgType", 0);
        uploadId = getIntent().getLongExtra("uploadId", 0);

        mShowPiv = findViewById(R.id.id_show_piv);
        // Width and height are set to the same screen width, so the preview is always a
        // screen-wide square.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mShowPiv.getLayoutParams();
        layoutParams.width = DisplayUtil.screenWidthPx;
        layoutParams.height = DisplayUtil.screenWidthPx;
    }

    private void loadData() {
        // Returns before the loading dialog is shown, so no dialog is left open when there is no
        // presenter.
        if (mPresenter == null) {
            return;
        }
        // This dialog is closed by loadSuccess.
        showLoadingDialog();
        mPresenter.getPicDetail(uploadId, imgId, imgType);
    }

    @Override
    public void initData() {
        loadData();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.id_download_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is closed by either checkSuccess or checkFailed.
                showLoadingDialog();
                ReportHelper.report3497(from);
                // Download goes through the same audit check as share.
                mPresenter.checkExpressionStatus(uploadId, imgId, imgType, true);
            }
        });

        findViewById(R.id.id_share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                ReportHelper.report3498(from);
                mPresenter.checkExpressionStatus(uploadId, imgId, imgType, false);
            }
        });
    }

    @Override
    public void loadSuccess(EmotionBean emotionBean) {
        dismissLoadingDialog();
        // The dialog is dismissed before this check, so it closes even when the activity is gone.
        if (isDestroyed) {
            return;
        }
        mEmotionBean = emotionBean;
        mShowPiv.displayWithDefaultHolder(mEmotionBean.getUrl(), 3);
    }

    @Override
    public void checkSuccess(EmotionBean emotionBean, boolean isDownload) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        mEmotionBean = emotionBean;
        // If audit has not passed, nothing is downloaded or shared; a toast says it is still under
        // review and gives the wait time.
        if (mEmotionBean.isAuditPassed()) {
            if (isDownload) {
                mPresenter.download(this, mEmotionBean.getUrl(), mEmotionBean.getImgSuffix());
            } else {
                mPresenter.share(this, mEmotionBean.getUrl(), mEmotionBean.getImgSuffix());
            }
        }else {
            ToastUtils.showSafeToast(this, "正在审核中，3分钟后可以用哦~");
        }
    }

    @Override
    public void checkFailed(int errorCode, String errorMsg) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        // Error code 2105 gets a fixed audit-failed message; any other code shows the server's
        // errorMsg as is.
        if (errorCode == 2105) {
            ToastUtils.showSafeToast(this, "审核未通过");
        } else {
            ToastUtils.showSafeToast(this, errorMsg);
        }
    }
}
