/*
 * Room DAO for the banner table. It offers a bulk insert that replaces rows sharing a primary key,
 * a delete of every row, and an observable query of all rows.
 */
package com.ralrora.agriculture.service.home.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ralrora.agriculture.service.home.entity.BannerEntity;

import java.util.List;

@Dao
public interface HomeDao {

    /**
     * With REPLACE, a banner whose key already exists overwrites the old row instead of making the
     * insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveBanners(List<BannerEntity> banners);

    @Query("DELETE FROM banner")
    void deleteAllBanners();

    @Query("SELECT * FROM banner")
    LiveData<List<BannerEntity>> getBanners();
}
