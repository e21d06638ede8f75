/*
 * Drives an IUserCreateAlbumView through creating, updating and deleting a user album, uploading a
 * background image, and saving a bitmap to local storage. Server calls go through CQRequestTool
 * with the application context. Each listener fills the body in onParams, returns early from
 * onSuccess when getView() is null, and shows the server message as a toast in onFail. createAlbum
 * and updateAlbum build the same body from a CreateUserAlbumBean, and updateAlbum adds the album
 * id. saveToFile hands the bitmap to BitmapUtils through RxTools and reports the saved path to the
 * view.
 */
package com.account.usercenter.presenter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.account.usercenter.bean.resp.CreateSuccessResponse;
import com.account.usercenter.presenter.IUserCreateAlbumView;
import com.fennetec.modle.bean.CreateUserAlbumBean;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.phrase.PhraseUploadImgResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.BitmapUtils;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserCreateAlbumPresenter extends BasePresenter<IUserCreateAlbumView> {
    public UserCreateAlbumPresenter() {
    }

    /**
     * 上传图片
     * @param path
     * @param seletPhotoCode
     */
    public final void uploadPhraseBg(final String path, final int seletPhotoCode){
        // path is not checked before the upload, and the file is sent under the form field name
        // "file".
        File file = new File(path);
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("file", file);
        CQRequestTool.saveCustomPhraseBg(BaseApp.getContext(), fileParams, PhraseUploadImgResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                PhraseUploadImgResponse response = (PhraseUploadImgResponse) result;

                // A null response ends the call without any view call or toast.
                if (response == null )
                    return;

                // seletPhotoCode is passed back unchanged next to response.data, so the view
                // receives the same code it was called with.
                getView().showCreateProgress(response.data, seletPhotoCode);
            }

            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                // Returns the map untouched, so the request carries nothing but the file part.
                return map;
            }

            @Override
            public void onFail(int un, String msg, Object obj) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    public final void saveToFile(final Context context, final Bitmap bitmap) {
        // The result of onExecute (the saved path) is what onDone receives; onDone casts it to
        // String to match saveImage's return type.
        RxTools.newThread(new RxTools.IRxNewThread() {
            @Override
            public Object onExecute(Object arg) {
                return saveImage();
            }

            @Override
            public void onDone(Object resultObj) {
                showImagePath((String) resultObj);
            }

            private String saveImage() {
                // Saves at quality 100 with the format string "JPG".
                return BitmapUtils.saveImage(context, bitmap, 100, "JPG");
            }

            private void showImagePath(String path) {
                if (getView() == null)
                    return;

                // A null path ends the call with no view call and no toast.
                if (path != null) {
                    Uri uri = Uri.parse(path);
                    if (uri != null) {
                        getView().showCreateFailed(uri.getPath());
                        return;
                    }
                    ToastUtils.showSafeToast(BaseApp.getContext(), "设置异常");
                }
            }

        });

    }

    /**
     * 创建自定义相册（分组）
     * @param createBean
     */
    public final void createAlbum(final Context context, final CreateUserAlbumBean createBean, final IUserCreateAlbumView view){
        CQRequestTool.createAlbum(BaseApp.getContext(), CreateSuccessResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                // A coverImgId of 0 means no cover, so the key is left out of the body;
                // listCoverId below follows the same rule.
                if (createBean.coverImgId != 0) {
                    map.put("coverImgId", createBean.coverImgId);
                }
                // privacyFlag and title are always sent, even when they hold default values.
                map.put("privacyFlag", createBean.privacyFlag);
                map.put("title", createBean.title);
                // TextUtils.isEmpty catches both null and "", so an empty description is left out
                // rather than sent blank.
                if (!TextUtils.isEmpty(createBean.description))
                    map.put("description", createBean.description);
                if (createBean.listCoverId != 0) {
                    map.put("listCoverId", createBean.listCoverId);
                }
                return map;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                // The instanceof test also turns away a null result, so the cast below cannot
                // fail.
                if(result instanceof CreateSuccessResponse){
                    CreateSuccessResponse response = (CreateSuccessResponse)result;
                    getView().showNameError(response.data);
                }
            }

            @Override
            public void onFail(int un, String msg, Object obj) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });

    }

    /**
     * 更新自定义相册（分组）
     * @param createBean
     */
    public final void updateAlbum(final Context context, final CreateUserAlbumBean createBean){
        CQRequestTool.updateAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                if (createBean.coverImgId != 0) {
                    map.put("coverImgId", createBean.coverImgId);
                }
                map.put("privacyFlag", createBean.privacyFlag);
                map.put("title", createBean.title);
                if (!TextUtils.isEmpty(createBean.description))
                    map.put("description", createBean.description);
                if (createBean.listCoverId != 0) {
                    map.put("listCoverId", createBean.listCoverId);
                }
                // The body is the same as in createAlbum plus id, which selects the album to
                // change.
                map.put("id", createBean.id);
                return map;
            }

            @Override
            public void onSuccess(Object result) {
                if(getView() == null)
                    return;

                // showCreateSuccess is called with no data from the response.
                getView().showCreateSuccess();
            }

            @Override
            public void onFail(int un, String msg, Object obj) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * 删除自定义相册（分组）
     * @param id 自定义相册分组id
     */
    public final void deleteUserAlbum(final Context context, final int id){
        CQRequestTool.deleteUserAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                // The request body carries only the album id.
                map.put("id", id);
                return map;
            }

            @Override
            public void onSuccess(Object result) {
                if(getView() == null)
                    return;

                // Once the delete succeeds, the view's showCreateLoading is called with no
                // arguments.
                getView().showCreateLoading();
            }

            @Override
            public void onFail(int un, String msg, Object obj) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

}
