/*
 * Declares the Room queries for the address table. Every row can be read once as a list or as
 * LiveData that refreshes when the table changes. Inserts replace any row with the same key, and
 * rows are deleted one by one or all at once.
 */
package com.ralrora.agriculture.service.user.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.ralrora.agriculture.service.user.entity.AddressEntity;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface AddressDao {

    @Query("SELECT * FROM address ")
    List<AddressEntity> getAddressList();

    @Query("SELECT * FROM address")
    LiveData<List<AddressEntity>> getAddress();

    @Insert(onConflict = REPLACE)
    void saveAddress(AddressEntity address);

    @Insert(onConflict = REPLACE)
    void saveAddressList(List<AddressEntity> addressList);

    /**
     * Room finds the row to delete by the entity's primary key alone.
     */
    @Delete
    void deleteAddress(AddressEntity address);

    @Query("DELETE FROM address")
    void deleteAll();
}
