/*
 * Implements UserAuthDao over the t_user_auth table through Room. The constructor builds an
 * insert-or-replace adapter and a reusable delete-all statement. Each write runs in a transaction
 * that commits only if the statement finishes. getAuthorities collects every matching row into a
 * new list, then closes its cursor and releases its pooled query in a finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.UserAuthBean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAuthDaoImpl implements UserAuthDao {
    public final RoomDatabase __db;

    // Writes user_id and authority for one UserAuthBean; only insert uses it.
    public final EntityInsertionAdapter<UserAuthBean> __insertionAdapterOfUserAuthBean;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public UserAuthDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserAuthBean = new EntityInsertionAdapter<UserAuthBean>(__db) {
            @Override
            public String createQuery() {
                // A conflicting row is replaced instead of failing the insert, so repeated inserts
                // do not throw on a duplicate key.
                return "INSERT OR REPLACE INTO `t_user_auth` (`user_id`,`authority`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserAuthBean value) {
                // userId is a primitive, so it is always bound; only the authority String can be
                // NULL.
                stmt.bindLong(1, value.userId);
                if (value.authority == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.authority);
                }
            }
        };
        // Shared delete statement, acquired and released by deleteAll around its transaction.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_user_auth";
                return _query;
            }
        };
    }

    @Override
    public void insert(UserAuthBean userAuthBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserAuthBean.insert(userAuthBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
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
    public List<String> getAuthorities(long userId) {
        final String _sql = "SELECT authority FROM t_user_auth WHERE user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // userId is bound as a long, matching the integer column compared in the WHERE clause.
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized to the row count up front; with no matching rows it stays empty
            // and is returned, never null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop visits every row once.
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL authority is added as a null entry, so the list can hold nulls.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Empty list: no type converters are declared.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
