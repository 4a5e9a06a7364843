/*
 * Room DAO implementation for the t_sync_device table, where each row holds a last_time for a
 * user, project and device type. Writes go through an INSERT OR REPLACE adapter and a shared
 * statement that sets a user's last_time values to 0. Reads return either one row's last_time or
 * the user's rows of device types 1 and 3. Every method runs its SQL synchronously on the calling
 * thread and releases its pooled statement or query in a finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.SyncDeviceBean;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncDeviceDaoImpl implements SyncDeviceDao {
  /**
   * Database that every statement here runs against; its transactions wrap the two write methods.
   */
  public final RoomDatabase __db;

  /**
   * Insert adapter used by insertSyncDevice; it binds the four columns in the order listed in its
   * INSERT.
   */
  public final androidx.room.EntityInsertionAdapter<SyncDeviceBean> __insertionAdapterOfSyncDeviceBean;

  /**
   * Holds the compiled UPDATE used by deleteSyncDevices; each acquire must be paired with a
   * release so the statement can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateLastTimeQuery;

  public SyncDeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncDeviceBean = new androidx.room.EntityInsertionAdapter<SyncDeviceBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that hits a uniqueness conflict removes the old row and
        // writes this one, so saving a sync time again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `t_sync_device` (`user_id`,`project_id`,`device_type`,`last_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SyncDeviceBean value) {
        stmt.bindLong(1, value.userId);
        // A null projectId is stored as SQL NULL instead of being passed to bindString.
        if (value.projectId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.projectId);
        }
        stmt.bindLong(3, value.deviceType);
        stmt.bindLong(4, value.lastTime);
      }
    };
    // The update and delete statements are built but not kept
    new androidx.room.EntityDeletionOrUpdateAdapter<SyncDeviceBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `t_sync_device` SET `user_id` = ?,`project_id` = ?,`device_type` = ?,`last_time` = ? WHERE `user_id` = ? AND `project_id` = ? AND `device_type` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SyncDeviceBean value) {
        stmt.bindLong(1, value.userId);
        if (value.projectId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.projectId);
        }
        stmt.bindLong(3, value.deviceType);
        stmt.bindLong(4, value.lastTime);
        stmt.bindLong(5, value.userId);
        if (value.projectId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.projectId);
        }
        stmt.bindLong(7, value.deviceType);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete FROM t_sync_device where user_id = ?";
        return _query;
      }
    };
    // Backs deleteSyncDevices, yet the SQL zeroes last_time for all of one user's rows and removes
    // none.
    this.__preparedStmtOfUpdateLastTimeQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "update t_sync_device set last_time = 0 where user_id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete FROM t_sync_device";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections on every call.
   */
  public static List<Class<?>> noClasses() {
    return Collections.emptyList();
  }

  @Override
  public long getSyncDeviceKey(long userId, String projectId, int deviceType) {
    final String _sql = "SELECT last_time FROM t_sync_device where user_id =? AND project_id =? AND device_type =?";
    // Pooled query sized for three arguments; it must be released in the finally below so it can
    // go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // With a null projectId the test project_id = NULL is never true in SQL, so no row matches and
    // the method returns 0.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, deviceType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // Only the first row is read; with no match the result is 0, which fetchDeviceList then
      // sends as lastUpdateTime for a project that has no stored sync time.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keeps the user's rows and sets each last_time to 0, so a later getSyncDeviceKey for any of
   * that user's projects returns 0.
   */
  @Override
  public void deleteSyncDevices(long userId) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastTimeQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    // endTransaction in the finally rolls the update back if setTransactionSuccessful was not
    // reached.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastTimeQuery.release(_stmt);
    }
  }

  /**
   * Each call is its own transaction, so saveDeviceList's loop commits one row at a time.
   */
  @Override
  public void insertSyncDevice(SyncDeviceBean data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncDeviceBean.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SyncDeviceBean> getSyncDevices(long userId) {
    // Only device types 1 and 3 are returned, the per-kind rows that saveDeviceList writes; the
    // type 0 row of each project is left out.
    final String _sql = "SELECT * FROM t_sync_device where user_id =? AND (device_type =1 OR device_type =3)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once; getColumnIndexOrThrow throws if the SELECT *
      // result lacks one of these columns.
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfProjectId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfDeviceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfLastTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      // Capacity is preset from the row count; an empty result gives an empty list, never null.
      final List<SyncDeviceBean> _result = new ArrayList<SyncDeviceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncDeviceBean _item;
        _item = new SyncDeviceBean();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        // A NULL project_id comes back as a null projectId rather than a string.
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        _item.lastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
