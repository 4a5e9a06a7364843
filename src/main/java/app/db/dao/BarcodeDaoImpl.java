/*
 * Implements BarcodeDao over the t_barcode table through Room. The constructor builds an
 * insert-or-replace adapter and two reusable statements, for the status update and the delete-all,
 * and the write methods acquire and release them. The read methods build pooled queries, bind
 * their arguments, and map the first cursor row to a BarcodeBean or a String. Each write runs in
 * its own transaction, which commits only if the statement finishes. Each read closes its cursor
 * and releases its query in a finally block. A null argument is bound as SQL NULL, and an equality
 * test against NULL is never true, so that filter matches no row.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.BarcodeBean;
import com.calsalia.wii.home.db.bean.ProjectBean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BarcodeDaoImpl implements BarcodeDao {
    // Database that every method checks and then queries or opens a transaction on; it is also
    // handed to each adapter and shared statement so they compile against it.
    public final RoomDatabase __db;

    // Writes the four columns of one BarcodeBean; only insert uses it.
    public final EntityInsertionAdapter<BarcodeBean> __insertionAdapterOfBarcodeBean;

    // Reused statement for updateStatus; it must be released after each use so the next call can
    // take it again.
    public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    // Reused statement for deleteAll, acquired and released in the same way as the status update.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public BarcodeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBarcodeBean = new EntityInsertionAdapter<BarcodeBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete any row that conflicts on a unique or primary key
                // and then insert the new one, so inserting a duplicate overwrites the old row
                // instead of failing.
                return "INSERT OR REPLACE INTO `t_barcode` (`project_id`,`project_name`,`bar_code`,`barcode_status`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BarcodeBean value) {
                // bindString does not accept null, so each nullable String field is bound with
                // bindNull instead; positions 1 to 4 follow the column order in createQuery.
                if (value.projectId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.projectId);
                }
                if (value.projectName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.projectName);
                }
                if (value.barCode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.barCode);
                }
                // barcodeStatus is a primitive int, so it has no null case and is widened to long
                // for binding.
                stmt.bindLong(4, value.barcodeStatus);
            }
        };
        // ProjectBean 的更新适配器，创建后未保留
        new EntityDeletionOrUpdateAdapter<ProjectBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `t_project` SET `user_id` = ?,`project_id` = ?,`project_name` = ?,`city_code` = ?,`city_name` = ? WHERE `user_id` = ? AND `project_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProjectBean value) {
              stmt.bindLong(1, value.userId);
              if (value.projectId == null) {
                stmt.bindNull(2);
              } else {
                stmt.bindString(2, value.projectId);
              }
              if (value.projectName == null) {
                stmt.bindNull(3);
              } else {
                stmt.bindString(3, value.projectName);
              }
              if (value.cityCode == null) {
                stmt.bindNull(4);
              } else {
                stmt.bindString(4, value.cityCode);
              }
              if (value.cityName == null) {
                stmt.bindNull(5);
              } else {
                stmt.bindString(5, value.cityName);
              }
              stmt.bindLong(6, value.userId);
              if (value.projectId == null) {
                stmt.bindNull(7);
              } else {
                stmt.bindString(7, value.projectId);
              }
            }
        };
        // Placeholder 1 is the new status and placeholder 2 is the barcode; updateStatus binds
        // them in that order.
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update t_barcode set barcode_status = ? where bar_code = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete FROM t_barcode";
                return _query;
            }
        };
    }

    @Override
    public void insert(BarcodeBean barcodeBean) {
        // Room check that the calling thread is not inside a suspending transaction, done before
        // any work starts.
        __db.assertNotSuspendingTransaction();
        // The insert runs inside a transaction; if the adapter throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBarcodeBean.insert(barcodeBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateStatus(String barCode, int barCodeStatus) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared statement; if another caller holds it, Room hands out a separate
        // compiled statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, barCodeStatus);
        _argIndex = 2;
        // A null barCode gives "where bar_code = NULL", which matches nothing, so the call returns
        // 0.
        if (barCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, barCode);
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows changed; for example, if two rows hold the same bar_code,
            // both get the new status and the result is 2.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, so the statement is returned even when the
            // update throws.
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int count() {
        // COUNT on a column skips NULL values; for example, three rows with one NULL bar_code give
        // 2.
        final String _sql = "select COUNT(bar_code) from t_barcode";
        // Pooled query with zero bound arguments; it is returned to the pool by release in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _result = 0;
            // An aggregate query yields one row, and _result keeps its initial 0 only if the
            // cursor has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BarcodeBean findByProjectAndCode(String projectId, String barCode) {
        // SELECT * returns columns in table order, so the indexes are looked up by name below
        // instead of being assumed.
        final String _sql = "SELECT * FROM t_barcode where project_id = ? AND bar_code = ?";
        // Two argument slots, filled in placeholder order: project_id first, then bar_code.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (projectId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, projectId);
        }
        _argIndex = 2;
        if (barCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, barCode);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if the column is missing from the result, so a renamed column fails here and
            // not with a silent wrong read.
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
            final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
            final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bar_code");
            final int _cursorIndexOfBarcodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_status");
            final BarcodeBean _result;
            // Only the first matching row is mapped; with no match the method returns null, and
            // with several matches the rest are ignored.
            if (_cursor.moveToFirst()) {
                _result = new BarcodeBean();
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                    _result.projectId = null;
                } else {
                    _result.projectId = _cursor.getString(_cursorIndexOfProjectId);
                }
                if (_cursor.isNull(_cursorIndexOfProjectName)) {
                    _result.projectName = null;
                } else {
                    _result.projectName = _cursor.getString(_cursorIndexOfProjectName);
                }
                if (_cursor.isNull(_cursorIndexOfBarCode)) {
                    _result.barCode = null;
                } else {
                    _result.barCode = _cursor.getString(_cursorIndexOfBarCode);
                }
                // Read without a null check because the field is a primitive int.
                _result.barcodeStatus = _cursor.getInt(_cursorIndexOfBarcodeStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BarcodeBean findByBarCode(String barCode) {
        // Filters on bar_code alone, so if several projects hold the same code, whichever row
        // SQLite returns first is the one mapped.
        final String _sql = "SELECT * FROM t_barcode where bar_code = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (barCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, barCode);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
            final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
            final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bar_code");
            final int _cursorIndexOfBarcodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_status");
            final BarcodeBean _result;
            if (_cursor.moveToFirst()) {
                _result = new BarcodeBean();
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                    _result.projectId = null;
                } else {
                    _result.projectId = _cursor.getString(_cursorIndexOfProjectId);
                }
                if (_cursor.isNull(_cursorIndexOfProjectName)) {
                    _result.projectName = null;
                } else {
                    _result.projectName = _cursor.getString(_cursorIndexOfProjectName);
                }
                if (_cursor.isNull(_cursorIndexOfBarCode)) {
                    _result.barCode = null;
                } else {
                    _result.barCode = _cursor.getString(_cursorIndexOfBarCode);
                }
                _result.barcodeStatus = _cursor.getInt(_cursorIndexOfBarcodeStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String findProjectId(String barCode) {
        // Selects the single project_id column, so the cursor reads it at index 0 without a name
        // lookup.
        final String _sql = "SELECT project_id FROM t_barcode where bar_code = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (barCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, barCode);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                // A NULL project_id and a missing row both give null, so a caller cannot tell the
                // two cases apart.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list, declaring that this DAO needs no type converter classes.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
