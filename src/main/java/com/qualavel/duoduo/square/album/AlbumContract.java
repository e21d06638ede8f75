package com.qualavel.duoduo.square.album;

import android.content.ContentResolver;
import android.content.Context;

import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.MediaBean;

import common.support.location.bean.Location;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Contract between the phone-album screen and its presenter. T is the album folder, E the saved
 * template.
 */
public class AlbumContract {
    public interface View<T, E> {
        void updateAlbum(boolean refresh, T folder);

        void updateAlbumList(String selectAlbumPath, List<String> folderPathList, Map<String, T> folders);

        void updateModel(List<E> models);

        void uploadNormal(boolean success, int idea, int notSupport, int secret, int self);

        void uploadNormalCount(int count);

        void auditCount(int count);

        void showLimitDialog();

        void deleteExpressionSucess();

        void uploadFinished(int idea, int notSupported);
    }

    public interface Presenter {
        void initAlbumAndModel(ContentResolver resolver);

        void selectAlbum(String title);

        void uploadSelectedPhoto(Location location, int fromSearch, long topicId, String searchWord, List<MediaBean> itemList, int uploadFrom);

        void uploadNormalMultipart(Location location, int fromSearch, long topicId, String searchWord, List<MediaBean> itemList, int userUploadFrom);

        void loadAlbumList();

        void initModel(List<EmotionBean> beanList);

        void deleteExpression(ExpressionMakeModelImpl model, Context context, Collection<EmotionBean> collection, boolean needDialog);

        void onDestroy();
    }
}
