/*
 * Implements HomeDao on a RoomDatabase with explicit SQL. The insertion adapter and the shared
 * delete statement are created once in the constructor and reused on every call. Each write runs
 * inside its own transaction. getBanners wraps the select in a ComputableLiveData, which reruns
 * the query whenever Room's invalidation tracker reports a change to the banner table.
 */
package com.ralrora.agriculture.service.home.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.ralrora.agriculture.service.home.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HomeDao_Impl implements HomeDao {

    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapterOfBannerEntity;
    private final SharedSQLiteStatement preparedStmtOfDeleteAllBanners;

    public HomeDao_Impl(RoomDatabase _db) {
        this.db = _db;
        // Binds the four BannerEntity fields to the placeholders in column order: _id, name, url,
        // pic_url. The column list in createQuery and the indexes in bind must stay aligned.
        this.insertionAdapterOfBannerEntity = new EntityInsertionAdapter<BannerEntity>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `banner`(`_id`,`name`,`url`,`pic_url`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BannerEntity value) {
                // bindString does not accept null, so each field that may be null is bound with
                // bindNull instead.
                if (value._id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value._id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.url == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.url);
                }
                if (value.pic_url == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pic_url);
                }
            }
        };
        this.preparedStmtOfDeleteAllBanners = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM banner";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole list in one transaction. If any row throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row from this call.
     */
    @Override
    public void saveBanners(List<BannerEntity> banners) {
        db.beginTransaction();
        try {
            insertionAdapterOfBannerEntity.insert(banners);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAllBanners() {
        // The shared statement is taken for this call and released in finally, after the
        // transaction ends. This lets the next delete reuse it even when execution throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAllBanners.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            preparedStmtOfDeleteAllBanners.release(_stmt);
        }
    }

    @Override
    public LiveData<List<BannerEntity>> getBanners() {
        // The query has zero bind arguments. It is kept for the life of the LiveData and released
        // only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM banner", 0);
        return new ComputableLiveData<List<BannerEntity>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<BannerEntity> compute() {
                // The observer is registered on the first compute, so no tracking happens before
                // the LiveData is first computed. It is added as a weak observer, so the tracker
                // alone does not keep it alive.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("banner") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the data stale, which makes ComputableLiveData call compute
                            // again and post the fresh list.
                            invalidate();
                        }
                    };
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = db.query(_statement);
                try {
                    // Column positions are looked up once by name before the loop. A missing
                    // column throws rather than reading the wrong field.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("pic_url");
                    // Sized to the row count. An empty table yields an empty list, never null.
                    final List<BannerEntity> _result = new ArrayList<BannerEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BannerEntity _item;
                        _item = new BannerEntity();
                        _item._id = _cursor.getString(_cursorIndexOfId);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.url = _cursor.getString(_cursorIndexOfUrl);
                        _item.pic_url = _cursor.getString(_cursorIndexOfPicUrl);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed even when reading throws, so no compute leaves a cursor open.
                    _cursor.close();
                }
            }

            // Releases the query when this object is finalized. Releasing it any earlier would
            // break later recomputes that still run _statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
