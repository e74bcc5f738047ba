// Stand-in for the maker's base library com.anroid.base (not served): a page with its own layout, set up by init()
// once its view exists, usually hosted by SimpleFragAct.
package com.anroid.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.util.LContext;
import com.anroid.base.ui.TitleBar;

public abstract class SimpleFrag extends BaseFragment {
    public FragmentActivity mContext;
    protected View mView;
    /** The root view, as a non-null field: Kotlin pages read `view` without a null check. */
    public View view;

    protected abstract int getLayoutId();

    /** Runs every time the view has been created, also while the page is hidden. */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        view = mView;
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    /** The host SimpleFragAct's title bar (also for its child pages), or null elsewhere. */
    public TitleBar getTitleBar() {
        return getActivity() instanceof SimpleFragAct ? ((SimpleFragAct) getActivity()).getTitleBar() : null;
    }

    public int getColor(int resId) {
        return LContext.getColor(resId);
    }

    public <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }

    /** The page's root view (the support Fragment of this era has no requireView). */
    public View requireView() {
        return mView;
    }

    /** Finishes the host activity. */
    public void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    /** Pops this page when it was started on another one, else finishes the host activity. */
    public void close() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }
}
