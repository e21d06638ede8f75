/*
 * Saves, looks up and deletes the user's custom skin records through the CusSkinManager singleton.
 * A lookup returns a record only when both of its local files are present on disk.
 */
package com.brinotia.jp.expression_skin.modle.cus;

import com.brinotia.jp.expression_skin.db.cus.CusSkinEntity;
import com.brinotia.jp.expression_skin.db.cus.CusSkinManager;

import java.io.File;
import java.util.List;

/**
 * 功能作用：用户自定义皮肤查询存储
 */
public class CuSkinDbPresenter implements ICusKinDb {

    @Override
    public void insertData(CusSkinEntity model) {
        if (model == null) return;
        CusSkinManager.getInstance().addSkin(model);
    }

    @Override
    public CusSkinEntity getCusSkinByUniKey(String materialId) {
        // Only the first record that matches the key is used.
        List<CusSkinEntity> skinList = CusSkinManager.getInstance().getSkinByUniqKey(materialId);
        if (skinList != null && skinList.size() > 0) {
            String filePart = skinList.get(0).materialDownloadUrl;
            String filePreview = skinList.get(0).detailPreviewUrl;
            File fileF = new File(filePart);
            File fileP = new File(filePreview);
            // The record's download and preview fields are used as local file paths. If either
            // file is missing, the method returns null, so callers see the same result as for an
            // unknown key.
            if (fileF.exists() && fileP.exists()) {
                return skinList.get(0);
            }
        }
        return null;
    }

    @Override
    public void deleteCusSkinByUniKey(String materialId) {
        CusSkinManager.getInstance().deleteSkin(materialId);
    }
}
