/*
 * Declares the insert, lookup-by-key and delete operations for locally stored custom skins, which
 * CuSkinDbPresenter implements.
 */
package com.brinotia.jp.expression_skin.modle.cus;

import com.brinotia.jp.expression_skin.db.cus.CusSkinEntity;

public interface ICusKinDb {

    /**
     * 插入数据
     */
    void insertData(CusSkinEntity entity);

    /**
     * 根据uniqKey查询皮肤信息
     */
    CusSkinEntity getCusSkinByUniKey(String uniqKey);

    /**
     * 删除本地数据
     */
    void deleteCusSkinByUniKey(String uniqKey);

}
