package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.ParamsBean;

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
 * Stores t_params rows looked up by dic_type. insert replaces a colliding row, and clear empties
 * the whole table.
 */
public final class ParamsDaoImpl implements ParamsDao {
  public final RoomDatabase __db;

  public final c0<ParamsBean> __insertionAdapterOfParamsBean;

  public final t0 __preparedStmtOfClear;

  public ParamsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParamsBean = new c0<ParamsBean>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `t_params` (`id`,`dic_key`,`dic_name`,`dic_type`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, ParamsBean value) {
        stmt.g0(1, value.id);
        if (value.dicKey == null) {
          stmt.s0(2);
        } else {
          stmt.Z(2, value.dicKey);
        }
        if (value.dicName == null) {
          stmt.s0(3);
        } else {
          stmt.Z(3, value.dicName);
        }
        if (value.dicType == null) {
          stmt.s0(4);
        } else {
          stmt.Z(4, value.dicType);
        }
      }
    };
    this.__preparedStmtOfClear = new t0(__db) {
      @Override
      public String d() {
        // There is no WHERE clause, so rows of every dic_type are removed, not just one group.
        final String _query = "delete FROM t_params";
        return _query;
      }
    };
  }

  @Override
  public void insert(ParamsBean bean) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfParamsBean.h(bean);
      __db.z();
    } finally {
      __db.h();
    }
  }

  @Override
  public void clear() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfClear.a();
    __db.c();
    try {
      _stmt.t();
      __db.z();
    } finally {
      __db.h();
      __preparedStmtOfClear.f(_stmt);
    }
  }

  @Override
  public int count() {
    // COUNT(dic_key) skips rows whose dic_key is NULL, so it can be lower than the table's row
    // count. Such rows still come back from getByDicType.
    final String _sql = "select COUNT(dic_key) from t_params";
    final q0 _statement = q0.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c.b(__db, _statement, false, null);
    try {
      final int _result;
      // A COUNT query always yields one row, so the else branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }

  @Override
  public List<ParamsBean> getByDicType(String type) {
    // The query has no ORDER BY, so the order of rows within a type is whatever SQLite yields.
    final String _sql = "SELECT * FROM t_params where dic_type = ?";
    final q0 _statement = q0.c(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.s0(_argIndex);
    } else {
      _statement.Z(_argIndex, type);
    }
    __db.b();
    final Cursor _cursor = c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b.e(_cursor, "id");
      final int _cursorIndexOfDicKey = b.e(_cursor, "dic_key");
      final int _cursorIndexOfDicName = b.e(_cursor, "dic_name");
      final int _cursorIndexOfDicType = b.e(_cursor, "dic_type");
      // The list is empty, never null, when the type has no rows.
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
      _statement.g();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
