/*
 * Declares the data operations on TemplateEntity records: lookups by id, file name, image id,
 * local file id, upload id and image type, along with inserts, updates and deletes. Every lookup
 * returns a list, even when looking up a single id, so callers must handle an empty result.
 */
package com.fennetec.db;

import java.util.List;

public interface TemplateDao {


    List<TemplateEntity> getAll();

    List<TemplateEntity> getAllAuditedTemplates();

    List<TemplateEntity> getAllAuditedTemplatesAndShowStatus();

    List<TemplateEntity> getTemplates(int imageType);

    void updateTemplateClickCount(long id);

    List<TemplateEntity> getTemplateById(long id);

    List<TemplateEntity> getTemplateByFileName(String path);

    List<TemplateEntity> getTemplateByImgId(String imgId);

    List<TemplateEntity> getTemplateByLocalFileId(String localFileId);

    List<TemplateEntity> getLocalShowTemplate();

    List<TemplateEntity> getLocalShowTemplateOff();


    List<TemplateEntity> getTemplateByUploadId(long uploadId);

    void insertAll(List<TemplateEntity> templateEntities);

    long insert(TemplateEntity templateEntitie);

    void delete(long templateId);

    void update(TemplateEntity templateEntitie);

    void updateTemplateIsNewToFalse();

    /**
     * Both show-status updates take the new status first and the upload id it applies to second.
     */
    void updateTemplateShowStatus(int showStatus, long uploadId);

    void updateTemplateShowStatusOff(int showStatus, long uploadId);

    void deleteByUploadId(long uploadId);

    void deleteTemplates(List<Long>  uploadIds);


    void updateAuditStatus(long id, int status);
}
