package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.CategoryBean;

import g.t.c0;
import g.t.q0;
import g.t.t0;
import g.t.w0.c;
import g.v.a.f_2;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDaoImpl implements CategoryDao {
    public final RoomDatabase __db;

    public final c0<CategoryBean> __insertionAdapterOfCategoryBean;

    public final t0 __preparedStmtOfDeleteAll;

    public CategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCategoryBean = new c0<CategoryBean>(__db) {
            @Override
            public String d() {
                // INSERT OR REPLACE means a clash on a unique or primary key replaces the stored
                // row instead of raising an error.
                return "INSERT OR REPLACE INTO `t_category` (`project_id`,`category_info`) VALUES (?,?)";
            }

            @Override
            public void g(f_2 stmt, CategoryBean value) {
                if (value.projectId == null) {
                    stmt.s0(1);
                } else {
                    stmt.Z(1, value.projectId);
                }
                if (value.categoryInfo == null) {
                    stmt.s0(2);
                } else {
                    stmt.Z(2, value.categoryInfo);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new t0(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM t_category";
                return _query;
            }
        };
    }

    @Override
    public void insert(CategoryBean categoryBean) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfCategoryBean.h(categoryBean);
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
    public int count() {
        // COUNT(category_info) skips rows where category_info is NULL, so a bean inserted with a
        // null categoryInfo is not counted.
        final String _sql = "select COUNT(category_info) from t_category";
        final q0 _statement = q0.c(_sql, 0);
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    @Override
    public String getCategoryInfo(String projectId) {
        // Only the first matching row is read. Null is returned for no row, for a stored NULL, and
        // for a null projectId, since "= NULL" never matches in SQL.
        final String _sql = "SELECT category_info FROM t_category WHERE project_id = ?";
        final q0 _statement = q0.c(_sql, 1);
        int _argIndex = 1;
        if (projectId == null) {
            _statement.s0(_argIndex);
        } else {
            _statement.Z(_argIndex, projectId);
        }
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            final String _result;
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
            _statement.g();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
