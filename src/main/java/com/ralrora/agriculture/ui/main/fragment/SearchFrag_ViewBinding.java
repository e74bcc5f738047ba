/*
 * Connects SearchFrag's fields to views inside a given source view and routes clicks to the
 * fragment. The constructor looks up each required view, stores it on the target or in a local
 * field, and installs a DebouncingOnClickListener that calls OnClick. unbind reverses this once,
 * clearing the target's fields and removing every listener it installed.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrora.agriculture.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Binds SearchFrag's views and sends the clicks of its four @OnClick ids (btn_close, btn_del,
 * btn_search, search_clear) to OnClick.
 */
public class SearchFrag_ViewBinding implements Unbinder {
  private SearchFrag target;

  private View searchClearView;

  private View btnCloseView;

  private View btnDelView;

  private View btnSearchView;

  @UiThread
  public SearchFrag_ViewBinding(final SearchFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type, so a mismatched
    // layout fails when binding is constructed rather than later.
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEditText'", EditText.class);
    target.mHotFlowLayout = Utils.findRequiredViewAsType(source, R.id.search_fl_hot, "field 'mHotFlowLayout'", TagFlowLayout.class);
    target.mHistoryFlowLayout = Utils.findRequiredViewAsType(source, R.id.search_fl_history, "field 'mHistoryFlowLayout'", TagFlowLayout.class);
    // search_clear is both a field and a click target, so it is stored on the target and also kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'mClearView' and method 'OnClick'");
    target.mClearView = view;
    searchClearView = view;
    // The debouncing listener drops a click that arrives before an earlier click's re-enable post
    // has run, and this applies across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'OnClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "method 'OnClick'");
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'OnClick'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFrag target = this.target;
    // A second unbind throws, because target is nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mHotFlowLayout = null;
    target.mHistoryFlowLayout = null;
    target.mClearView = null;

    searchClearView.setOnClickListener(null);
    searchClearView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
