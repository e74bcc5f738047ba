/*
 * Room entity for the user table, keyed by the non-null account id stored under column uid. Apart
 * from the key, the fields are plain values, and most flags and amounts are kept as strings rather
 * than numbers. The attached address is held only in memory, and toString prints every field.
 */
package com.ralrora.agriculture.service.user.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "user")
public class UserEntity {
    @PrimaryKey
    @ColumnInfo(name = "uid")
    public @NonNull String _id;//账号id
    public String token;
    public String header;
    public String nickname;
    public String sex;
    public String mobile;
    public String birthday;
    public String address;
    public String brokerage;//佣金
    public String brokerage_invite;//邀请佣金
    public String brokerage_goods;//商品佣金
    public String role;//角色权限

    public String is_regiment;//是否团长
    public String voucher_num;//代金券数量
    public String seted_password;//是否设置了用户密码
    public String binded_wechat;//是否绑定微信
    /**
     * Room skips this field, so an address set here is not written with the user row. A user read
     * back from the table has no address here unless code sets one.
     */
    @Ignore
    public AddressEntity addr;

    /**
     * Prints every field, including the token. addr is printed through AddressEntity's inherited
     * Object toString, because that class does not override it.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "_id='" + _id + '\'' +
                ", token='" + token + '\'' +
                ", header='" + header + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", brokerage='" + brokerage + '\'' +
                ", brokerage_invite='" + brokerage_invite + '\'' +
                ", brokerage_goods='" + brokerage_goods + '\'' +
                ", role='" + role + '\'' +
                ", is_regiment='" + is_regiment + '\'' +
                ", voucher_num='" + voucher_num + '\'' +
                ", seted_password='" + seted_password + '\'' +
                ", binded_wechat='" + binded_wechat + '\'' +
                ", addr=" + addr +
                '}';
    }
}
