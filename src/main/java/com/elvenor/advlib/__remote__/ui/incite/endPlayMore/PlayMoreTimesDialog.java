/*
 * Builds a dialog that offers another incentive video for coins. The layout comes from a cached
 * JSON style that is parsed into views, and the button shows a coin amount taken from a per-play
 * range or from a model value. A feed ad loads into the bottom area. Play and close counters and a
 * no-remind end time live in UniBundle under fixed keys, shared by showUI, the click handlers and
 * onInciteVideoADShow. Closing, ignoring and a shown video all end in AdLoadedListener.onDismiss
 * instead of dismissing the dialog directly.
 */
package com.elvenor.advlib.__remote__.ui.incite.endPlayMore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.incite.LifeCycleDialog;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.coinmodel.CoinModelDataHelper;
import com.elvenor.advlib.__remote__.ui.incite.endPlayMore.IView.IPlayMoreTimesView;
import com.elvenor.advlib.__remote__.ui.incite.endPlayMore.data.InciteViPlayOneDialogInfo;
import com.elvenor.advlib.__remote__.ui.incite.endPlayMore.data.InciteViPlayOneMoInfo;
import com.elvenor.advlib.__remote__.ui.incite.endPlayMore.data.InciteVideoPlayOnceMoHelper;
import com.elvenor.advlib.__remote__.ui.incite.endPlayMore.presenter.PlayMoreTimesPresenter;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class PlayMoreTimesDialog extends LifeCycleDialog implements IPlayMoreTimesView {

  public static final String FEED_ADSOLTID = "feenSlotId";
  public static final String INCITEVIDEO_ADSOLTID = "inciteSlotId";
  public static final String TASK = "PlayMoreTimesDialogTask";
  public static final String TAG = "PlayMoreTimesDialog";
  public static final String TRACE_TYPE = "playOneMore";

  private final Context context;
  private final AdLoadedListener listener;
  private final String adslotid;
  private final Bundle clientBundle;
  private int rewardCoin;
  private PlayMoreTimesPresenter presenter;
  private int ignoreDay;
  private long mPreIncitePlayClickTime;

  public PlayMoreTimesDialog(
      @NonNull Context context, Bundle clientBundle, String adslotid, AdLoadedListener listener) {
    super(context);
    this.context = context;
    this.listener = listener;
    this.clientBundle = clientBundle;
    this.adslotid = adslotid;
    Window window = getWindow();
    if (window != null) {
      window.setGravity(Gravity.CENTER);
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }
    setCanceledOnTouchOutside(false);
    // The whole UI, the feed ad load and listener.onShow all run here during construction, before
    // show() is ever called.
    showUI();
  }

  private void LoadAdData(final ViewGroup adViewGroup) {
    // The presenter exists only once this runs, and showUI calls it only when a listener is set,
    // which is why the play-more click checks it for null.
    presenter = new PlayMoreTimesPresenter(this);
    final String feedAdSoltid = clientBundle.getString(FEED_ADSOLTID);
    presenter.invokeFeedAdv(feedAdSoltid, adViewGroup);
  }

  public void showUI() {
    InciteViPlayOneDialogInfo dialogInfo = getDialogInfo();
    // With no dialog config, the listener is notified through onBackPressed and no content is set;
    // an empty style id below returns with no content and no listener call.
    if (dialogInfo == null) {
      onBackPressed();
      return;
    }
    String styleId = dialogInfo.getStyleId();
    if (TextUtils.isEmpty(styleId)) {
      return;
    }

    Paser mBoardParser = new Paser(getContext());
    JsonStyleBean styleJson = JsonCache.hasLocalJsonWithRecode(styleId);
    View contentView = mBoardParser.json2vieWithRecode(styleJson);
    TextView tvDescription = (TextView) mBoardParser.getViewById("tv_description");
    tvDescription.setText(dialogInfo.getTvTitle());
    TextView btnPlayMore = (TextView) mBoardParser.getViewById("btn_playmore");
    String awardCount = "50-150";
    try {
      // Looks up the range for the next play: with a stored count of 2, playtag is 3, and a map
      // entry such as "80-120" replaces the default "50-150".
      int playtag = UniBundle.getInt("PlayMoreTimesDialogTasksp_incite_video_current_play_count") + 1;
      Map<Integer, String> palyInfoMap = InciteVideoPlayOnceMoHelper.getInstance(context)
          .getPlayInfoMap();
      if (palyInfoMap != null && palyInfoMap.containsKey(playtag)) {
        awardCount = palyInfoMap.get(playtag);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A two-part range picks uniformly with both ends included: "50-150" gives nextInt(101) + 50,
    // so a value from 50 to 150; a single number is used as it is.
    String[] split = awardCount.split("-");
    if (split.length > 0) {
      if (split.length == 2) {
        Random random = new Random();
        int min = Integer.parseInt(split[0]);
        int max = Integer.parseInt(split[1]);
        rewardCoin = random.nextInt(max - min + 1) + min;
      } else {
        rewardCoin = Integer.parseInt(split[0]);
      }
    }
    int realCoin = CoinModelDataHelper.getInstance()
        .showInciteVideoCoin(clientBundle.getString(INCITEVIDEO_ADSOLTID));
    // A positive coin value from the model helper overrides the range pick; zero or less keeps the
    // pick.
    if (realCoin > 0) {
      rewardCoin = realCoin;
    }
    btnPlayMore.setText(String.format("看视频再领%1d金币", rewardCoin));
    TextView tvTips2 = (TextView) mBoardParser.getViewById("tv_tips2");
    ignoreDay = dialogInfo.getTvIgnore();
    try {
      // The layout's own tv_tips2 text serves as the format template for ignoreDay; if formatting
      // throws, the original text stays.
      String sFinalAge = String.format(tvTips2.getText().toString(), ignoreDay);
      tvTips2.setText(sFinalAge);
    } catch (Exception e) {
      e.printStackTrace();
    }
    final ImageView btnClose = (ImageView) mBoardParser.getViewById("close");
    final ImageView btnNoRemind = (ImageView) mBoardParser.getViewById("no_remind");
    int closeCount = UniBundle.getInt("PlayMoreTimesDialogTasksp_incite_video_close_count");
    LinearLayout NoRemindTxtLineat = (LinearLayout) mBoardParser.getViewById("replay");
    // The no-remind icon and label appear only once the stored close count reaches the configured
    // threshold; INVISIBLE keeps their space in the layout.
    if (closeCount >= dialogInfo.getShowIngoreNeedCloseCount()) {
      btnNoRemind.setVisibility(View.VISIBLE);
      NoRemindTxtLineat.setVisibility(View.VISIBLE);
    } else {
      btnNoRemind.setVisibility(View.INVISIBLE);
      NoRemindTxtLineat.setVisibility(View.INVISIBLE);
    }
    final ViewGroup adViewGroup = (FrameLayout) mBoardParser.getViewById("bottom_view");
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each close adds one to the stored count that later decides whether the no-remind
        // controls show.
        int closeCount = UniBundle.getInt("PlayMoreTimesDialogTasksp_incite_video_close_count") + 1;
        UniBundle.putInt("PlayMoreTimesDialogTasksp_incite_video_close_count", closeCount);
        InciteVideoReportHelper
            .reportEvent(context, TRACE_TYPE, "DIALOG_PLAY_ONEMORE_CLOSE_CLICK");
        onBackPressed();
      }
    });

    btnNoRemind.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InciteVideoReportHelper.reportEvent(context, TRACE_TYPE, "DIALOG_IGNORE_CLICK");
        try {
          Calendar calendar = Calendar.getInstance();
          // The no-remind end time is now plus ignoreDay days, stored as epoch milliseconds.
          calendar.add(Calendar.DATE, ignoreDay);
          UniBundle.putLong("PlayMoreTimesDialogTasksp_incite_video_ignore_noRemind_endTime",
              calendar.getTimeInMillis());
        } catch (Throwable e) {
          e.getMessage();
        }
        ToastUtils.showLong(ContextUtils.getAppContext(), ignoreDay + "天内将不再显示此广告");
        onBackPressed();
      }
    });
    btnPlayMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks within 3000 ms of the last accepted one are dropped: after a click at 10000 ms,
        // one at 12000 ms is ignored.
        if (System.currentTimeMillis() - mPreIncitePlayClickTime >= 3000L) {
          mPreIncitePlayClickTime = System.currentTimeMillis();
          InciteVideoReportHelper.reportEvent(context, TRACE_TYPE, "DIALOG_PLAY_ONEMORE_CLICK");
          String inciteVideoSoltid = clientBundle.getString(INCITEVIDEO_ADSOLTID);
          if (presenter != null) {
            // Passes the coin amount fixed when the UI was built; the cast requires the dialog's
            // context to be an Activity.
            presenter.invokeInciteVideoAdv(inciteVideoSoltid, clientBundle,
                getDialogInfo(), rewardCoin, (Activity) context);
          }
        }
      }
    });

    this.setContentView(contentView);
    // Without a listener, the content is still set, but no feed ad loads, onShow is not sent and
    // no show event is reported.
    if (listener != null) {
      LoadAdData(adViewGroup);
      listener.onShow(this);
      InciteVideoReportHelper.reportEvent(context, TRACE_TYPE, "ONCE_MORE_DIALOG_SHOW");
    }
  }

  public InciteViPlayOneDialogInfo getDialogInfo() {
    try {
      InciteViPlayOneMoInfo inciteViPlayOneMoInfo = InciteVideoPlayOnceMoHelper.getInstance(context)
          .getmInciteViPlayOneMoInfo();
      if (inciteViPlayOneMoInfo != null) {
        InciteViPlayOneDialogInfo dialogInfo = inciteViPlayOneMoInfo.getDialogInfo();
        if (dialogInfo != null) {
          return dialogInfo;
        }
      }
    } catch (Exception ignore) {
    }
    // Returns null on any exception or when either level of config is missing.
    return null;
  }

  @Override
  public void onBackPressed() {
    // super is never called, so the back key and every path routed here leave the dialog up unless
    // the listener's onDismiss closes it.
    try {
      if (listener != null) {
        listener.onDismiss(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void playAgain() {
    if (listener != null) {
      // Posted to the main handler so the listener runs on the UI thread whatever thread called
      // playAgain.
      HandlerUtil.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          listener.playAgain(PlayMoreTimesDialog.this);
        }
      });
    }
  }

  @Override
  public void onInciteVideoADShow() {
    try {
      // Raises the play count that showUI adds one to when it picks the next reward range, then
      // hands off to the listener.
      UniBundle.putInt("PlayMoreTimesDialogTasksp_incite_video_current_play_count",
          UniBundle.getInt("PlayMoreTimesDialogTasksp_incite_video_current_play_count") + 1);
    } catch (Throwable e) {
      e.getMessage();
    }
    if (listener != null) {
      listener.onDismiss(this);
    }
  }

  public interface AdLoadedListener {

    void onShow(Dialog dialog);

    void onDismiss(Dialog dialog);

    void playAgain(Dialog dialog);
  }
}
