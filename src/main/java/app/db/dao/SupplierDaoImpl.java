/*
 * Implements SupplierDao over table t_supplier, where each row links a project id to a supplier id
 * and a supplier name. The constructor builds the insert adapter and a shared whole-table DELETE
 * once. insertSupplier and deleteAllSuppliers each wrap their single statement in a transaction,
 * while countSuppliers and getSuppliers take a pooled query, map the cursor and release both in a
 * finally block. Counting and deleting ignore the project, whereas listing filters by it.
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

import com.calsalia.wii.home.db.bean.SupplierBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SupplierDaoImpl implements SupplierDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SupplierBean> __insertionAdapterOfSupplierBean;

  // Shared DELETE with no WHERE clause, reused across calls through acquire and release.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllSuppliers;

  public SupplierDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSupplierBean = new EntityInsertionAdapter<SupplierBean>(__db) {
      @Override
      public String createQuery() {
        // Bound in the column order project_id, supplier_id, supplier_name; OR REPLACE swaps out
        // any row the new one clashes with on a uniqueness constraint instead of failing.
        return "INSERT OR REPLACE INTO `t_supplier` (`project_id`,`supplier_id`,`supplier_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplierBean value) {
        if (value.projectId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.projectId);
        }
        // supplier_id is a primitive long, so it is always bound as a number and never as NULL.
        stmt.bindLong(2, value.supplier_id);
        if (value.supplier_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.supplier_name);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SupplierBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `t_supplier` SET `project_id` = ?,`supplier_id` = ?,`supplier_name` = ? WHERE `project_id` = ? AND `supplier_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplierBean value) {
        if (value.projectId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.projectId);
        }
        stmt.bindLong(2, value.supplier_id);
        if (value.supplier_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.supplier_name);
        }
        if (value.projectId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.projectId);
        }
        stmt.bindLong(5, value.supplier_id);
      }
    };
    this.__preparedStmtOfDeleteAllSuppliers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM t_supplier";
        return _query;
      }
    };
  }

  @Override
  public void insertSupplier(SupplierBean supplier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSupplierBean.insert(supplier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSuppliers() {
    __db.assertNotSuspendingTransaction();
    // Removes the suppliers of every project; the statement is returned in finally even when the
    // delete throws and the transaction rolls back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSuppliers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSuppliers.release(_stmt);
    }
  }

  @Override
  public int countSuppliers() {
    // Counts rows with a non-NULL supplier_name across all projects: two projects with two named
    // suppliers each give 4, and a row with a NULL name is not counted.
    final String _sql = "select COUNT(supplier_name) from t_supplier";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public List<SupplierBean> getSuppliers(String projectId) {
    // SELECT * is mapped by column name below, so a change in the table's column order does not
    // shift the fields.
    final String _sql = "SELECT * FROM t_supplier where project_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null projectId is bound as NULL, which = never matches, so the list comes back empty
    // rather than holding suppliers without a project.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfSupplierId = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier_id");
      final int _cursorIndexOfSupplierName = CursorUtil.getColumnIndexOrThrow(_cursor, "supplier_name");
      final List<SupplierBean> _result = new ArrayList<SupplierBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SupplierBean _item;
        _item = new SupplierBean();
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _item.projectId = null;
        } else {
          _item.projectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        // Values are copied into the bean's snake_case fields, and the nullable string columns are
        // checked with isNull first so SQL NULL becomes Java null.
        _item.supplier_id = _cursor.getLong(_cursorIndexOfSupplierId);
        if (_cursor.isNull(_cursorIndexOfSupplierName)) {
          _item.supplier_name = null;
        } else {
          _item.supplier_name = _cursor.getString(_cursorIndexOfSupplierName);
        }
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite returns them, because the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because every column is a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
