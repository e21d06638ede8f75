/*
 * Shows an editable caption over a background, which is either a static image drawn by the
 * TextEditView or a GIF played in a NetImageView behind it, and exports the result. Tapping the
 * text opens a dialog, and new text is applied only after the sensitive-word service returns no
 * matches. isGif selects the GIF or static branch in both setBitmap(Uri) and saveStickerBitmap, so
 * setGif must be called before either. uri, set by setBitmap(Uri), is what saveStickerBitmap reads
 * in GIF mode. Buzz-word suggestions are requested once at construction and are used by any dialog
 * opened after they arrive.
 */
package com.brinotia.jb.makeexpression.make.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.response.BuzzWordResponse;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.jb.makeexpression.make.widget.menu.BottomFunctionView;
import com.brinotia.jb.makeexpression.make.widget.sticker.StickerManager;
import com.brinotia.jb.makeexpression.model.bean.ExpressionStyle;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionTextEditDialog;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;

import common.support.base.BaseApp;
import common.support.model.SensitiveWordResponse;
import common.support.net.IGetResultListener;
import common.support.thrid.img.BitmapUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class TextEditViewLayoutView extends FrameLayout {
    private TextEditView mTextEditView;
    private NetImageView mGifView;
    private ExpressionTextEditDialog mExpressionTextEditDialog;
    /**
     * Defaults to false, so the static-image branch runs unless setGif(true) was called first.
     */
    private boolean isGif;
    private IExpressionModle expressionModle;
    /**
     * Stays null until fetchBuzzWord succeeds, and also stays null if the request fails, so an
     * early or failed fetch leaves the dialog without a suggestion list.
     */
    private BuzzWordResponse mBuzzWordResponse;
    /**
     * In GIF mode saveStickerBitmap does nothing while this is null.
     */
    private Uri uri;

    public TextEditViewLayoutView(Context context) {
        super(context);
        init(context);
    }

    public TextEditViewLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextEditViewLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so every instance inflates the layout, creates its own
     * model and starts a buzz-word request.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_view_text_edit, this, true);
        expressionModle = new ExpressionModleImpl(context);
        mTextEditView = findViewById(R.id.id_text_edit_view);
        mGifView=findViewById(R.id.id_text_edit_gif_view);

        // Besides opening the input dialog, each tap on the text region reports a click through
        // CountUtil.
        mTextEditView.setTextRegionClickListener(view -> {
            showTextInputDialog();
            CountUtil.doClick(27, 984);
        });
        mTextEditView.setTextAreaBackgroundColor(Color.TRANSPARENT);

        // The initial colors passed to TextColor are opaque white and opaque black, in that order.
        TextColor color = new TextColor(0xFFFFFFFF, 0xFF000000);
        mTextEditView.setTextColor(color);
        mTextEditView.setStyleStatus(false);
        // A keyword saved in preferences becomes the starting text, and an empty value keeps the
        // view's default.
        String keyword = PreferenceUtil.getKeyWord(this.getContext());
        if (!TextUtils.isEmpty(keyword)) {
            mTextEditView.setKeyWord(keyword);
        }

        mTextEditView.setTextAreaBackgroundColor(Color.TRANSPARENT);
        // The request is asynchronous, and the result lands in mBuzzWordResponse whenever it
        // succeeds.
        fetchBuzzWord();
    }
    public void setGif(boolean isGif){
        this.isGif=isGif;
    }
    public void setUri(Uri uri){
        this.uri=uri;
    }
    /**
     * Only uri.getPath() is used, and a uri with an empty path returns before the stored uri or
     * any view changes.
     */
    public void setBitmap(Uri uri) {
        if(TextUtils.isEmpty(uri.getPath())){
            return;
        }
        this.setUri(uri);
        if(isGif){
            // Glide decodes the GIF as a single Bitmap with memory and disk caching off, so each
            // call reads the file again. Only its width and height are used, to size the GIF view.
            Glide
                    .with(this.getContext())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(uri.getPath())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            //使用Glide将相册里的图片读取到Bitmap中
                            int width=resource.getWidth();
                            int height=resource.getHeight();
                            // The GIF view's LayoutParams are edited in place, which relies on
                            // that view's params being FrameLayout.LayoutParams.
                            FrameLayout.LayoutParams layoutParams= (LayoutParams) mGifView.getLayoutParams();
                            int layoutWidth=layoutParams.width;
                            int layoutHeight=layoutParams.height;
                            // The longer side is fitted to the screen width, multiplying before
                            // dividing. With a 1080 px screen, 400x200 becomes 1080x540, 200x200
                            // becomes 1080x1080, and 200x400 becomes 540x1080.
                            if(width>height){
                                layoutHeight=DisplayUtil.screenWidthPx*height/width;
                                layoutWidth=DisplayUtil.screenWidthPx;
                                layoutParams.width=layoutWidth;
                                layoutParams.height=layoutHeight;
                            }else if(width==height){
                                layoutHeight=DisplayUtil.screenWidthPx;
                                layoutWidth=DisplayUtil.screenWidthPx;
                                layoutParams.width=layoutWidth;
                                layoutParams.height=layoutHeight;
                            }else{
                                layoutHeight=DisplayUtil.screenWidthPx;
                                layoutWidth=layoutHeight*width/height;
                                layoutParams.width=layoutWidth;
                                layoutParams.height=layoutHeight;
                            }

                            mGifView.displayFile(uri.getPath());
                            // The TextEditView gets an empty bitmap of the same size as the GIF
                            // area, so the caption is laid out over exactly that area.
                            mTextEditView.setEmptyBitmap(layoutWidth, layoutHeight);

                        }
                    });
        }else{
            try {
                // The path is turned back into a file Uri and loaded at full size through
                // MediaStore. An IOException is only logged and leaves the previous background in
                // place.
                Uri bitmapUri = Uri.fromFile(new File(uri.getPath()));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContext().getContentResolver(), bitmapUri);
                mTextEditView.setBackgroundBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // This runs right after the Glide request is queued, so in GIF mode the text is cleared
        // before the GIF callback fires.
        setTextEditView();
    }


    public void setEmptyBitmap(int width, int height) {
        mTextEditView.setEmptyBitmap(width, height);
    }

    public void setBitmap(Bitmap newBitmap, int width, int height) {
        mTextEditView.setBackgroundBitmap(newBitmap, width, height);
    }

    public void setTextColor(TextColor newTextColor) {
        mTextEditView.setTextColor(newTextColor);
    }

    public void setTextTypeface(Typeface typeface) {
        mTextEditView.setTextTypeface(typeface);
    }

    /**
     * Clears the caption by setting an empty keyword; the overload below sets the given text
     * instead.
     */
    public void setTextEditView() {
        mTextEditView.setKeyWord("");
    }

    public void setTextEditView(String text) {
        mTextEditView.setKeyWord(text);
    }

    public Map<String, Integer> getTextRect() {
        return mTextEditView.getTextRect();
    }

    public String getDisplayTextString() {
        return mTextEditView.getDisplayTextString();
    }

    public void setStyle(ExpressionStyle style) {
        mTextEditView.setStyle(style);
    }

    public ExpressionStyle getStyle() {
        return mTextEditView.getStyle();
    }

    //取文字+背景bitmap
    public Bitmap getTextBitmap() {
        if (null == mTextEditView) {
            return null;
        }
        StickerManager.getInstance().clearAllFocus();
        return mTextEditView.convertViewToBitmap(mTextEditView);
    }

    //取文字+透明背景bitmap
    public Bitmap getOnlyTextBitmap() {
        if (null == mTextEditView) {
            return null;
        }
        StickerManager.getInstance().clearAllFocus();
        // Background drawing is turned off only for this capture and turned back on afterwards.
        mTextEditView.drawBackground(false);
        // The capture sits between the two drawBackground calls, so the returned bitmap holds only
        // the text and stickers over a transparent background.
        Bitmap bitmap = mTextEditView.convertViewToBitmap(mTextEditView);
        mTextEditView.drawBackground(true);
        return bitmap;
    }

    /**
     * In GIF mode the rendered overlay is composed onto a copy of the GIF. Otherwise the view is
     * rendered and saved as a JPG at quality 100. On success stickers are removed and the file Uri
     * goes to onSuccessClick.
     */
    public void saveStickerBitmap(final BottomFunctionView.OnSuccessClick onSuccessClick) {
        if (mTextEditView != null) {
            StickerManager.getInstance().clearAllFocus();

            if(isGif){
                if(uri!=null){
                    doComposeAndUploadGif(uri,onSuccessClick);
                }
            }else{
                // The view is rendered on the calling thread, and only saving the image runs
                // inside onExecute.
                final Bitmap bitmap = mTextEditView.convertViewToBitmap(mTextEditView);
                RxTools.newThread(new RxTools.IRxNewThread<String>(){
                    @Override
                    public String onExecute(Object o) {
                        return BitmapUtils.saveImage(getContext(),bitmap,100,"JPG");
                    }

                    @Override
                    public void onDone(String s) {
                        // A null result from saveImage ends here with no toast and no callback.
                        if(s!=null){
                            final Uri uri= Uri.parse(s);
                            if(uri!=null){
                                if(onSuccessClick!=null){
                                    // Stickers are cleared only when a callback exists, so with a
                                    // null listener the canvas keeps them.
                                    StickerManager.getInstance().removeAllSticker();
                                    onSuccessClick.onSure(uri);
                                }
                            }else{
                                ToastUtils.showSafeToast(BaseApp.getContext(),"设置异常");
                            }
                        }
                    }
                });
            }




        }
    }

    /**
     * An empty path returns without calling back or showing a toast.
     */
    private void doComposeAndUploadGif(Uri uri,final BottomFunctionView.OnSuccessClick onSuccessClick) {


        String dirPath = MediaUtil.getExpressionDirectory(this.getContext());

        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        // The copy is named from the MD5 of the file name plus the current time, so repeated saves
        // of the same GIF do not overwrite one another.
        File temp = new File(dirPath, MD5Util.md5Encode(file.getName() +System.currentTimeMillis()) + ".gif");
        FileUtils.copyFile(file.getAbsolutePath(), temp.getAbsolutePath());

        // Composition runs on the copy, not the user's original file. The overlay is the full
        // TextEditView rendering, taken at the moment this call is made.
        MediaUtil.composeGifWithRename(this.getContext(), temp.getAbsolutePath(), "_temp", mTextEditView.convertViewToBitmap(mTextEditView), new MediaUtil.GifComposeListener() {
            @Override
            public void onComposeSuccess(String path) {
                // An empty result path is treated like a compose failure and shows the same retry
                // toast.
                if (!StringUtils.isEmpty(path)) {
                    Uri uri = Uri.parse(path);
                    if (uri != null) {

                        if(onSuccessClick!=null){
                            StickerManager.getInstance().removeAllSticker();
                            onSuccessClick.onSure(uri);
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
        });

    }


    private void showTextInputDialog() {
        // The caption on the canvas is hidden while the dialog is open, and the dismiss listener
        // below shows it again.
        mTextEditView.setTextVisibility(false);
        mExpressionTextEditDialog = new ExpressionTextEditDialog(getContext());
        // The dialog starts with the current caption text so the user edits it rather than
        // starting over.
        mExpressionTextEditDialog.setEditText(mTextEditView.getTextString(), true);
        if (mBuzzWordResponse != null) {
            mExpressionTextEditDialog.setTextList(mBuzzWordResponse.getData());
        }
        mExpressionTextEditDialog.setOnExpressListener(new ExpressionTextEditDialog.OnExpressionSelectDialogListener() {
            @Override
            public void completeClick(String text) {
                // Confirming passes the dialog so it closes only after the text passes the check.
                // Picking a suggestion passes null, so the dialog stays open while clean text is
                // applied.
                detectSensitiveWord(mExpressionTextEditDialog, text);
            }

            @Override
            public void onTextSelected(String text) {
                detectSensitiveWord(null, text);
            }
        });
        mExpressionTextEditDialog.setOnDismissListener(dialog -> {
            mTextEditView.setTextVisibility(true);
        });
        mExpressionTextEditDialog.show();
    }

    /**
     * A flagged text shows a toast, is reported to MonitorHelper and leaves both the caption and
     * the dialog unchanged. The text is applied only when the data list is null or empty.
     */
    private void detectSensitiveWord(final Dialog dialog, final String text) {
        expressionModle.detectSensitiveWord(text, new IGetResultListener() {
            @Override
            public void success(Object object) {
                final SensitiveWordResponse response = (SensitiveWordResponse) object;
                if (response != null) {
                    if (null != response.getData() && response.getData().size() > 0) {
                        ToastUtils.showToast(BaseApp.getContext(), getContext().getString(R.string.invalid_sensitive_word_tip));
                        MonitorHelper.showSensitiveWordToastInExpressionMake(text, response.getData());
                        return;
                    }
                    mTextEditView.setKeyWord(text);
                    if (dialog != null)
                        dialog.dismiss();

                } else {
                    ToastUtils.showToast(BaseApp.getContext(), getContext().getString(R.string.sensitive_service_error));
                }
            }

            @Override
            public void fial(Object object) {
                ToastUtils.showToast(BaseApp.getContext(), getContext().getString(R.string.sensitive_service_error));
            }
        });
    }

    private void fetchBuzzWord() {
        expressionModle.getTemplateBuzzWord(new IGetResultListener() {
            @Override
            public void success(Object object) {
                mBuzzWordResponse = (BuzzWordResponse) object;
            }

            @Override
            public void fial(Object object) {

            }
        });
    }

    /**
     * The host must call this itself, because the layout does not hook into any lifecycle.
     */
    public void onDestroy() {
        if (mTextEditView != null) {
            mTextEditView.onDestroy();
        }
    }
}
