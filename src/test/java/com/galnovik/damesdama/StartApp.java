/*
 * Runs the app as a launcher would: it resolves the manifest's launch intent, then follows the
 * menu's own clicks to settings and to a game. It starts each screen from the intent that was
 * actually recorded. Native graphics mode makes drawing the decor view produce real pixels for the
 * saved PNGs.
 */
package com.galnovik.damesdama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way its host does: the launcher activity from the manifest, then the
 * settings and a game from its menu, and writes a screenshot of each screen to target/.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test fails if the manifest
        // declares no launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity menu = start(launch);
        screenshot(menu, "menu");

        menu.findViewById(R.id.button_settings).performClick();
        // The menu's click is turned into a real activity by starting the intent Robolectric
        // recorded for it.
        screenshot(start(shadowOf(menu).getNextStartedActivity()), "settings");

        ((ViewGroup) menu.findViewById(R.id.variants)).getChildAt(0).performClick();
        ((ViewGroup) menu.findViewById(R.id.levels)).getChildAt(0).performClick();
        // Clicking the first variant and then its first level starts the game screen.
        screenshot(start(shadowOf(menu).getNextStartedActivity()), "game");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The activity class is loaded by the name in the intent's component, so each intent
        // passed here must name a component explicitly.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper lets work posted during setup run before the screen is drawn.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, so the screenshot covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ has to exist there or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name + ".png");
    }
}
