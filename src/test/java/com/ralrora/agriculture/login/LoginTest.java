/*
 * Robolectric tests drive the sign-in flows against the test server: SMS-code login and
 * registration, WeChat login and phone binding, password set, change and reset through
 * UserViewModel, and logout from settings. Results are checked on three sides: the screens and
 * toasts, the user stored in Room, and the server's users and token map. Activities built through
 * build() are recorded so closeAll destroys them after each test. Events collects PushEvent
 * actions posted on EventBus while it is registered.
 */
package com.ralrora.agriculture.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.login.fragment.BindPhoneFragment;
import com.ralrora.agriculture.ui.login.fragment.LoginPhoneFragment;
import com.ralrora.agriculture.ui.login.fragment.RegisterFragment;
import com.ralrora.agriculture.ui.login.fragment.VerificationCodeFragment;
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.mine.fragment.SettingFragment;
import com.ralrora.agriculture.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestBase {
    /**
     * The Application used to start the settings page.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the actions posted on the app's EventBus. */
    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(PushEvent e) {
            seen.add(e.getAction());
        }
    }

    private LoginActivity open() {
        // A plain Activity starts LoginActivity so the launched intent can be read back from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.Companion.start(caller);
        return build(LoginActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    /**
     * Controllers of every page built in this test, kept so closeAll can destroy them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T build(Class<T> c, Intent i) {
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        opened.add(a);
        return a.get();
    }

    /** Destroys the pages this test opened, as the system does once they finish. */
    @After
    public void closeAll() {
        // Pages are taken through pause, stop and destroy in lifecycle order; clearing the list
        // keeps a second call from destroying them again.
        for (ActivityController<?> a : opened) a.pause().stop().destroy();
        opened.clear();
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    private static UserEntity stored() {
        // Returns null when no user is stored, as the logged-out tests assert.
        return AppDatabase.getInstance().userDao().getUser();
    }

    private static JsonObject serverUser(String phone) {
        synchronized (server.state) {
            // Scans the server's users by mobile; null when no account has that number.
            for (JsonObject u : server.state.users.values()) if (phone.equals(u.get("mobile").getAsString())) return u;
            return null;
        }
    }

    private static String tokenOwner(String token) {
        synchronized (server.state) {
            // Tokens map to user ids; a token removed at logout yields null.
            return server.state.tokens.get(token);
        }
    }

    private static String wrong(String code) {
        // Returns a six-digit code that always differs from the given one: "111111" when the code
        // is "000000", else "000000".
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Types the phone on the login page and taps next: the code page for a known number, else the register page. */
    private static Fragment next(LoginActivity a, String phone, Class<?> expected) {
        // The login page is read as it stands, while the target page is waited for because it
        // opens after the server answers.
        Fragment p = page(a, LoginPhoneFragment.class);
        type(p, R.id.et_phone, phone);
        tap(p, R.id.tv_verification_code);
        return waitPage(a, expected);
    }

    /** WeChat hands its SendAuth.Resp to WXEntryActivity as it does after the user answers. */
    private static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle b = new Bundle();
        // The response fields are written into a Bundle, which becomes the intent extras
        // WXEntryActivity reads; the page must finish at once after handling them.
        resp.toBundle(b);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup().get();
        assertTrue(entry.isFinishing());
    }

    private static <T> T await(android.arch.lifecycle.MutableLiveData<T> data) {
        waitFor(() -> data.getValue() != null);
        T v = data.getValue();
        // Clearing the value makes the next await on the same LiveData wait for a fresh result
        // instead of returning the old one.
        data.setValue(null);
        return v;
    }

    @Test
    public void b1_loginPageOpensWithNextGatedAndBackCloses() {
        LoginActivity a = open();
        Fragment p = waitPage(a, LoginPhoneFragment.class);
        assertTrue(texts(p.getView()).contains("登录即代表您同意《示例农场用户协议》"));
        // Any non-empty number enables next; clearing the field disables it again.
        type(p, R.id.et_phone, "1");
        assertTrue(view(p, R.id.tv_verification_code).isEnabled());
        type(p, R.id.et_phone, "");
        assertFalse(view(p, R.id.tv_verification_code).isEnabled());
        tap(p, R.id.img_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void b2_existingUserLogsInWithSmsCode() {
        String phone = "13720000001";
        // loginAs creates the account on the server and loginOut drops the local user, leaving a
        // known number with nobody signed in.
        loginAs(phone);
        UserClient.loginOut();
        LoginActivity a = open();
        Fragment c = next(a, phone, VerificationCodeFragment.class);
        waitToast("验证码发送成功");
        waitFor(() -> text(c, R.id.tv_countdown).matches("\\d+S后重新获取验证码"));
        type(c, R.id.et_code, server.smsCode(phone));
        tap(c, R.id.tv_login);
        waitFor(a::isFinishing);
        UserEntity u = stored();
        assertEquals(phone, u.mobile);
        // The stored token must belong to the same user id on the server.
        assertEquals(u._id, tokenOwner(u.token));
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void b2_phoneAndCodeRulesAndWrongCodeAlert() {
        String phone = "13720000002";
        loginAs(phone);
        UserClient.loginOut();
        LoginActivity a = open();
        Fragment p = page(a, LoginPhoneFragment.class);
        // Ten digits fail the local length check, so the code page never opens.
        type(p, R.id.et_phone, "1372000000");
        tap(p, R.id.tv_verification_code);
        waitToast("请输入11位手机号码");
        assertNull(page(a, VerificationCodeFragment.class));
        a.finish();
        Fragment c = next(open(), phone, VerificationCodeFragment.class);
        waitToast("验证码发送成功");
        String code = server.smsCode(phone);
        // Five digits are rejected locally before any server call.
        type(c, R.id.et_code, code.substring(1));
        tap(c, R.id.tv_login);
        waitToast("请输入收到的6位验证码");
        type(c, R.id.et_code, wrong(code));
        tap(c, R.id.tv_login);
        waitToast("验证码错误");
        // A wrong code stores no user and leaves the page open.
        assertNull(stored());
        assertFalse(c.getActivity().isFinishing());
    }

    @Test
    public void b3_newNumberRegistersWithSmsCode() {
        String phone = "13720000003";
        LoginActivity a = open();
        Fragment r = next(a, phone, RegisterFragment.class);
        // The phone is shown with +86 and split 3-4-4.
        assertEquals("验证码已发送至+86 137 2000 0003", text(r, R.id.tv_description));
        waitToast("验证码发送成功");
        type(r, R.id.et_code, "12345");
        tap(r, R.id.tv_next);
        waitToast("请输入收到的6位验证码");
        type(r, R.id.et_code, server.smsCode(phone));
        tap(r, R.id.tv_next);
        waitFor(a::isFinishing);
        UserEntity u = stored();
        assertEquals(phone, u.mobile);
        assertEquals(serverUser(phone).get("_id").getAsString(), tokenOwner(u.token));
    }

    @Test
    public void b3_elevenCharactersThatAreNotAPhoneShowTheSendFailure() {
        LoginActivity a = open();
        // Eleven characters pass the local length check and reach the register page, but sending
        // fails: the countdown shows the failure, stays enabled for retry, and no account is
        // created.
        Fragment r = next(a, "1372000abcd", RegisterFragment.class);
        waitToast("请输入正确的手机号");
        assertEquals("发送失败，点击重新获取", text(r, R.id.tv_countdown));
        assertTrue(view(r, R.id.tv_countdown).isEnabled());
        assertNull(serverUser("1372000abcd"));
    }

    @Test
    public void b4_wechatLoginStopsWithoutWechatAppAndDeniedAnswerSendsNothing() {
        LoginActivity a = open();
        Fragment p = waitPage(a, LoginPhoneFragment.class);
        tap(p, R.id.img_wx_login);
        waitToast("未安装微信");
        // Without the WeChat app a toast shows and the loading dialog is dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // The main looper is idled so any work posted by the two answers runs before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertNull(stored());
    }

    @Test
    public void b4_b5_unboundWechatBindsAPhoneThenWechatLogsInFromTheCodePage() {
        String phone = "13720000005", wx = "wx-13720000005";
        LoginActivity a = open();
        waitPage(a, LoginPhoneFragment.class);
        // A WeChat code with no bound account leads to the bind page, titled 绑定手机, and nothing is
        // stored yet.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, wx);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals("绑定手机", bind.getStringExtra("title"));
        assertNull(stored());
        SimpleFragAct s = build(SimpleFragAct.class, bind);
        Fragment b = waitPage(s, BindPhoneFragment.class);
        tap(b, R.id.tv_send_code);
        // Sending a code with the phone field empty only toasts.
        waitToast("请输入手机号...");
        type(b, R.id.tv_phone_content, phone);
        tap(b, R.id.tv_send_code);
        waitToast("验证码发送成功");
        waitFor(() -> text(b, R.id.tv_send_code).matches("\\d+S"));
        type(b, R.id.et_code, wrong(server.smsCode(phone)));
        tap(b, R.id.tv_bind_phone);
        waitToast("验证码错误");
        type(b, R.id.et_code, server.smsCode(phone));
        tap(b, R.id.tv_bind_phone);
        waitFor(s::isFinishing);
        // Binding finishes the login page as well as the bind page.
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.showedToast("绑定成功"));
        UserEntity u = stored();
        assertEquals(phone, u.mobile);
        assertEquals(u._id, tokenOwner(u.token));
        // The server account is now marked bound to WeChat.
        assertEquals("1", serverUser(phone).get("binded_wechat").getAsString());
        // The first round's pages are destroyed before the second login so they cannot react to
        // it; @After then finds the list empty.
        closeAll();
        // the bound WeChat now logs in directly, also from the code page (which posts LOGIN_SUCCESS)
        UserClient.loginOut();
        Events events = new Events();
        // Registered before the second login page opens so the LOGIN_SUCCESS posted from the code
        // page is captured.
        EventBus.getDefault().register(events);
        LoginActivity a2 = open();
        Fragment c = next(a2, phone, VerificationCodeFragment.class);
        tap(c, R.id.img_wx_login);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, wx);
        waitFor(a2::isFinishing);
        EventBus.getDefault().unregister(events);
        assertTrue(events.seen.contains("LOGIN_SUCCESS"));
        assertEquals(serverUser(phone).get("_id").getAsString(), tokenOwner(stored().token));
    }

    @Test
    public void b6_b8_passwordIsSetChangedAndUsedToLogIn() {
        String phone = "13720000007";
        loginAs(phone);
        // The ViewModel is built directly, testing the password calls without any page.
        UserViewModel vm = new UserViewModel(app);
        vm.doSetPassword("pw1111");
        assertEquals("设置密码成功", await(vm.getSetPasswordMsg()).getMsg());
        vm.doChangePassword("nope", "pw2222");
        assertEquals("原密码错误", await(vm.getChangePasswordMsg()).getMsg());
        vm.doChangePassword("pw1111", "pw2222");
        assertEquals("密码修改成功", await(vm.getChangePasswordMsg()).getMsg());
        assertEquals("pw2222", serverUser(phone).get("password").getAsString());
        vm.doLogin(phone, "pw1111");
        // After the change the old password is refused.
        assertEquals("手机号或密码错误", await(vm.getUserEntityError()).alert);
        vm.doLogin(phone, "pw2222");
        UserEntity u = await(vm.getUserEntity());
        assertEquals(u._id, tokenOwner(u.token));
    }

    @Test
    public void b7_forgottenPasswordIsResetWithSmsCode() {
        String phone = "13720000008";
        loginAs(phone);
        UserClient.loginOut();
        UserViewModel vm = new UserViewModel(app);
        vm.doSendFindCode(phone);
        assertTrue(await(vm.getFindPsdSendCodeMsg()).getStatus());
        String code = server.smsCode(phone);
        vm.doResetPwd(phone, wrong(code), "pw3333");
        assertEquals("验证码错误", await(vm.getResetPwdEntityError()).alert);
        vm.doResetPwd(phone, code, "pw3333");
        // The reset succeeds only with the real code, and the new password then logs in.
        assertTrue(await(vm.getResetPwdEntity()).getReseted());
        vm.doLogin(phone, "pw3333");
        assertEquals(phone, await(vm.getUserEntity()).mobile);
    }

    @Test
    public void b9_logoutFromSettingsClearsTheUserAndInvalidatesTheToken() {
        // The returned user keeps the token so the test can check it is invalidated on the server.
        UserEntity user = loginAs("13720000009");
        SettingFragment.Companion.start(app);
        SimpleFragAct s = build(SimpleFragAct.class, shadowOf(app).getNextStartedActivity());
        Fragment f = waitPage(s, SettingFragment.class);
        Events events = new Events();
        EventBus.getDefault().register(events);
        tap(f, R.id.tv_login_out);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("退出登录后无法购买商品，确定退出吗？"));
        // The button's text has a trailing space, and click compares whole texts, so the space is
        // needed.
        click(dialog, "确定 ");
        waitToast("退出成功");
        EventBus.getDefault().unregister(events);
        assertTrue(events.seen.contains("LOGIN_OUT"));
        assertNull(stored());
        assertNull(tokenOwner(user.token));
        // After logout the settings page starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        SettingFragment.Companion.start(app);
        s = build(SimpleFragAct.class, shadowOf(app).getNextStartedActivity());
        // Reopened while logged out, the logout button is disabled.
        assertFalse(view(waitPage(s, SettingFragment.class), R.id.tv_login_out).isEnabled());
    }

    private static void click(View root, String text) {
        // Compares the whole text exactly; the search goes on through sibling subtrees after a
        // match, so every matching TextView under root is clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) click(((android.view.ViewGroup) root).getChildAt(i), text);
        }
    }
}
