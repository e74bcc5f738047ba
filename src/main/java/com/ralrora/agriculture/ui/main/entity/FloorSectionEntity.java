/*
 * One row of a sectioned goods list: either a header carrying its title, the isMroe flag and
 * tab_id, or an item wrapping one GoodsEntity.
 */
package com.ralrora.agriculture.ui.main.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

public class FloorSectionEntity extends SectionEntity<GoodsEntity> {

    public boolean isMroe;
    public String tab_id;

    public FloorSectionEntity(boolean isHeader, String header, boolean isMroe, String tab_id) {
        super(isHeader, header);
        this.isMroe = isMroe;
        this.tab_id = tab_id;
    }

    public FloorSectionEntity(GoodsEntity good) {
        super(good);
    }

    /**
     * Returns the wrapped goods, which stays null for header rows.
     */
    public GoodsEntity getGood() {
        return t;
    }
}
