/*
 * Declares the operations on expressions, templates, template text tags, watermarks, author albums
 * and uploads. Every method returns void and hands its outcome to the IGetResultListener it is
 * given, so callers get results only through that listener. Items are passed as EmotionBean, and
 * batch calls take lists of ids.
 */
package com.fennetec.modle;

import com.fennetec.modle.bean.ClassificationBean;
import com.fennetec.modle.bean.EmotionBean;

import common.support.net.IGetResultListener;

import java.util.List;

public interface IExpressionModle {
    /**
     * Type is an int selector for which collected list to fetch; it is passed after the listener,
     * unlike most methods here.
     */
    void getEmotionCollectList(IGetResultListener listener, int Type);
    /**
     * Takes the whole collected list, whose element order is the order to apply.
     */
    void reOrderMyExpressionList(List<EmotionBean> collectList, IGetResultListener listener);
    void deleteMyExpressionList(EmotionBean item, IGetResultListener listener);
    void deleteMyTemplateList(EmotionBean item, IGetResultListener listener);
    void executeDelete(EmotionBean item, IGetResultListener listener);
    void getAuthorAuthAlbum(IGetResultListener listener);
    void getRecommendAuthor(IGetResultListener listener);
    /**
     * The author id is an int while the image id is a long, so the caller must not swap them.
     */
    void getExpressionImageInfo(int authorId, long imageId, IGetResultListener listener);
    void getPicDetail(EmotionBean item, IGetResultListener listener);
    /**
     * Takes both imageId and imageOriginId along with a type code.
     */
    void getOrgTemplate(IGetResultListener listener, int type, long imageId, long imageOriginId);//获取同款字贴
    void orgTemplateShown(IGetResultListener listener, String id, int type);
    void getCurrentWatermark(IGetResultListener listener);//我当前选中的水印
    void getUserTagList(IGetResultListener listener);//获取我的模板文案
    void detectSensitiveWord(String text, IGetResultListener listener);//文案敏感词检测
    void getTemplateBuzzWord(IGetResultListener listener);//获取全站最热门自定义文案
    void deleteUserTagList(List<String> tagList, IGetResultListener listener);//删除模板文案
    void uploadTemplateTags(String text, List<String> tagList, IGetResultListener listener);//添加模板文案
    void deleteTemplateTag(String type, List<String> tagList, IGetResultListener listener);//删除单个模板文案分类下所有文案
    void getWatermarkList(IGetResultListener listener, int typeCode, int level);//获取所有水印
    void uploadWatermark(String json, String textOpacity, IGetResultListener listener);//上传自定义图片水印
    /**
     * Takes long ids, while deleteExpressionTemplateV2 takes its image ids as strings.
     */
    void deleteWatermark(IGetResultListener listener, List<Long> ids);//删除用户水印
    void selectWatermark(IGetResultListener listener, long watermarkId, int watermarkType);//选择水印
    void classification(List<ClassificationBean> list, IGetResultListener listener);//表情字贴分类标签修改
    void private2Public(IGetResultListener listener, List<Long> imageIds);//作者表情字贴转为公开
    void public2Private(IGetResultListener listener, List<Long> imageIds);//作者表情字贴转为私有
    /**
     * isPublic is an int flag, and page and pageSize select one page of results.
     */
    void getMyUpload(IGetResultListener listener, int isPublic, int page, int pageSize);//我上传的表情
    void getPicByUpload(IGetResultListener listener, int type, long uploadId);//获取表情大图信息
    void deleteExpressionTemplateV2(List<String> imgIds, IGetResultListener listener);//删除我上传的表情
    void getTopicRecommend(long topicId, int page, int size, IGetResultListener listener);//话题推荐表情
}
