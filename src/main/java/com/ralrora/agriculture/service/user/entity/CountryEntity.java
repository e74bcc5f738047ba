/*
 * Plain holder pairing an id string with a display name.
 */
package com.ralrora.agriculture.service.user.entity;

public class CountryEntity {
    public String _id;
    public String name;
}
