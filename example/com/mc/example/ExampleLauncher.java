/*
 * Runs the app under Robolectric and dumps one screen. The two permission grants come first; the
 * lazily loaded application is created only afterwards, when getApplication is called.
 * LoginActivity is then built, and the main looper is pumped until the R.id.qunhao view shows text
 * or the wait runs out. After that, printTexts prints the window's visible texts depth first, and
 * the window is rendered at 480 by 800 into a PNG under target.
 */
package com.mc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mc.developmentkit.activitys.LoginActivity;
import com.qamaster.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;

/**
 * Starts the example under Robolectric, as a phone would: the manifest's permissions are
 * granted at install, then ExampleApp starts; LoginActivity opens, and its texts are printed
 * and its picture saved in target/example-login.png once the about-us data has arrived.
 * Run it with the stand-in server up (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        // With LazyApplication ON, the application object does not exist yet at this point.
        // Startup code that checks these permissions therefore already finds them granted.
        for (String permission : new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"}) {
            InstrumentationRegistry.getInstrumentation().getUiAutomation().grantRuntimePermission("com.qamaster.android", permission);
        }
        RuntimeEnvironment.getApplication();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView qunNum = (TextView) login.findViewById(R.id.qunhao);
        // Each round sleeps 100 ms and then runs the messages queued on the main looper, which is
        // where handler callbacks change views. After at most 100 rounds, about 10 s, the dump
        // goes ahead even if the view is still empty.
        for (int i = 0; i < 100 && qunNum.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(login.getWindow().getDecorView());

        View root = login.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480x800 whatever size it would ask for, so the
        // layout covers the whole bitmap drawn next.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // FileOutputStream does not create the target directory, so it must already exist or this
        // throws. PNG is lossless, so the 100 only fills the quality argument.
        try (FileOutputStream out = new FileOutputStream("target/example-login.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/example-login.png");
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
