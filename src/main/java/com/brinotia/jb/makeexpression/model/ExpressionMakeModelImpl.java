/*
 * Routes expression-making requests to CQRequestTool, each with a fixed response class, and keeps
 * a local template store of saved pictures through TemplateManager. Network methods hand results
 * to the caller's listener. Several of them wrap the GET or POST callback into an
 * IGetResultListener and check that listener for null. Local saves name each file by the MD5 of
 * its image url plus the url's extension (templateFileName), and the existence checks and deletes
 * find templates through that same name. saveExitImg and deleteExpressions start their own thread,
 * while the other local methods touch storage on the calling thread.
 */
package com.brinotia.jb.makeexpression.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ErrorBea;
import com.brinotia.jb.makeexpression.model.response.CameraEffectResponse;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.model.response.HotSearchTopicResponse;
import com.brinotia.jb.makeexpression.model.response.MaterialInfoResponse;
import com.brinotia.jb.makeexpression.model.response.PalaceHolderResponse;
import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.brinotia.jb.makeexpression.model.response.SearchTopicResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.event.RefreshUserCollectionListEvent;
import common.support.model.BaseResponse;
import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.fennetec.db.TemplateEntity;
import com.fennetec.db.TemplateManager;

import common.support.utils.AppModule;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Thin adapter from IExpressionMakeModel onto CQRequestTool. Most methods ignore the passed
 * Context and use BaseApp.getContext(). getPalaceHolder, getCameraEffectList, favor, disfavor,
 * hotTopicSearch, searchTopic and searchFuzzyText use the caller's context instead.
 */
public class ExpressionMakeModelImpl implements IExpressionMakeModel {
    private static final String TAG = "ExpressionMakeModelImpl";

    @Override
    public void getExpressionHotWord(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getExpressionHotWord(BaseApp.getContext(), listener);
    }

    @Override
    public void changeBuzzword(Context context, NetUtils.OnGetNetDataListener listener) {
        // Unlike the other calls, this reply is parsed into the shared SearchModel and not into a
        // makeexpression response class.
        CQRequestTool.changeBuzzword(BaseApp.getContext(), SearchModel.class, listener);
    }

    @Override
    public void searchExpression(Context context, boolean tagSearch, NetUtils.OnPostNetDataListener listener) {
        // tagSearch true selects the tag search and false the plain search. Both parse into
        // GetExpressionResponse.
        if(tagSearch) {
            CQRequestTool.searchExpressionTag(BaseApp.getContext(),
                    GetExpressionResponse.class, listener);
        } else {
            CQRequestTool.searchExpression(BaseApp.getContext(),
                    GetExpressionResponse.class, listener);
        }
    }

    @Override
    public void templateIntervene(Context context, NetUtils.OnGetNetDataListener listener) {
        // templateIntervene and pictureIntervene differ only in the CQRequestTool call, and both
        // replies parse into GetExpressionResponse.
        CQRequestTool.templateIntervene(BaseApp.getContext(),
                GetExpressionResponse.class, listener);
    }

    @Override
    public void pictureIntervene(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.pictureIntervene(BaseApp.getContext(),
                GetExpressionResponse.class, listener);
    }

    @Override
    public void getPalaceHolder(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getPalaceHolder(context, PalaceHolderResponse.class, listener);
    }

    @Override
    public void getCameraEffectList(Context context, final IGetResultListener listener) {
        // Adapts the GET callback to IGetResultListener, and a null listener silently drops the
        // result. On failure the raw response object is handed to fial. hotTopicSearch,
        // searchTopic and searchFuzzyText hand over the error string instead.
        CQRequestTool.getCameraEffectList(context, CameraEffectResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (listener != null) {
                    listener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (listener != null) {
                    listener.fial(response);
                }
            }

            // No extra query fields are added to this request.
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    @Override
    public void getMyExpression(Context context, NetUtils.OnGetNetDataListener listener) {
        // The interface name getMyExpression maps onto CQRequestTool.getMyExpressionList, which
        // uses the application context.
        CQRequestTool.getMyExpressionList(BaseApp.getContext(), GetExpressionResponse.class, listener);
    }

    @Override
    public void getAutherImages(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getAutherImages(BaseApp.getContext(), GetExpressionResponse.class, listener);
    }

    @Override
    public void favor(Context context, NetUtils.OnPostNetDataListener listener) {
        CQRequestTool.favor(context, BaseResponse.class, listener);
        // The refresh event is posted as soon as the request is issued, not when it completes.
        // Subscribers can therefore reload the collection before the server reply arrives.
        EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
    }

    @Override
    public void disfavor(Context context, NetUtils.OnPostNetDataListener listener) {
        CQRequestTool.disfavor(context, BaseResponse.class, listener);
        // As in favor, the refresh event goes out before any reply, and its flag is true for
        // removals as well.
        EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
    }

    @Override
    public void doFavor(Context context, boolean isFavored, NetUtils.OnPostNetDataListener listener) {
        // isFavored is the current state: true sends disfavor, false sends favor, so each call
        // toggles.
        if(isFavored) {
            disfavor(context, listener);
        } else {
            favor(context, listener);
        }
    }

    @Override
    public void hotTopicSearch(Context context, final IGetResultListener resultListener) {
        CQRequestTool.hotTopicSearch(context, HotSearchTopicResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    // Only the error string reaches the listener, so the error code and the parsed
                    // response are dropped.
                    resultListener.fial(errors);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    @Override
    public void searchTopic(Context context, final String tag, final IGetResultListener resultListener) {
        CQRequestTool.searchTopic(context, SearchTopicResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The tag goes out unchanged as the "tag" query field, and no empty check is made
                // here.
                params.put("tag", tag);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    resultListener.fial(errors);
                }
            }
        });
    }

    @Override
    public void searchFuzzyText(Context context, final String keyword, final IGetResultListener resultListener) {
        CQRequestTool.searchFuzzyText(context, SearchMindResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The keyword is sent as typed under "keyword", with no trimming or length limit
                // in this method.
                params.put("keyword", keyword);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    resultListener.fial(errors);
                }
            }
        });
    }

    @Override
    public void materialInfo(final IGetResultListener resultListener, final long id) {
        CQRequestTool.materialInfo(BaseApp.getContext(), MaterialInfoResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The id goes out as the "id" query field. This call has no Context parameter and
                // always uses the application context.
                params.put("id", id);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    // Like getCameraEffectList and unlike the search methods, the raw response
                    // object is passed to fial, not the error string.
                    resultListener.fial(response);
                }
            }
        });
    }

    @Override
    public void deleteMyExpressionList(List<EmotionBean> imgList, final IGetResultListener resultListener) {
        // A null list reports ErrorBea(-1, ...) and sends nothing. An empty list still sends a
        // request with two empty lists.
        if(imgList == null) {
            if (resultListener != null) {
                resultListener.fial(new ErrorBea(-1, "参数错误"));
            }
            return;
        }

        final List<Object> imgIdList = new ArrayList<>();
        final List<Long> uploadList = new ArrayList<>();
        // Both lists are filled in the same order, so index i of imgIdList and uploadIdList come
        // from the same bean.
        for (EmotionBean bean: imgList) {
            // getImgId is stored as Object and getUploadId as Long, and the two values are sent
            // under separate keys.
            imgIdList.add(bean.getImgId());
            uploadList.add(bean.getUploadId());
        }
        CQRequestTool.deleteMyExpressionList(BaseApp.getContext(),
                BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("imgIdList", imgIdList);
                        params.put("uploadIdList", uploadList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (resultListener != null) {
                            resultListener.success(response);
                        }
                    }

                    @Override
                    public void onFail(int error, String errors, Object response) {
                        if (resultListener != null) {
                            // The code and message are wrapped in an ErrorBea, so callers here
                            // receive both instead of the raw response.
                            resultListener.fial(new ErrorBea(error, errors));
                        }
                    }
                });
    }

    @Override
    public void getAuthorExpressions(Context context, NetUtils.OnPostNetDataListener listener) {
        // This call uses the application context whatever context is passed.
        CQRequestTool.getAuthorExpressions(BaseApp.getContext(),
                GetExpressionResponse.class, listener);
    }

    /*
     * 我的模版: 本地模版库 (TemplateManager) 里的表情. 保存的文件名取图片 url 的 MD5,
     * 所以同一个 url 只存一份.
     */

    private static String templateFileName(String url) {
        // The name is the MD5 of the whole url, query string included, so two urls that differ
        // only in a query get separate files. The suffix is the text from the last '.' up to a
        // following '?' or to the end, and that dot must come after the last '/'. Example:
        // ".../x/pic.gif?w=1" gives MD5 + ".gif". With ".../x/pic" the last dot lies in the host
        // before the last '/', so ".png" is used.
        String name = MD5Util.encode(url);
        int dot = url.lastIndexOf('.');
        // Math.max keeps the search start at 0 when the url has no dot (dot is -1).
        int query = url.indexOf('?', Math.max(dot, 0));
        String suffix = dot > url.lastIndexOf('/') ? url.substring(dot, query > dot ? query : url.length()) : ".png";
        return name + suffix;
    }

    public boolean isExpressionFromUrlExist(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A null or empty url returns false above. Otherwise any stored row whose fileName equals
        // the derived name counts, whichever upload id it has.
        return !TemplateManager.getInstance(context).getTemplateByFileName(templateFileName(url)).isEmpty();
    }

    public boolean isExpressionFromUploadIdExist(Context context, String url, long uploadId) {
        // An upload id of 0 or less skips the id lookup, so the answer rests on the url alone.
        if (uploadId > 0 && !TemplateManager.getInstance(context).getTemplateByUploadId(uploadId).isEmpty()) {
            return true;
        }
        return isExpressionFromUrlExist(context, url);
    }

    public void saveExitImg(Context context, List<EmotionBean> emotionBeans) {
        // This passes no listener and no url override, so the save runs in the background and its
        // outcome is not reported.
        saveExitImg(context, emotionBeans, null);
    }

    public void saveExitImg(Context context, EmotionBean emotionBean, String url, IGetResultListener resultListener) {
        List<EmotionBean> list = new ArrayList<>();
        list.add(emotionBean);
        // The url given here replaces the bean's own url for the download and for the file name.
        saveExitImg(context, list, url, resultListener);
    }

    public void saveExitImg(Context context, List<EmotionBean> emotionBeans, IGetResultListener resultListener) {
        saveExitImg(context, emotionBeans, null, resultListener);
    }

    /**
     * Downloads each picture that is not saved yet into the template folder and adds it to the
     * template store, off the main thread; the listener hears on the main thread, with the number
     * saved, or fails when one picture can't be had.
     */
    private void saveExitImg(final Context context, final List<EmotionBean> emotionBeans, final String url,
                             final IGetResultListener resultListener) {
        // The worker thread uses the application context. The Handler on the main looper carries
        // the final callback back to the main thread.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With an empty list the loop does nothing, and success(0) is posted.
                boolean ok = true;
                int saved = 0;
                for (EmotionBean bean : emotionBeans) {
                    // A non-null url overrides every bean's url, and the single-bean overload is
                    // the only caller that passes one.
                    String imgUrl = url != null ? url : bean.getUrl();
                    // A missing url marks the whole run failed but does not stop the remaining
                    // beans.
                    if (TextUtils.isEmpty(imgUrl)) {
                        ok = false;
                        continue;
                    }
                    // Pictures already stored by upload id or by url are skipped and are counted
                    // neither as saved nor as failed.
                    if (isExpressionFromUploadIdExist(app, imgUrl, bean.getUploadId())) {
                        continue;
                    }
                    try {
                        String fileName = templateFileName(imgUrl);
                        String dir = AppModule.getStorageDirectoryEmotion(app);
                        new File(dir).mkdirs();
                        // Any url starting with "http" (https included) is fetched through Glide's
                        // file loader, and get() blocks this worker thread until the download
                        // ends. Anything else is read as a local file path.
                        File source = imgUrl.startsWith("http")
                                ? Glide.with(app).asFile().load(imgUrl).submit().get() : new File(imgUrl);
                        // The source is copied into the emotion folder under the MD5 name, so the
                        // store keeps its own copy apart from Glide's cache.
                        if (!FileUtils.copyFile(source, dir, fileName)) {
                            ok = false;
                            continue;
                        }
                        TemplateEntity entity = new TemplateEntity();
                        entity.path = new File(dir, fileName).getAbsolutePath();
                        entity.fileName = fileName;
                        // 本地模板id为文件路径的MD5, 同模板库导入时一样
                        entity.localFileId = MD5Util.md5Encode(entity.path);
                        entity.imgId = bean.getImgId();
                        entity.imgType = bean.getImgType();
                        entity.uploadId = bean.getUploadId();
                        entity.createTime = System.currentTimeMillis();
                        entity.isNew = true;
                        // New saves are marked to show in typing suggestions.
                        entity.showStatus = 1;
                        TemplateManager.getInstance(app).addTemplate(entity);
                        saved++;
                    } catch (Exception e) {
                        // Any exception from the download, copy or insert marks failure, and the
                        // loop moves on to the next bean.
                        ok = false;
                    }
                }
                final boolean success = ok;
                final int count = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener == null) {
                            return;
                        }
                        if (success) {
                            // Both branches pass the saved count. For example, 3 beans where one
                            // is already stored, one has no url and one downloads give fial(1).
                            resultListener.success(count);
                        } else {
                            resultListener.fial(count);
                        }
                    }
                });
            }
        }).start();
    }

    /** Removes a template by its row id, with its file. */
    public void deleteExpression(Context context, long id) {
        // Every row with this id has its file deleted first, and only then is the row removed, so
        // the file can no longer be found by path once the row is gone.
        for (TemplateEntity entity : TemplateManager.getInstance(context).getTemplateById(id)) {
            FileUtils.deleteFile(entity.path);
        }
        TemplateManager.getInstance(context).deleteTemplate(id);
    }

    /** Removes the saved copy of an expression, found by its upload id or its url. */
    public void deleteExpression(Context context, EmotionBean emotionBean) {
        TemplateManager manager = TemplateManager.getInstance(context);
        List<TemplateEntity> entities = new ArrayList<>();
        // Rows are gathered by upload id when it is positive and by the url-derived file name when
        // a url exists. A row matching both ways appears twice in the list.
        if (emotionBean.getUploadId() > 0) {
            entities.addAll(manager.getTemplateByUploadId(emotionBean.getUploadId()));
        }
        if (!TextUtils.isEmpty(emotionBean.getUrl())) {
            entities.addAll(manager.getTemplateByFileName(templateFileName(emotionBean.getUrl())));
        }
        for (TemplateEntity entity : entities) {
            deleteExpression(context, entity.id);
        }
    }

    /** Removes the saved copies of an upload. */
    public void deleteExpression(long uploadId) {
        // An upload id of 0 or less matches nothing here and returns at once.
        if (uploadId <= 0) {
            return;
        }
        for (TemplateEntity entity : TemplateManager.getInstance(BaseApp.getContext()).getTemplateByUploadId(uploadId)) {
            deleteExpression(BaseApp.getContext(), entity.id);
        }
    }

    /*
     * 我的模版页与相册页: 模版库里的表情按显示状态 (show_status 1 为打字联想里显示) 读出写回.
     */

    private static List<EmotionBean> toEmotionBeans(List<TemplateEntity> templates) {
        List<EmotionBean> list = new ArrayList<>();
        // A null list from the store gives an empty list, never null.
        if (templates == null) {
            return list;
        }
        for (TemplateEntity template : templates) {
            EmotionBean bean = new EmotionBean();
            bean.localId = template.id;
            // The bean's url becomes the local file path and not the download url. localId carries
            // the row id that the update and delete methods look up by.
            bean.setUrl(template.path);
            bean.setImgId(template.imgId);
            bean.setImgType(template.imgType);
            bean.setUploadId(template.uploadId);
            bean.setIsLocal(true);
            bean.localFileId = template.localFileId;
            bean.status = template.status;
            list.add(bean);
        }
        return list;
    }

    /** The templates shown in typing suggestions, in their send order. */
    public List<EmotionBean> getTemplateShowStatus() {
        return toEmotionBeans(TemplateManager.getInstance(BaseApp.getContext()).getLocalShowTemplate());
    }

    /** The templates not shown in typing suggestions, at most limit of them (-1: all). */
    public List<EmotionBean> getTemplateShowStatusOffline(int limit) {
        List<EmotionBean> list = toEmotionBeans(TemplateManager.getInstance(BaseApp.getContext()).getLocalShowTemplateOff());
        // With 5 items and a limit of 3, a copy of the first 3 is returned. A limit of -1 returns
        // all, and 0 returns an empty list. The copy keeps the result from being a view of the
        // longer list.
        return limit >= 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    /** The first count templates of the store, newest and most used first. */
    public List<EmotionBean> getLocalExpressions(Context context, int count) {
        return toEmotionBeans(TemplateManager.getInstance(context).getTemplates(count));
    }

    public void updateTemplateShowStatus(Context context, List<EmotionBean> beans, int showStatus) {
        for (EmotionBean bean : beans) {
            // There is one store update per bean, keyed by localId, and beans without a matching
            // row change nothing.
            TemplateManager.getInstance(context).updateTemplateShowStatus(showStatus, bean.localId);
        }
    }

    /** Keeps the given order of the shown templates: the first one is sent first. */
    public void updateSendTemplatePosition(List<EmotionBean> beans) {
        TemplateManager manager = TemplateManager.getInstance(BaseApp.getContext());
        for (int i = 0; i < beans.size(); i++) {
            for (TemplateEntity entity : manager.getTemplateById(beans.get(i).localId)) {
                // The stored value counts down from the list size, so a higher value ranks
                // earlier. With 3 beans the values are 3, 2 and 1.
                entity.positionInSend = beans.size() - i;
                manager.updateTemplate(entity);
            }
        }
    }

    /** Keeps the given order of the templates in the store: the first one comes first. */
    public void updateExpressionPositionDesc(Context context, List<EmotionBean> beans) {
        TemplateManager manager = TemplateManager.getInstance(context);
        for (int i = 0; i < beans.size(); i++) {
            for (TemplateEntity entity : manager.getTemplateById(beans.get(i).localId)) {
                // Positions count down the same way as positionInSend, and reordering also clears
                // isNew on each touched row.
                entity.position = beans.size() - i;
                entity.isNew = false;
                manager.updateTemplate(entity);
            }
        }
    }

    /** True while the store holds only the bundled templates: nothing saved or uploaded yet. */
    public boolean isLocalNewUser() {
        for (TemplateEntity entity : TemplateManager.getInstance(BaseApp.getContext()).getAllTemplates()) {
            // A row with a non-zero upload id or a non-empty image id marks a saved or uploaded
            // picture. An empty store returns true.
            if (entity.uploadId != 0 || !TextUtils.isEmpty(entity.imgId)) {
                return false;
            }
        }
        return true;
    }

    /** Removes the templates with their files off the main thread, then runs done. */
    public void deleteExpressions(final Context context, final Collection<EmotionBean> beans, final Runnable done) {
        // The collection is copied on the calling thread, so later changes to it do not affect the
        // deletion. done runs on the worker thread, not on the main thread.
        final List<EmotionBean> list = new ArrayList<>(beans);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EmotionBean bean : list) {
                    deleteExpression(context, bean.localId);
                }
                if (done != null) {
                    done.run();
                }
            }
        }).start();
    }

    /** Saves a phone-album GIF as a template; the row id, or -1 when it is saved already. */
    public long saveExpression(Context context, String path, long mediaId, long uploadId, int imgType) {
        String dir = AppModule.getStorageDirectoryEmotion(context);
        new File(dir).mkdirs();
        String fileName = MD5Util.encode(path) + ".gif";
        // An existing file of that name is reused without copying. If the copy fails, 0 is
        // returned, which differs from -1 (already saved) and from a row id.
        if (!new File(dir, fileName).exists() && !FileUtils.copyFile(new File(path), dir, fileName)) {
            return 0;
        }
        return addAlbumTemplate(context, new File(dir, fileName), path, mediaId, uploadId, imgType);
    }

    /** Saves a phone-album picture, as cropped to bitmap, as a template; as above. */
    public long saveExpression(Context context, Bitmap bitmap, String path, long mediaId, long uploadId, int imgType) {
        String dir = AppModule.getStorageDirectoryEmotion(context);
        new File(dir).mkdirs();
        File file = new File(dir, MD5Util.encode(path) + ".png");
        // A non-null bitmap always rewrites the PNG, and the quality value is ignored for lossless
        // PNG. With a null bitmap the original file is copied, as in the GIF save.
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return 0;
            }
        } else if (!file.exists() && !FileUtils.copyFile(new File(path), dir, file.getName())) {
            return 0;
        }
        return addAlbumTemplate(context, file, path, mediaId, uploadId, imgType);
    }

    private long addAlbumTemplate(Context context, File file, String path, long mediaId, long uploadId, int imgType) {
        TemplateManager manager = TemplateManager.getInstance(context);
        // 相册图片的本地id同制作页一样, 取路径与编号
        String localFileId = com.brinotia.jb.makeexpression.util.SaveUtil.generateLocalFileIdForGallery(path, mediaId);
        // The duplicate check runs after the file is written, so a duplicate returns -1 with the
        // file left in the folder.
        if (!manager.getTemplateByLocalFileId(localFileId).isEmpty()) {
            return -1;
        }
        TemplateEntity entity = new TemplateEntity();
        entity.path = file.getAbsolutePath();
        entity.fileName = file.getName();
        entity.localFileId = localFileId;
        entity.imgType = imgType;
        entity.uploadId = uploadId;
        entity.createTime = System.currentTimeMillis();
        entity.isNew = true;
        // Album saves set status to 0 and leave showStatus at the entity's default, whereas
        // saveExitImg sets showStatus to 1.
        entity.status = 0;
        return manager.addTemplate(entity);
    }
}
