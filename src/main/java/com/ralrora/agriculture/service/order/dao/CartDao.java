/*
 * Declares the cart's Room operations on the goods table: insert or replace one GoodsEntity,
 * delete one by id or all of them, and read one by id or all of them.
 */
package com.ralrora.agriculture.service.order.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

import java.util.List;

/**
 * 购物车商品数据库操作接口
 */

@Dao
public interface CartDao {

    /**
     * A row that conflicts on a unique or primary key is replaced, so this call both adds and
     * updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(GoodsEntity goodsEntity);

    @Query("DELETE FROM goods where id=:id")
    void deleteById(String id);

    @Query("DELETE FROM goods")
    void deleteAll();

    @Query("SELECT * FROM goods where id=:id")
    GoodsEntity getById(String id);

    @Query("SELECT * FROM goods")
    List<GoodsEntity> getAll();
}
