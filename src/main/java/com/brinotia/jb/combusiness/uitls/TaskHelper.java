package com.brinotia.jb.combusiness.uitls;

import android.net.Uri;
import android.text.TextUtils;

import common.support.utils.UserUtils;

/**
 * Task-page helpers. The game task's H5 page knows its player by the app's user id, which is added
 * to the task's URL as the "uid" parameter.
 */
public class TaskHelper {

    public static String getDianHunGameUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("uid", UserUtils.getUserId()).build().toString();
    }
}
