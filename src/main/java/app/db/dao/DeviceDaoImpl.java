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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements DeviceDao over table t_device, keyed by user_id and primary_id. The list queries
 * return the device_content JSON of each matching row; page is counted from 0, and the methods
 * that take a page but no pageSize use PAGE_SIZE rows a page.
 */
public final class DeviceDaoImpl implements DeviceDao {
  /** A user's devices of one type in one project, bound or not (the shared start of the list queries). */
  private static final String BOUND_DEVICES = "SELECT device_content FROM t_device WHERE user_id = ? AND project_id = ? AND primary_type = ? AND is_bind = ?";

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DeviceBean> __insertionAdapterOfDeviceBean;

  public final SharedSQLiteStatement __preparedStmtOfUpdateBinding;

  public final SharedSQLiteStatement __preparedStmtOfDeleteDevices;

  /** Rows a page for the queries that take a page but no pageSize. */
  static final int PAGE_SIZE = 100;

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
    this.__preparedStmtOfDeleteDevices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_device WHERE project_id = ?";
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

  /**
   * Its caller (DevicePresenter's scan) passes the user id and the scanned barcode, so the two
   * parameters are matched against user_id and barcode.
   */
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

  @Override
  public void deleteDevices(long projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDevices.acquire();
    _stmt.bindLong(1, projectId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDevices.release(_stmt);
    }
  }

  /** deviceSeq and serialNo have no column in t_device and are not matched. */
  @Override
  public List<String> queryDevices(long projectId, String deviceSeq, int page, int pageSize, String barCode, String serialNo) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, barCode, pageSize, page * pageSize);
  }

  /** kindCode is matched against category_code and type against primary_type. */
  @Override
  public List<String> queryDevicesByType(long projectId, String kindCode, int page, int pageSize, String type, String barCode) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND category_code = ? AND primary_type = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, kindCode, type, barCode, pageSize, page * pageSize);
  }

  /** deviceSeq and brand have no column in t_device and are not matched. */
  @Override
  public List<String> queryDevicesByBrand(long projectId, String deviceSeq, int page, int pageSize, String brand, String barCode) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, barCode, pageSize, page * pageSize);
  }

  /** deviceSeq and model have no column in t_device and are not matched. */
  @Override
  public List<String> queryDevicesByModel(long projectId, String deviceSeq, int page, int pageSize, String model, String barCode) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, barCode, pageSize, page * pageSize);
  }

  /** roomName is matched against zone_name; deviceSeq has no column and is not matched. */
  @Override
  public List<String> queryDevicesByRoom(long projectId, String deviceSeq, int page, int pageSize, String roomName, String barCode) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND zone_name = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, roomName, barCode, pageSize, page * pageSize);
  }

  /** id is the project id; category is matched against category_code; deviceSeq is not matched. */
  @Override
  public List<String> queryDevicesByCategory(long id, String deviceSeq, int page, int pageSize, String category, String barCode) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND category_code = ? AND barcode = ? LIMIT ? OFFSET ?", id, category, barCode, pageSize, page * pageSize);
  }

  /** id is the project id; deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByZone(long id, String deviceSeq, int page, int pageSize, String zoneName) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND zone_name = ? LIMIT ? OFFSET ?", id, zoneName, pageSize, page * pageSize);
  }

  /** deviceSeq has no column in t_device, so this gives the first device of the project. */
  @Override
  public DeviceBean findDeviceByCode(long projectId, String deviceSeq) {
    return queryOne("SELECT * FROM t_device WHERE project_id = ? LIMIT 1", projectId);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByState(long projectId, int status, String deviceTypeCode, String deviceSeq, int page) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? AND category_code = ? LIMIT ? OFFSET ?", projectId, status, deviceTypeCode, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** t_device has no owner column; deviceSeq has no column either and is not matched. */
  @Override
  public int countDevicesByOwner(long projectId, String status, String deviceTypeCode, String deviceSeq) {
    return queryInt("SELECT COUNT(*) FROM t_device WHERE project_id = ? AND equipment_status = ? AND category_code = ?", projectId, status, deviceTypeCode);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByProject(long projectId, String deviceTypeCode, int status, int page, String deviceSeq) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND category_code = ? AND equipment_status = ? LIMIT ? OFFSET ?", projectId, deviceTypeCode, status, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** buildingId is matched against zone_id1, the first zone level under the project. */
  @Override
  public List<String> queryDevicesByBuilding(long projectId, String deviceTypeCode, int status, int page, String buildingId) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND category_code = ? AND equipment_status = ? AND zone_id1 = ? LIMIT ? OFFSET ?", projectId, deviceTypeCode, status, buildingId, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** serialNo has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByName(long projectId, String deviceName, int status, int page, String barCode, String serialNo) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND device_name = ? AND equipment_status = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, deviceName, status, barCode, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** buildingId is matched against zone_id1, the first zone level under the project. */
  @Override
  public int countDevicesByName(long projectId, String deviceName, int status, String buildingId) {
    return queryInt("SELECT COUNT(*) FROM t_device WHERE project_id = ? AND device_name = ? AND equipment_status = ? AND zone_id1 = ?", projectId, deviceName, status, buildingId);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByStatus(long projectId, int status, String deviceSeq, int page) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? LIMIT ? OFFSET ?", projectId, status, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByCode(long projectId, String deviceSeq, int status, String barCode, int page) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, status, barCode, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public int countDevices(long projectId, String status, String deviceTypeCode, String deviceSeq) {
    return queryInt("SELECT COUNT(*) FROM t_device WHERE project_id = ? AND equipment_status = ? AND category_code = ?", projectId, status, deviceTypeCode);
  }

  /** spaceCode is matched against space_type and kindCode against category_code. */
  @Override
  public List<String> queryDevicesByKind(long projectId, String spaceCode, int page, int pageSize, String kindCode) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND space_type = ? AND category_code = ? LIMIT ? OFFSET ?", projectId, spaceCode, kindCode, pageSize, page * pageSize);
  }

  /** ownerId and deviceSeq have no column in t_device and are not matched. */
  @Override
  public List<String> queryDevicesByOwner(long projectId, String deviceTypeCode, int status, String ownerId, String deviceSeq, int page) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND category_code = ? AND equipment_status = ? LIMIT ? OFFSET ?", projectId, deviceTypeCode, status, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** key is the equipment code (primary_id); the result is that row's device_content. */
  @Override
  public String findDeviceField(String key, long projectId) {
    return queryString("SELECT device_content FROM t_device WHERE primary_id = ? AND project_id = ? LIMIT 1", key, projectId);
  }

  /** type is matched against primary_type; deviceSeq has no column (nor has a level). */
  @Override
  public List<String> queryDevicesByLevel(long projectId, String deviceSeq, int page, int pageSize, String type, String barCode) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND primary_type = ? AND barcode = ? LIMIT ? OFFSET ?", projectId, type, barCode, pageSize, page * pageSize);
  }

  /** tag and deviceSeq have no column in t_device and are not matched. */
  @Override
  public List<String> queryDevicesByTag(long projectId, String tag, int status, int page, String deviceSeq) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? LIMIT ? OFFSET ?", projectId, status, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** t_device holds no serial number; the result is the device_content of the barcode's row. */
  @Override
  public String findDeviceSerial(long projectId, String barCode) {
    return queryString("SELECT device_content FROM t_device WHERE project_id = ? AND barcode = ? LIMIT 1", projectId, barCode);
  }

  /** buildingId is matched against zone_id1; deviceSeq and level have no column and are not matched. */
  @Override
  public int countDevicesByFilter(long projectId, String deviceTypeCode, String deviceSeq, int status, String buildingId, int level) {
    return queryInt("SELECT COUNT(*) FROM t_device WHERE project_id = ? AND category_code = ? AND equipment_status = ? AND zone_id1 = ?", projectId, deviceTypeCode, status, buildingId);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryAllDevicesByState(long projectId, int status, String deviceTypeCode, String deviceSeq) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? AND category_code = ?", projectId, status, deviceTypeCode);
  }

  /** keyword is looked for in device_name; serialNo has no column and is not matched. */
  @Override
  public List<String> searchDevices(long projectId, String keyword, int page, int pageSize, String barCode, String serialNo) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND device_name LIKE '%' || ? || '%' AND barcode = ? LIMIT ? OFFSET ?", projectId, keyword, barCode, pageSize, page * pageSize);
  }

  /** keyword is looked for in device_name; serialNo has no column and is not matched. */
  @Override
  public List<String> filterDevices(long projectId, String keyword, int page, int pageSize, String barCode, String serialNo) {
    return searchDevices(projectId, keyword, page, pageSize, barCode, serialNo);
  }

  /** spaceCode is matched against space_type; deviceSeq has no column and is not matched. */
  @Override
  public List<String> queryDevicesBySpace(long projectId, int status, String spaceCode, String deviceSeq, int page) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? AND space_type = ? LIMIT ? OFFSET ?", projectId, status, spaceCode, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** buildingId is matched against zone_id1; deviceSeq has no column and is not matched. */
  @Override
  public List<String> queryDevicesByStateAndBuilding(long projectId, int status, String buildingId, String deviceSeq, int page) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? AND zone_id1 = ? LIMIT ? OFFSET ?", projectId, status, buildingId, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByStateAndName(long projectId, int status, String deviceTypeCode, String deviceSeq, String deviceName, int page) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? AND category_code = ? AND device_name = ? LIMIT ? OFFSET ?", projectId, status, deviceTypeCode, deviceName, PAGE_SIZE, page * PAGE_SIZE);
  }

  /** deviceSeq has no column in t_device and is not matched. */
  @Override
  public List<String> queryDevicesByStatePaged(long projectId, int status, String deviceSeq, int page, int pageSize) {
    return queryContents("SELECT device_content FROM t_device WHERE project_id = ? AND equipment_status = ? LIMIT ? OFFSET ?", projectId, status, pageSize, page * pageSize);
  }

  /** Binds each argument in order: numbers as long, text as string, null as null. */
  private static RoomSQLiteQuery acquire(String _sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        _statement.bindNull(i + 1);
      } else if (args[i] instanceof Number) {
        _statement.bindLong(i + 1, ((Number) args[i]).longValue());
      } else {
        _statement.bindString(i + 1, args[i].toString());
      }
    }
    return _statement;
  }

  private List<String> queryContents(String _sql, Object... args) {
    final RoomSQLiteQuery _statement = acquire(_sql, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceContent = CursorUtil.getColumnIndexOrThrow(_cursor, "device_content");
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(_cursorIndexOfDeviceContent));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private String queryString(String _sql, Object... args) {
    final List<String> _result = queryContents(_sql, args);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private int queryInt(String _sql, Object... args) {
    final RoomSQLiteQuery _statement = acquire(_sql, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private DeviceBean queryOne(String _sql, Object... args) {
    final RoomSQLiteQuery _statement = acquire(_sql, args);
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

  /** searchName is looked for in device_name; the caller pages the whole list itself. */
  @Override
  public List<String> searchDevices(int userId, int deviceType, String projectId, String searchName, int bindStatus) {
    return queryContents(BOUND_DEVICES + " AND device_name LIKE '%' || ? || '%'", userId, projectId, deviceType, bindStatus, searchName);
  }

  /** Space level 2 is the zone under level 1, so zoneId is matched against zone_id1. */
  @Override
  public List<String> listBySpaceLevel2(int userId, String projectId, int deviceType, int bindStatus, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND zone_id1 = ?", userId, projectId, deviceType, bindStatus, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel2AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_code = ? AND zone_id1 = ?", userId, projectId, deviceType, bindStatus, categoryCode, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel2AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_name = ? AND zone_id1 = ?", userId, projectId, deviceType, bindStatus, categoryName, zoneId);
  }

  /** Space level 3 is the zone under level 2, so zoneId is matched against zone_id2. */
  @Override
  public List<String> listBySpaceLevel3(int userId, String projectId, int deviceType, int bindStatus, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND zone_id2 = ?", userId, projectId, deviceType, bindStatus, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel3AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_code = ? AND zone_id2 = ?", userId, projectId, deviceType, bindStatus, categoryCode, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel3AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_name = ? AND zone_id2 = ?", userId, projectId, deviceType, bindStatus, categoryName, zoneId);
  }

  /** Space level 4 is the zone under level 3, so zoneId is matched against zone_id3. */
  @Override
  public List<String> listBySpaceLevel4(int userId, String projectId, int deviceType, int bindStatus, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND zone_id3 = ?", userId, projectId, deviceType, bindStatus, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel4AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_code = ? AND zone_id3 = ?", userId, projectId, deviceType, bindStatus, categoryCode, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel4AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_name = ? AND zone_id3 = ?", userId, projectId, deviceType, bindStatus, categoryName, zoneId);
  }

  /** Space level 5 is the zone under level 4, so zoneId is matched against zone_id4. */
  @Override
  public List<String> listBySpaceLevel5(int userId, String projectId, int deviceType, int bindStatus, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND zone_id4 = ?", userId, projectId, deviceType, bindStatus, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel5AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_code = ? AND zone_id4 = ?", userId, projectId, deviceType, bindStatus, categoryCode, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel5AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_name = ? AND zone_id4 = ?", userId, projectId, deviceType, bindStatus, categoryName, zoneId);
  }

  /** Space level 6 is the zone under level 5, so zoneId is matched against zone_id5. */
  @Override
  public List<String> listBySpaceLevel6(int userId, String projectId, int deviceType, int bindStatus, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND zone_id5 = ?", userId, projectId, deviceType, bindStatus, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel6AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_code = ? AND zone_id5 = ?", userId, projectId, deviceType, bindStatus, categoryCode, zoneId);
  }

  @Override
  public List<String> listBySpaceLevel6AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId) {
    return queryContents(BOUND_DEVICES + " AND category_name = ? AND zone_id5 = ?", userId, projectId, deviceType, bindStatus, categoryName, zoneId);
  }

  /** spaceName is looked for in zone_name. */
  @Override
  public List<String> listBySpaceNameAndCategoryCode(int userId, String projectId, int deviceType, String spaceName, String categoryCode, int bindStatus) {
    return queryContents(BOUND_DEVICES + " AND zone_name LIKE '%' || ? || '%' AND category_code = ?", userId, projectId, deviceType, bindStatus, spaceName, categoryCode);
  }

  /** spaceName is looked for in zone_name. */
  @Override
  public List<String> listBySpaceNameAndCategoryName(int userId, int deviceType, String projectId, String spaceName, String categoryName, int bindStatus) {
    return queryContents(BOUND_DEVICES + " AND zone_name LIKE '%' || ? || '%' AND category_name = ?", userId, projectId, deviceType, bindStatus, spaceName, categoryName);
  }

  /** spaceName is looked for in zone_name. */
  @Override
  public List<String> listBySpaceName(int userId, int deviceType, String projectId, String spaceName, int bindStatus) {
    return queryContents(BOUND_DEVICES + " AND zone_name LIKE '%' || ? || '%'", userId, projectId, deviceType, bindStatus, spaceName);
  }

  @Override
  public List<String> listByCategoryCode(int userId, String projectId, int deviceType, String categoryCode, int bindStatus) {
    return queryContents(BOUND_DEVICES + " AND category_code = ?", userId, projectId, deviceType, bindStatus, categoryCode);
  }

  @Override
  public List<String> listByManageDegree(int userId, int deviceType, String projectId, int bindStatus, int manageDegree) {
    return queryContents(BOUND_DEVICES + " AND manage_degree = ?", userId, projectId, deviceType, bindStatus, manageDegree);
  }

  @Override
  public List<String> listByCategoryName(int userId, int deviceType, String projectId, String categoryName, int bindStatus) {
    return queryContents(BOUND_DEVICES + " AND category_name = ?", userId, projectId, deviceType, bindStatus, categoryName);
  }

  @Override
  public List<String> listByDeviceType(int userId, int deviceType, String projectId, int bindStatus) {
    return queryContents(BOUND_DEVICES, userId, projectId, deviceType, bindStatus);
  }

  /** Any bind status; searchName is looked for in device_name. */
  @Override
  public List<String> searchByDeviceType(int userId, int deviceType, String projectId, String searchName) {
    return queryContents("SELECT device_content FROM t_device WHERE user_id = ? AND project_id = ? AND primary_type = ? AND device_name LIKE '%' || ? || '%'", userId, projectId, deviceType, searchName);
  }

  /** deviceContent is the device's new business data JSON. */
  @Override
  public void updateEquipmentStatus(long userId, String primaryId, int equipmentStatus, String deviceContent) {
    update("UPDATE t_device SET equipment_status = ?, device_content = ? WHERE user_id = ? AND primary_id = ?", equipmentStatus, deviceContent, userId, primaryId);
  }

  @Override
  public String findByBarcode(int userId, String barcode) {
    return queryString("SELECT device_content FROM t_device WHERE user_id = ? AND barcode = ? LIMIT 1", userId, barcode);
  }

  @Override
  public String findContentById(String primaryId, int userId) {
    return queryString("SELECT device_content FROM t_device WHERE primary_id = ? AND user_id = ? LIMIT 1", primaryId, userId);
  }

  @Override
  public void deleteByUserId(int userId) {
    update("DELETE FROM t_device WHERE user_id = ?", userId);
  }

  /** Returns the number of rows changed. */
  @Override
  public int updateBinding(int userId, String primaryId, String barcode, int isBind, String deviceContent, int isDirty) {
    return update("UPDATE t_device SET barcode = ?, is_bind = ?, device_content = ?, is_dirty = ? WHERE user_id = ? AND primary_id = ?", barcode, isBind, deviceContent, isDirty, userId, primaryId);
  }

  /** Runs one UPDATE or DELETE in a transaction, values bound like {@link #acquire}; returns the rows changed. */
  private int update(String _sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        _stmt.bindNull(i + 1);
      } else if (args[i] instanceof Number) {
        _stmt.bindLong(i + 1, ((Number) args[i]).longValue());
      } else {
        _stmt.bindString(i + 1, args[i].toString());
      }
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      org.apache.commons.io.IOUtils.closeQuietly(_stmt);
    }
  }
}
