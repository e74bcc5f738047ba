/*
 * Checks the analytics and callback layer. It covers click and page-stay rows read back through
 * AnalysisClient, WorkManager jobs that upload those rows encrypted to the test server and then
 * delete them, and the device-info upload at start. It also covers the location service's cached
 * fix and its events, and the WeChat auth and pay result activities that become EventBus
 * PushEvents. Helpers decrypt uploaded bodies, run a worker until it finishes and collect
 * PushEvents. The @After hook unregisters the collector and clears the location properties so one
 * test does not leak into the next.
 */
package com.ralrora.agriculture.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.common.ui.BottomBar;
import com.ralrora.agriculture.service.analysis.AnalysisClient;
import com.ralrora.agriculture.service.analysis.AnalysisInfo;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.fragment.AddressManagerFrag;
import com.ralrora.agriculture.ui.mine.fragment.SettingFragment;
import com.ralrora.agriculture.util.analysis.UploadUtil;
import com.ralrora.agriculture.util.analysis.worker.ClickLogWorker;
import com.ralrora.agriculture.util.analysis.worker.PageLogWorker;
import com.ralrora.agriculture.wxapi.WXEntryActivity;
import com.ralrora.agriculture.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A per-test collector; only tests that need posted events register it.
     */
    private final Events events = new Events();

    /**
     * EventBus subscriber that keeps every PushEvent in arrival order, so tests can count events
     * or read the latest data for an action.
     */
    public static class Events {
        final List<PushEvent> got = new ArrayList<>();

        @Subscribe
        public void on(PushEvent e) {
            got.add(e);
        }

        /**
         * Returns the data of the latest event with that action, or null if there is none.
         * String.valueOf turns a null payload into the text "null".
         */
        String last(String action) {
            String data = null;
            for (PushEvent e : got) if (action.equals(e.getAction())) data = String.valueOf(e.getData());
            return data;
        }

        long count(String action) {
            return got.stream().filter(e -> action.equals(e.getAction())).count();
        }
    }

    @After
    public void unregister() {
        // Only some tests register the collector, so it is unregistered only when it is actually
        // registered.
        if (EventBus.getDefault().isRegistered(events)) EventBus.getDefault().unregister(events);
        // Two tests set these properties to steer the location fix; clearing them restores the
        // defaults for later tests.
        for (String k : new String[]{"amap.latitude", "amap.address"}) System.clearProperty(k);
    }

    /**
     * Fails with a Gson exception if the text is not a JSON object.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /**
     * Parses each stored click row's info JSON and matches on its eventId.
     */
    private static boolean hasClick(String eventId) {
        for (AnalysisInfo i : AnalysisClient.getClickInfo()) if (eventId.equals(json(i.info).get("eventId").getAsString())) return true;
        return false;
    }

    /**
     * Returns the first stored page-stay row with that pageId, or null.
     */
    private static JsonObject page(String pageId) {
        for (AnalysisInfo i : AnalysisClient.getPageInfo()) if (pageId.equals(json(i.info).get("pageId").getAsString())) return json(i.info);
        return null;
    }

    /** The upload bodies of a log type, decrypted as UploadUtil encrypted them, that match. */
    private static List<JsonObject> uploads(String type, Predicate<JsonObject> match) {
        List<String> bodies;
        // Copied under the server's lock so the scan below does not race with uploads still being
        // appended.
        synchronized (server.state) {
            bodies = new ArrayList<>(server.state.logs.getOrDefault(type, Collections.emptyList()));
        }
        List<JsonObject> out = new ArrayList<>();
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // Arrays.copyOf truncates the key bytes, or pads them with zero bytes, to the 24-byte
            // length DESede keys use.
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(UploadUtil.KEY.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
            for (String b : bodies) {
                // The MIME decoder skips line breaks, so wrapped Base64 bodies decode too.
                JsonObject o = json(new String(c.doFinal(Base64.getMimeDecoder().decode(b)), StandardCharsets.UTF_8));
                if (match.test(o)) out.add(o);
            }
        } catch (Exception e) {
            // Any decoding or decryption failure fails the test directly instead of surfacing as a
            // checked exception.
            throw new AssertionError(e);
        }
        return out;
    }

    /**
     * Enqueues a one-time request for the worker and polls its WorkInfo until the state is
     * finished (succeeded, failed or cancelled), then returns that final state.
     */
    private static WorkInfo.State run(Class<? extends ListenableWorker> worker) {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(worker);
        WorkManager.getInstance().enqueue(request);
        // A one-element array, because the polling lambda cannot assign to a local variable.
        WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            try {
                info[0] = WorkManager.getInstance().getWorkInfoById(request.getId()).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return info[0] != null && info[0].getState().isFinished();
        });
        return info[0].getState();
    }

    private MainActivity tapCartTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        ((BottomBar) main.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        waitFor(() -> hasClick("main_cart"));
        return main;
    }

    /**
     * Starts the settings screen, builds the activity from the intent it started, and pauses it.
     * The pause ends the stay, so a Setting page row appears.
     */
    private ActivityController<SimpleFragAct> visitSettings() {
        SettingFragment.Companion.start(app);
        ActivityController<SimpleFragAct> c = Robolectric.buildActivity(SimpleFragAct.class, shadowOf(app).getNextStartedActivity()).setup();
        c.pause();
        return c;
    }

    /**
     * Half-open range: the start counts and the end does not.
     */
    private static boolean between(long time, long from, long to) {
        return time >= from && time < to;
    }

    private LocationService locate(Intent start) {
        // Creates the service and delivers a single start with start id 1.
        return Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void tabTapIsRecordedAsClickRow() {
        long before = System.currentTimeMillis();
        tapCartTab();
        JsonObject click = null;
        for (AnalysisInfo i : AnalysisClient.getClickInfo()) if (json(i.info).get("eventId").getAsString().equals("main_cart")) click = json(i.info);
        // The click time is taken when the tap happens, so it cannot be earlier than the time read
        // just before.
        assertTrue(click.get("clickTime").getAsLong() >= before);
        assertFalse(click.has("param"));
    }

    @Test
    public void pageStaysFollowTheShownTabAndAreRecordedWithForegroundFlag() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        BottomBar bar = main.get().findViewById(R.id.bottom_bar);
        // The splash stay is waited for and then deleted, so only the three stays made below are
        // counted.
        waitFor(() -> page("Splash") != null);
        AnalysisClient.deletePageInfo();
        long[] taps = new long[3];
        for (int i = 0; i < 3; i++) {
            // The 5 ms sleeps around each step keep the timestamps of consecutive events apart.
            // Tap 0 opens the cart, tap 1 opens the me tab and step 2 pauses the screen.
            Thread.sleep(5);
            taps[i] = System.currentTimeMillis();
            if (i < 2) bar.getItem(i + 1).performClick(); else main.pause();
            // Runs the work posted to the main thread, so each stay is closed before the next
            // timestamp is read.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        waitFor(() -> AnalysisClient.getPageInfo().size() >= 3);
        assertEquals(3, AnalysisClient.getPageInfo().size());
        String[] pages = {"Home", "ShoppingCart", "User"};
        for (int i = 0; i < 3; i++) {
            JsonObject stay = page(pages[i]);
            // Each stay starts after the previous step and ends after its own. For example,
            // ShoppingCart starts in [taps[0], taps[1]) and ends in [taps[1], taps[2]). Home's
            // start comes before any tap and is not checked.
            assertTrue(i == 0 || between(stay.get("startTime").getAsLong(), taps[i - 1], taps[i]));
            assertTrue(between(stay.get("endTime").getAsLong(), taps[i], i < 2 ? taps[i + 1] : Long.MAX_VALUE));
        }
        AnalysisClient.deletePageInfo();
        visitSettings();
        waitFor(() -> page("Setting") != null);
        JsonObject stay = page("Setting");
        // The app is in the foreground when the settings page pauses, so the background flag is 0.
        assertEquals(0, stay.get("background").getAsInt());
        assertTrue(stay.get("endTime").getAsLong() >= stay.get("startTime").getAsLong());
    }

    @Test
    public void pageStayRulesSkipUnnamedPagesAndFlagBackground() {
        SettingFragment.Companion.start(app);
        ActivityController<SimpleFragAct> settings = Robolectric.buildActivity(SimpleFragAct.class, shadowOf(app).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.rl_agreement).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The agreement page opened from settings is paused as well, yet it writes no row of its
        // own.
        Robolectric.buildActivity(SimpleFragAct.class, shadowOf(app).getNextStartedActivity()).setup().pause();
        settings.pause();
        waitFor(() -> page("Setting") != null);
        // Only the settings stay was written, even though two pages were paused.
        assertEquals(1, AnalysisClient.getPageInfo().size());
        AnalysisClient.deletePageInfo();
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "Other");
        // Making another package's activity the top task makes the next pause count as leaving to
        // the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        settings.resume().pause();
        waitFor(() -> page("Setting") != null);
        assertEquals(1, page("Setting").get("background").getAsInt());
        AddressManagerFrag.start(app);
        Robolectric.buildActivity(SimpleFragAct.class, shadowOf(app).getNextStartedActivity()).setup().pause();
        // A named page such as the address manager does get a stay row.
        waitFor(() -> page("AddressManager") != null);
    }

    @Test
    public void deviceInfoIsUploadedEncryptedOnceTheMainScreenStarts() {
        String uid = loginAs("13710000011")._id;
        // This latitude is what the location fix reports here, as the wait below confirms.
        System.setProperty("amap.latitude", "31.5");
        // Clearing the cached fix makes the wait below see a fresh one rather than a stale value.
        LocationService.mLocation = null;
        // With no active network, the uploaded device info carries no network field.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent main = launch();
        // launch() only starts the service, so it is run by hand here to produce the fix before
        // the main screen starts.
        locate(shadowOf(app).getNextStartedService());
        waitFor(() -> LocationService.mLocation != null && LocationService.mLocation.getLatitude() == 31.5);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Filtered by uid because uploads from other tests can remain in the shared server state.
        waitFor(() -> !uploads("21", o -> uid.equals(o.get("uid").getAsString())).isEmpty());
        JsonObject info = uploads("21", o -> uid.equals(o.get("uid").getAsString())).get(0);
        assertEquals(31.5, info.get("latitude").getAsDouble(), 0);
        assertEquals("1.0.0", info.get("version").getAsString());
        assertEquals(1, info.get("platform").getAsInt());
        assertTrue(info.getAsJsonObject("device").has("model"));
        assertFalse(info.has("network"));
    }

    @Test
    public void pageStaysAreUploadedThenDeletedKeepingClicks() {
        String uid = loginAs("13710000012")._id;
        tapCartTab();
        visitSettings();
        waitFor(() -> page("Setting") != null);
        // The worker sends stored page stays as log type 22.
        assertEquals(WorkInfo.State.SUCCEEDED, run(PageLogWorker.class));
        List<JsonObject> sent = uploads("22", o -> uid.equals(o.get("uid").getAsString()));
        assertEquals(1, sent.size());
        boolean found = false;
        for (JsonElement p : sent.get(0).getAsJsonArray("pages")) found |= "Setting".equals(p.getAsJsonObject().get("pageId").getAsString());
        assertTrue(found);
        // Uploaded page rows are deleted, while click rows are left in place.
        assertNull(page("Setting"));
        assertTrue(hasClick("main_cart"));
    }

    @Test
    public void clicksAreUploadedThenDeleted() {
        String uid = loginAs("13710000013")._id;
        tapCartTab();
        // The click worker sends type 23 bodies whose infos array holds the click rows, and then
        // deletes them.
        assertEquals(WorkInfo.State.SUCCEEDED, run(ClickLogWorker.class));
        List<JsonObject> sent = uploads("23", o -> uid.equals(o.get("uid").getAsString()));
        assertEquals(1, sent.size());
        boolean found = false;
        for (JsonElement p : sent.get(0).getAsJsonArray("infos")) found |= "main_cart".equals(p.getAsJsonObject().get("eventId").getAsString());
        assertTrue(found);
        assertFalse(hasClick("main_cart"));
    }

    @Test
    public void splashLocationFixIsKeptAndAnnouncedOnlyWhenTheAddressChanges() {
        LocationService.mLocation = null;
        EventBus.getDefault().register(events);
        launch();
        Intent start = shadowOf(app).getNextStartedService();
        LocationService service = locate(start);
        // The first fix is stored and announced exactly once.
        waitFor(() -> events.count("ACTION_LOCATION") == 1);
        assertEquals(30.65742, LocationService.mLocation.getLatitude(), 1e-6);
        assertEquals("成都市", LocationService.mLocation.getCity());
        // A second start with the same address updates nothing visible. Idling the main looper
        // flushes any post, so the unchanged count is meaningful.
        service.onStartCommand(start, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.count("ACTION_LOCATION"));
        // A changed address makes the next start announce again.
        System.setProperty("amap.address", "四川省成都市锦江区春熙路");
        service.onStartCommand(start, 0, 3);
        waitFor(() -> events.count("ACTION_LOCATION") == 2);
        assertEquals("四川省成都市锦江区春熙路", LocationService.mLocation.getAddress());
    }

    /**
     * Serialises an auth response into a bundle and feeds it to the entry activity as intent
     * extras, the form the activity reads it from.
     */
    private Activity wxAuth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).create().get();
    }

    @Test
    public void weChatAuthorizationResultBecomesWxCodeEvent() {
        EventBus.getDefault().register(events);
        assertTrue(wxAuth(BaseResp.ErrCode.ERR_OK, "wxcode-t1").isFinishing());
        assertEquals("wxcode-t1", events.last("WX_CODE"));
        wxAuth(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // A denied auth posts "0" and a cancelled one posts "1" in place of a code.
        assertEquals("0", events.last("WX_CODE"));
        wxAuth(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("1", events.last("WX_CODE"));
        assertTrue(wxAuth(BaseResp.ErrCode.ERR_SENT_FAILED, null).isFinishing());
        // Three events for four responses: the failed send finishes the activity without posting.
        assertEquals(3, events.count("WX_CODE"));
        // Success, failure and cancel each leave their own click row.
        waitFor(() -> hasClick("wxshouquan_cg") && hasClick("wxshouquan_sb") && hasClick("wxshouquan_qx"));
    }

    private Activity wxPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-t1";
        Bundle b = new Bundle();
        resp.toBundle(b);
        // Besides the response bundle, the message extras are added, and the last one is the value
        // returned for the same empty content, version 1 and package given in the extras above.
        Intent intent = new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", 1, "com.tencent.mm"));
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
    }

    @Test
    public void weChatPayResultBecomesOrderBuyEvent() {
        EventBus.getDefault().register(events);
        assertTrue(wxPay(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals(1, events.count("ORDER_BUY_SUCCESS"));
        wxPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled payment only shows a toast and posts no failure event.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, events.count("ORDER_BUY_FAIL"));
        // A communication error posts a failure and leaves the success count unchanged.
        assertTrue(wxPay(BaseResp.ErrCode.ERR_COMM).isFinishing());
        assertEquals(1, events.count("ORDER_BUY_FAIL"));
        assertEquals(1, events.count("ORDER_BUY_SUCCESS"));
    }
}
