/*
 * Implements TemplateDao on top of Room for the `template` table, turning each DAO call into SQL
 * that binds arguments by position and maps rows field by field to and from TemplateEntity. The
 * constructor builds an insertion adapter, an update adapter and seven reusable single-statement
 * writers, all tied to the one RoomDatabase passed in. Every write method opens a transaction,
 * marks it successful only after its statement runs, and ends it in a finally block, so an
 * exception rolls the change back. Read methods instead take a pooled query, walk a Cursor over
 * all fifteen columns and close the cursor and release the query in finally. The ordered reads
 * share one sort chain led by is_new and position, which the show-status and is-new writers
 * change.
 */
package com.fennetec.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter and statement fields are declared with raw types, so their generic calls would raise
 * unchecked warnings that this annotation silences for the whole class.
 */
@SuppressWarnings("unchecked")
public class TemplateDao_Impl implements TemplateDao {
    /**
     * The database every adapter, shared statement and query in this class is bound to; it also
     * supplies the transaction calls that wrap each write.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT used by insert and insertAll; one adapter instance serves both
     * the single-row and the list path.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTemplateEntity;

    /**
     * Builds and binds the full-row UPDATE used by update; the row to change is picked by the
     * entity's id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTemplateEntity;

    /**
     * Reusable statement that adds one to click_count for a single id; acquired and released
     * around each updateTemplateClickCount call.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTemplateClickCount;

    /**
     * Reusable statement with no parameters that clears is_new on all rows currently set to 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTemplateIsNewToFalse;

    /**
     * Reusable DELETE for a single id, used by delete; deleteTemplates builds its own statement
     * because its placeholder count varies.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Reusable DELETE that removes every row sharing one upload_id value.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUploadId;

    /**
     * Reusable UPDATE of the status column, the column that getAllAuditedTemplates and
     * getAllAuditedTemplatesAndShowStatus filter on with status = 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAuditStatus;

    /**
     * Reusable UPDATE that sets only show_status for one id, leaving position as it was.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTemplateShowStatus;

    /**
     * Reusable UPDATE that sets show_status and also resets position to 0, which moves the row
     * down in every ordered read that sorts by position desc.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTemplateShowStatusOff;

    /**
     * Creates all adapters and shared statements once against the given database; none of them
     * compiles SQL here, since each createQuery is called by the library when the statement is
     * first needed.
     */
    public TemplateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Insertion adapter whose SQL lists the fifteen columns in a fixed order; bind below must
        // fill parameters 1 to 15 in exactly that order, so adding or moving a column means
        // changing both places together.
        this.__insertionAdapterOfTemplateEntity = new EntityInsertionAdapter<TemplateEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets SQLite assign a new id when the entity's id is 0
                return "INSERT OR ABORT INTO `template`(`id`,`path`,`file_name`,`image_id`,`image_type`,`create_time`,`click_count`,`is_new`,`local_file_id`,`upload_id`,`position`,`status`,`show_status`,`position_in_send`,`template_text_style`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one entity into the fifteen insert parameters, checking each reference-typed
            // field for null because bindString cannot take null, while primitive fields are bound
            // directly.
            @Override
            public void bind(SupportSQLiteStatement stmt, TemplateEntity value) {
                // The raw id goes into parameter 1, where the nullif in the SQL turns 0 into NULL;
                // an entity built with id 5 is inserted with id 5, one left at 0 gets an id chosen
                // by SQLite.
                stmt.bindLong(1, value.id);
                // path, fileName, imgId, localFileId and templateTextStyle are nullable strings,
                // so each takes bindNull or bindString depending on its value.
                if (value.path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.path);
                }
                if (value.fileName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileName);
                }
                if (value.imgId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.imgId);
                }
                // imgType, createTime and clickCount are primitives and are bound as longs with no
                // null check; int values widen without loss.
                stmt.bindLong(5, value.imgType);
                stmt.bindLong(6, value.createTime);
                stmt.bindLong(7, value.clickCount);
                final int _tmp;
                // The boolean is stored as the integer 1 or 0; the read methods turn any nonzero
                // value back into true.
                _tmp = value.isNew ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.localFileId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.localFileId);
                }
                // uploadId, position, status, showStatus and positionInSend are primitives bound
                // straight into parameters 10 to 14.
                stmt.bindLong(10, value.uploadId);
                stmt.bindLong(11, value.position);
                stmt.bindLong(12, value.status);
                stmt.bindLong(13, value.showStatus);
                stmt.bindLong(14, value.positionInSend);
                if (value.templateTextStyle == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.templateTextStyle);
                }
            }
        };
        // Update adapter sharing the same column order as the insertion adapter, plus a sixteenth
        // parameter for the WHERE clause.
        this.__updateAdapterOfTemplateEntity = new EntityDeletionOrUpdateAdapter<TemplateEntity>(__db) {
            @Override
            public String createQuery() {
                // The SET clause writes every column, id included; because parameter 1 and
                // parameter 16 both carry value.id, the id itself stays the same and all other
                // columns take the entity's values. UPDATE OR ABORT stops the statement on a
                // constraint violation.
                return "UPDATE OR ABORT `template` SET `id` = ?,`path` = ?,`file_name` = ?,`image_id` = ?,`image_type` = ?,`create_time` = ?,`click_count` = ?,`is_new` = ?,`local_file_id` = ?,`upload_id` = ?,`position` = ?,`status` = ?,`show_status` = ?,`position_in_send` = ?,`template_text_style` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TemplateEntity value) {
                // Parameters 1 to 15 are bound exactly as in the insertion adapter, except that
                // parameter 1 has no nullif here, so an id of 0 is written as 0.
                stmt.bindLong(1, value.id);
                if (value.path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.path);
                }
                if (value.fileName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileName);
                }
                if (value.imgId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.imgId);
                }
                stmt.bindLong(5, value.imgType);
                stmt.bindLong(6, value.createTime);
                stmt.bindLong(7, value.clickCount);
                final int _tmp;
                _tmp = value.isNew ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.localFileId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.localFileId);
                }
                stmt.bindLong(10, value.uploadId);
                stmt.bindLong(11, value.position);
                stmt.bindLong(12, value.status);
                stmt.bindLong(13, value.showStatus);
                stmt.bindLong(14, value.positionInSend);
                if (value.templateTextStyle == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.templateTextStyle);
                }
                // Parameter 16 fills WHERE `id` = ?, selecting the row to overwrite; if no row has
                // this id the update changes nothing and raises no error.
                stmt.bindLong(16, value.id);
            }
        };
        // Shared statement for the click counter; its single parameter is the row id.
        this.__preparedStmtOfUpdateTemplateClickCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The increment runs inside SQLite instead of reading the count, adding one in
                // Java and writing it back, so the old value never needs to be loaded first; a row
                // with click_count 4 becomes 5.
                final String _query = "UPDATE template SET click_count = click_count+1 where id = ?";
                return _query;
            }
        };
        // Shared statement that takes no arguments, so updateTemplateIsNewToFalse binds nothing
        // before running it.
        this.__preparedStmtOfUpdateTemplateIsNewToFalse = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Limiting the update to is_new = 1 means rows already at 0 are not rewritten;
                // after it runs, no row has is_new = 1, so is_new no longer separates rows in the
                // ordered reads.
                final String _query = "UPDATE template SET is_new = 0 where is_new = 1";
                return _query;
            }
        };
        // Shared statement behind delete(long).
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes the rows matching one id; an id with no row simply deletes nothing.
                final String _query = "DELETE FROM template where id = ?";
                return _query;
            }
        };
        // Shared statement behind deleteByUploadId.
        this.__preparedStmtOfDeleteByUploadId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Unlike the id delete, this can remove many rows at once, every one whose
                // upload_id equals the argument.
                final String _query = "DELETE FROM template where upload_id = ?";
                return _query;
            }
        };
        // Shared statement behind updateAuditStatus.
        this.__preparedStmtOfUpdateAuditStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new status and parameter 2 the id, so the caller's arguments
                // must be bound in that order, not in the method's (id, status) order.
                final String _query = "UPDATE template set status = ? where id = ?";
                return _query;
            }
        };
        // Shared statement behind updateTemplateShowStatus.
        this.__preparedStmtOfUpdateTemplateShowStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes show_status only; setting it to 1 or 0 moves the row between the result
                // sets of getLocalShowTemplate and getLocalShowTemplateOff.
                final String _query = "UPDATE template SET show_status = ?  where id = ?";
                return _query;
            }
        };
        // Shared statement behind updateTemplateShowStatusOff.
        this.__preparedStmtOfUpdateTemplateShowStatusOff = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Besides show_status, position is forced to 0, so a row with position 7 drops
                // behind rows with higher position when sorted by position desc, even if it is
                // later shown again.
                final String _query = "UPDATE template SET show_status = ?, position = 0 where id = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts one entity and returns the row id SQLite assigned or accepted for it.
     */
    @Override
    public long insert(TemplateEntity template) {
        __db.beginTransaction();
        try {
            // insertAndReturnId runs the INSERT built above and returns the new rowid; when the
            // entity's id was 0 this is the only way the caller learns the generated id, because
            // the entity object is not changed here.
            long _result = __insertionAdapterOfTemplateEntity.insertAndReturnId(template);
            // Marking success before endTransaction commits the row; if the insert throws, for
            // example on a constraint clash under OR ABORT, this line is skipped and
            // endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both the normal and the exception path so the transaction opened above is
            // always closed.
            __db.endTransaction();
        }
    }

    /**
     * Inserts every entity in the list inside one transaction, so they are stored together or not
     * at all.
     */
    @Override
    public void insertAll(List<TemplateEntity> templates) {
        __db.beginTransaction();
        try {
            // The adapter binds and runs the INSERT once per element; if any element fails, the
            // exception skips setTransactionSuccessful and the rows already inserted in this call
            // are rolled back too.
            __insertionAdapterOfTemplateEntity.insert(templates);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites the stored row whose id matches template.id with all of the entity's fields.
     */
    @Override
    public void update(TemplateEntity template) {
        __db.beginTransaction();
        try {
            // handle binds the entity into the sixteen-parameter UPDATE and runs it; the count of
            // changed rows it yields is not used, so a missing id goes unnoticed by the caller.
            __updateAdapterOfTemplateEntity.handle(template);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Adds one to the click count of the row with this id, inside a transaction.
     */
    @Override
    public void updateTemplateClickCount(long id) {
        // The shared statement is taken before the transaction starts and given back in finally,
        // so a later call can reuse the same compiled statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTemplateClickCount.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The single placeholder in the WHERE clause takes the id.
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction comes before release so the statement is handed back only after its
            // work has been committed or rolled back.
            __db.endTransaction();
            __preparedStmtOfUpdateTemplateClickCount.release(_stmt);
        }
    }

    /**
     * Clears the is_new flag on every row that has it, in one statement and one transaction.
     */
    @Override
    public void updateTemplateIsNewToFalse() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTemplateIsNewToFalse.acquire();
        __db.beginTransaction();
        try {
            // Runs with no bindings because the SQL holds no placeholders.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTemplateIsNewToFalse.release(_stmt);
        }
    }

    /**
     * Deletes the row with the given id inside a transaction; the shared statement is released in
     * finally whether or not the delete succeeds.
     */
    @Override
    public void delete(long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The id fills the only placeholder of "DELETE FROM template where id = ?".
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Deletes all rows whose upload_id equals the argument, inside one transaction, so either all
     * matching rows go or none do.
     */
    @Override
    public void deleteByUploadId(long uploadId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUploadId.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The upload id fills the single WHERE placeholder; an upload id no row carries
            // deletes nothing.
            _stmt.bindLong(_argIndex, uploadId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByUploadId.release(_stmt);
        }
    }

    /**
     * Sets status on one row; a status of 1 makes the row eligible for the audited reads further
     * down.
     */
    @Override
    public void updateAuditStatus(long id, int status) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAuditStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // status is bound first and id second, matching the SQL "set status = ? where id = ?"
            // even though the method receives them the other way round; swapping these two binds
            // would write the id into status.
            _stmt.bindLong(_argIndex, status);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAuditStatus.release(_stmt);
        }
    }

    /**
     * Sets show_status on one row; note the parameter order (showStatus, id), the reverse of
     * updateAuditStatus.
     */
    @Override
    public void updateTemplateShowStatus(int showStatus, long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTemplateShowStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // showStatus fills the SET placeholder and id the WHERE placeholder, in that order.
            _stmt.bindLong(_argIndex, showStatus);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTemplateShowStatus.release(_stmt);
        }
    }

    /**
     * Same as updateTemplateShowStatus but also resets position to 0 in the same statement, so
     * both columns change together under one transaction.
     */
    @Override
    public void updateTemplateShowStatusOff(int showStatus, long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTemplateShowStatusOff.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The two binds map to "show_status = ?" and "id = ?"; position needs no bind because
            // its new value 0 is written into the SQL.
            _stmt.bindLong(_argIndex, showStatus);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTemplateShowStatusOff.release(_stmt);
        }
    }

    /**
     * Returns every row, sorted so rows with is_new = 1 come first, then higher position, then
     * higher click_count, then newer create_time; an empty table gives an empty list.
     */
    @Override
    public List<TemplateEntity> getAll() {
        // Each later key only breaks ties in the earlier ones: rows A (is_new 0, position 2,
        // clicks 9) and B (is_new 0, position 2, clicks 3) tie on the first two keys, so A
        // precedes B by click_count.
        final String _sql = "SELECT * FROM template order by is_new desc,position desc, click_count desc, create_time desc";
        // The query object comes from Room's pool with zero arguments and must be released once
        // the cursor is done, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The read runs without an explicit transaction, unlike every write method in this class.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop instead of once per row;
            // getColumnIndexOrThrow throws if the table lacks a named column, so a schema that
            // drops a column fails here rather than silently.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            // The list is pre-sized to the cursor's row count so adding rows does not force it to
            // grow.
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            // Each row becomes a fresh TemplateEntity with all fifteen fields set from the cursor;
            // no entity is reused between rows.
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                // id, createTime, uploadId and position are read as long; imgType, clickCount,
                // status, showStatus and positionInSend as int, so those five columns must hold
                // values that fit in an int.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                // getString returns null for a NULL column, so the nullable string fields can come
                // back as null just as they may have been stored.
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                // Any nonzero stored value maps to true and only 0 to false, matching the 1/0
                // written by the adapters.
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, on both the normal and the
            // exception path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns at most limit rows, in the same order as getAll, so the first limit rows of getAll
     * and the result of this call agree.
     */
    @Override
    public List<TemplateEntity> getTemplates(int limit) {
        // The sort keys match getAll's; only the LIMIT clause differs.
        final String _sql = "SELECT * FROM template order by is_new desc,position desc, click_count desc, create_time desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // limit fills the LIMIT placeholder; 0 yields an empty list, and SQLite treats a negative
        // limit as no upper bound, so -1 returns all rows.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows whose file_name equals the argument, in no defined order since the SQL has
     * no ORDER BY.
     */
    @Override
    public List<TemplateEntity> getTemplateByFileName(String fileName) {
        final String _sql = "SELECT * FROM template where file_name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as SQL NULL, but "file_name = NULL" is never true in SQL, so
        // null input returns an empty list even when rows have no file name.
        if (fileName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileName);
        }
        // Column lookup and row mapping below follow the same pattern as getAll.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows whose id equals the argument as a list rather than a single entity; an id
     * with no row gives an empty list, not null.
     */
    @Override
    public List<TemplateEntity> getTemplateById(long id) {
        // No ORDER BY is needed because the filter is on id alone.
        final String _sql = "SELECT * FROM template where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound as a long; there is no null case since the parameter is a primitive.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose image_id equals the given string, unordered.
     */
    @Override
    public List<TemplateEntity> getTemplateByImgId(String imgId) {
        final String _sql = "SELECT * FROM template where image_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As with the file-name lookup, a null imgId binds NULL and therefore matches no row.
        if (imgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, imgId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose local_file_id equals the argument, unordered.
     */
    @Override
    public List<TemplateEntity> getTemplateByLocalFileId(String fileId) {
        final String _sql = "SELECT * FROM template where local_file_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null fileId binds NULL, which the equality test never matches, so the result is empty.
        if (fileId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only rows with status = 1, the value updateAuditStatus can set, in the same four-key
     * order as getAll.
     */
    @Override
    public List<TemplateEntity> getAllAuditedTemplates() {
        // Rows with any status other than 1 are left out entirely; among the rest, is_new,
        // position, click_count and create_time decide the order.
        final String _sql = "SELECT * FROM template where status = 1 order by is_new desc,position desc, click_count desc, create_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows that pass both filters, status = 1 and show_status = 1, ordered for display.
     */
    @Override
    public List<TemplateEntity> getAllAuditedTemplatesAndShowStatus() {
        // position_in_send is inserted as the second key, after is_new and before position: two
        // rows with is_new 0 and position_in_send 4 and 1 come out 4 first, whatever their
        // position values.
        final String _sql = "SELECT * FROM template where status = 1 and show_status = 1 order by is_new desc,position_in_send desc,position desc, click_count desc, create_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row carrying the given upload_id, unordered; it selects the same set of rows
     * deleteByUploadId would remove.
     */
    @Override
    public List<TemplateEntity> getTemplateByUploadId(long uploadId) {
        final String _sql = "SELECT * FROM template where upload_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The upload id is bound as a long into the single WHERE placeholder.
        _statement.bindLong(_argIndex, uploadId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows with show_status = 1 regardless of status, so rows not yet at status 1 are
     * included, unlike getAllAuditedTemplatesAndShowStatus.
     */
    @Override
    public List<TemplateEntity> getLocalShowTemplate() {
        // Same five-key order as getAllAuditedTemplatesAndShowStatus: is_new, position_in_send,
        // position, click_count, create_time, all descending.
        final String _sql = "SELECT * FROM template where show_status = 1 order by is_new desc,position_in_send desc ,position desc, click_count desc, create_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows with show_status = 0; together with getLocalShowTemplate it covers only the
     * values 0 and 1, so a row with any other show_status appears in neither list.
     */
    @Override
    public List<TemplateEntity> getLocalShowTemplateOff() {
        // Rows switched off through updateTemplateShowStatusOff have position 0, so among rows
        // with equal is_new and position_in_send they sort after rows with a positive position.
        final String _sql = "SELECT * FROM template where show_status = 0 order by is_new desc,position_in_send desc ,position desc, click_count desc, create_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("image_id");
            final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("image_type");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("click_count");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLocalFileId = _cursor.getColumnIndexOrThrow("local_file_id");
            final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfShowStatus = _cursor.getColumnIndexOrThrow("show_status");
            final int _cursorIndexOfPositionInSend = _cursor.getColumnIndexOrThrow("position_in_send");
            final int _cursorIndexOfTemplateTextStyle = _cursor.getColumnIndexOrThrow("template_text_style");
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.fileName = _tmpFileName;
                final String _tmpImgId;
                _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
                _item.imgId = _tmpImgId;
                final int _tmpImgType;
                _tmpImgType = _cursor.getInt(_cursorIndexOfImgType);
                _item.imgType = _tmpImgType;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final int _tmpClickCount;
                _tmpClickCount = _cursor.getInt(_cursorIndexOfClickCount);
                _item.clickCount = _tmpClickCount;
                final boolean _tmpIsNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp != 0;
                _item.isNew = _tmpIsNew;
                final String _tmpLocalFileId;
                _tmpLocalFileId = _cursor.getString(_cursorIndexOfLocalFileId);
                _item.localFileId = _tmpLocalFileId;
                final long _tmpUploadId;
                _tmpUploadId = _cursor.getLong(_cursorIndexOfUploadId);
                _item.uploadId = _tmpUploadId;
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final int _tmpShowStatus;
                _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.showStatus = _tmpShowStatus;
                final int _tmpPositionInSend;
                _tmpPositionInSend = _cursor.getInt(_cursorIndexOfPositionInSend);
                _item.positionInSend = _tmpPositionInSend;
                final String _tmpTemplateTextStyle;
                _tmpTemplateTextStyle = _cursor.getString(_cursorIndexOfTemplateTextStyle);
                _item.templateTextStyle = _tmpTemplateTextStyle;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every row whose id is in the list, building the SQL per call because the number of
     * placeholders depends on the list size.
     */
    @Override
    public void deleteTemplates(List<Long> ids) {
        // StringUtil supplies the builder and the placeholder writer used to assemble the IN
        // clause.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM template where id in (");
        // Calling size on a null list throws NullPointerException here, before any SQL is built.
        final int _inputSize = ids.size();
        // Writes one "?" per id separated by commas; for three ids the finished SQL reads "DELETE
        // FROM template where id in (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh from the database rather than taken from a shared
        // statement, since its text changes with the list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element is bound as NULL, which never equals any id, so it deletes nothing
            // while the other ids still do.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            // The index advances for every element, null or not, keeping each bind aligned with
            // its placeholder.
            _argIndex ++;
        }
        // All binding is done before the transaction begins; only the execution itself runs inside
        // it.
        __db.beginTransaction();
        try {
            // One statement removes all listed rows at once, so the delete either takes effect for
            // every match or is rolled back as a whole on failure.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
