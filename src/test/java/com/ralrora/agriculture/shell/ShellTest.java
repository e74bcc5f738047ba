/*
 * Robolectric tests of the app shell: bottom tabs and back-to-exit in the main activity, deep-link
 * routing through DispatchActivity, update prompts, login expiry, in-app web pages and the
 * developer screens. Screens are not started directly by the tests. Each app action records an
 * intent in the shadow application, next() takes it off that queue, and the test builds the
 * activity from it, so the order of next() calls must follow the order of starts. Server answers
 * come from the shared test server state, which offerVersion and the expiry test edit under its
 * lock; the version tests restore it in finally blocks.
 */
package com.ralrora.agriculture.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.CartClient;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.common.ui.BottomBar;
import com.ralrora.agriculture.ui.TestActivity;
import com.ralrora.agriculture.ui.TestFrag;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.fragment.HomeFrag;
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag;
import com.ralrora.agriculture.ui.mine.fragment.SettingFragment;
import com.ralrora.agriculture.ui.mine.fragment.UserFrag;
import com.ralrora.agriculture.ui.order.fragment.ShoppingCartFrag;
import com.ralrora.agriculture.ui.splash.DispatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class ShellTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next unconsumed started-activity intent off the queue, or null when none is
     * queued; each call consumes one.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Discards queued intents until one targets cls; skipped intents are lost, and null means the
     * queue ran out first.
     */
    private Intent nextOf(Class<?> cls) {
        for (Intent i = next(); i != null; i = next()) if (cls.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /**
     * Builds cls through setup() with the next queued intent, so it only works right after
     * something started that screen.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        return Robolectric.buildActivity(cls, next()).setup();
    }

    /**
     * Relies on the host adding each fragment with its class name as tag.
     */
    private Fragment frag(FragmentActivity act, Class<?> cls) {
        return act.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    private Activity dispatch(String page, String data) throws Exception {
        String json = "{\"page\":\"" + page + "\",\"data\":" + data + "}";
        return link("agriculture://app?param=" + URLEncoder.encode(json, "UTF-8"));
    }

    /**
     * Only create() runs, because routing happens in onCreate; tests then check isFinishing and
     * the queued intents instead of showing the screen.
     */
    private Activity link(String uri) {
        return Robolectric.buildActivity(DispatchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
    }

    /**
     * Changes the version the test server reports, under the state's lock because the server
     * shares that object; callers raising it reset it to 10001 and "1.0.0" afterwards so later
     * tests see no update.
     */
    private void offerVersion(int code, String name) {
        synchronized (server.state) {
            JsonObject v = server.state.seed.getAsJsonObject("version");
            v.addProperty("versionCode", code);
            v.addProperty("versionName", name);
        }
    }

    /**
     * Sends only the key-down event; true means this press closed the activity.
     */
    private boolean back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return main.isFinishing();
    }

    @Test
    public void tabsSwitchPagesCartBadgeCountsAndBackTwiceExits() throws Exception {
        GoodsEntity apple = new GoodsEntity();
        apple.set_id("g1");
        apple.setType("1");
        apple.setName("红富士苹果");
        apple.setPrice("12.80");
        apple.setPrice_active("9.90");
        apple.setSpec("斤");
        // Three units put into the cart before launch make the badge on bottom item 1 read "3".
        CartClient.addCartGood(apple, 3);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        MainActivity main = c.get();
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        waitFor(() -> texts(bar.getItem(1)).contains("3"));
        bar.getItem(1).performClick();
        // Switching to item 1 must hide the home fragment and show the cart's contents.
        waitFor(() -> frag(main, HomeFrag.class).isHidden() && texts(main.getWindow().getDecorView()).contains("红富士苹果"));
        // startForUserPage only queues an intent; delivering it with newIntent to the running
        // activity switches it to the user page instead of creating a second one.
        MainActivity.startForUserPage(main);
        c.newIntent(next());
        waitFor(() -> frag(main, ShoppingCartFrag.class).isHidden() && frag(main, UserFrag.class).isVisible());
        // The first press only warns; after sleeping 2.1 seconds that press no longer counts, so
        // the next press warns again and the press right after it finishes the activity.
        assertFalse(back(main));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        assertFalse(back(main));
        assertTrue(back(main));
    }

    @Test
    public void deepLinkOpensTheGoodsDetail() throws Exception {
        // A complete goods link: the dispatcher closes itself and starts a SimpleFragAct hosting
        // the group detail for g4 in group gp1.
        Activity link = dispatch("GoodsDetailPage", "{\"goods_id\":\"g4\",\"type\":\"2\",\"group_id\":\"gp1\"}");
        assertTrue(link.isFinishing());
        Intent detail = next();
        assertEquals(ItemGroupDetailFragment.class.getName(), detail.getStringExtra("class"));
        SimpleFragAct act = Robolectric.buildActivity(SimpleFragAct.class, detail).setup().get();
        waitFor(() -> texts(act.getWindow().getDecorView()).contains("赣南脐橙拼团"));
    }

    @Test
    public void deepLinkRulesGuardPagesAndParameters() throws Exception {
        // Without type and group the link is refused with a parameter toast, and nothing is
        // started.
        assertTrue(dispatch("GoodsDetailPage", "{\"goods_id\":\"g4\"}").isFinishing());
        assertEquals("请求参数错误", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // While logged out the order page asks for login: a toast, then LoginActivity.
        dispatch("OrderPage", "{}");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        loginAs("13710000001");
        // Once logged in, an empty order id is refused by toast before any screen starts.
        dispatch("OrderDetailPage", "{\"orderId\":\"\"}");
        assertEquals("订单ID为空", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // The cart has no screen of its own here: the link opens MainActivity with TARGET_PAGE 1,
        // the cart's bottom item.
        dispatch("ShoppingCartPage", "{}");
        Intent cart = next();
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(1, cart.getIntExtra("TARGET_PAGE", 0));
        // A link on the web host and a param that is not valid JSON both close the dispatcher, and
        // the last check shows neither started anything.
        assertTrue(link("agriculture://web?param=%7B%22page%22%3A%22OrderPage%22%7D").isFinishing());
        assertTrue(link("agriculture://app?param=%7Bbroken").isFinishing());
        assertNull(next());
    }

    @Test
    public void newerServerVersionShowsUpdateDialogOnStartAndConfirmDownloads() {
        // 10002 is above the code 10001 restored in finally, so launching the main activity offers
        // an update.
        offerVersion(10002, "1.0.1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
            // The dialog is added asynchronously under the tag "UpDateDialogFragment", and its
            // view only exists after a later pass, hence two waits.
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("UpDateDialogFragment") != null);
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UpDateDialogFragment");
            waitFor(() -> dialog.getView() != null);
            assertTrue(texts(dialog.getView()).contains("修复已知问题"));
            assertTrue(texts(dialog.getView()).contains("V1.0.1"));
            // Confirming starts an ACTION_VIEW intent for app.apk under the test server's URL.
            dialog.getView().findViewById(R.id.tv_ensure).performClick();
            Intent download = next();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(server.url() + "app.apk", download.getDataString());
        } finally {
            offerVersion(10001, "1.0.0");
        }
    }

    @Test
    public void settingsVersionCheckNeedsNetworkAndTellsWhenNewest() {
        SettingFragment.Companion.start(app);
        SimpleFragAct act = open(SimpleFragAct.class).get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the check fails at once with a toast, so no wait is needed; the
        // saved info is put back before the next click.
        shadowOf(cm).setActiveNetworkInfo(null);
        act.findViewById(R.id.rl_update).performClick();
        assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        act.findViewById(R.id.rl_update).performClick();
        // At the default version the check answers by toast that the app is already the newest.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        offerVersion(10002, "1.0.1");
        try {
            act.findViewById(R.id.rl_update).performClick();
            // Opened from settings, the dialog lives in SettingFragment's child fragment manager,
            // not the activity's.
            Fragment setting = frag(act, SettingFragment.class);
            waitFor(() -> setting.getChildFragmentManager().findFragmentByTag("UpDateDialogFragment") != null);
            DialogFragment dialog = (DialogFragment) setting.getChildFragmentManager().findFragmentByTag("UpDateDialogFragment");
            waitFor(() -> dialog.getView() != null);
            assertTrue(texts(dialog.getView()).contains("V1.0.1"));
            // Cancelling must remove the dialog and start no download intent.
            dialog.getView().findViewById(R.id.tv_cancel).performClick();
            waitFor(() -> setting.getChildFragmentManager().findFragmentByTag("UpDateDialogFragment") == null);
            assertNull(next());
        } finally {
            offerVersion(10001, "1.0.0");
        }
    }

    @Test
    public void expiredLoginShowsReloginTipAndRoutesToLogin() throws Exception {
        UserEntity user = loginAs("13710000002");
        // Dropping the token on the server while the app keeps it makes the launch's authenticated
        // calls fail as an expired login.
        synchronized (server.state) {
            server.state.tokens.remove(user.token);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        waitFor(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        // Draining pending calls lets the logout finish before the stored user is checked.
        drainCalls();
        assertNull(UserClient.getUser());
        // Expiry queues exactly one intent, back to the main activity with TARGET_PAGE -1;
        // delivering it with newIntent is what starts LoginActivity, possibly after other intents,
        // hence nextOf.
        Intent relogin = next();
        assertEquals(-1, relogin.getIntExtra("TARGET_PAGE", 0));
        assertNull(next());
        c.newIntent(relogin);
        assertNotNull(nextOf(LoginActivity.class));
    }

    @Test
    public void agreementLinkOpensInAppWebPageUnderItsTitle() {
        SettingFragment.Companion.start(app);
        SimpleFragAct settings = open(SimpleFragAct.class).get();
        settings.findViewById(R.id.rl_agreement).performClick();
        // peekNextStartedActivity waits for the start without consuming it, so open can still take
        // the intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        SimpleFragAct web = open(SimpleFragAct.class).get();
        WebView view = web.findViewById(R.id.web_view);
        // The agreement opens in an in-app web view at a fixed article URL, with the agreement's
        // name as the screen title.
        assertEquals("http://api.shop.example/article.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(texts(web.getWindow().getDecorView()).contains("九本鲜生用户协议"));
    }

    @Test
    public void linkedWebPageTakesThePageTitleAndBackStepsThroughHistory() throws Exception {
        dispatch("WebViewPage", "{\"url\":\"" + server.url() + "page/about.html\"}");
        Intent intent = next();
        assertEquals(WebViewFrag.class.getName(), intent.getStringExtra("class"));
        ActivityController<SimpleFragAct> c = Robolectric.buildActivity(SimpleFragAct.class, intent).setup();
        WebView view = c.get().findViewById(R.id.web_view);
        assertEquals(server.url() + "page/about.html", shadowOf(view).getLastLoadedUrl());
        // Robolectric's WebView loads no page, so the title callback is fired by hand through the
        // registered chrome client; the screen must then show that title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "关于我们");
        assertTrue(texts(c.get().getWindow().getDecorView()).contains("关于我们"));
        // Once history is reported, back calls goBack exactly once and the activity stays open.
        shadowOf(view).setCanGoBack(true);
        c.get().onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void developerScreensLocateShowDemoAndSwapUser() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Setting up TestActivity starts LocationService, which shows on the shadow service queue.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(texts(test.getWindow().getDecorView()).contains("50"));
        TestFrag.start(app);
        SimpleFragAct act = open(SimpleFragAct.class).get();
        // Tapping the test button swaps the logged-in user to the server's user "2", nicknamed
        // tester2; this happens asynchronously, hence the wait.
        act.findViewById(R.id.test).performClick();
        waitFor(() -> UserClient.getUser() != null);
        assertEquals("2", UserClient.getUser()._id);
        assertEquals("tester2", UserClient.getUser().nickname);
    }
}
