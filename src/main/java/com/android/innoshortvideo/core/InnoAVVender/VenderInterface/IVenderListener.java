/*
 * Defines the callbacks a controller reports through after registration via setFUListener: an int
 * tracking status, the selected Effect, error text and updated FaceUBeautyParams.
 */
package com.android.innoshortvideo.core.InnoAVVender.VenderInterface;

import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Effect;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;

public interface IVenderListener {

    void onTrackingStatusChanged(int status);

    void effectSelect(Effect resourceId);

    void onSystemError(String error);

    void fuBeautyParamsUpdate(FaceUBeautyParams encapsulation);
}
