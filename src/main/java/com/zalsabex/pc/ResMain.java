/*
 * Builds a custom skin package from the skin template bundled in the "skins" assets folder. It
 * keeps a copy of that template in the temp skin directory, tracked by a version token in
 * preferences. The chosen font, particle images, particle file and JSON config are staged under a
 * "zip" working folder, and the template is unpacked into that same folder. resources.arsc is then
 * rewritten through ParseResourceMain with the type map, and everything is compressed under the
 * skin name and copied to the final skin directory. Any exception is printed and gives null.
 */
package com.zalsabex.pc;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brinotia.jp.expression_skin.modle.CusAnimEffectBean;
import com.zalsabex.pc.zip.ZipUtils;

import common.support.base.BaseApp;
import common.support.utils.FileUtils;
import common.support.utils.SPUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import skin.support.utils.SkinFileUtils;

public class ResMain {

    /**
     * Preference key holding the third underscore-separated token of the template file last
     * copied, e.g. "1.0.skin" for "skin_template_1.0.skin".
     */
    final static String TEMP_SKIN_VERSION = "TEMP_SKIN_VERSION";//保存临时皮肤的版本，方便替换的时候先删除上一个临时皮肤

    /**
     * 把字体等资源合并到皮肤包中，原始皮肤替换成所需要的皮肤
     */
    public static File replaceRes(Context context, Map<String, String> typeMap, String skinName, long skinId, String path, String configJson, CusAnimEffectBean cusAnimEffectBean) {
        Utils.log("ResMain begin....");
        try {

            //获取assets目录下的文件
            String[] fileNames = getAssetsFiles(context);

            //Assets模板皮肤源
            String fromSkin = "skin_template_1.0.skin";

            //获取某版本皮肤模板
            for (String file : fileNames) {
                // The first asset name starting with skin_template and ending with skin wins; if
                // none matches, the default name above is kept.
                if (file.startsWith("skin_template") && file.endsWith("skin")) {
                    fromSkin = file;
                    break;
                }
            }

            //sdcard中存放皮肤资源的父文件夹
            String tempSkinDirPath = SkinFileUtils.getTempSkinDir(context);
            //sdcard中临时皮肤文件
            String tempSkinFileDesPath = tempSkinDirPath + File.separator + "skin" + File.separator + fromSkin;

            // Only the parent folders are created here; the template file itself is written later
            // by copySkinFromAssets.
            File tempSkinFile = new File(tempSkinFileDesPath);
            if (!tempSkinFile.exists()) {
                if (!tempSkinFile.getParentFile().exists()) {
                    tempSkinFile.getParentFile().mkdirs();
                }
            }

            //Assets模板皮肤源复制到sdcard下的Skin中作为新皮肤资源模板
            File skinDirFile = new File(tempSkinDirPath + File.separator + "skin");
            // listFiles gives null when the folder cannot be listed, which sends control to the
            // first-install branch below.
            File[] skinFiles = skinDirFile.listFiles();
            if (skinFiles != null && skinFiles.length > 0) {
                //获取上一次皮肤模板版本号
                String tempSkinVersion = SPUtils.getString(context, TEMP_SKIN_VERSION, "");

                // Stays true only when no file in the folder looks like a template.
                boolean isNewSkin = true; //是否需要全新复制
                for (File f : skinFiles) {
                    String name = f.getName();
                    if (f.isFile() && name.endsWith("skin") && name.startsWith("skin_template")) {
                        // Index 2 is the version token: "skin_template_1.0.skin" splits into skin,
                        // template and 1.0.skin. A name with no second underscore would throw
                        // here, ending in the null return.
                        String[] assetsFileNames = f.getName().split("_");
                        String[] tempStrings = fromSkin.split("_");
                        // The existing file is replaced only when its token equals the stored one
                        // and the chosen asset's token differs; the new token is then stored.
                        if (assetsFileNames[2].equals(tempSkinVersion)) { //首先判断新老皮肤的版本号是不是一致
                            if (!tempStrings[2].equals(tempSkinVersion)) { //不一致则删除文件，重新拷贝
                                f.delete();
                                Utils.copySkinFromAssets(context, fromSkin, tempSkinFileDesPath);
                                SPUtils.put(context, TEMP_SKIN_VERSION, tempStrings[2]);
                            }
                        }
                        // The first template file found ends the scan, whether or not it was
                        // replaced.
                        isNewSkin = false;
                        break;
                    }
                }

                if (isNewSkin) { //全新复制
                    Utils.copySkinFromAssets(context, fromSkin, tempSkinFileDesPath);
                    // tempSkinFile is named after fromSkin, so the stored token is the one from
                    // the asset just copied.
                    String[] assetsFileNames = tempSkinFile.getName().split("_");
                    SPUtils.put(context, TEMP_SKIN_VERSION, assetsFileNames[2]);
                }
            } else {//--------------------------------------------首次安装，copy到sdcard--------------------------------------------
                // 复制皮肤模板从assets到sdcard下的Skin中作为新皮肤资源模板
                Utils.copySkinFromAssets(context, fromSkin, tempSkinFileDesPath);
                String[] assetsFileNames = tempSkinFile.getName().split("_");
                SPUtils.put(context, TEMP_SKIN_VERSION, assetsFileNames[2]);
            }


            //zip中的文件夹地址
            String zipFileDir = tempSkinDirPath + File.separator + "zip";
            // Shared working area: staged assets go here before the template is unpacked into it,
            // and the whole folder is compressed and then deleted.
            File zipDir = new File(zipFileDir);
            if (!zipDir.exists()) {
                zipDir.mkdirs();
            }


            //--------------------------------------------拷贝资源到zip中的目标文件夹--------------------------------------------

            //复制字体资源，把选择的字体复制到zip包中的assets目录下（zip包结构见注释1）
            if (!TextUtils.isEmpty(path)) {
                // The font is renamed to a fixed name under assets/<skinId>, so a later font for
                // the same id overwrites the earlier one.
                String fontDir = tempSkinDirPath + File.separator + "zip" + File.separator + "assets" + File.separator + skinId; //字体目录和皮肤Id绑定
                File fontDirFile = new File(fontDir);
                if (!fontDirFile.exists()) {
                    fontDirFile.mkdirs();
                }

                String defaultFontName = "skin_input_type_face.ttf";
                String defaultFontPath = fontDir + File.separator + defaultFontName;

                //复制字体资源
                FileUtils.copyFile(path, new File(defaultFontPath).getAbsolutePath());
            }


            //复制动画资源，把动画目录中的资源拷贝到zip包中的assets的particle目录下（zip包结构见注释1）
            if (cusAnimEffectBean != null) {

                //获取动画目录地址
                String animPath = SkinFileUtils.getAnimDir(BaseApp.getContext()) + File.separator + cusAnimEffectBean.id;

                // animPath always contains at least the separator, so this branch is always
                // entered.
                if (!TextUtils.isEmpty(animPath)) {

                    //粒子终点
                    String particleFileDir = tempSkinDirPath + File.separator + "zip" + File.separator + "assets" + File.separator + "particle";
                    //骨骼动画终点
                    String particleAnimFileDir = tempSkinDirPath + File.separator + "zip" + File.separator + "assets" + File.separator + "particle_anim";

                    boolean isCopy = false;
                    //复制这些粒子资源，并重命名
                    File p = new File(animPath);
                    File[] pFiles = p.listFiles();
                    if (pFiles != null && pFiles.length > 0) {
                        // PNG files are renamed by their index in the listing, so names can have
                        // gaps. For example, [a.png, b.p, c.png] gives 0.png and 2.png.
                        for (int i = 0; i < pFiles.length; i++) {

                            File particleFile = pFiles[i];
                            //复制PNG文件
                            if (FileUtils.isPNGFile(particleFile.getAbsolutePath())) {
                                FileUtils.copyFile(particleFile, particleFileDir, File.separator + i + ".png");
                            }
                            //复制 .p文件，并重命名
                            if (FileUtils.isParticleFile(particleFile.getAbsolutePath())) {
                                // Every .p file is written to particle.p, so when several exist
                                // the last one listed remains.
                                FileUtils.copyFile(particleFile, particleAnimFileDir, File.separator + "particle.p");
                                isCopy = true;
                            }

                        }
                    }

                    //如果没有复制到 .p文件，用assets中的默认粒子文件
                    if (!isCopy) {
                        // The default particle file from assets is used only when no .p file was
                        // copied, and only if particleFileName is set.
                        File particlePFile = new File(particleAnimFileDir);
                        if (!particlePFile.exists()) {
                            particlePFile.mkdirs();
                        }

                        if (!TextUtils.isEmpty(cusAnimEffectBean.particleFileName)) {

                            Utils.copyAnimFileFromAssets(context, cusAnimEffectBean.particleFileName, particlePFile.getAbsolutePath() + File.separator + "particle.p");
                        }
                    }

                }
            }
            //--------------------------------------------修改换肤统一配置文件--------------------------------------------
            //生成配置文件
            if (!TextUtils.isEmpty(configJson)) {
                // The config lands at assets/skins/skin_config.json, replacing any earlier file of
                // that name.
                String configFileDir = tempSkinDirPath + File.separator + "zip" + File.separator + "assets" + File.separator + "skins";
                File configFileDirDir = new File(configFileDir);
                if (!configFileDirDir.exists()) {
                    configFileDirDir.mkdirs();
                }
                File file = new File(configFileDir + File.separator + "skin_config.json");
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(configJson);

                writer.close();
            }

            //--------------------------------------------页面皮肤模板的resources.arsc替换--------------------------------------------
            //解压临时的皮肤
            ZipUtils.zipContraMultiFile(tempSkinFileDesPath, zipFileDir);

            //替换resources.arsc
            String arscPath = zipFileDir + File.separator + "resources.arsc";
            // parseArsc reads the unpacked table and writes the rewritten one to this separate
            // file, leaving the original untouched until the swap below.
            String arscCachePath = zipFileDir + File.separator + "resources_new.arsc";
            ParseResourceMain.parseArsc(arscPath, false, typeMap, arscCachePath, zipFileDir);

            //替换arsc为最新的
            File arscFile = new File(arscPath);
            // The original is removed before the rename, so the compressed package carries the
            // rewritten table under the standard name.
            arscFile.delete();
            new File(arscCachePath).renameTo(arscFile);

            //返回输出路径
            String outPutPath = tempSkinDirPath + File.separator + "skin" + File.separator + skinName;
            //zip临时输出皮肤文件
            ZipUtils.compress(zipFileDir + File.separator, outPutPath);

            //--------------------------------------------移动皮肤换到最终的皮肤目录下--------------------------------------------
            //获取最终皮肤地址
            String skinDir = SkinFileUtils.getSkinDir(context);

            // Returning here leaves the built package in the temp skin folder and the zip working
            // folder in place.
            if (TextUtils.isEmpty(skinDir)) {
                return null;
            }

            //移动到皮肤地址
            String outPutSkinSDCardPath = skinDir + File.separator + skinName;

            //皮肤文件拷贝到目录,并删除原始文件
            FileUtils.copyFile(outPutPath, outPutSkinSDCardPath, true);

            // Clearing the working folder makes the next call start with no leftover assets or
            // unpacked files; the template copy in the skin folder stays.
            ZipUtils.deleteFolder(new File(zipFileDir));

            // Refers to the copy in the final skin directory, not the temp output.
            File outPutSkinFile = new File(outPutSkinSDCardPath);

            Utils.log("ResMain end....");
            return outPutSkinFile;
        } catch (Exception e) {
            // Failures in copying, name splitting, parsing or compressing all end here, and the
            // method returns null below.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取assets目录的文件列表
     */
    private static String[] getAssetsFiles(Context context) throws Exception {
        // Lists only the "skins" asset subfolder, so the returned names are relative to it.
        AssetManager assetManager = context.getAssets();
        return assetManager.list("skins");
    }

}


//注释1：ZIP包结构
/*
zip --------解压后的临时皮肤
├── resources.arsc --------替换为新生成的resources.arsc
├── assets --------存放字体和动画粒子资源
│   ├── particle_anim ----------存放粒子文件(拷贝到此处)
│   |   |—— particle.p
│   ├── particle ----------存放粒子图片(拷贝到此处)
│   |   |—— 0.png, 1.png ...
│   ├── skins ----------存放换肤配置文件(生成到此处)
│   |   |—— skin_config.json
│   └── 皮肤组件ID --------------存放字体(拷贝到此处)
│            └──skin_input_type_face.ttf
*/
