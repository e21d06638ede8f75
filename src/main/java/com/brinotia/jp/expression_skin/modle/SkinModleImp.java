/*
 * Implements the skin operations in two ways: remote calls go to CQRequestTool with the
 * application context, and downloaded skins are stored through SkinManager. Each local skin is
 * tracked twice, as a database row keyed by skin id and as a .skin file whose path
 * getSkinDestFileDir builds from uniqKey and skinVersion. existSkin treats a skin as present only
 * when both exist, and it deletes the row when the file is gone. saveSkin and querySkinStatus both
 * go through existSkin first. The on state is a status field: saveSkin writes 0, and
 * querySkinStatus reads only 1 as on.
 */
package com.brinotia.jp.expression_skin.modle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinotia.jp.expression_skin.db.SkinEntity;
import com.brinotia.jp.expression_skin.db.SkinManager;
import com.brinotia.jp.expression_skin.lovers.activity.LoversSkinSuccessActivity;
import com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity;
import com.qualavel.client.pinyin.lovers.resp.UseLoversStatusResponse;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.skin.SkinBean;
import common.support.model.skin.SkinCategoryResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.utils.SkinFileUtils;

/**
 * 皮肤的操作
 */
public class SkinModleImp implements ISkinMoudle {

    /**
     * The response type is chosen inside CQRequestTool here, unlike getMySkin, which passes
     * CusSkinListResponse itself.
     */
    @Override
    public void getSkinList(NetUtils.OnGetNetDataListener onGetNetDataListener) {
        CQRequestTool.getSkinList(BaseApp.getContext(), onGetNetDataListener);
    }

    @Override
    public void getMySkin(NetUtils.OnGetNetDataListener onGetNetDataListener) {
        CQRequestTool.getUserSkin(BaseApp.getContext(), CusSkinListResponse.class, onGetNetDataListener);
    }

    @Override
    public void saveMySkin(NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Only the listener and BaseResponse as the response class are passed; no skin data is
        // sent from here.
        CQRequestTool.saveSkin(BaseApp.getContext(), BaseResponse.class, onPostNetDataListener);
    }

    @Override
    public void delMySkin(NetUtils.OnPostNetDataListener onPostNetDataListener) {
        CQRequestTool.delSkin(BaseApp.getContext(), BaseResponse.class, onPostNetDataListener);
    }


    /**
     * 保存皮肤
     * @param skin 皮肤
     */
    @Override
    public long saveSkin(Context context,SkinBean skin){
        // Skips saving and returns -1 instead of a row id when both the file and the row exist.
        // This call may also delete a leftover row whose file is missing.
        if(existSkin(context,skin)){
            return -1;
        }
        SkinEntity entity = new SkinEntity();
        entity.skinId = skin.id;
        entity.author = skin.author;
        entity.name = skin.name;
        entity.uniqKey = skin.uniqKey;
        entity.materialName = skin.materialName;
        entity.detailPreviewUrl = skin.detailPreviewUrl;
        entity.materialDownloadUrl = skin.materialDownloadUrl;
        entity.recommendPreviewUrl = skin.recommendPreviewUrl;
        entity.rank = skin.rank;

        // Stores the computed file path, not the download URL. The path is an empty string when
        // the skin directory is unknown.
        entity.materialLocalPath = getSkinDestFileDir(context,skin);
        // New rows start off; querySkinStatus treats only status 1 as on.
        entity.status = 0;
        entity.createTime = System.currentTimeMillis();
        entity.skinVersion = skin.skinVersion;
        // Tags the row with the current user so that getLocalAllByUserId can select it by user.
        entity.userId = UserUtils.getUserId();

        // Returns whatever addSkin gives back as the saved id.
        return SkinManager.getInstance(context).addSkin(entity);
    }

    @Override
    public boolean isMySkinExist(Context context, SkinBean skin) {
        // Checks only that the .skin file exists. Unlike existSkin, it ignores the database row
        // and changes nothing.
        String skinFile = getSkinDestFileDir(context, skin);
        if (TextUtils.isEmpty(skinFile)) {
            return false;
        }
        File sf = new File(skinFile);
        return sf.exists();
    }

    @Override
    public long delSkin(Context context,SkinBean skin){
        // Removes the row by skin id first, then deletes the file if it is present. The method
        // returns 0 in every case.
        SkinManager.getInstance(context).deleteSkin(skin.id);
        File skinFile = existsFile(context, skin);
        if(skinFile != null){
            skinFile.delete();
        }

        return 0;
    }

    @Override
    public List<SkinBean> getLocalAll(Context context) {
        // Maps each stored row back to a SkinBean, taking id from skinId. materialLocalPath,
        // createTime and userId are not copied.
        List<SkinEntity> skinEntries = SkinManager.getInstance(context).getAllSkins();
        List<SkinBean> skins = new ArrayList<>();
        for (SkinEntity skinEntry : skinEntries) {
            SkinBean skin = new SkinBean();
            skin.id = skinEntry.skinId;
            skin.author = skinEntry.author;
            skin.detailPreviewUrl = skinEntry.detailPreviewUrl;
            skin.materialDownloadUrl = skinEntry.materialDownloadUrl;
            skin.recommendPreviewUrl = skinEntry.recommendPreviewUrl;
            skin.name = skinEntry.name;
            skin.uniqKey = skinEntry.uniqKey;
            skin.rank = skinEntry.rank;
            skin.materialName = skinEntry.materialName;
            skin.status = skinEntry.status;
            skin.skinVersion = skinEntry.skinVersion;

            skins.add(skin);
        }

        return skins;
    }

    @Override
    public List<SkinBean> getLocalAllByUserId(Context context, String userId) {
        // Same mapping as getLocalAll, applied to the rows SkinManager returns for userId.
        List<SkinEntity> skinEntries = SkinManager.getInstance(context).getAllSkinsByUserId(userId);
        List<SkinBean> skins = new ArrayList<>();
        for (SkinEntity skinEntry : skinEntries) {
            SkinBean skin = new SkinBean();
            skin.id = skinEntry.skinId;
            skin.author = skinEntry.author;
            skin.detailPreviewUrl = skinEntry.detailPreviewUrl;
            skin.materialDownloadUrl = skinEntry.materialDownloadUrl;
            skin.recommendPreviewUrl = skinEntry.recommendPreviewUrl;
            skin.name = skinEntry.name;
            skin.uniqKey = skinEntry.uniqKey;
            skin.rank = skinEntry.rank;
            skin.materialName = skinEntry.materialName;
            skin.status = skinEntry.status;
            skin.skinVersion = skinEntry.skinVersion;

            skins.add(skin);
        }

        return skins;
    }

    @Override
    public boolean existSkin(Context context,SkinBean skin){
        // Example of the three cases: with the file present and one row found, it returns true.
        // With the file present but no row, it returns false and changes nothing. With the file
        // missing, it returns false and deletes any row for skin.id.
        File skinFile = existsFile(context, skin);
        List<SkinEntity> list = SkinManager.getInstance(context).getSkinBySkinId(skin.id);
        if(skinFile != null && (list != null && list.size() > 0)){
            return true;
        }else{
            if(skinFile == null){
                SkinManager.getInstance(context).deleteSkin(skin.id);
            }
            return false;
        }
    }

    @Override
    public void setSkinStatus(Context context,SkinBean skin){
        // Clears the status before setting it for skin.id, so the chosen skin's on state is
        // written last.
        SkinManager.getInstance(context).setSkinStatusOff();
        SkinManager.getInstance(context).setSkinStatusOn(skin.id);
    }

    @Override
    public boolean querySkinStatus(Context context,SkinBean skin){
        //判断皮肤存在不存在
        if(existSkin(context,skin)){
            // Reads the rows again after existSkin. Only the first row's status is checked, and 1
            // means on.
            List<SkinEntity> list = SkinManager.getInstance(context).getSkinBySkinId(skin.id);
            if(list != null && list.size() > 0){
                if(list.get(0).status == 1){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getDynamicSkinList(NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Like getSkinList, this passes no response class; CQRequestTool picks it.
        CQRequestTool.getDynamicSkinList(BaseApp.getContext(), onGetNetDataListener);
    }

    @Override
    public void getSkinListByCategoryId(NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Expects a SkinCategoryResponse; no category id is passed from here.
        CQRequestTool.getSkinListByCategoryId(BaseApp.getContext(), SkinCategoryResponse.class, onGetNetDataListener);
    }

    @Override
    public void userLoversSKin(NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Both overloads call useLoversKeyboard with UseLoversStatusResponse; only the listener
        // type differs.
        CQRequestTool.useLoversKeyboard(BaseApp.getContext(), UseLoversStatusResponse.class, onPostNetDataListener);
    }

    @Override
    public void userLoversSKin(NetUtils.OnGetNetDataListener onGetNetDataListener) {
        CQRequestTool.useLoversKeyboard(BaseApp.getContext(), UseLoversStatusResponse.class, onGetNetDataListener);
    }

    @Override
    public void jumpLoversSuccess(Context context, UseLoversStatusBean bean, int type, SkinBean skinDetail) {
        // A null context ends the call with no navigation.
        if (context == null) {
            return;
        }
        // When LoversKeyboardUpdateManager reports a lovers keyboard, opens SkinOpenActivity with
        // the skin details and method 3. Otherwise it opens LoversSkinSuccessActivity.
        if (LoversKeyboardUpdateManager.getInstance().isLoversKeyboard()) {
            Intent intent = new Intent(context, SkinOpenActivity.class);
            intent.putExtra("skin_from", type);
            intent.putExtra("skin_type", skinDetail.type);
            intent.putExtra("skinId", skinDetail.id);
            intent.putExtra("dynamic", skinDetail.dynamic);
            intent.putExtra("method", 3);
            // skinDetail is passed whole as an extra, so SkinBean must be Serializable or
            // Parcelable for putExtra to accept it.
            intent.putExtra("key_skin_detail", skinDetail);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoversSkinSuccessActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when context is not an Activity.
            // The other branch sets no flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The bind code, bind status and share URL are added only when bean is present; the
            // type and skin id are always added.
            if (bean != null) {
                intent.putExtra("intent_bind_code", bean.bindCode);
                intent.putExtra("intent_bind_status", bean.bindStatus);
                intent.putExtra("intent_share_url", bean.shareUrl);
            }
            //前往绑定页 绑定成功页面时
            intent.putExtra("key_skin_from", type);
            intent.putExtra("key_skin_detail_id", skinDetail.id);
            context.startActivity(intent);
        }

    }

    /**
     * Returns the File only when the path is non-empty and the file exists on disk; otherwise
     * returns null.
     */
    private File existsFile(Context context,SkinBean skin){
        String skinFile = getSkinDestFileDir(context,skin);
        if(TextUtils.isEmpty(skinFile)){
            return null;
        }
        File sf = new File(skinFile);
        if(sf.exists()){
            return sf;
        }
        return null;
    }

    /**
     * 皮肤的目标地址
     * @param skin 皮肤信息
     * @return 目标地址
     */
    private String getSkinDestFileDir(Context context,SkinBean skin){

        // An empty string means there is no path; callers check for it with TextUtils.isEmpty.
        if(skin == null){
            return "";
        }

        String skinDir = SkinFileUtils.getSkinDir(context);
        if(TextUtils.isEmpty(skinDir)){
            return "";
        }
        // Example: skin dir /data/skins, uniqKey abc and skinVersion 2 give
        // /data/skins/abc_2.skin, so each new version gets its own file.
        return skinDir + File.separator + skin.uniqKey + "_"+skin.skinVersion+".skin";
    }
}
