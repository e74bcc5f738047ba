/*
 * Implements AnalysisDao against RoomDatabase with bound SQLite statements. The insertion adapter
 * and the shared delete statement are built once in the constructor and reused. save and
 * deleteByType each run inside a transaction, while getInfo acquires a pooled query, maps each
 * cursor row into a new AnalysisInfo, and releases the cursor and query in finally.
 */
package com.ralrora.agriculture.service.analysis;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AnalysisDao_Impl implements AnalysisDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAnalysisInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public AnalysisDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalysisInfo = new EntityInsertionAdapter<AnalysisInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh key; for example, a
        // new AnalysisInfo with id 0 gets the next key, while an id of 5 replaces the existing row
        // 5.
        return "INSERT OR REPLACE INTO `analysisInfo`(`id`,`type`,`info`) VALUES (nullif(?, 0),"
            + "?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalysisInfo value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        // A null info is written as SQL NULL, so the column stores NULL rather than text.
        if (value.info == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.info);
        }
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM analysisInfo where type=?";
        return _query;
      }
    };
  }

  @Override
  public void save(AnalysisInfo info) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalysisInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(int type) {
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public List<AnalysisInfo> getInfo(int type) {
    final String _sql = "SELECT * FROM analysisInfo WHERE type=?";
    // Acquires a pooled query with one bind slot, used for the type argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
      // Sized from the cursor count; when no row matches, the method returns an empty list, never
      // null.
      final List<AnalysisInfo> _result = new ArrayList<AnalysisInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalysisInfo _item;
        _item = new AnalysisInfo();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.info = _cursor.getString(_cursorIndexOfInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
