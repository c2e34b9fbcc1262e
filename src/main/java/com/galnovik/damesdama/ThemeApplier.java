package com.galnovik.damesdama;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

/**
 * Paints a screen's top layout with a theme. Theme 0 is built in; themes 1 to 4 use the
 * background that ThemeDownloader unpacked into the folder /theme1/ to /theme4/ of the app's
 * files. A theme that was never downloaded leaves the screen as it is.
 */
public class ThemeApplier {

    public static void applyCurrentTheme(Activity activity, RelativeLayout layout, boolean landscape) {
        // Any value other than "1" to "4" gives the built-in theme.
        String theme = Settings.getTheme();
        if (theme.equals("1")) {
            applyTheme1(activity, layout, landscape);
        } else if (theme.equals("2")) {
            applyTheme2(activity, layout, landscape);
        } else if (theme.equals("3")) {
            applyTheme3(activity, layout, landscape);
        } else if (theme.equals("4")) {
            applyTheme4(activity, layout, landscape);
        } else {
            applyTheme0(activity, layout, landscape);
        }
    }

    public static void applyTheme0(Activity activity, RelativeLayout layout, boolean landscape) {
        layout.setBackgroundResource(R.color.theme_background);
    }

    public static void applyTheme1(Activity activity, RelativeLayout layout, boolean landscape) {
        applyDownloaded(activity, layout, 1);
    }

    public static void applyTheme2(Activity activity, RelativeLayout layout, boolean landscape) {
        applyDownloaded(activity, layout, 2);
    }

    public static void applyTheme3(Activity activity, RelativeLayout layout, boolean landscape) {
        applyDownloaded(activity, layout, 3);
    }

    public static void applyTheme4(Activity activity, RelativeLayout layout, boolean landscape) {
        applyDownloaded(activity, layout, 4);
    }

    private static void applyDownloaded(Activity activity, RelativeLayout layout, int index) {
        // This is null for a theme that was never downloaded, and the layout then keeps its
        // current background.
        Bitmap background = ScreenUtils.loadBitmap(activity, ThemeDownloader.folder(index), "background.png");
        if (background != null) {
            layout.setBackground(new BitmapDrawable(activity.getResources(), background));
        }
    }
}
