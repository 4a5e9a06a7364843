/*
 * Implements CategoryDao over the t_category table through Room. The constructor builds an
 * insert-or-replace adapter and a reusable delete-all statement. Writes run in their own
 * transactions, which commit only on success. Reads use pooled queries that are released, with
 * their cursors closed, in finally blocks. A null project id is bound as SQL NULL, so the lookup
 * then finds no row.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.CategoryBean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDaoImpl implements CategoryDao {
    public final RoomDatabase __db;

    // Writes the project_id and category_info columns of one CategoryBean; only insert uses it.
    public final EntityInsertionAdapter<CategoryBean> __insertionAdapterOfCategoryBean;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCategoryBean = new EntityInsertionAdapter<CategoryBean>(__db) {
            @Override
            public String createQuery() {
                // A row that conflicts on a unique or primary key is replaced, so inserting again
                // for the same key overwrites the stored info.
                return "INSERT OR REPLACE INTO `t_category` (`project_id`,`category_info`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryBean value) {
                // Both fields are nullable Strings; bindString does not accept null, so bindNull
                // is used for them.
                if (value.projectId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.projectId);
                }
                if (value.categoryInfo == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.categoryInfo);
                }
            }
        };
        // Shared delete statement; deleteAll acquires it and must release it so later calls can
        // reuse it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_category";
                return _query;
            }
        };
    }

    @Override
    public void insert(CategoryBean categoryBean) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls it
        // back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategoryBean.insert(categoryBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // The delete runs in a transaction that commits only when executeUpdateDelete returns; the
        // statement is released after the transaction ends.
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
        // Counts only rows whose category_info is not NULL; for example, two rows with one NULL
        // value give 1.
        final String _sql = "select COUNT(category_info) from t_category";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _result = 0;
            // COUNT yields one row, so the 0 fallback applies only if the cursor is empty.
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
    public String getCategoryInfo(String projectId) {
        // Reads only category_info at column index 0; if several rows share the project_id, the
        // first one returned wins.
        final String _sql = "SELECT category_info FROM t_category WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (projectId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, projectId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                // A NULL value and a missing row both return null.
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

    // Empty list: this DAO declares no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
