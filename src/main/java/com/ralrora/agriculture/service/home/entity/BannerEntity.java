/*
 * Room entity for the banner table: one row per banner, keyed by a non-null _id string, with a
 * display name, jump link and image link.
 */
package com.ralrora.agriculture.service.home.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "banner")
public class BannerEntity {
    @NonNull
    @PrimaryKey
    public String _id;      // 图片id

    public String name;          // 名字
    public String url;          // 跳转地址
    public String pic_url;          // 图片链接
}
