/*
 * Loads pages of portrait swap materials, checks whether a material is locked and unlocks it, each
 * through CQRequestTool with a listener that fills in the request parameters. Results reach the
 * IPortraitHomeView only while mIsOnDestroy is false and getView() is not null. The host therefore
 * calls onCreateView when its view is created and onDestroy when the view goes away. A failed or
 * empty material load is shown as null data.
 */
package com.brinotia.jb.makeexpression.presenter;

import com.brinotia.jb.makeexpression.model.response.PortraitMaterialResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

public class PortraitHomePresenter extends BasePresenter<IPortraitHomeView> {

    /**
     * Guard read by every callback: onDestroy sets it and onCreateView clears it, so a presenter
     * reused for a new view needs onCreateView first, or its callbacks stay silent.
     */
    private boolean mIsOnDestroy = false;

    public void requestPortraitMaterial(final int category,final int pageNum, final int pageSize) {
        CQRequestTool.getSwapMaterials(BaseApp.getContext(),
                PortraitMaterialResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("category", category);
                        params.put("pageNum", pageNum);
                        params.put("pageSize", pageSize);
                        // Along with the paging values, the mobile number from UserUtils is sent
                        // with every material page request.
                        params.put("mobile", UserUtils.getMobile());
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            // The cast relies on the PortraitMaterialResponse class passed to
                            // getSwapMaterials; a null response is shown as null data, just like a
                            // failure.
                            PortraitMaterialResponse response = (PortraitMaterialResponse) result;
                            if (response != null) {
                                getView().showMaterialData(response.data);
                            } else {
                                getView().showMaterialData(null);
                            }
                        }
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg, Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            getView().showMaterialData(null);
                        }
                    }
                });
    }

    public void checkMaterial(final int materialId) {
         CQRequestTool.checkSwapMaterial(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
             @Override
             public HttpParams onParams(HttpParams params) {
                 params.put("materialId", materialId);
                 return params;
             }

             @Override
             public void onSuccess(Object result) {
                 if (!mIsOnDestroy && getView() != null) {
                     // Any success means the material does not need unlocking.
                     getView().needUnlock(materialId, false);
                 }
             }

             @Override
             public void onFail(int resultCode, String errorMsg, Object result) {
                 if (!mIsOnDestroy && getView() != null) {
                     // Only failure code 3022 is reported as needing an unlock; every other
                     // failure code reports false, the same as a success.
                     getView().needUnlock(materialId, resultCode == 3022);
                 }
             }
         });
    }

    public void unlockMaterial(final int materialId) {
        CQRequestTool.unlockSwapMaterial(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The unlock request sends the id under "id", while checkMaterial sends it under
                // "materialId".
                params.put("id", materialId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (!mIsOnDestroy && getView() != null) {
                    // Only a toast with the application context is shown; the view is not told the
                    // unlock result.
                    ToastUtils.showToast(BaseApp.getContext(), "解锁成功");
                }
            }

            @Override
            public void onFail(int resultCode, String errorMsg, Object result) {
                if (!mIsOnDestroy && getView() != null) {
                    ToastUtils.showToast(BaseApp.getContext(), "解锁失败");
                }
            }
        });
    }

    /**
     * Re-arms the callbacks after an earlier onDestroy.
     */
    public void onCreateView() {
        mIsOnDestroy = false;
    }

    public void onDestroy() {
        mIsOnDestroy = true;
    }
}
