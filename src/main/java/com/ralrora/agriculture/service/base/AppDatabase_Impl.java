package com.ralrora.agriculture.service.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.ralrora.agriculture.service.analysis.AnalysisDao;
import com.ralrora.agriculture.service.analysis.AnalysisDao_Impl;
import com.ralrora.agriculture.service.home.dao.HomeDao;
import com.ralrora.agriculture.service.home.dao.HomeDao_Impl;
import com.ralrora.agriculture.service.order.dao.CartDao;
import com.ralrora.agriculture.service.order.dao.CartDao_Impl;
import com.ralrora.agriculture.service.user.dao.AddressDao;
import com.ralrora.agriculture.service.user.dao.AddressDao_Impl;
import com.ralrora.agriculture.service.user.dao.UserDao;
import com.ralrora.agriculture.service.user.dao.UserDao_Impl;

/**
 * What Room's compiler would generate for AppDatabase; Room loads it by name. The tables follow
 * the entities' fields, so any entity change must be made here too, with a VERSION bump.
 */
public class AppDatabase_Impl extends AppDatabase {
  private volatile UserDao _userDao;

  private volatile CartDao _cartDao;

  private volatile HomeDao _homeDao;

  private volatile AddressDao _addressDao;

  private volatile AnalysisDao _analysisDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`uid` TEXT NOT NULL, `token` TEXT, "
            + "`header` TEXT, `nickname` TEXT, `sex` TEXT, `mobile` TEXT, `birthday` TEXT, "
            + "`address` TEXT, `brokerage` TEXT, `brokerage_invite` TEXT, "
            + "`brokerage_goods` TEXT, `role` TEXT, `is_regiment` TEXT, `voucher_num` TEXT, "
            + "`seted_password` TEXT, `binded_wechat` TEXT, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `banner` (`_id` TEXT NOT NULL, `name` TEXT, "
            + "`url` TEXT, `pic_url` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `address` (`_id` TEXT NOT NULL, `uid` TEXT, "
            + "`type` TEXT, `name` TEXT, `mobile` TEXT, `mobile_hide` TEXT, `province` TEXT, "
            + "`street` TEXT, `city` TEXT, `sex` TEXT, `sketch` TEXT, `house_number` TEXT, "
            + "`full_addr` TEXT, `county` TEXT, `is_default` INTEGER NOT NULL, "
            + "`lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `goods` (`id` TEXT NOT NULL, `end_time` TEXT, "
            + "`group_id` TEXT, `mini_pic` TEXT, `name` TEXT, `price` TEXT, `price_active` TEXT, "
            + "`sold` TEXT, `spec` TEXT, `type` TEXT, `status` INTEGER NOT NULL, "
            + "`num` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `discount` TEXT, "
            + "`rebate_rate` TEXT, `total_inventory` INTEGER NOT NULL, "
            + "`current_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analysisInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "`type` INTEGER NOT NULL, `info` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `banner`");
        _db.execSQL("DROP TABLE IF EXISTS `address`");
        _db.execSQL("DROP TABLE IF EXISTS `goods`");
        _db.execSQL("DROP TABLE IF EXISTS `analysisInfo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // There are no migrations yet, so Room never calls this.
      }
    }, "fab84f8fab4cdff75a10795831287dc9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "user", "banner", "address", "goods", "analysisInfo");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `banner`");
      _db.execSQL("DELETE FROM `address`");
      _db.execSQL("DELETE FROM `goods`");
      _db.execSQL("DELETE FROM `analysisInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public CartDao cartDao() {
    if (_cartDao != null) {
      return _cartDao;
    } else {
      synchronized(this) {
        if(_cartDao == null) {
          _cartDao = new CartDao_Impl(this);
        }
        return _cartDao;
      }
    }
  }

  @Override
  public HomeDao homeDao() {
    if (_homeDao != null) {
      return _homeDao;
    } else {
      synchronized(this) {
        if(_homeDao == null) {
          _homeDao = new HomeDao_Impl(this);
        }
        return _homeDao;
      }
    }
  }

  @Override
  public AddressDao addressDao() {
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  @Override
  public AnalysisDao analysisDao() {
    if (_analysisDao != null) {
      return _analysisDao;
    } else {
      synchronized(this) {
        if(_analysisDao == null) {
          _analysisDao = new AnalysisDao_Impl(this);
        }
        return _analysisDao;
      }
    }
  }
}
