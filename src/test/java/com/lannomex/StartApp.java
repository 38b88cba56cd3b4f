package com.lannomex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (mvn -q test -Dtest=StartApp [-Dstart.login=email:password]): the stand-ins on
 * this machine, the app from its launcher; prints each screen's texts and writes target/start-*.png.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String address = TestSupport.startDeviceServer();
        try {
            TestSupport.seedDevices();
            System.out.println("device server on " + address);
            Activity screen = TestSupport.launch();
            show(screen, "login");
            // The limit of 2 keeps colons inside the password, so a:b:c gives a and b:c; an empty
            // property or one without a colon gives one element, and login is skipped.
            String[] login = System.getProperty("start.login", "").split(":", 2);
            if (login.length == 2) {
                TestSupport.logIn(screen, login[0], login[1]);
                // Stops on either outcome: a finishing login screen means it moved on, and a toast
                // means the login was refused.
                TestSupport.waitUntil(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
                if (!screen.isFinishing()) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                    return;
                }
                Activity devices = TestSupport.next(screen);
                TestSupport.idleFor(2000);
                show(devices, "devices");
            }
        } finally {
            TestSupport.stopDeviceServer();
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView().getRootView();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + TestSupport.texts(root));
        // Draws the decor view into an ARGB bitmap of its laid-out size, which the w360dp-h640dp
        // qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-" + name + ".png");
    }
}
