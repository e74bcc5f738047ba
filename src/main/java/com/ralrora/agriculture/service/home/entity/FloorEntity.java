/*
 * Plain holder for a floor: its tab id, display name and list of goods.
 */
package com.ralrora.agriculture.service.home.entity;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

import java.util.List;

public class FloorEntity {
    public List<GoodsEntity> goods;
    public String tab_id;
    public String name;     // 栏目名字
}
