/*
 * Declares the skin operations used by the skin screens. These are remote calls that report back
 * through NetUtils listeners, local storage of downloaded skins keyed by skin id, and navigation
 * after a lovers skin is used. Each network method takes only a listener, so its request and
 * response types are fixed by the implementation. The local methods all take a Context and a
 * SkinBean. In SkinModleImp a skin counts as present only when both its .skin file and its stored
 * row exist, and its on state can be read only for such a skin.
 */
package com.brinotia.jp.expression_skin.modle;

import android.content.Context;

import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import common.support.model.skin.SkinBean;
import common.support.net.NetUtils;

import java.util.List;

public interface ISkinMoudle {

    void getSkinList(NetUtils.OnGetNetDataListener onGetNetDataListener);

    void getMySkin(NetUtils.OnGetNetDataListener onGetNetDataListener);
    void saveMySkin(NetUtils.OnPostNetDataListener onPostNetDataListener);
    void delMySkin(NetUtils.OnPostNetDataListener onPostNetDataListener);

    /**
     * Returns the id that storage gives the new row, or -1 in SkinModleImp when the skin already
     * exists.
     */
    long saveSkin(Context context,SkinBean skin);

    boolean isMySkinExist(Context context,SkinBean skin);

    /**
     * 删除皮肤
     * @param info
     * @return
     */
    long delSkin(Context context,SkinBean info);

    /**
     * 获取皮肤
     * @param context
     * @return
     */
    List<SkinBean> getLocalAll(Context context);

    List<SkinBean> getLocalAllByUserId(Context context, String userId);
    /**
     * 检测皮肤是否存在
     * @param skinId
     * @return
     */
    boolean existSkin(Context context,SkinBean skinId);

    /**
     * 设置皮肤的状态
     * @param context 上下文
     * @param skinBean 皮肤信息
     */
    void setSkinStatus(Context context,SkinBean skinBean);

    /**
     * 查询皮肤的状态
     * @param context 上下文
     * @param skinId 皮肤ID
     * @return
     */
    boolean querySkinStatus(Context context, SkinBean skinId);

    void getDynamicSkinList(NetUtils.OnGetNetDataListener onGetNetDataListener);

    void getSkinListByCategoryId(NetUtils.OnGetNetDataListener onGetNetDataListener);

    /**
     * The two overloads differ only in the listener type they accept; SkinModleImp passes each one
     * to CQRequestTool.useLoversKeyboard.
     */
    void userLoversSKin(NetUtils.OnPostNetDataListener onPostNetDataListener);

    void userLoversSKin(NetUtils.OnGetNetDataListener onGetNetDataListener);

    void jumpLoversSuccess(Context context, UseLoversStatusBean bean, int type, SkinBean skinDetail);
}
