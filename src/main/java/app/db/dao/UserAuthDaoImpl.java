package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.UserAuthBean;

import g.t.c0;
import g.t.q0;
import g.t.t0;
import g.t.w0.c;
import g.v.a.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAuthDaoImpl implements UserAuthDao {
    public final RoomDatabase __db;

    public final c0<UserAuthBean> __insertionAdapterOfUserAuthBean;

    public final t0 __preparedStmtOfDeleteAll;

    public UserAuthDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserAuthBean = new c0<UserAuthBean>(__db) {
            @Override
            public String d() {
                // INSERT OR REPLACE means a clash on a unique or primary key replaces the old row
                // instead of raising an error.
                return "INSERT OR REPLACE INTO `t_user_auth` (`user_id`,`authority`) VALUES (?,?)";
            }

            @Override
            public void g(f_2 stmt, UserAuthBean value) {
                // userId is a primitive long, so slot 1 always gets a value; only authority can be
                // null.
                stmt.g0(1, value.userId);
                if (value.authority == null) {
                    stmt.s0(2);
                } else {
                    stmt.Z(2, value.authority);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new t0(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM t_user_auth";
                return _query;
            }
        };
    }

    @Override
    public void insert(UserAuthBean userAuthBean) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfUserAuthBean.h(userAuthBean);
            __db.z();
        } finally {
            __db.h();
        }
    }

    @Override
    public void deleteAll() {
        __db.b();
        final f_2 _stmt = __preparedStmtOfDeleteAll.a();
        __db.c();
        try {
            _stmt.t();
            __db.z();
        } finally {
            __db.h();
            __preparedStmtOfDeleteAll.f(_stmt);
        }
    }

    @Override
    public List<String> getAuthorities(long userId) {
        final String _sql = "SELECT authority FROM t_user_auth WHERE user_id = ?";
        final q0 _statement = q0.c(_sql, 1);
        int _argIndex = 1;
        _statement.g0(_argIndex, userId);
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            // getCount() sizes the list up front. The list is empty, never null, when the user has
            // no rows, and it can hold null entries where authority is NULL.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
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
