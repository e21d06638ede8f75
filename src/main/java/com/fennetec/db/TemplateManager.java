/*
 * Keeps one shared instance that wraps the template DAO from TemplateDatabase, and its public
 * methods mostly pass their arguments straight through to that DAO. Its only logic of its own is
 * first-run seeding. init checks the storage write permission and a stored flag, then initData
 * turns each non-directory entry of the local storage directory into a template row, but only
 * while the table is empty. The manager registers itself as the database callback, but its
 * afterFirstCreate hook is empty, so seeding happens only when a caller invokes init.
 */
package com.fennetec.db;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.fennetec.modle.bean.AuditStatus;

import common.support.utils.AppModule;
import common.support.utils.MD5Util;
import common.support.utils.SPUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 模板管理类
 */

public class TemplateManager implements TemplateDatabase.DatabaseCallback {

    private static final String TAG = "TemplateManager";
    /**
     * Created lazily by getInstance. The database is opened with the context of the first caller,
     * and contexts passed on later calls are ignored.
     */
    private static TemplateManager instance;
    private TemplateDatabase templateDatabase;
    /**
     * Preference key for the seeding flag. Once it is true, init never seeds again, even if the
     * table is emptied later.
     */
    private static final String KEY_TEMPLATE_DATABASE_INITED = "template_database_inited";

    private TemplateManager(Context context) {
        // Passes this manager as the callback, so TemplateDatabase can reach afterFirstCreate.
        templateDatabase = TemplateDatabase.getDefault(context, this);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized TemplateManager getInstance(Context context) {
        if (instance == null) {
            instance = new TemplateManager(context);
        }
        return instance;
    }

    /**
     * 初始化模板 SD卡 保存所有模板
     *
     * @param context
     */
    public void init(Context context) {
        boolean hasSDPermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Without the permission nothing runs and the flag stays false, so a later call can still
        // seed. The flag is written after initData returns normally, even when it found no files
        // or the table already had rows.
        if (hasSDPermission && !SPUtils.getBoolean(context, KEY_TEMPLATE_DATABASE_INITED)) {
            initData(context);
            SPUtils.putBoolean(context, KEY_TEMPLATE_DATABASE_INITED, true);
        }
    }

    /**
     * Deliberately empty: the database creation hook triggers no seeding here.
     */
    @Override
    public void afterFirstCreate(Context context) {
    }

    /**
     * 增加表情模板
     *
     * @param template
     * @return rowId
     */
    public long addTemplate(TemplateEntity template) {
        return templateDatabase.getTemplateDao().insert(template);
    }

    /**
     * 更新表情模板
     *
     * @param template
     */
    public void updateTemplate(TemplateEntity template) {
        templateDatabase.getTemplateDao().update(template);
    }

    /**
     * 删除表情模板
     *
     * @param id
     */
    public void deleteTemplate(long id) {
        templateDatabase.getTemplateDao().delete(id);
    }

    /**
     * Matches rows on their upload id, not on the primary id that deleteTemplate uses.
     */
    public void deleteTemplateByUploadId(long id) {
        templateDatabase.getTemplateDao().deleteByUploadId(id);
    }

    /**
     * 批量删除预览模板
     *
     * @param ids
     */
    public void deleteTemplates(List<Long> ids) {
        templateDatabase.getTemplateDao().deleteTemplates(ids);
    }

    public void updateTemplateClickCount(long id) {
        templateDatabase.getTemplateDao().updateTemplateClickCount(id);
    }

    public void updateTemplateIsNewToFalse() {
        templateDatabase.getTemplateDao().updateTemplateIsNewToFalse();
    }

    /**
     * 获取所有表情模板
     *
     * @return TemplateEntity list
     */
    public List<TemplateEntity> getAllTemplates() {
        return templateDatabase.getTemplateDao().getAll();
    }

    public List<TemplateEntity> getAllAuditedTemplates() {
        return templateDatabase.getTemplateDao().getAllAuditedTemplates();
    }

    public List<TemplateEntity> getTemplates(int type) {
        return templateDatabase.getTemplateDao().getTemplates(type);
    }

    public List<TemplateEntity> getTemplateByFileName(String name) {
        return templateDatabase.getTemplateDao().getTemplateByFileName(name);
    }

    public List<TemplateEntity> getTemplateById(long id) {
        return templateDatabase.getTemplateDao().getTemplateById(id);
    }

    public List<TemplateEntity> getTemplateByImgId(String id) {
        return templateDatabase.getTemplateDao().getTemplateByImgId(id);
    }

    public List<TemplateEntity> getTemplateByLocalFileId(String id) {
        return templateDatabase.getTemplateDao().getTemplateByLocalFileId(id);
    }

    public List<TemplateEntity> getTemplateByUploadId(long id) {
        return templateDatabase.getTemplateDao().getTemplateByUploadId(id);
    }

    public List<TemplateEntity> getAllAuditedTemplatesAndShowStatus() {
        return templateDatabase.getTemplateDao().getAllAuditedTemplatesAndShowStatus();
    }

    private void initData(final Context context) {
        File templateDir = new File(AppModule.getStorageDirectory_local(context));
        // The filter keeps any entry that is not a directory.
        File[] templateFiles = templateDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String pathNameChars = pathname.getAbsolutePath();
                if (pathname.isDirectory()) {
                    return false;
                }
                return true;
            }
        });
        // listFiles gives null when the directory is missing, is not a directory, or cannot be
        // read. Both that case and an empty listing leave the database untouched.
        if (templateFiles == null || templateFiles.length <= 0) {
            String path = templateDir.getAbsolutePath();
            return;
        }

        List<TemplateEntity> templates = templateDatabase.getTemplateDao().getAll();
        // Seeding only fills an empty table: if any row exists, none of the local files are added.
        if (templates == null || templates.size() == 0) {
            // 按文件最后修改时间排序
            if (templateFiles.length > 1) {
                // Sorting by the last-modified comparator fixes the order in which rows are built
                // and inserted.
                Arrays.sort(templateFiles, new TemplateDatabase.CompratorByLastModified());
            }
            List<TemplateEntity> localAllTemplates = new ArrayList<>();
            for (int i = 0; i < templateFiles.length; i++) {
                File localTemplate = templateFiles[i];
                TemplateEntity newTemplate = new TemplateEntity();
                newTemplate.path = localTemplate.getAbsolutePath();
                newTemplate.isNew = false;
                // Uses the file's last-modified time in milliseconds as the creation time.
                newTemplate.createTime = localTemplate.lastModified();
                newTemplate.fileName = localTemplate.getName();
                // 本地模板id为文件路径的MD5
                newTemplate.localFileId = MD5Util.md5Encode(localTemplate.getAbsolutePath());
                newTemplate.position = localAllTemplates.size() - i;
                // Seeded local files are stored with the passed-audit status, the same one that
                // uploaded templates receive after review.
                newTemplate.status = AuditStatus.AUDIT_PASS.value();
                localAllTemplates.add(newTemplate);
            }
            new StringBuilder("insert all local:").append(localAllTemplates.size());
            // All rows are written in one batch insert, after the whole list has been built.
            templateDatabase.getTemplateDao().insertAll(localAllTemplates);
        }
    }

    /**
     * Sets the audit status on the rows whose upload id matches, such as after a review result
     * comes back.
     */
    public void updateAuditStatus(long uploadId, int status) {
        templateDatabase.getTemplateDao().updateAuditStatus(uploadId, status);
    }

    public List<TemplateEntity> getLocalShowTemplate() {
        return templateDatabase.getTemplateDao().getLocalShowTemplate();
    }

    public List<TemplateEntity> getLocalShowTemplateOff() {
        return templateDatabase.getTemplateDao().getLocalShowTemplateOff();
    }

    /**
     * Only showStatus 1 goes to updateTemplateShowStatus. Every other value, including 0 or a
     * negative number, goes to updateTemplateShowStatusOff with the same arguments.
     */
    public void updateTemplateShowStatus(int showStatus, long id) {
        if (showStatus == 1) {
            templateDatabase.getTemplateDao().updateTemplateShowStatus(showStatus, id);
        } else {
            templateDatabase.getTemplateDao().updateTemplateShowStatusOff(showStatus, id);
        }
    }
}
