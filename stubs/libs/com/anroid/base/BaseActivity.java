// Stand-in for the maker's base library com.anroid.base (not served): Fragmentation's SupportActivity as the app
// uses it (layout + init, root fragments, Back handling), plus EventBus actions.
package com.anroid.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.android.util.ext.ToastUtil;

import java.util.HashSet;
import java.util.Set;

import me.yokeyword.fragmentation.ISupportFragment;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    private final Set<String> mActions = new HashSet<>();

    /** The layout set before init; 0 when the page builds its own content. */
    protected abstract int getLayoutId();

    /** Runs in onCreate once the layout is set. */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pages draw their own title bars
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getLayoutId() != 0) setContentView(getLayoutId());
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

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

    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        BaseFragment.load(getSupportFragmentManager(), containerId, 0, fragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        BaseFragment.load(getSupportFragmentManager(), containerId, showPosition, fragments);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        BaseFragment.showHide(getSupportFragmentManager(), show, hide);
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> cls) {
        return (T) getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The visible top page may consume Back; else a started page is popped, else the activity finishes. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        ISupportFragment top = BaseFragment.top(fm, true);
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressedSupport()) return;
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
