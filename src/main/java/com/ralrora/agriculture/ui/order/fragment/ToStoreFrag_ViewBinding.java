/*
 * Binds ToStoreFrag's three text views and sends clicks on the order button, top bar and
 * add-address button to the fragment's onClick, after the base binding does its own lookups.
 * Butterknife's findRequired calls throw when a view is missing from the layout. unbind reverses
 * the binding and may run only once.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;

public class ToStoreFrag_ViewBinding extends AbstractOrderFrag_ViewBinding {
    /**
     * Non-null while bound. unbind uses null as the sign that bindings are already cleared.
     */
    private ToStoreFrag target;

    private View orderBtnClickView;
    private View topBarClickView;
    private View addAddressClickView;

    @UiThread
    public ToStoreFrag_ViewBinding(final ToStoreFrag target, View source) {
        // The base class binds the shared views first, so the fields this class sets come on top
        // of them.
        super(target, source);

        this.target = target;

        target.tv_pickTime = Utils.findRequiredViewAsType(source, R.id.tv_picktime, "field 'tv_pickTime'", TextView.class);
        target.et_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et_user'", TextView.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", TextView.class);
        orderBtnClickView = Utils.findRequiredView(source, R.id.oc_btn_order, "method 'onClick'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so one tap cannot submit twice.
        orderBtnClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        topBarClickView = Utils.findRequiredView(source, R.id.oc_topbar, "method 'onClick'");
        topBarClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        addAddressClickView = Utils.findRequiredView(source, R.id.btn_add_address, "method 'onClick'");
        addAddressClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy keeps the target reachable for clearing after the field is nulled.
        ToStoreFrag target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the work, so a second unbind call throws instead of repeating it.
        this.target = null;

        target.tv_pickTime = null;
        target.et_user = null;
        target.et_phone = null;

        // Listeners are removed so the views no longer hold the anonymous listeners, which refer
        // to the fragment.
        orderBtnClickView.setOnClickListener(null);
        orderBtnClickView = null;
        topBarClickView.setOnClickListener(null);
        topBarClickView = null;
        addAddressClickView.setOnClickListener(null);
        addAddressClickView = null;

        // The base unbind runs last, after this class's own fields are cleared.
        super.unbind();
    }
}
