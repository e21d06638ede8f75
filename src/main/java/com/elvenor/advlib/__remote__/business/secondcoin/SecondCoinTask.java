/*
 * Decides whether a clicked ad earns a second-stage coin reward, tells the user about it and pays
 * it out after a delay. Daily caps for CPC and DSP API ads are read once from remote config in the
 * static block, and isAddSecondCoin compares them with per-day counters kept in UniBundle.
 * showSecondCoinToast unpacks the ad's second-coin pair without a null check, so it relies on the
 * check isAddSecondCoin makes first. It then shows a toast and starts a timer that, after the
 * pair's duration in seconds, awards the coins through AddCoinBehavior if the user is still on the
 * landing page or has installed the app and left the host app.
 */
package com.elvenor.advlib.__remote__.business.secondcoin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.ui.behavior.AddCoinBehavior;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;
import com.elvenor.advlib.__remote__.ui.incite.JsonUtils;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.ui.front.ADBrowser;

import java.util.List;

import org.json.JSONObject;

public class SecondCoinTask {

    public static final String TASK = "SecondCoinTask";
    private final Context context;
    private final AdsObject adsObject;
    /**
     * Daily caps and per-package titles are shared by every instance and set only by the static
     * block below.
     */
    private static int cpcLimitCount;
    private static int dspApiLimitCount;
    private static List<JSONObject> titlesList;

    static {
        // Runs once, when the class first loads. If the config is missing, both caps stay 0, so
        // any counter of 0 or more fails the check in isAddSecondCoin, and titlesList stays null,
        // so getCoinTitles always uses its default format.
        JSONObject config = ABConfigManager.getInstance().getConfigWithName("ad_click_second_add_coin2");
        if (config != null) {
            cpcLimitCount = config.optInt("cpc_count");
            dspApiLimitCount = config.optInt("dsp_api_count");
            titlesList = JsonUtils.jsonArrayToList(config.optJSONArray("titles"), JSONObject.class);
            LogMan.d(TASK, "当前cpc2段限制次数：" + cpcLimitCount);
            LogMan.d(TASK, "当前dsp2段限制次数：" + dspApiLimitCount);
        }
    }

    /**
     * Returns true only for a CPC or DSP API ad that has experiment feature "195477" and a usable
     * second-coin pair, and whose type-specific counter for today is still below its cap.
     */
    public boolean isAddSecondCoin() {
        if (adsObject == null)
            return false;
        // The pair is laid out as ((coin amount, reward URL), wait seconds), and the amount must
        // be positive and the URL non-empty.
        if (adsObject.hasExpFeature("195477") && adsObject.getAddCoinWithSecondUrl() != null) {
            Pair<Pair<Integer, String>, Integer> info = adsObject.getAddCoinWithSecondUrl();
            if (info != null && info.first.first > 0 && !TextUtils.isEmpty(info.first.second)) {
                // When DateUtils reports a new day for this task key, both counters are reset
                // before they are read, so the caps apply per day.
                if (DateUtils.isNewDay(TASK)) {
                    UniBundle.putInt("sp_second_coin_complete_count", 0);
                    UniBundle.putInt("sp_second_coin_dsp_api_complete_count", 0);
                }
                // CPC and DSP API ads have separate counters and caps. For example, a cap of 3
                // with a count of 2 returns true, and a count of 3 returns false. An ad of neither
                // type falls through to false.
                if (adsObject.isCPCAd()) {
                    int count = UniBundle.getInt("sp_second_coin_complete_count");
                    LogMan.d(TASK, "当前cpc2段完成次数：" + count);
                    return count < cpcLimitCount;
                } else if (adsObject.isDspApiAd()) {
                    int count = UniBundle.getInt("sp_second_coin_dsp_api_complete_count");
                    LogMan.d(TASK, "当前dsp2段完成次数：" + count);
                    return count < dspApiLimitCount;
                }
            }
        }
        return false;
    }

    public SecondCoinTask(Context context, AdsObject adsObject) {
        this.context = context;
        this.adsObject = adsObject;
    }

    /**
     * Returns early if there is no ad, no context, or an Activity context that no longer exists.
     * In that case no toast is shown and no timer is started.
     */
    public void showSecondCoinToast(int coinNum) {
        if (adsObject == null || context == null)
            return;
        if (context instanceof Activity && !ContextUtils.checkActivityExist((Activity) context))
            return;
        Pair<Pair<Integer, String>, Integer> info = adsObject.getAddCoinWithSecondUrl();
        int secondCoinNum = info.first.first;
        String secondCoinUrl = info.first.second;
        int duration = info.second;
        // Ad type 12 gets a plain long toast with the title text. All other types get the custom
        // view built below. Both branches then start the countdown.
        if (adsObject.getAdType() == 12) {
            LogMan.d(TASK, "激励视频场景提示2段金币toast");
            ToastUtils.showLong(context, getCoinTitles(duration, secondCoinNum));
        } else {
            LogMan.d(TASK, "信息流场景提示2段金币toast");
            // The custom toast is a centred vertical panel with 6dp rounded corners and a
            // translucent dark fill. It stacks a 48dp icon, an orange line with the coin amount
            // just credited (coinNum), and a white line with the second-stage title.
            Toast toast = new Toast(context);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(PixelUtils.dp2px(context, 6));
            shape.setColor(Color.parseColor("#cc000000"));
            linearLayout.setBackgroundDrawable(shape);

            linearLayout.setPadding(PixelUtils.dp2px(context, 11), 0, PixelUtils.dp2px(context, 11), 0);

            ImageView imageView = new ImageView(context);
            ImageLoaderHelper.with().url("http://cdn.adsdk.example/nsdk/res/imgstatic/two_step_coin_icon.png")
                    .scaleType(ImageView.ScaleType.CENTER)
                    .into(imageView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PixelUtils.dp2px(context, 48), PixelUtils.dp2px(context, 48));
            params.topMargin = PixelUtils.dp2px(context, 13);
            imageView.setLayoutParams(params);

            ExTextView coinTxt = new ExTextView(context);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = PixelUtils.dp2px(context, 10);
            coinTxt.setTextSize(17);
            coinTxt.setTextColor(Color.parseColor("#FFF98D00"));
            coinTxt.setLayoutParams(params);

            coinTxt.setText(String.format("金币已到账%1$s金币", coinNum));
            coinTxt.setLayoutParams(params);

            ExTextView secondCoinTxt = new ExTextView(context);
            LinearLayout.LayoutParams secondCoinTxtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            secondCoinTxtParams.bottomMargin = PixelUtils.dp2px(context, 13);
            secondCoinTxt.setTextSize(15);
            secondCoinTxt.setTextColor(Color.parseColor("#FFffffff"));
            secondCoinTxt.setLayoutParams(params);

            secondCoinTxt.setText(getCoinTitles(duration, secondCoinNum));
            // This later call replaces the params set a few lines above, so this line keeps the
            // 13dp bottom margin and not the 10dp top margin.
            secondCoinTxt.setLayoutParams(secondCoinTxtParams);

            linearLayout.addView(imageView);
            linearLayout.addView(coinTxt);
            linearLayout.addView(secondCoinTxt);

            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(linearLayout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
        // The timer starts after the toast in both branches, using the URL and seconds from the
        // pair.
        beginSecondCountDown(secondCoinUrl, duration);
    }

    /**
     * Looks for a config title whose "package" string contains the ad's package name as a
     * substring. For example, an entry of "com.a.b,com.c.d" matches an ad from "com.c.d". The
     * first matching entry with a non-empty title wins.
     */
    private String getCoinTitles(int durationTime, int coinNum) {
        String title = null;
        boolean isLoadingTitle = false;
        if (adsObject != null && titlesList != null && titlesList.size() > 0) {
            String packageName = adsObject.getPackageName();
            for (JSONObject jsonObject : titlesList) {
                String limitPackageName = jsonObject.optString("package");
                if (!TextUtils.isEmpty(limitPackageName) && limitPackageName.contains(packageName)) {
                    title = jsonObject.optString("title");
                    isLoadingTitle = !TextUtils.isEmpty(title);
                    // A matching entry with an empty title is skipped, and the loop keeps
                    // searching the later entries.
                    if (isLoadingTitle)
                        break;
                }
            }
        }
        // Default when no title matched. For example, 15 seconds and 20 coins give "再看15秒得20金币".
        if (!isLoadingTitle) {
            title = String.format("再看%1$s秒得%2$s金币", durationTime, coinNum);
        }
        return title;
    }

    /**
     * 开始倒数计时，countDownTime 秒后判断是否发放2段金币
     */
    private void beginSecondCountDown(String coinUrl, int countDownTime) {
        LogMan.d(TASK, "激励视频场景提示2段金币secondCoinUrl:" + coinUrl);
        LogMan.d(TASK, "duration:" + countDownTime);
        // An empty URL means no timer is posted and no second coin is ever awarded for this call.
        if (!TextUtils.isEmpty(coinUrl)) {
            // The delay is the pair's seconds times 1000, so 15 gives 15000 ms. The conditions
            // below are checked only when the timer fires, not when it is posted.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isAddSecondCoin = false;
                    // The coins are awarded in two cases. One is interaction type 1 with ADBrowser
                    // as the current activity while the host app is in the foreground. The other
                    // is the ad's app being installed while the host app is in the background.
                    if (adsObject.getInteractionType() == 1
                            && ActivityStack.getInstance().getCurrentActivity() != null
                            && ActivityStack.getInstance().getCurrentActivity() instanceof ADBrowser
                            && !ContextUtils.isInBackground()) {//落地页在前台
                        isAddSecondCoin = true;
                    } else if (AdsObjectHelper.checkApkExist(ContextUtils.getAppContext(), adsObject)
                            && ContextUtils.isInBackground()) {//应用已安装，且切后台
                        isAddSecondCoin = true;
                    }
                    if (isAddSecondCoin) {
                        LogMan.d(TASK, "激励视频场景提示2段金币发放");
                        // A new AddCoinBehavior is created for each payout, using the context and
                        // ad captured by this task.
                        new AddCoinBehavior().addSecondCoin(context, adsObject);
                    }
                }
            }, countDownTime * 1000);
        }
    }
}
