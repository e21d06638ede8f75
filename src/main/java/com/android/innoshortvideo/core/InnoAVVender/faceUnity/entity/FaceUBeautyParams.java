/*
 * Holds one set of beauty-filter settings as public floats plus a filter reference, with the field
 * initializers supplying the starting values. copyParams makes this instance mirror another,
 * building a fresh Filter from the source's name instead of sharing the source's object. The two
 * reset methods zero the skin group and the face-reshaping group separately. Neither reset touches
 * mFaceShape, mFaceShapeLevel or the filter fields.
 */
package com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity;

public class FaceUBeautyParams {
    public float mFilterLevel = 1;
    public Filter mFilterName;

    public float mSkinDetect = 0.0f;       //默认0.0
    public float mHeavyBlur = 0.0f;         //默认0.0
    public float mBlurLevel = 0.45f;         //默认0.45
    public float mColorLevel = 0.2f;         //默认0.2
    public float mRedLevel = 0.0f;           //默认0.0
    public float mEyeBright = 0.0f;        //默认0.0
    public float mToothWhiten = 0.0f;    //默认0.0
    public float mFaceShape = 4.0f;      //默认4
    public float mFaceShapeLevel = 1.0f;
    public float mEyeEnlarging = 0.1f;       //大眼，默认0.1
    public float mCheekThinning = 0.1f;      //瘦脸
    public float mIntensityChin = 0.5f;      //瘦下巴
    public float mIntensityForehead = 0.5f;  //前额
    public float mIntensityNose = 0.0f;      //窄鼻
    public float mIntensityMouth = 0.0f;

    public FaceUBeautyParams() {
        // Starts with the filter named "origin", so a default-built instance always has a non-null
        // mFilterName for copyParams to read.
        mFilterName = new Filter("origin");
    }

    /**
     * Copies field by field. The source and its mFilterName must be non-null, or a
     * NullPointerException is thrown after mFilterLevel has already been overwritten.
     */
    public void copyParams(FaceUBeautyParams faceuBeautyParams) {
        mFilterLevel = faceuBeautyParams.mFilterLevel;
        mFilterName = new Filter(faceuBeautyParams.mFilterName.filterName());
        mSkinDetect = faceuBeautyParams.mSkinDetect;
        mHeavyBlur = faceuBeautyParams.mHeavyBlur;
        mBlurLevel = faceuBeautyParams.mBlurLevel;
        mColorLevel = faceuBeautyParams.mColorLevel;
        mRedLevel = faceuBeautyParams.mRedLevel;
        mEyeBright = faceuBeautyParams.mEyeBright;
        mToothWhiten = faceuBeautyParams.mToothWhiten;
        mFaceShape = faceuBeautyParams.mFaceShape;
        mFaceShapeLevel = faceuBeautyParams.mFaceShapeLevel;
        mEyeEnlarging = faceuBeautyParams.mEyeEnlarging;
        mCheekThinning = faceuBeautyParams.mCheekThinning;
        mIntensityChin = faceuBeautyParams.mIntensityChin;
        mIntensityForehead = faceuBeautyParams.mIntensityForehead;
        mIntensityNose = faceuBeautyParams.mIntensityNose;
        mIntensityMouth = faceuBeautyParams.mIntensityMouth;
    }

    public void resetSkin() {
        mSkinDetect = 0.0f;
        mHeavyBlur = 0.0f;
        // Reset sets blur and color to 0, not back to their initializer values of 0.45 and 0.2, so
        // resetSkin does not restore construction defaults.
        mBlurLevel = 0.0f;
        mColorLevel = 0.0f;
        mRedLevel = 0.0f;
        mEyeBright = 0.0f;
        mToothWhiten = 0.0f;
    }

    public void resetFaceLevel() {
        // Zeros the six shape intensities, for example dropping chin from its initial 0.5 to 0.
        // mFaceShape and mFaceShapeLevel are left as they are.
        mEyeEnlarging = 0.0f;
        mCheekThinning = 0.0f;
        mIntensityChin = 0.0f;
        mIntensityForehead = 0.0f;
        mIntensityNose = 0.0f;
        mIntensityMouth = 0.0f;
    }
}
