/*
 * Builds a custom keyboard skin on a pool thread and uploads it. makeSkin loads the original
 * image, takes its dominant colour and blurs it if asked. It then fills one map from asset-listed
 * resource names to either file paths or eight-digit hex colour strings. Optional key-style and
 * font downloads add button images, a skin_conf JSON string and a font path. ResMain.replaceRes
 * packs all of this into a skin file. uploadSkin sends that file and, on success, copies it into
 * the skin directory under the returned key and version. Failures found along the way call
 * listener.onFailed and stop the build.
 */
package com.brinotia.jp.expression_skin.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.modle.SkinModule;
import com.brinotia.jp.expression_skin.modle.SkinPressShape;
import com.brinotia.jp.expression_skin.modle.UploadSkinResponse;
import com.zalsabex.pc.ResMain;
import com.zalsabex.pc.Utils;
import com.zalsabex.pc.zip.ZipUtils;

import common.support.base.BaseApp;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.utils.FileUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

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
import okhttp3.Response;

import skin.support.utils.SkinFileUtils;

public class SkinMakeHelper {

    static final String TAG = "SkinMakeHelper";

    //生成自定义皮肤并上传，设置了模糊时背景图加模糊
    public static void makeSkin(final CusSkinModule skin, final MakeSkinListener listener) {
        // All of the work, including the listener callbacks issued before the upload, runs on the
        // normal pool thread rather than the caller's thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                //原始大图
                File originImgFile = ImageLoaderManager.getInstance().getFile(new ImageLoaderOptions.Builder(BaseApp.getContext(), skin.originImgUrl).build());
                if (originImgFile == null) {
                    listener.onFailed();
                    return;
                }

                //获取主色
                Bitmap originBitmap = BitmapFactory.decodeFile(originImgFile.getAbsolutePath());
                if (originBitmap == null) {
                    listener.onFailed();
                    return;
                }
                int imgColor = getDomainColor(originBitmap);

                //生成模糊背景图
                File bgImgFile = originImgFile;
                if (skin.imgBlur > 0) {
                    //模糊
                    Bitmap blurBitmap = Blur.onStackBlurClip(originBitmap, skin.imgBlur);
                    // The blurred bitmap is written as blur.jpg in the temp skin folder, replacing
                    // the file from any earlier build.
                    bgImgFile = savePicture(blurBitmap, "blur.jpg");
                    if (bgImgFile == null) {
                        listener.onFailed();
                        return;
                    }
                }

                //资源映射，用背景图替换所有图片资源
                SkinModule skinModule = GsonUtils.fromJson(Utils.readSkinDataFromAssets(BaseApp.getContext(), "skin_cus.json"), SkinModule.class);
                final Map<String, String> respxMap = new HashMap<>();
                for (String res : skinModule.imgs) {
                    respxMap.put(res, bgImgFile.getAbsolutePath());
                }

                //处理按键
                String skinConfig = "";
                if (skin.keyboardStyleDTO != null) {
                    // A null result skips both the key images and the config; the build still goes
                    // on with the background only.
                    SkinPressShape pressShape = downSkinPress(skin.keyboardStyleDTO);
                    if (pressShape != null) {
                        handlePressResources(respxMap, pressShape, skin.keyboardStyleDTO.styleBlur);
                        skinConfig = handleSkinConfig(respxMap, pressShape);
                    }
                } else {
                    // Without a key style, the bundled press_btn.json shape is used only to build
                    // the config and prune the map. No key image paths are added.
                    skinConfig = handleSkinConfig(respxMap, GsonUtils.fromJson(Utils.readSkinDataFromAssets(BaseApp.getContext(), "press_btn.json"), SkinPressShape.class));
                }

                //文字颜色和图片颜色
                int textColor = new BigInteger(skin.getColor(), 16).intValue();
                // A six-digit colour has no alpha byte; it is made opaque.
                if (skin.getColor().length() <= 6) {
                    textColor |= 0xFF000000;
                }
                // Adds the text and image colour entries at their fixed alpha levels to the same
                // map.
                handleResources(respxMap, skinModule, textColor, imgColor);

                //字体
                String fontPath = "";
                // With no font chosen, fontId 0 and an empty path go to replaceRes. An empty path
                // also comes back when the font download fails.
                long fontId = 0;
                if (skin.skinFontDTO != null) {
                    fontPath = downSkinFont(skin.skinFontDTO);
                    fontId = skin.skinFontDTO.id;
                }

                //生成新皮肤
                File skinFile = ResMain.replaceRes(
                        BaseApp.getContext(),
                        respxMap,
                        "customSkin_2.0.skin",
                        fontId,
                        fontPath,
                        skinConfig, null);

                //上传临时皮肤
                List<File> imgs = new ArrayList<>();
                imgs.add(skinFile);
                uploadSkin(skin, imgs, skinFile, listener);
            }
        });
    }

    /**
     * Posts the file under "customMaterial", together with the skin id and skinVersion "2.0". A
     * throwable raised while starting the request is caught and turned into onFailed.
     */
    private static void uploadSkin(final CusSkinModule skin, List<File> imgs, final File skinFile, final MakeSkinListener listener) {
        try {
            CQRequestTool.uploadCusUpgradeSkin(BaseApp.getContext(), "customMaterial", imgs, UploadSkinResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> hashMap) {
                    hashMap.put("skinId", skin.id);
                    hashMap.put("skinVersion", "2.0");
                    return hashMap;
                }

                @Override
                public void onSuccess(Object o) {
                    // The cast relies on the network layer parsing the body into the
                    // UploadSkinResponse class passed above.
                    final UploadSkinResponse response = (UploadSkinResponse) o;
                    if (response.data != null) {
                        //把生成的皮肤文件复制到皮肤目录
                        String filename = response.data.uniqKey + "_" + response.data.skinVersion + ".skin";
                        String skinDir = SkinFileUtils.getSkinDir(BaseApp.getContext());
                        String targetPath = skinDir + File.separator + filename;
                        // The key comes from the server, so the joined path is checked against the
                        // skin directory. A key holding "../" resolves outside it and fails
                        // instead of being copied.
                        if (!isInsideDir(new File(skinDir), new File(targetPath))) {
                            listener.onFailed();
                            return;
                        }
                        FileUtils.copyFile(skinFile.getAbsolutePath(), targetPath, true);
                        // The listener receives the server's data object, not the module that was
                        // passed in.
                        listener.onSuccess(response.data);
                    } else {
                        listener.onFailed();
                    }
                }

                @Override
                public void onFail(int code, String msg, Object o) {
                    listener.onFailed();
                }
            });
        } catch (Throwable throwable) {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                throwable.getMessage();
            }
            listener.onFailed();
        }
    }

    //处理一个按键布局
    private static SkinPressShape downSkinPress(SkinBean.KeyboardStyle keyboardStyle) {
        try {
            //创建文件夹
            String pressBtnDir = SkinFileUtils.getPressBtnDir(BaseApp.getContext());
            File filesDir = new File(pressBtnDir);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File fontsDir = new File(filesDir.getAbsolutePath() + File.separator + keyboardStyle.id);
            if (!fontsDir.exists()) {
                fontsDir.mkdirs();
            }

            //zip文件路径
            String unZipFilePath = filesDir.getAbsolutePath() + File.separator + keyboardStyle.id + ".zip";
            //如果未下载
            if (!new File(unZipFilePath).exists()) {
                //下载按键zip
                downFile(false, keyboardStyle.id, keyboardStyle.materialUrl, unZipFilePath);
                //解压
                ZipUtils.zipContraMultiFile(unZipFilePath, fontsDir.getAbsolutePath());
            }

            String path = fontsDir.getAbsolutePath() + File.separator + "press_btn.json";
            SkinPressShape press = GsonUtils.fromJson(Utils.readLineByLine(path), SkinPressShape.class);
            // The id is copied onto the shape so that handlePressResources can find the unpacked
            // images under pressBtnDir/<id>.
            press.id = keyboardStyle.id;
            return press;
        } catch (Throwable throwable) {
            return null;
        }
    }

    //返回字体地址，失败时返回空串
    private static String downSkinFont(SkinBean.SkinFont skinFont) {
        try {
            //创建文件夹
            String fontDir = SkinFileUtils.getFontDir(BaseApp.getContext());
            File filesDir = new File(fontDir);
            File fontsDir = new File(filesDir.getAbsolutePath() + File.separator + skinFont.id);
            if (!fontsDir.exists()) {
                fontsDir.mkdirs();
            }

            //字体path
            String fontFilePath = filesDir.getAbsolutePath() + File.separator + skinFont.id + File.separator + skinFont.name + ".ttf";
            if (!isInsideDir(fontsDir, new File(fontFilePath))) {
                return "";
            }
            //如果未下载
            if (!new File(fontFilePath).exists()) {
                downFile(true, skinFont.id, skinFont.materialUrl, fontFilePath);
            }

            return new File(fontFilePath).exists() ? fontFilePath : "";
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The added separator stops a sibling from matching
     * by prefix: with dir /data/skin the prefix is "/data/skin/", so /data/skins/x is rejected. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the response body to path in 4096-byte chunks. A non-2xx response creates no file.
     * Any throwable deletes the path, so a partial file is not later mistaken for a finished
     * download by the existence checks in the callers.
     */
    private static void downFile(boolean isFont, long id, String url, String path) {
        try {
            System.currentTimeMillis();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            InputStream inputStream = response.body().byteStream();

            FileOutputStream outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[4096];
            int i;
            while (((i = inputStream.read(buffer)) != -1)) {
                outputStream.write(buffer, 0, i);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();

            System.currentTimeMillis();
        } catch (Throwable e) {
            new File(path).delete();
        }
    }

    //获取原图主色
    private static int getDomainColor(Bitmap originBitmap) {
        // The dominant swatch is the most populous colour Palette finds. If there is none, white
        // from resources is used.
        Palette palette = Palette.from(originBitmap).generate();
        Palette.Swatch swatch = palette.getDominantSwatch();
        if (swatch == null) {
            return ContextCompat.getColor(BaseApp.getContext(), R.color.white);
        } else {
            return swatch.getRgb();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 60 into tempSkinDir/skin, replacing a file with the
     * same name. Returns null for a null or recycled bitmap or when the write fails.
     */
    private static File savePicture(Bitmap bitmap, String name) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        String bgDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
        File dir = new File(bgDir + File.separator + "skin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        FileOutputStream fos;
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bos.flush();
            bos.close();
            return file;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Points every default_bg name at default_bg.9.png and every pressed_bg name at
     * pressed_bg.9.png inside the unpacked style folder.
     */
    private static void handlePressResources(Map<String, String> respx, SkinPressShape pressShape, int pressAlpha) {
        if (pressShape == null) {
            return;
        }

        //各个按键图片
        String defPath = SkinFileUtils.getPressBtnDir(BaseApp.getContext()) + File.separator + pressShape.id;
        String defaultPath = defPath + File.separator + "default_bg.9.png";
        String pressPath = defPath + File.separator + "pressed_bg.9.png";
        for (String field : pressShape.resources.default_bg) {
            respx.put(field, defaultPath);
        }
        for (String field : pressShape.resources.pressed_bg) {
            respx.put(field, pressPath);
        }

        //透明按键
        String color = String.format("%08X", getColorWithAlpha(new BigDecimal(1.0f * pressAlpha / 255).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue(), 0));
        respx.put("skin_input_method_press_trans_btn_bg_color", color);
    }

    /**
     * 生成skin_conf.txt，仅需要修复image
     */
    public static String handleSkinConfig(Map<String, String> respx, SkinPressShape pressShape) {
        String skinConf = "";
        //处理矩形
        if (pressShape.shape.equals("rec")) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("version", "1.0");
            jsonObject.addProperty("type", "0");

            JsonArray jsonArray;
            JsonObject image = new JsonObject();

            //默认背景图 data中resources image
            jsonArray = new JsonArray();
            String defBg = pressShape.resources.default_bg.get(0);
            for (String field : pressShape.resources.default_bg) {
                //首个资源已有映射时，移除其余同类资源的映射
                if (!(TextUtils.isEmpty(respx.get(defBg))) && !field.equals(defBg) && !field.startsWith("input_sym_list_bg")) {
                    respx.remove(field);
                }
                jsonArray.add(field);
            }
            //只填第一个就值就行了
            image.add(defBg, jsonArray);

            // 点击背景图 data中resources image
            jsonArray = new JsonArray();
            String pressedBg = pressShape.resources.pressed_bg.get(0);
            for (String field : pressShape.resources.pressed_bg) {
                //首个资源已有映射时，移除其余同类资源的映射
                if (!(TextUtils.isEmpty(respx.get(pressedBg))) && !field.equals(pressedBg) && !field.startsWith("input_sym_list_bg")) {
                    respx.remove(field);
                }
                jsonArray.add(field);
            }
            //只填第一个就值就行了
            image.add(pressedBg, jsonArray);

            jsonObject.add("resources", image);
            skinConf = jsonObject.toString();
        }
        return skinConf;
    }

    /**
     * Formats each shade as an eight-digit hex ARGB string. The 100% entries keep the incoming
     * colour's own alpha, while the others replace it. For example, textColor 0xFFFF0000 at 0.8
     * becomes alpha (int)204.0 = 204, giving "CCFF0000".
     */
    private static void handleResources(Map<String, String> respx, SkinModule skinModule, int textColor, int imgColor) {
        //100% P
        int color100 = textColor;
        String colorStr = String.format("%08X", color100);
        for (String field : skinModule.text.pcolor) {
            respx.put(field, colorStr);
        }

        //80% P
        int color80 = getColorWithAlpha(0.8f, textColor);
        colorStr = String.format("%08X", color80);
        for (String field : skinModule.text.p8color) {
            respx.put(field, colorStr);
        }

        //50% P
        int color50 = getColorWithAlpha(0.5f, textColor);
        colorStr = String.format("%08X", color50);
        for (String field : skinModule.text.p5color) {
            respx.put(field, colorStr);
        }

        //30% P
        int color30 = getColorWithAlpha(0.3f, textColor);
        colorStr = String.format("%08X", color30);
        for (String field : skinModule.text.p3color) {
            respx.put(field, colorStr);
        }

        //0% P
        int color0 = getColorWithAlpha(0.0f, textColor);
        colorStr = String.format("%08X", color0);
        for (String field : skinModule.text.p0color) {
            respx.put(field, colorStr);
        }

        //100% P
        int imgColor100 = imgColor;
        colorStr = String.format("%08X", imgColor100);
        for (String field : skinModule.imgColor.pcolor) {
            respx.put(field, colorStr);
        }

        //95% P
        int imgColor95 = getColorWithAlpha(0.95f, imgColor);
        colorStr = String.format("%08X", imgColor95);
        for (String field : skinModule.imgColor.p95color) {
            respx.put(field, colorStr);
        }

        //80% P
        int imgColor80 = getColorWithAlpha(0.8f, imgColor);
        colorStr = String.format("%08X", imgColor80);
        for (String field : skinModule.imgColor.p8color) {
            respx.put(field, colorStr);
        }

        //30% P
        int imgColor30 = getColorWithAlpha(0.3f, imgColor);
        colorStr = String.format("%08X", imgColor30);
        for (String field : skinModule.imgColor.p3color) {
            respx.put(field, colorStr);
        }
    }

    /**
     * Truncates alpha*255 and clamps it to 0..255 as the top byte. Adding works because rgb has a
     * zero top byte. For example, 0.3 gives (int)76.5 = 76, so 0x4C000000 plus rgb.
     */
    private static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Receives either the server's returned skin data or a bare failure with no reason.
     */
    public interface MakeSkinListener {
        void onSuccess(CusSkinModule skin);

        void onFailed();
    }
}
