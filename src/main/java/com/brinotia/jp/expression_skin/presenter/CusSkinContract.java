/*
 * Declares the contract between a custom-skin editing screen and its presenter. The presenter side
 * takes requests to load, download, decode, blur and parse skin resources. It also takes requests
 * to build a skin from a background, a key press image and shape, a font and an animation effect.
 * The view side receives lists, decoded bitmaps, chosen items, and error or empty states. No
 * behaviour lives here: implementations decide the threading and the call order.
 */
package com.brinotia.jp.expression_skin.presenter;

import android.graphics.Bitmap;

import com.brinotia.jp.expression_skin.modle.CusAnimEffectBean;
import com.brinotia.jp.expression_skin.modle.CusSkinPressModule;
import com.brinotia.jp.expression_skin.modle.SkinPressShape;

import common.support.model.font.FontModule;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryMode;

import java.io.File;
import java.util.List;

public interface CusSkinContract {

    interface View {
        void showNoData();
        void showError();
        void showSkin(int position, int type);
        void showSkinList(List<SkinCategoryMode> list);
        void showPressEmpty();
        /**
         * Bitmaps reach the view already decoded, while the Presenter's decode methods take their
         * sources as strings.
         */
        void showPressBitmap(Bitmap pressBitmap);
        void showPressSymBitmap(Bitmap symBitmap);
        void showPressBtn(SkinPressShape shape);
        void showSkinBg(String path);

        void showPressBtnTrans(int trans);

        /**
         * Receives two bitmaps at once, matching decodeBigFileToBitmap, which takes two URLs.
         */
        void showBigPressBitmap(Bitmap wxBitmap, Bitmap qqBitmap);

        void showSkinPressList(List<CusSkinPressModule.SkinPress> pressList);

        void showSkinFontList(List<FontModule.SkinFont> fontList);

        void showFontEmpty();

        void showFont(FontModule.SkinFont fontStr);

        void showFontError();

        void showCusAnimEffectBean(CusAnimEffectBean effectBean);

        void setInputBg(Bitmap bitmap);

        void showAnimEffect(List<CusAnimEffectBean> animIds);

        void checkResult(boolean isSuccess);

        void removeAnim();

        void showAnimError();

        void closeDrawableCache();
    }

    /**
     * Every method here returns void, so each result has to come back through a View callback.
     */
    interface Presenter {
        void loadSkinList();
        void downSkinPress(CusSkinPressModule.SkinPress skinPress);
        void loadSkinPress();
        void decodeFileToBitmap(String pressUrl);
        void decodeSymFileToBitmap(String symUrl);
        void loadSkinFont();
        void downSkinFont(FontModule.SkinFont skinFont);
        void downloadAnimateList(CusAnimEffectBean effectBean);
        void loadSkinAnimateList(int type);

        void checkSkinStatus(String uniqKey);

        void onDestroy();

        void parserSkin(CusSkinModule skinMode);

        /**
         * Overloaded so the blur source can be either a local File or a background URL string,
         * each with its own radius.
         */
        void blurImg(int blurRadius, File inputFile);
        void blurImg(int blurRadius, String bgUrl);

        void setPressBtnTrans(int trans);

        void parserLocalFile(File inputFile);

        void setFontColor(int color);

        void decodeBigFileToBitmap(String wxUrl, String qqUrl);

        /**
         * @param pressBitmap 按键图
         * @param shape 按键
         * @param skinFont 字体
         * @param effectBean 动画
         */
        void makeLocalSkin(File inputFile, Bitmap pressBitmap, SkinPressShape shape, FontModule.SkinFont skinFont, CusAnimEffectBean effectBean);

        /**
         *
         * @param pressBitmap 按键图
         * @param shape 按键
         * @param skinFont 字体
         * @param effectBean 动画
         */
        void makeSkin(CusSkinModule skinModule, Bitmap pressBitmap, SkinPressShape shape, FontModule.SkinFont skinFont, CusAnimEffectBean effectBean);
        void removeAnimate();
    }

}
