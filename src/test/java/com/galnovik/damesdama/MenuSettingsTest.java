/*
 * Drives the menu and settings screens under Robolectric and checks what they write and start. It
 * covers the variant and level chosen in the menu reaching the game intent, each on/off pair in
 * settings writing a file that Settings reads back and that a reopened screen shows again, the
 * progress reset, rate and support intents, the two outcomes of the back button, and theme choice,
 * including a download served from a local HTTP server. Files are prepared with writeFile or
 * FileStore before the screen that reads them acts. Each started intent is read from the shadow of
 * the activity that started it.
 */
package com.galnovik.damesdama;

import static com.galnovik.damesdama.AppTestSupport.idle;
import static com.galnovik.damesdama.AppTestSupport.start;
import static com.galnovik.damesdama.AppTestSupport.startMenu;
import static com.galnovik.damesdama.AppTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

    /**
     * A button counts as selected only when its background exists and was inflated from
     * xml_button_select; any other drawable, or none, reads as not selected.
     */
    private static boolean selected(Button button) {
        return button.getBackground() != null
                && shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.xml_button_select;
    }

    private static SetActivity openSettings(MenuActivity menu) throws Exception {
        menu.findViewById(R.id.button_settings).performClick();
        // The settings screen is not started by the click itself; Robolectric records the intent,
        // and this takes it from the menu's shadow.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Settings opened from the menu carry no extras, unlike the game's route, which passes a
        // type.
        assertNull(intent.getExtras());
        return start(intent);
    }

    @Test
    public void menuStartsTheChosenVariantAndLevel() throws Exception {
        MenuActivity menu = startMenu();
        // The level file is written after the menu has started, so the variant click below is what
        // has to pick up the value 2 and set unlockedLevel from it.
        writeFile("LevelI.xml", "2");
        ViewGroup variants = (ViewGroup) menu.findViewById(R.id.variants);
        ViewGroup levels = (ViewGroup) menu.findViewById(R.id.levels);
        // The menu builds ten variant buttons, and the one at index 1 is International, which the
        // game intent later carries as type 1.
        assertEquals(10, variants.getChildCount());
        assertEquals("International", ((Button) variants.getChildAt(1)).getText().toString());

        variants.getChildAt(1).performClick();
        assertEquals(2, MenuActivity.unlockedLevel);
        // With unlockedLevel 2, level buttons 0 through 2 are usable and button 3 is the first one
        // locked.
        assertTrue(levels.getChildAt(2).isEnabled());
        assertFalse(levels.getChildAt(3).isEnabled());
        levels.getChildAt(2).performClick();
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("type", -1));
        assertEquals("2", game.getStringExtra("level"));

        menu.findViewById(R.id.button_two_players).performClick();
        // The two-players button sends the level string "10" rather than the chosen level.
        assertEquals("10", shadowOf(menu).getNextStartedActivity().getStringExtra("level"));
    }

    @Test
    public void settingsPairsWriteTheirFilesAndShowThemAgain() throws Exception {
        MenuActivity menu = startMenu();
        SetActivity set = openSettings(menu);
        // Each row is one on/off pair: index 0 is the "2" button, which turns the setting off, and
        // index 1 is the "1" button, which turns it on. The pairs cover sound, helper, move,
        // play-as, capture and view.
        int[][] offButtons = {{R.id.button_s2, R.id.button_s1}, {R.id.button_h2, R.id.button_h1},
                {R.id.button_m2, R.id.button_m1}, {R.id.button_pa2, R.id.button_pa1},
                {R.id.button_mc2, R.id.button_mc1}, {R.id.button_v2, R.id.button_v1}};
        for (int[] pair : offButtons) {
            assertFalse(selected((Button) set.findViewById(pair[0])));
            set.findViewById(pair[0]).performClick();
            assertTrue(selected((Button) set.findViewById(pair[0])));
            // Selecting one button of a pair must clear its partner, so a pair never shows both
            // choices at once.
            assertFalse(selected((Button) set.findViewById(pair[1])));
        }
        assertFalse(Settings.isSoundOn());
        assertFalse(Settings.isHelperOn());
        assertFalse(Settings.isMoveOn());
        assertFalse(Settings.isPlayAsOn());
        assertFalse(Settings.isCaptureOn());
        // The view pair's off choice makes Settings pick the wide layout even for a width of 0.
        assertTrue(Settings.shouldUseWideLayout(0));

        // A fresh settings screen must rebuild the selection from the stored files, so every off
        // button is selected again.
        SetActivity again = openSettings(menu);
        for (int[] pair : offButtons) {
            assertTrue(selected((Button) again.findViewById(pair[0])));
        }
        again.findViewById(R.id.button_s1).performClick();
        // Turning sound back on checks that a pair can be switched both ways, not only to off.
        assertTrue(Settings.isSoundOn());
    }

    @Test
    public void resetRateAndSupport() throws Exception {
        SetActivity set = openSettings(startMenu());
        // A level file holding a nonzero value is written first, so the reset has to overwrite an
        // existing value and not only create missing files.
        writeFile("LevelR.xml", "4");
        set.resetProgressClicked(set.findViewById(R.id.button_set));
        for (String name : new String[]{"LevelB.xml", "LevelI.xml", "LevelE.xml", "LevelR.xml"}) {
            assertEquals("0", FileStore.read(name));
        }

        set.rateClicked(set.findViewById(R.id.button_set));
        Intent rate = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the end of the data string is checked, so the test depends on the package id and
        // not on the store address.
        assertTrue(rate.getDataString().endsWith("id=com.galnovik.damesdama"));

        set.spClicked(set.findViewById(R.id.button_set));
        Intent support = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, support.getAction());
        // The support action wraps an ACTION_SEND intent in a chooser, so the inner intent is read
        // from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) support.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void backClosesOrReturnsToTheGame() throws Exception {
        SetActivity fromMenu = openSettings(startMenu());
        fromMenu.findViewById(R.id.button_set).performClick();
        assertTrue(fromMenu.isFinishing());
        // Opened from the menu, the back button only finishes the screen and starts nothing.
        assertNull(shadowOf(fromMenu).getNextStartedActivity());

        startMenu();
        // Builds the settings screen directly from an intent with type 3, the way a game opens it,
        // so the button shows "Play" instead of acting as back.
        Intent fromGame = new Intent(AppTestSupport.context(), SetActivity.class).putExtra("type", 3);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, fromGame).setup().get();
        Button play = (Button) set.findViewById(R.id.button_set);
        assertEquals("Play", play.getText().toString());
        play.performClick();
        Intent game = shadowOf(set).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("type", -1));
        // The game is restarted with the same type and level "0", and the settings screen finishes
        // itself.
        assertEquals("0", game.getStringExtra("level"));
        assertTrue(set.isFinishing());
    }

    /**
     * Builds a zip with one entry, background.png, holding a 4x4 PNG. It serves that zip with
     * status 200 for every path from an HttpServer bound to loopback. Port 0 lets the system
     * choose a free port, which callers read back with getAddress().
     */
    private static HttpServer themeServer() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("background.png"));
            out.write(png.toByteArray());
        }
        final byte[] archive = zip.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(archive);
            }
        });
        server.start();
        return server;
    }

    private static void waitForTheme(String expected) throws Exception {
        // Polls up to 200 times at 25 ms each, about 5 seconds, and idles the main looper between
        // polls so that work the download posts back can run. It ends early once the theme matches
        // and never fails by itself, so the caller has to assert the result.
        for (int i = 0; i < 200 && !expected.equals(Settings.getTheme()); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void themesApplyDownloadAndSurviveAFailedDownload() throws Exception {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.button_settings).performClick();
        // An ActivityController is kept, not just the activity, so the test can pause and resume
        // the same screen at the end.
        ActivityController<SetActivity> controller =
                Robolectric.buildActivity(SetActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        SetActivity set = controller.get();
        RelativeLayout top = (RelativeLayout) set.findViewById(R.id.topLayout);

        set.tm1Clicked(null);
        assertEquals("0", FileStore.read("Theme.xml"));
        // Theme 0 uses the theme_background color resource as the top layout's background.
        assertEquals(R.color.theme_background, shadowOf(top.getBackground()).getCreatedFromResId());

        // Points downloads at a loopback port where the test runs no server, so theme 2's download
        // fails.
        ThemeDownloader.baseUrl = "http://127.0.0.1:9/";
        set.tm2Clicked(null);
        Thread.sleep(500);
        idle();
        // After the failed download the stored theme stays "0", so a failure leaves the previous
        // theme in place.
        assertEquals("0", Settings.getTheme());

        HttpServer server = themeServer();
        try {
            // The base URL takes the port the server was actually given, since it was bound to
            // port 0.
            ThemeDownloader.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            set.tm3Clicked(null);
            waitForTheme("2");
        } finally {
            // The server is stopped in finally so its port and thread are released even if the
            // wait or click throws.
            server.stop(0);
        }
        assertEquals("2", Settings.getTheme());
        // A downloaded theme replaces the color with a bitmap drawable made from the zip's image.
        assertTrue(top.getBackground() instanceof BitmapDrawable);
        // The selection mark for a theme is set on the parent of its button, not on the button
        // itself.
        assertEquals(R.drawable.xml_button_select,
                shadowOf(((ViewGroup) set.findViewById(R.id.button_tm3).getParent()).getBackground()).getCreatedFromResId());

        // Theme 0 is chosen, then Theme.xml is set back to "2" behind the screen's back. The
        // bitmap seen after pause and resume therefore has to come from the stored file being
        // applied again on resume.
        set.tm1Clicked(null);
        FileStore.write("Theme.xml", "2");
        controller.pause().resume();
        assertTrue(top.getBackground() instanceof BitmapDrawable);
    }
}
