/*
 * Links a crop screen that shows an image path with its path-taking presenter.
 */
package com.brinotia.jp.expression_skin.presenter;

public interface CropSkinContract {
    interface View{
        void showCropImg(String path);
    }

    interface Presenter{
        void targetPath(String path);
    }
}
