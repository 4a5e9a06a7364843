/*
 * Implements SpaceDao over table t_space, which pairs a project id with a space_info string. The
 * constructor builds the insert adapter and a shared DELETE for the whole table. Inserts and the
 * bulk delete each run in their own transaction. The count and lookup queries each take a pooled
 * query, read at most the first row, and release the cursor and query in a finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalia.wii.home.db.bean.SpaceBean;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpaceDaoImpl implements SpaceDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SpaceBean> __insertionAdapterOfSpaceBean;

  // Reused DELETE for the whole table; deleteAllSpaces takes it with acquire and must give it back
  // with release.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllSpaces;

  public SpaceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpaceBean = new EntityInsertionAdapter<SpaceBean>(__db) {
      @Override
      public String createQuery() {
        // Both values are strings and either may be NULL; with OR REPLACE, a row that clashes on a
        // uniqueness constraint is replaced instead of raising an error.
        return "INSERT OR REPLACE INTO `t_space` (`project_id`,`space_info`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpaceBean value) {
        if (value.projectId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.projectId);
        }
        if (value.spaceInfo == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.spaceInfo);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SpaceBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `t_space` SET `project_id` = ?,`space_info` = ? WHERE `project_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpaceBean value) {
        if (value.projectId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.projectId);
        }
        if (value.spaceInfo == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.spaceInfo);
        }
        if (value.projectId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.projectId);
        }
      }
    };
    this.__preparedStmtOfDeleteAllSpaces = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM t_space";
        return _query;
      }
    };
  }

  @Override
  public void insertSpace(SpaceBean space) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpaceBean.insert(space);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSpaces() {
    __db.assertNotSuspendingTransaction();
    // Empties t_space for every project in one transaction; if the delete throws, endTransaction
    // rolls it back and the statement is still released.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSpaces.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSpaces.release(_stmt);
    }
  }

  @Override
  public int countSpaces() {
    // COUNT(space_info) skips rows whose space_info is NULL, so three rows of which one has a NULL
    // info give 2, not 3.
    final String _sql = "select COUNT(space_info) from t_space";
    // The query takes zero arguments, so nothing is bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getSpaceInfo(String projectId) {
    // The filter uses =, so a null projectId bound as NULL matches no row and the method returns
    // null.
    final String _sql = "SELECT space_info FROM t_space where project_id = ?";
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
      // Only the first matching row is read; a missing row and a stored NULL both yield null.
      if (_cursor.moveToFirst()) {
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

  // Empty, because both columns are plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
