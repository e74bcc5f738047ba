/*
 * Describes one store: id, name, phone and a nested location with an address text and a type.
 */
package com.ralrora.agriculture.service.order.entity;

public class StoreEntity {

    public StoreAddress location;
    public String phone;
    public String _id;
    public String name;

    public static class StoreAddress {
        public String address;
        public String type;
    }
}
