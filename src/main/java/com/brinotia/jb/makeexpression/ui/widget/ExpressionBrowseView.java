/*
 * Shows one emotion image and draws overlays on top of it: template text, a watermark, and a
 * random text layer. A local file is displayed directly; a remote URL is downloaded through Glide,
 * copied into the expression directory, and then displayed as a local file, so imagePath always
 * names a local copy. The first layout pass with a non-zero size sets up the text region and the
 * watermark and sets sizeConfirmed, which gates all overlay drawing. getGeneratedImage bakes the
 * overlays into a new file: a static image is decoded, drawn over and saved, while a GIF gets a
 * transparent overlay bitmap handed to MediaUtil. The needRegenerate flag caches the resulting
 * path until the bean or text changes.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.widget.decorate.Text;
import com.brinotia.jb.makeexpression.model.ExpressionTask;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.brinotia.jb.makeexpression.watermark.widget.decoration.WaterMarkDecoration;

import common.support.tools.watermark.WaterMarkMaker;
import common.support.utils.AssetsUtils;
import common.support.utils.FileUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.widget.PowerfulImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 在该容器中合成所有图层
 */
public class ExpressionBrowseView extends FrameLayout {

    private ExpressionBrowseFixedListener expressionBrowseFixedListener;
    private PowerfulImageView imageView;
    /**
     * Solid-colour placeholder shown until the real image drawable is set.
     */
    private ColorDrawable skinPlaceHolder = new ColorDrawable(Color.parseColor("#DCF4EB"));
    private Text text;
    //用于预览和最终合成图片
    private String displayText;
    private EmotionBean emotionBean;
    /**
     * Stays false until onSizeChanged sees a non-zero width and height; until then dispatchDraw
     * draws only the child views.
     */
    private boolean sizeConfirmed = false;
    /**
     * Width and height come from a bounds-only decode in setImageFile and size the overlay in
     * getTextBitmap(boolean).
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Local file currently displayed, and the source file for both compose paths.
     */
    private String imagePath;
    /**
     * Last composed output; getGeneratedImage returns it as-is while needRegenerate is false.
     */
    private String generatedImagePath;
    //标志是否需要重新生成表情
    private boolean needRegenerate = true;
    private boolean showWaterMark;
    private WaterMarkMaker waterMarkMaker;
    /**
     * Both watermark fields stay null unless the "watermark" preference was non-empty at layout
     * time, and every watermark draw checks them.
     */
    private WatermarkData watermarkData;
    private WaterMarkDecoration waterMarkDecoration;
    private boolean needScale;
    private RandomTextView randomTextView;
    //是否绘制随机文字图层
    private boolean mShowArtView;
    //是否查看原图
    private boolean mLoadOriginalImg = false;
    private int from;

    /**
     * Fires on every size change where both dimensions are non-zero, not only the first.
     */
    public interface ExpressionBrowseFixedListener {
        void onSizeFixed();
    }

    /**
     * For static images the callback runs before getGeneratedImage returns; for GIFs it runs
     * later, from the compose success callback.
     */
    public interface GenerateImageListener {
        void onImageGenerated(String path);
    }

    public ExpressionBrowseView(Context context) {
        super(context);
        init();
    }

    public ExpressionBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpressionBrowseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The edit rectangle is turned off because this view only displays text, and the text uses the
     * typeface loaded from assets.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_expression_browse, this, true);
        imageView = findViewById(R.id.image_view);
        Typeface typeface = AssetsUtils.getTypeface(getContext());
        text = new Text(typeface);
        text.showEditRect(false);
        waterMarkMaker = new WaterMarkMaker(getContext());
        randomTextView = new RandomTextView(getContext());
        imageView.setImageDrawable(skinPlaceHolder);
    }

    public void setExpressionBrowseFixedListener(ExpressionBrowseFixedListener listener) {
        this.expressionBrowseFixedListener = listener;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }

    /**
     * 绘制随机文字图层
     */
    public void showArtView() {
        mShowArtView = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero height with a known width means the container is waiting on the image, so the
        // image height is derived from the aspect ratio: w=1080 with ratio 1.5 gives 720, while
        // original-image mode gives a 1080 square. The new layout params cause another layout pass
        // with a non-zero height.
        if (w != 0 && h == 0) {
            if (emotionBean != null && emotionBean.getAspectRatio() > 0) {
                FrameLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                params.width = w;
                if (mLoadOriginalImg) {
                    params.height = w;
                } else {
                    params.height = (int) (w / emotionBean.getAspectRatio());
                }
                imageView.setLayoutParams(params);
            }
        }

        // Runs again on each later resize, so the text region and the watermark decoration are
        // rebuilt every time.
        if (w != 0 && h != 0) {
            if (expressionBrowseFixedListener != null) {
                expressionBrowseFixedListener.onSizeFixed();
            }
            RectF limitRect = new RectF();
            getClipWindowBound(limitRect);
            // 文本可编辑区域由显示区域决定，而非图片
            text.initPositionAndScale(new Rect(0, 0, w, h), limitRect);

            sizeConfirmed = true;
            initText();

            // The decoration is built from the stored style, put in non-edit mode, and given the
            // current watermark's text; it is only drawn when showWaterMark is also true.
            if (!StringUtils.isEmpty(SPUtils.getString(getContext(), "watermark", null))) {
                watermarkData = WatermarkManager.getInstance().getCurrentWatermark(getContext());
                WaterMarkDecoration.WatermarkStyle waterMarkStyle = WatermarkManager.getInstance().getStyle(getContext(), WaterMarkDecoration.WatermarkStyle.class);
                WaterMarkDecoration.Builder builder = new WaterMarkDecoration.Builder(waterMarkStyle);
                waterMarkDecoration = builder.build();
                waterMarkDecoration.setIsEditMode(false);
                waterMarkDecoration.setText(watermarkData.getWatermarkText());
            }
        }
    }

    private void initText() {
        text.updateTextRegion();
        text.updateScaleAndRotateRegion();
    }

    /**
     * Produces a square of side min(content width, content height), anchored at the top-left
     * padding. For example, a 1080x720 view with 20 px padding on every side gives min(1040, 680)
     * = 680, so the rect is (20, 20, 700, 700).
     */
    private void getClipWindowBound(RectF out) {
        int windowSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        out.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + windowSize, getPaddingTop() + windowSize);
    }

    /**
     * Call this before setEmotionBean and before layout: it decides whether the GIF URL is loaded
     * and whether the image gets a square height. It also forces a corner radius of 10.
     */
    public void setLoadOriginalImg(boolean loadOriginalImg) {
        mLoadOriginalImg = loadOriginalImg;
        imageView.setCornerRadius(10);
    }

    public void setCornerRadius(int radius) {
        if (imageView != null) {
            imageView.setCornerRadius(radius);
        }
    }

    /**
     * A null bean is ignored and the previous bean is kept. For local beans the GIF flag comes
     * from the file extension and showWaterMark keeps its earlier value; for remote beans it is
     * switched on only for template or backstage-config beans.
     */
    public void setEmotionBean(EmotionBean bean) {
        if (bean == null) {
            return;
        }
        this.emotionBean = bean;
        if (bean.isLocal()) {
            setImageFile(bean.getUltimateImagePath());
            bean.setIsGif(bean.getUltimateImagePath().endsWith(".gif"));
        } else {
            if (mLoadOriginalImg) {
                setImageUrl(bean.getGifUrl());
            } else {
                setImageUrl(bean.getUrl());
            }
            setShowWaterMark(bean.isTemplate() || bean.isBackstageConfig());
        }
        needRegenerate = true;
    }

    private void setImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size and MIME type without allocating pixels; if the file
        // cannot be decoded, BitmapFactory reports -1 for both sizes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        imagePath = path;

        File file = new File(path);

        // GIF handling is chosen by the decoded MIME type, not the file name, and a GifDrawable
        // keeps it animating. If it cannot be opened, the previous drawable stays on screen.
        if ("image/gif".equals(options.outMimeType)) {
            try {
                GifDrawable gifDrawable = new GifDrawable(file);
                imageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Glide.with(imageView).load(file).into(imageView);
        }
    }

    private void setImageUrl(String url) {
        // Glide refuses to start a load for a destroyed Activity, so the download is skipped in
        // that case.
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isDestroyed()) {
                return;
            }
        }
        Glide.with(getContext()).asFile().load(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                StringBuilder sb = new StringBuilder();
                sb.append("file path:").append(resource.getAbsolutePath());
                // emotionBean is read when the download finishes, so the copy is named after
                // whichever bean is current at that moment.
                String fileName = MediaUtil.getExpressionDirectory(getContext()) + emotionBean.getImgName() + "." + emotionBean.getImgSuffix();
                FileUtils.copyFile(resource.getAbsolutePath(), fileName);
                setImageFile(fileName);
            }
        });
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Updates both the kept string and the drawn Text object, marks the cached output as outdated,
     * and redraws.
     */
    public void setText(String text) {
        this.displayText = text;
        this.text.setText(displayText, true);
        needRegenerate = true;
        invalidate();
    }

    /**
     * 设置是否显示水印
     */
    public void setShowWaterMark(boolean showWaterMark) {
        this.showWaterMark = showWaterMark;
    }

    public String getText() {
        return displayText;
    }

    /**
     * Only displayText is cleared; with it empty, needDrawText returns false, so neither the
     * screen nor the composed output includes the text.
     */
    public void resetText() {
        displayText = null;
        needRegenerate = true;
        invalidate();
    }

    public boolean needDrawText() {
        return emotionBean != null && emotionBean.isTemplate() && !TextUtils.isEmpty(displayText);
    }

    /**
     * Children, meaning the image, are drawn first, then text, watermark and random text in that
     * order, so each later layer lands on top. A watermark default state of 1 selects
     * WaterMarkMaker; any other value selects the decoration.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!sizeConfirmed) {
            return;
        }
        if (needDrawText()) {
            text.onDraw(canvas);
        }
        if (showWaterMark && watermarkData != null && waterMarkDecoration != null) {
            if (watermarkData.getDefaultState() == 1) {
                waterMarkMaker.draw(canvas, imageView);
            } else {
                waterMarkDecoration.onDraw(canvas, this);
            }
        }
        if (mShowArtView) {
            randomTextView.draw(canvas, imageView);
        }
    }

    /**
     * Only local beans reach SaveUtil, which receives the listener; for any other bean the method
     * returns without calling the listener.
     */
    public void saveEmotionToLocal(ExpressionTask.ExpressionTaskListener listener) {
        if (emotionBean == null) {
            return;
        }
        if (emotionBean.isLocal()) {
            SaveUtil.saveLocalExpression(getContext(), emotionBean.getUploadId(), emotionBean.localFileId,
                    emotionBean.getSavedImagePath(), emotionBean.getOriginalImagePath(), emotionBean.mTemplateStyle,
                    emotionBean.isLocalEditTemplate, listener);
            return;
        }
        if (emotionBean.isTemplate()) {
            emotionBean.isGif();
        }
    }

    private Bitmap getTextBitmap(boolean drawWaterMark, int expressionWidth, int expressionHeight) {
        // Transparent layer the size of the decoded image, drawn over it. Text is scaled from view
        // coordinates to image pixels.
        Bitmap textBitmap = Bitmap.createBitmap(expressionWidth, expressionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        if (!TextUtils.isEmpty(displayText)) {
            // For example, a 480 px wide image shown in a 240 px view gives a scale of 2. save and
            // restore keep that scale away from the watermark, which is drawn in image pixels.
            float scale = (float) expressionWidth / imageView.getWidth();
            canvas.save();
            canvas.scale(scale, scale);
            text.onDraw(canvas);
            canvas.restore();
        }
        if (drawWaterMark && watermarkData != null && waterMarkDecoration != null) {
            if (watermarkData.getDefaultState() == 1) {
                //使用 potter
                waterMarkMaker.drawOnBitmap(canvas, expressionWidth, expressionHeight);
            } else {
                //使用新水印
                waterMarkDecoration.drawShareBitmap(canvas, expressionWidth, expressionHeight);
            }
        }
        return textBitmap;
    }

    /**
     * Unlike the sized variant, the scale covers the whole canvas, so the watermark is drawn in
     * view coordinates through the on-screen drawing calls. The size comes from the bounds decode.
     */
    private Bitmap getTextBitmap(boolean drawWaterMark) {
        Bitmap textBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        float scale = (float) imageWidth / imageView.getWidth();
        Canvas canvas = new Canvas(textBitmap);
        canvas.scale(scale, scale);
        if (!TextUtils.isEmpty(displayText)) {
            text.onDraw(canvas);
        }
        if (drawWaterMark && watermarkData != null && waterMarkDecoration != null) {
            if (watermarkData.getDefaultState() == 1) {
                //使用 potter
                waterMarkMaker.draw(canvas, imageView);
            } else {
                //使用新水印
                waterMarkDecoration.onDraw(canvas, this);
            }
        }
        return textBitmap;
    }

    private Bitmap getComposedBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoded bitmap must be mutable for a Canvas to draw on it. The overlay is then sized
        // to the bitmap's actual decoded dimensions.
        options.inMutable = true;
        Bitmap composedBitmap = BitmapFactory.decodeFile(imagePath, options);
        if (composedBitmap != null) {
            Canvas canvas = new Canvas(composedBitmap);
            Bitmap textBitmap = getTextBitmap(showWaterMark, composedBitmap.getWidth(), composedBitmap.getHeight());
            canvas.drawBitmap(textBitmap, 0, 0, null);
        }
        return composedBitmap;
    }

    /**
     * needRegenerate is cleared only when decoding succeeds; otherwise generatedImagePath keeps
     * its previous value. newShare additionally copies the result into the gallery.
     */
    private void composeAndSaveBitmap(boolean newShare) {
        Bitmap composedBitmap = getComposedBitmap();
        if (composedBitmap != null) {
            generatedImagePath = MediaUtil.saveImageToPath(composedBitmap,
                    MediaUtil.getExpressionDirectory(getContext()), emotionBean.getImgSuffix());
            needRegenerate = false;
            if (newShare) {
                MediaUtil.saveImageToGalleryWithRenaming(getContext(), generatedImagePath, emotionBean.getImgSuffix());
            }
        }
    }

    private void composeAndSaveGif(boolean newShare, GenerateImageListener listener) {
        // With no image path, this returns without notifying the listener.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // The overlay includes the watermark only when showWaterMark is on and newShare is false.
        // On failure nothing is reported and needRegenerate stays true.
        MediaUtil.composeGifWithRename(getContext(), imagePath,
                MediaUtil.getExpressionDirectory(getContext()), "", getTextBitmap(showWaterMark && !newShare),
                new MediaUtil.GifComposeListener() {
                    @Override
                    public void onComposeSuccess(String destPath) {
                        generatedImagePath = destPath;
                        needRegenerate = false;
                        if (newShare) {
                            MediaUtil.saveImageToGalleryWithRenaming(getContext(), destPath, "gif");
                        }
                        if (listener != null) {
                            listener.onImageGenerated(generatedImagePath);
                        }
                    }

                    @Override
                    public void onComposeFail() {

                    }
                });
    }

    /**
     * Always composes with newShare false. When nothing needs regenerating, or no bean is set, the
     * listener gets the cached path, which is null if nothing has been generated yet.
     */
    public void getGeneratedImage(GenerateImageListener listener) {
        if (needRegenerate && emotionBean != null) {
            if (emotionBean.isGif()) {
                composeAndSaveGif(false, listener);
            } else {
                composeAndSaveBitmap(false);
                if (listener != null) {
                    listener.onImageGenerated(generatedImagePath);
                }
            }
        } else {
            if (listener != null) {
                listener.onImageGenerated(generatedImagePath);
            }
        }
    }

    /**
     * startPlay and stopPlay only act when the image view currently holds a GIF.
     */
    public void startPlay() {
        if (imageView.isGif()) {
            imageView.start();
        }
    }

    public void stopPlay() {
        if (imageView.isGif()) {
            imageView.stop();
        }
    }
}
