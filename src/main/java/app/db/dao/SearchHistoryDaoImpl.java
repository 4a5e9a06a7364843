/*
 * Implements SearchHistoryDao over table t_search_history, whose rows hold an id, a user id, a
 * search type and a key. Recording a search runs the insert adapter in a transaction. Clearing
 * runs one shared DELETE with no filter, so it removes every user's history. Reading returns only
 * the key strings for one user and type, highest id first. The insert adapter and the clearing
 * statement are created once in the constructor and reused on every call.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalia.wii.home.db.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SearchHistoryBean> __insertionAdapterOfSearchHistoryBean;

  // Shared DELETE without a WHERE clause; deleteAllSearchHistory acquires it and releases it
  // around each use.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllSearchHistory;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryBean = new EntityInsertionAdapter<SearchHistoryBean>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a zero id as NULL, so a fresh bean is inserted without an explicit id; a
        // nonzero id with OR REPLACE can overwrite the row holding that id.
        return "INSERT OR REPLACE INTO `t_search_history` (`id`,`user_id`,`search_type`,`search_key`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryBean value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.searchType);
        if (value.searchKey == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.searchKey);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SearchHistoryBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `t_search_history` SET `id` = ?,`user_id` = ?,`search_type` = ?,`search_key` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryBean value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.searchType);
        if (value.searchKey == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.searchKey);
        }
        stmt.bindLong(5, value.id);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM t_search_history where user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSearchHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM t_search_history";
        return _query;
      }
    };
  }

  @Override
  public void insertSearchHistory(SearchHistoryBean history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistoryBean.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSearchHistory() {
    __db.assertNotSuspendingTransaction();
    // There are no arguments to bind; the statement empties t_search_history for all users at once
    // inside one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSearchHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSearchHistory.release(_stmt);
    }
  }

  @Override
  public List<String> getSearchKeys(long userId, int searchType) {
    // Only search_key is selected, so the cursor has a single column, read at index 0. Ordering by
    // id descending puts the highest id first: ids 1, 2 and 3 holding "a", "b" and "c" return "c",
    // "b", "a". Duplicate keys are not merged, so a term stored twice appears twice.
    final String _sql = "SELECT search_key FROM t_search_history where user_id = ? AND search_type = ? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, searchType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A NULL key is added as null rather than skipped, so the list size equals the number of
        // matching rows.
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
      _statement.release();
    }
  }

  // Empty, because only longs, ints and Strings are bound.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
