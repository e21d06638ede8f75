/*
 * Declares skin storage operations for listing, inserting and deleting records, switching the on
 * status, and querying by status, user id or id.
 */
package com.brinotia.jp.expression_skin.db;

import java.util.List;

public interface SkinDao {
    List<SkinEntity> getAll();

    long insert(SkinEntity tmp);

    void delete(long id);

    void updateSkinStatusOn(int id);

    List<SkinEntity> getSkinByStatusOn();

    void updateSkinStatusOff();

    List<SkinEntity> getAllByUserId(String userId);

    List<SkinEntity> getSkinById(int id);
}
