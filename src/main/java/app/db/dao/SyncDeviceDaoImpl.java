package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.SyncDeviceBean;

import g.t.q0;
import g.t.t0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SyncDeviceDao over table t_sync_device, whose rows hold user_id, project_id,
 * device_type and last_time.
 */
public final class SyncDeviceDaoImpl implements SyncDeviceDao {
  public final RoomDatabase __db;

  public final g.t.c0<SyncDeviceBean> __insertionAdapterOfSyncDeviceBean;

  public final t0 __preparedStmtOfUpdateLastTimeQuery;

  public SyncDeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncDeviceBean = new g.t.c0<SyncDeviceBean>(__db) {
      @Override
      public String d() {
        // With INSERT OR REPLACE, a row that clashes with an existing one on the table's key
        // replaces it instead of failing. This lets repeated saves for the same project and type
        // overwrite last_time.
        return "INSERT OR REPLACE INTO `t_sync_device` (`user_id`,`project_id`,`device_type`,`last_time`) VALUES (?,?,?,?)";
      }

      // Placeholders 1 to 4 follow the column order in the insert. projectId is the only field
      // with a null branch.
      @Override
      public void g(g.v.a.f_2 stmt, SyncDeviceBean value) {
        stmt.g0(1, value.userId);
        if (value.projectId == null) {
          stmt.s0(2);
        } else {
          stmt.Z(2, value.projectId);
        }
        stmt.g0(3, value.deviceType);
        stmt.g0(4, value.lastTime);
      }
    };
    // The update and delete statements are built but not kept
    new g.t.b0<SyncDeviceBean>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `t_sync_device` SET `user_id` = ?,`project_id` = ?,`device_type` = ?,`last_time` = ? WHERE `user_id` = ? AND `project_id` = ? AND `device_type` = ?";
      }
    };
    new t0(__db) {
      @Override
      public String d() {
        String _query = "delete FROM t_sync_device where user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastTimeQuery = new t0(__db) {
      @Override
      public String d() {
        String _query = "update t_sync_device set last_time = 0 where user_id = ?";
        return _query;
      }
    };
    new t0(__db) {
      @Override
      public String d() {
        String _query = "delete FROM t_sync_device";
        return _query;
      }
    };
  }

  public static List<Class<?>> noClasses() {
    return Collections.emptyList();
  }

  @Override
  public long getSyncDeviceKey(long userId, String projectId, int deviceType) {
    // A null projectId never matches "project_id = ?" in SQL, so such a lookup always returns 0.
    final String _sql = "SELECT last_time FROM t_sync_device where user_id =? AND project_id =? AND device_type =?";
    final q0 _statement = q0.c(_sql, 3);
    int _argIndex = 1;
    _statement.g0(_argIndex, userId);
    _argIndex = 2;
    if (projectId == null) {
      _statement.s0(_argIndex);
    } else {
      _statement.Z(_argIndex, projectId);
    }
    _argIndex = 3;
    _statement.g0(_argIndex, deviceType);
    __db.b();
    final Cursor _cursor = g.t.w0.c.b(__db, _statement, false, null);
    try {
      final long _result;
      // No matching row gives 0, so a project that was never synced reads as time 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }

  /**
   * This runs the last_time = 0 update, not a delete. The user's rows stay, and getSyncDeviceKey
   * then returns 0 for each of them.
   */
  @Override
  public void deleteSyncDevices(long userId) {
    __db.b();
    final g.v.a.f_2 _stmt = __preparedStmtOfUpdateLastTimeQuery.a();
    int _argIndex = 1;
    _stmt.g0(_argIndex, userId);
    __db.c();
    try {
      _stmt.t();
      __db.z();
    } finally {
      __db.h();
      __preparedStmtOfUpdateLastTimeQuery.f(_stmt);
    }
  }

  @Override
  public void insertSyncDevice(SyncDeviceBean data) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfSyncDeviceBean.h(data);
      __db.z();
    } finally {
      __db.h();
    }
  }

  @Override
  public List<SyncDeviceBean> getSyncDevices(long userId) {
    // Only types 1 and 3 are returned. The per-project type 0 rows that saveDeviceList writes are
    // left out.
    final String _sql = "SELECT * FROM t_sync_device where user_id =? AND (device_type =1 OR device_type =3)";
    final q0 _statement = q0.c(_sql, 1);
    int _argIndex = 1;
    _statement.g0(_argIndex, userId);
    __db.b();
    final Cursor _cursor = g.t.w0.c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = g.t.w0.b.e(_cursor, "user_id");
      final int _cursorIndexOfProjectId = g.t.w0.b.e(_cursor, "project_id");
      final int _cursorIndexOfDeviceType = g.t.w0.b.e(_cursor, "device_type");
      final int _cursorIndexOfLastTime = g.t.w0.b.e(_cursor, "last_time");
      final List<SyncDeviceBean> _result = new ArrayList<SyncDeviceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncDeviceBean _item;
        _item = new SyncDeviceBean();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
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
      _statement.g();
    }
  }
}
