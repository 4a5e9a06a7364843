/*
 * Implements ReportWorkOrderDao over table t_report_work_order, storing each order as its id, a
 * JSON detail string and the owning user id. The insert adapter and the shared delete statement
 * are built once in the constructor. Inserts and deletes each run in their own transaction, while
 * the list query binds the user id, maps rows by column name and frees the cursor and query in a
 * finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalia.wii.home.db.bean.ReportWorkOrderBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportWorkOrderDaoImpl implements ReportWorkOrderDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ReportWorkOrderBean> __insertionAdapterOfReportWorkOrderBean;

  // One compiled DELETE reused across calls; acquire hands it out and release must return it,
  // which deleteReportWorkOrder does in its finally block.
  public final SharedSQLiteStatement __preparedStmtOfDeleteReportWorkOrder;

  public ReportWorkOrderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportWorkOrderBean = new EntityInsertionAdapter<ReportWorkOrderBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL and any other id unchanged. A bean whose
        // reportOrderId is 0 therefore goes in without an explicit id, while a nonzero id combined
        // with OR REPLACE can overwrite a row that already has that id.
        return "INSERT OR REPLACE INTO `t_report_work_order` (`report_work_order_id`,`report_work_order_detail_json`,`user_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportWorkOrderBean value) {
        stmt.bindLong(1, value.reportOrderId);
        if (value.reportOrderDetailJson == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reportOrderDetailJson);
        }
        stmt.bindLong(3, value.userId);
      }
    };
    this.__preparedStmtOfDeleteReportWorkOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from t_report_work_order where report_work_order_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertReportWorkOrder(ReportWorkOrderBean workOrder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportWorkOrderBean.insert(workOrder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportWorkOrder(long reportOrderId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction starts; deleting an id that is not stored changes no
    // rows and does not throw.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportWorkOrder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, reportOrderId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction even when the delete throws, so the shared statement is
      // always returned.
      __preparedStmtOfDeleteReportWorkOrder.release(_stmt);
    }
  }

  @Override
  public List<ReportWorkOrderBean> getReportWorkOrders(long userId) {
    // Sorted by id in descending order: stored ids 3, 7 and 5 come back as 7, 5, 3.
    final String _sql = "SELECT * FROM t_report_work_order where user_id = ? order by report_work_order_id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReportOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_work_order_id");
      final int _cursorIndexOfReportOrderDetailJson = CursorUtil.getColumnIndexOrThrow(_cursor, "report_work_order_detail_json");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<ReportWorkOrderBean> _result = new ArrayList<ReportWorkOrderBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportWorkOrderBean _item;
        _item = new ReportWorkOrderBean();
        // Numeric columns are read with getLong; only the JSON column is checked for NULL before
        // reading.
        _item.reportOrderId = _cursor.getLong(_cursorIndexOfReportOrderId);
        if (_cursor.isNull(_cursorIndexOfReportOrderDetailJson)) {
          _item.reportOrderDetailJson = null;
        } else {
          _item.reportOrderDetailJson = _cursor.getString(_cursorIndexOfReportOrderDetailJson);
        }
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
