/*
 * Main screen that hosts three root fragments (home, cart, user) and switches between them with a
 * bottom bar. onCreate creates the fragments, or recovers them after a recreation, in the same
 * order as the bar's tabs. init wires up the bar, registers a receiver for re-login broadcasts,
 * starts an update check and starts the log work. The static start helpers put a TARGET_PAGE extra
 * on the intent, and onNewIntent reads it to select a tab or open login. EventBus events update
 * the cart tab's badge.
 */
package com.ralrora.agriculture.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.util.LContext;
import com.android.util.ext.ToastUtil;
import com.android.util.os.NetworkUtil;
import com.anroid.base.BaseActivity;
import com.anroid.base.BaseFragment;
import com.anroid.base.receiver.BaseReceiver;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.ui.BottomBar;
import com.ralrora.agriculture.common.ui.BottomBarTab;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.entity.PageItem;
import com.ralrora.agriculture.ui.main.fragment.HomeFrag;
import com.ralrora.agriculture.ui.mine.dialog.UpDateDialogFragment;
import com.ralrora.agriculture.ui.mine.fragment.UserFrag;
import com.ralrora.agriculture.ui.order.fragment.ShoppingCartFrag;
import com.ralrora.agriculture.util.analysis.MobileEvent;
import com.ralrora.agriculture.util.analysis.worker.LogWorkManager;

import component.update.AppDownloadClient;
import component.update.AppVersion;
import component.update.VersionUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe : 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * -1 lies outside the tab indexes 0 to 2, so onNewIntent can tell a login request apart from a
     * tab switch.
     */
    private static final int TARGET_LOGIN = -1;
    /**
     * The order home, cart, user has to match the order of the tabs, because tab positions are
     * used directly as indexes into this list.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private BaseFragment mCurrentFragment;
    private static final String TARGET_PAGE = "TARGET_PAGE";
    private BottomBar mNavigationView;
    private BottomBarTab mBadgeTab;
    private long mExitTime = 0;
    /**
     * Set in onDestroy and checked by the update callback, so no dialog is shown on a destroyed
     * activity.
     */
    private boolean isDestroyed;
    private VersionUpdateListener updateListener;

    /**
     * Reacts to the broadcast action built from the package name plus ".action.login". It shows a
     * re-login toast and then routes through startForLogin, so the login screen is opened by
     * onNewIntent.
     */
    BaseReceiver receiver = new BaseReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtil.show(R.string.tip_relogin);
            MainActivity.startForLogin(MainActivity.this);
        }

        @Override
        protected IntentFilter getIntentFilter() {
            return new IntentFilter(LContext.pkgName + ".action.login");
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startForShoppingCart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // 1 is the cart tab's index.
        intent.putExtra(TARGET_PAGE, 1);
        context.startActivity(intent);
    }

    // 回到个人页面
    public static void startForUserPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TARGET_PAGE, 2);
        context.startActivity(intent);
    }

    public static void startForLogin(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TARGET_PAGE, TARGET_LOGIN);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction("MAIN_TAB_CHANGE");
        // A HomeFrag that is already present means the fragment manager restored the fragments
        // after a recreation. In that case the existing instances are collected instead of adding
        // duplicates.
        if (findFragment(HomeFrag.class) == null) {
            mFragmentList.clear();
            HomeFrag homeFrag = new HomeFrag();
            mFragmentList.add(homeFrag);
            ShoppingCartFrag shoppingCartFrag = new ShoppingCartFrag();
            mFragmentList.add(shoppingCartFrag);
            UserFrag userFrag = new UserFrag();
            mFragmentList.add(userFrag);
            // Index 0 makes the home fragment the one shown at first; the other two are loaded
            // hidden.
            loadMultipleRootFragment(R.id.layout_container_content, 0, homeFrag, shoppingCartFrag, userFrag);
            mCurrentFragment = homeFrag;
        } else {
            mFragmentList.clear();
            mFragmentList.add(findFragment(HomeFrag.class));
            mFragmentList.add(findFragment(ShoppingCartFrag.class));
            mFragmentList.add(findFragment(UserFrag.class));
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        addAction("CART_GOOD_UPDATE");
        addAction("MAIN_TAB_CHANGE");
        receiver.register(this);
        initBottomBar();
        checkVersion();
        LogWorkManager.startWork();
    }

    public void initBottomBar() {
        mNavigationView = findViewById(R.id.bottom_bar);
        // The tabs are added at indexes 0, 1 and 2, matching the order in mFragmentList.
        mNavigationView.addItem(new BottomBarTab(this, R.drawable.tab_home, "首页"))
                .addItem(new BottomBarTab(this, R.drawable.tab_shopping_cart, "购物车"))
                .addItem(new BottomBarTab(this, R.drawable.tab_user, "我的"));

        // The cart tab at index 1 carries the item-count badge.
        mBadgeTab = mNavigationView.getItem(1);
        mNavigationView.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the newly chosen fragment and hides the one it replaces, then logs an
                // analytics event for the chosen tab.
                showHideFragment(mFragmentList.get(position), mFragmentList.get(prePosition));
                if (position == 0) {
                    MobileEvent.onEvent("main_home");
                } else if (position == 1) {
                    MobileEvent.onEvent("main_cart");
                } else {
                    MobileEvent.onEvent("main_me");
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if (TextUtils.equals(event.getAction(), "MAIN_TAB_CHANGE")) {
            PageItem item = (PageItem) event.getData();
            int pos = item.pos;
        } else if (TextUtils.equals(event.getAction(), "CART_GOOD_UPDATE")) {
            // The event data must be an Integer; any other type fails the cast, and a null fails
            // on unboxing.
            int cartGoodNum = (Integer) event.getData();
            mBadgeTab.setUnreadCount(cartGoodNum);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without the extra this defaults to 0, so a plain start() selects home and scrolls it to
        // the top.
        int target = intent.getIntExtra(TARGET_PAGE, 0);
        // Login is opened on top of the current tab, and no tab switch happens.
        if (target == TARGET_LOGIN) {
            LoginActivity.Companion.start(this);
            return;
        }
        mNavigationView.setCurrentItem(target);
        if (target == 0) {
            ((HomeFrag) mFragmentList.get(0)).scrollToTop();
        }
    }

    private void checkVersion() {
        // When no new version is pending, the download service is started with the
        // clear-notification action.
        if (!AppDownloadClient.hasNewVersion()) {
            AppDownloadClient.startDownloadService(this, "ACTION_CLEAR_NOTIFICATION");
        }
        // With no network the version check is skipped completely.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        updateListener = new VersionUpdateListener() {
            @Override
            public void onNewVersionReturned(final AppVersion version) {
                if (isDestroyed) return;
                UpDateDialogFragment dialog = new UpDateDialogFragment();
                Bundle bundle = new Bundle();
                // The key is added after setArguments, but the fragment holds this same Bundle
                // object, so it still sees the version.
                dialog.setArguments(bundle);
                bundle.putSerializable("appversion", version);
                dialog.show(getSupportFragmentManager(), "UpDateDialogFragment");
            }

            @Override
            public void onNoVersionReturned() {

            }

            @Override
            public void fail() {

            }
        };
        AppDownloadClient.doCheckVersion(updateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag, the null listener and stopCheckVersion together keep a late version result
        // from reaching this activity after it is destroyed.
        isDestroyed = true;
        this.updateListener = null;
        AppDownloadClient.stopCheckVersion();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The window is 2000 ms. A first press at time t only shows the toast; a second press
            // at t+1500 finishes the activity, but one at t+2500 shows the toast again and
            // restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToastShort("再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity;
    }
}
