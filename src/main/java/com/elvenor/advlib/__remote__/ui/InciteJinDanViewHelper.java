/*
 * Builds an incentive view: a vertical layout with a single-line white title taken from the ad's
 * native material description, above a frame holding one image scaled to the screen width. One of
 * three images is chosen at random. For the third, a hidden second image is stacked on top and
 * shown in place of the first when it is tapped. Tapping either image opens an InciteJinDanDialog
 * and reports a "JINDAN_CLICK" event.
 */
package com.elvenor.advlib.__remote__.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ExImageView2;
import com.elvenor.advlib.__remote__.ui.dialog.InciteJinDanDialog;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金蛋激励View
 */
public class InciteJinDanViewHelper {

    public static View getJinDanFloatBoardView(final Context context, final AdsObject adsObject) {
        LinearLayout llJinDan = new LinearLayout(context);
        llJinDan.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(context);
        String imagePath = "incite_video_jindan.gif";
        ExImageView2 tigerRewardGifView = null;
        // nextInt(3) gives 0, 1 or 2, which indexes the three-entry list; only index 2, the png,
        // also gets the extra overlay image.
        int random = new Random().nextInt(3);
        // The image choice and the overlay are made before the description is read, so a
        // NoSuchMaterialException leaves them in place and only leaves the title empty.
        try {
            List<String> list = new ArrayList<>();
            list.add("incite_video_jindan.gif");
            list.add("icon_incite_hudong_mh.gif");
            list.add("icon_incite_hudong_tiger1.png");
            imagePath = list.get(random);

            if (random == 2) {
                tigerRewardGifView = getTigerMachineRewardView(context, adsObject);
                tigerRewardGifView.setVisibility(View.INVISIBLE);
            }
            tvTitle.setText(adsObject.getNativeMaterial().desc);
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
        }

        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        LinearLayout.LayoutParams tvTitleLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTitleLlp.leftMargin = PixelUtils.dp2px(context, 13);
        tvTitleLlp.bottomMargin = PixelUtils.dp2px(context, 12);
        llJinDan.addView(tvTitle, tvTitleLlp);
        FrameLayout frameLayout = new FrameLayout(context);
        final ExImageView2 jinDanGifView = new ExImageView2(context);
        jinDanGifView.setBackgroundColor(Color.TRANSPARENT);
        int width = PixelUtils.getScreenWidth(context);
        // Keeps a 750:195 aspect ratio with integer division; for example, a width of 1080 gives
        // 1080*195/750 = 280.
        int height = width * 195 / 750;
        ImageLoaderHelper.with().url("http://cdn.vendor.example/nsdk/res/imgstatic/" + imagePath).scaleType(ImageView.ScaleType.FIT_CENTER).into(jinDanGifView);
        // A final copy is needed because the anonymous click listener can only capture final or
        // effectively final locals.
        final ExImageView2 finalTigerRewardGifView = tigerRewardGifView;
        jinDanGifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first image is hidden and the overlay shown only when an overlay was
                // created; the dialog opens either way.
                if (finalTigerRewardGifView != null) {
                    jinDanGifView.setVisibility(View.INVISIBLE);
                    finalTigerRewardGifView.setVisibility(View.VISIBLE);
                }
                showRewardDialog(context, adsObject);
            }
        });
        FrameLayout.LayoutParams flpJinDan = new FrameLayout.LayoutParams(width, height);
        frameLayout.addView(jinDanGifView, flpJinDan);

        if (tigerRewardGifView != null) {
            // Added after the first image, so the FrameLayout draws it on top; its size comes from
            // the layout params set in getTigerMachineRewardView.
            frameLayout.addView(tigerRewardGifView);
        }
        llJinDan.addView(frameLayout);
        return llJinDan;
    }

    /**
     * Builds the overlay at the same screen-width size and 750:195 ratio as the first image, with
     * its own click listener, so a tap after the swap also opens the dialog.
     */
    private static ExImageView2 getTigerMachineRewardView(final Context context, final AdsObject adsObject) {
        final ExImageView2 tigerGifView = new ExImageView2(context);
        tigerGifView.setBackgroundColor(Color.TRANSPARENT);
        int width = PixelUtils.getScreenWidth(context);
        int height = width * 195 / 750;
        ImageLoaderHelper.with().url("http://cdn.vendor.example/nsdk/res/imgstatic/icon_incite_hudong_tiger2.gif").scaleType(ImageView.ScaleType.FIT_CENTER).into(tigerGifView);
        FrameLayout.LayoutParams flpTiger = new FrameLayout.LayoutParams(width, height);
        tigerGifView.setLayoutParams(flpTiger);
        tigerGifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog(context, adsObject);
            }
        });
        return tigerGifView;
    }

    /**
     * Each call creates and shows a new dialog, then reports the click event, so every tap on
     * either image produces one dialog and one report.
     */
    private static void showRewardDialog(final Context context, final AdsObject adsObject) {
        InciteJinDanDialog inciteJinDanDialog = new InciteJinDanDialog(context, adsObject);
        inciteJinDanDialog.show();
        InciteVideoReportHelper.reportEvent(context, adsObject, "JINDAN_CLICK");
    }
}
