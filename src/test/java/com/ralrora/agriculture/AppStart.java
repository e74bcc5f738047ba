package com.ralrora.agriculture;

import com.ralrora.agriculture.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start (README): launches the manifest's LAUNCHER activity and prints the screen it hands over to. */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).size() > 5);
        System.out.println("Activity shown: " + main.getClass().getName());
        System.out.println("Texts visible: " + texts(main.getWindow().getDecorView()));
    }
}
