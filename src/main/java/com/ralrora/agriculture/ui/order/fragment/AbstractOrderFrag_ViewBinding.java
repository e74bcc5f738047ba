/*
 * Fills an AbstractOrderFrag's view fields from an inflated layout and sends taps on the coupon
 * row to target.showCoupon. The constructor looks up every view by id, and unbind later nulls
 * those same fields and removes the coupon listener. Both methods share the target and couponView
 * fields. unbind may run only once per binding, because a second call finds target already null
 * and throws.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralrora.agriculture.R;

public class AbstractOrderFrag_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; a null value marks the bindings as already cleared.
   */
  private AbstractOrderFrag target;

  /**
   * Kept only so that unbind can remove the click listener it attaches.
   */
  private View couponView;

  /**
   * Must run on the main thread with source already inflated, since every lookup below reads from
   * that view tree.
   */
  @UiThread
  public AbstractOrderFrag_ViewBinding(final AbstractOrderFrag target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.ll_goods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'll_goods'", LinearLayout.class);
    target.ll_description = Utils.findRequiredViewAsType(source, R.id.ll_description, "field 'll_description'", LinearLayout.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.ll_single_goods = Utils.findRequiredViewAsType(source, R.id.ll_single_goods, "field 'll_single_goods'", ConstraintLayout.class);
    target.img_goods = Utils.findRequiredViewAsType(source, R.id.img_goods, "field 'img_goods'", RoundedImageView.class);
    target.img_goods1 = Utils.findRequiredViewAsType(source, R.id.img_goods1, "field 'img_goods1'", RoundedImageView.class);
    target.img_goods2 = Utils.findRequiredViewAsType(source, R.id.img_goods2, "field 'img_goods2'", RoundedImageView.class);
    target.img_goods3 = Utils.findRequiredViewAsType(source, R.id.img_goods3, "field 'img_goods3'", RoundedImageView.class);
    target.img_goods4 = Utils.findRequiredViewAsType(source, R.id.img_goods4, "field 'img_goods4'", RoundedImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_single_num = Utils.findRequiredViewAsType(source, R.id.tv_single_num, "field 'tv_single_num'", TextView.class);
    // Field and id names differ from here on; for example tv_totalPrice comes from
    // R.id.item_total_price and mTotalPriceView from R.id.oc_totalprice.
    target.tv_totalPrice = Utils.findRequiredViewAsType(source, R.id.item_total_price, "field 'tv_totalPrice'", TextView.class);
    target.tv_distributionPrice = Utils.findRequiredViewAsType(source, R.id.tv_distributionPrice, "field 'tv_distributionPrice'", TextView.class);
    target.tv_couponsPrice = Utils.findRequiredViewAsType(source, R.id.item_coupons_price, "field 'tv_couponsPrice'", TextView.class);
    target.tv_reducePrice_hint = Utils.findRequiredViewAsType(source, R.id.item_coupons_price_hint, "field 'tv_reducePrice_hint'", TextView.class);
    target.tv_reducePrice = Utils.findRequiredViewAsType(source, R.id.oc_reducePrice, "field 'tv_reducePrice'", TextView.class);
    target.mTotalPriceView = Utils.findRequiredViewAsType(source, R.id.oc_totalprice, "field 'mTotalPriceView'", TextView.class);
    target.tv_contact = Utils.findRequiredViewAsType(source, R.id.order_tv_contact, "field 'tv_contact'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.order_tv_address, "field 'tv_address'", TextView.class);
    target.btn_addAddress = Utils.findRequiredViewAsType(source, R.id.btn_add_address, "field 'btn_addAddress'", TextView.class);
    // topBar and btn_order are bound as plain View, so no class check is made for them.
    target.topBar = Utils.findRequiredView(source, R.id.oc_topbar, "field 'topBar'");
    target.btn_order = Utils.findRequiredView(source, R.id.oc_btn_order, "field 'btn_order'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    // The coupon row is only a click source and gets no field of its own on the target.
    view = Utils.findRequiredView(source, R.id.rl_coupon, "method 'showCoupon'");
    couponView = view;
    // The debouncing listener drops further clicks until its re-enable runnable, posted to the
    // main thread, has run, so a quick double tap reaches showCoupon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showCoupon(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractOrderFrag target = this.target;
    // Guards against a second unbind, which would otherwise find couponView null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails at the guard above.
    this.target = null;

    target.ll_goods = null;
    target.ll_description = null;
    target.ll_more = null;
    target.ll_single_goods = null;
    target.img_goods = null;
    target.img_goods1 = null;
    target.img_goods2 = null;
    target.img_goods3 = null;
    target.img_goods4 = null;
    target.tv_title = null;
    target.tv_num = null;
    target.tv_single_num = null;
    target.tv_totalPrice = null;
    target.tv_distributionPrice = null;
    target.tv_couponsPrice = null;
    target.tv_reducePrice_hint = null;
    target.tv_reducePrice = null;
    target.mTotalPriceView = null;
    target.tv_contact = null;
    target.tv_address = null;
    target.btn_addAddress = null;
    target.topBar = null;
    target.btn_order = null;
    target.scrollView = null;

    // Detaching the listener drops the anonymous class's reference to the old target.
    couponView.setOnClickListener(null);
    couponView = null;
  }
}
