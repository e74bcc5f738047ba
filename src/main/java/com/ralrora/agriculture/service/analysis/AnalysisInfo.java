/*
 * Room entity for one analysis record in the analysisInfo table. Its id stays 0 until saved, so
 * inserts get a generated key, and type groups rows for the type-filtered queries.
 */
package com.ralrora.agriculture.service.analysis;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "analysisInfo")
public class AnalysisInfo {

    @NonNull
    @PrimaryKey(autoGenerate = true)
    public long id;
    public int type;
    public String info;

    @Override
    public String toString() {
        return "AnalysisInfo{" +
                "id=" + id +
                ", type=" + type +
                ", info='" + info + '\'' +
                '}';
    }
}
