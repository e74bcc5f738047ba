/*
 * Connects HomeFrag to its two clickable header views. It finds the search bar and the location
 * view in the source view, failing if either is missing, and routes both clicks to target.onClick.
 * A debouncing listener drops repeat clicks that arrive before the first one is handled. unbind
 * removes the listeners and may run only once.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;

public class HomeFrag_ViewBinding implements Unbinder {
  private HomeFrag target;

  private View homeSearchBarView;

  private View homeTvLocationView;

  @UiThread
  public HomeFrag_ViewBinding(final HomeFrag target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_search_bar, "method 'onClick'");
    homeSearchBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tv_location, "method 'onClick'");
    homeTvLocationView = view;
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
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    homeSearchBarView.setOnClickListener(null);
    homeSearchBarView = null;
    homeTvLocationView.setOnClickListener(null);
    homeTvLocationView = null;
  }
}
