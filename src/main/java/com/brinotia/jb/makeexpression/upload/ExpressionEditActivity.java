/*
 * Lets the user put styled text and stickers over a still image or a GIF, then renders the result
 * and returns it to the caller. initViews wires the tab bar, color picker, text-tap dialog and
 * sticker picker. initData reads the AlbumUploadBean extra, chooses which URL to edit and loads
 * it. Text typed or picked in the dialog goes through a sensitive-word check before it is applied.
 * On confirm, GIFs are composed in two passes over a copied file, while still images save an
 * original and a target image. Both paths end in makeSuccess, which writes the paths into the bean
 * and finishes; the StickerManager singleton holds the stickers shared across these steps.
 */
package com.brinotia.jb.makeexpression.upload;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVMediaFile;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.response.BuzzWordResponse;
import common.support.model.SensitiveWordResponse;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.ExpressionMakeTypefaceBean;
import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.jb.makeexpression.make.widget.ExpressionEditView;
import com.brinotia.jb.makeexpression.make.widget.TextRadioGroup;
import com.brinotia.jb.makeexpression.make.widget.sticker.Sticker;
import com.brinotia.jb.makeexpression.make.widget.sticker.StickerManager;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionTextEditDialog;
import com.brinotia.jb.makeexpression.ui.widget.PhotoAlbumActioinBar;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.helper.AlbumUploadMonitor;
import com.brinotia.jb.makeexpression.upload.helper.BitmapUtils;
import com.brinotia.jb.makeexpression.upload.widget.ExpressionEditTopBar;
import com.brinotia.jb.makeexpression.upload.widget.PickColorView;
import com.brinotia.jb.makeexpression.upload.widget.StickerSelectView;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;

import common.support.base.BaseActivity;
import common.support.net.IGetResultListener;
import common.support.utils.AssetsUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.FontCacheUtil;
import common.support.utils.MD5Util;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExpressionEditActivity extends BaseActivity {

    /**
     * Result code passed to setResult in makeSuccess, so it is set only after a successful
     * compose.
     */
    public static final int RESULT_CODE = 1;
    private ExpressionEditView mExpressionEditView;
    private ExpressionEditTopBar mExpressionEditTopBar;
    private PhotoAlbumActioinBar topbar;
    private PickColorView mPickColorView;
    private ExpressionTextEditDialog mExpressionTextEditDialog;
    private ScrollView mTextStyleView;
    private StickerSelectView mStickerSelectView;
    private IInnoCommonSession gifSession;
    private InnoAVMediaFile gifMediaFile;
    private InnoMediaVideoView gifView;
    private AlbumUploadBean mAlbumUploadBean;
    /**
     * True when the bean already carried an expressionUrl, meaning an existing expression is being
     * re-edited rather than a template. It changes how the image is loaded and whether templateUrl
     * is overwritten.
     */
    private boolean isExpressionEdit;
    private String originalPath;
    private Uri imageUri;
    private View loading;
    private IExpressionModle expressionModle;
    private BuzzWordResponse mBuzzWordResponse;
    private String mImageUrl;
    /**
     * Entry-source value from the make_expression_from extra, -1 when absent. It is forwarded to
     * the showEdit and clickComplete reports.
     */
    private int fromSearch;

    @Override
    public int getContentView() {
        return R.layout.activity_expression_edit;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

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
        return true;
    }

    @Override
    public void initViews() {
        fromSearch = getIntent().getIntExtra("make_expression_from", -1);
        AlbumUploadMonitor.showEdit(fromSearch);
        topbar = findViewById(R.id.topbar);
        mExpressionEditView = findViewById(R.id.id_expression_edit_view);
        mExpressionEditTopBar = findViewById(R.id.id_top_bar);
        mPickColorView = findViewById(R.id.id_color_selected_view);
        mTextStyleView = findViewById(R.id.id_text_style_container_ll);
        mStickerSelectView = findViewById(R.id.id_sticker_view);
        gifView = findViewById(R.id.gif_view);
        loading = findViewById(R.id.layout_loading);
        // The text-style panel starts visible and the sticker panel hidden, the same state the tab
        // listener sets for index 0.
        mTextStyleView.setVisibility(View.VISIBLE);
        mStickerSelectView.setVisibility(View.GONE);

        topbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topbar.setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickConfirmButton();
            }
        });

        //顶部tab切换
        mExpressionEditTopBar.setOnItemClickListener(index -> {
            // Index 0 is the text-style tab and any other index shows the sticker panel, so the
            // two panels are never visible together.
            if (index == 0) {
                AlbumUploadMonitor.clickTextStyle();
                mTextStyleView.setVisibility(View.VISIBLE);
                mStickerSelectView.setVisibility(View.GONE);
            } else {
                AlbumUploadMonitor.clickSticker();
                mTextStyleView.setVisibility(View.GONE);
                mStickerSelectView.setVisibility(View.VISIBLE);
            }
        });

        // 颜色选择view
        mPickColorView.setColorSelectListener((bean, index) -> {
            // The first swatch pairs its color with black as the second TextColor value and every
            // other swatch with white. bean.color must be a string Color.parseColor accepts, such
            // as #FFFFFF, or it throws IllegalArgumentException.
            if (index == 0) {
                TextColor textColor = new TextColor(Color.parseColor(bean.color), Color.BLACK);
                mExpressionEditView.setTextColor(textColor);
            }else{
                TextColor textColor = new TextColor(Color.parseColor(bean.color), Color.WHITE);
                mExpressionEditView.setTextColor(textColor);
            }
        });

        // 点击文字
        mExpressionEditView.setTextRegionClickListener(view -> {
            showTextInputDialog();
            CountUtil.doClick(27, 984);
        });

        mStickerSelectView.setOnItemClickListener(bean -> {
            InputStream is = null;
            try {
                is = getAssets().open(bean.name);
                // bean.name is the asset path decoded into the sticker bitmap. bean.shortName
                // becomes the sticker's name, which track later joins into its report.
                Sticker sticker = new Sticker(ExpressionEditActivity.this, BitmapFactory.decodeStream(is), bean.shortName);
                mExpressionEditView.addSticker(sticker);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The model must exist before fetchBuzzWord and any sensitive-word check, since both call
        // it.
        expressionModle = new ExpressionModleImpl(this);
        initTextGroup();
        fetchBuzzWord();
        // The upload bean is required: it is dereferenced right away and later changed and
        // returned in makeSuccess.
        mAlbumUploadBean = getIntent().getParcelableExtra("intent_upload_bean");
        if (!TextUtils.isEmpty(mAlbumUploadBean.expressionUrl)) {
            //表情再加工
            mImageUrl = mAlbumUploadBean.expressionUrl;
            isExpressionEdit = true;
        } else {
            //模板进入编辑
            mImageUrl = mAlbumUploadBean.templateUrl;
            isExpressionEdit = false;
        }
        // Style defaults and any saved keyword are applied before the image is loaded.
        setDefaultExpressionEditView();
        handleLoadPic(mImageUrl);
    }

    private void initTextGroup() {
        boolean isHanyiTTFExits = FontCacheUtil.isHanyiTTFExits(this);
        boolean isHappyTTFExits = FontCacheUtil.isHappyTTFExits(this);
        List<ExpressionMakeTypefaceBean> itemList = new ArrayList<>();
        // Builds the font list in display order: the optional Hanyi font, then the entry with
        // index -1 that is always present, then the optional Happy font. With neither font file
        // present, the list has one item. Each index is only passed through to
        // AssetsUtils.getTypeface.
        if (isHanyiTTFExits) {
            ExpressionMakeTypefaceBean bean = new ExpressionMakeTypefaceBean();
            bean.isExits = true;
            bean.name = "我是字体";
            bean.index = 65538;
            itemList.add(bean);
        }
        ExpressionMakeTypefaceBean bean = new ExpressionMakeTypefaceBean();
        bean.isExits = true;
        bean.name = "我是字体";
        bean.index = -1;
        itemList.add(bean);
        if (isHappyTTFExits) {
            ExpressionMakeTypefaceBean bean_happy = new ExpressionMakeTypefaceBean();
            bean_happy.isExits = true;
            bean_happy.name = "我是字体";
            bean_happy.index = 65537;
            itemList.add(bean_happy);
        }
        ExpressionMakeTypefaceBean[] items = new ExpressionMakeTypefaceBean[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            items[i] = itemList.get(i);
        }

        TextRadioGroup textStyleGroup = findViewById(R.id.id_text_style_rg);
        // Each radio item previews its font by drawing its sample name in the typeface it selects.
        textStyleGroup.setItems((TextRadioGroup.ViewAdapter<ExpressionMakeTypefaceBean>) (parent, item, position) -> {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_radio_group2, parent, false);
            TextView text = (TextView) rootView.findViewById(R.id.item);
            text.setTypeface(AssetsUtils.getTypeface(ExpressionEditActivity.this, item.index));
            text.setText(item.name);
            return rootView;
        }, items);

        // Checking an item applies the same typeface lookup to the edit view's text.
        textStyleGroup.setOnCheckChangeListener((TextRadioGroup.OnCheckedChangeListener<ExpressionMakeTypefaceBean>) (item, position) -> {
            if (mExpressionEditView != null) {
                Typeface typeface = AssetsUtils.getTypeface(ExpressionEditActivity.this, item.index);
                mExpressionEditView.setTextTypeface(typeface);
            }
        });
    }

    private void setDefaultExpressionEditView() {
        if (mExpressionEditView != null) {
            mExpressionEditView.setTextAreaBackgroundColor(Color.TRANSPARENT);
            TextColor textColor = new TextColor(Color.WHITE, Color.BLACK);
            mExpressionEditView.setTextColor(textColor);
            mExpressionEditView.setStyleStatus(false);
        }
        String keyWord = PreferenceUtil.getKeyWord(this);
        if (!TextUtils.isEmpty(keyWord)) {
            mExpressionEditView.setKeyWord(keyWord);
        }
    }

    /**
     * Loads the image in one of two ways. GIFs and re-edited expressions go straight to the view
     * by URI. A still template is decoded down-sampled for a square of screen width, for example
     * 1080 x 1080 px on a 1080 px-wide screen.
     */
    private void handleLoadPic(String imageUrl) {
        imageUri = Uri.parse(imageUrl);
        if (!StringUtils.isEmpty(imageUrl)) {
            if (imageUrl.endsWith(".gif") || isExpressionEdit) {
                mExpressionEditView.setImageURI(imageUri);
            } else {
                int mBitmapWidth = DisplayUtil.screenWidthPx;
                int mBitmapHeight = mBitmapWidth;
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(imageUrl, mBitmapWidth, mBitmapHeight);
                mExpressionEditView.setDrawable(new BitmapDrawable(getResources(), bitmap));
            }

            // For GIFs, playback is also started in gifView from the URI's local path. A path that
            // points to no file closes the screen, since there is nothing to edit.
            if (isGif()) {
                if (imageUri.getPath() == null) {
                    return;
                }
                File file = new File(imageUri.getPath());
                if (!file.exists()) {
                    finish();
                    return;
                }
                gifMediaFile = new InnoAVMediaFile(InnoMediaTypeDef.SourceType.SRC_GIF);
                gifSession = MediaUtil.showGif(this, gifMediaFile, gifView, imageUri.getPath());
            }
        }
    }

    /**
     * Confirm does nothing until handleLoadPic has parsed an image URI. Sticker focus is cleared
     * first so that no sticker is in a focused state when the bitmaps are rendered.
     */
    private void clickConfirmButton() {
        if (imageUri == null) {
            return;
        }
        StickerManager.getInstance().clearAllFocus();
        if (isGif()) {
            doComposeAndUploadGif();
        } else {
            doComposeAndUploadBitmap();
        }
    }

    /**
     * GIF detection relies only on the .gif suffix of the chosen URL, not on the file contents.
     */
    private boolean isGif() {
        if (TextUtils.isEmpty(mImageUrl)) {
            return false;
        }
        return mImageUrl.endsWith(".gif");
    }

    private void doComposeAndUploadGif() {
        //生成gif图
        setShowProgressView(true);
        String directory = MediaUtil.getExpressionDirectory(this);
        //根据文件的原有名称，生成新名称，进行文件的拷贝
        if (imageUri == null || TextUtils.isEmpty(imageUri.getPath())) {
            return;
        }
        File originalFile = new File(imageUri.getPath());
        // The copy gets a unique name: the MD5 of the source file name plus the current time in
        // milliseconds, with .gif appended. Repeated confirms therefore do not overwrite each
        // other.
        final File newFile = new File(directory, MD5Util.md5Encode(originalFile.getName() + System.currentTimeMillis()) + ".gif");
        FileUtils.copyFile(originalFile.getAbsolutePath(), newFile.getAbsolutePath());

        //生成水印gif
        Bitmap markBitmap = mExpressionEditView.getBitmap(false);
        // Two passes run in sequence over the same copied file. The first uses getBitmap(false)
        // with suffix _water. Only if it succeeds does the second run, with getBitmap(true) and
        // suffix _target. Any failure hides the loading view and shows a retry toast.
        MediaUtil.composeGifWithRename(this, newFile.getAbsolutePath(), "_water", markBitmap, new MediaUtil.GifComposeListener() {
            @Override
            public void onComposeSuccess(String gifPath) {

                //生成目标gif
                Bitmap targetBitmap = mExpressionEditView.getBitmap(true);
                MediaUtil.composeGifWithRename(ExpressionEditActivity.this, newFile.getAbsolutePath(), "_target", targetBitmap, new MediaUtil.GifComposeListener() {
                    @Override
                    public void onComposeSuccess(String gifPath) {
                        setShowProgressView(false);
                        if (!StringUtils.isEmpty(gifPath)) {
                            // The _target GIF path becomes the result and the copied source file
                            // is passed as the original path.
                            makeSuccess(gifPath, newFile.getAbsolutePath());
                        } else {
                            ToastUtils.showToast(ExpressionEditActivity.this, "合成图片失败，请重试");
                        }
                    }

                    @Override
                    public void onComposeFail() {
                        setShowProgressView(false);
                        ToastUtils.showToast(ExpressionEditActivity.this, "合成图片失败，请重试");
                    }
                });

            }

            @Override
            public void onComposeFail() {
                setShowProgressView(false);
                ToastUtils.showToast(ExpressionEditActivity.this, "合成图片失败，请重试");
            }
        });
    }

    /**
     * 点击完成按钮,合成图片
     */
    private void doComposeAndUploadBitmap() {
        //保存原图
        Bitmap originalBitmap = mExpressionEditView.getOriginalBitmap();
        // For still images the unedited bitmap is saved first. If that fails, nothing else is
        // written and a toast is shown.
        originalPath = MediaUtil.saveOriginalImageToPath(originalBitmap, MediaUtil.getExpressionDirectory(this));
        if (TextUtils.isEmpty(originalPath)) {
            ToastUtils.showToast(this, "合成图片失败，请重试");
            return;
        }
        // The composed bitmap is saved together with originalPath, and makeSuccess receives both
        // paths only when the save returns a non-empty path.
        String imagePath = MediaUtil.saveTargetImage(mExpressionEditView.getBitmap(true), originalPath, MediaUtil.getExpressionDirectory(this));
        if (!StringUtils.isEmpty(imagePath)) {
            makeSuccess(imagePath, originalPath);
        }
    }

    private void showTextInputDialog() {
        // Hides the text on the image while the dialog edits it. The dismiss listener below shows
        // it again.
        mExpressionEditView.setTextVisibility(false);
        mExpressionTextEditDialog = new ExpressionTextEditDialog(this);
        // Pre-fills the dialog with the current text and, if the fetch has returned, the buzzword
        // list. If the fetch is still pending or has failed, no list is set.
        mExpressionTextEditDialog.setEditText(mExpressionEditView.getTextString(), true);
        if (null != mBuzzWordResponse) {
            mExpressionTextEditDialog.setTextList(mBuzzWordResponse.getData());
        }
        mExpressionTextEditDialog.setOnExpressListener(new ExpressionTextEditDialog.OnExpressionSelectDialogListener() {
            @Override
            public void completeClick(String words) {
                // Confirming passes the dialog so that it closes only after the words pass the
                // check. Picking a listed word passes null, so the dialog stays open.
                detectSensitiveWord(mExpressionTextEditDialog, words);
            }

            @Override
            public void onTextSelected(String words) {
                detectSensitiveWord(null, words);
            }
        });
        mExpressionTextEditDialog.setOnDismissListener(dialog -> mExpressionEditView.setTextVisibility(true));
        mExpressionTextEditDialog.show();
    }

    /**
     * Des:获取流行语列表
     */
    private void fetchBuzzWord() {
        // Fetched asynchronously at start. A failure is ignored and leaves mBuzzWordResponse null.
        expressionModle.getTemplateBuzzWord(new IGetResultListener() {
            @Override
            public void success(Object response) {
                mBuzzWordResponse = (BuzzWordResponse) response;
            }

            @Override
            public void fial(Object errorResponse) {

            }
        });
    }

    /**
     * Des:判断输入的自定义文字是否合法
     */
    private void detectSensitiveWord(Dialog dialog, String words) {
        // Words are applied only when the response has a null or empty hit list. Any hit shows the
        // invalid-word toast and is reported together with the hits. A null response or a failed
        // call shows the service-error toast.
        expressionModle.detectSensitiveWord(words, new IGetResultListener() {
            @Override
            public void success(Object response) {
                SensitiveWordResponse detectResponse = (SensitiveWordResponse) response;
                if (null != detectResponse) {
                    if (null != detectResponse.getData() && detectResponse.getData().size() > 0) {
                        ToastUtils.showToast(ExpressionEditActivity.this, getString(R.string.invalid_sensitive_word_tip));
                        MonitorHelper.showSensitiveWordToastInExpressionMake(words, detectResponse.getData());
                    } else {
                        mExpressionEditView.setKeyWord(words);
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    ToastUtils.showToast(ExpressionEditActivity.this, getString(R.string.sensitive_service_error));
                }
            }

            @Override
            public void fial(Object errorResponse) {
                ToastUtils.showToast(ExpressionEditActivity.this, getString(R.string.sensitive_service_error));
            }
        });
    }


    /**
     * Does nothing when the loading view has not been found yet.
     */
    public void setShowProgressView(boolean showProgressView) {
        if (loading == null) return;
        if (showProgressView) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Common end of the GIF and still-image paths.
     */
    private void makeSuccess(String imagePath, String originalPath) {
        track();

        // Stickers are removed from the view only after track has read the StickerManager list.
        mExpressionEditView.removeAllSticker();
        mAlbumUploadBean.expressionUrl = imagePath;
        // templateUrl is replaced by the saved original only for template edits. When an
        // expression is re-edited, the bean's existing templateUrl is kept.
        if (!TextUtils.isEmpty(originalPath) && !isExpressionEdit) {
            mAlbumUploadBean.templateUrl = originalPath;
        }

        // emotionType is set to 1 for both GIF and still results.
        mAlbumUploadBean.emotionType = 1;

        Intent intent = new Intent();
        intent.putExtra("intent_upload_bean", mAlbumUploadBean);
        // The changed bean is returned under the same extra key it arrived with.
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * Reports the sticker count, the sticker names and the entry source. Names are joined with a
     * trailing comma, so stickers a and b give "a,b,".
     */
    private void track() {
        List<Sticker> stickers = StickerManager.getInstance().getStickerList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            sb.append(sticker.getStickerName()).append(",");
        }
        AlbumUploadMonitor.clickComplete(stickers.size(), sb.toString(), fromSearch);
    }

    /**
     * Releases the GIF source and playback session created in handleLoadPic, when they exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gifMediaFile != null) {
            gifMediaFile.release();
        }
        if (gifSession != null) {
            gifSession.destroy();
        }
        // Clears the StickerManager singleton so that stickers from this screen do not carry over
        // to its next user.
        StickerManager.getInstance().removeAllSticker();
    }
}
