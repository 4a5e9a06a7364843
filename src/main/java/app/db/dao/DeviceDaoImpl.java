package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalia.wii.home.db.bean.DeviceBean;

import java.util.Collections;
import java.util.List;

/**
 * Implements DeviceDao over table t_device, keyed by user_id and primary_id.
 */
public final class DeviceDaoImpl implements DeviceDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DeviceBean> __insertionAdapterOfDeviceBean;

  public final SharedSQLiteStatement __preparedStmtOfUpdateBinding;

  public DeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceBean = new EntityInsertionAdapter<DeviceBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_device` (`user_id`,`primary_id`,`primary_type`,`project_id`,`project_name`,`zone_name`,`zone_id1`,`zone_id2`,`zone_id3`,`zone_id4`,`zone_id5`,`space_type`,`category_code`,`category_name`,`device_name`,`is_bind`,`is_deleted`,`is_dirty`,`barcode`,`equipment_status`,`device_content`,`updated_time`,`manage_degree`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceBean value) {
        stmt.bindLong(1, value.userId);
        bindText(stmt, 2, value.primaryId);
        stmt.bindLong(3, value.primaryType);
        bindText(stmt, 4, value.projectId);
        bindText(stmt, 5, value.projectName);
        bindText(stmt, 6, value.zoneName);
        bindText(stmt, 7, value.zoneId1);
        bindText(stmt, 8, value.zoneId2);
        bindText(stmt, 9, value.zoneId3);
        bindText(stmt, 10, value.zoneId4);
        bindText(stmt, 11, value.zoneId5);
        bindText(stmt, 12, value.spaceType);
        bindText(stmt, 13, value.categoryCode);
        bindText(stmt, 14, value.categoryName);
        bindText(stmt, 15, value.deviceName);
        stmt.bindLong(16, value.isBind);
        stmt.bindLong(17, value.isDeleted);
        stmt.bindLong(18, value.isDirty);
        bindText(stmt, 19, value.barcode);
        stmt.bindLong(20, value.equipmentStatus);
        bindText(stmt, 21, value.deviceContent);
        stmt.bindLong(22, value.updatedTime);
        stmt.bindLong(23, value.manageDegree);
      }
    };
    this.__preparedStmtOfUpdateBinding = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE t_device SET barcode = ?, is_bind = ?, device_content = ? WHERE user_id = ? AND primary_id = ?";
      }
    };
  }

  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }

  static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertDevices(DeviceBean... deviceBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceBean.insert(deviceBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDevice(DeviceBean deviceBean) {
    insertDevices(deviceBean);
  }

  /**
   * The row is written whole, so with the same user_id and primary_id it replaces the stored one.
   */
  @Override
  public void updateDevice(DeviceBean deviceBean) {
    insertDevices(deviceBean);
  }

  @Override
  public DeviceBean findDevice(long userId, String barcode) {
    return queryOne("SELECT * FROM t_device WHERE user_id = ? AND barcode = ?", userId, barcode);
  }

  @Override
  public DeviceBean getDevice(long userId, String primaryId) {
    return queryOne("SELECT * FROM t_device WHERE user_id = ? AND primary_id = ?", userId, primaryId);
  }

  @Override
  public void bindBarcode(long userId, String primaryId, String barcode, String deviceContent) {
    updateBinding(userId, primaryId, barcode, 1, deviceContent);
  }

  @Override
  public void unbindBarcode(long userId, String primaryId, String barcode, String deviceContent) {
    updateBinding(userId, primaryId, barcode, 0, deviceContent);
  }

  private void updateBinding(long userId, String primaryId, String barcode, int isBind, String deviceContent) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBinding.acquire();
    bindText(_stmt, 1, barcode);
    _stmt.bindLong(2, isBind);
    bindText(_stmt, 3, deviceContent);
    _stmt.bindLong(4, userId);
    bindText(_stmt, 5, primaryId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBinding.release(_stmt);
    }
  }

  private DeviceBean queryOne(String _sql, long userId, String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, userId);
    if (key == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final DeviceBean _item = new DeviceBean();
      _item.userId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "user_id"));
      _item.primaryId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "primary_id"));
      _item.primaryType = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "primary_type"));
      _item.projectId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "project_id"));
      _item.projectName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "project_name"));
      _item.zoneName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "zone_name"));
      _item.zoneId1 = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "zone_id1"));
      _item.zoneId2 = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "zone_id2"));
      _item.zoneId3 = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "zone_id3"));
      _item.zoneId4 = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "zone_id4"));
      _item.zoneId5 = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "zone_id5"));
      _item.spaceType = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "space_type"));
      _item.categoryCode = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "category_code"));
      _item.categoryName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "category_name"));
      _item.deviceName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "device_name"));
      _item.isBind = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_bind"));
      _item.isDeleted = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted"));
      _item.isDirty = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_dirty"));
      _item.barcode = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "barcode"));
      _item.equipmentStatus = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_status"));
      _item.deviceContent = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "device_content"));
      _item.updatedTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updated_time"));
      _item.manageDegree = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "manage_degree"));
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
