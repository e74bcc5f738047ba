/*
 * Connects AddressSearchFrag to its inflated layout: it finds the four view fields by id, fails at
 * once if a required view is missing or has the wrong type, and sends clicks on the close button,
 * the city label and the clear icon to target.onClick through debouncing listeners. unbind undoes
 * all of this and may run only once.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;

public class AddressSearchFrag_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; null means the bindings are already released.
   */
  private AddressSearchFrag target;

  /**
   * View references kept only so unbind can detach their click listeners.
   */
  private View searchClearView;

  private View addressCityView;

  private View btnCloseView;

  @UiThread
  public AddressSearchFrag_ViewBinding(AddressSearchFrag target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the description string names the
    // field in that error.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'et_search'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.address_city, "field 'tv_city' and method 'onClick'");
    target.tv_city = Utils.castView(view, R.id.address_city, "field 'tv_city'", TextView.class);
    addressCityView = view;
    // The debouncing listener filters out rapid repeat clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'iv_clear' and method 'onClick'");
    target.iv_clear = Utils.castView(view, R.id.search_clear, "field 'iv_clear'", ImageView.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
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
    AddressSearchFrag target = this.target;
    // A second unbind call throws here instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
    target.tv_city = null;
    target.recyclerView = null;
    target.iv_clear = null;

    // Listeners are removed so the views stop holding references to the fragment.
    addressCityView.setOnClickListener(null);
    addressCityView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
