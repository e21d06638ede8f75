/*
 * Offers two actions on the image named by imagePath: open a crop screen with it, or set it as the
 * system wallpaper. Both buttons first resolve the image to a local File through Glide's asFile
 * load and continue in the load callback. The crop path dismisses as soon as navigation starts,
 * while the wallpaper path dismisses only after WallpaperManager accepts the bitmap.
 */
package com.qualavel.duoduo.feeds.dialog;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinotia.jp.expression_skin.nui.activity.CropActivity;
import com.qualavel.duoduo.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;

import java.io.File;

import org.devio.takephoto.model.CropOptions;

public class FeedPostFunDialog extends BaseDialog {

    /**
     * Read only when a button is tapped, so it may be set after construction; null or empty makes
     * both image buttons do nothing beyond their click count and, for wallpaper, the progress
     * toast.
     */
    public String imagePath;

    public FeedPostFunDialog(Context context) {
        super(context);
        initView(context);
    }

    private void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.feed_post_fun_dialog, null);
        setContentView(root);
        root.findViewById(R.id.id_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.id_use_skin_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is counted before the path check, so it is recorded even when there is
                // no image.
                CountUtil.doClick(1, 3571);
                if (!TextUtils.isEmpty(imagePath)) {
                    // Glide delivers the image as a File, downloading it or using its cache, so a
                    // remote URL works as well as a local path.
                    Glide.with(context)
                            .asFile()
                            .load(imagePath)
                            .into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(Object resource, Transition transition) {
                                    File file = (File) resource;
                                    cropImage(file);
                                }

                                private void cropImage(File file) {
                                    try {
                                        CropOptions.Builder cp = new CropOptions.Builder();
                                        // The crop output is 1080 wide and as tall as the two
                                        // converted sizes added together, with a target aspect
                                        // ratio of 1.8.
                                        int moreHeight = DisplayUtil.dip2px(44f) + DisplayUtil.dip2px(235f);
                                        cp.setOutputX(1080).setOutputY(moreHeight);
                                        cp.setTargetAspectRatio(1.8f);
                                        // Starts the crop screen for a result, which comes back to
                                        // the host Activity under request code 0x1001 (4097); a
                                        // context that is not an Activity fails the cast, and the
                                        // catch then leaves the dialog open.
                                        ARouter.getInstance().build("/skin/cus/crop")
                                                .withString(CropActivity.IMG_PATH, file.getAbsolutePath())
                                                .withSerializable(CropActivity.CROP_OPTION, cp.create())
                                                .navigation((Activity) context, 0x1001);
                                        dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
        root.findViewById(R.id.id_use_wallpaper_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtil.doClick(1, 3572);
                // The progress toast shows even when imagePath is empty and nothing else follows.
                ToastUtils.showSafeToast(context, "壁纸设置中...");
                if (!TextUtils.isEmpty(imagePath)) {
                    Glide.with(context)
                            .asFile()
                            .load(imagePath)
                            .into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(Object resource, Transition transition) {
                                    File file = (File) resource;
                                    setWallpaperFromFile(file);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }

                                private void setWallpaperFromFile(File file) {
                                    try {
                                        setWallpaper(context, file.getAbsolutePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Decodes the whole file into one bitmap for WallpaperManager; catching Throwable also covers
     * an OutOfMemoryError from decoding a large image. The success toast, second count and dismiss
     * run only after setBitmap returns, so on failure the dialog stays open with a failure toast.
     */
    private void setWallpaper(Context context, String filePath) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(filePath));
            ToastUtils.showSafeToast(context, "壁纸设置成功");
            CountUtil.doClick(1, 3573);
            dismiss();
        } catch (Throwable e) {
            ToastUtils.showSafeToast(context, "壁纸设置失败");
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() on every showing: a transparent background lets only the layout
        // draw, and the width is fixed at 295 converted.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = DisplayUtil.dip2px(295);
        window.setAttributes(wl);
    }
}
