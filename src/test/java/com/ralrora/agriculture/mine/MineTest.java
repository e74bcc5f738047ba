/*
 * Robolectric tests of the account ("me") tab and the pages it opens, run against the fake server
 * held by the base class. Each test logs in with its own phone number and edits that user's server
 * record through setOnServer. It then drives the UI and checks up to three places: the shown
 * texts, the user row in Room via stored(), and the server record via onServer. Pages open as
 * intents carrying "title" and "class" extras, and a test hosts one by building a SimpleFragAct
 * from the started intent. Most steps finish asynchronously, so checks go through waitFor,
 * waitToast and started rather than asserting at once.
 */
package com.ralrora.agriculture.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.ui.BottomBar;
import com.ralrora.agriculture.service.DataConfig;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag;
import com.ralrora.agriculture.ui.mine.fragment.SettingFragment;
import com.ralrora.agriculture.ui.mine.fragment.UserFrag;
import com.ralrora.agriculture.ui.mine.fragment.UserInfoFragment;
import com.ralrora.agriculture.ui.user.fragment.HeadOrderFragment;
import com.ralrora.agriculture.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MineTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by meTab so a test can later pause and resume the same main activity.
     */
    private ActivityController<MainActivity> main;

    /**
     * Opens the main activity, taps the bottom-bar item at index 2 and waits until UserFrag is
     * both attached and on screen, because the tab switch completes asynchronously.
     */
    private MainActivity meTab() {
        main = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        MainActivity m = main.get();
        ((BottomBar) m.findViewById(R.id.bottom_bar)).getItem(2).performClick();
        waitFor(() -> page(m, UserFrag.class) != null && page(m, UserFrag.class).getView().isShown());
        return m;
    }

    private static SimpleFragAct build(Intent i) {
        return Robolectric.buildActivity(SimpleFragAct.class, i).setup().get();
    }

    /**
     * UserInfoFragment starts its host through the application, so the intent is taken from the
     * application's shadow and then built into a running SimpleFragAct.
     */
    private SimpleFragAct userInfo() {
        UserInfoFragment.Companion.start(app);
        return build(shadowOf(app).getNextStartedActivity());
    }

    /** Creates the account on the server only, with the given fields set. */
    private static void account(String phone, String... fields) {
        // The code request must come first so the server has an SMS code that server.smsCode can
        // hand to the login call.
        UserClient.doSendCodeLoginOrRegister(phone).blockingFirst();
        UserClient.doLoginOrRegisterByCode(phone, server.smsCode(phone)).blockingFirst();
        // Fields come as key/value pairs, so ("openid", "openid-wx-taken") sets one property; an
        // odd-length list has no value for its last key.
        for (int i = 0; i < fields.length; i += 2) setOnServer(phone, fields[i], fields[i + 1]);
    }

    /** Logs in afresh: UserClient's cached user only follows Room through the main looper, which Robolectric resets between tests. */
    private static void relogin(String phone) {
        UserClient.loginOut();
        loginAs(phone);
    }

    private static UserEntity stored() {
        return AppDatabase.getInstance().userDao().getUser();
    }

    /**
     * Sets the property on every server user whose "mobile" equals the phone, under the same
     * server.state lock that every helper here takes before touching server state.
     */
    private static void setOnServer(String phone, String key, String value) {
        synchronized (server.state) {
            for (JsonObject u : server.state.users.values()) if (phone.equals(u.get("mobile").getAsString())) u.addProperty(key, value);
        }
    }

    /**
     * Returns the value from the first user with this mobile, or null when no such user exists or
     * the key is unset.
     */
    private static String onServer(String phone, String key) {
        synchronized (server.state) {
            for (JsonObject u : server.state.users.values())
                if (phone.equals(u.get("mobile").getAsString())) return u.has(key) ? u.get(key).getAsString() : null;
            return null;
        }
    }

    /**
     * peekNextStartedActivity only looks, so the wait leaves the intent in place;
     * getNextStartedActivity then takes it, and the next call sees only a later start.
     */
    private static Intent started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * A SimpleFragAct intent names the page to host in its "class" extra and the heading in
     * "title", so checking both pins down which page a tap opened.
     */
    private static void assertPage(Intent i, String title, Class<?> page) {
        assertEquals(title, i.getStringExtra("title"));
        assertEquals(page.getName(), i.getStringExtra("class"));
    }

    /**
     * Depth-first walk that includes root itself and returns matches in pre-order, so a picker
     * dialog's wheels come in layout order; the birthday test reads them as year, month, day.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /**
     * Clicks every TextView whose text equals the string exactly, so a label that appears twice
     * gets two clicks.
     */
    private static void click(View root, String text) {
        for (TextView t : find(root, TextView.class)) if (text.contentEquals(t.getText())) t.performClick();
    }

    /**
     * Decor view of the most recently created dialog, used to reach pickers and buttons that are
     * not in the fragment's own layout.
     */
    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Simulates WeChat returning an OK authorization: the response is written into a bundle and
     * WXEntryActivity is launched with it as extras. The bind test shows the server turning code c
     * into openid "openid-" + c, so "wx-taken" clashes with another account's "openid-wx-taken".
     */
    private static void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup();
    }

    /** Passes RxView's 1.5 s click throttle, which runs on the wall clock. */
    private static void afterThrottle() {
        try {
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void i1_meTabShowsTheAccountFetchedFromTheServer() {
        String phone = "13720000011";
        // These fields are changed after loginAs, so the screen can only show them if the tab
        // fetches the user from the server again; the expected nickname ends in the phone's last
        // four digits, 0011.
        loginAs(phone);
        setOnServer(phone, "brokerage", "12.50");
        setOnServer(phone, "is_regiment", "1");
        setOnServer(phone, "role", "1");
        Fragment me = page(meTab(), UserFrag.class);
        waitFor(() -> texts(me.getView()).containsAll(Arrays.asList("12.50元", "用户0011", "0张", "我是团长", "团长")));
        assertFalse(texts(me.getView()).contains("登录/注册"));
        // The fetched flag must also reach the Room user row, not only the screen.
        assertEquals("1", stored().is_regiment);
    }

    @Test
    public void i1_refreshAfterLoggingInOnTheOpenMeTabKeepsTheToken() {
        MainActivity m = meTab();
        Fragment me = page(m, UserFrag.class);
        // Opened while logged out, so the tab first shows its login prompt.
        assertTrue(texts(me.getView()).contains("登录/注册"));
        String phone = "13720000012";
        String token = loginAs(phone).token;
        // The login happened behind the open tab; the pause and resume is what makes the tab
        // reload and show the new user.
        main.pause().resume();
        waitFor(() -> texts(me.getView()).contains("用户0012"));
        setOnServer(phone, "brokerage", "3.00");
        ((SmartRefreshLayout) view(me, R.id.smart_refresh)).autoRefresh();
        waitFor(() -> "3.00".equals(stored().brokerage));
        assertEquals(token, stored().token);
    }

    @Test
    public void i2_sexAndBirthdayPickersSaveOnServerAndInRoom() {
        String phone = "13720000013";
        loginAs(phone);
        Fragment f = waitPage(userInfo(), UserInfoFragment.class);
        assertEquals("已绑定", text(f, R.id.tv_phone));
        // The head and nickname rows only toast that they cannot be changed.
        tap(f, R.id.cos_head);
        waitToast("头像不支持修改~");
        tap(f, R.id.cos_nice_name);
        waitToast("用户名不支持修改~");
        tap(f, R.id.cos_sex);
        View d = latestDialog();
        // The sex picker has one wheel; value 2 is expected to show "女" and to be saved as "2"
        // both in Room and on the server.
        find(d, NumberPicker.class).get(0).setValue(2);
        click(d, "确定");
        waitToast("修改成功");
        assertEquals("女", text(f, R.id.tv_sex));
        waitFor(() -> "2".equals(stored().sex));
        assertEquals("2", onServer(phone, "sex"));
        tap(f, R.id.cos_birthday);
        List<NumberPicker> wheels = find(latestDialog(), NumberPicker.class);
        // The year wheel goes thirty years back and month and day go to 1, so a current year Y
        // must yield the string (Y-30)-01-01 with zero-padded month and day.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(1);
        wheels.get(2).setValue(1);
        click(latestDialog(), "确定");
        String day = year + "-01-01";
        waitFor(() -> day.equals(stored().birthday));
        assertEquals(day, text(f, R.id.tv_birthday));
        assertEquals(day, onServer(phone, "birthday"));
    }

    @Test
    public void i3_wechatBindStopsWithoutWechatAppAndTheCodeBindsUnlessTakenByAnother() {
        // Another account already holds the openid that code "wx-taken" maps to, which sets up the
        // refused bind below.
        account("13720000015", "openid", "openid-wx-taken");
        String phone = "13720000014";
        loginAs(phone);
        Fragment f = waitPage(userInfo(), UserInfoFragment.class);
        assertEquals("未绑定", text(f, R.id.tv_wx));
        // Robolectric has no WeChat app installed, so the tap stops with a toast, and the
        // authorization response is then injected directly.
        tap(f, R.id.cos_wx);
        waitToast("未安装微信");
        wechatAnswers("wx-taken");
        waitToast("该微信已绑定其他账号");
        // A refused bind leaves the row unbound and still tappable.
        assertEquals("未绑定", text(f, R.id.tv_wx));
        assertTrue(view(f, R.id.cos_wx).isEnabled());
        wechatAnswers("wx-" + phone);
        waitToast("绑定成功");
        assertEquals("已绑定", text(f, R.id.tv_wx));
        // After a successful bind the row is disabled, and Room gets the bind flag and the default
        // WeChat nickname.
        assertFalse(view(f, R.id.cos_wx).isEnabled());
        waitFor(() -> "1".equals(stored().binded_wechat));
        assertEquals("微信用户", stored().nickname);
        assertEquals("openid-wx-" + phone, onServer(phone, "openid"));
    }

    @Test
    public void i4_roleDialogSwitchesToHeadAndStaysOpenWhenTheServerRefuses() {
        String phone = "13720000016";
        // is_regiment is set before login so the fetched user makes the role row visible.
        account(phone, "is_regiment", "1");
        loginAs(phone);
        Fragment f = waitPage(userInfo(), UserInfoFragment.class);
        assertEquals(View.VISIBLE, view(f, R.id.cos_role).getVisibility());
        assertEquals("普通", text(f, R.id.tv_role));
        // Revoked on the server after the page loaded, so the switch request is refused even
        // though the app still shows the row.
        setOnServer(phone, "is_regiment", "0");
        tap(f, R.id.cos_role);
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag("RoleChangeDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("RoleChangeDialogFragment");
        dialog.getView().findViewById(R.id.rl_head).performClick();
        dialog.getView().findViewById(R.id.tv_ensure).performClick();
        waitToast("您还不是团长");
        // On refusal the dialog stays open and the stored role is unchanged, so the user can retry
        // with the same selection.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("0", stored().role);
        // Restored before the second tap on ensure; success then closes the dialog and updates
        // Room, the role text and the server.
        setOnServer(phone, "is_regiment", "1");
        dialog.getView().findViewById(R.id.tv_ensure).performClick();
        waitToast("切换成功");
        waitFor(() -> "1".equals(stored().role));
        waitFor(() -> "团长".equals(text(f, R.id.tv_role)));
        assertEquals("1", onServer(phone, "role"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void i5_headEntryOpensRecruitPageRoleDialogOrHeadOrders() {
        String phone = "13720000017";
        loginAs(phone);
        MainActivity m = meTab();
        Fragment me = page(m, UserFrag.class);
        // The same entry has three outcomes: without is_regiment it opens the recruit web page,
        // with is_regiment 1 but no role it shows the role dialog, and with role 1 it opens head
        // orders.
        tap(me, R.id.ll_melee);
        Intent web = started(m);
        assertPage(web, "团长招募令", WebViewFrag.class);
        assertEquals(DataConfig.H5.APPLY_HEAD, ((WebViewFrag.WebViewParam) web.getBundleExtra("args").getSerializable("WebViewParam")).url);
        setOnServer(phone, "is_regiment", "1");
        // relogin makes the cached user pick up the changed flags, and afterThrottle lets the next
        // tap on ll_melee through.
        relogin(phone);
        waitFor(() -> texts(me.getView()).contains("我是团长"));
        afterThrottle();
        tap(me, R.id.ll_melee);
        waitFor(() -> me.getChildFragmentManager().findFragmentByTag("RoleChangeDialogFragment") != null);
        setOnServer(phone, "role", "1");
        relogin(phone);
        afterThrottle();
        tap(me, R.id.ll_melee);
        assertPage(started(m), "团长订单", HeadOrderFragment.class);
    }

    @Test
    public void i6_afterSaleDialsTheHotlineOnceLoggedIn() {
        MainActivity m = meTab();
        Fragment me = page(m, UserFrag.class);
        // While logged out the tap leads to the login page; after login the same tap starts a dial
        // intent.
        tap(me, R.id.ll_after_sale);
        assertEquals(LoginActivity.class.getName(), started(m).getComponent().getClassName());
        loginAs("13720000019");
        tap(me, R.id.ll_after_sale);
        Intent dial = started(m);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }

    @Test
    public void i7_settingsPageItems() {
        MainActivity m = meTab();
        tap(page(m, UserFrag.class), R.id.img_setting);
        Intent i = started(m);
        assertPage(i, "设置", SettingFragment.class);
        SimpleFragAct s = build(i);
        Fragment f = waitPage(s, SettingFragment.class);
        assertTrue(text(f, R.id.tv_version).startsWith("版本号：V"));
        // The feedback row only toasts, while the agreement row opens a web page.
        tap(f, R.id.rl_feedback);
        waitToast("意见反馈");
        tap(f, R.id.rl_agreement);
        assertPage(started(s), "九本鲜生用户协议", WebViewFrag.class);
        // Registers a fake app store for the market link so the grade tap can resolve it; the
        // started intent must carry the link and the resolved package.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())), market);
        tap(f, R.id.rl_grade);
        Intent store = started(s);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals("com.example.market", store.getPackage());
    }
}
