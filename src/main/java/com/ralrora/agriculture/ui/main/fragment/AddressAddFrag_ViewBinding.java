/*
 * ButterKnife binding for AddressAddFrag. The constructor finds each annotated view in the
 * inflated layout, assigns it to the fragment's fields, and routes clicks on five views to the
 * fragment's onClick through debouncing listeners. It keeps those five views so unbind can detach
 * their listeners and clear the fragment's fields.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;

public class AddressAddFrag_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a second call.
   */
  private AddressAddFrag target;

  /**
   * The click-bound views are kept only so that unbind can remove their listeners.
   */
  private View addressDetailView;

  private View addressHintView;

  private View addressBtnSaveView;

  private View addressDetailBarView;

  private View addressBtnDelView;

  @UiThread
  public AddressAddFrag_ViewBinding(final AddressAddFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.et_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et_user'", EditText.class);
    target.rg_sex = Utils.findRequiredViewAsType(source, R.id.address_rg, "field 'rg_sex'", RadioGroup.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.address_et_phone, "field 'et_phone'", EditText.class);
    // address_detail is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.address_detail, "field 'et_detail' and method 'onClick'");
    target.et_detail = Utils.castView(view, R.id.address_detail, "field 'et_detail'", EditText.class);
    addressDetailView = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until its posted re-enable
    // runs on the main thread, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_door = Utils.findRequiredViewAsType(source, R.id.address_door, "field 'et_door'", EditText.class);
    view = Utils.findRequiredView(source, R.id.address_hint, "field 'iv_default' and method 'onClick'");
    target.iv_default = Utils.castView(view, R.id.address_hint, "field 'iv_default'", ImageView.class);
    addressHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_addressbar = Utils.findRequiredViewAsType(source, R.id.address_typebar, "field 'll_addressbar'", LinearLayout.class);
    // Save, detail bar and delete have only the handler and no field.
    view = Utils.findRequiredView(source, R.id.address_btn_save, "method 'onClick'");
    addressBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_detail_bar, "method 'onClick'");
    addressDetailBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_btn_del, "method 'onClick'");
    addressBtnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAddFrag target = this.target;
    // A second unbind fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's fields so they no longer point at the released views.
    target.et_user = null;
    target.rg_sex = null;
    target.et_phone = null;
    target.et_detail = null;
    target.et_door = null;
    target.iv_default = null;
    target.ll_addressbar = null;

    // Removing the listeners drops each view's reference back to the fragment.
    addressDetailView.setOnClickListener(null);
    addressDetailView = null;
    addressHintView.setOnClickListener(null);
    addressHintView = null;
    addressBtnSaveView.setOnClickListener(null);
    addressBtnSaveView = null;
    addressDetailBarView.setOnClickListener(null);
    addressDetailBarView = null;
    addressBtnDelView.setOnClickListener(null);
    addressBtnDelView = null;
  }
}
