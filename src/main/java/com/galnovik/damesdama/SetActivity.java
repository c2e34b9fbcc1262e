/*
 * Settings screen that shows each option as a group of buttons, highlights the stored choice, and
 * saves each tap as a one-value file through FileStore for Settings to read back. onCreate picks
 * the layout from MenuActivity.landscape, loads the shared sounds once, and restores the theme and
 * sound highlights. onResume then re-reads the other options through Settings and repaints the
 * highlights and the theme. Each highlight method dims its whole group before marking one member.
 * Leaving can reopen MainActivity when the screen was started with extras.
 */
package com.galnovik.damesdama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SetActivity extends Activity {

    /**
     * Static, so one pool and the two sound IDs below are shared by every instance of this
     * activity; onCreate creates and loads it only while it is still null.
     */
    public static SoundPool soundPool;
    public static int slideSoundId;
    public static int clickSoundId;

    /**
     * Mirrors which sound button is highlighted: only enableSound and disableSound set it, and
     * every click handler checks it before playing a sound.
     */
    boolean soundEnabled;
    boolean hardwareAccelerated = false;

    /**
     * Set when the starting intent carries any extras at all, even without a "type" entry; it
     * makes both back paths open MainActivity before finishing.
     */
    boolean hasPlayExtras = false;
    int gameType = 0;

    /**
     * Static, and onCreate only ever raises it to "xhdpi", so a later instance keeps that value;
     * it becomes the size suffix of every theme download file name.
     */
    public static String densityFolder = "hdpi";

    /**
     * Zero-based index of the highlighted theme button: 0 for button_tm1 up to 4 for button_tm5.
     */
    int themeIndex;

    public void highlightCapture1() {

        dimCaptureButtons();
        Button mcButton = (Button) findViewById(R.id.button_mc1);
        mcButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightCapture2() {

        dimCaptureButtons();
        Button mcButton = (Button) findViewById(R.id.button_mc2);
        mcButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    /**
     * Returns every theme button to its unselected image, picking the tm_ drawable in landscape
     * and the tm2_ drawable in portrait, and clears the parent's background. The selection
     * highlight is drawn on that parent, which is cast to LinearLayout, so each theme button must
     * sit directly in a LinearLayout.
     */
    public void dimThemeButtons() {

        int tmColor = Color.TRANSPARENT;

        Button tmButton = (Button) findViewById(R.id.button_tm1);
        if (MenuActivity.landscape) {
            tmButton.setBackgroundResource(R.drawable.tm_light);
        }
        else {
            tmButton.setBackgroundResource(R.drawable.tm2_light);
        }
        ViewParent vp = tmButton.getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundColor(tmColor);
        }
        tmButton = (Button) findViewById(R.id.button_tm2);
        if (MenuActivity.landscape) {
            tmButton.setBackgroundResource(R.drawable.tm_dark);
        }
        else {
            tmButton.setBackgroundResource(R.drawable.tm2_dark);
        }
        vp = tmButton.getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundColor(tmColor);
        }
        tmButton = (Button) findViewById(R.id.button_tm3);
        if (MenuActivity.landscape) {
            tmButton.setBackgroundResource(R.drawable.tm_gold);
        }
        else {
            tmButton.setBackgroundResource(R.drawable.tm2_gold);
        }
        vp = tmButton.getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundColor(tmColor);
        }
        tmButton = (Button) findViewById(R.id.button_tm4);
        if (MenuActivity.landscape) {
            tmButton.setBackgroundResource(R.drawable.tm_art);
        }
        else {
            tmButton.setBackgroundResource(R.drawable.tm2_art);
        }
        vp = tmButton.getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundColor(tmColor);
        }
        tmButton = (Button) findViewById(R.id.button_tm5);
        if (MenuActivity.landscape) {
            tmButton.setBackgroundResource(R.drawable.tm_classic);
        }
        else {
            tmButton.setBackgroundResource(R.drawable.tm2_classic);
        }
        vp = tmButton.getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundColor(tmColor);
        }
    }

    public void dimSoundButtons() {

        // Translucent black, alpha 200 of 255, is the unselected look shared by all two-button
        // groups; selection replaces it with the xml_button_select drawable.
        int sColor = Color.argb(200, 0, 0, 0);
        Button sButton = (Button) findViewById(R.id.button_s1);
        sButton.setBackgroundColor(sColor);
        sButton = (Button) findViewById(R.id.button_s2);
        sButton.setBackgroundColor(sColor);
    }

    public void backClicked(View view) {

        // With extras, MainActivity is started with the saved game type and level "0" before this
        // screen finishes; without them, finishing simply closes the screen.
        if (hasPlayExtras) {

            Intent intent = new Intent(view.getContext(), MainActivity.class);

            intent.putExtra("type", gameType);
            intent.putExtra("level", "0");

            startActivity(intent);
        }

        // The click is played only when sound is on, and any Error thrown by the pool is swallowed
        // so that finish still runs.
        if (soundEnabled) {
            try {
                soundPool.play(clickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
            }
            catch (Error e) {
            }
        }

        finish();
    }

    public void dimHelperButtons() {

        int hColor = Color.argb(200, 0, 0, 0);

        Button hButton = (Button) findViewById(R.id.button_h1);
        hButton.setBackgroundColor(hColor);
        hButton = (Button) findViewById(R.id.button_h2);
        hButton.setBackgroundColor(hColor);
    }

    public void dimMoveButtons() {

        int mColor = Color.argb(200, 0, 0, 0);

        Button mButton = (Button) findViewById(R.id.button_m1);
        mButton.setBackgroundColor(mColor);
        mButton = (Button) findViewById(R.id.button_m2);
        mButton.setBackgroundColor(mColor);
    }

    public void dimCaptureButtons() {

        int mcColor = Color.argb(200, 0, 0, 0);

        Button mcButton = (Button) findViewById(R.id.button_mc1);
        mcButton.setBackgroundColor(mcColor);

        mcButton = (Button) findViewById(R.id.button_mc2);
        mcButton.setBackgroundColor(mcColor);
    }

	public void dimPlayAsButtons() {

		int paColor = Color.argb(200, 0, 0, 0);

		Button paButton = (Button) findViewById(R.id.button_pa1);
		paButton.setBackgroundColor(paColor);
		paButton = (Button) findViewById(R.id.button_pa2);
		paButton.setBackgroundColor(paColor);
	}	
	
	public void dimViewButtons() {
		
		int vColor = Color.argb(200, 0, 0, 0);
		
		Button vButton = (Button) findViewById(R.id.button_v1);
		vButton.setBackgroundColor(vColor);
		vButton = (Button) findViewById(R.id.button_v2);
		vButton.setBackgroundColor(vColor);
	}

    /**
     * Highlights only the first theme's parent row and records index 0; nothing is applied or
     * saved, which is why onCreate uses these select methods to show a stored choice.
     */
    public void selectTheme1() {

        dimThemeButtons();
        ViewParent vp = ((Button) findViewById(R.id.button_tm1)).getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundResource(R.drawable.xml_button_select);
        }
        themeIndex = 0;
    }
 
    public void selectTheme2() {

        dimThemeButtons();
        ViewParent vp = ((Button) findViewById(R.id.button_tm2)).getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundResource(R.drawable.xml_button_select);
        }
        themeIndex = 1;
    }

    /**
     * Button numbers run one ahead of the applier and file values: button 2 pairs with
     * ThemeApplier.applyTheme1 and the stored "1", which onCreate maps back to selectTheme2.
     */
    public void applyTheme2() {

        selectTheme2();
        
        ThemeApplier.applyTheme1(this, (RelativeLayout) findViewById(R.id.topLayout), MenuActivity.landscape);
        FileStore.write("Theme.xml", String.valueOf(1));
    }

    public void selectTheme3() {

        dimThemeButtons();
        ViewParent vp = ((Button) findViewById(R.id.button_tm3)).getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundResource(R.drawable.xml_button_select);
        }
        themeIndex = 2;
    }

    public void selectTheme4() {

        dimThemeButtons();
        ViewParent vp = ((Button) findViewById(R.id.button_tm4)).getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundResource(R.drawable.xml_button_select);
        }
        themeIndex = 3;
    }

    /**
     * Same offset as applyTheme2: button 4, applier 3, stored value "3".
     */
    public void applyTheme4() {

        selectTheme4();
        
        ThemeApplier.applyTheme3(this, (RelativeLayout) findViewById(R.id.topLayout), MenuActivity.landscape);
        FileStore.write("Theme.xml", String.valueOf(3));
    }

    public void selectTheme5() {

        dimThemeButtons();
        ViewParent vp = ((Button) findViewById(R.id.button_tm5)).getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundResource(R.drawable.xml_button_select);
        }
        themeIndex = 4;
    }

    /**
     * Button 5, applier 4, stored value "4".
     */
    public void applyTheme5() {

        selectTheme5();
        
        ThemeApplier.applyTheme4(this, (RelativeLayout) findViewById(R.id.topLayout), MenuActivity.landscape);
        FileStore.write("Theme.xml", String.valueOf(4));
    }

    /**
     * Button 3, applier 2, stored value "2".
     */
    public void applyTheme3() {

        selectTheme3();
        
        ThemeApplier.applyTheme2(this, (RelativeLayout) findViewById(R.id.topLayout), MenuActivity.landscape);
        FileStore.write("Theme.xml", String.valueOf(2));
    }

    /**
     * Same navigation as backClicked, without the click sound.
     */
    @Override
    public void onBackPressed() {

        if (hasPlayExtras ) {

            Intent intent = new Intent(this, MainActivity.class);

            intent.putExtra("type", gameType);
            intent.putExtra("level", "0");

            startActivity(intent);
        }
        finish();
    }

    /**
     * Sets orientation and layout, then restores highlights and derived flags from the stored
     * files. The theme is only highlighted here; its visuals come from onResume.
     */
    @SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if (MenuActivity.landscape) {

            // SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API level 9, so older devices
            // get fixed landscape instead.
            if (android.os.Build.VERSION.SDK_INT >= 9) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
			setContentView(R.layout.activity_set_land);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_set);
		}

        // The screen size from MenuActivity is reordered so that shortSide is never larger than
        // longSide, whatever the orientation.
        int shortSide = MenuActivity.screenWidth;
        int longSide = MenuActivity.screenHeight;

        if (MenuActivity.screenWidth > MenuActivity.screenHeight) {
            shortSide = MenuActivity.screenHeight;
            longSide = MenuActivity.screenWidth;
        }

        // The title block is hidden on narrow or nearly square screens: a short side of 320 or
        // less, or a long side under 1.25 times the short side (integer division). For 480×590,
        // 480 + 120 = 600 > 590, so it is hidden; for 480×800, 600 ≤ 800, so it stays.
        if ((shortSide <= 320) || ((shortSide + shortSide / 4) > (longSide))) {

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlel);

            // titlel is null-checked, so a layout may leave it out.
            if (rl != null) {

                rl.setVisibility(View.GONE);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            hasPlayExtras = true;

            gameType = extras.getInt("type", 0);

            // When opened with extras, button_set shows the play label; it is null-checked because
            // a layout may not contain it.
            Button button = (Button) findViewById(R.id.button_set);

            if (button != null) {
                button.setText(R.string.menu_button_play);
            }
        }
        else {
            hasPlayExtras = false;
        }

        // Built only on the first onCreate, with at most 10 simultaneous streams on the music
        // stream; later instances reuse the same pool and IDs.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

            slideSoundId = soundPool.load(this, R.raw.slide, 1);
            clickSoundId = soundPool.load(this, R.raw.click, 2);
        }

        // Stored values "0" through "4" select buttons 1 through 5; any other text, or a missing
        // file, falls back to the first theme.
        if (FileStore.exists("Theme.xml")) {

            String theme = FileStore.read("Theme.xml");

            if (theme.equals("0")) {
                selectTheme1();
            }
            else if (theme.equals("1")) {
                selectTheme2();
            }
            else if (theme.equals("2")) {
                selectTheme3();
            }
            else if (theme.equals("3")) {
                selectTheme4();
            }
            else if (theme.equals("4")) {
                selectTheme5();
            }
            else {
                selectTheme1();
            }
        }
        else {
            selectTheme1();
        }

        // Only "1" turns sound on, and a missing file also turns it on. onResume repaints from
        // Settings.isSoundOn, which treats anything but "0" as on, so its reading wins once the
        // screen resumes.
        if (FileStore.exists("Sound.xml")) {

            String sound = FileStore.read("Sound.xml");

            if (sound.equals("1")) {
                enableSound();
            }
            else {
                disableSound();
            }
        }
        else {
            enableSound();
        }

        hardwareAccelerated = Settings.isHardwareAccelerated();

        // Two density sources: the resource density, and the display metrics used to get the
        // smallest width in dp. xhdpi is chosen above 1.5 or from 600 dp up; for example, 800×1280
        // px at density 1.33 gives about 601 dp, so xhdpi is chosen even though the density is not
        // above 1.5.
        float realDensity = getResources().getDisplayMetrics().density;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        float scaleFactor = metrics.density;

        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;

        float smallestWidth = Math.min(widthDp, heightDp);

        if ((realDensity > 1.5) || (smallestWidth >= 600)) {

            densityFolder = "xhdpi";
        }

        // The hsv6 row is shown only when HA.xml holds "1"; the layout may leave it out.
        LinearLayout hsv6 = (LinearLayout) findViewById(R.id.hsv6);
        if (hsv6 != null) {

            if (hardwareAccelerated) {

                hsv6.setVisibility(View.VISIBLE);
            } else {
                hsv6.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dims both sound buttons, selects button_s1 and sets soundEnabled; nothing is saved here.
     */
    public void enableSound() {

        dimSoundButtons();
        Button sButton = (Button) findViewById(R.id.button_s1);
        sButton.setBackgroundResource(R.drawable.xml_button_select);
        soundEnabled = true;
    }

    public void disableSound() {

        dimSoundButtons();
        Button sButton = (Button) findViewById(R.id.button_s2);
        sButton.setBackgroundResource(R.drawable.xml_button_select);
        soundEnabled = false;
    }


	/**
	 * Runs after onCreate and on each return to this screen. It repaints the current theme and the
	 * highlight of every two-way option from the stored files, so changes made on other screens
	 * show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();

        ThemeApplier.applyCurrentTheme(this, (RelativeLayout) findViewById(R.id.topLayout), MenuActivity.landscape);

		if (Settings.isSoundOn()) {
			enableSound();
		} else {
			disableSound();
		}
		
		if (Settings.isMoveOn()) {
			highlightMove1();
		} else {
			highlightMove2();
		}

        if (Settings.isPlayAsOn()) {
            highlightPlayAs1();
        } else {
            highlightPlayAs2();
        }

		if (Settings.isHelperOn()) {
			highlightHelper1();
		} else {
			highlightHelper2();
		}

        if (Settings.isCaptureOn()) {
            highlightCapture1();
        } else {
            highlightCapture2();
        }

		// A stored "1" selects the first view button and any other text the second. Without a
		// file, a larger pixel side above 800 selects the second: 720×1280 gives 1280 > 800, so
		// the second; 480×800 gives the first.
		if (FileStore.exists("View.xml")) {
			
			String view = FileStore.read("View.xml");
			
			if (view.equals("1")) {
				highlightView1();
			} else {
				highlightView2();
			}
		} else {		
	        // default visualization method based on screen size
	        DisplayMetrics metrics = getResources().getDisplayMetrics();
	        
	        int screenHeight = metrics.heightPixels;    
	        int screenWidth = metrics.widthPixels;
	        
	        int ssize = screenHeight;
	        if (screenWidth > screenHeight) {
	        	ssize = screenWidth;
	        }
	        
	        if (ssize > 800) {
		        highlightView2();
	        }
	        else {
	        	highlightView1();
	        }
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * Same dim-then-select pattern as the other groups; button_h1 stands for a stored "1".
     */
    public void highlightHelper1() {

        dimHelperButtons();
        Button hButton = (Button) findViewById(R.id.button_h1);
        hButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightMove1() {

        dimMoveButtons();
        Button mButton = (Button) findViewById(R.id.button_m1);
        mButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightMove2() {

        dimMoveButtons();
        Button mButton = (Button) findViewById(R.id.button_m2);
        mButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightPlayAs1() {

        dimPlayAsButtons();
        Button paButton = (Button) findViewById(R.id.button_pa1);
        paButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightPlayAs2() {

        dimPlayAsButtons();
        Button paButton = (Button) findViewById(R.id.button_pa2);
        paButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightHelper2() {

        dimHelperButtons();
        Button hButton = (Button) findViewById(R.id.button_h2);
        hButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightView2() {

        dimViewButtons();
        Button vButton = (Button) findViewById(R.id.button_v2);
        vButton.setBackgroundResource(R.drawable.xml_button_select);
    }

    public void highlightView1() {

        dimViewButtons();
        Button vButton = (Button) findViewById(R.id.button_v1);
        vButton.setBackgroundResource(R.drawable.xml_button_select);
    }

	/**
	 * Opens the app's store listing through ACTION_VIEW, using the tapped view's context.
	 */
	public void rateClicked(View view) {

		Context context = view.getContext();
		
    	Intent	intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.galnovik.damesdama"));
    	context.startActivity(intent);
	}

    /**
     * Writes "0" to the four level files; Level.xml, which Settings.getLevel reads, is not
     * touched.
     */
    public void resetProgressClicked(View view) {

        FileStore.write("LevelB.xml", "0");
        FileStore.write("LevelI.xml", "0");
        FileStore.write("LevelE.xml", "0");
        FileStore.write("LevelR.xml", "0");
    }

    /**
     * Highlights first, then plays the slide sound, then saves "1", which Settings.isHelperOn
     * reads as on; h1Clicked saves "0", which reads as off.
     */
    public void h0Clicked(View view) {

        highlightHelper1();
        if (soundEnabled) {
            soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        FileStore.write("Helper.xml", String.valueOf(1));
    }

    public void h1Clicked(View view) {

        highlightHelper2();
        if (soundEnabled) {
            soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        FileStore.write("Helper.xml", String.valueOf(0));
    }

    /**
     * Theme 0 is applied, highlighted and saved at once, with no download.
     */
    public void tm1Clicked(View view) {

        dimThemeButtons();
        ViewParent vp = ((Button) findViewById(R.id.button_tm1)).getParent();
        if (vp != null) {
            LinearLayout lp = (LinearLayout) vp;
            lp.setBackgroundResource(R.drawable.xml_button_select);
        }
        themeIndex = 0;

        ThemeApplier.applyTheme0(this, (RelativeLayout) findViewById(R.id.topLayout), MenuActivity.landscape);

        FileStore.write("Theme.xml", String.valueOf(0));
    }

    /**
     * The URL is the base URL, the prefix, "dark_", the density folder and ".zip", for example
     * ending in "dark_hdpi.zip" on a default screen. The task gets this activity and index 1; no
     * highlight or save happens here.
     */
    public void tm2Clicked(View view) {

        String url = ThemeDownloader.baseUrl + ThemeDownloader.fileNamePrefix
                + "dark_" + densityFolder + ".zip";

        new ThemeDownloader.ThemeDownloadTask(this, 1).execute(url);
    }

    /**
     * Same as tm2Clicked with "gold_" and index 2.
     */
    public void tm3Clicked(View view) {

        String url = ThemeDownloader.baseUrl + ThemeDownloader.fileNamePrefix
                + "gold_" + densityFolder + ".zip";

        new ThemeDownloader.ThemeDownloadTask(this, 2).execute(url);
    }

    /**
     * Same pattern with "art_" and index 3.
     */
    public void tm4Clicked(View view) {

        String url = ThemeDownloader.baseUrl + ThemeDownloader.fileNamePrefix
                + "art_" + densityFolder + ".zip";

        new ThemeDownloader.ThemeDownloadTask(this, 3).execute(url);
    }

    /**
     * Same pattern with "light_" and index 4.
     */
    public void tm5Clicked(View view) {

        String url = ThemeDownloader.baseUrl + ThemeDownloader.fileNamePrefix
                + "light_" + densityFolder + ".zip";

        new ThemeDownloader.ThemeDownloadTask(this, 4).execute(url);
    }

    /**
     * enableSound sets soundEnabled first, so this check always passes and the slide plays as
     * confirmation.
     */
    public void sOnClicked(View view) {

        enableSound();
        if (soundEnabled) {
            soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        FileStore.write("Sound.xml", String.valueOf(1));
    }

    /**
     * No sound plays, since sound has just been turned off.
     */
    public void sOffClicked(View view) {

        disableSound();
        FileStore.write("Sound.xml", String.valueOf(0));
    }

    /**
     * Saves "1", which Settings.isMoveOn reads as on; m1Clicked saves "0".
     */
    public void m0Clicked(View view) {

        highlightMove1();
        if (soundEnabled) {
            soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        FileStore.write("Move.xml", String.valueOf(1));
    }

    public void m1Clicked(View view) {

        highlightMove2();
        if (soundEnabled) {
            soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        FileStore.write("Move.xml", String.valueOf(0));
    }

	/**
	 * Saves "1" for Settings.isPlayAsOn; pa1Clicked saves "0".
	 */
	public void pa0Clicked(View view) {

		highlightPlayAs1();
		if (soundEnabled) {
			soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
        FileStore.write("PlayAs.xml", String.valueOf(1));
	}

	public void pa1Clicked(View view) {

		highlightPlayAs2();
		if (soundEnabled) {
			soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
        FileStore.write("PlayAs.xml", String.valueOf(0));
	}

    /**
     * Saves "1" for Settings.isCaptureOn; mc1Clicked saves "0".
     */
    public void mc0Clicked(View view) {

        highlightCapture1();
        if (soundEnabled) {
            soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        FileStore.write("Capture.xml", String.valueOf(1));
    }

    public void mc1Clicked(View view) {

        highlightCapture2();
        if (soundEnabled) {
            soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        FileStore.write("Capture.xml", String.valueOf(0));
    }

	/**
	 * Saves "1", which Settings.shouldUseWideLayout reads as the narrow layout.
	 */
	public void v0Clicked(View view) {

		highlightView1();
		if (soundEnabled) {
			soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
        FileStore.write("View.xml", String.valueOf(1));
	}

	/**
	 * Saves "0", the only value Settings.shouldUseWideLayout reads as wide; this matches the
	 * second view button that onResume picks by default on large screens.
	 */
	public void v1Clicked(View view) {

		highlightView2();
		if (soundEnabled) {
			soundPool.play(slideSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
        FileStore.write("View.xml", String.valueOf(0));
	}

    /**
     * Builds a plain-text send intent with one recipient and lets the user choose the app through
     * a chooser.
     */
    public void spClicked(View view) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // set the recipient
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});

        startActivity(Intent.createChooser(sendIntent, "Send Email"));
    }

}
