/*
 * Builds and shows the game's dialogs over MainActivity: an info popup for the selected game type
 * (closed by the user or closing itself), the end-of-game result with sound, medal and level
 * unlock, and confirmations for a new game, quitting and a mandatory-rule notice. Every method is
 * static and reads or writes MainActivity's static fields, so those fields (gameType, level,
 * screen sizes, sound pool, overlay) must be set before any call. Each method sets
 * MainActivity.dialogShowing to true when it opens a dialog, and the close handlers defined here
 * set it back to false. The alert dialogs share R.layout.alert, reveal only the views they need,
 * and show MainActivity.overlay behind them. Restart, exit, next-level, new-game and setup actions
 * go to ClickHandlers listeners, which receive the dialog.
 */
package com.galnovik.damesdama;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class DialogHelper {
	
	/**
	 * Only showTimedInfoDialog assigns this field, so it holds the latest timed dialog and each
	 * new timed dialog replaces the reference to the previous one.
	 */
	private static InfoDialog infoDialog;
	
	/**
	 * Does nothing if no timed dialog was ever created or it is already closed. dismiss, unlike
	 * cancel, does not run the OnCancelListener, so dialogShowing keeps its value until the 1700
	 * ms runnable in showTimedInfoDialog clears it.
	 */
	public static void dismissInfoDialog() {
		if(infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
	}
	
	/**
	 * Opens the info popup for MainActivity.gameType and leaves it up until the user taps it or
	 * presses back. It picks an image and a caption string per game type, sizes the card through
	 * ScreenUtils, and wires both close paths to reset MainActivity.dialogShowing.
	 */
	public static void showInfoDialog(final Context context) {
		// When the info title or text is null or empty, the method returns with no dialog shown
		// and dialogShowing untouched.
		if(MainActivity.infoText == null || MainActivity.infoText.equals("") ||
				MainActivity.infoTitle == null || MainActivity.infoTitle.equals("")) {
			return;
		}
		MainActivity.dialogShowing = true;
		// A local variable that shadows the static field, so dismissInfoDialog cannot reach a
		// dialog opened by this method.
		final InfoDialog infoDialog = new InfoDialog(context, R.style.DialogTheme);
		// Window features have to be requested before setContentView; Android throws if content
		// was already added.
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.info);
		// The transparent window background means only the layout's own views are drawn, without
		// the default dialog frame.
		infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Being cancelable lets the back key cancel the dialog, which runs the OnCancelListener
		// set below.
		infoDialog.setCancelable(true);
		TextView title = (TextView) infoDialog.findViewById(R.id.title);
		TextView textView = (TextView) infoDialog.findViewById(R.id.text);
		title.setGravity(Gravity.CENTER);
    	textView.setGravity(Gravity.CENTER);
    	title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	title.setTextColor(Color.WHITE);
    	title.setText(MainActivity.infoTitle);
    	textView.setText(MainActivity.infoText);
    	infoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	ImageView imageView = (ImageView) infoDialog.findViewById(R.id.image);
    	imageView.setVisibility(View.VISIBLE);
    	// Fallback caption for a gameType outside 0 to 9, where the default branch also leaves the
    	// layout's image unchanged.
    	int resourceId = R.string.menu_title_top;
    	// Each game type from 0 to 9 maps to one image from t1 to t10 and its own caption string;
    	// for example, gameType 3 gives t4 and main_info_ru.
    	switch(MainActivity.gameType) {
			case 0:
				imageView.setImageResource(R.drawable.t1);
				resourceId = R.string.main_info_bz;
				// Under a Polish default locale, type 0 shows the t1_2 image, and the caption
				// stays main_info_bz.
				String language = Locale.getDefault().getLanguage();
		    	if(language != null && language.equals("pl")) {
		    		imageView.setImageResource(R.drawable.t1_2);
		    		resourceId = R.string.main_info_bz;
		    	}
			break;
			case 1:
				imageView.setImageResource(R.drawable.t2);
				resourceId = R.string.main_info_in;
			break;
			case 2:
				imageView.setImageResource(R.drawable.t3);
				resourceId = R.string.main_info_en;
			break;
			case 3:
				imageView.setImageResource(R.drawable.t4);
				resourceId = R.string.main_info_ru;
			break;
			case 4:
				imageView.setImageResource(R.drawable.t5);
				resourceId = R.string.main_info_sp;
			break;
			case 5:
				imageView.setImageResource(R.drawable.t6);
				resourceId = R.string.main_info_it;
			break;
			case 6:
				imageView.setImageResource(R.drawable.t7);
				resourceId = R.string.main_info_th;
			break;
			case 7:
				imageView.setImageResource(R.drawable.t8);
				resourceId = R.string.main_info_tr;
			break;
			case 8:
				imageView.setImageResource(R.drawable.t9);
				resourceId = R.string.main_info_cz;
			break;
			case 9:
				imageView.setImageResource(R.drawable.t10);
				resourceId = R.string.main_info_po;
			break;
			default:
			break;
        }
    	// The card width comes from ScreenUtils using the largeScreen flag and the stored screen
    	// size. The same width is passed to setLayoutMargins along with the params object that was
    	// just given that width.
    	int dialogWidth = ScreenUtils.getDialogWidth(context, MainActivity.largeScreen, 
    			MainActivity.screenWidth, MainActivity.screenHeight);
    	RelativeLayout layout = (RelativeLayout) infoDialog.findViewById(R.id.center_sec);
    	// Changing the params object in place is enough here because the dialog has not been shown
    	// or laid out yet, so no setLayoutParams call is needed.
    	layout.getLayoutParams().width = dialogWidth;
    	ScreenUtils.setLayoutMargins((RelativeLayout.LayoutParams) layout.getLayoutParams(), 
    			MainActivity.largeScreen, MainActivity.screenWidth, MainActivity.screenHeight, dialogWidth);
    	// Converts 100 x 66 dp to pixels and truncates the result; at density 1.5 that is 150 x 99
    	// px, and at density 2.0 it is 200 x 132 px.
    	int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				100, context.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				66, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
    	params.height = height;
    	params.width = width;
    	imageView.setLayoutParams(params);
    	RelativeLayout allSection = (RelativeLayout) infoDialog.findViewById(R.id.all_sec);
    	// A tap anywhere on the all_sec container closes the popup. cancel() also fires the
    	// OnCancelListener, so the flag is set to false twice, once in each listener.
    	allSection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The isShowing check skips cancel when the dialog is already closed, for example
				// after back was pressed.
				if(infoDialog != null && infoDialog.isShowing()) {
					infoDialog.cancel();
				}
				MainActivity.dialogShowing = false;
			}
    	});
    	// Covers the back-key path, which does not go through the click listener above.
    	infoDialog.setOnCancelListener(new OnCancelListener() {
    		@Override
			public void onCancel(DialogInterface dialog) {
				MainActivity.dialogShowing = false;
			}
    	});
    	// The bottom section shows the caption chosen in the switch; setText with an int loads it
    	// from the string resources.
    	RelativeLayout bottomSection = (RelativeLayout) infoDialog.findViewById(R.id.bottom_section);
    	bottomSection.setVisibility(View.VISIBLE);
    	TextView textInfo = (TextView) infoDialog.findViewById(R.id.textInfo);
    	textInfo.setGravity(Gravity.CENTER);
    	textInfo.setVisibility(View.VISIBLE);
    	textInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	textInfo.setText(resourceId);
    	infoDialog.show();
	}
	
	/**
	 * Shows the same popup as showInfoDialog, but without the caption section, and it opens and
	 * closes on timers. It returns without effect when activity is null or the title or text is
	 * null or empty. The dialog goes into the static field, so dismissInfoDialog can close it
	 * early.
	 */
	public static void showTimedInfoDialog(final MainActivity activity) {
		if(activity == null || MainActivity.infoText == null || MainActivity.infoText.equals("") ||
				MainActivity.infoTitle == null || MainActivity.infoTitle.equals("")) {
			return;
		}
		MainActivity.dialogShowing = true;
		// The listeners and runnables below read the static field when they run, not a captured
		// local. If a second timed dialog is created within 1.7 s, the earlier pending runnables
		// act on the newer dialog.
		infoDialog = new InfoDialog(activity, R.style.DialogTheme);
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.info);
		infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		infoDialog.setCancelable(true);
		TextView title = (TextView) infoDialog.findViewById(R.id.title);
		TextView textView = (TextView) infoDialog.findViewById(R.id.text);
		title.setGravity(Gravity.CENTER);
    	textView.setGravity(Gravity.CENTER);
    	title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	title.setTextColor(Color.WHITE);
    	title.setText(MainActivity.infoTitle);
    	textView.setText(MainActivity.infoText);
    	infoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	ImageView imageView = (ImageView) infoDialog.findViewById(R.id.image);
    	imageView.setVisibility(View.VISIBLE);
    	// Uses the same gameType-to-image mapping as showInfoDialog but sets no caption; values
    	// outside 0 to 9 leave the layout's image.
    	switch(MainActivity.gameType) {
			case 0:
				imageView.setImageResource(R.drawable.t1);
				String language = Locale.getDefault().getLanguage();
		    	if(language != null && language.equals("pl")) {
		    		imageView.setImageResource(R.drawable.t1_2);
		    	}
			break;
			case 1:
				imageView.setImageResource(R.drawable.t2);
			break;
			case 2:
				imageView.setImageResource(R.drawable.t3);
			break;
			case 3:
				imageView.setImageResource(R.drawable.t4);
			break;
			case 4:
				imageView.setImageResource(R.drawable.t5);
			break;
			case 5:
				imageView.setImageResource(R.drawable.t6);
			break;
			case 6:
				imageView.setImageResource(R.drawable.t7);
			break;
			case 7:
				imageView.setImageResource(R.drawable.t8);
			break;
			case 8:
				imageView.setImageResource(R.drawable.t9);
			break;
			case 9:
				imageView.setImageResource(R.drawable.t10);
			break;
			default:
			break;
        }
    	int dialogWidth = ScreenUtils.getDialogWidth(activity, MainActivity.largeScreen, 
    			MainActivity.screenWidth, MainActivity.screenHeight);
    	RelativeLayout layout = (RelativeLayout) infoDialog.findViewById(R.id.center_sec);
    	layout.getLayoutParams().width = dialogWidth;
    	ScreenUtils.setLayoutMargins((RelativeLayout.LayoutParams) layout.getLayoutParams(), 
    			MainActivity.largeScreen, MainActivity.screenWidth, MainActivity.screenHeight, dialogWidth);
    	int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				100, activity.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				66, activity.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
    	params.height = height;
    	params.width = width;
    	imageView.setLayoutParams(params);
    	RelativeLayout allSection = (RelativeLayout) infoDialog.findViewById(R.id.all_sec);
    	allSection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(infoDialog != null && infoDialog.isShowing()) {
					infoDialog.cancel();
				}
				MainActivity.dialogShowing = false;
			}
    	});
    	infoDialog.setOnCancelListener(new OnCancelListener() {
    		@Override
			public void onCancel(DialogInterface dialog) {
				MainActivity.dialogShowing = false;
			}
    	});
    	// Show the dialog after a short delay and close it again automatically
    	new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Runs 200 ms after the call on the Looper of the thread that made it, because new
            	// Handler() binds to that thread. This method therefore needs a thread with a
            	// Looper, such as the main thread.
            	infoDialog.show();
            }
    	}, 200);
    	// Runs 1700 ms after the call, so the dialog stays up for about 1500 ms. The isFinishing
    	// check skips cancel while the activity is closing. The flag is cleared in every case,
    	// even if the user or dismissInfoDialog already closed the dialog.
    	new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(!activity.isFinishing() && infoDialog.isShowing()) {
            		infoDialog.cancel();
            	}
            	MainActivity.dialogShowing = false;
            }
        }, 1700);
	}
	
	/**
	 * Shows the end-of-game dialog in one of three forms: a draw, a two-player result, or a result
	 * against the computer. In both non-draw forms, a first-player win at a level of 5 or below
	 * that equals MenuActivity.unlockedLevel raises the unlocked level by one, saves it, and
	 * offers a next-level button. The dialog cannot be cancelled, so only its buttons close or
	 * hide it.
	 */
	public static void showGameResult(final MainActivity activity, boolean isDraw) {
		MainActivity.dialogShowing = true;
		// Read once before branching; the draw branch does not use it.
		boolean secondPlayerWon = MainActivity.game.isSecondPlayerWinner();
		final Dialog alert = new Dialog(activity);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.alert);
		alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alert.setCancelable(false);
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// viewButton hides the dialog instead of closing it and stores it in
		// MainActivity.resultDialog with resultHidden set. It also shows MainActivity.resultButton
		// and removes the overlay, so the board is visible while the dialog object stays alive.
		// dialogShowing is left true.
		Button viewButton = (Button) alert.findViewById(R.id.viewButton);
    	viewButton.setVisibility(View.VISIBLE);
    	viewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.resultButton != null) {
            		MainActivity.resultButton.setVisibility(View.VISIBLE);
            	}
            	if(alert != null) {
            		MainActivity.resultHidden = true;
            		MainActivity.resultDialog = alert;
            		alert.hide();
            	}
            	if(MainActivity.overlay != null) {
            		MainActivity.overlay.setVisibility(View.GONE);
            	}
            }
    	});
    	// The overlay stays visible behind the dialog until a close or view handler sets it back
    	// to GONE.
    	if(MainActivity.overlay != null) {
    		MainActivity.overlay.setVisibility(View.VISIBLE);
    	}
		if(isDraw) {
			// autoPause stops any playing streams before the result sound starts; a draw reuses
			// loseSound. play gets volume 1 on both channels, priority 1, loop 0 (a single play)
			// and rate 1f (normal speed).
			if(MainActivity.soundOn) {
				MainActivity.soundPool.autoPause();
				MainActivity.soundPool.play(MainActivity.loseSound, 1, 1, 1, 0, 1f);
			}
			TextView title = (TextView) alert.findViewById(R.id.title);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
	    	title.setVisibility(View.VISIBLE);
	    	// The title is 22 sp on large screens and 18 sp otherwise, the same rule the non-draw
	    	// branch uses below.
	    	if(MainActivity.largeScreen) {
	    		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
	    	} else {
	    		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    	}
	    	title.setTextColor(Color.WHITE);
	    	title.setText(R.string.main_msg_draw);
	    	Button positiveButton = (Button) alert.findViewById(R.id.positiveButton);
	    	positiveButton.setText(R.string.confirm_again);
	    	positiveButton.setVisibility(View.VISIBLE);
	    	positiveButton.setOnClickListener(ClickHandlers.getRestartListener(activity, alert));
	    	Button neutralButton = (Button) alert.findViewById(R.id.neutralButton);
	    	neutralButton.setText(R.string.confirm_continue);
	    	neutralButton.setVisibility(View.VISIBLE);
	    	// Continue closes the dialog without restarting, restores the overlay colour to
	    	// argb(160, 0, 0, 0) and then hides the overlay.
	    	neutralButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(alert != null && alert.isShowing()) {
                		alert.cancel();
                	}
                	MainActivity.dialogShowing = false;
                	if(MainActivity.overlay != null) {
                    	MainActivity.overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
                    	MainActivity.overlay.setVisibility(View.GONE);
                    }
                }
            });
	    	Button negativeButton = (Button) alert.findViewById(R.id.negativeButton);
	    	negativeButton.setText(R.string.confirm_tomenu);
	    	negativeButton.setVisibility(View.VISIBLE);
	    	negativeButton.setOnClickListener(ClickHandlers.getExitListener(activity, alert));
	    	ImageView imageView = (ImageView) alert.findViewById(R.id.image);
	    	imageView.setVisibility(View.VISIBLE);
	    	imageView.setImageResource(R.drawable.draw);
	    	int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	    			80, activity.getResources().getDisplayMetrics());
	    	int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					80, activity.getResources().getDisplayMetrics());
			// Replaces the image's layout params with a new 80 x 80 dp box, which is 160 x 160 px
			// at density 2.
			LayoutParams params = new LinearLayout.LayoutParams(width, height);
			imageView.setLayoutParams(params);
			TextView textView = (TextView) alert.findViewById(R.id.text);
			textView.setGravity(Gravity.CENTER);
	    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	    	textView.setTextColor(Color.argb(150, 255, 255, 255));
	    	textView.setText(R.string.main_msg_small_draw);
		} else {
			int titleResourceId;
			int resourceId;
			// In a two-player game the title names the winning colour. With colorsSwapped false, a
			// second-player win gives main_msg_black and a first-player win gives main_msg_white;
			// swapping colours flips both. The text is main_msg_small_win either way, winSound
			// plays, and this branch sets no image.
			if(!MainActivity.isComputerGame()) {
				titleResourceId = MainActivity.colorsSwapped ? R.string.main_msg_white : R.string.main_msg_black;
				if(!secondPlayerWon) {
					resourceId = R.string.main_msg_small_win;
					titleResourceId = MainActivity.colorsSwapped ? R.string.main_msg_black : R.string.main_msg_white;
				} else {
					resourceId = R.string.main_msg_small_win;
				}
				if(MainActivity.soundOn) {
					MainActivity.soundPool.autoPause();
					MainActivity.soundPool.play(MainActivity.winSound, 1, 1, 1, 0, 1f);
		        }
			} else {
				// Against the computer, a second-player win shows main_msg_lose, plays loseSound
				// and shows lose_medal at 80 x 80 dp.
				if(secondPlayerWon) {
					titleResourceId = R.string.main_msg_lose;
					resourceId = R.string.main_msg_small_lose;
					if(MainActivity.soundOn) {
						MainActivity.soundPool.autoPause();
						MainActivity.soundPool.play(MainActivity.loseSound, 1, 1, 1, 0, 1f);
			        }
					ImageView imageView = (ImageView) alert.findViewById(R.id.image);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.lose_medal);
			    	int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					80, activity.getResources().getDisplayMetrics());
			    	int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							80, activity.getResources().getDisplayMetrics());
					LayoutParams params = new LinearLayout.LayoutParams(width, height);
					imageView.setLayoutParams(params);
				} else {
					titleResourceId = R.string.main_msg_win;
					resourceId = R.string.main_msg_small_win;
					// The level is read as an int; levels 5 and 6 play bigWinSound and every other
					// level plays winSound.
					int l = Integer.valueOf(MainActivity.level);
					if(MainActivity.soundOn) {
						MainActivity.soundPool.autoPause();
						if(l == 5 || l == 6) {
							MainActivity.soundPool.play(MainActivity.bigWinSound, 1, 1, 1, 0, 1f);
						} else {
							MainActivity.soundPool.play(MainActivity.winSound, 1, 1, 1, 0, 1f);
						}
			        }
					ImageView imageView = (ImageView) alert.findViewById(R.id.image);
					imageView.setVisibility(View.VISIBLE);
					// Medal by level: levels 0 to 5 give medal_1 to medal_6, and any other value,
					// 6 included, gives medal_7.
					if(l == 0) {
						imageView.setImageResource(R.drawable.medal_1);
					} else if(l == 1) {
						imageView.setImageResource(R.drawable.medal_2);
					} else if(l == 2) {
						imageView.setImageResource(R.drawable.medal_3);
					} else if(l == 3) {
						imageView.setImageResource(R.drawable.medal_4);
					} else if(l == 4) {
						imageView.setImageResource(R.drawable.medal_5);
					} else if(l == 5) {
						imageView.setImageResource(R.drawable.medal_6);
					} else {
						imageView.setImageResource(R.drawable.medal_7);
					}
			    	int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					80, activity.getResources().getDisplayMetrics());
			    	int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							80, activity.getResources().getDisplayMetrics());
					LayoutParams params = new LinearLayout.LayoutParams(width, height);
					imageView.setLayoutParams(params);
				}
			}
			TextView title = (TextView) alert.findViewById(R.id.title);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
	    	title.setVisibility(View.VISIBLE);
	    	if(MainActivity.largeScreen) {
	    		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
	    	} else {
	    		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    	}
	    	title.setTextColor(Color.WHITE);
	    	title.setText(titleResourceId);
	    	int l = Integer.valueOf(MainActivity.level);
	    	// This is the unlock branch: the level is at most 5, the first player won, and the
	    	// level equals the highest unlocked level. For example, with level 2, unlockedLevel 2
	    	// and a first-player win, unlockedLevel becomes 3, level becomes "3", and the chain
	    	// below ends at main_msg_3. Replaying an older level, such as level 2 with
	    	// unlockedLevel 4, goes to the else branch.
	    	if(5 >= l && !secondPlayerWon && MenuActivity.unlockedLevel == l) {
	    		// The assignment inside String.valueOf updates MenuActivity.unlockedLevel as a
	    		// side effect and returns the new value as text.
	    		String level = String.valueOf(MenuActivity.unlockedLevel = Integer.valueOf(MainActivity.level) + 1);
	    		// Each step of the chain replaces the result when level matches its number. For l
	    		// from 0 to 5 the new level is "1" to "6", each with its own main_msg string, and
	    		// main_msg_next is kept only for any other value.
	    		int resId = level.equals("1") ? R.string.main_msg_1 : R.string.main_msg_next;
	    		int resId2 = level.equals("2") ? R.string.main_msg_2 : resId;
	    		int resId3 = level.equals("3") ? R.string.main_msg_3 : resId2;
	    		int resId4 = level.equals("4") ? R.string.main_msg_4 : resId3;
	    		int resId5 = level.equals("5") ? R.string.main_msg_5 : resId4;
	    		int resId6 = level.equals("6") ? R.string.main_msg_6 : resId5;
	    		TextView textView = (TextView) alert.findViewById(R.id.text);
	    		textView.setGravity(Gravity.CENTER);
		    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		    	textView.setTextColor(Color.argb(150, 255, 255, 255));
		    	textView.setText(resId6);
		    	Button positiveButton = (Button) alert.findViewById(R.id.positiveButton);
		    	positiveButton.setText(R.string.confirm_next);
		    	positiveButton.setVisibility(View.VISIBLE);
		    	positiveButton.setOnClickListener(ClickHandlers.getNextLevelListener(activity, alert));
		    	Button neutralButton = (Button) alert.findViewById(R.id.neutralButton);
		    	neutralButton.setText(R.string.confirm_again);
		    	neutralButton.setVisibility(View.VISIBLE);
		    	neutralButton.setOnClickListener(ClickHandlers.getRestartListener(activity, alert));
		    	Button negativeButton = (Button) alert.findViewById(R.id.negativeButton);
		    	negativeButton.setText(R.string.confirm_tomenu);
		    	negativeButton.setVisibility(View.VISIBLE);
		    	negativeButton.setOnClickListener(ClickHandlers.getExitListener(activity, alert));
		    	// Saves the new unlocked level to one file per game type; a gameType outside 0 to
		    	// 9 writes no file.
		    	String type = String.valueOf(MainActivity.gameType);
		    	if(type.equals("0")) {
		    		FileStore.write("LevelB.xml", level);
		    	}
		    	if(type.equals("1")) {
		    		FileStore.write("LevelI.xml", level);
		    	}
		    	if(type.equals("2")) {
		    		FileStore.write("LevelE.xml", level);
		    	}
		    	if(type.equals("3")) {
		    		FileStore.write("LevelR.xml", level);
		    	}
		    	if(type.equals("4")) {
		    		FileStore.write("LevelS.xml", level);
		    	}
		    	if(type.equals("5")) {
		    		FileStore.write("LevelIT.xml", level);
		    	}
		    	if(type.equals("6")) {
		    		FileStore.write("LevelTH.xml", level);
		    	}
		    	if(type.equals("7")) {
		    		FileStore.write("LevelTR.xml", level);
		    	}
		    	if(type.equals("8")) {
		    		FileStore.write("LevelCZ.xml", level);
		    	}
		    	if(type.equals("9")) {
		    		FileStore.write("LevelPO.xml", level);
		    	}
	    	} else {
	    		// Result without an unlock: only the play-again and menu buttons are set, with
	    		// green-left and blue-right backgrounds, and the neutral button stays as the
	    		// layout defines it.
	    		TextView textView = (TextView) alert.findViewById(R.id.text);
	    		textView.setGravity(Gravity.CENTER);
		    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		    	textView.setTextColor(Color.argb(150, 255, 255, 255));
		    	textView.setText(resourceId);
		    	Button positiveButton = (Button) alert.findViewById(R.id.positiveButton);
		    	positiveButton.setText(R.string.confirm_play);
		    	positiveButton.setVisibility(View.VISIBLE);
		    	positiveButton.setOnClickListener(ClickHandlers.getRestartListener(activity, alert));
		    	positiveButton.setBackgroundResource(R.drawable.button_green_left);
		    	Button negativeButton = (Button) alert.findViewById(R.id.negativeButton);
		    	negativeButton.setText(R.string.confirm_tomenu);
		    	negativeButton.setVisibility(View.VISIBLE);
		    	negativeButton.setOnClickListener(ClickHandlers.getExitListener(activity, alert));
		    	negativeButton.setBackgroundResource(R.drawable.button_blue_right);
	    	}
		}
		alert.show();
	}
	
	/**
	 * Asks to confirm a new game. Yes hands off to ClickHandlers.getNewGameListener with this
	 * dialog. Cancel closes the dialog, clears the flag, restores the overlay colour and hides the
	 * overlay.
	 */
	public static void showNewGameDialog(final MainActivity activity) {
		MainActivity.dialogShowing = true;
		final Dialog alert = new Dialog(activity);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.alert);
		alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alert.setCancelable(false);
		TextView title = (TextView) alert.findViewById(R.id.title);
		title.setText(R.string.button_new_game);
    	title.setGravity(Gravity.CENTER_HORIZONTAL);
    	title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    	title.setTextColor(Color.WHITE);
    	title.setVisibility(View.VISIBLE);
    	TextView textView = (TextView) alert.findViewById(R.id.text);
		textView.setGravity(Gravity.CENTER);
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	textView.setText(R.string.restart);
    	textView.setTextColor(Color.argb(150, 255, 255, 255));
    	alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	if(MainActivity.overlay != null) {
    		MainActivity.overlay.setVisibility(View.VISIBLE);
    	}
    	ImageView imageView = (ImageView) alert.findViewById(R.id.image);
    	imageView.setVisibility(View.VISIBLE);
    	imageView.setImageResource(R.drawable.replay);
		// The image is 50 x 50 dp, which is 150 x 150 px at density 3.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, activity.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, activity.getResources().getDisplayMetrics());
		LayoutParams params = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(params);
		Button positiveButton = (Button) alert.findViewById(R.id.positiveButton);
    	positiveButton.setText(R.string.confirm_yes);
    	positiveButton.setVisibility(View.VISIBLE);
    	positiveButton.setOnClickListener(ClickHandlers.getNewGameListener(activity, alert));
    	positiveButton.setBackgroundResource(R.drawable.button_green_left);
    	Button negativeButton = (Button) alert.findViewById(R.id.negativeButton);
    	negativeButton.setText(R.string.confirm_cancel);
    	negativeButton.setVisibility(View.VISIBLE);
    	negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(alert != null && alert.isShowing()) {
            		alert.cancel();
            	}
            	MainActivity.dialogShowing = false;
            	if(MainActivity.overlay != null) {
                	MainActivity.overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
                	MainActivity.overlay.setVisibility(View.GONE);
                }
            }
        });
    	negativeButton.setBackgroundResource(R.drawable.button_blue_right);
		alert.show();
	}
	
	/**
	 * With fewer than 10 moves the activity finishes at once, with no dialog and dialogShowing
	 * unchanged; for example, moveCount 9 quits directly while 10 asks first.
	 */
	public static void showQuitDialog(final MainActivity activity) {
		if(MainActivity.moveCount < 10) {
			activity.finish();
		} else {
			MainActivity.dialogShowing = true;
			final Dialog alert = new Dialog(activity);
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alert.setContentView(R.layout.alert);
			alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			alert.setCancelable(false);
			// This dialog uses only the text view, at 18 sp, and leaves the title view as the
			// layout defines it.
			TextView textView = (TextView) alert.findViewById(R.id.text);
	    	textView.setGravity(Gravity.CENTER);
	    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    	textView.setText(R.string.main_msg_quit);
	    	alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	if(MainActivity.overlay != null) {
	        	MainActivity.overlay.setVisibility(View.VISIBLE);
	    	}
	    	ImageView imageView = (ImageView) alert.findViewById(R.id.image);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.menu);
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					50, activity.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					50, activity.getResources().getDisplayMetrics());
			LayoutParams params = new LinearLayout.LayoutParams(width, height);
			imageView.setLayoutParams(params);
			Button positiveButton = (Button) alert.findViewById(R.id.positiveButton);
	    	positiveButton.setText(R.string.confirm_tomenu);
	    	positiveButton.setVisibility(View.VISIBLE);
	    	positiveButton.setOnClickListener(ClickHandlers.getExitListener(activity, alert));
	    	positiveButton.setBackgroundResource(R.drawable.button_green_left);
	    	Button negativeButton = (Button) alert.findViewById(R.id.negativeButton);
	    	negativeButton.setText(R.string.confirm_cancel);
	    	negativeButton.setVisibility(View.VISIBLE);
	    	// Cancel returns to the game: it closes the dialog, clears the flag, restores the
	    	// overlay colour and hides the overlay.
	    	negativeButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if(alert != null && alert.isShowing()) {
	            		alert.cancel();
	            	}
	            	MainActivity.dialogShowing = false;
	            	if(MainActivity.overlay != null) {
	                	MainActivity.overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
	                	MainActivity.overlay.setVisibility(View.GONE);
	                }
	            }
	        });
	    	negativeButton.setBackgroundResource(R.drawable.button_blue_right);
			alert.show();
		}
	}

	/**
	 * Shows a notice with an OK button that only closes it and a settings button handled by
	 * ClickHandlers.getSetupListener.
	 */
	public static void showMandatoryDialog(final MainActivity activity) {
		MainActivity.dialogShowing = true;
		final Dialog alert = new Dialog(activity);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.alert);
		alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alert.setCancelable(false);
		TextView title = (TextView) alert.findViewById(R.id.title);
		title.setText(R.string.mandatory);
    	title.setGravity(Gravity.CENTER_HORIZONTAL);
    	title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    	title.setTextColor(Color.WHITE);
    	title.setVisibility(View.VISIBLE);
    	TextView textView = (TextView) alert.findViewById(R.id.text);
		textView.setGravity(Gravity.CENTER);
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	textView.setText(R.string.mandatory_msg);
    	textView.setTextColor(Color.argb(150, 255, 255, 255));
    	alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	if(MainActivity.overlay != null) {
    		MainActivity.overlay.setVisibility(View.VISIBLE);
    	}
    	ImageView imageView = (ImageView) alert.findViewById(R.id.image);
    	imageView.setVisibility(View.VISIBLE);
    	imageView.setImageResource(R.drawable.warning);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, activity.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, activity.getResources().getDisplayMetrics());
		LayoutParams params = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(params);
		Button positiveButton = (Button) alert.findViewById(R.id.positiveButton);
    	positiveButton.setText(R.string.confirm_ok);
    	positiveButton.setVisibility(View.VISIBLE);
    	positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(alert != null && alert.isShowing()) {
            		alert.cancel();
            	}
            	MainActivity.dialogShowing = false;
            	if(MainActivity.overlay != null) {
                	MainActivity.overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
                	MainActivity.overlay.setVisibility(View.GONE);
                }
            }
        });
    	positiveButton.setBackgroundResource(R.drawable.button_green_left);
    	Button negativeButton = (Button) alert.findViewById(R.id.negativeButton);
    	negativeButton.setText(R.string.confirm_settings);
    	negativeButton.setVisibility(View.VISIBLE);
    	negativeButton.setOnClickListener(ClickHandlers.getSetupListener(activity, alert));
    	negativeButton.setBackgroundResource(R.drawable.button_blue_right);
    	alert.show();
    	// Cleared and saved as "0" right after show, before the user answers, so the notice counts
    	// as shown even if the app closes while it is open.
    	MainActivity.mandatoryPending = false;
    	FileStore.write("Mandatory.xml", String.valueOf(0));
	}
}
