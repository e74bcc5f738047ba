package com.ralrora.agriculture;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralrora.agriculture.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherReachesMainActivityWithThreeTabs() {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("首页", "购物车", "我的")));
    }
}
