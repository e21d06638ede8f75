/*
 * Talks to the server about the user's collected emotions and passes the results to an
 * IUserCollectionManagerView: it loads one page of up to 40 items with a share link, deletes a
 * chosen set, and sends a new order. Each request goes through CQRequestTool with the application
 * context and a listener. The listener's onParams fills the request body, onSuccess checks
 * getView() before touching the view, and onFail shows the server message as a toast. Sharing
 * downloads an image with Glide, copies it into the share directory under a name derived from its
 * URL, and opens a ShareDialog with a 150x150 thumbnail made from that copy.
 */
package com.account.usercenter.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.account.usercenter.presenter.IUserCollectionManagerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionListResponse;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCollectionManagerPresenter extends BasePresenter<IUserCollectionManagerView> {
    public UserCollectionManagerPresenter() {
    }

    /**
     * 查询已收藏的表情
     * @param page
     */
    public final void loadOtherEmotions(final int page) {

        // The page number goes to the server unchanged; the caller picks which page to ask for.
        CQRequestTool.getFavorOtherEmotions(BaseApp.getContext(), EmotionListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                //查询数量限制
                params.put("size", 40);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                // If a response arrives while getView() is null, it is dropped here, and every
                // success callback below does the same.
                if (getView() == null)
                    return;
                EmotionListResponse response = (EmotionListResponse) result;
                // A null response or null data ends the call without a toast or any view call, so
                // the user sees nothing, unlike in onFail.
                if (response == null ||response.data == null )
                    return ;
                // The list and the share link both come from the same response.data, so the view
                // always gets them as a matching pair.
                getView().showCollectionEmotions(response.data.list, response.data.shareLink);
            }

            @Override
            public void onFail(int un, String msg, Object obj) {
                // A failure leaves the view as it is; the only feedback is msg shown as a toast.
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * 排序
     * @param list
     * @param index
     */
    private void reorderExpressions(final List<Integer> list, final int index){
        // Sends the ids under rankIdList in the list's own order, which is the same request that
        // ReorderCallback builds.
        CQRequestTool.reOrderMyExpressionList(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("rankIdList", list);
                return map;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                // index is not sent to the server; it is kept only to be handed back to
                // showCollectionCount once the request succeeds.
                getView().showCollectionCount(index);
            }

            @Override
            public void onFail(int un, String msg, Object obj) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });


    }

    /**
     * 删除数据
     * @param beanList
     */
    public final void deleteExpressions(List<EmotionBean> beanList){
        // These are parallel lists: position i in both comes from the i-th bean. An empty beanList
        // still sends a request with two empty lists, and a null beanList throws in the loop
        // before any request is made.
        final List<Long> uploadIds = new ArrayList<>();
        final List<String> imgIds = new ArrayList<>();

        for(EmotionBean bean:beanList){
            imgIds.add(bean.getImgId());
            uploadIds.add(bean.getUploadId());
        }

        // The uploadIdList order matches the imgIdList order because both lists were filled in one
        // pass.
        CQRequestTool.deleteMyExpressionList(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("imgIdList", imgIds);
                map.put("uploadIdList", uploadIds);
                return map;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                // showEmpty is called whenever the delete succeeds, however many items were
                // removed.
                getView().showEmpty();
            }

            @Override
            public void onFail(int un, String msg, Object obj) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });

    }

    /**
     * 分享
     * @param context
     * @param shareWebPageUrl 分享
     * @param shareImgUrl
     */
    private void shareEmotion(final Context context, final String shareWebPageUrl, final String shareImgUrl){

        // Glide fetches shareImgUrl as a local File. The dialog is built only inside
        // onResourceReady, so no dialog opens if the load fails.
        Glide.with(context).asFile().load(shareImgUrl).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition transition) {
                final ShareDialog.Builder builder = new ShareDialog.Builder(context);
                final ShareDialog dialog = builder.create();
                dialog.setTitle("分享至");
                ShareWebMedia shareWeb = new ShareWebMedia();
                shareWeb.setWebPageUrl(shareWebPageUrl);
                shareWeb.setTitle("知道我喜欢的表情有哪些么？");
                shareWeb.setDescription("快点这里看看吧~");
                shareWeb.setThumbUrl(shareImgUrl);

                // The thumbnail is made by copying the file into the share directory, decoding it,
                // scaling it to exactly 150x150 without keeping the aspect ratio, and converting
                // it to bytes. Any exception is caught here, for example a URL shape that
                // copyToShareDirectory cannot split, or a null bitmap from decodeFile reaching
                // createScaledBitmap. In that case thumbData stays unset but the dialog still
                // opens with thumbUrl.
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(copyToShareDirectory(shareImgUrl,resource));
                    Bitmap bmp =  Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    byte[] data = Util.bmpToByteArray(bmp, true);
                    shareWeb.thumbData = data;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                    @Override
                    public void onShareClick(PlatformType type) {
                        // QQ, WEIXIN, WEIXIN_CIRCLE and QZONE map to the codes "0" to "3", and any
                        // other type adds no entry. Every click, whatever the type, dismisses the
                        // dialog.
                        Map<String, String> map = new HashMap<>();
                        if (type == PlatformType.QQ) {
                            map.put("type", "0");
                        } else if (type == PlatformType.WEIXIN) {
                            map.put("type", "1");
                        } else if (type == PlatformType.WEIXIN_CIRCLE) {
                            map.put("type", "2");
                        } else if (type == PlatformType.QZONE) {
                            map.put("type", "3");
                        }
                        dialog.dismiss();
                    }
                });

                dialog.setShareUmWeb(shareWeb);
                dialog.setEnabled(true);
                // context must really be an Activity, because this cast throws ClassCastException
                // otherwise, before show() is reached.
                dialog.setActivity((Activity) context);
                dialog.show();
            }

            // Builds the same dialog as onResourceReady from the file it is given, step for step.
            private void showShareDialog(final File resource) {
                final ShareDialog.Builder builder = new ShareDialog.Builder(context);
                final ShareDialog dialog = builder.create();
                dialog.setTitle("分享至");
                ShareWebMedia shareWeb = new ShareWebMedia();
                shareWeb.setWebPageUrl(shareWebPageUrl);
                shareWeb.setTitle("知道我喜欢的表情有哪些么？");
                shareWeb.setDescription("快点这里看看吧~");
                shareWeb.setThumbUrl(shareImgUrl);

                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(copyToShareDirectory(shareImgUrl,resource));
                    Bitmap bmp =  Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    byte[] data = Util.bmpToByteArray(bmp, true);
                    shareWeb.thumbData = data;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                    @Override
                    public void onShareClick(PlatformType type) {
                        Map<String, String> map = new HashMap<>();
                        if (type == PlatformType.QQ) {
                            map.put("type", "0");
                        } else if (type == PlatformType.WEIXIN) {
                            map.put("type", "1");
                        } else if (type == PlatformType.WEIXIN_CIRCLE) {
                            map.put("type", "2");
                        } else if (type == PlatformType.QZONE) {
                            map.put("type", "3");
                        }
                        dialog.dismiss();
                    }
                });

                dialog.setShareUmWeb(shareWeb);
                dialog.setEnabled(true);
                dialog.setActivity((Activity) context);
                dialog.show();
            }
        });
    }

    /**
     * Builds the name as the MD5Util encoding of the URL plus the URL's extension. For example,
     * "…/a.png?v=1" keeps ".png" because the text is cut at the last '?', and "…/a.gif" with no
     * '?' keeps ".gif". The same URL always maps to the same name. The URL needs a '.' before any
     * '?', or substring throws.
     */
    static String copyToShareDirectory(String url, File srcFile) {
        // The last '.' and the last '?' are both searched from the end, so a dot inside the query
        // string would come after the '?' and make the substring bounds invalid.
        int fileTypeIndex = url.lastIndexOf(".");
        int paramIndex = url.lastIndexOf("?");
        String fileName;
        if (paramIndex == -1) {
            fileName = MD5Util.encode(url) + url.substring(fileTypeIndex);
        } else {
            fileName = MD5Util.encode(url) + url.substring(fileTypeIndex, paramIndex);
        }
        // The file name is appended directly to the directory string with no separator added in
        // between.
        String path = AppModule.getShareSendDirectory(BaseApp.getContext()) + fileName;
        FileUtils.copyFile(srcFile.getAbsolutePath(), path);
        // The returned path points to the copy, not to the source file, so it is the copy that
        // gets decoded for the thumbnail.
        return path;
    }

    /**
     * Sends the collected emotions' new order (rankIdList, in the order given); once the server takes
     * it, the view is told the index that moved. A failure shows the server's message.
     */
    public static class ReorderCallback implements NetUtils.OnPostNetDataListener {
        /**
         * The class is static, so it needs an explicit presenter reference to reach getView().
         */
        final UserCollectionManagerPresenter presenter;
        final List<Integer> list;
        final int index;

        public ReorderCallback(UserCollectionManagerPresenter presenter, List<Integer> list, int index) {
            this.presenter = presenter;
            this.list = list;
            this.index = index;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap map) {
            map.put("rankIdList", list);
            return map;
        }

        @Override
        public void onSuccess(Object result) {
            // The same early return as the other success callbacks, made through the stored
            // presenter.
            if (presenter.getView() == null)
                return;
            presenter.getView().showCollectionCount(index);
        }

        @Override
        public void onFail(int un, String msg, Object obj) {
            ToastUtils.showSafeToast(BaseApp.getContext(), msg);
        }
    }

    /**
     * Glide target for the downloaded collection image: it opens the share dialog with the page link
     * (shareWebPageUrl) and a 150x150 thumbnail made from a copy of the file in the share directory.
     * If the thumbnail can't be made, the dialog opens without it.
     */
    public static class ShareImageTarget extends SimpleTarget<File> {
        final UserCollectionManagerPresenter presenter;
        final Context context;
        final String shareWebPageUrl;
        final String shareImgUrl;

        public ShareImageTarget(UserCollectionManagerPresenter presenter, Context context,
                                String shareWebPageUrl, String shareImgUrl) {
            this.presenter = presenter;
            this.context = context;
            this.shareWebPageUrl = shareWebPageUrl;
            this.shareImgUrl = shareImgUrl;
        }

        @Override
        public void onResourceReady(File resource, Transition transition) {
            // Follows the same steps as the anonymous target in shareEmotion. The click listener
            // here only dismisses the dialog and builds no type code.
            final ShareDialog dialog = new ShareDialog.Builder(context).create();
            dialog.setTitle("分享至");
            ShareWebMedia shareWeb = new ShareWebMedia();
            shareWeb.setWebPageUrl(shareWebPageUrl);
            shareWeb.setTitle("知道我喜欢的表情有哪些么？");
            shareWeb.setDescription("快点这里看看吧~");
            shareWeb.setThumbUrl(shareImgUrl);
            try {
                // The copy, decode and scale steps share one try block, so a failure at any of
                // them leaves thumbData unset while the dialog still opens.
                Bitmap bitmap = BitmapFactory.decodeFile(
                        UserCollectionManagerPresenter.copyToShareDirectory(shareImgUrl, resource));
                shareWeb.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setShareItemClickListener(type -> dialog.dismiss());
            dialog.setShareUmWeb(shareWeb);
            dialog.setEnabled(true);
            // context must be an Activity, or this cast throws and the dialog is never shown.
            dialog.setActivity((Activity) context);
            dialog.show();
        }
    }
}
