// Stand-in for the maker's base library com.anroid.base (not served): Fragmentation's SupportFragment as the app
// uses it (child roots, start/pop on the same container, back handling, visibility), plus EventBus actions.
package com.anroid.base;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.util.ext.SoftInputUtil;
import com.android.util.ext.ToastUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.yokeyword.fragmentation.ISupportFragment;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements ISupportFragment {
    /** Told when a page becomes visible (resumed, not hidden, in a visible parent page) and when it stops being visible. */
    public interface OnVisibleChangedListener {
        void onVisibleChanged(BaseFragment page, boolean visible);
    }

    public static OnVisibleChangedListener visibleListener;
    private final Set<String> mActions = new HashSet<>();
    private boolean mVisible;

    /** Records the action and registers this page on EventBus once; it is unregistered in onDestroy. */
    public void addAction(String action) {
        mActions.add(action);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    public boolean containsAction(String action) {
        return mActions.contains(action);
    }

    public void showToastShort(String msg) {
        ToastUtil.show(msg);
    }

    public void showToastShort(int resId) {
        ToastUtil.show(resId);
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        load(getChildFragmentManager(), containerId, 0, fragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        load(getChildFragmentManager(), containerId, showPosition, fragments);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        showHide(getChildFragmentManager(), show, hide);
    }

    /** Pushes the fragment into this fragment's container; pop() or Back returns here. */
    public void start(ISupportFragment to) {
        Fragment f = (Fragment) to;
        String tag = f.getClass().getName();
        getFragmentManager().beginTransaction().add(getId(), f, tag).hide(this).addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    public ISupportFragment getTopFragment() {
        return top(getFragmentManager(), false);
    }

    protected void hideSoftInput() {
        SoftInputUtil.hideSoftInput(getActivity());
    }

    /** Returns true when this page consumed the Back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible();
    }

    private void dispatchVisible() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && (!(parent instanceof BaseFragment) || ((BaseFragment) parent).mVisible);
        if (visible == mVisible) return;
        mVisible = visible;
        if (visibleListener != null) visibleListener.onVisibleChanged(this, visible);
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment) ((BaseFragment) child).dispatchVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    static void load(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = (Fragment) fragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        fm.beginTransaction().show((Fragment) show).hide((Fragment) hide).commitAllowingStateLoss();
    }

    /** The last added page of the manager, or with visibleOnly the last one not hidden. */
    static ISupportFragment top(FragmentManager fm, boolean visibleOnly) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && !(visibleOnly && f.isHidden())) return (ISupportFragment) f;
        }
        return null;
    }
}
