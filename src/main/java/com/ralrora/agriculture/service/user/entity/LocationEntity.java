/*
 * Serializable holder for a position: latitude, longitude, address text and address id, all kept
 * as strings.
 */
package com.ralrora.agriculture.service.user.entity;

import java.io.Serializable;

public class LocationEntity implements Serializable{
    public String mLatitude;//纬度
    public String mLongitude;//经度
    public String mAddress;
    public String mAddressId;
}
