package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.BarcodeBean;
import com.calsalia.wii.home.db.bean.ProjectBean;

import g.t.b0;
import g.t.c0;
import g.t.q0;
import g.t.t0;
import g.t.w0.b;
import g.t.w0.c;
import g.v.a.f_2;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BarcodeDaoImpl implements BarcodeDao {
    public final RoomDatabase __db;

    public final c0<BarcodeBean> __insertionAdapterOfBarcodeBean;

    public final t0 __preparedStmtOfUpdateStatus;

    public final t0 __preparedStmtOfDeleteAll;

    public BarcodeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBarcodeBean = new c0<BarcodeBean>(__db) {
            @Override
            public String d() {
                // INSERT OR REPLACE means a row that clashes on a unique or primary key is
                // replaced rather than raising an error, so the later bean wins.
                return "INSERT OR REPLACE INTO `t_barcode` (`project_id`,`project_name`,`bar_code`,`barcode_status`) VALUES (?,?,?,?)";
            }

            @Override
            public void g(f_2 stmt, BarcodeBean value) {
                // Slot numbers must match the column order in the INSERT text: project_id is 1,
                // project_name 2, bar_code 3 and barcode_status 4. barcodeStatus is an int, so
                // slot 4 is always set.
                if (value.projectId == null) {
                    stmt.s0(1);
                } else {
                    stmt.Z(1, value.projectId);
                }
                if (value.projectName == null) {
                    stmt.s0(2);
                } else {
                    stmt.Z(2, value.projectName);
                }
                if (value.barCode == null) {
                    stmt.s0(3);
                } else {
                    stmt.Z(3, value.barCode);
                }
                stmt.g0(4, value.barcodeStatus);
            }
        };
        // ProjectBean 的更新适配器，创建后未保留
        new b0<ProjectBean>(__db) {
            @Override
            public String d() {
                return "UPDATE OR ABORT `t_project` SET `user_id` = ?,`project_id` = ?,`project_name` = ?,`city_code` = ?,`city_name` = ? WHERE `user_id` = ? AND `project_id` = ?";
            }
        };
        this.__preparedStmtOfUpdateStatus = new t0(__db) {
            @Override
            public String d() {
                final String _query = "update t_barcode set barcode_status = ? where bar_code = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new t0(__db) {
            @Override
            public String d() {
                final String _query = "delete FROM t_barcode";
                return _query;
            }
        };
    }

    @Override
    public void insert(BarcodeBean barcodeBean) {
        __db.b();
        __db.c();
        try {
            // z() is reached only when the insert returns normally, while h() runs on every path,
            // including a throw.
            __insertionAdapterOfBarcodeBean.h(barcodeBean);
            __db.z();
        } finally {
            __db.h();
        }
    }

    @Override
    public int updateStatus(String barCode, int barCodeStatus) {
        __db.b();
        final f_2 _stmt = __preparedStmtOfUpdateStatus.a();
        int _argIndex = 1;
        _stmt.g0(_argIndex, barCodeStatus);
        _argIndex = 2;
        // With a null barCode the WHERE clause compares against NULL, which is never true in SQL,
        // so no row matches.
        if (barCode == null) {
            _stmt.s0(_argIndex);
        } else {
            _stmt.Z(_argIndex, barCode);
        }
        __db.c();
        try {
            // _result is returned from inside the try block, and the finally block still runs
            // before the caller receives it.
            final int _result = _stmt.t();
            __db.z();
            return _result;
        } finally {
            __db.h();
            __preparedStmtOfUpdateStatus.f(_stmt);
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
        // COUNT(bar_code) skips rows whose bar_code is NULL, so the result can be lower than the
        // number of rows.
        final String _sql = "select COUNT(bar_code) from t_barcode";
        final q0 _statement = q0.c(_sql, 0);
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            int _result = 0;
            // An aggregate without GROUP BY yields exactly one row, so the 0 default applies only
            // if the cursor is empty.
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
    public BarcodeBean findByProjectAndCode(String projectId, String barCode) {
        // Both values must match, and a null for either argument matches no row, which gives a
        // null result.
        final String _sql = "SELECT * FROM t_barcode where project_id = ? AND bar_code = ?";
        final q0 _statement = q0.c(_sql, 2);
        int _argIndex = 1;
        if (projectId == null) {
            _statement.s0(_argIndex);
        } else {
            _statement.Z(_argIndex, projectId);
        }
        _argIndex = 2;
        if (barCode == null) {
            _statement.s0(_argIndex);
        } else {
            _statement.Z(_argIndex, barCode);
        }
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProjectId = b.e(_cursor, "project_id");
            final int _cursorIndexOfProjectName = b.e(_cursor, "project_name");
            final int _cursorIndexOfBarCode = b.e(_cursor, "bar_code");
            final int _cursorIndexOfBarcodeStatus = b.e(_cursor, "barcode_status");
            final BarcodeBean _result;
            // Only the first row is read. If several rows share these values, the others are
            // ignored, and without ORDER BY which row comes first is unspecified.
            if (_cursor.moveToFirst()) {
                _result = new BarcodeBean();
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                    _result.projectId = null;
                } else {
                    _result.projectId = _cursor.getString(_cursorIndexOfProjectId);
                }
                if (_cursor.isNull(_cursorIndexOfProjectName)) {
                    _result.projectName = null;
                } else {
                    _result.projectName = _cursor.getString(_cursorIndexOfProjectName);
                }
                if (_cursor.isNull(_cursorIndexOfBarCode)) {
                    _result.barCode = null;
                } else {
                    _result.barCode = _cursor.getString(_cursorIndexOfBarCode);
                }
                _result.barcodeStatus = _cursor.getInt(_cursorIndexOfBarcodeStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    @Override
    public BarcodeBean findByBarCode(String barCode) {
        // The project is not checked here, so a code stored under two projects returns whichever
        // row comes first.
        final String _sql = "SELECT * FROM t_barcode where bar_code = ?";
        final q0 _statement = q0.c(_sql, 1);
        int _argIndex = 1;
        if (barCode == null) {
            _statement.s0(_argIndex);
        } else {
            _statement.Z(_argIndex, barCode);
        }
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfProjectId = b.e(_cursor, "project_id");
            final int _cursorIndexOfProjectName = b.e(_cursor, "project_name");
            final int _cursorIndexOfBarCode = b.e(_cursor, "bar_code");
            final int _cursorIndexOfBarcodeStatus = b.e(_cursor, "barcode_status");
            final BarcodeBean _result;
            if (_cursor.moveToFirst()) {
                _result = new BarcodeBean();
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                    _result.projectId = null;
                } else {
                    _result.projectId = _cursor.getString(_cursorIndexOfProjectId);
                }
                if (_cursor.isNull(_cursorIndexOfProjectName)) {
                    _result.projectName = null;
                } else {
                    _result.projectName = _cursor.getString(_cursorIndexOfProjectName);
                }
                if (_cursor.isNull(_cursorIndexOfBarCode)) {
                    _result.barCode = null;
                } else {
                    _result.barCode = _cursor.getString(_cursorIndexOfBarCode);
                }
                _result.barcodeStatus = _cursor.getInt(_cursorIndexOfBarcodeStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    @Override
    public String findProjectId(String barCode) {
        // Null comes back both when no row matches and when the stored project_id is NULL, and
        // callers cannot tell these cases apart.
        final String _sql = "SELECT project_id FROM t_barcode where bar_code = ?";
        final q0 _statement = q0.c(_sql, 1);
        int _argIndex = 1;
        if (barCode == null) {
            _statement.s0(_argIndex);
        } else {
            _statement.Z(_argIndex, barCode);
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

    // The list is empty because every bound field here is a String or an int.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
