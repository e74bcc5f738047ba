package com.ralrora.agriculture.ui.order.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;

public class ToDoorFrag_ViewBinding extends AbstractOrderFrag_ViewBinding {
  private ToDoorFrag target;

  private View orderBtnClickView;
  private View topBarClickView;
  private View addAddressClickView;

  @UiThread
  public ToDoorFrag_ViewBinding(final ToDoorFrag target, View source) {
    // The superclass binding runs before these listeners are attached.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oc_btn_order, "method 'onClick'");
    orderBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.oc_topbar, "method 'onClick'");
    topBarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_address, "method 'onClick'");
    addAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here, before the superclass is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    orderBtnClickView.setOnClickListener(null);
    orderBtnClickView = null;
    topBarClickView.setOnClickListener(null);
    topBarClickView = null;
    addAddressClickView.setOnClickListener(null);
    addAddressClickView = null;

    // The superclass clears its own bindings only after this class's listeners are removed.
    super.unbind();
  }
}
