/*
 * Implements AddressDao against the address table of a RoomDatabase. On write, each AddressEntity
 * field is mapped to a column by position; on read, by column name. The constructor builds the
 * insert, delete and delete-all statements once, and each write method then runs one of them
 * inside its own transaction. Reads run a parameterless SELECT and copy every cursor row into a
 * new AddressEntity. getAddressList does this once; getAddress does it again whenever the
 * invalidation tracker reports that the address table changed. The field user_id is stored in the
 * column uid.
 */
package com.ralrora.agriculture.service.user.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.ralrora.agriculture.service.user.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AddressDao_Impl implements AddressDao {
  /**
   * Every statement, transaction and query in this class runs on this database, which the
   * constructor also hands to the adapters.
   */
  private final RoomDatabase db;

  /**
   * Writes one entity or a list through INSERT OR REPLACE, so a row whose _id already exists is
   * overwritten rather than rejected.
   */
  private final EntityInsertionAdapter insertionAdapterOfAddressEntity;

  /**
   * Deletes by _id only; the entity's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapterOfAddressEntity;

  /**
   * Reusable statement that clears the table; it must be acquired before use and released
   * afterwards, as deleteAll does.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public AddressDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfAddressEntity = new EntityInsertionAdapter<AddressEntity>(db) {
      @Override
      public String createQuery() {
        // These 17 column names fix the placeholder order that bind depends on: 1 is _id, 2 is uid
        // from user_id, and so on up to 17 for lng. Adding or reordering a column means changing
        // both together.
        return "INSERT OR REPLACE INTO `address`(`_id`,`uid`,`name`,`sex`,`mobile`,`mobile_hide`,`province`,`city`,`county`,`street`,`sketch`,`house_number`,`full_addr`,`is_default`,`type`,`lat`,`lng`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressEntity value) {
        // Each nullable String is bound as SQL NULL when null, because bindString does not accept
        // null; for example, a null sketch puts NULL at index 11.
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value._id);
        }
        if (value.user_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.user_id);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.sex == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sex);
        }
        if (value.mobile == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mobile);
        }
        if (value.mobile_hide == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mobile_hide);
        }
        if (value.province == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.province);
        }
        if (value.city == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.city);
        }
        if (value.county == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.county);
        }
        if (value.street == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.street);
        }
        if (value.sketch == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sketch);
        }
        if (value.house_number == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.house_number);
        }
        if (value.full_addr == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.full_addr);
        }
        // is_default, lat and lng are primitives, so they are bound directly with no null branch;
        // is_default is stored as an integer.
        stmt.bindLong(14, value.is_default);
        if (value.type == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.type);
        }
        stmt.bindDouble(16, value.lat);
        stmt.bindDouble(17, value.lng);
      }
    };
    this.deletionAdapterOfAddressEntity = new EntityDeletionOrUpdateAdapter<AddressEntity>(db) {
      @Override
      public String createQuery() {
        // Only _id selects the row. An entity with a null _id binds NULL, and because = NULL never
        // matches in SQL, it deletes nothing.
        return "DELETE FROM `address` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressEntity value) {
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value._id);
        }
      }
    };
    // Parameterless statement that empties the whole table.
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM address";
        return _query;
      }
    };
  }

  @Override
  public void saveAddress(AddressEntity address) {
    // setTransactionSuccessful is reached only if insert does not throw, so on failure the
    // endTransaction in finally rolls the write back.
    db.beginTransaction();
    try {
      insertionAdapterOfAddressEntity.insert(address);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void saveAddressList(List<AddressEntity> addressList) {
    db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any insert throws, none of the list is
      // kept; an empty list writes nothing and still commits.
      insertionAdapterOfAddressEntity.insert(addressList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAddress(AddressEntity address) {
    db.beginTransaction();
    try {
      // handle binds the entity's _id and runs the delete; if no row has that _id, the table is
      // left unchanged.
      deletionAdapterOfAddressEntity.handle(address);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AddressEntity>> getAddress() {
    final String _sql = "SELECT * FROM address";
    // Zero means the query takes no bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The returned LiveData recomputes the list each time invalidate is called, reusing the SQL
    // and statement captured here.
    return new ComputableLiveData<List<AddressEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AddressEntity> compute() {
        // The observer is created on the first compute and kept, so it is registered with the
        // tracker once however often the list is recomputed.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("address") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the address table marks this LiveData stale, which leads to a fresh
              // compute and a new list for its observers.
              invalidate();
            }
          };
          // Registered weakly, so the tracker alone does not keep this LiveData alive.
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          // Column indexes are looked up by name once per query, and getColumnIndexOrThrow throws
          // if a column such as uid is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
          final int _cursorIndexOfMobileHide = _cursor.getColumnIndexOrThrow("mobile_hide");
          final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
          final int _cursorIndexOfCounty = _cursor.getColumnIndexOrThrow("county");
          final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("street");
          final int _cursorIndexOfSketch = _cursor.getColumnIndexOrThrow("sketch");
          final int _cursorIndexOfHouseNumber = _cursor.getColumnIndexOrThrow("house_number");
          final int _cursorIndexOfFullAddr = _cursor.getColumnIndexOrThrow("full_addr");
          final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("is_default");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
          final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<AddressEntity> _result = new ArrayList<AddressEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressEntity _item;
            _item = new AddressEntity();
            _item._id = _cursor.getString(_cursorIndexOfId);
            _item.user_id = _cursor.getString(_cursorIndexOfUserId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.sex = _cursor.getString(_cursorIndexOfSex);
            _item.mobile = _cursor.getString(_cursorIndexOfMobile);
            _item.mobile_hide = _cursor.getString(_cursorIndexOfMobileHide);
            _item.province = _cursor.getString(_cursorIndexOfProvince);
            _item.city = _cursor.getString(_cursorIndexOfCity);
            _item.county = _cursor.getString(_cursorIndexOfCounty);
            _item.street = _cursor.getString(_cursorIndexOfStreet);
            _item.sketch = _cursor.getString(_cursorIndexOfSketch);
            _item.house_number = _cursor.getString(_cursorIndexOfHouseNumber);
            _item.full_addr = _cursor.getString(_cursorIndexOfFullAddr);
            // The integer column is read back into is_default with getInt, and lat and lng with
            // getDouble.
            _item.is_default = _cursor.getInt(_cursorIndexOfIsDefault);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.lat = _cursor.getDouble(_cursorIndexOfLat);
            _item.lng = _cursor.getDouble(_cursorIndexOfLng);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every compute, but the statement stays open for the next
          // one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this object is finalized, since every recompute
        // reuses it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<AddressEntity> getAddressList() {
    // A one-off read on the calling thread; unlike getAddress, it does not follow later changes.
    final String _sql = "SELECT * FROM address ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfMobileHide = _cursor.getColumnIndexOrThrow("mobile_hide");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfCounty = _cursor.getColumnIndexOrThrow("county");
      final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("street");
      final int _cursorIndexOfSketch = _cursor.getColumnIndexOrThrow("sketch");
      final int _cursorIndexOfHouseNumber = _cursor.getColumnIndexOrThrow("house_number");
      final int _cursorIndexOfFullAddr = _cursor.getColumnIndexOrThrow("full_addr");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("is_default");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final List<AddressEntity> _result = new ArrayList<AddressEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddressEntity _item;
        _item = new AddressEntity();
        _item._id = _cursor.getString(_cursorIndexOfId);
        _item.user_id = _cursor.getString(_cursorIndexOfUserId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.mobile_hide = _cursor.getString(_cursorIndexOfMobileHide);
        _item.province = _cursor.getString(_cursorIndexOfProvince);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.county = _cursor.getString(_cursorIndexOfCounty);
        _item.street = _cursor.getString(_cursorIndexOfStreet);
        _item.sketch = _cursor.getString(_cursorIndexOfSketch);
        _item.house_number = _cursor.getString(_cursorIndexOfHouseNumber);
        _item.full_addr = _cursor.getString(_cursorIndexOfFullAddr);
        _item.is_default = _cursor.getInt(_cursorIndexOfIsDefault);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lng = _cursor.getDouble(_cursorIndexOfLng);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after this single read, since nothing reuses it.
      _statement.release();
    }
  }
}
