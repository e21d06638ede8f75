/*
 * Lazily creates a single holder for the keyboard's default typeface. A non-default font selection
 * loads that font's file. Otherwise the bundled punctuation asset font is used. getSkinTypeface
 * reads a font from the current skin and falls back to the system default.
 */
package com.qualavel.client.pinyin.skin;

import android.content.Context;
import android.graphics.Typeface;

import com.qualavel.client.pinyin.KeyboardFontManager;

import common.support.base.BaseApp;
import common.support.model.font.FontModule;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatResourcesGet {
	private static SkinCompatResourcesGet INSTANCE;

    private Typeface mDefaultTypeface;

	private static final String PUNCTUATION_TYPEFACE = "skin_input_style.ttf";
    public static final String SKIN_INPUT_TYPE_FACE = "skin_input_type_face.ttf"; //皮肤里预设键盘样式

	private SkinCompatResourcesGet(Context context) {
		changeDefaultTypeface();
	}

    /**
     * Can be called again after the font changes. If the selected font file is missing, the
     * previous typeface is kept, and on first creation that is null.
     */
    public synchronized void changeDefaultTypeface(){
        if(KeyboardFontManager.INSTANCE.getCurrentKeyboardFontId() !=
                FontModule.DEFAULT_ID){
            File file = new File(
                    KeyboardFontManager.INSTANCE.getCurrentKeyboardFontPath());
           if(file.exists()){
               mDefaultTypeface = Typeface.createFromFile(file);
           }
        }else{
            mDefaultTypeface = Typeface.createFromAsset(BaseApp.getContext().getResources().getAssets(), PUNCTUATION_TYPEFACE);
        }
    }

	/**
	 * Synchronized, so concurrent first calls create only one instance. The context argument is
	 * not stored.
	 */
	public synchronized static SkinCompatResourcesGet instance(Context context) {
		if (INSTANCE == null) {
            INSTANCE = new SkinCompatResourcesGet(context);
		}
		return INSTANCE;
	}


	public static Typeface getTypeface(Context context) {
		return instance(context).mDefaultTypeface;
	}


    /**
     * 获取皮肤键盘上英文样式
     */
    public static Typeface getSkinTypeface(Context context) {
	    Typeface typeface = SkinCompatResources.getTypeface(context, SKIN_INPUT_TYPE_FACE);
	    // Callers get Typeface.DEFAULT instead of null when the skin has no such font.
	    return typeface == null ? Typeface.DEFAULT : typeface;
    }

}
