/*
 * Room entity for one row of the address table, keyed by the non-null _id, with the user id stored
 * in column uid; getFullAddress gives the text to display for the address.
 */
package com.ralrora.agriculture.service.user.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

@Entity(tableName = "address")
public class AddressEntity implements Serializable{
    @PrimaryKey
    @NonNull

    public String _id;
    @ColumnInfo(name = "uid")
    public String user_id;
    public String type;
    public String name;
    public String mobile;
    public String mobile_hide;
    public String province;
    public String street;
    public String city;
    public String sex;
    public String sketch;//描述
    public String house_number;//门牌号
    public String full_addr;//完整地址
    public String county;
    public int is_default;//1 为默认地址
    public double lat;
    public double lng;

    /**
     * Returns full_addr when it is non-null and non-empty; otherwise it joins province, city,
     * county, sketch and house_number in that order with no separators.
     */
    public String getFullAddress(){
        if(!TextUtils.isEmpty(full_addr)){
            return full_addr;
        }
        return province+city+county+sketch+house_number;
    }
}
