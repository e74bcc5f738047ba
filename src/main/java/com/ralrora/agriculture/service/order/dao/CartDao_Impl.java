/*
 * Carries out the cart operations on the goods table of a Room database. Writes go through a
 * reusable insert-or-replace adapter or one of two shared delete statements, each inside its own
 * database transaction. Reads bind a pooled query, walk a cursor and copy every column into new
 * GoodsEntity objects. The constructor prepares the adapter and statements that the write methods
 * reuse. Every cursor, pooled query and shared statement is closed or released in a finally block,
 * so an exception does not leave them held.
 */
package com.ralrora.agriculture.service.order.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品数据库操作类
 *
 */

public class CartDao_Impl implements CartDao {
  /**
   * Supplies transactions and cursors, and is shared with the adapter and statements built in the
   * constructor.
   */
  private final RoomDatabase db;

  /**
   * Binds one GoodsEntity to the INSERT OR REPLACE statement; only insertOrUpdate uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGoodsEntity;

  /**
   * Reusable compiled delete-by-id statement; each use must acquire it and later release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Reusable compiled statement that empties the table, acquired and released the same way.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the insert adapter and both delete statements from the given database; no SQL runs
   * here.
   */
  public CartDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // The column list and the seventeen placeholders must stay in the same order as the bind
    // indexes below, so adding a field means changing the query, the bind method and both readers
    // together.
    this.__insertionAdapterOfGoodsEntity = new EntityInsertionAdapter<GoodsEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a conflicting row is removed and the new row written, so inserting the
        // same key twice leaves one row holding the latest values.
        return "INSERT OR REPLACE INTO `goods`(`id`,`end_time`,`group_id`,`mini_pic`,`name`,`price`,`price_active`,`sold`,`spec`,`type`,`status`,`num`,`start_time`,`discount`,`rebate_rate`,`total_inventory`,`current_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoodsEntity value) {
        // Each nullable String field is checked so that a null value is stored as SQL NULL through
        // bindNull rather than bindString.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getEnd_time() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnd_time());
        }
        if (value.getGroup_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup_id());
        }
        if (value.getMini_pic() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMini_pic());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrice());
        }
        if (value.getPrice_active() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPrice_active());
        }
        if (value.getSold() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSold());
        }
        if (value.getSpec() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSpec());
        }
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getType());
        }
        // status, num and start_time are primitives, so they are bound straight through bindLong
        // and are never stored as NULL; int values widen to long.
        stmt.bindLong(11, value.getStatus());
        stmt.bindLong(12, value.getNum());
        stmt.bindLong(13, value.getStart_time());
        if (value.getDiscount() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDiscount());
        }
        if (value.getRebate_rate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRebate_rate());
        }
        // These last two indexes pair with total_inventory and current_time, the final two columns
        // in the query's list.
        stmt.bindLong(16, value.getTotal_inventory());
        stmt.bindLong(17, value.getCurrent_time());
      }
    };
    // The text has one placeholder, bound on each call to deleteById.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM goods where id=?";
        return _query;
      }
    };
    // The text has no placeholders, so deleteAll executes it without binding anything.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM goods";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(GoodsEntity goodsEntity) {
    // setTransactionSuccessful is reached only if insert returns normally, so endTransaction
    // commits in that case and rolls back otherwise.
    db.beginTransaction();
    try {
      __insertionAdapterOfGoodsEntity.insert(goodsEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteById(String id) {
    // Acquiring here and releasing in finally lets later calls reuse the same compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds SQL NULL, and since id = NULL is never true in SQL, no row is deleted in
      // that case.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Release follows endTransaction, so the statement is returned even when executeUpdateDelete
      // throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Removes every row; on an empty table the statement simply affects nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public GoodsEntity getById(String id) {
    // Same SQL as the CartDao annotation, with :id turned into a positional placeholder.
    final String _sql = "SELECT * FROM goods where id=?";
    // Pooled query with one argument slot; it goes back to the pool in the finally block after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null id the comparison matches no row, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are looked up once by name; a missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfMiniPic = _cursor.getColumnIndexOrThrow("mini_pic");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPriceActive = _cursor.getColumnIndexOrThrow("price_active");
      final int _cursorIndexOfSold = _cursor.getColumnIndexOrThrow("sold");
      final int _cursorIndexOfSpec = _cursor.getColumnIndexOrThrow("spec");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfNum = _cursor.getColumnIndexOrThrow("num");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDiscount = _cursor.getColumnIndexOrThrow("discount");
      final int _cursorIndexOfRebateRate = _cursor.getColumnIndexOrThrow("rebate_rate");
      final int _cursorIndexOfTotalInventory = _cursor.getColumnIndexOrThrow("total_inventory");
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("current_time");
      final GoodsEntity _result;
      // Only the first matching row is read, and an empty cursor gives null rather than an empty
      // entity.
      if(_cursor.moveToFirst()) {
        _result = new GoodsEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.set_id(_tmpId);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        _result.setEnd_time(_tmpEndTime);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroup_id(_tmpGroup_id);
        final String _tmpMini_pic;
        _tmpMini_pic = _cursor.getString(_cursorIndexOfMiniPic);
        _result.setMini_pic(_tmpMini_pic);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final String _tmpPrice_active;
        _tmpPrice_active = _cursor.getString(_cursorIndexOfPriceActive);
        _result.setPrice_active(_tmpPrice_active);
        final String _tmpSold;
        _tmpSold = _cursor.getString(_cursorIndexOfSold);
        _result.setSold(_tmpSold);
        final String _tmpSpec;
        _tmpSpec = _cursor.getString(_cursorIndexOfSpec);
        _result.setSpec(_tmpSpec);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        // status, num and total_inventory are read with getInt and start_time and current_time
        // with getLong, matching the primitive types the insert binds.
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(_cursorIndexOfNum);
        _result.setNum(_tmpNum);
        final long _tmpStart_time;
        _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStart_time(_tmpStart_time);
        final String _tmpDiscount;
        _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
        _result.setDiscount(_tmpDiscount);
        final String _tmpRebate_rate;
        _tmpRebate_rate = _cursor.getString(_cursorIndexOfRebateRate);
        _result.setRebate_rate(_tmpRebate_rate);
        final int _tmpTotal_inventory;
        _tmpTotal_inventory = _cursor.getInt(_cursorIndexOfTotalInventory);
        _result.setTotal_inventory(_tmpTotal_inventory);
        final long _tmpCurrent_time;
        _tmpCurrent_time = _cursor.getLong(_cursorIndexOfCurrentTime);
        _result.setCurrent_time(_tmpCurrent_time);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on a normal return or an
      // exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GoodsEntity> getAll() {
    final String _sql = "SELECT * FROM goods";
    // Zero argument slots, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfMiniPic = _cursor.getColumnIndexOrThrow("mini_pic");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPriceActive = _cursor.getColumnIndexOrThrow("price_active");
      final int _cursorIndexOfSold = _cursor.getColumnIndexOrThrow("sold");
      final int _cursorIndexOfSpec = _cursor.getColumnIndexOrThrow("spec");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfNum = _cursor.getColumnIndexOrThrow("num");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDiscount = _cursor.getColumnIndexOrThrow("discount");
      final int _cursorIndexOfRebateRate = _cursor.getColumnIndexOrThrow("rebate_rate");
      final int _cursorIndexOfTotalInventory = _cursor.getColumnIndexOrThrow("total_inventory");
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("current_time");
      // Capacity is preset to the row count; an empty table yields an empty list, never null.
      final List<GoodsEntity> _result = new ArrayList<GoodsEntity>(_cursor.getCount());
      // The cursor starts before the first row, so each pass reads one row into a fresh
      // GoodsEntity; with no ORDER BY the list follows whatever order the database returns.
      while(_cursor.moveToNext()) {
        final GoodsEntity _item;
        _item = new GoodsEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.set_id(_tmpId);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.setEnd_time(_tmpEndTime);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroup_id(_tmpGroup_id);
        final String _tmpMini_pic;
        _tmpMini_pic = _cursor.getString(_cursorIndexOfMiniPic);
        _item.setMini_pic(_tmpMini_pic);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpPrice_active;
        _tmpPrice_active = _cursor.getString(_cursorIndexOfPriceActive);
        _item.setPrice_active(_tmpPrice_active);
        final String _tmpSold;
        _tmpSold = _cursor.getString(_cursorIndexOfSold);
        _item.setSold(_tmpSold);
        final String _tmpSpec;
        _tmpSpec = _cursor.getString(_cursorIndexOfSpec);
        _item.setSpec(_tmpSpec);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(_cursorIndexOfNum);
        _item.setNum(_tmpNum);
        final long _tmpStart_time;
        _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStart_time(_tmpStart_time);
        final String _tmpDiscount;
        _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
        _item.setDiscount(_tmpDiscount);
        final String _tmpRebate_rate;
        _tmpRebate_rate = _cursor.getString(_cursorIndexOfRebateRate);
        _item.setRebate_rate(_tmpRebate_rate);
        final int _tmpTotal_inventory;
        _tmpTotal_inventory = _cursor.getInt(_cursorIndexOfTotalInventory);
        _item.setTotal_inventory(_tmpTotal_inventory);
        final long _tmpCurrent_time;
        _tmpCurrent_time = _cursor.getLong(_cursorIndexOfCurrentTime);
        _item.setCurrent_time(_tmpCurrent_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, in which case the partly filled list is dropped but the
      // cursor and query are still freed.
      _cursor.close();
      _statement.release();
    }
  }
}
