/*
 * Declares the Room operations on the user table: an insert that replaces by key, deletes of all
 * rows or by uid, and three reads of a single row, as a plain value, LiveData or Flowable.
 */
package com.ralrora.agriculture.service.user.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.ralrora.agriculture.service.user.entity.UserEntity;

import io.reactivex.Flowable;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface UserDao {

    @Insert(onConflict = REPLACE)
    void insertOrUpdateUser(UserEntity user);

    /**
     * limit 1 with no ORDER BY returns at most one row, and if several rows exist, which one comes
     * back is not fixed.
     */
    @Query("SELECT * FROM user limit 1")
    UserEntity getUser();

    @Query("DELETE FROM user")
    void deleteAllUser();

    @Query("SELECT * FROM user limit 1")
    LiveData<UserEntity> liveUser();

    @Query("SELECT * FROM user limit 1")
    Flowable<UserEntity> observeUser();

    @Query("DELETE FROM user where uid=:id")
    void deleteUserById(String id);
}
