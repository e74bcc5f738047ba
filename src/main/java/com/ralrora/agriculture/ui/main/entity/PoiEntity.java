/*
 * Holds one point returned by address search: province, city and district names, a place name and
 * address, and its coordinates. toString gives a readable dump for logging.
 */
package com.ralrora.agriculture.ui.main.entity;

public class PoiEntity {
    public String province;
    public String city;
    public String name;
    public String address;
    public String district;
    /**
     * Copied into AddressEntity.lng when a point is picked in the add-address form.
     */
    public double lon;
    public double lat;

    @Override
    public String toString() {
        return "PoiEntity{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", district='" + district + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                '}';
    }
}
