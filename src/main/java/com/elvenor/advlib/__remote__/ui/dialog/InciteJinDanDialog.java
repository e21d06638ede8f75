/*
 * Shows a full-width popup with a large remote picture and a close icon under it, and opens the
 * ad's landing page when the picture is tapped or automatically after a delay. show() posts the
 * shared jumpRunnable on a main-looper handler, a picture tap cancels that post and runs the jump
 * at once, and dismiss() removes the post so the jump cannot fire after the dialog closes.
 */
package com.elvenor.advlib.__remote__.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickBehaviorConfig;
import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.dialog.SafeDialog;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;

public class InciteJinDanDialog extends SafeDialog {

  public static final String TAG = InciteJinDanDialog.class.getSimpleName();
  private static final String IMG_BG = "http://cdn.adsdk.example/nsdk/res/imgstatic/incite_video_jindan_pop.png";
  private static final String IMG_CLOSE = "http://cdn.adsdk.example/nsdk/res/imgstatic/ic_close_pop.png";
  /**
   * Static, so once the constructor shortens it, the shorter delay holds for every instance
   * created later in the same process.
   */
  private static int AUTO_JUMP_TIME = 3000;
  protected AdsObject mAdsObject;
  /**
   * Bound to the main looper so the delayed jump runs on the UI thread, where the dialog can be
   * dismissed.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private Runnable jumpRunnable = new Runnable() {
    @Override
    public void run() {
      String url = "";
      // Interaction type 2 uses h5_url when it is non-empty, and type 1 uses c_url; type 2 with an
      // empty h5_url leaves url empty, so nothing is clicked, reported or dismissed.
      if (mAdsObject.getInteractionType() == 2
          && !TextUtils.isEmpty(mAdsObject.native_material.h5_url)) {
        url = mAdsObject.native_material.h5_url;
      } else if (mAdsObject.getInteractionType() == 1) {
        url = mAdsObject.native_material.c_url;
      }
      if (!TextUtils.isEmpty(url)) {
        new ClickBehaviorConfig.Builder().addAdsObject(mAdsObject)
            .addJumpToTargetH5(mContext, url, true).build().doClick(null);
        InciteVideoReportHelper
            .reportEvent(getContext(), mAdsObject, "PLUS_AUTO_LANDPAGE");
        dismiss();
      }
    }
  };


  private Context mContext;

  public InciteJinDanDialog(Context context,
      AdsObject adsObject) {
    super(context);
    mAdsObject = adsObject;
    mContext = context;
    // A matching experiment feature lowers the auto-jump delay from 3000 ms to 2000 ms.
    if (mAdsObject != null && mAdsObject.hasExpFeature("911747")) {
      AUTO_JUMP_TIME = 2000;
    }
    LinearLayout rootView = new LinearLayout(context);
    rootView.setGravity(Gravity.CENTER_HORIZONTAL);
    rootView.setOrientation(LinearLayout.VERTICAL);
    rootView.setBackgroundColor(Color.TRANSPARENT);
    //中间的图片
    ImageView ivPic = new ImageView(context);
    ImageLoaderHelper.with().url(IMG_BG).into(ivPic);
    ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
    LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(
        PixelUtils.dp2px(context, 339f), PixelUtils.dp2px(context, 322f));
    rootView.addView(ivPic, picLayoutParams);

    //关闭按钮
    ImageView ivClose = new ImageView(context);
    ImageLoaderHelper.with().url(IMG_CLOSE).into(ivClose);
    ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
    LinearLayout.LayoutParams closLayoutParams = new LinearLayout.LayoutParams(
        PixelUtils.dp2px(context, 36f), PixelUtils.dp2px(context, 36f));
    closLayoutParams.topMargin = PixelUtils.dp2px(context, 40f);
    rootView.addView(ivClose, closLayoutParams);

    ivPic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InciteVideoReportHelper
            .reportEvent(getContext(), mAdsObject, "JINDAN_JUMP_LANDPAGE_BY_USER_CLICK");
        // Removing the pending automatic jump before running it directly stops the timer from
        // firing a second jump and report after the tap.
        mHandler.removeCallbacks(jumpRunnable);
        jumpRunnable.run();
      }
    });

    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isShowing()) {
          dismiss();
        }
      }
    });

    setContentView(rootView);
    // A zero color is fully transparent, so only the picture and close icon show in the window.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
  }


  @Override
  public void show() {
    // Skipping when already showing stops a second show() from posting another delayed jump.
    if (!isShowing()) {
      super.show();
      mHandler.postDelayed(jumpRunnable, AUTO_JUMP_TIME);
    }
  }


  @Override
  public void dismiss() {
    // Clearing the callback first means a manual close also cancels the pending automatic jump.
    mHandler.removeCallbacks(jumpRunnable);
    super.dismiss();
  }
}
