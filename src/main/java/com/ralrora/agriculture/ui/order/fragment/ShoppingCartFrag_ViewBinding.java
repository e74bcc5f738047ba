/*
 * Binds a ShoppingCartFrag's view fields and click handlers to views found in a source view
 * hierarchy, and later releases them. The constructor looks up each required view by id and
 * assigns it to the target's field. Clicks on the select view and the create-order view go through
 * debouncing listeners to the target's single onClick. unbind clears those fields and listeners,
 * and it may succeed only once for each binding.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.ui.LoadingStatusView;

public class ShoppingCartFrag_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; null marks the bindings as cleared, which is how a second unbind is
   * detected.
   */
  private ShoppingCartFrag target;

  /**
   * Kept only so unbind can detach the listener from this view.
   */
  private View selClickView;
  private View createOrderClickView;

  @UiThread
  public ShoppingCartFrag_ViewBinding(final ShoppingCartFrag target, View source) {
    this.target = target;

    View view;
    target.mTotalPriceView = Utils.findRequiredViewAsType(source, R.id.cart_totalprice, "field 'mTotalPriceView'", TextView.class);
    // The same view is both a field and a click source, so it is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.cart_sel, "field 'mSelectView' and method 'onClick'");
    target.mSelectView = Utils.castView(view, R.id.cart_sel, "field 'mSelectView'", TextView.class);
    selClickView = view;
    // Rapid repeated taps are filtered here before they reach the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.shopping_cart_create_order, "field 'mCreateOrderView' and method 'onClick'");
    target.mCreateOrderView = Utils.castView(view, R.id.shopping_cart_create_order, "field 'mCreateOrderView'", TextView.class);
    createOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.bottomView = Utils.findRequiredView(source, R.id.bottombar, "field 'bottomView'");
    target.mLoadingStatusView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mLoadingStatusView'", LoadingStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingCartFrag target = this.target;
    // A second call fails here rather than touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalPriceView = null;
    target.mSelectView = null;
    target.mCreateOrderView = null;
    target.bottomView = null;
    target.mLoadingStatusView = null;

    // Removing the listeners drops the views' references to the fragment, which the anonymous
    // listeners captured.
    selClickView.setOnClickListener(null);
    selClickView = null;
    createOrderClickView.setOnClickListener(null);
    createOrderClickView = null;
  }
}
