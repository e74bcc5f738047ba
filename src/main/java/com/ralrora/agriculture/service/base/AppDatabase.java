/*
 * Declares the app's single Room database, agriculture.db, over five entity tables, and exposes
 * one DAO per feature area. getInstance lazily builds one shared instance using double-checked
 * locking on the class, and allows main-thread queries so that synchronous DAO calls there do not
 * throw.
 */
package com.ralrora.agriculture.service.base;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.android.util.LContext;
import com.ralrora.agriculture.service.analysis.AnalysisDao;
import com.ralrora.agriculture.service.analysis.AnalysisInfo;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.home.dao.HomeDao;
import com.ralrora.agriculture.service.home.entity.BannerEntity;
import com.ralrora.agriculture.service.order.dao.CartDao;
import com.ralrora.agriculture.service.user.dao.AddressDao;
import com.ralrora.agriculture.service.user.dao.UserDao;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.service.user.entity.UserEntity;

@Database(entities = {UserEntity.class, BannerEntity.class, AddressEntity.class, GoodsEntity.class, AnalysisInfo.class}, version = AppDatabase.VERSION)
public abstract class AppDatabase extends RoomDatabase {
    // Schema version 1; changing entities without raising it and supplying a migration makes Room
    // fail when it opens an existing database.
    static final int VERSION = 1;
    private static final String DB = "agriculture.db";

    // Declared volatile so a thread reading INSTANCE outside the lock sees a fully built database.
    private static volatile AppDatabase INSTANCE;

    public abstract UserDao userDao();

    public abstract CartDao cartDao();

    public abstract HomeDao homeDao();

    public abstract AddressDao addressDao();

    public abstract AnalysisDao analysisDao();

    public static AppDatabase getInstance() {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Checked again inside the lock so two threads that both saw null build only one
                // database.
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(LContext.getContext(), AppDatabase.class, DB)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
