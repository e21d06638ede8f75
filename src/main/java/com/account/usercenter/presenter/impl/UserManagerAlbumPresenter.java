/*
 * Drives an album-management view through network calls: each public method hands CQRequestTool a
 * listener whose onParams fills the request and whose onSuccess or onFail sends results, or an
 * error toast, back to the view from getView(). Every success callback checks getView() for null
 * first, so a response that arrives after the view is gone is dropped. The pageSize field is read
 * by both the album-info and album-image requests, so changing it between calls changes both page
 * sizes. Sharing works separately: the cover image is fetched as a file through Glide and copied
 * into the share directory to build a thumbnail, and then a share dialog is shown.
 */
package com.account.usercenter.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.account.usercenter.bean.resp.MoreAlbumProductResponse;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserManagerAlbumView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.response.CreateUserAlbumInfoResponse;
import com.fennetec.share.ShareDialog;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareWebMedia;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.share.Util;
import common.support.utils.AppModule;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UserManagerAlbumPresenter extends BasePresenter<IUserManagerAlbumView> {
    /**
     * Items per page, starting at 40. loadAlbumInfo sends it as firstSize and loadAlbumImages
     * sends it as size. It is public, so callers may change it before a request.
     */
    public int pageSize = 40;

    public UserManagerAlbumPresenter() {
    }

    /**
     * 重置分页大小
     */
    private void resetPageSize() {
        // Restores the default of 40 after pageSize has been changed.
        pageSize = 40;
    }

    /**
     * 获取相册信息
     *
     * @param albumId
     */
    public final void loadAlbumInfo(final int albumId) {
        // Results arrive asynchronously through the listener. The response class tells the request
        // tool what to parse the body into, and onSuccess only forwards the result when it is that
        // type.
        CQRequestTool.getUserAlbumInfo(BaseApp.getContext(), CreateUserAlbumInfoResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public void onSuccess(Object object) {
                if (getView() == null) {
                    return;
                }
                if (object instanceof CreateUserAlbumInfoResponse) {
                    getView().showAlbumInfo(((CreateUserAlbumInfoResponse) object).data);
                }
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("firstSize", pageSize);
                // An id of 0 leaves the id parameter out of the request, so 0 means no album id;
                // any other value, including a negative one, is sent.
                if (albumId != 0) {
                    httpParams.put("id", albumId);
                }
                return httpParams;
            }

            @Override
            public void onFail(int i, String s, Object object) {
                // The error message is toasted even when the view is gone; only the view update
                // below is guarded.
                ToastUtils.showSafeToast(BaseApp.getContext(), s);
                if (getView() == null) {
                    return;
                }
                // The failure code i, not a count, is handed to showAlbumCount.
                getView().showAlbumCount(i);
            }
        });
    }


    /**
     * 获取某相册里的表情
     *
     * @param albumId
     * @param pageIndex
     */
    public final void loadAlbumImages(final int albumId, final int pageIndex) {
        CQRequestTool.userAlbumImageList(BaseApp.getContext(), MoreAlbumProductResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object object) {
                if (getView() == null) {
                    return;
                }
                if (object instanceof MoreAlbumProductResponse) {
                    MoreAlbumProductResponse bean = (MoreAlbumProductResponse) object;
                    // A response without data is dropped silently, so the view gets neither a list
                    // nor an error.
                    if (bean.data == null) {
                        return;
                    }
                    getView().showAlbumEmotions(bean.data.imageList);
                }
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // pageIndex is sent as given, with no check for zero or negative values; the page
                // size comes from the shared pageSize field.
                httpParams.put("albumId", albumId);
                httpParams.put("page", pageIndex);
                httpParams.put("size", pageSize);
                return httpParams;
            }

            @Override
            public void onFail(int i, String s, Object object) {
                ToastUtils.showSafeToast(BaseApp.getContext(), s);
            }
        });
    }

    /**
     * 批量删除个人专辑里表情
     *
     * @param albumId        相册id
     * @param uploadIdList   表情id
     */
    public final void deleteAlbumImages(final int albumId, final List<Long> uploadIdList) {
        CQRequestTool.deleteUserAlbumImage(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object object) {
                if (getView() == null) {
                    return;
                }
                // On a successful delete the view is only told to show loading; no list is passed
                // back.
                getView().showLoading();
            }

            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("albumId", albumId);
                // The id list goes into the body as is; an empty or null list is not checked here.
                map.put("uploadIdList", uploadIdList);
                return map;
            }

            @Override
            public void onFail(int i, String s, Object object) {
                ToastUtils.showSafeToast(BaseApp.getContext(), s);
            }
        });
    }

    /**
     * 分享相册
     * @param context
     * @param bean
     */
    private void shareAlbum(Context context, CreateUserAlbumBean bean) {
        // Shares without reporting which platform was clicked.
        shareAlbum(context, bean, false);
    }

    /**
     * 分享相册
     *
     * @param context        上下文
     * @param bean           相册信息
     * @param needMonitorUtm 是否需要分享监控
     */
    public final void shareAlbum(final Context context, final CreateUserAlbumBean bean, final boolean needMonitorUtm) {
        // Glide downloads listCoverUrl into a local file and calls onResourceReady with it. The
        // dialog opens only after that, so nothing is shown if the download never completes.
        Glide.with(context).asFile().load(bean.listCoverUrl).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                File file = (File) resource;
                showShareDialog(file);
            }

            private void showShareDialog(File file) {
                final ShareDialog dialog = new ShareDialog.Builder(context).create();
                dialog.setTitle("分享至");
                ShareWebMedia shareMedia = new ShareWebMedia();
                shareMedia.setWebPageUrl(bean.shareLink);
                shareMedia.setTitle(bean.title);
                if (!TextUtils.isEmpty(bean.description)) {
                    shareMedia.setDescription(bean.description);
                } else {
                    // Fallback description used when the album has none.
                    shareMedia.setDescription("我喜欢的表情全部在这里");
                }
                shareMedia.setThumbUrl(bean.listCoverUrl);
                // Building the thumbnail is best effort: any exception from copying, decoding or
                // scaling is caught, and the dialog still opens, just without thumbData.
                try {
                    String path = copyToShareDirectory(bean.listCoverUrl, file);
                    Bitmap thumb = BitmapFactory.decodeFile(path);
                    // Scales to a fixed 150 by 150 pixels, whatever the cover's aspect ratio.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                    shareMedia.thumbData = Util.bmpToByteArray(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                    @Override
                    public void onShareClick(PlatformType platformType) {
                        HashMap<String, Integer> map = new HashMap<>();
                        // Maps the chosen platform to a monitor code: QQ 0, WEIXIN 1,
                        // WEIXIN_CIRCLE 2, QZONE 3. Any other platform keeps the default 0, the
                        // same code as QQ.
                        int type = 0;
                        if (platformType == PlatformType.QQ) {
                            type = 0;
                        } else if (platformType == PlatformType.WEIXIN) {
                            type = 1;
                        } else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                            type = 2;
                        } else if (platformType == PlatformType.QZONE) {
                            type = 3;
                        }
                        // The dialog closes on every click, and the code is reported only when
                        // needMonitorUtm was true.
                        dialog.dismiss();
                        if (needMonitorUtm) {
                            UserCenterMonitorHelper.clickTypeFilter(type);
                        }
                    }
                });
                dialog.setShareUmWeb(shareMedia);
                dialog.setEnabled(true);
                // Precondition: context must be an Activity, or this cast throws
                // ClassCastException.
                dialog.setActivity((Activity) context);
                dialog.show();
            }
        });
    }

    /**
     * 收藏相册
     *
     * @param albumId
     * @param albumType
     */
    public void favoriteAlbum(final long albumId, final int albumType) {
        // albumId and albumType are passed to the request unchanged; on success the view is told
        // the save worked.
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object object) {
                if (getView() == null) {
                    return;
                }
                getView().showSaveSuccess();
            }

            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("albumId", albumId);
                map.put("albumType", albumType);
                return map;
            }

            @Override
            public void onFail(int i, String s, Object object) {
                ToastUtils.showSafeToast(BaseApp.getContext(), s);
            }
        });
    }

    /**
     * Copies the downloaded cover file into the share directory and returns the new path. The file
     * is named by the MD5 of the full cover URL plus the URL's extension. The extension runs from
     * the last '.' up to the last '?' when there is one: for cover.png?w=100, '.' is at index 5
     * and '?' at 9, so substring(5, 9) gives .png.
     */
    private static String copyToShareDirectory(String cover, File bmps) {
        int splitIndex = cover.lastIndexOf(".");
        int splitIndexWidth = cover.lastIndexOf("?");
        String filenameSuffix;
        if (splitIndexWidth == -1) {
            filenameSuffix = cover.substring(splitIndex);
        } else {
            filenameSuffix = cover.substring(splitIndex, splitIndexWidth);
        }
        // Because the name comes from the MD5 of the URL, the same cover always maps to the same
        // target path.
        String target = AppModule.getShareSendDirectory(BaseApp.getContext()) + MD5Util.encode(cover) + filenameSuffix;
        FileUtils.copyFile(bmps.getAbsolutePath(), target);
        return target;
    }
}
