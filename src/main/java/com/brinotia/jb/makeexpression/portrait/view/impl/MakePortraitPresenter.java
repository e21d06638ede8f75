/*
 * Backs the portrait-making screen with three independent jobs: keeping the material package on
 * disk current, fetching the material list, and saving the combined image. Each result reaches the
 * screen only while a view is attached; when none is attached, the result is dropped.
 */
package com.brinotia.jb.makeexpression.portrait.view.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinotia.jb.makeexpression.portrait.bean.resp.MakePortraitResp;
import com.brinotia.jb.makeexpression.portrait.helper.MakePortraitResHelper;
import com.brinotia.jb.makeexpression.portrait.view.IMakePortraitView;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.DownLoadUtils;
import common.support.utils.RxTools;

import java.io.File;

public class MakePortraitPresenter extends BasePresenter<IMakePortraitView> {

    public void downloadMaterialData(Context context, String zipUrl, int version) {
        String localPath = AppModule.getStoragePortraitElement(context);
        // When the helper reports that no update is needed for this version, the folder already on
        // disk is reported at once, without any download.
        if (!MakePortraitResHelper.shouldUpdate(version)) {
            if (getView() != null) {
                getView().downloadMaterialDataSuccess(localPath);
            }
            return;
        }
        DownLoadUtils.downloadFile(context, zipUrl, localPath, true, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float value) {

            }

            @Override
            public void onDownloadSuccess(File file) {

            }

            @Override
            public void onFail() {
                if (getView() != null) {
                    getView().downloadMaterialDataFailed();
                }
            }

            // Success is reported only after extraction, with the unzip path, because the files
            // can only be used then; onDownloadSuccess on its own does nothing.
            @Override
            public void unZipSuccess(String zipPath) {
                if (getView() != null) {
                    // The version is stored only when the unzip succeeds and a view is attached,
                    // so a failed or unobserved run downloads again next time.
                    MakePortraitResHelper.saveVersion(version);
                    getView().downloadMaterialDataSuccess(zipPath);
                }
            }
        });
    }

    public void loadMaterialList(Context context) {
        CQRequestTool.materialChristHat(context, MakePortraitResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @SuppressWarnings("all")
            @Override
            public void onSuccess(Object object) {
                if (getView() == null) {
                    return;
                }
                if (object instanceof MakePortraitResp) {
                    MakePortraitResp expressionResp = (MakePortraitResp) object;
                    // Only a MakePortraitResp with data reaches loadSuccess; its list is passed on
                    // as is and may be null.
                    if (expressionResp.data != null) {
                        getView().loadSuccess(expressionResp.data.list);
                    }
                }
            }

            // Request failures produce no callback to the screen.
            @Override
            public void onFail(int status, String msg, Object obj) {
            }
        });
    }

    public void saveImage(Context context, Bitmap ZeroHeadPic, Bitmap mResultBitmap) {
        RxTools.newThread(new RxTools.IRxNewThread<String>() {
            @Override
            public String onExecute(Object obj) {
                // ZeroHeadPic is passed first and mResultBitmap second to combineBitmap; the
                // result is written as JPG at quality 100 into the portrait folder, and the
                // returned path goes to saveSuccess.
                Bitmap printBitmap = BitmapUtils.combineBitmap(ZeroHeadPic, mResultBitmap);
                return BitmapUtils.saveImage(context, printBitmap,
                        AppModule.getStoragePortrait(context),
                        100, "JPG");
            }

            @Override
            public void onDone(String path) {
                if (getView() != null) {
                    getView().saveSuccess(path);
                }
            }
        });
    }
}
