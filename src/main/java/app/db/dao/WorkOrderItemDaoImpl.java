/*
 * Implements WorkOrderItemDao over the t_work_order_item table through Room. insert writes one
 * bean in its own transaction through an insert-or-replace adapter. findById maps the first row
 * with the given id back into a new bean, or returns null when no row matches, and always closes
 * the cursor and releases the pooled query.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.calsalia.wii.home.db.bean.WorkOrderItemBean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkOrderItemDaoImpl implements WorkOrderItemDao {
    public final RoomDatabase __db;

    // Binds the four columns of one WorkOrderItemBean; only insert uses it.
    public final EntityInsertionAdapter<WorkOrderItemBean> __insertionAdapterOfWorkOrderItemBean;

    public WorkOrderItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWorkOrderItemBean = new EntityInsertionAdapter<WorkOrderItemBean>(__db) {
            @Override
            public String createQuery() {
                // Inserting a row whose key already exists replaces the stored row, which lets
                // insert also act as an update of an item.
                return "INSERT OR REPLACE INTO `t_work_order_item` (`work_order_item_id`,`form_body`,`is_completed`,`handle_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WorkOrderItemBean value) {
                // work_order_item_id and is_completed are primitives and always bound; form_body
                // and handle_time are Strings that may be NULL.
                stmt.bindLong(1, value.work_order_item_id);
                if (value.form_body == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.form_body);
                }
                // is_completed is an int widened to long for binding, and findById reads it back
                // with getInt.
                stmt.bindLong(3, value.is_completed);
                if (value.handle_time == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.handle_time);
                }
            }
        };
    }

    @Override
    public void insert(WorkOrderItemBean workOrderItemBean) {
        __db.assertNotSuspendingTransaction();
        // The insert commits only if setTransactionSuccessful is reached; an exception makes
        // endTransaction roll it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWorkOrderItemBean.insert(workOrderItemBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public WorkOrderItemBean findById(long id) {
        // SELECT * column order follows the table, so each index is looked up by name.
        final String _sql = "SELECT * FROM t_work_order_item where work_order_item_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The long id fills the single placeholder.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if a column is missing, instead of reading a wrong index.
            final int _cursorIndexOfWorkOrderItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_item_id");
            final int _cursorIndexOfFormBody = CursorUtil.getColumnIndexOrThrow(_cursor, "form_body");
            final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
            final int _cursorIndexOfHandleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "handle_time");
            final WorkOrderItemBean _result;
            // Only the first row is mapped; no match returns null.
            if (_cursor.moveToFirst()) {
                _result = new WorkOrderItemBean();
                // Read without a null check because the field is a primitive long.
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
                    _result.handle_time = _cursor.getString(_cursorIndexOfHandleTime);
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

    // Empty list: this DAO declares no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
