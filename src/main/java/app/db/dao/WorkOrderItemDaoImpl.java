package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.WorkOrderItemBean;

import g.t.c0;
import g.t.q0;
import g.t.w0.b;
import g.t.w0.c;
import g.v.a.f_2;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkOrderItemDaoImpl implements WorkOrderItemDao {
    public final RoomDatabase __db;

    public final c0<WorkOrderItemBean> __insertionAdapterOfWorkOrderItemBean;

    public WorkOrderItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWorkOrderItemBean = new c0<WorkOrderItemBean>(__db) {
            @Override
            public String d() {
                // INSERT OR REPLACE means a bean that clashes with a stored row on a unique or
                // primary key replaces that row instead of raising an error.
                return "INSERT OR REPLACE INTO `t_work_order_item` (`work_order_item_id`,`form_body`,`is_completed`,`handle_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void g(f_2 stmt, WorkOrderItemBean value) {
                // work_order_item_id and is_completed are primitives and always bound; only
                // form_body and handle_time can be null.
                stmt.g0(1, value.work_order_item_id);
                if (value.form_body == null) {
                    stmt.s0(2);
                } else {
                    stmt.Z(2, value.form_body);
                }
                stmt.g0(3, value.is_completed);
                if (value.handle_time == null) {
                    stmt.s0(4);
                } else {
                    stmt.Z(4, value.handle_time);
                }
            }
        };
    }

    @Override
    public void insert(WorkOrderItemBean workOrderItemBean) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfWorkOrderItemBean.h(workOrderItemBean);
            __db.z();
        } finally {
            __db.h();
        }
    }

    @Override
    public WorkOrderItemBean findById(long id) {
        // id is a primitive long, so the query always carries a concrete value, and an id with no
        // stored row yields null.
        final String _sql = "SELECT * FROM t_work_order_item where work_order_item_id = ?";
        final q0 _statement = q0.c(_sql, 1);
        int _argIndex = 1;
        _statement.g0(_argIndex, id);
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfWorkOrderItemId = b.e(_cursor, "work_order_item_id");
            final int _cursorIndexOfFormBody = b.e(_cursor, "form_body");
            final int _cursorIndexOfIsCompleted = b.e(_cursor, "is_completed");
            final int _cursorIndexOfHandleTime = b.e(_cursor, "handle_time");
            final WorkOrderItemBean _result;
            if (_cursor.moveToFirst()) {
                _result = new WorkOrderItemBean();
                _result.work_order_item_id = _cursor.getLong(_cursorIndexOfWorkOrderItemId);
                if (_cursor.isNull(_cursorIndexOfFormBody)) {
                    _result.form_body = null;
                } else {
                    _result.form_body = _cursor.getString(_cursorIndexOfFormBody);
                }
                _result.is_completed = _cursor.getInt(_cursorIndexOfIsCompleted);
                if (_cursor.isNull(_cursorIndexOfHandleTime)) {
                    _result.handle_time = null;
                } else {
                    // handle_time is stored and read back as plain text, so its format is whatever
                    // the caller put in the bean.
                    _result.handle_time = _cursor.getString(_cursorIndexOfHandleTime);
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
