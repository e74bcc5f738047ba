package com.ralrora.agriculture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrora.agriculture.service.DataConfig;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.service.user.entity.UserEntity;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import shopserver.ShopServer;

/** Starts the shop server stand-in once and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ShopServer server;

    @Before
    public void pointAtServer() {
        if (server == null) server = ShopServer.start();
        DataConfig.API_HOST = server.url();
        DataConfig.H5_HOST = server.url();
        DataConfig.LOG_API = server.url() + "putdata?type=";
        // the database and the logged-in user outlive a test in this JVM: start each test logged out and empty
        Thread clear = new Thread(() -> AppDatabase.getInstance().clearAllTables());
        clear.start();
        try {
            clear.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        UserClient.loginOut();
        // screens of earlier tests stay registered on EventBus: start each test with a fresh bus
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ButterKnife re-enables clicks by a post that a test ending right after a tap drops
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the app is the task in front, as on a device (MobileEvent asks for it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "Top");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // the manifest's WorkManagerInitializer provider is not run by Robolectric: a test WorkManager stands in
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** Lets the server calls a test left running answer within it, not in the next test's start-up. */
    @After
    public void drainCalls() throws Exception {
        Field field = RestClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit retrofit = (Retrofit) field.get(null);
        if (retrofit != null) {
            Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            long end = System.currentTimeMillis() + 5000;
            while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving 50 ms a turn, until the condition holds (background calls post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in (or registers) by SMS code on the server stand-in and stores the user as the login screen does. */
    protected static UserEntity loginAs(String phone) {
        UserClient.doSendCodeLoginOrRegister(phone).blockingFirst();
        UserEntity user = UserClient.doLoginOrRegisterByCode(phone, server.smsCode(phone)).blockingFirst().data;
        UserClient.loginOut();
        UserClient.saveLoginUser(user);
        return user;
    }

    /** An address in 成都 as the address form saves it. */
    protected static AddressEntity address(String name, String phone, int isDefault) {
        AddressEntity a = new AddressEntity();
        a.name = name;
        a.sex = "先生";
        a.mobile = phone;
        a.province = "四川";
        a.city = "成都";
        a.county = "锦江区";
        a.street = "春熙路步行街";
        a.sketch = "春熙路";
        a.house_number = "1号";
        a.is_default = isDefault;
        a.type = "家";
        a.lat = 30.65;
        a.lng = 104.08;
        return a;
    }

    /** Launches the manifest's LAUNCHER activity, storage permissions granted as on a second start, and returns the intent it hands over. */
    protected static Intent launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(launcher(launch), launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view under root with exactly this text, or null. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The page of this class in the activity once its view exists, or null. */
    protected static Fragment page(FragmentActivity a, Class<?> c) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(c.getName());
        return f != null && f.getView() != null ? f : null;
    }

    protected static Fragment waitPage(FragmentActivity a, Class<?> c) {
        waitFor(() -> page(a, c) != null);
        return page(a, c);
    }

    protected static <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    protected static void tap(Fragment f, int id) {
        view(f, id).performClick();
    }

    protected static void waitToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The texts of the shown TextViews under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
