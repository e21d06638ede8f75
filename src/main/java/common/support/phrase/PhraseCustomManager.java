/*
 * Static entry points for the custom phrase feature. They list groups, upload a background image,
 * reorder, delete, create and update groups, fetch one group by id, and check words against the
 * server. Each method hands CQRequestTool the app context, a response class and an anonymous
 * listener. That listener's onParams fills in the request fields, and its onSuccess and onFail
 * turn the outcome into this package's callback interfaces. Results arrive later through those
 * callbacks, and most methods accept a null callback. Reordering gives no callback and posts
 * EventUpdatePhraseCustom on EventBus instead. The PhraseTopicListener overloads adapt save and
 * update to one shared listener type.
 */
package common.support.phrase;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.SensitiveWordResponse;
import common.support.model.phrase.PhraseGroupData;
import common.support.model.phrase.PhraseGroupResponse;
import common.support.model.phrase.PhraseResponse;
import common.support.model.phrase.PhraseSaveResponse;
import common.support.model.phrase.PhraseUploadImgResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class PhraseCustomManager {

    /**
     * 获取自定义短语数据
     * @param onPhraseCustmListener
     */
    public static void requestPhraseCustomList(OnPhraseCustmListener onPhraseCustmListener){
        // The list request adds no parameters, so onParams returns the params unchanged.
        CQRequestTool.getCustomPhrasePkg(
                BaseApp.getContext(),
                PhraseResponse.class,
                new NetUtils.OnGetNetDataListener<PhraseResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(PhraseResponse response) {
                        // A null response, null data or empty list all become onGetSuccess(null),
                        // so callers must read null as "no groups" and not as an error; only
                        // onFail reports errors.
                        if(response != null && response.data!=null && response.data.size() > 0) {
                            if(onPhraseCustmListener!=null){
                                onPhraseCustmListener.onGetSuccess(response.data);
                            }
                        }else{
                            if(onPhraseCustmListener!=null){
                                onPhraseCustmListener.onGetSuccess(null);
                            }
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg, PhraseResponse result) {
                        if(onPhraseCustmListener!=null){
                            onPhraseCustmListener.onGetFail(errorCode,msg,result);
                        }
                    }
                }
        );
    }

    /**
     * 上传短语背景图
     * @param filePath
     * @param uploadPhraseBgListener
     */
    public static void uploadPhraseBg(String filePath,UploadPhraseBgListener uploadPhraseBgListener){
        File img = new File(filePath);
        // The image is sent as a one-entry file map under the field name "file".
        Map<String, File> files = new HashMap<>();
        files.put("file", img);
        CQRequestTool.saveCustomPhraseBg(
                BaseApp.getContext(),
                files,
                PhraseUploadImgResponse.class,
                new NetUtils.OnPostNetDataListener<PhraseUploadImgResponse>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                        return map;
                    }

                    @Override
                    public void onSuccess(PhraseUploadImgResponse response) {
                        // A null response is turned into a failure with code -10000 and a message
                        // asking the user to upload a suitable image; otherwise the int in
                        // response.data is passed on as the image id.
                        if(response != null) {
                            if(uploadPhraseBgListener!=null){
                                uploadPhraseBgListener.onUploadSuccess(response.data);
                            }
                        }else{
                            if(uploadPhraseBgListener!=null){
                                uploadPhraseBgListener.onUploadFail(-10000,"图片不符合要求，请重新上传",null);
                            }
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg, PhraseUploadImgResponse result) {
                        if(uploadPhraseBgListener!=null){
                            uploadPhraseBgListener.onUploadFail(errorCode,msg,result);
                        }
                    }
                }
        );
    }

    /**
     * 更新短语顺序
     * @param phraseIdList
     */
    public static void updateOrderPhraseList(List<Integer> phraseIdList) {
        // No callback is taken here: success posts EventUpdatePhraseCustom so EventBus subscribers
        // can refresh, and a failure produces neither an event nor a callback.
        CQRequestTool.orderPhrasePkg(
                BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener<BaseResponse>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                        // The id list is sent as given under "idList".
                        map.put("idList",phraseIdList);
                        return map;
                    }
                    @Override
                    public void onSuccess(BaseResponse response) {
                        //更新app的短语的数据
                        EventBus.getDefault().post(new EventUpdatePhraseCustom());
                    }
                    @Override
                    public void onFail(int errorCode, String msg, BaseResponse result) {
                    }
                }
        );
    }

    /**
     * 删除短语
     * @param phraseIdList
     * @param deletePhraseListenr
     */
    public static void deletePhrase(List<Integer> phraseIdList,OnDeletePhraseListener deletePhraseListenr){
        CQRequestTool.deletePhrasePkg(
                BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener<BaseResponse>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                        // Every id in the list goes out in this one request under the same
                        // "idList" key that reordering uses.
                        map.put("idList",phraseIdList);
                        return map;
                    }
                    @Override
                    public void onSuccess(BaseResponse s) {
                        if(deletePhraseListenr!=null){
                            deletePhraseListenr.onDeleteSuccess();
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg, BaseResponse result) {
                        if(deletePhraseListenr!=null){
                            deletePhraseListenr.onDeleteFail(errorCode,msg,result);
                        }
                    }
                }
        );
    }

    /**
     * 保存自定义短语
     * @param groupData
     * @param saveCustomPhrase
     */
    public static void savePhrase(PhraseGroupData groupData,OnSaveCustomPhrase saveCustomPhrase){
        CQRequestTool.createPhrasePkg(
                BaseApp.getContext(),
                PhraseSaveResponse.class,
                new NetUtils.OnPostNetDataListener<PhraseSaveResponse>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                        // A coverImgId of 0 and an empty or null description are left out, while
                        // name and bags are always sent; for example coverImgId 0 with description
                        // "" gives a map holding only name and bags.
                        if(groupData.coverImgId!=0) {
                            map.put("coverImgId", groupData.coverImgId);
                        }
                        if(!TextUtils.isEmpty(groupData.description)) {
                            map.put("description", groupData.description);
                        }
                        map.put("name",     groupData.name);	//短语集合名称
                        map.put("bags", groupData.bags);	//短语包
                        return map;
                    }

                    @Override
                    public void onSuccess(PhraseSaveResponse s) {
                        if(saveCustomPhrase != null){
                           // s.data is the int id of the saved group, which the
                           // PhraseTopicListener overload writes back into groupData.id.
                           saveCustomPhrase.onSaveSuccess(s.data);
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg, PhraseSaveResponse result) {
                        if(saveCustomPhrase != null){
                            saveCustomPhrase.onSaveFail(errorCode,msg,result);
                        }
                    }
                }
        );
    }

    /**
     * Adapts save to PhraseTopicListener by storing the returned id in groupData before passing
     * the same object on, so it can later go to onUpdatePhrase, which sends "id". The listener is
     * called without a null check, so it must be non-null.
     */
    public static void savePhrase(final PhraseGroupData groupData, final PhraseTopicListener listener) {
        savePhrase(groupData, new OnSaveCustomPhrase() {
            @Override
            public void onSaveSuccess(int data) {
                groupData.id = data;
                listener.onPhraseTopicSucess(groupData);
            }

            @Override
            public void onSaveFail(int error, String msg, Object result) {
                listener.onPhraseTopicFail(error, msg, result);
            }
        });
    }

    /**
     * The update returns no data, so the listener gets back the groupData object that was sent;
     * like the save overload, it needs a non-null listener.
     */
    public static void onUpdatePhrase(final PhraseGroupData groupData, final PhraseTopicListener listener) {
        onUpdatePhrase(groupData, new OnUpdatePhraseListener() {
            @Override
            public void onUpdateSuccess() {
                listener.onPhraseTopicSucess(groupData);
            }

            @Override
            public void onUpdateFail(int errorCode, String msg, Object result) {
                listener.onPhraseTopicFail(errorCode, msg, result);
            }
        });
    }

    /**
     * 更新自定义短语
     * @param groupData
     * @param updatePhraseListener
     */
    public static void onUpdatePhrase(PhraseGroupData groupData,OnUpdatePhraseListener updatePhraseListener){
        CQRequestTool.updatePhrasePkg(
                BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener<BaseResponse>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                        // Uses the same optional rules for coverImgId and description as
                        // savePhrase, and also always sends id to pick the group to update, plus
                        // its used value.
                        if(groupData.coverImgId!=0) {
                            map.put("coverImgId", groupData.coverImgId);
                        }
                        if(!TextUtils.isEmpty(groupData.description)) {
                            map.put("description", groupData.description);
                        }
                        map.put("name",groupData.name);
                        map.put("id", groupData.id);
                        map.put("used", groupData.used);
                        map.put("bags", groupData.bags);	//短语包
                        return map;
                    }

                    @Override
                    public void onSuccess(BaseResponse s) {
                        if(updatePhraseListener!=null){
                            updatePhraseListener.onUpdateSuccess();
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg, BaseResponse result) {
                        if(updatePhraseListener!=null){
                            updatePhraseListener.onUpdateFail(errorCode,msg,result);
                        }
                    }
                }
        );
    }

    /**
     * 拉取短语集 通过ID
     */
    public static void onPullPhraseDataBySelect(int id,OnPullPhraseShare pullPhraseShare){
        CQRequestTool.getPhraseBagsBySelect(
                BaseApp.getContext(),
                PhraseGroupResponse.class,
                new NetUtils.OnGetNetDataListener<PhraseGroupResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // The id is sent as a string query parameter.
                        params.put("id",String.valueOf(id));
                        return params;
                    }

                    @Override
                    public void onSuccess(PhraseGroupResponse s) {
                        // Non-null data goes to onPullShareSuccess, and null data goes to
                        // onPullShareFail with -10000 and the response. Any exception here,
                        // including one thrown by the listener's own callback, is caught and
                        // dropped, so the caller then hears nothing.
                        try{
                            if(pullPhraseShare!=null&&s.data!=null){
                                pullPhraseShare.onPullShareSuccess(s.data);
                            }else  if(pullPhraseShare!=null) {
                                pullPhraseShare.onPullShareFail(-10000, "数据异常", s);
                            }
                        }catch (Exception e){
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg, PhraseGroupResponse result) {
                        if(pullPhraseShare!=null) {
                            pullPhraseShare.onPullShareFail(errorCode, msg, result);
                        }
                    }
                }
        );
    }
    /**
     * 检测输入的任意词
     */
    public static void checkInputIsDetect(String words, IGetResultListener resListener) {
        CQRequestTool.detectSensitiveWord(
                BaseApp.getContext(),
                SensitiveWordResponse.class,
                new NetUtils.OnGetNetDataListener<SensitiveWordResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // The text to check is sent unchanged as the "word" parameter.
                        params.put("word",words);
                        return params;
                    }

                    @Override
                    public void onSuccess(SensitiveWordResponse s) {
                        // With a null listener nothing happens. A non-empty data list goes to
                        // success(list), an empty or null list gives success(null), and only a
                        // null response is treated as a service error through fial.
                        if(resListener!=null) {
                            if (s != null) {
                                if (s.getData() != null && s.getData().size() > 0) {
                                    resListener.success(s.getData());
                                } else {
                                    resListener.success(null);
                                }
                            } else {
                                if (resListener != null)
                                    resListener.fial("服务异常");
                            }
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg, SensitiveWordResponse result) {
                        // Only the message is passed on, so errorCode and the response are not
                        // forwarded.
                        if (resListener != null)
                            resListener.fial(msg);
                    }
                }
        );
    }
}
