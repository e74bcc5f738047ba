/*
 * Declares the Room queries for the analysisInfo table: insert-or-replace by primary key, select
 * all rows of one type, and delete all rows of one type.
 */
package com.ralrora.agriculture.service.analysis;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface AnalysisDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(AnalysisInfo info);

    @Query("SELECT * FROM analysisInfo WHERE type=:type")
    List<AnalysisInfo> getInfo(int type);

    @Query("DELETE FROM analysisInfo where type=:type")
    void deleteByType(int type);
}
