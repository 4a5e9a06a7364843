/*
 * Implements WorkOrderDicDao over table t_work_order_dic, whose rows hold a project id, an integer
 * dictionary id and a content string. The insert adapter and the whole-table DELETE are built once
 * in the constructor and shared. The insert and the delete each run in their own transaction. The
 * lookup binds its two arguments, reads at most one row, and frees the cursor and query in a
 * finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalia.wii.home.db.bean.ReportWorkOrderDicBean;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkOrderDicDaoImpl implements WorkOrderDicDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ReportWorkOrderDicBean> __insertionAdapterOfReportWorkOrderDicBean;

  // Shared DELETE for all dictionary rows, handed out by acquire and returned by release in
  // deleteAllWorkOrderDics.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllWorkOrderDics;

  public WorkOrderDicDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportWorkOrderDicBean = new EntityInsertionAdapter<ReportWorkOrderDicBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that storing an entry which clashes with an existing one on a
        // uniqueness constraint replaces that row rather than failing.
        return "INSERT OR REPLACE INTO `t_work_order_dic` (`project_id`,`report_work_order_dic_id`,`report_work_order_dic_content`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportWorkOrderDicBean value) {
        if (value.projectId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.projectId);
        }
        // The int dictionary id widens to long when bound, so every int value keeps its exact
        // number.
        stmt.bindLong(2, value.reportWorkOrderDicId);
        if (value.reportWorkOrderDicContent == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.reportWorkOrderDicContent);
        }
      }
    };
    this.__preparedStmtOfDeleteAllWorkOrderDics = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_work_order_dic";
        return _query;
      }
    };
  }

  @Override
  public void insertWorkOrderDic(ReportWorkOrderDicBean dic) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportWorkOrderDicBean.insert(dic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllWorkOrderDics() {
    __db.assertNotSuspendingTransaction();
    // Clears the dictionary entries of every project together, in one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWorkOrderDics.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllWorkOrderDics.release(_stmt);
    }
  }

  @Override
  public String getWorkOrderDicContent(String projectId, int reportWorkOrderDicId) {
    // The dictionary id is placeholder 1 and the project id is placeholder 2, the reverse of the
    // method's parameter order, so the binds below follow the SQL and not the signature.
    final String _sql = "SELECT report_work_order_dic_content FROM t_work_order_dic where report_work_order_dic_id = ? and project_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reportWorkOrderDicId);
    _argIndex = 2;
    // A null projectId is bound as NULL, which = never matches, so no row is found and null is
    // returned.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first matching row counts; no row and a NULL content both give null.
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

  // Empty, because the bound values are only longs and Strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
