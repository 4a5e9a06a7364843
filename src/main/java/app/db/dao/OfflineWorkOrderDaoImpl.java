/*
 * Stores OfflineWorkOrderBean rows in t_offline_order through Room and reads them back, with every
 * read and delete filtered by user id together with project id. The constructor creates an
 * insertion adapter and one shared delete statement that are reused across calls; each write
 * borrows its statement, runs in a transaction and returns the statement afterwards. Reads build a
 * pooled query, walk a cursor and copy each column into a fresh bean, closing the cursor and
 * releasing the query even on failure. A null text argument matches no rows in any query or
 * delete, because an equality test against NULL is never true.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.OfflineWorkOrderBean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OfflineWorkOrderDaoImpl implements OfflineWorkOrderDao {
  /**
   * Database handle used by the adapter, the delete statement and every query.
   */
  public final RoomDatabase __db;

  /**
   * Insert statement reused across insert calls.
   */
  public final EntityInsertionAdapter<OfflineWorkOrderBean> __insertionAdapterOfOfflineWorkOrderBean;

  /**
   * Statement behind deleteOrder, built once and borrowed per call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteOrder;

  public OfflineWorkOrderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineWorkOrderBean = new EntityInsertionAdapter<OfflineWorkOrderBean>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns, bound in this order by bind below; on a clash with an existing row
        // over the table's key or a unique column, SQLite replaces that row, so saving an order
        // again overwrites the stored copy.
        return "INSERT OR REPLACE INTO `t_offline_order` (`user_id`,`work_order_code`,`project_id`,`barcode`,`work_order_type`,`work_order_info`,`work_order_handle_info`,`work_order_task_code`,`work_order_task_name`,`work_order_icon_title`,`remainder_days`,`off_completed_time`,`off_execute_time`,`order_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineWorkOrderBean value) {
        // Each index matches the column at that position in the list above; for example, index 4
        // is barcode and 14 is order_state.
        stmt.bindLong(1, value.userId);
        if (value.workOrderCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.workOrderCode);
        }
        if (value.projectId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.projectId);
        }
        if (value.barcode == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.barcode);
        }
        stmt.bindLong(5, value.workOrderType);
        if (value.workOrderInfo == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.workOrderInfo);
        }
        // The bean field handleInfo is stored in the work_order_handle_info column, and the read
        // methods map it back by that column name.
        if (value.handleInfo == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.handleInfo);
        }
        if (value.workOrderTaskCode == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.workOrderTaskCode);
        }
        if (value.workOrderTaskName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.workOrderTaskName);
        }
        if (value.workOrderIconTitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.workOrderIconTitle);
        }
        // The numeric fields workOrderType, remainderDays and orderState are bound as long values
        // with no null branch.
        stmt.bindLong(11, value.remainderDays);
        if (value.offCompletedTime == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.offCompletedTime);
        }
        if (value.offExecuteTime == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.offExecuteTime);
        }
        stmt.bindLong(14, value.orderState);
      }
    };
    this.__preparedStmtOfDeleteOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is user_id, work_order_code, project_id, which differs from
        // deleteOrder's parameter order of userId, projectId, workOrderCode.
        final String _query = "delete FROM t_offline_order where user_id = ? and work_order_code = ? and project_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(OfflineWorkOrderBean user) {
    // Same Room suspending-transaction check as the reads; it throws before any write starts.
    __db.assertNotSuspendingTransaction();
    // Commits only when insert returns normally; an exception skips setTransactionSuccessful, and
    // endTransaction then rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineWorkOrderBean.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the order matching user, project and code; a null projectId or workOrderCode binds
   * NULL and therefore deletes nothing.
   */
  @Override
  public void deleteOrder(long userId, String projectId, String workOrderCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOrder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    // Index 2 takes workOrderCode and index 3 takes projectId, matching the SQL rather than this
    // method's argument order; swapping them would compare the code against project_id and the
    // reverse, so normally nothing would match.
    _argIndex = 2;
    if (workOrderCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workOrderCode);
    }
    _argIndex = 3;
    if (projectId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, projectId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned in the finally block so the shared statement is freed even if the delete throws.
      __preparedStmtOfDeleteOrder.release(_stmt);
    }
  }

  /**
   * Counts stored orders in a project whose barcode equals the given one; for example, two saved
   * orders with the same barcode for that user and project give 2.
   */
  @Override
  public int countByBarcode(long userId, String projectId, String barcode) {
    // COUNT(barcode) skips NULL barcodes, and a null barcode argument matches nothing, so both
    // cases yield 0.
    final String _sql = "SELECT COUNT(barcode) FROM t_offline_order where user_id = ? and project_id = ? and barcode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 3;
    if (barcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, barcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A COUNT query always returns one row; the 0 fallback only covers an empty cursor.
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

  /**
   * Returns the first order matching user, project and code, or null if none matches; with several
   * matches and no ORDER BY, which one is returned is left to SQLite.
   */
  @Override
  public OfflineWorkOrderBean getOfflineWorkOrder(long userId, String projectId,
      String workOrderCode) {
    final String _sql = "SELECT * FROM t_offline_order where user_id = ? and project_id = ? and work_order_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 3;
    if (workOrderCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workOrderCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved before moveToFirst, so a renamed or missing column throws
      // even when no order matches.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfWorkOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_code");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfWorkOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_type");
      final int _cursorIndexOfWorkOrderInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_info");
      final int _cursorIndexOfHandleInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_handle_info");
      final int _cursorIndexOfWorkOrderTaskCode = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_task_code");
      final int _cursorIndexOfWorkOrderTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_task_name");
      final int _cursorIndexOfWorkOrderIconTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_icon_title");
      final int _cursorIndexOfRemainderDays = CursorUtil.getColumnIndexOrThrow(_cursor, "remainder_days");
      final int _cursorIndexOfOffCompletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "off_completed_time");
      final int _cursorIndexOfOffExecuteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "off_execute_time");
      final int _cursorIndexOfOrderState = CursorUtil.getColumnIndexOrThrow(_cursor, "order_state");
      final OfflineWorkOrderBean _result;
      // Only the first row is read; the bean is filled field by field, with NULL text columns
      // becoming null.
      if(_cursor.moveToFirst()) {
        _result = new OfflineWorkOrderBean();
        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfWorkOrderCode)) {
          _result.workOrderCode = null;
        } else {
          _result.workOrderCode = _cursor.getString(_cursorIndexOfWorkOrderCode);
        }
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _result.projectId = null;
        } else {
          _result.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _result.barcode = null;
        } else {
          _result.barcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        _result.workOrderType = _cursor.getInt(_cursorIndexOfWorkOrderType);
        if (_cursor.isNull(_cursorIndexOfWorkOrderInfo)) {
          _result.workOrderInfo = null;
        } else {
          _result.workOrderInfo = _cursor.getString(_cursorIndexOfWorkOrderInfo);
        }
        if (_cursor.isNull(_cursorIndexOfHandleInfo)) {
          _result.handleInfo = null;
        } else {
          _result.handleInfo = _cursor.getString(_cursorIndexOfHandleInfo);
        }
        if (_cursor.isNull(_cursorIndexOfWorkOrderTaskCode)) {
          _result.workOrderTaskCode = null;
        } else {
          _result.workOrderTaskCode = _cursor.getString(_cursorIndexOfWorkOrderTaskCode);
        }
        if (_cursor.isNull(_cursorIndexOfWorkOrderTaskName)) {
          _result.workOrderTaskName = null;
        } else {
          _result.workOrderTaskName = _cursor.getString(_cursorIndexOfWorkOrderTaskName);
        }
        if (_cursor.isNull(_cursorIndexOfWorkOrderIconTitle)) {
          _result.workOrderIconTitle = null;
        } else {
          _result.workOrderIconTitle = _cursor.getString(_cursorIndexOfWorkOrderIconTitle);
        }
        _result.remainderDays = _cursor.getInt(_cursorIndexOfRemainderDays);
        if (_cursor.isNull(_cursorIndexOfOffCompletedTime)) {
          _result.offCompletedTime = null;
        } else {
          _result.offCompletedTime = _cursor.getString(_cursorIndexOfOffCompletedTime);
        }
        if (_cursor.isNull(_cursorIndexOfOffExecuteTime)) {
          _result.offExecuteTime = null;
        } else {
          _result.offExecuteTime = _cursor.getString(_cursorIndexOfOffExecuteTime);
        }
        _result.orderState = _cursor.getInt(_cursorIndexOfOrderState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every order of the given workOrderType for a user and project, in no set order; for
   * instance, type 2 returns only rows stored with work_order_type 2, and an empty list, not null,
   * when there are none.
   */
  @Override
  public List<OfflineWorkOrderBean> getOrdersByType(long userId, String projectId, int workOrderType) {
    final String _sql = "SELECT * FROM t_offline_order where user_id = ? and project_id = ? and work_order_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 3;
    // The int type is bound as a long, which SQLite compares numerically with the stored integer.
    _statement.bindLong(_argIndex, workOrderType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfWorkOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_code");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfWorkOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_type");
      final int _cursorIndexOfWorkOrderInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_info");
      final int _cursorIndexOfHandleInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_handle_info");
      final int _cursorIndexOfWorkOrderTaskCode = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_task_code");
      final int _cursorIndexOfWorkOrderTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_task_name");
      final int _cursorIndexOfWorkOrderIconTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_icon_title");
      final int _cursorIndexOfRemainderDays = CursorUtil.getColumnIndexOrThrow(_cursor, "remainder_days");
      final int _cursorIndexOfOffCompletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "off_completed_time");
      final int _cursorIndexOfOffExecuteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "off_execute_time");
      final int _cursorIndexOfOrderState = CursorUtil.getColumnIndexOrThrow(_cursor, "order_state");
      // Pre-sized from the cursor's row count; the loop then adds one bean per row.
      final List<OfflineWorkOrderBean> _result = new ArrayList<OfflineWorkOrderBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineWorkOrderBean _item;
        _item = new OfflineWorkOrderBean();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfWorkOrderCode)) {
          _item.workOrderCode = null;
        } else {
          _item.workOrderCode = _cursor.getString(_cursorIndexOfWorkOrderCode);
        }
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _item.barcode = null;
        } else {
          _item.barcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        _item.workOrderType = _cursor.getInt(_cursorIndexOfWorkOrderType);
        if (_cursor.isNull(_cursorIndexOfWorkOrderInfo)) {
          _item.workOrderInfo = null;
        } else {
          _item.workOrderInfo = _cursor.getString(_cursorIndexOfWorkOrderInfo);
        }
        if (_cursor.isNull(_cursorIndexOfHandleInfo)) {
          _item.handleInfo = null;
        } else {
          _item.handleInfo = _cursor.getString(_cursorIndexOfHandleInfo);
        }
        if (_cursor.isNull(_cursorIndexOfWorkOrderTaskCode)) {
          _item.workOrderTaskCode = null;
        } else {
          _item.workOrderTaskCode = _cursor.getString(_cursorIndexOfWorkOrderTaskCode);
        }
        if (_cursor.isNull(_cursorIndexOfWorkOrderTaskName)) {
          _item.workOrderTaskName = null;
        } else {
          _item.workOrderTaskName = _cursor.getString(_cursorIndexOfWorkOrderTaskName);
        }
        if (_cursor.isNull(_cursorIndexOfWorkOrderIconTitle)) {
          _item.workOrderIconTitle = null;
        } else {
          _item.workOrderIconTitle = _cursor.getString(_cursorIndexOfWorkOrderIconTitle);
        }
        _item.remainderDays = _cursor.getInt(_cursorIndexOfRemainderDays);
        if (_cursor.isNull(_cursorIndexOfOffCompletedTime)) {
          _item.offCompletedTime = null;
        } else {
          _item.offCompletedTime = _cursor.getString(_cursorIndexOfOffCompletedTime);
        }
        if (_cursor.isNull(_cursorIndexOfOffExecuteTime)) {
          _item.offExecuteTime = null;
        } else {
          _item.offExecuteTime = _cursor.getString(_cursorIndexOfOffExecuteTime);
        }
        _item.orderState = _cursor.getInt(_cursorIndexOfOrderState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are closed and released here even if a column read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every field maps directly to an integer or text column, so Room needs no type
   * converters for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
