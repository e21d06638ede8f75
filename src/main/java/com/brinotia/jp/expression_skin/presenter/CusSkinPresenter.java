/*
 * Builds a custom keyboard skin from a background image, a font colour, optional press-button
 * shapes, a font and a key-press animation, then registers it with the server and applies it.
 * Background work runs on worker threads, and every result comes back as a numbered message to
 * mHandler. The handler runs on the looper of the thread that built the presenter, and only there
 * does it touch the view. A build run goes from makeSkin or makeLocalSkin to uploadSkin, then to
 * message 2, then to loadSkin, while upload sends the files and keeps a local database row. The
 * blur radius, font colour, dominant colour and button transparency live in fields that earlier
 * setter calls fill and later build calls read.
 */
package com.brinotia.jp.expression_skin.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.db.cus.CusSkinEntity;
import com.brinotia.jp.expression_skin.db.cus.CusSkinManager;
import com.brinotia.jp.expression_skin.help.SkinMakeHelper;
import com.brinotia.jp.expression_skin.modle.CusAnimAttrModule;
import com.brinotia.jp.expression_skin.modle.CusAnimEffectBean;
import com.brinotia.jp.expression_skin.modle.CusAnimEffectResp;
import com.brinotia.jp.expression_skin.modle.CusSKinReq;
import com.brinotia.jp.expression_skin.modle.CusSkinFontModule;
import com.brinotia.jp.expression_skin.modle.CusSkinPressModule;
import com.brinotia.jp.expression_skin.modle.SkinModule;
import com.brinotia.jp.expression_skin.modle.SkinPressShape;
import com.brinotia.jp.expression_skin.modle.UploadSkinResponse;
import com.brinotia.jp.expression_skin.modle.cus.CuSkinDbPresenter;
import com.brinotia.jp.expression_skin.modle.cus.ICusKinDb;
import com.lzy.okgo.model.HttpParams;
import com.zalsabex.pc.ResMain;
import com.zalsabex.pc.Utils;
import com.zalsabex.pc.zip.ZipUtils;

import common.support.archiver.ArchiverManager;
import common.support.base.BaseApp;
import common.support.event.UploadCusSkinEvent;
import common.support.model.CheckSkinResp;
import common.support.model.font.FontModule;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.tools.PullNewReport;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.loading.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.qiujuer.genius.graphics.Blur;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/**
 * Presenter for the custom-skin editor. Several methods cast the view to Activity, so the view
 * passed in must be an Activity.
 */
public class CusSkinPresenter implements CusSkinContract.Presenter {
    static final String TAG = "CusSkinPresenter";

    /**
     * Local store of finished custom skins. A row is written right after the server accepts a
     * skin, and written again if the file upload fails.
     */
    private ICusKinDb mCuSkinDbPresenter;
    /**
     * Failure reasons sent as arg1 of message 3. The handler reports them in its failure
     * statistic, so each build step that can fail can be told apart.
     */
    private static final int MSG_ARG_NULL_IMGFILE = 1;
    private static final int MSG_ARG_NULL_PNGFILE1 = 2;
    private static final int MSG_ARG_NULL_SKINFILE1 = 3;
    private static final int MSG_ARG_NULL_LOCALFILE = 4;
    private static final int MSG_ARG_NULL_PNGFILE2 = 5;
    private static final int MSG_ARG_NULL_SKINFILE2 = 6;
    private static final int MSG_ARG_NULL_UPLOAD_DATA = 7;
    private static final int MSG_ARG_FAIL_UPLOAD = 8;
    private CusSkinContract.View mView;
    /**
     * Dominant colour of the current background image. A worker thread writes it, and
     * handleResources reads it to tint image colour keys.
     */
    private int mDomainColor;
    /**
     * ARGB text colour used for the skin. setFontColor writes it, and so does handler case 1 after
     * parserSkin or parserLocalFile.
     */
    private int mFontColor;
    /**
     * Blur radius set by either blurImg overload. Zero means the build keeps the unblurred
     * background.
     */
    private int mBlur;
    /**
     * Set only by onDestroy. Network callbacks and loadSkin check it before they update the view,
     * but the handler does not.
     */
    private boolean mIsOnDestroy = false;
    /**
     * Button background alpha on a 0 to 255 scale. setPressBtnTrans converts it from a 0 to 100
     * slider value.
     */
    private int mPressBtnTrans;
    /**
     * Created and shown by makeSkin or makeLocalSkin. It is dismissed by loadSkin after a
     * successful upload, or by handler case 3 on failure.
     */
    LoadingDialog mLoadingDialog;


    public CusSkinPresenter(CusSkinContract.View view) {
        this.mView = view;

        this.mCuSkinDbPresenter = new CuSkinDbPresenter();
    }

    @Override
    public void loadSkinList() {
        // Requests one page of up to 100 skins. An empty or missing list shows the no-data state.
        NetUtils.OnGetNetDataListener mOnGetNetDataListener = new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", 1);
                params.put("size", 100);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                SkinCategoryResponse response = (SkinCategoryResponse) obj;
                // Once onDestroy has run, a successful reply still calls showNoData instead of
                // showing the list. onFail calls showNoData without checking the flag.
                if (response.data == null || response.data.skinModuleList == null || response.data.skinModuleList.size() <= 0
                        || mIsOnDestroy) {
                    mView.showNoData();
                    return;
                }
                mView.showSkinList(response.data.skinModuleList);
            }


            @Override
            public void onFail(int code, String msg, Object obj) {
                mView.showNoData();
            }
        };
        CQRequestTool.getCusSkinList(BaseApp.getContext(), SkinCategoryResponse.class, mOnGetNetDataListener);
    }

    @Override
    public void setFontColor(int fontColor) {
        // The preview gets the colour plus an 80% alpha copy. For 0xFF112233 that copy is
        // 0xCC112233, because (int)(0.8 * 255) is 204.
        this.mFontColor = fontColor;
        mView.showSkin(mFontColor, getColorWithAlpha(0.8f, mFontColor));
    }

    @Override
    public void setPressBtnTrans(int transEeffect) {
        // Maps 0 to 100 onto 0 to 255 and rounds to nearest. For example, 50 gives 127.5, which
        // rounds to 128, and 100 gives 255.
        mPressBtnTrans = Math.round((float) transEeffect * 2.55f);
        mView.showPressBtnTrans(mPressBtnTrans);
    }

    /**
     * Sets the alpha back to zero so that handlePressResources writes a fully transparent button
     * colour.
     */
    public void resetPressBtnTrans() {
        mPressBtnTrans = 0;
    }

    @Override
    public void parserSkin(CusSkinModule module) {

        // Parses the module's hex colour off the UI thread. The result goes back as message 1,
        // where the handler stores it in mFontColor and refreshes the preview.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                int fontColor;
                // A null or empty colour string gives opaque black, 0xFF000000.
                if (!TextUtils.isEmpty(module.getColor())) {
                    try {
                        // intValue keeps only the low 32 bits. "FF000000" yields 0xFF000000, and a
                        // six-digit string is made opaque.
                        fontColor = new BigInteger(module.getColor(), 16).intValue();
                        if (module.getColor().length() <= 6) {
                            fontColor |= 0xFF000000;
                        }
                    } catch (Exception e) {
                        // An unparsable colour string falls back to 0xFFFFFFFF.
                        fontColor = new BigInteger("FFFFFFFF", 16).intValue();
                    }
                } else {
                    fontColor = 0xFF000000;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = fontColor;
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    @Override
    public void parserLocalFile(final File localFile) {

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                // Picks black or white text from the image's average brightness. If the file
                // cannot be decoded, getBright returns -1, so the text is white.
                Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                int fontColor;
                int colorBright = getBright(bitmap);
                // Also refreshes the dominant colour, which is read later when the skin is built.
                mDomainColor = getDomainColor(bitmap);
                // Brightness is on a 0 to 255 scale, so anything above the midpoint 128 counts as
                // a light background and gets black text.
                if (colorBright > 128) {
                    fontColor = 0xFF000000;
                } else {
                    fontColor = 0xFFFFFFFF;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = fontColor;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    private void loadSkin(final CusSkinModule module) {
        // The upload has finished by the time this runs (handler case 2), so the build's loading
        // dialog is closed here.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        if (mIsOnDestroy)
            return;
        // The file name must match the one uploadSkin copied into the skin directory, for example
        // "abc_2.0.skin" for uniqKey "abc".
        final String skinName = module.uniqKey + "_" + module.skinVersion + ".skin";
        SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // Records the new skin as the selected one and saves its file name as the last
                // skin. After that it opens the naming screen with the module and closes the
                // editor Activity.
                SkinHelper.setKeyCheckedSkinId(module.uniqKey);
                SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();
                Activity activity = (Activity) mView;
                ARouter.getInstance().build("/skin/cus/name").withParcelable("CUS_SKIN", module).navigation();
                PullNewReport.pushReport("SET_SKIN");
                activity.finish();
            }

            @Override
            public void onFailed(String errMsg) {
                // The toast is followed by a failure statistic that carries the skin id and the
                // error text; a null error text is sent as an empty string.
                ToastUtils.showSafeToast(BaseApp.getContext(), errMsg);
                Map<String, String> statistic = new HashMap<>();
                statistic.put("from", "1");
                statistic.put("content", module.id + "");
                statistic.put("reason", TextUtils.isEmpty(errMsg) ? "" : errMsg);
                CountUtil.doClick(21, 2825, statistic);
            }
        }, Integer.MAX_VALUE, 11);
    }

    /**
     * 获取图片亮度
     */
    public int getBright(Bitmap bitmap) {
        // Average perceived brightness, 0 to 255, over every pixel. It uses the 0.299/0.587/0.114
        // weights, and returns -1 for a null bitmap.
        if (bitmap == null)
            return -1;
        else {
            int sum = 0;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int pixelSize = 0;
            for (int x = 0; x < w; ++x) {
                for (int y = 0; y < h; ++y) {
                    ++pixelSize;
                    int color = bitmap.getPixel(x, y);
                    // Each OR fills every bit except the wanted channel byte, and the shift and
                    // mask then leave just that byte. For 0xFF336699 this gives r=0x33 (51),
                    // g=0x66 (102) and b=0x99 (153).
                    int r = (0xFF00FFFF | color) >> 16 & 0x000000FF;
                    int g = (0xFFFF00FF | color) >> 8 & 0x000000FF;
                    int b = (0xFFFFFF00 | color) & 0x000000FF;
                    // The cast drops the fraction at each step, so the sum can fall below the
                    // exact total. The pixel above adds (int)92.565, which is 92.
                    sum = (int) (sum + r * 0.299 + g * 0.587 + b * 0.114);
                }
            }
            return sum / pixelSize;
        }
    }

    /**
     * Uses the Palette dominant swatch. If there is no swatch, it falls back to the white colour
     * from app resources.
     */
    private int getDomainColor(Bitmap bitmap) {
        Palette.Builder builder;
        try {
            builder = Palette.from(bitmap);
        } catch (Exception e) {
            return R.color.white;
        }
        Palette palette = builder.generate();
        Palette.Swatch dominantSwatch = palette.getDominantSwatch();
        int vibrantDomainColor;
        if (dominantSwatch == null) {
            vibrantDomainColor = ContextCompat.getColor(BaseApp.getContext(), R.color.white);
        } else {
            vibrantDomainColor = dominantSwatch.getRgb();
        }
        return vibrantDomainColor;
    }

    /**
     * Darkens each RGB channel to 90%, rounding down, and returns an opaque colour. For example,
     * 0xC8 (200) becomes 180 (0xB4).
     */
    private int colorBurn(int rgb_color) {
        int red = (rgb_color >> 16) & 0xFF;
        int green = (rgb_color >> 8) & 0xFF;
        int blue = (rgb_color >> 0) & 0xFF;
        float factor = 0.90f;
        red = (int) Math.floor(red * factor);
        green = (int) Math.floor(green * factor);
        blue = (int) Math.floor(blue * factor);
        return Color.rgb(red, green, blue);
    }

    @Override
    public void makeSkin(final CusSkinModule module, final Bitmap tempBitmap, final SkinPressShape shape,
                         final FontModule.SkinFont font, final CusAnimEffectBean cusAnimEffectBean) {
        // The view is cast to Activity to host the loading dialog, so this must be called on the
        // UI thread.
        Activity activity = (Activity) mView;
        mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.show();
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageLoaderOptions options = new ImageLoaderOptions.Builder(BaseApp.getContext(),
                            module.recommendPreviewUrl).build();
                    // Gets the preview image from the image loader's file cache. If it is not
                    // cached, the build fails with reason MSG_ARG_NULL_IMGFILE.
                    File cacheImgFile = ImageLoaderManager.getInstance().getFile(options);
                    if (cacheImgFile == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_NULL_IMGFILE, 0));
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheImgFile.getAbsolutePath());
                    // The dominant colour comes from the recommended preview image, not from
                    // tempBitmap.
                    mDomainColor = getDomainColor(bitmap);
                    // tempBitmap becomes the poster uploaded with the skin. Each call overwrites
                    // customSkin.jpg in the temp skin folder.
                    File saveFile = savePicture(tempBitmap, "customSkin.jpg");
                    if (saveFile == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_NULL_PNGFILE1, 0));
                        return;
                    }
                    // Blurs with the radius from the last blurImg call and swaps cacheImgFile for
                    // the saved blur.jpg. Every image key then points at the blurred copy.
                    if (mBlur > 0) {
                        Bitmap blurBitmap = Blur.onStackBlurClip(bitmap, mBlur);
                        //保存加模糊处理的图片
                        cacheImgFile = savePicture(blurBitmap, "blur.jpg");
                    }

                    // skin_cus.json in assets lists which resource keys take the background image
                    // and which take each derived colour.
                    SkinModule skinModule = GsonUtils.fromJson(Utils.readSkinDataFromAssets(BaseApp.getContext(), "skin_cus.json"),
                            SkinModule.class);
                    Map<String, String> resourceMap = new HashMap<>();
                    for (String res : skinModule.imgs) {
                        resourceMap.put(res, cacheImgFile.getAbsolutePath());
                    }
                    // Map puts overwrite earlier values for the same key. Press images therefore
                    // replace background paths for any shared key, and later steps can override
                    // both.
                    handlePressResources(resourceMap, shape);
                    String skinCfg;
                    // Without a chosen shape, the button config comes from the bundled
                    // press_btn.json, while no press image paths are added to the map.
                    if (shape == null) {
                        skinCfg = SkinMakeHelper.handleSkinConfig(resourceMap, GsonUtils
                                .fromJson(Utils.readSkinDataFromAssets(BaseApp.getContext(), "press_btn.json"),
                                        SkinPressShape.class));
                    } else {
                        skinCfg = SkinMakeHelper.handleSkinConfig(resourceMap, shape);
                    }
                    // Animation attributes are added only when an effect is chosen; handleAnimAttr
                    // then sets just the two pressed-animation keys.
                    if (cusAnimEffectBean != null) {
                        CusAnimAttrModule animAttrModule = GsonUtils.fromJson(Utils.readSkinDataFromAssets(BaseApp.getContext(), "cus_anim_attr.json")
                                , CusAnimAttrModule.class);
                        handleAnimAttr(resourceMap, animAttrModule, cusAnimEffectBean);
                    }
                    // Text and image colour keys are filled last, from mFontColor and the dominant
                    // colour found above.
                    handleResources(resourceMap, skinModule, mFontColor, mDomainColor);
                    String fontPath = font == null ? "" : font.fontPath;
                    long fontId = font == null ? 0 : font.id;
                    // Packs the map, font, config and animation into a skin file named
                    // customSkin_2.0.skin. A null result fails the build with
                    // MSG_ARG_NULL_SKINFILE1.
                    File skinFile = ResMain.replaceRes(BaseApp.getContext(), resourceMap, "customSkin_2.0.skin",
                            fontId, fontPath, skinCfg, cusAnimEffectBean);
                    if (skinFile == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_NULL_SKINFILE1, 0));
                        return;
                    }
                    StringBuilder sb = new StringBuilder("make skin parser end...").append(skinFile.getAbsolutePath());
                    // Two files are passed, poster then skin. uploadSkin keys on the list size, so
                    // this order decides that the poster is copied and no extra background copy is
                    // made.
                    List<File> list = new ArrayList<>();
                    list.add(saveFile);
                    list.add(skinFile);
                    uploadSkin(module, list, skinFile, shape, font, cusAnimEffectBean);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any other error is sent as message 3 with arg1 0, so its statistic reason is
                    // "0".
                    mHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    @Override
    public void makeLocalSkin(final File localFile, final Bitmap tempBitmap, final SkinPressShape shape,
                              final FontModule.SkinFont font, final CusAnimEffectBean cusAnimEffectBean) {
        Activity activity = (Activity) mView;
        mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.show();
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same pipeline as makeSkin, but the user's own image supplies both the
                    // background and the dominant colour, and no animation attributes enter the
                    // map.
                    if (localFile == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_NULL_LOCALFILE, 0));
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                    mDomainColor = getDomainColor(bitmap);
                    File saveFile = savePicture(tempBitmap, "customSkin.jpg");
                    if (saveFile == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_NULL_PNGFILE2, 0));
                        return;
                    }
                    // Without blur, the original local file path is written into every image key.
                    File cacheImgFile = localFile;
                    if (mBlur > 0) {
                        Bitmap blurBitmap = Blur.onStackBlurClip(bitmap, mBlur);
                        //保存加模糊处理的图片
                        cacheImgFile = savePicture(blurBitmap, "blur.jpg");

                    }
                    SkinModule skinModule = GsonUtils.fromJson(Utils.readSkinDataFromAssets(BaseApp.getContext(), "skin_cus.json"),
                            SkinModule.class);
                    Map<String, String> resourceMap = new HashMap<>();
                    for (String res : skinModule.imgs) {
                        resourceMap.put(res, cacheImgFile.getAbsolutePath());
                    }
                    handlePressResources(resourceMap, shape);
                    String skinCfg;
                    if (shape == null) {
                        skinCfg = SkinMakeHelper.handleSkinConfig(resourceMap, GsonUtils
                                .fromJson(Utils.readSkinDataFromAssets(BaseApp.getContext(), "press_btn.json"),
                                        SkinPressShape.class));
                    } else {
                        skinCfg = SkinMakeHelper.handleSkinConfig(resourceMap, shape);
                    }
                    handleResources(resourceMap, skinModule, mFontColor, mDomainColor);
                    String fontPath = font == null ? "" : font.fontPath;
                    long fontId = font == null ? 0 : font.id;
                    File skinFile = ResMain.replaceRes(BaseApp.getContext(), resourceMap, "customSkin_2.0.skin",
                            fontId, fontPath, skinCfg, cusAnimEffectBean);
                    if (skinFile == null) {
                        mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_NULL_SKINFILE2, 0));
                        return;
                    }
                    StringBuilder sb = new StringBuilder("make skin parser end...").append(skinFile.getAbsolutePath());
                    // Three files, in order poster, original image, skin. uploadSkin copies the
                    // second one as the _pic_pre.jpg background.
                    List<File> list = new ArrayList<>();
                    list.add(saveFile);
                    list.add(localFile);
                    list.add(skinFile);
                    // A null module makes the server request send skinId 0. A null animation bean
                    // leaves skinAnimateDTO out of the request, though the skin file itself was
                    // built with the chosen animation.
                    uploadSkin(null, list, skinFile, shape, font, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * First registers the skin's metadata with the server. On success it copies the built files
     * into the skin directory under the returned uniqKey, starts applying the skin through message
     * 2, and stores the skin in the database. Last, it uploads the files.
     */
    private void uploadSkin(final CusSkinModule module, final List<File> list,
                            final File skinFile, final SkinPressShape shape, final FontModule.SkinFont font,
                            final CusAnimEffectBean cusAnimEffectBean) {
        Context context = BaseApp.getContext();

        NetUtils.OnPostNetDataListener uploadNetDataListener = new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                if (module == null) {
                    map.put("skinId", 0);
                    map.put("skinVersion", "2.0");
                } else {
                    map.put("skinId", module.id);
                    map.put("skinVersion", "2.0");
                }
                // The colour goes out as "#AARRGGBB". %X on a negative int prints its unsigned
                // 32-bit form, so 0xFF000000 becomes "#FF000000".
                map.put("fontColor", "#" + String.format("%08X", mFontColor));
                map.put("imgBlur", mBlur);
                // The nickname falls back to a fixed default author string when it is empty.
                map.put("author", TextUtils.isEmpty(UserUtils.getNickname()) ? "阿萌君" : UserUtils.getNickname());
                if (shape != null) {
                    CusSKinReq.KeyboardStyleDTO keyboardStyleDTO = new CusSKinReq.KeyboardStyleDTO();
                    // styleBlur sends the 0 to 255 button alpha, not the 0 to 100 slider value.
                    keyboardStyleDTO.id = shape.press.id;
                    keyboardStyleDTO.materialId = shape.press.materialId;
                    keyboardStyleDTO.styleBlur = mPressBtnTrans;
                    map.put("keyboardStyleDTO", keyboardStyleDTO);
                }

                if (font != null) {
                    CusSKinReq.SkinFontDTO skinFontDTO = new CusSKinReq.SkinFontDTO();
                    skinFontDTO.id = font.id;
                    skinFontDTO.materialId = font.materialId;
                    map.put("skinFontDTO", skinFontDTO);
                }

                if (cusAnimEffectBean != null) {
                    CusSKinReq.SkinAnimateDTO skinAnimateDTO = new CusSKinReq.SkinAnimateDTO();
                    skinAnimateDTO.materialId = cusAnimEffectBean.materialId;
                    skinAnimateDTO.newAdd = cusAnimEffectBean.newAdd;
                    skinAnimateDTO.random = cusAnimEffectBean.random;
                    skinAnimateDTO.showMax = cusAnimEffectBean.showMax;
                    skinAnimateDTO.type = cusAnimEffectBean.type;
                    skinAnimateDTO.uniqKey = cusAnimEffectBean.uniqKey;
                    map.put("skinAnimateDTO", skinAnimateDTO);
                }
                return map;
            }

            @Override
            public void onSuccess(Object response) {
                UploadSkinResponse uploadSkinResponse = (UploadSkinResponse) response;
                if (uploadSkinResponse.data != null) {
                    // Forces version "2.0" so the file name matches what loadSkin builds from the
                    // same fields.
                    uploadSkinResponse.data.skinVersion = "2.0";
                    String skinName = uploadSkinResponse.data.uniqKey + "_" + uploadSkinResponse.data.skinVersion + ".skin";
                    // For an online template, the server's id is replaced with the template's id
                    // before the skin is stored and applied.
                    if (module != null)
                        uploadSkinResponse.data.id = module.id;
                    String skinPath = SkinFileUtils.getSkinDir(BaseApp.getContext()) + File.separator + skinName;
                    // The built skin is copied with overwrite under uniqKey_2.0.skin. loadSkin
                    // looks it up by this name.
                    FileUtils.copyFile(skinFile.getAbsolutePath(), skinPath, true);
                    // Message 2 is sent before the database write and file upload, so applying the
                    // skin does not wait for the upload.
                    Message message = mHandler.obtainMessage();
                    message.what = 2;
                    message.obj = uploadSkinResponse.data;
                    mHandler.sendMessage(message);
                    if (list != null) {
                        List<File> files = new ArrayList<>();
                        files.add(new File(skinPath));
                        CusSkinEntity skinEntity = new CusSkinEntity();
                        // A list of two holds poster and skin, which gives a _pic.jpg poster. A
                        // list of three, from makeLocalSkin, also gives a _pic_pre.jpg copy of the
                        // original image.
                        if (list.size() >= 2) {
                            //复制海报到路径
                            String pngName = uploadSkinResponse.data.uniqKey + "_" + uploadSkinResponse.data.skinVersion + "_pic.jpg";
                            String pngPath = SkinFileUtils.getSkinDir(BaseApp.getContext()) + File.separator + pngName;
                            FileUtils.copyFile(list.get(0).getAbsolutePath(), pngPath, true);
                            skinEntity.detailPreviewUrl = pngPath;
                            files.add(new File(pngPath));
                            if (list.size() == 3) {
                                String bgName = uploadSkinResponse.data.uniqKey + "_" + uploadSkinResponse.data.skinVersion + "_pic_pre.jpg";
                                String bgPath = SkinFileUtils.getSkinDir(BaseApp.getContext()) + File.separator + bgName;
                                FileUtils.copyFile(list.get(1).getAbsolutePath(), bgPath, true);
                                skinEntity.detailNewUrl = bgPath;
                                files.add(new File(bgPath));
                            }
                        }
                        //保存到数据表
                        skinEntity.materialDownloadUrl = skinPath;
                        skinEntity.skinId = uploadSkinResponse.data.id;
                        skinEntity.name = uploadSkinResponse.data.name;
                        skinEntity.uniqKey = uploadSkinResponse.data.uniqKey;
                        skinEntity.userSkinId = uploadSkinResponse.data.userSkinId;
                        skinEntity.customSkinId = uploadSkinResponse.data.customSkinId;
                        // The row is saved before the upload, so a skin applied here is recorded
                        // even if the upload never finishes.
                        mCuSkinDbPresenter.insertData(skinEntity);
                        upload(skinEntity, files);
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_NULL_UPLOAD_DATA, 0));

                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                mHandler.sendMessage(mHandler.obtainMessage(3, MSG_ARG_FAIL_UPLOAD, 0));
            }
        };
        CQRequestTool.getCusSkinUploadInfo(context, UploadSkinResponse.class, uploadNetDataListener);
    }

    private void upload(final CusSkinEntity cusSkinEntity, List<File> files) {
        // Sends the skin, poster and any background under the customMaterial field, with the ids
        // returned by the metadata call.
        CQRequestTool.syncUploadCusSkin(BaseApp.getContext(), "customMaterial", files, UploadSkinResponse.class,
                new NetUtils.OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap map) {
                        map.put("skinId", cusSkinEntity.skinId);
                        map.put("userUniqKey", cusSkinEntity.uniqKey);
                        map.put("customSkinName", cusSkinEntity.name);
                        map.put("userSkinId", cusSkinEntity.userSkinId);
                        map.put("customSkinId", cusSkinEntity.customSkinId);
                        return map;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // On success, other screens are told through an EventBus event, and then
                        // CusSkinManager deletes the entry for this uniqKey.
                        EventBus.getDefault().post(new UploadCusSkinEvent());
                        CusSkinManager.getInstance().deleteSkin(cusSkinEntity.uniqKey);
                    }

                    @Override
                    public void onFail(int code, String msg, Object response) {
                        // On failure, the entity is inserted into the local table again.
                        if (mCuSkinDbPresenter != null) {
                            mCuSkinDbPresenter.insertData(cusSkinEntity);
                        }
                    }
                });

    }

    private void handleAnimAttr(Map<String, String> resourceMap, CusAnimAttrModule module, CusAnimEffectBean cusAnimEffectBean) {
        if (cusAnimEffectBean == null || module == null)
            return;
        for (String res : module.cus_anim_attr) {
            // Only these two keys from cus_anim_attr.json get values: the on flag "1" and the
            // effect type as text. Any other listed key is left out.
            if (TextUtils.equals("key_pressed_anim", res)) {
                resourceMap.put(res, "1");
            }
            if (TextUtils.equals("key_pressed_anim_type", res)) {
                resourceMap.put(res, cusAnimEffectBean.type + "");
            }
        }
    }

    private void handlePressResources(Map<String, String> resourceMap, SkinPressShape shape) {
        if (shape == null) {
            return;
        }
        // Needs the shape's unzipped folder from downSkinPress. That folder is named by shape.id,
        // which downSkinPress sets to the press id.
        String pressDir = SkinFileUtils.getPressBtnDir(BaseApp.getContext()) + File.separator + shape.id;
        String one = pressDir + File.separator + "default_bg.9.png";
        String two = pressDir + File.separator + "pressed_bg.9.png";
        // All default-state keys share one nine-patch file and all pressed-state keys share
        // another.
        for (String img : shape.resources.default_bg) {
            resourceMap.put(img, one);
        }
        for (String img : shape.resources.pressed_bg) {
            resourceMap.put(img, two);
        }
        // The alpha is rounded to one decimal, half up. For mPressBtnTrans 128, 128/255 is about
        // 0.502, which gives 0.5; (int)(127.5) is 127, so the value is "7F000000".
        BigDecimal b = new BigDecimal((float) mPressBtnTrans / 255);
        float alpha = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // The colour is black with only alpha set; the RGB bits come from colour 0.
        String transBtn = String.format("%08X", getColorWithAlpha(alpha, 0));
        resourceMap.put("skin_input_method_press_trans_btn_bg_color", transBtn);
    }

    private void handleResources(Map<String, String> resourceMap, SkinModule SkinModule, int fontColor, int domainColor) {
        // Colour values go into the map as bare 8-digit ARGB hex with no "#". Each group of keys
        // from the skin config gets one alpha level of the same RGB.
        String pcolor = String.format("%08X", fontColor);
        for (String res : SkinModule.text.pcolor) {
            resourceMap.put(res, pcolor);
        }
        // For white text 0xFFFFFFFF the levels are CCFFFFFF at 0.8, 7FFFFFFF at 0.5, 4CFFFFFF at
        // 0.3 and 00FFFFFF at 0.0, which is fully transparent.
        String p8color = String.format("%08X", getColorWithAlpha(0.8f, fontColor));
        for (String res : SkinModule.text.p8color) {
            resourceMap.put(res, p8color);
        }
        String p5color = String.format("%08X", getColorWithAlpha(0.5f, fontColor));
        for (String res : SkinModule.text.p5color) {
            resourceMap.put(res, p5color);
        }
        String p3color = String.format("%08X", getColorWithAlpha(0.3f, fontColor));
        for (String res : SkinModule.text.p3color) {
            resourceMap.put(res, p3color);
        }
        String p0color = String.format("%08X", getColorWithAlpha(0.0f, fontColor));
        for (String res : SkinModule.text.p0color) {
            resourceMap.put(res, p0color);
        }
        // Image colour keys use the dominant colour at full alpha, and then at 0.95 (alpha 0xF2),
        // 0.8 and 0.3.
        String imgPcolor = String.format("%08X", domainColor);
        for (String res : SkinModule.imgColor.pcolor) {
            resourceMap.put(res, imgPcolor);
        }
        String imgP95color = String.format("%08X", getColorWithAlpha(0.95f, domainColor));
        for (String res : SkinModule.imgColor.p95color) {
            resourceMap.put(res, imgP95color);
        }
        String imgP8color = String.format("%08X", getColorWithAlpha(0.8f, domainColor));
        for (String res : SkinModule.imgColor.p8color) {
            resourceMap.put(res, imgP8color);
        }
        String imgP3color = String.format("%08X", getColorWithAlpha(0.3f, domainColor));
        for (String res : SkinModule.imgColor.p3color) {
            resourceMap.put(res, imgP3color);
        }
    }

    private int getColorWithAlpha(float alpha, int color) {
        // Replaces the top byte with alpha*255, truncated and clamped to 0 to 255. The RGB is
        // kept, so any alpha already in the colour is dropped. For alpha 0.3, (int)76.5 is 76,
        // which is 0x4C.
        return (Math.min(255, Math.max(0, (int) (alpha * 255))) << 24) + (color & 0x00FFFFFF);
    }

    /**
     * Writes the bitmap as JPEG at quality 60 into temp/skin/name, replacing any earlier file of
     * that name. It returns null for a null or recycled bitmap or on a write error.
     */
    private File savePicture(Bitmap bitmap, String name) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String cacheDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());

        File bmpDir = new File(cacheDir + File.separator + "skin");
        if (!bmpDir.exists()) {

            bmpDir.mkdirs();
        }
        File bmpFile = new File(bmpDir, name);
        try {
            if (!bmpFile.exists()) {
                bmpFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(bmpFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bos.flush();
            bos.close();
            return bmpFile;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void blurImg(final int blur, final String url) {
        // The radius is stored at once, before the blur finishes. A build started later uses it
        // even if this preview blur fails.
        mBlur = blur;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageLoaderOptions options = new ImageLoaderOptions.Builder(BaseApp.getContext(),
                            url).build();
                    File cacheImgFile = ImageLoaderManager.getInstance().getFile(options);
                    if (cacheImgFile == null) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheImgFile.getAbsolutePath());
                    if (bitmap == null)
                        return;
                    // The blurred preview goes to the view through message 4, setInputBg. A
                    // missing cache file or undecodable image ends quietly with no message.
                    Bitmap blurBitmap = Blur.onStackBlurClip(bitmap, blur);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = blurBitmap;
                    mHandler.sendMessage(msg);
                } catch (Throwable e) {
                    e.getMessage();
                }
            }
        }).start();
    }

    @Override
    public void blurImg(final int blur, final File cacheImgFile) {
        mBlur = blur;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                if (cacheImgFile == null) {
                    return;
                }
                // Same as the URL overload but for a local file. Only a null file or undecodable
                // image ends quietly here, because this body has no catch.
                Bitmap bitmap = BitmapFactory.decodeFile(cacheImgFile.getAbsolutePath());
                if (bitmap == null)
                    return;
                Bitmap blurBitmap = Blur.onStackBlurClip(bitmap, blur);
                Message msg = mHandler.obtainMessage();
                msg.what = 4;
                msg.obj = blurBitmap;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void loadSkinFont() {

        CQRequestTool.getCusSkinFont(BaseApp.getContext(), CusSkinFontModule.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Asks for up to 500 fonts in one page. keyboardShown 0 is an extra filter passed
                // to the server.
                params.put("page", 1);
                params.put("size", 500);
                params.put("keyboardShown", 0);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                // Replies that arrive after onDestroy are dropped without touching the view.
                if (mIsOnDestroy)
                    return;
                CusSkinFontModule data = (CusSkinFontModule) obj;
                if (data.data == null || data.data.size() <= 0) {
                    mView.showFontEmpty();
                    return;
                }
                mView.showSkinFontList(data.data);
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                if (mIsOnDestroy)
                    return;
                mView.showFontEmpty();
            }
        });
    }

    @Override
    public void loadSkinPress() {
        // Same paging and destroy handling as the font list, for press-button styles.
        CQRequestTool.getCusSkinPressBtn(BaseApp.getContext(), CusSkinPressModule.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", 1);
                params.put("size", 500);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                if (mIsOnDestroy)
                    return;
                CusSkinPressModule data = (CusSkinPressModule) obj;
                if (data.data == null || data.data.size() <= 0) {
                    mView.showPressEmpty();
                    return;
                }
                mView.showSkinPressList(data.data);
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                if (mIsOnDestroy)
                    return;
                mView.showPressEmpty();
            }
        });
    }

    @Override
    public void downSkinPress(final CusSkinPressModule.SkinPress press) {

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Each style is kept as id.zip plus an id folder under the press directory. If
                    // the zip already exists, both download and unzip are skipped.
                    String root = SkinFileUtils.getPressBtnDir(BaseApp.getContext());
                    File rootFile = new File(root);
                    if (!rootFile.exists())
                        rootFile.mkdirs();
                    File destFile = new File(rootFile.getAbsolutePath() + File.separator + press.id);
                    if (!destFile.exists())
                        destFile.mkdirs();
                    String filePath = rootFile.getAbsolutePath() + File.separator + press.id + ".zip";
                    File file = new File(filePath);
                    if (!file.exists()) {
                        // downFile does not throw. On failure it deletes the partial zip, so the
                        // next call tries again. Any error that is thrown afterwards is caught
                        // below.
                        downFile(false, press.id, press.materialUrl, filePath);
                        ZipUtils.zipContraMultiFile(filePath, destFile.getAbsolutePath());
                    }
                    // The style's press_btn.json inside the unzipped folder gives the shape's
                    // resource key lists.
                    String cfg = Utils.readLineByLine(destFile.getAbsolutePath() + File.separator + "press_btn.json");
                    SkinPressShape module = GsonUtils.fromJson(cfg, SkinPressShape.class);
                    // The id and press fields are filled in here because handlePressResources uses
                    // the id for the folder path, and uploadSkin reads press.id and
                    // press.materialId.
                    module.id = press.id;
                    module.press = press;
                    Message message = mHandler.obtainMessage();
                    message.what = 5;
                    message.obj = module;
                    mHandler.sendMessage(message);
                } catch (Throwable e) {
                    // Any failure shows the press error through message 8.
                    Message message = mHandler.obtainMessage();
                    message.what = 8;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    @Override
    public void downSkinFont(final FontModule.SkinFont font) {

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String root = SkinFileUtils.getFontDir(BaseApp.getContext());
                    File destFile = new File(root);
                    // Fonts live at fontDir/id/name.ttf. The name comes from the font record, so
                    // the canonical path check below rejects any name that resolves outside that
                    // id folder.
                    File rootFile = new File(destFile.getAbsolutePath() + File.separator + font.id);
                    if (!rootFile.exists())
                        rootFile.mkdirs();
                    String fontPath = destFile.getAbsolutePath() + File.separator + font.id
                            + File.separator + font.name + ".ttf";
                    File file = new File(fontPath);
                    if (!file.getCanonicalPath().startsWith(rootFile.getCanonicalPath() + File.separator)) {
                        Message message = mHandler.obtainMessage();
                        message.what = 11;
                        mHandler.sendMessage(message);
                        return;
                    }
                    // Downloads only when the file is missing, so a font already on disk is used
                    // as is.
                    if (!file.exists()) {
                        downFile(true, font.id, font.materialUrl, fontPath);
                    }
                    // Checked again because downFile reports no error. A failed download leaves no
                    // file, and that gives message 11.
                    file = new File(fontPath);
                    if (!file.exists()) {
                        Message message = mHandler.obtainMessage();
                        message.what = 11;
                        mHandler.sendMessage(message);
                        return;
                    }
                    // The path is stored on the font object and read later by makeSkin or
                    // makeLocalSkin when the skin is packed.
                    font.fontPath = fontPath;

                    Message message = mHandler.obtainMessage();
                    message.what = 10;
                    message.obj = font;
                    mHandler.sendMessage(message);
                } catch (Throwable e) {
                    Message message = mHandler.obtainMessage();
                    message.what = 11;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void checkSkinStatus(final String uniqKey) {
        NetUtils.OnGetNetDataListener listener = new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("uniqKey", uniqKey);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                if (mView == null) {
                    return;
                }
                boolean check = false;
                if (obj instanceof CheckSkinResp) {
                    // The skin counts as present only when the response data equals 1. A response
                    // of any other type counts as false.
                    check = ((CheckSkinResp) obj).data == 1;
                    mView.checkResult(check);
                } else {
                    mView.checkResult(false);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (mView == null) {
                    return;
                }
                mView.checkResult(false);
            }
        };
        CQRequestTool.checkMySkin(BaseApp.getContext(), CheckSkinResp.class, listener);
    }

    @Override
    public void loadSkinAnimateList(final int page) {
        NetUtils.OnGetNetDataListener<CusAnimEffectResp> listener = new NetUtils.OnGetNetDataListener<CusAnimEffectResp>() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", 100);
                return params;
            }

            @Override
            public void onSuccess(CusAnimEffectResp cusAnimEffectResp) {
                // Failures are ignored, and a null response leaves the view unchanged.
                if (mView != null && cusAnimEffectResp != null) {
                    mView.showAnimEffect(cusAnimEffectResp.data);
                }
            }

            @Override
            public void onFail(int code, String msg, CusAnimEffectResp object) {
            }
        };
        CQRequestTool.skinAnimateList(BaseApp.getContext(), CusAnimEffectResp.class, listener);
    }

    @Override
    public void downloadAnimateList(final CusAnimEffectBean bean) {
        // Fetches and unpacks an effect into animDir/id once, keyed by id.zip. Then it reports the
        // bean through message 12. Any error is dropped with no message to the view.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String animDir = SkinFileUtils.getAnimDir(BaseApp.getContext());
                    File fileFile = new File(animDir);
                    if (!fileFile.exists())
                        fileFile.mkdirs();
                    File file = new File(fileFile.getAbsolutePath() + File.separator + bean.id);
                    if (!file.exists())
                        file.mkdirs();
                    String filePath = fileFile.getAbsolutePath() + File.separator + bean.id + ".zip";
                    File nowFile = new File(filePath);
                    if (!nowFile.exists()) {
                        downFile(false, bean.id, bean.materialUrl, filePath);
                        // Unpacking happens only right after a download. If id.zip already exists,
                        // the folder is trusted as it stands.
                        ArchiverManager.getInstance().doUnArchiver(filePath, file.getAbsolutePath());
                    }

                    Message message = mHandler.obtainMessage();
                    message.what = 12;
                    message.obj = bean;
                    mHandler.sendMessage(message);
                } catch (Throwable e) {

                }
            }
        }).start();
    }

    @Override
    public void removeAnimate() {
        if (mView == null) {
            return;
        }
        mView.removeAnim();
    }

    /**
     * Blocking download; every caller runs it on a pool thread. It never throws. Failures are
     * counted, split by font or other material, and leave no file, so callers must check the file
     * themselves.
     */
    private void downFile(boolean isFont, long id, String url, String path) {
        // Reads the whole body in 4 KB chunks straight into the target path, replacing any file
        // there.
        try {
            long t1 = System.currentTimeMillis() / 1000;
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            okhttp3.Response respon = mOkHttpClient.newCall(request).execute();
            // A non-2xx status is turned into an exception, so it takes the same cleanup and
            // statistic path as a network error.
            if (!respon.isSuccessful()) {
                respon.close();
                throw new IOException("HTTP " + respon.code());
            }
            InputStream is = respon.body().byteStream();
            FileOutputStream fos = new FileOutputStream(path);
            byte[] bytes = new byte[4096];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
            long t2 = System.currentTimeMillis() / 1000;
            new StringBuilder("down time: ").append(t2 - t1);
        } catch (Throwable e) {
            // Deleting the partial file matters because callers use exists() to decide whether to
            // download again.
            new File(path).delete();
            if (isFont) {
                Map<String, String> statistic = new HashMap<>();
                statistic.put("content", String.valueOf(id));
                statistic.put("result", "1");
                statistic.put("reason", e.getMessage());
                CountUtil.doClick(36, 2775, statistic);

            } else {
                Map<String, String> statistic = new HashMap<>();
                statistic.put("content", String.valueOf(id));
                statistic.put("result", "1");
                statistic.put("reason", e.getMessage());
                CountUtil.doClick(36, 2774, statistic);
            }
        }
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created the presenter. The view
     * is touched only from here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A parsed or chosen font colour: it is stored, then the preview is updated with
                // the colour and its 80% alpha variant.
                case 1: {
                    int color = (int) msg.obj;
                    mFontColor = color;
                    mView.showSkin(color, getColorWithAlpha(0.8f, color));
                    break;
                }
                case 2: {
                    CusSkinModule module = (CusSkinModule) msg.obj;
                    // The view's drawable cache is cleared before the new skin loads.
                    mView.closeDrawableCache();
                    loadSkin(module);
                    break;
                }
                case 3: {
                    // arg1 carries one of the MSG_ARG_* failure reasons
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        mLoadingDialog.dismiss();
                    Map<String, String> statistic = new HashMap<>();
                    statistic.put("status", 0 + "");
                    // arg1 is one of the MSG_ARG_* codes, or 0 for an unexpected exception. A
                    // fixed "save failed" toast follows.
                    statistic.put("reason", String.valueOf(msg.arg1));
                    CountUtil.doClick(36, 2629, statistic);
                    ToastUtils.showToast(BaseApp.getContext(), "保存失败,请稍后在试");
                    break;
                }
                // Messages 4 to 9 carry decoded or blurred bitmaps and press shapes to the view.
                // Any of these bitmaps can be null when decoding failed.
                case 4: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mView.setInputBg(bitmap);
                    break;
                }
                case 5: {
                    SkinPressShape shape = (SkinPressShape) msg.obj;
                    mView.showPressBtn(shape);
                    break;
                }
                case 6: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mView.showPressBitmap(bitmap);
                    break;
                }
                case 7: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mView.showPressSymBitmap(bitmap);
                    break;
                }
                case 8: {
                    mView.showError();
                    break;
                }
                // The Bundle comes from decodeBigFileToBitmap and holds the background and the
                // press button image under fixed keys.
                case 9: {
                    Bundle bundle = (Bundle) msg.obj;
                    Bitmap bitmap = bundle.getParcelable("bitmap");
                    Bitmap bitmap_press = bundle.getParcelable("pressBtnBitmap");
                    mView.showBigPressBitmap(bitmap, bitmap_press);
                    break;
                }
                // Messages 10 and 11 are the success and failure results of downSkinFont.
                case 10: {
                    FontModule.SkinFont skinFont = (FontModule.SkinFont) msg.obj;
                    mView.showFont(skinFont);
                    break;

                }
                case 11: {
                    mView.showFontError();
                    break;

                }

                // Sent by downloadAnimateList once the effect files are in place.
                case 12: {
                    CusAnimEffectBean bean = (CusAnimEffectBean) msg.obj;
                    mView.showCusAnimEffectBean(bean);
                    break;
                }
                case 13: {
                    mView.showAnimError();
                    break;

                }
            }
        }
    };

    @Override
    public void decodeFileToBitmap(final String path) {
        // Decodes on a worker thread and hands the bitmap, which may be null, to the view as
        // message 6.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                Bitmap btp = BitmapFactory.decodeFile(path);
                Message message = mHandler.obtainMessage();
                message.obj = btp;
                message.what = 6;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public void decodeBigFileToBitmap(final String path, final String pressBtn) {
        // Decodes two files and sends both in one Bundle, so the view gets the background and
        // press button together as message 9.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                Bitmap btp = BitmapFactory.decodeFile(path);
                Bitmap pressTbp = BitmapFactory.decodeFile(pressBtn);
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("bitmap", btp);
                bundle.putParcelable("pressBtnBitmap", pressTbp);
                message.obj = bundle;
                message.what = 9;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public void decodeSymFileToBitmap(final String path) {
        // Same as decodeFileToBitmap, but the bitmap is delivered as message 7 to
        // showPressSymBitmap.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                Bitmap btp = BitmapFactory.decodeFile(path);
                Message message = mHandler.obtainMessage();
                message.obj = btp;
                message.what = 7;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public void onDestroy() {
        // Only sets the flag. Work already running and handler messages still arrive and reach the
        // view.
        mIsOnDestroy = true;
    }

}
