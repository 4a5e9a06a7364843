/*
 * Stores and reads DeviceIncrementBean rows in the t_device_increment table through Room. The
 * constructor builds one insertion adapter and two shared statements once, and each call borrows
 * one and hands it back. Every write binds its arguments, runs inside a transaction and commits
 * only if the statement finished without throwing. A row is pending while have_send is 0, and
 * getIncrements lists only such rows for a user. deleteIncrements takes a device's rows out of
 * that list, while clearIncrement removes them entirely; findIncrementValue ignores have_send, so
 * it still finds a row after deleteIncrements but not after clearIncrement.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.DeviceIncrementBean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeviceIncrementDaoImpl implements DeviceIncrementDao {
  /**
   * Database handle shared by every adapter and statement below; all DAO methods take their
   * transactions and cursors from it.
   */
  public final RoomDatabase __db;

  /**
   * Insert statement behind insertIncrement, reused for each bean while it is free rather than
   * prepared again per call.
   */
  public final EntityInsertionAdapter<DeviceIncrementBean> __insertionAdapterOfDeviceIncrementBean;

  /**
   * Statement behind deleteIncrements, held for the DAO's lifetime so repeated calls avoid
   * preparing the SQL again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteIncrements;

  /**
   * Statement behind clearIncrement, reused the same way.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearIncrement;

  public DeviceIncrementDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceIncrementBean = new EntityInsertionAdapter<DeviceIncrementBean>(__db) {
      @Override
      public String createQuery() {
        // On a clash with an existing row over the table's key or a unique column, SQLite replaces
        // that row instead of failing, so inserting the same increment again overwrites it,
        // including its have_send value.
        return "INSERT OR REPLACE INTO `t_device_increment` (`user_id`,`request_time`,`device_id`,`business_data`,`project_id`,`business_increment_data`,`base_field_and_time`,`equipment_pro_field_and_time`,`lift_pro_field_and_time`,`device_type`,`save_type`,`have_send`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceIncrementBean value) {
        // Index n binds the nth column in the list above, so changing the column order in the SQL
        // requires renumbering every bind call.
        stmt.bindLong(1, value.userId);
        stmt.bindLong(2, value.requestTime);
        // Null text fields go in as SQL NULL; the same check repeats for each text column, and
        // getIncrements reads them back as null.
        if (value.deviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceId);
        }
        if (value.businessData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.businessData);
        }
        if (value.projectId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.projectId);
        }
        if (value.businessIncrementData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.businessIncrementData);
        }
        if (value.baseFieldAndTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.baseFieldAndTime);
        }
        if (value.equipmentProFieldAndTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.equipmentProFieldAndTime);
        }
        if (value.liftProFieldAndTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.liftProFieldAndTime);
        }
        // Numeric fields are bound without a null check; a haveSend of 0 leaves the row in the
        // pending set that getIncrements returns, and any other value hides it.
        stmt.bindLong(10, value.deviceType);
        stmt.bindLong(11, value.saveType);
        stmt.bindLong(12, value.haveSend);
      }
    };
    this.__preparedStmtOfDeleteIncrements = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are device_id first and user_id second, the reverse of the deleteIncrements
        // parameter order, which is why that method binds deviceId to index 1.
        final String _query = "UPDATE t_device_increment SET have_send = 1 WHERE device_id = ? and user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same two placeholders in the same order as the update above, but the matching rows are
        // removed rather than flagged.
        final String _query = "delete FROM t_device_increment where device_id = ? And user_id = ?";
        return _query;
      }
    };
    // built but not kept; nothing uses this statement
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM t_device_increment";
        return _query;
      }
    };
    // built but not kept; nothing uses this update adapter
    new EntityDeletionOrUpdateAdapter<DeviceIncrementBean>(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE OR ABORT `t_device_increment` SET `user_id` = ?,`request_time` = ?,`device_id` = ?,`business_data` = ?,`project_id` = ?,`business_increment_data` = ?,`base_field_and_time` = ?,`equipment_pro_field_and_time` = ?,`lift_pro_field_and_time` = ?,`device_type` = ?,`save_type` = ?,`have_send` = ? WHERE `user_id` = ? AND `device_id` = ?";
        return _query;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceIncrementBean value) {
        stmt.bindLong(1, value.userId);
        stmt.bindLong(2, value.requestTime);
        if (value.deviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceId);
        }
        if (value.businessData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.businessData);
        }
        if (value.projectId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.projectId);
        }
        if (value.businessIncrementData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.businessIncrementData);
        }
        if (value.baseFieldAndTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.baseFieldAndTime);
        }
        if (value.equipmentProFieldAndTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.equipmentProFieldAndTime);
        }
        if (value.liftProFieldAndTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.liftProFieldAndTime);
        }
        stmt.bindLong(10, value.deviceType);
        stmt.bindLong(11, value.saveType);
        stmt.bindLong(12, value.haveSend);
        stmt.bindLong(13, value.userId);
        if (value.deviceId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.deviceId);
        }
      }
    };
  }

  @Override
  public void insertIncrement(DeviceIncrementBean deviceIncrementBean) {
    // Room check that fails fast if this blocking write is attempted inside a suspending
    // transaction, before the database is touched.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceIncrementBean.insert(deviceIncrementBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // marks the device's increments as sent instead of deleting the rows
  @Override
  public void deleteIncrements(long userId, String deviceId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement; it must go back through release, which the finally block below
    // does even if the update fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIncrements.acquire();
    // A null deviceId binds NULL, and device_id = NULL is never true in SQL, so the update then
    // touches no rows rather than matching rows whose device_id is null.
    if (deviceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceId);
    }
    _stmt.bindLong(2, userId);
    __db.beginTransaction();
    try {
      // The affected row count is discarded, so callers cannot tell whether any row was flagged.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is handed back whether the update committed
      // or rolled back.
      __preparedStmtOfDeleteIncrements.release(_stmt);
    }
  }

  /**
   * Deletes every row for the device and user, sent or pending, after which findIncrementValue
   * returns null for that pair; a null deviceId deletes nothing, for the same NULL comparison
   * reason as deleteIncrements.
   */
  @Override
  public void clearIncrement(long userId, String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearIncrement.acquire();
    if (deviceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceId);
    }
    _stmt.bindLong(2, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearIncrement.release(_stmt);
    }
  }

  @Override
  public List<DeviceIncrementBean> getIncrements(long userId) {
    // Returns only the user's pending rows; for example, after inserting beans for devices A and B
    // with haveSend 0 and calling deleteIncrements for A, the list holds just B's row. With no
    // ORDER BY, the list order is whatever SQLite yields.
    final String _sql = "SELECT * FROM t_device_increment where user_id =? and have_send = 0";
    // The 1 is the number of placeholders in the SQL; the pooled query is returned by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before iterating, and a missing column throws
      // even when no rows match.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "business_data");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfBusinessIncrementData = CursorUtil.getColumnIndexOrThrow(_cursor, "business_increment_data");
      final int _cursorIndexOfBaseFieldAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "base_field_and_time");
      final int _cursorIndexOfEquipmentProFieldAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_pro_field_and_time");
      final int _cursorIndexOfLiftProFieldAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lift_pro_field_and_time");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfSaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "save_type");
      final int _cursorIndexOfHaveSend = CursorUtil.getColumnIndexOrThrow(_cursor, "have_send");
      // Sized from the cursor's row count so the list does not regrow; an empty result gives an
      // empty list, never null.
      final List<DeviceIncrementBean> _result = new ArrayList<DeviceIncrementBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceIncrementBean _item;
        _item = new DeviceIncrementBean();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.requestTime = _cursor.getLong(_cursorIndexOfRequestTime);
        // SQL NULL columns come back as null fields, mirroring how the insert adapter stored null
        // strings.
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfBusinessData)) {
          _item.businessData = null;
        } else {
          _item.businessData = _cursor.getString(_cursorIndexOfBusinessData);
        }
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        if (_cursor.isNull(_cursorIndexOfBusinessIncrementData)) {
          _item.businessIncrementData = null;
        } else {
          _item.businessIncrementData = _cursor.getString(_cursorIndexOfBusinessIncrementData);
        }
        if (_cursor.isNull(_cursorIndexOfBaseFieldAndTime)) {
          _item.baseFieldAndTime = null;
        } else {
          _item.baseFieldAndTime = _cursor.getString(_cursorIndexOfBaseFieldAndTime);
        }
        if (_cursor.isNull(_cursorIndexOfEquipmentProFieldAndTime)) {
          _item.equipmentProFieldAndTime = null;
        } else {
          _item.equipmentProFieldAndTime = _cursor.getString(_cursorIndexOfEquipmentProFieldAndTime);
        }
        if (_cursor.isNull(_cursorIndexOfLiftProFieldAndTime)) {
          _item.liftProFieldAndTime = null;
        } else {
          _item.liftProFieldAndTime = _cursor.getString(_cursorIndexOfLiftProFieldAndTime);
        }
        _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        _item.saveType = _cursor.getInt(_cursorIndexOfSaveType);
        _item.haveSend = _cursor.getInt(_cursorIndexOfHaveSend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String findIncrementValue(long userId, String deviceId) {
    // Reads only business_data for one user and device, whatever the row's have_send value.
    final String _sql = "SELECT business_data FROM t_device_increment where user_id =? and device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null deviceId never matches, so the method then returns null.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first matching row is read; with several matches and no ORDER BY, which one wins
      // is up to SQLite. Null is returned both when no row matches and when the stored
      // business_data is NULL, so callers cannot tell the two apart.
      if(_cursor.moveToFirst()) {
        final String _result;
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
        return _result;
      } else {
        return null;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Room's list of type converter classes this DAO needs; it is empty because every field maps
   * directly to an integer or text column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
