/*
 * Handles the add-album request for one row: it sends the bean's id with albumType 1, and on
 * success marks the bean as favored and redraws that row.
 */
package com.qualavel.client.pinyin.collection.ui;

import com.qualavel.client.pinyin.collection.bean.AuthorWorkBean;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.net.NetUtils;

import java.util.HashMap;

class AddAlbumListener implements NetUtils.OnPostNetDataListener
{
    final CollectEmotionWidget widget;
    final AuthorWorkBean authorWorkBean;
    /**
     * Must still index this bean's row when the response arrives, or a different row is redrawn.
     */
    final int position;

    AddAlbumListener(CollectEmotionWidget widget, AuthorWorkBean authorWorkBean, int position)
    {
        this.widget = widget;
        this.authorWorkBean = authorWorkBean;
        this.position = position;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap stringObjectHashMap)
    {
        stringObjectHashMap.put("albumId", authorWorkBean.id);
        stringObjectHashMap.put("albumType", 1);
        return stringObjectHashMap;
    }

    @Override
    public void onSuccess(Object result)
    {
        // With no adapter, nothing happens: no toast, and the favor flag is left as it was.
        if (widget.mEmotionKeyboardEmptyCollectAdapter != null)
        {
            ToastWindow.getToastView(widget.mContext).setText("已添加").show();
            authorWorkBean.favor = true;
            widget.mEmotionKeyboardEmptyCollectAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Failures are ignored, so the row keeps its previous state.
     */
    @Override
    public void onFail(int errorCode, String errorMsg, Object errorObj)
    {

    }
}
