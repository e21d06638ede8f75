/*
 * Connects a feed detail view to the network, the share tools, an input method service and an ad
 * SDK. Each action starts a request through CQRequestTool or a helper, and a per-request listener
 * carries its arguments, fills in the request parameters and reports the outcome back to the view.
 * Every listener checks getView() first, so a reply that arrives after the view is gone is
 * dropped. Construction binds the input method service. Skin application later reaches that
 * service through the shared pinyinService field and does nothing while the service is not
 * connected.
 */
package com.qualavel.duoduo.feeds.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.feed.bean.resp.SearchFeedResp;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.brinotia.inputmethod.ILoadSkinListener;
import com.brinotia.inputmethod.IPinyin;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.ui.dialog.SearchSkinDialog;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.qualavel.duoduo.feeds.bean.RecordBean;
import com.qualavel.duoduo.feeds.presenter.view.FeedsDetailView;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigResponse;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.cpc.CpcManager;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.event.RefreshFeedCommentReplyEvent;
import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;

public class FeedsDetailPresenter extends BasePresenter<FeedsDetailView> {

    /**
     * Set when the bound service connects and cleared when it disconnects or is unbound, so it can
     * be null at any time; applySkin checks it before each use.
     */
    public IPinyin pinyinService;
    /**
     * Non-null from the first bind until unbindInputService runs; bindInputService uses it to tell
     * whether an earlier binding must be released first.
     */
    public ServiceConnection connection = null;
    /**
     * Created once in the constructor; favorChar returns without acting if it is null.
     */
    public IExpressionMakeModel expressionMakeModel;
    /**
     * Gates both skin application and unbinding; while false, applySkin only dismisses its dialog
     * and unbindInputService leaves the connection in place.
     */
    public boolean bindService = true;

    /**
     * Binding starts here so the service has time to connect before the first skin is applied.
     */
    public FeedsDetailPresenter() {
        expressionMakeModel = new ExpressionMakeModelImpl();
        bindInputService();
    }

    /**
     * Reads the stored counter, 0 if it was never written, and passes it to the view when one is
     * attached.
     */
    private void getNewFeedMsgCount() {
        int count = SPUtils.getInt(BaseApp.getContext(),"KEY_NEW_FEED_CONTENT_COUNT_V1",0);
        if (getView() != null) {
            getView().setCommentCount(count);
        }
    }

    /**
     * Writes 0 to the same counter that getNewFeedMsgCount reads and increaseNewFeedCount raises.
     */
    public static void setNewFeedMsgCount() {
        SPUtils.putInt(BaseApp.getContext(),"KEY_NEW_FEED_CONTENT_COUNT_V1",0);
    }

    /**
     * Adds one and caps the result at maxNum. With a stored 4 and maxNum 5 it saves 5. A second
     * call computes 6 and still saves 5. A stored value already above maxNum is lowered to maxNum.
     */
    public static void increaseNewFeedCount(int maxNum) {
        int count = SPUtils.getInt(BaseApp.getContext(),"KEY_NEW_FEED_CONTENT_COUNT_V1",0);
        int saveCount = count + 1;
        if (saveCount > maxNum) {
            saveCount = maxNum;
        }
        SPUtils.putInt(BaseApp.getContext(),"KEY_NEW_FEED_CONTENT_COUNT_V1",saveCount);
    }

    /**
     * Asks for one page of related feeds for the given business id and type; the listener adds the
     * paging parameters.
     */
    private void loadAppSearchRelationList(Context context, int bizId, int bizType,int page) {
        CQRequestTool.storeAppFeed(context, SearchFeedResp.class, new StoreAppFeedsListener(bizId, bizType, page));
    }

    /**
     * 相关信息流的一页。
     */
    public class StoreAppFeedsListener implements NetUtils.OnGetNetDataListener {
        private final int bizId;
        private final int bizType;
        private final int page;

        public StoreAppFeedsListener(int bizId, int bizType, int page) {
            this.bizId = bizId;
            this.bizType = bizType;
            this.page = page;
        }

            /**
             * Pages hold 10 items; page is passed through as the caller gave it, with no check on
             * its range.
             */
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("bizId", bizId);
                params.put("bizType", bizType);
                params.put("page", page);
                params.put("size", 10);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {

                // The reply can arrive after the view has been detached, so it is dropped then.
                if (getView() == null) {
                    return;
                }
                if (!(obj instanceof SearchFeedResp)) {
                    return;
                }
                SearchFeedResp resp = (SearchFeedResp) obj;
                SearchFeedResp.Data data = resp.data;
                // A response with no data block changes nothing on screen and shows no message.
                if (data == null) {
                    return;
                }
                getView().showRelatedFeeds(data.list);
            }

            @Override
            public void onFail(int code, String msg, Object rep) {
                if (getView() == null) {
                    return;
                }
                // On failure the server's own message text is shown.
                getView().showMessage(msg);
            }
    }


    /**
     * Same flow as loadAppSearchRelationList, but for the trending list, with paging only and no
     * business filter.
     */
    private void loadSearchTrendList(Context context,int page) {
        CQRequestTool.hotAppSearchList(context, SearchFeedResp.class, new SearchListener(page));
    }

    /**
     * 热搜信息流的一页。
     */
    public class SearchListener implements NetUtils.OnGetNetDataListener {
        private final int page;

        public SearchListener(int page) {
            this.page = page;
        }

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", 10);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {

                if (getView() == null) {
                    return;
                }
                if (!(obj instanceof SearchFeedResp)) {
                    return;
                }
                SearchFeedResp resp = (SearchFeedResp) obj;
                SearchFeedResp.Data data = resp.data;
                if (data == null) {
                    return;
                }
                // Trending results go to the same view method as related feeds, so the view does
                // not tell the two lists apart.
                getView().showRelatedFeeds(data.list);
            }

            @Override
            public void onFail(int code, String msg, Object rep) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(msg);
            }
    }


    /**
     * Reports one exposure and one click in a single request, using the application context rather
     * than an activity.
     */
    private void addSearchRecorde(int clickBizId, int clickBizType, int bizId, int bizType) {
        Context context = BaseApp.getContext();
        CQRequestTool.recordAppHotSearch(context, BaseResponse.class, new RecordHotSearchListener(clickBizId, clickBizType, bizId, bizType));
    }

    /**
     * 上报一次曝光和点击，结果不处理。
     */
    public class RecordHotSearchListener implements NetUtils.OnPostNetDataListener<Object> {
        private final int clickBizId;
        private final int clickBizType;
        private final int bizId;
        private final int bizType;

        public RecordHotSearchListener(int clickBizId, int clickBizType, int bizId, int bizType) {
            this.clickBizId = clickBizId;
            this.clickBizType = clickBizType;
            this.bizId = bizId;
            this.bizType = bizType;
        }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> rawParams) {
                // The exposure list always holds exactly one entry. For example, arguments (7, 2,
                // 9, 1) send list [{bizId 9, bizType 1}] and click {bizId 7, bizType 2}.
                List<RecordBean> expList = new ArrayList<>();
                RecordBean exposure = new RecordBean();
                exposure.bizId = bizId;
                exposure.bizType = bizType;
                expList.add(exposure);
                RecordBean click = new RecordBean();
                click.bizId = clickBizId;
                click.bizType = clickBizType;

                rawParams.put("list", expList);
                rawParams.put("click", click);
                return rawParams;
            }

            /**
             * Success and failure are both ignored; the view never learns whether the record was
             * stored.
             */
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFail(int code, String msg, Object rep) {

            }
    }


    /**
     * Shares the feed's cover image; a null bean or a bean without a cover does nothing.
     */
    private void loadCoverImage(Activity activity,SearchFeedBean bean) {
        if (bean == null) {
            return;
        }
        EmotionBean item = bean.coverImage;
        if (item == null) {
            return;
        }
        // asFile makes Glide hand over the downloaded file instead of a decoded image, so the
        // share tool gets a file path.
        Glide.with(activity)
                .asFile()
                .load(item.getUrl())
                .into(new ShareFileTarget(activity, item));
    }

    /**
     * 封面下载成文件后分享到微信。
     */
    public class ShareFileTarget extends CustomTarget<File> {
        /**
         * The activity is held until Glide delivers the file, and sharing needs it.
         */
        private final Activity activity;
        private final EmotionBean item;

        public ShareFileTarget(Activity activity, EmotionBean item) {
            this.activity = activity;
            this.item = item;
        }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // share the downloaded cover image to WeChat
                        ShareManager.getInstance().share(activity, resource.getAbsolutePath(), PlatformType.WEIXIN, new ShareManager.ShareListener() {
                            // All four share callbacks are empty, so the view never hears whether
                            // the share started, succeeded, failed or was cancelled.
                            @Override
                            public void onStart(PlatformType type) {
                            }

                            @Override
                            public void onShareSuccess(PlatformType type) {

                            }

                            @Override
                            public void onError(PlatformType type, Throwable error) {

                            }

                            @Override
                            public void onCancel(PlatformType type) {

                            }
                        });
                    }

                    /**
                     * Only a File is held, which is not drawn anywhere, so there is nothing to
                     * release here.
                     */
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
    }


    /**
     * Flips the favourite state of one emotion based on its current state; emotion must not be
     * null, because isFavor is called on it without a check.
     */
    private void favorChar(Context context, EmotionBean emotion, SearchFeedBean bean, int position) {

        if (expressionMakeModel == null) {
            return;
        }
        // An emotion that is already a favourite is removed. The statistic is logged only when the
        // bean is an expression feed, with event 3580 for removing and 3579 for adding.
        if (emotion.isFavor()) {
            if(bean != null && bean.isExpression()){
                HashMap<String,String> map = new HashMap<>();
                map.put("id",""+bean.bizId);
                CountUtil.doClick(1,3580,map);
            }
            // The early return keeps favor from also running after disfavor.
            expressionMakeModel.disfavor(context, new EmotionDisfavorListener(this, emotion, position, context));
            return;
        }
        if(bean != null && bean.isExpression()){
            HashMap<String,String> map = new HashMap<>();
            map.put("id",""+bean.bizId);
            CountUtil.doClick(1,3579,map);
        }
        expressionMakeModel.favor(context, new EmotionFavorListener(this, emotion, position, context));

    }

    /**
     * Loads the images of one album, with index telling the view which item to update.
     */
    private void loadAlbumImages(long feedId, int index) {
        Context context = BaseApp.getContext();
        CQRequestTool.getAlbumImgeList(context, EmotionResponse.class, new AlbumImagesListener(feedId, index));
    }

    /**
     * 专辑的图片，一次最多 200 张。
     */
    public class AlbumImagesListener implements NetUtils.OnGetNetDataListener {
        private final long feedId;
        private final int index;

        public AlbumImagesListener(long feedId, int index) {
            this.feedId = feedId;
            this.index = index;
        }

            @Override
            public HttpParams onParams(HttpParams params) {
                // Always asks for the first page with up to 200 images, so an album with more
                // shows only the first 200; userId 0 and type 1 are fixed.
                params.put("id", feedId);
                params.put("type", 1);
                params.put("userId", 0);
                params.put("page", 1);
                params.put("size", 200);
                return params;
            }

            @Override
            public void onSuccess(Object object) {

                if (getView() == null) {
                    return;
                }
                if (!(object instanceof EmotionResponse)) {
                    return;
                }
                EmotionResponse response = (EmotionResponse) object;
                EmotionResponse.Data data = response.data;
                if (data == null) {
                    return;
                }
                List<EmotionBean> list = data.getList();
                // An empty or missing list shows the same review message as a failure, so the user
                // cannot tell the two apart.
                if (list == null || list.isEmpty()) {
                    getView().showMessage("正在审核中...");
                    return;
                }
                getView().updateEmotion(data.getList(), index);
            }

            @Override
            public void onFail(int code, String msg, Object rep) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage("正在审核中...");
            }
    }


    /**
     * Nothing happens when the bean or its post info is null; otherwise the current like state
     * picks the direction of the request.
     */
    private void likeSubject(Context context, SearchFeedBean bean, int index) {
        if (bean != null && bean.extPostInfo != null) {
            int bizId = bean.bizId;
            boolean like = bean.extPostInfo.isLike();
            int subjectId = bean.extPostInfo.subjectId;
            // the current like state decides whether the like is added or removed
            CQRequestTool.likesSubject(context, BaseResponse.class, new LikeSubjectListener(bizId, subjectId, like, index, context), like);
        }
    }

    /**
     * 点赞或取消点赞帖子。
     */
    public class LikeSubjectListener implements NetUtils.OnPostNetDataListener<Object> {
        private final int bizId;
        private final int subjectId;
        private final boolean like;
        private final int index;
        private final Context context;

        public LikeSubjectListener(int bizId, int subjectId, boolean like, int index, Context context) {
            this.bizId = bizId;
            this.subjectId = subjectId;
            this.like = like;
            this.index = index;
            this.context = context;
        }

                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                    // isDelete carries the current state: a post that is liked (true) sends
                    // isDelete true to remove the like, and one that is not liked sends false to
                    // add it.
                    params.put("isDelete", like);
                    params.put("feedId", bizId);
                    params.put("subjectId", subjectId);
                    return params;
                }

                @Override
                public void onSuccess(Object o) {
                    if (getView() == null) {
                        return;
                    }
                    // On success the view gets the opposite state. For like true,
                    // updateFollowState(false, index) is called.
                    getView().updateFollowState(!like, index);
                }

                @Override
                public void onFail(int i, String s, Object o) {
                    if (getView() == null) {
                        return;
                    }
                    // On failure the original state is sent back, so any change the view made
                    // ahead of time is undone.
                    getView().updateFollowState(like, index);
                }
    }


    /**
     * Asks the server to unlock comments after an ad has been watched; index identifies the dialog
     * or item in the view.
     */
    private void unlockCommentAd(Context context, int index) {
        CQRequestTool.unlockCommentAdv(context, BaseResponse.class, new UnlockCommentAdvListener(index));
    }

    /**
     * 看广告解锁评论。
     */
    public class UnlockCommentAdvListener implements NetUtils.OnPostNetDataListener<Object> {
        private final int index;

        public UnlockCommentAdvListener(int index) {
            this.index = index;
        }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // applySource is the fixed value 16 for this unlock path.
                params.put("applySource", 16);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (getView() == null) {
                    return;
                }
                // Only success updates the state of the indexed dialog; failure just hides it,
                // with no message.
                getView().updateDialogState(index);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (getView() == null) {
                    return;
                }
                getView().hideDialog();
            }
    }


    /**
     * Always sends as the application context; position goes back to the view with the result.
     */
    private void favoriteAlbum(long albumId, int position) {
        Context context = BaseApp.getContext();
        CQRequestTool.favoriteAuthAlbum(context, BaseResponse.class, new FavoriteAuthListener(albumId, position));
    }

    /**
     * 收藏作者专辑。
     */
    public class FavoriteAuthListener implements NetUtils.OnPostNetDataListener<Object> {
        private final long albumId;
        private final int position;

        public FavoriteAuthListener(long albumId, int position) {
            this.albumId = albumId;
            this.position = position;
        }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> rawParams) {
                rawParams.put("albumId", albumId);
                // albumType is fixed at 1 for author albums.
                rawParams.put("albumType", 1);
                return rawParams;
            }

            @Override
            public void onSuccess(Object object) {

                if (getView() == null) {
                    return;
                }
                // The view is told favoured on success and not favoured on failure, even if the
                // album was already a favourite.
                getView().updateFavorState(true, position);
            }

            @Override
            public void onFail(int code, String msg, Object rep) {
                if (getView() == null) {
                    return;
                }
                getView().updateFavorState(false, position);
            }
    }


    /**
     * Stores the album id and display flags for the keyboard's emotion panel, then brings the
     * WeChat app to the front and closes this app's activities.
     */
    public static void openWeChatAlbum(Context context, long albumId) {
        String PKG_NAME_WECHAT = "com.tencent.mm";
        // The long id is cast to int before it is stored, so only ids within int range keep their
        // value.
        int feedId = (int) albumId;
        // The flags are written before the check for the app, so they stay set even when the app
        // is not installed and nothing opens.
        SPUtils.putInt(BaseApp.getContext(),"key_alubum_id",feedId);
        SPUtils.putBoolean(BaseApp.getContext(),"key_show_album_kind",true);
        SPUtils.put(BaseApp.getContext(),"emotion_scroll_to_local",true);
        SPUtils.put(BaseApp.getContext(),"SHOW_EMPTY_EXPRESSION",true);
        // A null launch intent means the package is not installed or has no launcher activity; the
        // method returns without starting anything.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(PKG_NAME_WECHAT);
        if (launchIntent == null) {
            return;
        }
        // A new MAIN/LAUNCHER intent with the launcher component resumes the app's existing task
        // when one is running. NEW_TASK is needed because context may not be an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(launchIntent.getComponent());
        context.startActivity(intent);
        // Every activity of this app in the stack is finished after the launch, so the user lands
        // in the other app.
        ActivityStack.getInstance().finishAll();
    }

    // isRefund gives the cost back after a failed unlock, otherwise the cost is charged
    public final void unlockSkin(int reCostNum, String skinName, boolean isRefund) {
        Context context = BaseApp.getContext();
        CQRequestTool.updateMdAcct(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> rawParams) {
                // For reCostNum 30 a refund sends amt 30 and a charge sends amt -30, with a remark
                // naming the skin in either case.
                if (isRefund) {
                    rawParams.put("amt", reCostNum);
                    rawParams.put("remark", "解锁" + skinName + "皮肤失败");
                } else {
                    rawParams.put("amt", -reCostNum);
                    rawParams.put("remark", "解锁" + skinName + "皮肤");
                }
                // taskEventId 18 tags both the charge and the refund as skin-unlock entries.
                rawParams.put("taskEventId", 18);
                return rawParams;
            }

            @Override
            public void onSuccess(Object object) {

                if (getView() == null) {
                    return;
                }
                // The view is told on success and on failure whether this was a refund, so it can
                // word its result to match.
                getView().showEmptyState(isRefund);
            }

            @Override
            public void onFail(int code, String msg, Object rep) {
                if (getView() == null) {
                    return;
                }
                getView().showActionResult(isRefund, code, msg);
            }
        });
    }

    /**
     * bean must not be null, because extSkinInfo is read without a check; a bean with no skin info
     * returns silently.
     */
    public final void applySearchSkin(Context activity, SearchFeedBean bean, int position) {
        if (bean.extSkinInfo == null) {
            return;
        }
        // Copies the skin fields into a CusSkinModule, the form the downloader, the file path
        // logic and the skin screen all use.
        CusSkinModule module = new CusSkinModule();
        module.id = bean.bizId;
        module.dynamic = bean.extSkinInfo.dynamic;
        module.type = bean.extSkinInfo.type;
        module.uniqKey = bean.extSkinInfo.uniqKey;
        module.skinVersion = bean.extSkinInfo.skinVersion;
        module.materialDownloadUrl = bean.extSkinInfo.materialDownloadUrl;
        module.materialDownloadUrlV2 = bean.extSkinInfo.materialDownloadUrlV2;
        // A skin file already cached at its expected path is applied at once, without downloading,
        // and the id is saved with no refund.
        if (isSkinDownloaded(activity, module)) {
            SearchSkinDialog dialog = new SearchSkinDialog(activity);
            dialog.show();
            applySkin(activity, module, position, dialog);
            saveSkin(bean, false);
            return;
        }
        // The download goes to the same directory that getSkinFilePath checks, so the next call
        // finds the file and skips the download.
        String skinDir = SkinFileUtils.getSkinDir(activity);
        SkinDownLoader.getInstance().downloadSkin(activity, skinDir, module, new SkinDownLoader.SKinDownLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {

                if (getView() == null) {
                    return;
                }
                // A failed download resets the item's state in the view to not applied.
                getView().updateFollowState(false, position);
            }

            // Applies the new skin the same way as the cached branch, and also posts an event so
            // the comment area at this position refreshes.
            @Override
            public void onSuccess() {

                //应用皮肤
                SearchSkinDialog dialog = new SearchSkinDialog(activity);
                dialog.show();
                applySkin(activity, module, position, dialog);
                saveSkin(bean, false);

                //刷新当前位置的评论区
                EventBus.getDefault().post(new RefreshFeedCommentReplyEvent(position, true));
            }

            @Override
            public void onProgress(Progress progress) {
                if (getView() == null) {
                    return;
                }
                // The view gets the fraction of the download completed so far for this position.
                getView().updateRatio(progress.fraction, position);
            }

            @Override
            public void remove() {

                // A removed download resets the item the same way an error does.
                if (getView() == null) {
                    return;
                }
                getView().updateFollowState(false, position);
            }
        });
    }

    /**
     * True only when a skin directory exists and the file for this uniqKey and version is in it.
     */
    private static boolean isSkinDownloaded(Context context, CusSkinModule module) {
        String filePath = getSkinFilePath(context, module);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns an empty string when there is no module or no skin directory. For uniqKey "abc" and
     * skinVersion 3 it gives skinDir + separator + "abc_3.skin".
     */
    private static String getSkinFilePath(Context context, CusSkinModule cusSkinModule) {
        if (cusSkinModule == null) {
            return "";
        }
        String skinDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(skinDir)) {
            return "";
        }
        return skinDir + File.separator + cusSkinModule.uniqKey + "_" + cusSkinModule.skinVersion + ".skin";
    }

    /**
     * Sends the skin file name, without the directory, to the bound input method service. On
     * success it records the skin as selected, updates the view and opens the skin screen.
     */
    private void applySkin(Context context, CusSkinModule cusSkinModule, int position, Dialog dialog) {
        String skinFileName = cusSkinModule.uniqKey + "_" + cusSkinModule.skinVersion + ".skin";
        // With bindService false, the service is not used at all and the dialog is only dismissed.
        if (bindService) {
            // Binding finishes later through onServiceConnected, so a call that has to rebind here
            // usually still finds pinyinService null below and only dismisses the dialog.
            if (pinyinService == null) {
                bindInputService();
            }

            if (pinyinService == null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            try {
                // The dialog is dismissed before the remote call, so it does not stay open whether
                // the apply succeeds or fails.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // skinFileName always ends in ".skin" and is never empty, so loadType here is
                // Integer.MAX_VALUE.
                int loadType = TextUtils.isEmpty(skinFileName) ? -1 : Integer.MAX_VALUE;
                pinyinService.applySkinWithCallback(skinFileName, new ILoadSkinListener.Stub() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed(String reason) {

                    }

                    @Override
                    public void onSuccess() {
                        // The selected skin id is saved before the view update and the screen
                        // launch, so the skin screen opens with the new selection already stored.
                        SkinHelper.setKeyCheckedSkinId(cusSkinModule.uniqKey);
                        if (getView() != null) {
                            getView().updateFollowState(true, position);
                        }
                        openSkinActivity(context,cusSkinModule);
                    }
                }, loadType, 10);
            } catch (RemoteException e) {
                // A RemoteException means the service process could not be reached; it is printed,
                // and the view is not updated.
                e.printStackTrace();
            }
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Saves without a refund on failure.
     */
    private void saveSkin(SearchFeedBean bean) {
        saveSkin(bean, false);
    }

    /**
     * Saves one skin id for the user. A null bean does nothing, and with isNeedRefund a failed
     * save gives back the cost through unlockSkin.
     */
    public final void saveSkin(SearchFeedBean bean, boolean isNeedRefund) {

        if(bean == null){
            return;
        }

        // The request takes a list, but only this bean's id is sent.
        List<Integer> ids = new ArrayList<>();
        ids.add(bean.bizId);
        CQRequestTool.saveSkin(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> rawParams) {
                rawParams.put("idList",ids);
                return rawParams;
            }

            @Override
            public void onSuccess(Object object) {}

            @Override
            public void onFail(int code, String msg, Object rep) {
                // The refund is requested only when the caller had charged for the unlock, which
                // the flag signals.
                if(isNeedRefund){
                    unlockSkin(bean.bindBean,bean.name,true);
                }
            }
        });
    }

    /**
     * Looks up the fixed ad position. A missing config is fetched first, and the view gets the DSP
     * position code once it is known.
     */
    private void loadFeedAd(Context context, int index) {
        AdConfigBean.AdConfigList adBean = AdConfigUtil.getAdConfigByPosition("act_feeddeep2_1");
        if (adBean == null) {
            // The early return leaves the view update to AdConfigFetchListener after the fetch
            // completes.
            AdConfigUtil.fetchAdConfig(context, new AdConfigFetchListener(index));
            return;
        }
        if (getView() == null) {
            return;
        }

        getView().updateCountText(adBean.dspPositionCode, index);
    }

    /**
     * 取到广告配置后更新广告位。
     */
    public class AdConfigFetchListener implements IGetResultListener {
        private final int index;

        public AdConfigFetchListener(int index) {
            this.index = index;
        }

                @Override
                public void success(Object o) {
                    // After a fetch the position is looked up again. A reply of another type, or a
                    // config still missing the position, leaves the view as it was.
                    if (o instanceof AdConfigResponse) {
                        AdConfigBean.AdConfigList fetchedBean = AdConfigUtil.getAdConfigByPosition("act_feeddeep2_1");
                        if (fetchedBean != null) {
                            if (getView() == null) {
                                return;
                            }
                            getView().updateCountText(fetchedBean.dspPositionCode, index);
                        }
                    }
                }

                /**
                 * A failed fetch is ignored, so the view is not updated for that index.
                 */
                @Override
                public void fial(Object o) {

                }
    }


    /**
     * Requests one native ad for the slot. Failures to create or send the request are caught and
     * printed, so the view is not told about them.
     */
    private void loadNativeAd(String slotId, int index) {
        try {
            // The channel is set on the shared manager before the factory is taken from it.
            CpcManager.getInstance().setAdChannel(6);
            IMultiAdRequest ad = CpcManager.getInstance().getFactory(BaseApp.getContext()).createNativeMultiAdRequest();
            if (ad != null) {
                Bundle bundle = new Bundle();
                AdRequestParam param = new AdRequestParam.Builder()
                        .adslotID(slotId)
                        .adType(3)
                        .bannerSize(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx)
                        .adLoadListener(new AdLoadListener(index))
                        .extraBundle(bundle)
                        .build();
                // The result arrives later through AdLoadListener, which gets the item index.
                ad.invokeADV(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流原生广告。
     */
    public class AdLoadListener implements AdRequestParam.ADLoadListener {
        private final int index;

        public AdLoadListener(int index) {
            this.index = index;
        }

                            @Override
                            public void onADLoaded(IMultiAdObject obj) {
                                if (getView() == null) {
                                    return;
                                }
                                // A loaded ad is shown at its index, and a failed one removes that
                                // item from the view.
                                getView().showAd(obj, index);
                            }

                            @Override
                            public void onAdFailed(String reason) {
                                if (getView() == null) {
                                    return;
                                }
                                getView().removeItem(index);
                            }
    }


    /**
     * Opens the skin screen for an applied skin. The activity class is looked up by name at run
     * time, so this code needs no compile-time link to it.
     */
    private static void openSkinActivity(Context context,CusSkinModule cusSkinModule) {
        try {
            // If the class is not present, the exception is caught and printed below, and no
            // screen opens.
            Class<?> skinActivity = Class.forName("com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity");
            //打开  功能酷炫的皮肤
            Intent onNewIntent = new Intent(context, skinActivity);
            // The extras identify this entry point and carry the whole module under
            // key_skin_detail for the screen to read.
            onNewIntent.putExtra("skin_from", 14);
            onNewIntent.putExtra("skin_type", cusSkinModule.type);
            onNewIntent.putExtra("skinId", cusSkinModule.id);
            onNewIntent.putExtra("dynamic", cusSkinModule.dynamic);
            onNewIntent.putExtra("method", 5);
            onNewIntent.putExtra("key_skin_detail", cusSkinModule);
            // FLAG_ACTIVITY_NEW_TASK is needed because context may be the application context.
            onNewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(onNewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier binding with a new one to the input method service, using the
     * application context so the binding does not depend on an activity.
     */
    private void bindInputService() {
        // Releasing the previous connection first keeps two live connections from both writing
        // pinyinService.
        if (connection != null) {
            unbindInputService();
        }
        Intent intent = new Intent();
        // Setting the package makes the service intent explicit, which Android requires for
        // bindService since API 21.
        intent.setPackage("com.qualavel.duoduo");
        intent.setAction("com.brinotia.inputmethod.action");
        // The connection is stored as it is created, so unbindInputService can later release this
        // exact instance.
        BaseApp.getContext().bindService(intent, connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface wraps the binder so the rest of the class can call the service
                // through IPinyin.
                pinyinService = IPinyin.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared when the service goes away, so applySkin sees that no service is
                // available.
                pinyinService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Releases the binding and clears both fields, but only while bindService is true.
     */
    private void unbindInputService() {
        try {
            // Any exception from unbindService, such as a connection that is not registered, is
            // swallowed, and then the fields keep their values.
            if (bindService) {
                BaseApp.getContext().unbindService(connection);
                connection = null;
                pinyinService = null;
            }
        } catch (Exception e) {

        }
    }
}
