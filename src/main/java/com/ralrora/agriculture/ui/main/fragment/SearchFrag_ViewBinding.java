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

  private View view2131231212;

  private View view2131230807;

  private View view2131230808;

  private View view2131230812;

  @UiThread
  public SearchFrag_ViewBinding(final SearchFrag target, View source) {
    this.target = target;

    View view;
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEditText'", EditText.class);
    target.mHotFlowLayout = Utils.findRequiredViewAsType(source, R.id.search_fl_hot, "field 'mHotFlowLayout'", TagFlowLayout.class);
    target.mHistoryFlowLayout = Utils.findRequiredViewAsType(source, R.id.search_fl_history, "field 'mHistoryFlowLayout'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'mClearView' and method 'OnClick'");
    target.mClearView = view;
    view2131231212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'OnClick'");
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "method 'OnClick'");
    view2131230808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'OnClick'");
    view2131230812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mHotFlowLayout = null;
    target.mHistoryFlowLayout = null;
    target.mClearView = null;

    view2131231212.setOnClickListener(null);
    view2131231212 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131230808.setOnClickListener(null);
    view2131230808 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
  }
}
