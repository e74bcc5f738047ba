/*
 * Binds OrderCreateFrag's tab images, tab texts and tab containers to its fields. It also sends
 * debounced clicks from the door tab, the back button and the invite tab to target.onClick. unbind
 * later nulls those fields and detaches the three listeners.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;

public class OrderCreateFrag_ViewBinding implements Unbinder {
  private OrderCreateFrag target;

  /**
   * Each clickable view is kept here only so that unbind can remove its listener.
   */
  private View tabToDoorView;

  private View backView;

  private View tabInviteView;

  @UiThread
  public OrderCreateFrag_ViewBinding(final OrderCreateFrag target, View source) {
    this.target = target;

    View view;
    target.iv_tab_left = Utils.findRequiredViewAsType(source, R.id.tab_left_bg, "field 'iv_tab_left'", ImageView.class);
    target.iv_tab_right = Utils.findRequiredViewAsType(source, R.id.tab_right_bg, "field 'iv_tab_right'", ImageView.class);
    target.iv_tab_radius_bg = Utils.findRequiredViewAsType(source, R.id.tab_radius_bg, "field 'iv_tab_radius_bg'", ImageView.class);
    target.iv_tab_bg = Utils.findRequiredViewAsType(source, R.id.tab_bg, "field 'iv_tab_bg'", ImageView.class);
    // The door tab is both a field and a click source, so it is found once, then cast to TextView,
    // stored, and given a listener.
    view = Utils.findRequiredView(source, R.id.order_tab_todoor, "field 'tv_tab_todoor' and method 'onClick'");
    target.tv_tab_todoor = Utils.castView(view, R.id.order_tab_todoor, "field 'tv_tab_todoor'", TextView.class);
    tabToDoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This text is looked up by R.id.tv_tab_invite, while the clickable invite tab further down
    // uses R.id.order_tab_invite.
    target.tv_tab_invite = Utils.findRequiredViewAsType(source, R.id.tv_tab_invite, "field 'tv_tab_invite'", TextView.class);
    target.tab_toDoor = Utils.findRequiredView(source, R.id.oc_tab_todoor, "field 'tab_toDoor'");
    target.tab_all = Utils.findRequiredView(source, R.id.oc_tab, "field 'tab_all'");
    // The back button and the invite tab are click sources only and fill no field on the target.
    view = Utils.findRequiredView(source, R.id.oc_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_tab_invite, "method 'onClick'");
    tabInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderCreateFrag target = this.target;
    // A second unbind call throws here instead of hitting the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_tab_left = null;
    target.iv_tab_right = null;
    target.iv_tab_radius_bg = null;
    target.iv_tab_bg = null;
    target.tv_tab_todoor = null;
    target.tv_tab_invite = null;
    target.tab_toDoor = null;
    target.tab_all = null;

    // Removing the listeners drops the anonymous classes' references to the old target.
    tabToDoorView.setOnClickListener(null);
    tabToDoorView = null;
    backView.setOnClickListener(null);
    backView = null;
    tabInviteView.setOnClickListener(null);
    tabInviteView = null;
  }
}
