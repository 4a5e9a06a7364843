/*
 * Implements ProjectDao over the Room table t_project. Inserts send every bean through one
 * insertion adapter inside a single transaction. Each read binds its arguments to a pooled
 * RoomSQLiteQuery, runs it with DBUtil.query and maps the cursor by hand, then closes the cursor
 * and releases the query in a finally block. The database handle and the insertion adapter are set
 * once in the constructor and shared by all calls, and every method first asserts that no
 * suspending transaction is open.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalia.wii.home.db.bean.ProjectBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProjectDaoImpl implements ProjectDao {
  // Database that every statement and transaction in this class runs on; it is supplied by the
  // caller and never replaced.
  public final RoomDatabase __db;

  // Builds and binds the INSERT statement for a ProjectBean; insertProjects is its only user in
  // this class.
  public final EntityInsertionAdapter<ProjectBean> __insertionAdapterOfProjectBean;

  public ProjectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProjectBean = new EntityInsertionAdapter<ProjectBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a bean clashing with a uniqueness constraint on t_project deletes
        // the clashing row and takes its place, so storing the same project again refreshes it
        // instead of throwing.
        return "INSERT OR REPLACE INTO `t_project` (`user_id`,`project_id`,`project_name`,`city_code`,`city_name`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectBean value) {
        // Placeholders are filled in the column order of the INSERT, 1 to 5; nullable strings are
        // bound with bindNull because bindString rejects null.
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
      }
    };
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
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM t_project";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM t_project where user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertProjects(ProjectBean... projectBeans) {
    // Throws if called from within a suspending transaction, before any transaction is begun here.
    __db.assertNotSuspendingTransaction();
    // All beans are written in one transaction. endTransaction commits only if
    // setTransactionSuccessful was reached, so if inserting the second of three beans throws, the
    // first is rolled back and none stay stored.
    __db.beginTransaction();
    try {
      // An empty varargs call inserts nothing and commits an empty transaction.
      __insertionAdapterOfProjectBean.insert(projectBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ProjectBean> getProjectsByUser(long userId) {
    final String _sql = "SELECT * FROM t_project where user_id = ?";
    // Takes a query object from Room's shared pool, sized for one argument; it must go back
    // through release in the finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // false asks for a cursor that is not copied into memory first, and null means no cancellation
    // signal; the cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns of SELECT * are found by name rather than by position, and a missing column throws
      // here instead of a wrong column being read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      // getCount only sizes the list; an empty result gives an empty list, never null.
      final List<ProjectBean> _result = new ArrayList<ProjectBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProjectBean _item;
        _item = new ProjectBean();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        // String columns are checked with isNull first, so SQL NULL becomes Java null in the bean.
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _item.projectName = null;
        } else {
          _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _item.cityCode = null;
        } else {
          _item.cityCode = _cursor.getString(_cursorIndexOfCityCode);
        }
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _item.cityName = null;
        } else {
          _item.cityName = _cursor.getString(_cursorIndexOfCityName);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countProjectsByUserAndProject(long userId, String projectId) {
    // COUNT(project_id) counts only rows whose project_id is not NULL. A null projectId is bound
    // as NULL, which = never matches, so the result is 0; for a user with projects "a" and "b",
    // passing "a" gives 1.
    final String _sql = "select COUNT(project_id) from t_project where user_id = ? AND project_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT without GROUP BY yields one row, so the 0 fallback only guards an empty cursor.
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
  public int countProjectsByUser(long userId) {
    final String _sql = "select COUNT(project_id) from t_project where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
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
  public String getProjectName(long userId, String projectId) {
    // Returns the name from the first matching row only. null comes back both when no row matches
    // and when the stored name is NULL, so the return value alone cannot tell the two apart.
    final String _sql = "select project_name from t_project where user_id = ? AND project_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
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

  // Lists the type converter classes this DAO needs; it is empty because every bound value is a
  // long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
