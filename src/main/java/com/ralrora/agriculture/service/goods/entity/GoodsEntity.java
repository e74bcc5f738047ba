/*
 * Holds one goods item from a tab's list. Room stores it in the goods table, and Android
 * components pass it around as a Parcelable. Room keys rows on _id, which is kept in the id
 * column. The tags and data_id fields are marked @Ignore, so they exist only in memory and in
 * parcels, not in the table. A few getters reshape raw server strings for display: getSpec hides
 * empty or "null" text, getRebate_rate turns a fraction into a percentage, and isValidate and
 * isStart read status and start_time. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order.
 */
package com.ralrora.agriculture.service.goods.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签对应列表的商品
 */
@Entity(tableName = "goods")
public class GoodsEntity implements Parcelable {

    /**
     * This is the non-null primary key. Room maps it to the id column, so SQL against the goods
     * table must say id, not _id.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    private String _id;
    private String end_time;
    private String group_id;
    private String mini_pic;
    private String name;
    private String price;
    private String price_active;
    private String sold;
    private String spec;
    /**
     * Room does not persist this list; it survives only in memory and through the Parcel.
     */
    @Ignore
    private List<Integer> tags;
    private String type;
    private int status;
    private int num;
    private long start_time;
    private String discount;
    private String rebate_rate;
    private int total_inventory;
    private long current_time;
    /**
     * Left out of the table as well, so it is carried only in memory and through parcels.
     */
    @Ignore
    private String data_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMini_pic() {
        return mini_pic;
    }

    public void setMini_pic(String mini_pic) {
        this.mini_pic = mini_pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_active() {
        return price_active;
    }

    public void setPrice_active(String price_active) {
        this.price_active = price_active;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns an empty string when spec is null or empty, and also when the server sent the
     * literal text "null". Callers can show the result directly.
     */
    public String getSpec() {
        if (TextUtils.isEmpty(spec) || spec.equals("null"))
            return "";
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * A status of 1 marks the item as valid. Every other value, including the default 0, counts as
     * not valid.
     */
    public boolean isValidate() {
        return status == 1;
    }

    public String getData_id() {
        return data_id;
    }

    /**
     * Treats rebate_rate as a fraction, so "0.5" becomes 0.5 × 100 and returns "50.0%". A null,
     * empty or "0" value gives "0%". Text that Float cannot parse gives an empty string after the
     * stack trace is printed.
     */
    public String getRebate_rate() {
        if (TextUtils.isEmpty(rebate_rate) || TextUtils.equals(rebate_rate, "0"))
            return "0%";
        try {
            return (Float.valueOf(rebate_rate) * 100) + "%";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public long getStart_time() {
        return start_time;
    }

    public String getDiscount() {
        return discount;
    }

    public int getTotal_inventory() {
        return total_inventory;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setRebate_rate(String rebate_rate) {
        this.rebate_rate = rebate_rate;
    }

    public void setTotal_inventory(int total_inventory) {
        this.total_inventory = total_inventory;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    /**
     * Compares start_time with the device clock in milliseconds, not with current_time. It is true
     * once the clock has reached start_time, so a start_time of 0 always counts as started.
     */
    public boolean isStart(){
        return System.currentTimeMillis() >= start_time || start_time - System.currentTimeMillis() <= -1000;
    }

    public GoodsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel layout, and the Parcel constructor reads in the same
     * order. Adding or moving a field means changing both places, or every later field is read
     * into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.end_time);
        dest.writeString(this.group_id);
        dest.writeString(this.mini_pic);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.price_active);
        dest.writeString(this.sold);
        dest.writeString(this.spec);
        dest.writeList(this.tags);
        dest.writeString(this.type);
        dest.writeInt(this.status);
        dest.writeInt(this.num);
        dest.writeLong(this.start_time);
        dest.writeString(this.discount);
        dest.writeString(this.rebate_rate);
        dest.writeInt(this.total_inventory);
        dest.writeLong(this.current_time);
        dest.writeString(this.data_id);
    }

    protected GoodsEntity(Parcel in) {
        this._id = in.readString();
        this.end_time = in.readString();
        this.group_id = in.readString();
        this.mini_pic = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.price_active = in.readString();
        this.sold = in.readString();
        this.spec = in.readString();
        // A fresh list is made before readList fills it, so after unparcelling tags is always a
        // list, empty when nothing was written.
        this.tags = new ArrayList<Integer>();
        in.readList(this.tags, Integer.class.getClassLoader());
        this.type = in.readString();
        this.status = in.readInt();
        this.num = in.readInt();
        this.start_time = in.readLong();
        this.discount = in.readString();
        this.rebate_rate = in.readString();
        this.total_inventory = in.readInt();
        this.current_time = in.readLong();
        this.data_id = in.readString();
    }

    /**
     * Lets Android rebuild GoodsEntity objects and arrays from a Parcel. Parcelable requires this
     * public static field named CREATOR.
     */
    public static final Creator<GoodsEntity> CREATOR = new Creator<GoodsEntity>() {
        @Override
        public GoodsEntity createFromParcel(Parcel source) {
            return new GoodsEntity(source);
        }

        @Override
        public GoodsEntity[] newArray(int size) {
            return new GoodsEntity[size];
        }
    };
}
