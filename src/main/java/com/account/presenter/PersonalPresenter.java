/*
 * Loads and saves the profile on the personal-info screen, and cancels the lovers keyboard
 * binding, reporting to an IPersonalView. Fetch and save failures toast the server message and
 * call onRequestFailed, but only while a view is attached. A save sends any chosen avatar or
 * background file together with the text fields in one request.
 */
package com.account.presenter;

import android.content.Context;

import com.account.modle.UserInfoModel;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalPresenter extends BasePresenter<IPersonalView> {

    /**
     * The reply's data may be null and is passed to showUserInfo unchanged.
     */
    public final void fetchUserInfo(final Context context) {
        CQRequestTool.getUserInfo(context, UserInfoModel.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }
                UserInfoModel model = (UserInfoModel) response;
                getView().showUserInfo(model.getData());
                new StringBuilder("userInfo --> ").append(model.getData() == null ? null : model.getData().getAvatar());
            }

            @Override
            public void onFail(int status,final String msg, Object response) {

                if (getView() == null) {
                    return;
                }
                ToastUtils.showToast(context, msg);
                getView().onRequestFailed();

            }
        });
    }

    public final void saveUserInfo(final Context context, final UserInfoModel.UserInfo userInfo, final boolean useIntro) {
        // Only files that are set are added, under the keys avatarFile and backgroundFile. A save
        // with neither file therefore sends an empty file map along with the text fields.
        Map<String, File> filed = new HashMap<>();

        if (userInfo.getAvatarFile() != null) {
            filed.put("avatarFile", userInfo.getAvatarFile());
        }
        if (userInfo.getBackgroundFile() != null) {
            filed.put("backgroundFile", userInfo.getBackgroundFile());
        }
        CQRequestTool.saveUserInfo(context, filed, UserInfoModel.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }
                getView().onSaveSuccess();
            }

            @Override
            public void onFail(int status,final String msg, Object response) {
                if (getView() != null) {
                    ToastUtils.showToast(context, msg);
                    getView().onRequestFailed();
                }

            }

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("nickname", userInfo.getNickname());
                params.put("location", userInfo.getLocation());
                params.put("gender", userInfo.getGender());
                // When useIntro is false, no description key is sent at all, rather than an empty
                // value.
                if (useIntro) {
                    params.put("description", userInfo.getDescription());
                }
                return params;
            }
        });
    }

    /**
     * 解绑情侣键盘，成功后记录已解绑
     */
    public final void unbindLoversKeyboard() {
        // Sends no parameters. Success stores key_lovers_keboard_need_unbind as true, and failure
        // stores nothing.
        CQRequestTool.cancelLoversKeyboard(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_keboard_need_unbind", true);
            }

            @Override
            public void onFail(int status, String msg, Object response) {
            }
        });
    }


}
