/*
 * Holds one order's detail fields and carries them between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * calls that constructor when a Parcel is unpacked. Adding, removing or moving a field therefore
 * means changing both methods at the same position. status and add_time go through writeValue and
 * readValue, which keep null apart from a number, while the strings are written directly.
 */
package com.ralrora.agriculture.service.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

import java.util.List;

/**
 * One order as order.json returns it. Unlike the list, status is a number here (2 unpaid, 3 paid,
 * 31 shipped, 4 done). distribution "1" means home delivery.
 */
public class OrderDetailEntity implements Parcelable {
    public String _id;
    public Integer status;
    public String amount;
    public String total_price;
    public String reduce_price;
    public String trans_price;
    public String out_trade_no;
    /**
     * Epoch milliseconds.
     */
    public Long add_time;
    public String pick_time;
    public List<GoodsEntity> goods_info;
    public String distribution;
    public TransInfo trans_info;
    public RepoInfo repo_info;
    public String receiver;
    public String receiver_mobile;
    /**
     * A fraction such as "0.1".
     */
    public String rate;
    public String brokerage;

    public OrderDetailEntity() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected OrderDetailEntity(Parcel in) {
        _id = in.readString();
        // readValue with the Integer class loader returns null when writeValue wrote null, so a
        // missing status survives the round trip instead of turning into 0.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        amount = in.readString();
        total_price = in.readString();
        reduce_price = in.readString();
        trans_price = in.readString();
        out_trade_no = in.readString();
        add_time = (Long) in.readValue(Long.class.getClassLoader());
        pick_time = in.readString();
        // createTypedArrayList rebuilds goods_info through GoodsEntity.CREATOR and must stay at
        // the same position as writeTypedList in writeToParcel.
        goods_info = in.createTypedArrayList(GoodsEntity.CREATOR);
        distribution = in.readString();
        // trans_info and repo_info are nested Parcelables, each read back with its own class
        // loader in the order they are written.
        trans_info = in.readParcelable(TransInfo.class.getClassLoader());
        repo_info = in.readParcelable(RepoInfo.class.getClassLoader());
        receiver = in.readString();
        receiver_mobile = in.readString();
        rate = in.readString();
        brokerage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeValue(status);
        dest.writeString(amount);
        dest.writeString(total_price);
        dest.writeString(reduce_price);
        dest.writeString(trans_price);
        dest.writeString(out_trade_no);
        dest.writeValue(add_time);
        dest.writeString(pick_time);
        dest.writeTypedList(goods_info);
        dest.writeString(distribution);
        dest.writeParcelable(trans_info, flags);
        dest.writeParcelable(repo_info, flags);
        dest.writeString(receiver);
        dest.writeString(receiver_mobile);
        dest.writeString(rate);
        dest.writeString(brokerage);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<OrderDetailEntity> CREATOR = new Creator<OrderDetailEntity>() {
        @Override
        public OrderDetailEntity createFromParcel(Parcel source) {
            return new OrderDetailEntity(source);
        }

        @Override
        public OrderDetailEntity[] newArray(int size) {
            return new OrderDetailEntity[size];
        }
    };
}
