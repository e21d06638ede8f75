/*
 * Declares the controls for the vendor beauty layer: callers pass Effect, Filter and Makeup
 * entities, float levels for skin and face-shape adjustments, a sticker folder path and a music
 * filter duration, and they register an IVenderListener to receive results.
 */
package com.android.innoshortvideo.core.InnoAVVender.VenderInterface;

import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Effect;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Filter;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Makeup;

public interface IVenderController {

    void setEffect(Effect effect);

    void setFilter(Filter filter);

    void setMakeup(Makeup makeup);

    void setBlurLevel(float blurLevel);

    void setColor(float color);

    void setRed(float red);

    void setCheekThinning(float cheekThinning);

    void setEyeEnlarge(float eyeEnlarging);

    void setMakeupLevel(int pos, float value);

    void setFilterLevel(float filterLevel);

    void setNormalFace();

    /**
     * The listener given here receives the callbacks declared in IVenderListener, such as tracking
     * status changes and beauty parameter updates.
     */
    void setFUListener(IVenderListener FUListener);

    void setEyeBright(float eyeBright);

    void setToothWhiten(float toothWhiten);

    void setFaceShape(float faceShape);

    void setFaceShapeLevel(float faceShapeLevel);

    void setIntensityChin(float chin);

    void setIntensityForehead(float forehead);

    void setIntensityMouth(float mouth);

    void setIntensityNose(float nose);

    void setMusicFilterTime(long duration);

    void setSkinDetect(float detect);

    void setHeavyBlur(float heavyBlur);

    void setStickerPath(String stickerFolder);

    void skinReset();
}
