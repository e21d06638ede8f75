/*
 * Generic contract for showing a video in an Activity from data of type T.
 */
package com.qualavel.jm.ad.video;

import android.app.Activity;

public interface IVideoLs <T>{

    void showVideo(Activity context, T data);

}
