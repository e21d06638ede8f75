package com.brinotia.jb.makeexpression.upload.helper;

import com.fennetec.db.TemplateEntity;
import com.fennetec.modle.bean.EmotionBean;

import common.support.base.BaseApp;
import common.support.utils.RxTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模板：从本地模板库读出审核通过且显示的模板，转成 EmotionBean 供上传页挑选。
 * 读库在子线程，结果在主线程交给监听者，并留一份给浏览页。
 */
public class TemplateManager {

    public interface OnTemplateLoadListener {
        void onTemplateLoad(List<EmotionBean> list);
    }

    private static TemplateManager instance;

    private List<EmotionBean> emotionDataList = new ArrayList<>();
    private boolean loaded;
    private OnTemplateLoadListener listener;

    public static synchronized TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    public void loadData() {
        RxTools.newThread(new RxTools.IRxNewThread<List<EmotionBean>>() {
            @Override
            public List<EmotionBean> onExecute(Object o) {
                List<EmotionBean> list = new ArrayList<>();
                List<TemplateEntity> templates = com.fennetec.db.TemplateManager.getInstance(BaseApp.getContext())
                        .getAllAuditedTemplatesAndShowStatus();
                if (templates != null) {
                    for (TemplateEntity template : templates) {
                        EmotionBean bean = new EmotionBean();
                        bean.setUrl(template.path);
                        bean.setImgId(template.imgId);
                        bean.setImgType(template.imgType);
                        bean.setUploadId(template.uploadId);
                        bean.setIsLocal(true);
                        bean.localFileId = template.localFileId;
                        list.add(bean);
                    }
                }
                return list;
            }

            @Override
            public void onDone(List<EmotionBean> list) {
                emotionDataList = list;
                loaded = true;
                if (listener != null) {
                    listener.onTemplateLoad(list);
                }
            }
        });
    }

    /**
     * 已经读完时立即回调一次
     */
    public void setOnTemplateLoadListener(OnTemplateLoadListener listener) {
        this.listener = listener;
        if (loaded && listener != null) {
            listener.onTemplateLoad(emotionDataList);
        }
    }

    public List<EmotionBean> getEmotionDataLis() {
        return emotionDataList;
    }
}
