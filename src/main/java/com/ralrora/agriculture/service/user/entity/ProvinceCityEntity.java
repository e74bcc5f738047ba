/*
 * Two-level region tree in which each top entry holds its id, name and level plus a list of nested
 * city entries of the same shape.
 */
package com.ralrora.agriculture.service.user.entity;

import java.util.List;

public class ProvinceCityEntity {
    public String _id;
    public String name;
    public int level;
    public List<CityEntity> citys;


    public static class CityEntity{
        public String _id;
        public String name;
        public int level;
    }
}
