/*
 * Keeps ParamsBean rows in t_params through Room. The constructor builds an insertion adapter and
 * a shared delete-all statement once, and the writes reuse them, each running in its own
 * transaction. count and getByDicType run pooled read queries without opening a transaction and
 * release their query and cursor in finally blocks.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.ParamsBean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ParamsDaoImpl implements ParamsDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ParamsBean> __insertionAdapterOfParamsBean;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public ParamsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParamsBean = new EntityInsertionAdapter<ParamsBean>(__db) {
      @Override
      public String createQuery() {
        // A row clashing with a stored one on the table's key or a unique column is replaced
        // rather than rejected.
        return "INSERT OR REPLACE INTO `t_params` (`id`,`dic_key`,`dic_name`,`dic_type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParamsBean value) {
        // id is bound as given with no null branch; the three text fields go in as SQL NULL when
        // null.
        stmt.bindLong(1, value.id);
        if (value.dicKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dicKey);
        }
        if (value.dicName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.dicName);
        }
        if (value.dicType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.dicType);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row in t_params is removed.
        final String _query = "delete FROM t_params";
        return _query;
      }
    };
  }

  @Override
  public void insert(ParamsBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfParamsBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wipes the whole table in one transaction; the statement is returned in finally even if the
   * delete fails.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public int count() {
    // COUNT(dic_key) counts only rows whose dic_key is not NULL, so a table with 3 rows, one
    // having a null key, reports 2.
    final String _sql = "select COUNT(dic_key) from t_params";
    // 0 arguments because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields a row; the 0 only covers an empty cursor.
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
   * Returns all rows with the given dic_type, or an empty list; a null type binds NULL and matches
   * nothing.
   */
  @Override
  public List<ParamsBean> getByDicType(String type) {
    final String _sql = "SELECT * FROM t_params where dic_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name before reading, so a missing column throws even on an empty
      // result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "dic_key");
      final int _cursorIndexOfDicName = CursorUtil.getColumnIndexOrThrow(_cursor, "dic_name");
      final int _cursorIndexOfDicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dic_type");
      final List<ParamsBean> _result = new ArrayList<ParamsBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParamsBean _item;
        _item = new ParamsBean();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfDicKey)) {
          _item.dicKey = null;
        } else {
          _item.dicKey = _cursor.getString(_cursorIndexOfDicKey);
        }
        if (_cursor.isNull(_cursorIndexOfDicName)) {
          _item.dicName = null;
        } else {
          _item.dicName = _cursor.getString(_cursorIndexOfDicName);
        }
        if (_cursor.isNull(_cursorIndexOfDicType)) {
          _item.dicType = null;
        } else {
          _item.dicType = _cursor.getString(_cursorIndexOfDicType);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every field maps directly to an integer or text column, so no type converters
   * are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
