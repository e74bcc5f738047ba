/*
 * Binds address entries into address_manager_list_item rows, showing name, phone and full address,
 * a default marker, and a selection marker on the row whose adapter position equals selPos.
 * Callers set the list and the selected position together through refreshData. Clicks on the edit
 * control go to the base adapter's child-click listener.
 */
package com.ralrora.agriculture.ui.main.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.android.util.LContext;
import com.android.util.os.DeviceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

public class AddressManagerAdapter extends BaseQuickAdapter<AddressEntity, BaseViewHolder> {
    /**
     * -1 matches no row, so no selection marker shows until refreshData passes a real position.
     */
    private int selPos = -1;
    private int marginLeft;

    public AddressManagerAdapter(@Nullable List<AddressEntity> data) {
        super(R.layout.address_manager_list_item, data);
        // Converted once here. For example, 10 dp becomes 30 px on a density-3 screen.
        marginLeft = DeviceUtil.dip2px(LContext.getContext(), 10);
    }

    /**
     * selPos is stored before replaceData so that the rebind it triggers already sees the new
     * selection.
     */
    public void refreshData(List<AddressEntity> data, int selPos) {
        this.selPos = selPos;
        replaceData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressEntity item) {
        helper.setText(R.id.item_name, item.name);
        helper.setText(R.id.item_phone, item.mobile);
        helper.setText(R.id.item_detail, item.getFullAddress());
        helper.setGone(R.id.item_default, item.is_default == 1);
        helper.setGone(R.id.item_status, helper.getAdapterPosition() == selPos);
        helper.addOnClickListener(R.id.item_edit);
        // Only when the row root is a SwipeMenuLayout does its third child get the left padding.
        if (helper.itemView instanceof SwipeMenuLayout) {
            ViewGroup rl_content = (ViewGroup) ((SwipeMenuLayout) helper.itemView).getChildAt(2);
            rl_content.setPadding(marginLeft, 0, 0, 0);
        }

    }
}
