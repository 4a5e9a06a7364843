package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.DeviceIncrementBean;

import g.t.b0;
import g.t.c0;
import g.t.q0;
import g.t.t0;
import g.t.w0.b;
import g.t.w0.c;
import g.v.a.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes t_device_increment rows scoped by user_id and device_id. have_send is 0 for
 * rows still pending and 1 for rows already marked as sent.
 */
public final class DeviceIncrementDaoImpl implements DeviceIncrementDao {
  public final RoomDatabase __db;

  public final c0<DeviceIncrementBean> __insertionAdapterOfDeviceIncrementBean;

  public final t0 __preparedStmtOfDeleteIncrements;

  public final t0 __preparedStmtOfClearIncrement;

  public DeviceIncrementDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a row that collides with an existing primary or unique key replace
    // that row instead of failing. Saving the same key again keeps only the latest values.
    this.__insertionAdapterOfDeviceIncrementBean = new c0<DeviceIncrementBean>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `t_device_increment` (`user_id`,`request_time`,`device_id`,`business_data`,`project_id`,`business_increment_data`,`base_field_and_time`,`equipment_pro_field_and_time`,`lift_pro_field_and_time`,`device_type`,`save_type`,`have_send`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, DeviceIncrementBean value) {
        // Placeholder numbers follow the column list in the INSERT text, from 1 for user_id to 12
        // for have_send. Adding or moving a column means renumbering every later index.
        stmt.g0(1, value.userId);
        stmt.g0(2, value.requestTime);
        // Each nullable String field takes its own branch when null. The long and int fields are
        // bound without a check.
        if (value.deviceId == null) {
          stmt.s0(3);
        } else {
          stmt.Z(3, value.deviceId);
        }
        if (value.businessData == null) {
          stmt.s0(4);
        } else {
          stmt.Z(4, value.businessData);
        }
        if (value.projectId == null) {
          stmt.s0(5);
        } else {
          stmt.Z(5, value.projectId);
        }
        if (value.businessIncrementData == null) {
          stmt.s0(6);
        } else {
          stmt.Z(6, value.businessIncrementData);
        }
        if (value.baseFieldAndTime == null) {
          stmt.s0(7);
        } else {
          stmt.Z(7, value.baseFieldAndTime);
        }
        if (value.equipmentProFieldAndTime == null) {
          stmt.s0(8);
        } else {
          stmt.Z(8, value.equipmentProFieldAndTime);
        }
        if (value.liftProFieldAndTime == null) {
          stmt.s0(9);
        } else {
          stmt.Z(9, value.liftProFieldAndTime);
        }
        stmt.g0(10, value.deviceType);
        stmt.g0(11, value.saveType);
        stmt.g0(12, value.haveSend);
      }
    };
    // This statement updates rather than deletes. It sets have_send to 1, which keeps the rows out
    // of getIncrements.
    this.__preparedStmtOfDeleteIncrements = new t0(__db) {
      @Override
      public String d() {
        final String _query = "UPDATE t_device_increment SET have_send = 1 WHERE device_id = ? and user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearIncrement = new t0(__db) {
      @Override
      public String d() {
        final String _query = "delete FROM t_device_increment where device_id = ? And user_id = ?";
        return _query;
      }
    };
    // built but not kept; nothing uses this statement
    new t0(__db) {
      @Override
      public String d() {
        final String _query = "delete FROM t_device_increment";
        return _query;
      }
    };
    // built but not kept; nothing uses this update adapter
    new b0<DeviceIncrementBean>(__db) {
      @Override
      public String d() {
        final String _query = "UPDATE OR ABORT `t_device_increment` SET `user_id` = ?,`request_time` = ?,`device_id` = ?,`business_data` = ?,`project_id` = ?,`business_increment_data` = ?,`base_field_and_time` = ?,`equipment_pro_field_and_time` = ?,`lift_pro_field_and_time` = ?,`device_type` = ?,`save_type` = ?,`have_send` = ? WHERE `user_id` = ? AND `device_id` = ?";
        return _query;
      }
    };
  }

  /**
   * Writes one row. Because of the INSERT OR REPLACE above, an existing row with the same key is
   * replaced.
   */
  @Override
  public void insertIncrement(DeviceIncrementBean deviceIncrementBean) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfDeviceIncrementBean.h(deviceIncrementBean);
      __db.z();
    } finally {
      __db.h();
    }
  }

  // marks the device's increments as sent instead of deleting the rows
  @Override
  public void deleteIncrements(long userId, String deviceId) {
    __db.b();
    // The device id is bound first and the user id second to match the placeholder order in the
    // SQL. That is the reverse of the method's parameter order, and swapping them would compare
    // each value against the wrong column.
    final f_2 _stmt = __preparedStmtOfDeleteIncrements.a();
    if (deviceId == null) {
      _stmt.s0(1);
    } else {
      _stmt.Z(1, deviceId);
    }
    _stmt.g0(2, userId);
    __db.c();
    try {
      _stmt.t();
      __db.z();
    } finally {
      __db.h();
      __preparedStmtOfDeleteIncrements.f(_stmt);
    }
  }

  /**
   * Removes the matching rows outright, unlike deleteIncrements, which keeps them and only flips
   * have_send.
   */
  @Override
  public void clearIncrement(long userId, String deviceId) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfClearIncrement.a();
    if (deviceId == null) {
      _stmt.s0(1);
    } else {
      _stmt.Z(1, deviceId);
    }
    _stmt.g0(2, userId);
    __db.c();
    try {
      _stmt.t();
      __db.z();
    } finally {
      __db.h();
      __preparedStmtOfClearIncrement.f(_stmt);
    }
  }

  @Override
  public List<DeviceIncrementBean> getIncrements(long userId) {
    // Returns only rows with have_send = 0, so rows already passed to deleteIncrements no longer
    // appear.
    final String _sql = "SELECT * FROM t_device_increment where user_id =? and have_send = 0";
    final q0 _statement = q0.c(_sql, 1);
    int _argIndex = 1;
    _statement.g0(_argIndex, userId);
    __db.b();
    final Cursor _cursor = c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = b.e(_cursor, "user_id");
      final int _cursorIndexOfRequestTime = b.e(_cursor, "request_time");
      final int _cursorIndexOfDeviceId = b.e(_cursor, "device_id");
      final int _cursorIndexOfBusinessData = b.e(_cursor, "business_data");
      final int _cursorIndexOfProjectId = b.e(_cursor, "project_id");
      final int _cursorIndexOfBusinessIncrementData = b.e(_cursor, "business_increment_data");
      final int _cursorIndexOfBaseFieldAndTime = b.e(_cursor, "base_field_and_time");
      final int _cursorIndexOfEquipmentProFieldAndTime = b.e(_cursor, "equipment_pro_field_and_time");
      final int _cursorIndexOfLiftProFieldAndTime = b.e(_cursor, "lift_pro_field_and_time");
      final int _cursorIndexOfDeviceType = b.e(_cursor, "device_type");
      final int _cursorIndexOfSaveType = b.e(_cursor, "save_type");
      final int _cursorIndexOfHaveSend = b.e(_cursor, "have_send");
      // The list is sized from the row count. It is empty, never null, when nothing matches.
      final List<DeviceIncrementBean> _result = new ArrayList<DeviceIncrementBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceIncrementBean _item;
        _item = new DeviceIncrementBean();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.requestTime = _cursor.getLong(_cursorIndexOfRequestTime);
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
      // The cursor is closed even when reading a row throws.
      _cursor.close();
      _statement.g();
    }
  }

  @Override
  public String findIncrementValue(long userId, String deviceId) {
    // There is no have_send filter, so a value is found whether or not the row has been marked as
    // sent.
    final String _sql = "SELECT business_data FROM t_device_increment where user_id =? and device_id = ?";
    final q0 _statement = q0.c(_sql, 2);
    int _argIndex = 1;
    _statement.g0(_argIndex, userId);
    _argIndex = 2;
    if (deviceId == null) {
      _statement.s0(_argIndex);
    } else {
      _statement.Z(_argIndex, deviceId);
    }
    __db.b();
    final Cursor _cursor = c.b(__db, _statement, false, null);
    try {
      // Null comes back both when no row matches and when business_data is NULL, so a caller
      // cannot tell the two apart. The query has no ORDER BY, so if several rows match, which one
      // is read first is not fixed.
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
      _statement.g();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
