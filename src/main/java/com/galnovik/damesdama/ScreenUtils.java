package com.galnovik.damesdama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtils {

	/**
	 * Get actual screen width, including navigation bar
	 * @param cntx the Context
	 * @return width in pixels
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	public static int getScreenWidth(Context cntx) {
		// Stays 0 when the reflection call fails, so callers must allow a zero width.
		int width=0;
		DisplayMetrics dm = new DisplayMetrics();
		Activity app = (Activity)cntx;
		Display disp = app.getWindowManager().getDefaultDisplay();
		Method mGetRawW;
		try {
			// API 17+ gives real metrics that include the navigation bar; older versions use
			// getRawWidth through reflection.
			if (Build.VERSION.SDK_INT >= 17) {
				disp.getRealMetrics(dm);
				width=dm.widthPixels;
			} else {
				mGetRawW = Display.class.getMethod("getRawWidth");
				try {
					width = (Integer) mGetRawW.invoke(disp);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return width;
	}
	/**
	 * Get actual screen height, including navigation bar
	 * @param cntx the Context
	 * @return height in pixels
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	public static int getScreenHeight(Context cntx) {
		// Returns 0 if the method cannot be found or the call fails.
		int height=0;
		DisplayMetrics dm = new DisplayMetrics();
		Activity app = (Activity)cntx;
		Display disp = app.getWindowManager().getDefaultDisplay();
		Method mGetRawH;
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				disp.getRealMetrics(dm);
				height=dm.heightPixels;
			} else {
				mGetRawH = Display.class.getMethod("getRawHeight");
				try {
					height = (Integer) mGetRawH.invoke(disp);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return height;
	}
	/**
	 * Get proper width for dialogs
	 * @param cntx the Context
	 * @param isLL if the caller is landscape
	 * @param width the screen width
	 * @param height the screen height
	 * @return the proper width
	 */
	public static int getDialogWidth(Context cntx, boolean isLL, int width, int height) {
		Resources r = cntx.getResources();
		// Dialogs aim for 400dp, limited to 65% of the width in landscape and 90% of the height
		// otherwise. For example, at density 2 that is 800px; with a 1000px landscape width it is
		// cut to 650.
		int px = (int) TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP, 400, r.getDisplayMetrics());  
		if (isLL) {
			if (px > width * 0.65f) 
				return (int) (width * 0.65f);
			else return px;
		} else {
			if (px > height * 0.9f) 
				return height > 480 ? (int) (height * 0.9f) : height;
			else return px;
		}
	}

	/**
	 * Load a bitmap from the app's files folder
	 * @param cntx the Context
	 * @param sub the subfolder if any
	 * @param name the file name
	 * @return the decoded bitmap
	 */
	public static Bitmap loadBitmap(Context cntx, String sub, String name){
        Bitmap bm;
		BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The subfolder and name are joined to the files path with no separator, so sub has to
		// start and end with "/". decodeFile gives null when the file is missing.
		bm = BitmapFactory.decodeFile(cntx.getFilesDir().getPath()+sub+name,opt);
		return bm;
	}

	public static Bitmap skewBitmap(Bitmap b){
		Matrix m = new Matrix();
		float src[] = { 0,0, b.getWidth(),0, b.getWidth(), b.getHeight(), 0, b.getHeight() };
        // The bottom edge is widened by 1/50 of the width on each side; mapping dst to src then
        // draws the inverse, narrowing the bottom. For a 500px width, the bottom corners sit at
        // -10 and 510.
        float dst[] = { 0,0, b.getWidth(),0,
				b.getWidth()+b.getWidth()/50, b.getHeight(),
				0-b.getWidth()/50, b.getHeight() };
        m.setPolyToPoly(dst, 0, src, 0, dst.length >> 1);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}
	/**
	 * Convert a drawable into a bitmap for use with canvas 
	 * @param drawable the drawable to convert
	 * @return the corresponding bitmap
	 */
	public static Bitmap toBitmap(Drawable drawable){

		Bitmap bitmap;

		// A BitmapDrawable returns its own bitmap rather than a copy, so recycling the result also
		// affects the drawable.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
	        // Create an empty bitmap of the drawable's intrinsic size.
	    	bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
	        						 	 drawable.getIntrinsicHeight(),
	            						 Bitmap.Config.ARGB_8888);
	        // The creation of a bitmap in memory does not automatically imply a canvas
	        // that is able to draw into the bitmap. So let's create a canvas that draws
	        // into the bitmap.
	        Canvas canvas = new Canvas(bitmap);
	        // Now we set the bounds at which we want to draw the drawable.
	        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	        
	        // Finally we are ready to draw the drawable. It automatically draws to
	        // the canvas which is painting into the bitmap.
	        drawable.draw(canvas);
		}
	    // return the resulting bitmap
	    return bitmap;
	}
	/**
	 * Get the appropriate size folder for the drawables
	 * @param act the activity calling
	 * @return the folder name
	 */
    public static String getDensityFolder(Activity act) {
        float d = act.getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = act.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float widthDp = widthPixels / metrics.density;
        float heightDp = heightPixels / metrics.density;
        float smallestWidth = Math.min(widthDp, heightDp);
        // xhdpi is chosen for a smallest width of 600dp or more, or for a density above 1.5.
        if(smallestWidth >= 600 ||d > 1.5)
           return "xhdpi";
        else return "hdpi";
    }
	/**
	 * Layout margins if preset are not granted. Inset is relative to parent, if any 
     * @param params margins object to work on
     * @param isLandscape true for landscape mode
     * @param sw width
     * @param sh height
     * @param inset parent's inset, if any
     */
    public static void setLayoutMargins(RelativeLayout.LayoutParams params,
			boolean isLandscape, int sw, int sh, int inset) {
		if (isLandscape) {
			// The left margin centres the content, with the gap never going below zero; landscape
			// uses sw and portrait uses sh.
			params.leftMargin = ((sw - inset) < 0 ? 0 : (sw - inset)) / 2;
			params.topMargin = sh / 20;
		} else {
			params.leftMargin = ((sh - inset) < 0 ? 0 : (sh - inset)) / 2;
			if (isSmallScreen(sw,sh))
				params.topMargin = (int) (sw * 0.1f);
			else params.topMargin = (int) (sw * 0.26f); 
		}
	}
	
	/**
	 * Recursive folder destroyer 
	 * @param fileOrDirectory the file or folder to delete
	 */
	public static void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);
	    fileOrDirectory.delete();
	}
	/**
	 * Determine if it's a phone or a tablet
	 * @param sw width
	 * @param sh height
	 * @return true for small screen (phone) or false for big screen (tablet)
	 */
	public static boolean isSmallScreen(int sw, int sh) {
		// make sure sw contains the max value
		if (sw <= sh) {
			int temp = sw;
			sw = sh;
			sh = temp;
		}
		// Small means a short side of 320 or less, or an aspect below 1.25:1. For example,
		// 800x480: 480/4+480=600<800, so this is not small.
		if (sh <= 320 || sh/4 + sh > sw) return true;
		else return false;
	}
    public static Bitmap padBitmap(Bitmap bmIn) {
        Bitmap bmOut = null;
        if (bmIn != null) {
            // The bitmap is widened by 2px with a transparent column on each side; the input is
            // recycled, so callers must not use it again.
            bmOut = Bitmap.createBitmap(bmIn.getWidth() + 2, bmIn.getHeight(), bmIn.getConfig());
            Canvas canvas = new Canvas(bmOut);
            Paint paint = new Paint();
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bmIn, 1, 0, paint);
            bmIn.recycle();
        }
        return bmOut;
    }
	public static float getMenuItemHeight(Context context) {
		Resources r = context.getResources();
		DisplayMetrics dpi = context.getResources().getDisplayMetrics();
		int sw = ScreenUtils.getScreenWidth(context);
		int sh = ScreenUtils.getScreenHeight(context);
        float min = sw < sh ? sw : sh;
        float px = dpi.density;
        min /= px;
        // Height is the item size plus 10dp: 385, 260 or 210dp by smallest width when scaling,
        // 260dp otherwise.
        int mpx = !MenuActivity.scaleMenu ? 260 : (min >= 600 ? 385 : (min >= 360 ? 260 : 210));
        mpx += 10;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mpx, r.getDisplayMetrics());
	}
	public static float getMenuItemSize(Context context) {
        Resources r = context.getResources();
        DisplayMetrics dpi = context.getResources().getDisplayMetrics();
        int sw = ScreenUtils.getScreenWidth(context);
        int sh = ScreenUtils.getScreenHeight(context);
        float min = sw < sh ? sw : sh;
        float px = dpi.density;
        min /= px;
        // The same size steps as getMenuItemHeight, without the extra 10dp.
        int mpx = !MenuActivity.scaleMenu ? 260 : (min >= 600 ? 385 : (min >= 360 ? 260 : 210));
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mpx, r.getDisplayMetrics());
    }
}
