/*
 * Implements a Room data-access object over the single `user` table, all through one shared
 * RoomDatabase handle. Writes go through an insertion adapter that binds sixteen UserEntity fields
 * into an INSERT OR REPLACE, or through two reusable delete statements. Each write runs inside its
 * own transaction, which is committed only when the step before it succeeds. Reads select at most
 * one row and map the same sixteen columns back onto a UserEntity, or yield null when the table is
 * empty. Reads come in three forms: a blocking call, an RxJava Flowable and a LiveData, and the
 * last two re-query when the table changes.
 */
package com.ralrora.agriculture.service.user.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.ralrora.agriculture.service.user.entity.UserEntity;

import io.reactivex.Flowable;

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Needed because the insertion adapter field is a raw type, so passing a UserEntity to its insert
 * call is an unchecked operation.
 */
@SuppressWarnings("unchecked")
public class UserDao_Impl implements UserDao {
  /**
   * Every transaction, query, statement holder and invalidation observer in this class goes
   * through this one handle.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement; insertOrUpdateUser calls insert on it, which binds
   * through the bind method below and runs the statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserEntity;

  /**
   * A SharedSQLiteStatement hands out one reusable compiled statement, so every acquire must be
   * matched by a release, as the delete methods do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUser;

  /**
   * The holders only supply SQL text through createQuery; no query runs here, so building the DAO
   * does no database work.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // Under OR REPLACE, a row that clashes with an existing one on a unique or primary-key
        // column replaces it rather than failing, which lets one call serve as both insert and
        // update. The order of the sixteen column names fixes the placeholder indexes used in
        // bind.
        return "INSERT OR REPLACE INTO `user`(`uid`,`token`,`header`,`nickname`,`sex`,`mobile`,`birthday`,`address`,`brokerage`,`brokerage_invite`,`brokerage_goods`,`role`,`is_regiment`,`voucher_num`,`seted_password`,`binded_wechat`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // The entity field `_id` fills placeholder 1, which is the `uid` column; the read methods
        // map `uid` back into `_id`.
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value._id);
        }
        if (value.token == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.token);
        }
        if (value.header == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.header);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
        if (value.sex == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sex);
        }
        if (value.mobile == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mobile);
        }
        if (value.birthday == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.birthday);
        }
        if (value.address == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.address);
        }
        if (value.brokerage == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.brokerage);
        }
        if (value.brokerage_invite == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.brokerage_invite);
        }
        if (value.brokerage_goods == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.brokerage_goods);
        }
        if (value.role == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.role);
        }
        if (value.is_regiment == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.is_regiment);
        }
        if (value.voucher_num == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.voucher_num);
        }
        if (value.seted_password == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.seted_password);
        }
        if (value.binded_wechat == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.binded_wechat);
        }
      }
    };
    // The single placeholder is filled by deleteUserById on each call before the statement runs.
    this.__preparedStmtOfDeleteUserById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user where uid=?";
        return _query;
      }
    };
    // Has no parameters, so deleteAllUser runs it without binding anything.
    this.__preparedStmtOfDeleteAllUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdateUser(UserEntity entity) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserById(String uid) {
    // The statement is acquired outside the try, and the finally block releases it after the
    // transaction ends, so it goes back to its holder even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null uid is bound as NULL. Under SQL rules `uid=NULL` is never true, so this call then
      // deletes no rows rather than failing.
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      // Returns the number of rows removed, which this method discards, so a uid that matches
      // nothing passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserById.release(_stmt);
    }
  }

  @Override
  public void deleteAllUser() {
    // Same acquire, transaction and release order as deleteUserById, but with nothing to bind, so
    // it clears every row in the table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUser.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUser.release(_stmt);
    }
  }

  @Override
  public UserEntity getUser() {
    // LIMIT 1 caps the result at one row. There is no ORDER BY, so which row comes back when
    // several exist is left to SQLite.
    final String _sql = "SELECT * FROM user limit 1";
    // The second argument is the number of bind arguments, zero here. The query object comes from
    // a shared pool and is returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws IllegalArgumentException if the column is absent, so a table without
      // one of these sixteen columns fails here before any row is read.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfHeader = _cursor.getColumnIndexOrThrow("header");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfBrokerage = _cursor.getColumnIndexOrThrow("brokerage");
      final int _cursorIndexOfBrokerageInvite = _cursor.getColumnIndexOrThrow("brokerage_invite");
      final int _cursorIndexOfBrokerageGoods = _cursor.getColumnIndexOrThrow("brokerage_goods");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfIsRegiment = _cursor.getColumnIndexOrThrow("is_regiment");
      final int _cursorIndexOfVoucherNum = _cursor.getColumnIndexOrThrow("voucher_num");
      final int _cursorIndexOfSetedPassword = _cursor.getColumnIndexOrThrow("seted_password");
      final int _cursorIndexOfBindedWechat = _cursor.getColumnIndexOrThrow("binded_wechat");
      final UserEntity _result;
      // On an empty table moveToFirst returns false and the method returns null; callers must
      // handle that case.
      if(_cursor.moveToFirst()) {
        _result = new UserEntity();
        _result._id = _cursor.getString(_cursorIndexOfUid);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        _result.header = _cursor.getString(_cursorIndexOfHeader);
        _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        _result.sex = _cursor.getString(_cursorIndexOfSex);
        _result.mobile = _cursor.getString(_cursorIndexOfMobile);
        _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.brokerage = _cursor.getString(_cursorIndexOfBrokerage);
        _result.brokerage_invite = _cursor.getString(_cursorIndexOfBrokerageInvite);
        _result.brokerage_goods = _cursor.getString(_cursorIndexOfBrokerageGoods);
        _result.role = _cursor.getString(_cursorIndexOfRole);
        _result.is_regiment = _cursor.getString(_cursorIndexOfIsRegiment);
        _result.voucher_num = _cursor.getString(_cursorIndexOfVoucherNum);
        _result.seted_password = _cursor.getString(_cursorIndexOfSetedPassword);
        _result.binded_wechat = _cursor.getString(_cursorIndexOfBindedWechat);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the query result first, and both
      // steps run even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<UserEntity> observeUser() {
    final String _sql = "SELECT * FROM user limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the callable when the Flowable is subscribed and runs it again whenever the
    // invalidation tracker reports a change to `user`. The statement acquired just above is reused
    // by every run rather than acquired per query.
    return RxRoom.createFlowable(__db, new String[]{"user"}, new Callable<UserEntity>() {
      @Override
      public UserEntity call() throws Exception {
        // Each emission opens a new cursor and closes it in the finally block below, but the
        // statement stays held for later runs.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfHeader = _cursor.getColumnIndexOrThrow("header");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
          final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfBrokerage = _cursor.getColumnIndexOrThrow("brokerage");
          final int _cursorIndexOfBrokerageInvite = _cursor.getColumnIndexOrThrow("brokerage_invite");
          final int _cursorIndexOfBrokerageGoods = _cursor.getColumnIndexOrThrow("brokerage_goods");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
          final int _cursorIndexOfIsRegiment = _cursor.getColumnIndexOrThrow("is_regiment");
          final int _cursorIndexOfVoucherNum = _cursor.getColumnIndexOrThrow("voucher_num");
          final int _cursorIndexOfSetedPassword = _cursor.getColumnIndexOrThrow("seted_password");
          final int _cursorIndexOfBindedWechat = _cursor.getColumnIndexOrThrow("binded_wechat");
          final UserEntity _result;
          // An empty table yields null here. RxJava 2 does not allow null items, so a consumer
          // should not expect an emission that reads as no user.
          if(_cursor.moveToFirst()) {
            _result = new UserEntity();
            _result._id = _cursor.getString(_cursorIndexOfUid);
            _result.token = _cursor.getString(_cursorIndexOfToken);
            _result.header = _cursor.getString(_cursorIndexOfHeader);
            _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            _result.sex = _cursor.getString(_cursorIndexOfSex);
            _result.mobile = _cursor.getString(_cursorIndexOfMobile);
            _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
            _result.address = _cursor.getString(_cursorIndexOfAddress);
            _result.brokerage = _cursor.getString(_cursorIndexOfBrokerage);
            _result.brokerage_invite = _cursor.getString(_cursorIndexOfBrokerageInvite);
            _result.brokerage_goods = _cursor.getString(_cursorIndexOfBrokerageGoods);
            _result.role = _cursor.getString(_cursorIndexOfRole);
            _result.is_regiment = _cursor.getString(_cursorIndexOfIsRegiment);
            _result.voucher_num = _cursor.getString(_cursorIndexOfVoucherNum);
            _result.seted_password = _cursor.getString(_cursorIndexOfSetedPassword);
            _result.binded_wechat = _cursor.getString(_cursorIndexOfBindedWechat);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared statement is released only when this callable object is garbage-collected,
      // since it must stay available for every re-query until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<UserEntity> liveUser() {
    final String _sql = "SELECT * FROM user limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute off the main thread while the LiveData is active and runs it
    // again after each invalidate call. getLiveData returns the LiveData that observers attach to.
    return new ComputableLiveData<UserEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected UserEntity compute() {
        // The observer is created and registered only on the first compute, so later
        // recomputations do not add duplicates.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the current value stale, and ComputableLiveData then schedules a new compute
              // that re-reads the row.
              invalidate();
            }
          };
          // The tracker holds this observer only weakly. The `_observer` field keeps it reachable
          // for as long as this LiveData instance lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Same column mapping and empty-table rule as getUser: the result is a filled entity or
        // null.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfHeader = _cursor.getColumnIndexOrThrow("header");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
          final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfBrokerage = _cursor.getColumnIndexOrThrow("brokerage");
          final int _cursorIndexOfBrokerageInvite = _cursor.getColumnIndexOrThrow("brokerage_invite");
          final int _cursorIndexOfBrokerageGoods = _cursor.getColumnIndexOrThrow("brokerage_goods");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
          final int _cursorIndexOfIsRegiment = _cursor.getColumnIndexOrThrow("is_regiment");
          final int _cursorIndexOfVoucherNum = _cursor.getColumnIndexOrThrow("voucher_num");
          final int _cursorIndexOfSetedPassword = _cursor.getColumnIndexOrThrow("seted_password");
          final int _cursorIndexOfBindedWechat = _cursor.getColumnIndexOrThrow("binded_wechat");
          final UserEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new UserEntity();
            _result._id = _cursor.getString(_cursorIndexOfUid);
            _result.token = _cursor.getString(_cursorIndexOfToken);
            _result.header = _cursor.getString(_cursorIndexOfHeader);
            _result.nickname = _cursor.getString(_cursorIndexOfNickname);
            _result.sex = _cursor.getString(_cursorIndexOfSex);
            _result.mobile = _cursor.getString(_cursorIndexOfMobile);
            _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
            _result.address = _cursor.getString(_cursorIndexOfAddress);
            _result.brokerage = _cursor.getString(_cursorIndexOfBrokerage);
            _result.brokerage_invite = _cursor.getString(_cursorIndexOfBrokerageInvite);
            _result.brokerage_goods = _cursor.getString(_cursorIndexOfBrokerageGoods);
            _result.role = _cursor.getString(_cursorIndexOfRole);
            _result.is_regiment = _cursor.getString(_cursorIndexOfIsRegiment);
            _result.voucher_num = _cursor.getString(_cursorIndexOfVoucherNum);
            _result.seted_password = _cursor.getString(_cursorIndexOfSetedPassword);
            _result.binded_wechat = _cursor.getString(_cursorIndexOfBindedWechat);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in observeUser, the statement is kept for every recompute and returned to its pool only
      // when this object is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
