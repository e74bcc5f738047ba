/*
 * Starts the app through the launcher path and checks that it hands off to MainActivity. It then
 * builds that activity and checks that the three tab labels appear, each laid out at its own text
 * width and centred under its icon.
 */
package com.ralrora.agriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        for (String title : Arrays.asList("首页", "购物车", "我的")) {
            // each title is as wide as its own text (not its icon), centred under the icon
            TextView view = (TextView) find(main.getWindow().getDecorView(), title);
            View icon = ((ViewGroup) view.getParent()).getChildAt(0);
            int width = view.getWidth();
            // Remeasuring with UNSPECIFIED gives the label's natural text width, so equality with
            // the laid-out width shows the label was neither stretched nor clipped.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertEquals(view.getMeasuredWidth(), width);
            // Comparing doubled centres (left plus right) avoids halving. One pixel of slack
            // allows rounding: an icon at 10..50 and a label at 12..49 give 60 against 61 and
            // pass.
            assertTrue(Math.abs(icon.getLeft() + icon.getRight() - view.getLeft() - view.getRight()) <= 1);
        }
    }
}
