/*
 * A FrameLayout that holds a drawing view, a GIF preview image and an undo button, and passes most
 * calls to the drawing view while keeping the shared StickerManager singleton in step. A
 * background is loaded from a Uri through Glide. For GIF input the preview view is sized from the
 * image and the drawing view gets a blank canvas of the same size; otherwise the decoded bitmap
 * becomes the drawing background. Stickers and graffiti brushes are loaded from directories of
 * image files. Saving either writes the rendered drawing view to a JPG on a worker thread, or, for
 * GIFs, copies the source and composes the rendered overlay onto it; both paths clear all stickers
 * before passing the result Uri to the callback.
 */
package com.brinotia.jb.makeexpression.make.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.view.bean.GraffitiDataBean;
import com.brinotia.jb.makeexpression.make.widget.menu.BottomFunctionView;
import com.brinotia.jb.makeexpression.make.widget.menu.StickerAndGraffitiView;
import com.brinotia.jb.makeexpression.make.widget.sticker.Sticker;
import com.brinotia.jb.makeexpression.make.widget.sticker.StickerManager;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.base.BaseApp;
import common.support.thrid.img.BitmapUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能：涂鸦背景view。
 */

public class GraffitiPaintLayoutView extends FrameLayout {
    /**
     * The drawing view that owns paths, stickers and the background; nearly every public method
     * here delegates to it, and the three constructors fill it through init.
     */
    private GraffitiPaintView mGraffitiPaintView;
    /**
     * Shows the animated source file; it is only sized and filled in setBitmap(Uri) when isGif is
     * set.
     */
    private NetImageView mGifView;
    /**
     * Chooses between the GIF branch and the static-image branch, both when the Glide load
     * finishes and when saving, so it must be set before either happens.
     */
    private boolean isGif;
    private ImageView mRevertIv;
    /**
     * Source file recorded by setBitmap(Uri); the GIF save branch reads it and does nothing while
     * it is null.
     */
    private Uri uri;

    public GraffitiPaintLayoutView(Context context) {
        super(context);
        init(context);
    }

    public GraffitiPaintLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraffitiPaintLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated children become children of this layout and
        // findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_view_graffiti_paint, this, true);
        mGraffitiPaintView = findViewById(R.id.id_graffiti_paint_view);
        mGifView = findViewById(R.id.id_graffiti_gif_view);
        mRevertIv = findViewById(R.id.id_revert_tv);
        mRevertIv.setOnClickListener(v -> revertLastPath());
        // The undo icon shows its "on" drawable whenever the drawing view reports one or more
        // paths (size > 0), and its "off" drawable at zero.
        setOnGraffitiSizeChangeListener(size -> {
            mRevertIv.setImageResource(size > 0 ? R.drawable.ic_revert_data_on : R.drawable.ic_revert_data_off);
        });
    }


    public void setGif(boolean gif) {
        isGif = gif;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public List<String> getUsedGraffitiIdList() {
        return mGraffitiPaintView.getUsedGraffitiIdList();
    }

    /**
     * 移除所有贴纸View.
     */
    public void removeAllStickerView() {
        // Removes only the drawing view's child views; the StickerManager sticker list is left as
        // it is.
        mGraffitiPaintView.removeAllViews();
    }

    /**
     * 设置贴纸 Or 涂鸦
     *
     * @param stickerAndGraffiti
     */
    public void setStickerAndGraffiti(StickerAndGraffitiView.StickerAndGraffiti stickerAndGraffiti) {
        // In graffiti mode the undo button is shown and every sticker loses focus, so no selection
        // frame is drawn while painting; in sticker mode the first sticker gets focus instead. The
        // redraw happens only when stickers exist, and the mode reaches the drawing view last.
        List<Sticker> stickerList = StickerManager.getInstance().getStickerList();
        if (stickerAndGraffiti == StickerAndGraffitiView.StickerAndGraffiti.GRAFFITI) {
            mRevertIv.setVisibility(VISIBLE);
            if (stickerList != null && stickerList.size() > 0) {
                StickerManager.getInstance().clearAllFocus();
                mGraffitiPaintView.invalidate();
            }
        } else {
            mRevertIv.setVisibility(GONE);
            if (stickerList != null && stickerList.size() > 0) {
                StickerManager.getInstance().setFocusSticker(stickerList.get(0));
                mGraffitiPaintView.invalidate();
            }
        }

        mGraffitiPaintView.setStickerAndGraffiti(stickerAndGraffiti);
    }

    /**
     * 撤销上一次操作.
     */
    public void revertLastPath() {
        mGraffitiPaintView.revertLastPath();
    }

    /**
     * 监听当前涂鸦数.
     *
     * @param listener
     */
    public void setOnGraffitiSizeChangeListener(GraffitiPaintView.OnGraffitiSizeChangeListener listener) {
        mGraffitiPaintView.setOnGraffitiSizeChangeListener(listener);
    }

    /**
     * Callers may request a blank canvas of a given size instead of a background image.
     */
    public void setEmptyBitmap(int width, int height) {
        if (mGraffitiPaintView != null) {
            mGraffitiPaintView.setEmptyBitmap(width, height);
        }
    }

    /**
     * 设置背景图片
     *
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap, int x, int y) {
        // Any exception from setting the background is swallowed, so the caller gets no signal
        // that it failed.
        try {
            mGraffitiPaintView.setBackgroundBitmap(bitmap, false, x, y);
        } catch (Exception e) {
        }
    }

    public void setOnGraffitiPaintClickListener(ViewOnClickListener listener) {
        if (mGraffitiPaintView != null) {
            mGraffitiPaintView.setViewOnClickListener(listener);
        }
    }

    /**
     * 设置背景图片
     */
    public void setBitmap(Uri uri) {
        if (mGraffitiPaintView == null) {
            return;
        }
        // An empty path returns before the Uri is recorded, so the earlier Uri stays in place for
        // a later GIF save.
        if (TextUtils.isEmpty(uri.getPath())) return;
        setUri(uri);
        // Both the memory and the disk cache are skipped, so the file is decoded again on every
        // call.
        Glide.with(getContext())
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(uri.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap transcodeBitmap, Transition<? super Bitmap> transition) {
                        // For a GIF the decoded bitmap is used only for its dimensions. The longer
                        // side is fitted to the screen width and the other side is scaled to keep
                        // the aspect ratio, using integer division. On a 1080-px-wide screen a
                        // 400x200 image gives 1080x540, and a 200x400 image gives 540x1080.
                        if (isGif) {
                            int imgWidth = transcodeBitmap.getWidth();
                            int imgHeight = transcodeBitmap.getHeight();
                            FrameLayout.LayoutParams params = (LayoutParams) mGifView.getLayoutParams();
                            int width;
                            int height;
                            if (imgWidth > imgHeight) {
                                width = DisplayUtil.screenWidthPx;
                                height = (DisplayUtil.screenWidthPx * imgHeight) / imgWidth;
                            } else if (imgWidth == imgHeight) {
                                width = DisplayUtil.screenWidthPx;
                                height = DisplayUtil.screenWidthPx;
                            } else {
                                width = (DisplayUtil.screenWidthPx * imgWidth) / imgHeight;
                                height = DisplayUtil.screenWidthPx;
                            }
                            params.width = width;
                            params.height = height;
                            mGifView.displayFile(uri.getPath());
                            try {
                                // The drawing layer gets a blank canvas the same size as the GIF
                                // preview, so strokes line up with the animation underneath.
                                mGraffitiPaintView.setEmptyBitmap(width,height);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                mGraffitiPaintView.setBackgroundBitmap(transcodeBitmap);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }

    /**
     * Decodes the first entry that listFiles returns; File.listFiles gives no ordering guarantee.
     * If exactly one sticker already exists, its bitmap is replaced, which keeps a single sticker.
     * Otherwise a new sticker is sized to the drawing view's current width and height, with the
     * final flag false. BitmapFactory.decodeFile returns null rather than throwing for an
     * undecodable file, so the catch only covers other failures.
     */
    public void addOneSticker(String filePath, String absoluteUrl) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showSafeToast(getContext(), "数据获取失败");
            return;
        }
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) return;
        File testFile = files[0];
        if (testFile == null) return;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(testFile.getAbsolutePath());
            if (StickerManager.getInstance().getStickerList().size() == 1) {
                mGraffitiPaintView.updateStickerBitmap(bitmap);
            } else {
                Sticker sticker = new Sticker(getContext(), bitmap,
                        absoluteUrl, mGraffitiPaintView.getWidth(), mGraffitiPaintView.getHeight(), false);
                mGraffitiPaintView.addOneSticker(sticker);
            }
        } catch (Exception e) {
            ToastUtils.showSafeToast(getContext(), "数据格式错误");
            return;
        }
    }

    /**
     * Unlike addOneSticker, this always adds a new sticker, using the constructor without the
     * final flag.
     */
    public void addSticker(String filePath, String absoluteUrl) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showSafeToast(getContext(), "数据获取失败");
            return;
        }
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) return;
        File testFile = files[0];
        if (testFile == null) return;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(testFile.getAbsolutePath());
            Sticker sticker = new Sticker(getContext(), bitmap,
                    absoluteUrl, mGraffitiPaintView.getWidth(), mGraffitiPaintView.getHeight());
            mGraffitiPaintView.addSticker(sticker);
        } catch (Exception e) {
            ToastUtils.showSafeToast(getContext(), "数据格式错误");
            return;
        }
    }

    /**
     * 更新贴纸状态
     */
    public void updateStickerStatus() {
        mGraffitiPaintView.updateStickerStatus();
    }

    /**
     * 加载涂鸦.
     */
    public void setGraffitiList(String filePath, String absoluteUrl, int animationType) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showSafeToast(getContext(), "数据获取失败");
            return;
        }
        try {
            List<GraffitiDataBean> graffitiDataBeanList = new ArrayList<>();
            File file = new File(filePath);
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory; an existing
            // directory with no images still passes an empty list on to the drawing view.
            if (files == null) return;
            for (File testFile : files) {
                // Files are picked by a case-insensitive suffix check, so "A.PNG" and "b.jpg" are
                // both used.
                if (testFile.getAbsolutePath().toLowerCase().endsWith("png")
                        || testFile.getAbsolutePath().toLowerCase().endsWith("jpg")) {
                    GraffitiDataBean graffitiDataBean = new GraffitiDataBean();
                    graffitiDataBean.mPath = testFile.getAbsolutePath();
                    // Each brush image gets a 30 dp spacing, and all of them share absoluteUrl as
                    // their id together with the given animation type.
                    graffitiDataBean.space = DisplayUtil.dip2px(30);
                    graffitiDataBean.isDraw = true;
                    graffitiDataBean.name = testFile.getName();
                    graffitiDataBean.id = absoluteUrl;
                    graffitiDataBean.type = animationType;
                    graffitiDataBeanList.add(graffitiDataBean);
                }
            }

            // The sort is a lexicographic comparison of file names, so "10.png" comes before
            // "2.png"; frames need equal-width names to play in numeric order.
            Collections.sort(graffitiDataBeanList, new Comparator<GraffitiDataBean>() {
                @Override
                public int compare(GraffitiDataBean o1, GraffitiDataBean o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
            mGraffitiPaintView.setBitmapList(graffitiDataBeanList);
        } catch (Exception e) {
            ToastUtils.showSafeToast(getContext(), "数据格式错误");
        }
    }


    /**
     * 保存涂鸦
     */
    public void saveStickerBitmap(BottomFunctionView.OnSuccessClick onSuccessClick) {
        if (mGraffitiPaintView == null) return;
        // Focus is cleared first so no selection frame appears in the saved image.
        StickerManager.getInstance().clearAllFocus();
        List<Sticker> stickers = StickerManager.getInstance().getStickerList();
        List<Sticker> saveStickers = StickerManager.getInstance().getSaveStickerList();
        // The current stickers are appended to the save list, so each call adds them again.
        saveStickers.addAll(stickers);
        if (isGif) {
            if (uri != null) {
                doComposeAndUploadGif(uri, onSuccessClick);
            }
        } else {
            // The view is rendered on the calling thread; only the JPG write at quality 100 runs
            // on the RxTools thread.
            Bitmap bitmap = mGraffitiPaintView.convertViewToBitmap(mGraffitiPaintView);
            RxTools.newThread(new RxTools.IRxNewThread<String>() {
                @Override
                public String onExecute(Object object) {
                    String uri = BitmapUtils.saveImage(getContext(), bitmap, 100, "JPG");
                    return uri;
                }

                @Override
                public void onDone(String s) {
                    // A null path from saveImage ends the save without any message.
                    if (s == null) return;
                    Uri uri = Uri.parse(s);
                    if (uri != null) {
                        if (onSuccessClick != null) {
                            // Stickers are cleared only when a callback is present, just before it
                            // receives the saved Uri.
                            StickerManager.getInstance().removeAllSticker();
                            onSuccessClick.onSure(uri);
                        }
                    } else {
                        ToastUtils.showSafeToast(BaseApp.getContext(), "设置异常");
                    }
                }
            });
        }
    }

    /**
     * 获取涂鸦图片
     */
    public Bitmap getGraffitiBitmap() {
        if (mGraffitiPaintView == null) return null;
        // Focus is cleared so the returned bitmap carries no selection frame.
        StickerManager.getInstance().clearAllFocus();
        return mGraffitiPaintView.convertViewToBitmap(mGraffitiPaintView);
    }

    /**
     * Gives the strokes and stickers without the background image; see the comment below.
     */
    public Bitmap getGraffitiOnlyBitmap() {
        if (mGraffitiPaintView == null) return null;
        StickerManager.getInstance().clearAllFocus();
        // The background is switched off before capture so the result holds only what was drawn on
        // top, and switched back on afterwards.
        mGraffitiPaintView.drawBackground(false);
        Bitmap bitmap = mGraffitiPaintView.convertViewToBitmap(mGraffitiPaintView);
        mGraffitiPaintView.drawBackground(true);
        return bitmap;
    }


    private void doComposeAndUploadGif(Uri uri, BottomFunctionView.OnSuccessClick onSuccessClick) {

        //找到表情存储文件夹并转存
        //1.获取表情存储文件夹
        String guidDirectory = MediaUtil.getExpressionDirectory(getContext());
        //2.找到要合成的gif
        String filePath = uri.getPath();
        // An empty source path ends the save with no callback and no message.
        if (TextUtils.isEmpty(filePath)) return;
        File tempFile = new File(filePath);
        //文件名称为文件名加时间戳的md5
        String fileName = MD5Util.md5Encode(tempFile.getName() + System.currentTimeMillis()) + ".gif";
        File mergeFile = new File(guidDirectory, fileName);
        FileUtils.copyFile(tempFile.getAbsolutePath(), mergeFile.getAbsolutePath());
        String mergeFilePath = mergeFile.getAbsolutePath();
        // The rendered drawing view is composed onto the copied GIF, with "_temp" passed as the
        // rename suffix. Success with a non-empty name clears the stickers and reports that name
        // as a Uri; an empty name and onComposeFail both show the retry toast.
        MediaUtil.composeGifWithRename(getContext(), mergeFilePath, "_temp", mGraffitiPaintView.convertViewToBitmap(mGraffitiPaintView), new MediaUtil.GifComposeListener() {
                    @Override
                    public void onComposeSuccess(String saveGifName) {
                        if (!StringUtils.isEmpty(saveGifName)) {
                            Uri uris = Uri.parse(saveGifName);
                            if (uris != null) {
                                if (onSuccessClick != null) {
                                    StickerManager.getInstance().removeAllSticker();
                                    onSuccessClick.onSure(uris);
                                }
                            } else {
                                ToastUtils.showSafeToast(BaseApp.getContext(), "合成图片失败，请重试");
                            }
                        } else {
                            ToastUtils.showToast(BaseApp.getContext(), "合成图片失败，请重试");
                        }

                    }

                    @Override
                    public void onComposeFail() {
                        ToastUtils.showToast(BaseApp.getContext(), "合成图片失败，请重试");
                    }
                }
        );
    }

    /**
     * Clears the shared sticker singleton, so stickers don't carry over to the next use of the
     * editor, then releases the drawing view.
     */
    public void onDestroy() {
        StickerManager.getInstance().removeAllSticker();
        if (mGraffitiPaintView != null) {
            mGraffitiPaintView.onDestroy();
        }
    }
}
