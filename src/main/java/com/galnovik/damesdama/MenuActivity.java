/*
 * Builds one button for each variant name and one for each level at creation. On every resume it
 * applies the theme and reads the chosen variant's unlocked level from its file again. Choosing a
 * level, or two players, starts MainActivity with the chosen type as "type" and the level string
 * as "level". The screen size and landscape flag are kept in statics that MainActivity copies in
 * its own onCreate.
 */
package com.galnovik.damesdama;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The start screen: the ten variants, the levels unlocked for the chosen one, a game of two
 * players and the settings.
 */
public class MenuActivity extends Activity {

    /**
     * True when the screen is wider than tall; MainActivity takes it as its large-screen flag and
     * passes it on to the theme.
     */
    public static boolean landscape;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The highest playable level of chosenType, or 0 when its file is missing or unreadable.
     */
    public static int unlockedLevel;
    public static boolean scaleMenu;

    /**
     * The file that keeps the unlocked level of each game type.
     */
    static final String[] levelFiles = {"LevelB.xml", "LevelI.xml", "LevelE.xml", "LevelR.xml", "LevelS.xml",
            "LevelIT.xml", "LevelTH.xml", "LevelTR.xml", "LevelCZ.xml", "LevelPO.xml"};

    /**
     * Levels 0 to 6 can be played; a win at the unlocked level unlocks the next one.
     */
    static final int levelCount = 7;

    int chosenType = 0;
    LinearLayout variants;
    LinearLayout levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileStore.init(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        landscape = screenWidth > screenHeight;
        setContentView(R.layout.activity_menu);
        variants = (LinearLayout) findViewById(R.id.variants);
        levels = (LinearLayout) findViewById(R.id.levels);

        String[] names = getResources().getStringArray(R.array.variants);
        for (int i = 0; i < names.length; i++) {
            // A fresh final copy on each pass, so each listener keeps its own index, which is also
            // the type number passed to MainActivity.
            final int type = i;
            Button button = new Button(this);
            button.setText(names[i]);
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseVariant(type);
                }
            });
            variants.addView(button);
        }
        for (int l = 0; l < levelCount; l++) {
            final String level = String.valueOf(l);
            Button button = new Button(this);
            button.setText(getString(R.string.menu_level_number, l + 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(level);
                }
            });
            // Zero width with weight 1 shares the row equally among the seven level buttons.
            levels.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeApplier.applyCurrentTheme(this, (RelativeLayout) findViewById(R.id.topLayout), landscape);
        // This runs on each resume rather than once, so the level buttons follow the file after a
        // game has unlocked a level.
        chooseVariant(chosenType);
    }

    /**
     * Highlights the variant and lets its levels up to the unlocked one be chosen.
     */
    void chooseVariant(int type) {
        chosenType = type;
        // FileStore.read gives null when the file can't be read, and that counts as level 0, like
        // a missing file.
        String data = FileStore.exists(levelFiles[type]) ? FileStore.read(levelFiles[type]) : null;
        unlockedLevel = data == null ? 0 : Integer.valueOf(data);
        for (int i = 0; i < variants.getChildCount(); i++) {
            if (i == type) {
                variants.getChildAt(i).setBackgroundResource(R.drawable.xml_button_select);
            } else {
                variants.getChildAt(i).setBackgroundColor(Color.argb(200, 0, 0, 0));
            }
        }
        for (int l = 0; l < levels.getChildCount(); l++) {
            // Levels up to and including the unlocked one are enabled: with unlocked level 2,
            // buttons 0, 1 and 2 work and 3 to 6 are disabled.
            levels.getChildAt(l).setEnabled(l <= unlockedLevel);
        }
    }

    void play(String level) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", chosenType);
        intent.putExtra("level", level);
        startActivity(intent);
    }

    public void twoPlayersClicked(View view) {
        // MainActivity treats the level "10" as the game of two players, not as a search level.
        play("10");
    }

    public void settingsClicked(View view) {
        startActivity(new Intent(this, SetActivity.class));
    }
}
