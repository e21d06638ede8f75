/*
 * Insert, delete and lookup of cus_upload_skin rows; delete and lookup match on uniqKey.
 */
package com.brinotia.jp.expression_skin.db.cus;

import java.util.List;

public interface CusSkinDao {
    long insert(CusSkinEntity skinEntity);

    void delete(String uniqKey);

    List<CusSkinEntity> getSkinById(String uniqKey);

}
