/*
 * start drives one run from LaunchActivity through the guide to MainActivity. At each stop, follow
 * turns the intent the previous activity started into a freshly built activity, since Robolectric
 * only records started activities and does not launch them. show draws an activity's decor view
 * into a bitmap, writes it as a numbered PNG and prints its visible texts, which collectTexts
 * gathers depth-first. The screens counter is the only shared state and numbers files in capture
 * order, so a repeat run overwrites files with the same number and name. Native graphics mode
 * makes drawing produce real pixels.
 */
package com.ls.lishi.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.ui.activity.LSHomePage;
import com.ls.lishi.ui.activity.LaunchActivity;
import com.ls.lishi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start example: the host's part of a first start, and no more. It gives the device a
 * position, launches the app as Android would, answers the location prompt as a user tapping allow
 * would, prints the position the app saved, lets the clock run, taps the guide's enter button on
 * its last page, and for each screen reached saves a PNG under target/screens and prints the texts
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Screens saved so far; each file name starts with this count, numbering the files in capture
     * order.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        AppHost.setDevicePosition(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchActivity.class);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // The permissions LaunchActivity asked for are granted, and its result callback gets the
        // same request code, as if the user tapped allow. The result array holds a single
        // PERMISSION_GRANTED.
        String[] asked = shadowOf(launch).getLastRequestedPermission().requestedPermissions;
        shadowOf(launch.getApplication()).grantPermissions(asked);
        launch.onRequestPermissionsResult(shadowOf(launch).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_GRANTED});
        show(launch);
        // Three seconds of looper time let the launch screen run its timed work before follow
        // reads the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== LAUNCH_LOCATION " + app.getSharedPreferences("LiShi", 0).getString("LAUNCH_LOCATION", null));

        Activity guide = follow(launch);
        ViewPager pages = guide.findViewById(R.id.splash_viewPager);
        // Each guide page is made current and the looper drained before drawing, giving one
        // screenshot per page.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            show(guide);
        }
        guide.findViewById(R.id.splash_enter).performClick();

        MainActivity main = (MainActivity) follow(guide);
        ListView home = ((LSHomePage) main.getCurrentActivity()).findViewById(R.id.homepage_list_view);
        // The home list fills asynchronously, so the loop sleeps in real time and drains the
        // looper up to 250 rounds of 20 ms, about five seconds, until the adapter has items. It
        // moves on to the screenshot even if the list stays empty.
        for (int i = 0; i < 250 && home.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main);
    }

    /** Starts the activity the last one asked for, as Android would. */
    private Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The page named by the intent's component is loaded by name, and asSubclass throws if
        // that class is not an Activity.
        Class<? extends Activity> page = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(page, next).setup().get();
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured exactly at its current size and laid out before drawing, so
        // the bitmap matches its bounds. A zero width or height makes createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++screens) + "-"
                + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use; an existing directory leaves it unchanged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + file + texts);
    }

    private void collectTexts(View view, StringBuilder texts) {
        // Only shown TextViews with non-empty text are listed, so hidden views and blank labels
        // stay out. Buttons and other TextView subclasses count too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
