/*
 * Static click listeners for the game's dialog buttons and for touches on the board, all sharing
 * one stored activity and dialog. Each get…Listener method writes those two static fields and then
 * returns a listener built once at class load, so a listener always acts on the activity passed
 * most recently. The new game, restart and next level handlers each reset the move history, run
 * the init method for the current variant, start the game and then either show an interstitial or
 * let the computer open. The board listener extends the activity's current move one square per
 * touch and classifies it against the legal moves. Depending on the result it resets the
 * selection, highlights pieces, marks suggested squares or completes the move.
 */
package com.galnovik.damesdama;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galnovik.damesdama.draughts.Move;
import com.galnovik.damesdama.draughts.MoveSearcher;
import com.galnovik.damesdama.draughts.Piece;
import com.galnovik.damesdama.draughts.Square;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

/**
 * Holds click listeners
 */
public class ClickHandlers {
	/**
	 * Shared by every listener below and overwritten by each get…Listener call; it must be set
	 * before any listener fires, because the handlers dereference it without a null check.
	 */
	public static MainActivity activity;
	/**
	 * Dismissed by dismissDialog and hideBoardOverlay; it stays null if only getBoardListener has
	 * been called, which both of those methods tolerate.
	 */
	public static Dialog dialog;

	/**
	 * Create and initialize the handlers
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	public static OnClickListener getNewGameListener(MainActivity activity, Dialog dialog){
		// The same listener instance is returned on every call; only the static fields it reads
		// change.
		ClickHandlers.activity = activity;
		ClickHandlers.dialog = dialog;
		return newGameClick;
	}
	/**
	 * Create and initialize the board touch handler
	 * @param activity the activity
	 */
	public static MainActivity.BoardListener getBoardListener(MainActivity activity) {
		ClickHandlers.activity = activity;
		return boardListener;
	}
	/**
	 * Dismiss dialog if it's open
	 */
	public static void dismissDialog(){
		// The null and isShowing checks let every handler call this, even when no dialog was
		// stored or it has already been closed.
		if (dialog!=null&&dialog.isShowing()) 
			dialog.cancel();
	}
	/**
	 * Create and initialize the handlers
	 * @param activity the activity
	 * @param dialog the dialog
	 */
    public static OnClickListener getExitListener(MainActivity activity, Dialog dialog){
        ClickHandlers.activity = activity;
        ClickHandlers.dialog = dialog;
        return exitClick;
    }
	/**
	 * Hide the semi-transparent overlay over the board
	 */
	public static void hideBoardOverlay() {
		if (dialog!=null&&dialog.isShowing())
            dialog.cancel();
		if (MainActivity.overlay!=null) {
            // The overlay is reset to a 160 alpha tint before it is hidden, whereas the dialog
            // handlers darken it to 200; this fixes the shade it has when it is next made visible.
            MainActivity.overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
            MainActivity.overlay.setVisibility(View.GONE);
        }
    }
	/**
     * Create and initialize the handlers
     * @param activity the activity
     * @param dialog the dialog
     */
    public static OnClickListener getNextLevelListener(MainActivity activity,
            Dialog dialog) {
    	ClickHandlers.activity = activity;
        ClickHandlers.dialog = dialog;	    
        return nextLevelClick;
	}
	/**
     * Create and initialize the handlers
     * @param activity the activity
     * @param dialog the dialog
     */
    public static OnClickListener getRestartListener(MainActivity activity,
            Dialog dialog) {
    	ClickHandlers.activity = activity;
        ClickHandlers.dialog = dialog;
        return restartClick;
	}
	/**
     * Create and initialize the handlers
     * @param activity the activity
     * @param dialog the dialog
     */
	public static OnClickListener getSetupListener(MainActivity activity,
			Dialog dialog) {
		ClickHandlers.activity = activity;
        ClickHandlers.dialog = dialog;
        return setupClick;
	}

	/**
	 * Called when new game is pressed
	 */
    public static View.OnClickListener newGameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The history is replaced by a new list holding one 0 entry at index 0 rather than
        	// cleared, so any reference to the old list keeps its contents.
        	MainActivity.newGame = true;
        	MainActivity.dialogShowing = false;
        	MainActivity.historyIndex = 0;
        	MainActivity.history = new ArrayList<Integer>();
        	MainActivity.history.add(0);
    		
    		// gameType is used as an ordinal into Variant, so a value outside the enum's range
    		// throws before any init runs; the matching init method must run before startGame.
    		switch (MainActivity.Variant.values()[MainActivity.gameType]) {
				case POLISH: 		activity.initPolish();
							 break;
				case INTERNATIONAL: activity.initInternational();
								 break;
				case ENGLISH: 		activity.initEnglish();
							 break;
				case RUSSIAN: 		activity.initRussian();
							 break;
				case SPANISH: 		activity.initSpanish();
						 	 break;
				case ITALIAN: 		activity.initItalian();
						 	 break;
				case THAI: 			activity.initThai();
						 	 break;
				case TURKISH: 		activity.initTurkish();
			 			  	 break;
				case CZECH: 		activity.initCzech();
						   	 break;
				case POOL: 			activity.initPool();
							 break;
            }
            // updateInfo follows startGame so it reflects the freshly started position.
            activity.startGame();
            activity.updateInfo();
		    
		    // The board is enabled first and disabled again only in single player when the
		    // computer moves first; changeSidesClicked is then called with a null view.
		    MainActivity.boardView.setEnabled(true);

            if (!MainActivity.twoPlayers && MainActivity.computerStarts()){
                MainActivity.boardView.setEnabled(false);
		        activity.changeSidesClicked(null);
		    }
            
            // hideBoardOverlay also cancels the stored dialog, so no separate dismissDialog call
            // is needed here.
            hideBoardOverlay();
            
			MainActivity.boardView.refresh();
        }
    };
    /**
     * Called when exit is pressed
     */
    public static OnClickListener exitClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The overlay is darkened and the dialog closed first; the ad attempt follows and
			// finish always runs afterwards.
			MainActivity.dialogShowing = false;
			if (MainActivity.overlay !=null)
	            MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
	        dismissDialog();
		    try {
                // An ad is shown only on API 9 or later, when Play services report SUCCESS and an
                // interstitial is already loaded; a new one is then created and loaded. Catching
                // NoClassDefFoundError as well as Exception lets exit continue when the ads
                // classes cannot be loaded, and every such failure is ignored.
                if (Build.VERSION.SDK_INT >= 9)
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
                        if (MainActivity.interstitial != null && MainActivity.interstitial.isLoaded()) {
                            MainActivity.interstitial.show();
                            MainActivity.interstitial = new InterstitialAd(activity);
                            MainActivity.interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                            MainActivity.interstitial.loadAd(new AdRequest.Builder().build());
                        }
            } catch(NoClassDefFoundError | Exception ignored) {}
			activity.finish();
		}
	};
	/**
     * Called when setup is pressed
     */
    public static OnClickListener setupClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// SetActivity is started with setupType under the "type" extra, and this activity
			// finishes so that it is not left behind it.
			MainActivity.dialogShowing = false;
			if (MainActivity.overlay !=null)
	            MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
	        dismissDialog();
	        Intent i = new Intent(activity, SetActivity.class);
	        i.putExtra("type", MainActivity.setupType);
	        activity.startActivity(i);	
	        activity.finish();
		}
	};
	
	/**
     * Called when the next level button is pressed
     */
    public static OnClickListener nextLevelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MainActivity.dialogShowing = false;
			MainActivity.historyIndex = 0;
        	MainActivity.history = new ArrayList<Integer>();
        	MainActivity.history.add(0);
        	if (MainActivity.overlay !=null)
        		MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
        	// Increments the level held as a string and stores it in MainActivity.level and
        	// Level.xml in one expression; for example "3" becomes "4". A non-numeric level throws
        	// NumberFormatException before anything is written.
        	FileStore.write("Level.xml", MainActivity.level = String.valueOf(Integer.valueOf(MainActivity.level)+1));
        	switch (MainActivity.Variant.values()[MainActivity.gameType]) {
        		case POLISH: 		activity.initPolish();
        					 break;
        		case INTERNATIONAL: activity.initInternational();
        						 break;
        		case ENGLISH: 		activity.initEnglish();
        					 break;
        		case RUSSIAN: 		activity.initRussian();
        					 break;
        		case SPANISH: 		activity.initSpanish();
        					 break;
        		case ITALIAN: 		activity.initItalian();
        					 break;
        		case THAI: 			activity.initThai();
        					 break;
        		case TURKISH: 		activity.initTurkish();
        					 break;
        		case CZECH: 		activity.initCzech();
        					 break;
        		case POOL: 			activity.initPool();
        					 break;
        	}
        	activity.startGame();
        	activity.updateInfo();
        	// restarted stays true unless the computer-start branch below clears it.
        	MainActivity.restarted = true;
        	// The rating prompt takes priority over the ad; on that path adSkipped is not set
        	// here, so the step below uses whatever value it already had.
        	if (Settings.shouldPromptRate())
				activity.showRateDialog();
			else {
                // Each path that shows no ad sets adSkipped, including an exception. Whenever an
                // interstitial object exists, a fresh one is requested, whether or not the old one
                // was loaded and shown.
                try {
                    if (Build.VERSION.SDK_INT >= 9)
                        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                            if (MainActivity.interstitial != null) {
                                if (MainActivity.interstitial.isLoaded()) {
                                    MainActivity.interstitial.show();
                                } else
                                    activity.adSkipped = true;


                                MainActivity.interstitial = new InterstitialAd(activity);
                                MainActivity.interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                MainActivity.interstitial.loadAd(new AdRequest.Builder().build());
                            } else
                                activity.adSkipped = true;
                        } else
                            activity.adSkipped = true;
                    else
                        activity.adSkipped = true;
                } catch(NoClassDefFoundError | Exception e) {
                    activity.adSkipped = true;
                }
            }
            
            // The board is re-enabled before the branch below, which may disable it again for the
            // computer's turn.
            MainActivity.boardView.setEnabled(true);

        	// Only when no ad was shown does this start the computer's opening move and clear
        	// restarted. adSkipped is then reset to false so the next round starts clean, and
        	// onPause and onResume are called directly on the activity.
        	if (activity.adSkipped) {
				if (!MainActivity.twoPlayers && MainActivity.computerStarts()) {
		        	MainActivity.boardView.setEnabled(false);
					activity.changeSidesClicked(null);
					MainActivity.restarted = false;
				}
				
				activity.adSkipped = false;
				activity.onPause();
				activity.onResume();
			}
								
			// The dialog is dismissed only after the game is set up and any ad has been handled,
			// and refresh then redraws the new position.
			dismissDialog();
			MainActivity.boardView.refresh();
		}
	};
	/**
     * Called when restart is pressed
     */
	public static OnClickListener restartClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Follows the same steps as the next level handler but keeps the level and never
			// offers the rating prompt.
			MainActivity.dialogShowing = false;
			MainActivity.historyIndex = 0;
        	MainActivity.history = new ArrayList<Integer>();
        	MainActivity.history.add(0);
        	 if (MainActivity.overlay !=null)
                 MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
        	switch (MainActivity.Variant.values()[MainActivity.gameType]) {
        		case POLISH: 		activity.initPolish();
        					 break;
        		case INTERNATIONAL: activity.initInternational();
        						 break;
        		case ENGLISH: 		activity.initEnglish();
        					 break;
        		case RUSSIAN: 		activity.initRussian();
        					 break;
        		case SPANISH: 		activity.initSpanish();
        					 break;
        		case ITALIAN: 		activity.initItalian();
        					 break;
        		case THAI: 			activity.initThai();
        					 break;
        		case TURKISH: 		activity.initTurkish();
        					 break;
        		case CZECH: 		activity.initCzech();
        					 break;
        		case POOL: 			activity.initPool();
        					 break;
        	}
        	activity.startGame();
        	activity.updateInfo();
        	MainActivity.restarted = true;
            // Same ad decision as for the next level: any path without a shown ad, including a
            // failure, sets adSkipped.
            try {
                if (Build.VERSION.SDK_INT >= 9)
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                        if (MainActivity.interstitial != null) {
                            if (MainActivity.interstitial.isLoaded() ) {
                                MainActivity.interstitial.show();
                            } else
                                activity.adSkipped = true;


                            MainActivity.interstitial = new InterstitialAd(activity);
                            MainActivity.interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                            MainActivity.interstitial.loadAd(new AdRequest.Builder().build());
                        } else
                            activity.adSkipped = true;
                    } else
                        activity.adSkipped = true;
                else
                    activity.adSkipped = true;
            } catch(NoClassDefFoundError | Exception e) {
                activity.adSkipped = true;
            }
            
            MainActivity.boardView.setEnabled(true);

        	// Without an ad, the computer takes its first move here and adSkipped is reset;
        	// onPause and onResume are invoked directly.
        	if (activity.adSkipped) {
				if (!MainActivity.twoPlayers && MainActivity.computerStarts()) {
		        	MainActivity.boardView.setEnabled(false);
					activity.changeSidesClicked(null);
					MainActivity.restarted = false;
				}
				
				activity.adSkipped = false;
				activity.onPause();
				activity.onResume();
			}
								
			dismissDialog();
			MainActivity.boardView.refresh();
		}
	};
	/**
	 * Board touch handler
	 */
	public static MainActivity.BoardListener boardListener = new MainActivity.BoardListener() {
		@Override
		public void onSquareTouched(int column, int row) {
			// ensure values are in range
			if (column >= 0 && row >= 0 && column < MySurfaceView2.boardSize && row < MySurfaceView2.boardSize) {
				// While the activity is busy, touches are dropped rather than queued.
				if (!activity.busy) {
                    // add the touched square to the current move
                    activity.currentMove.addSquare(column, row);
                    // classify the move built so far
					MoveSearcher.MoveValidity mv = activity.moveSearcher.classifyMove(activity.currentMove, MainActivity.legalMoves);
					// if the move was not valid, revert piece selection state & try again
					if (mv == MoveSearcher.MoveValidity.INVALID) {
                        // An INVALID result discards the whole selection and starts a new move
                        // from the touched square alone. Tapping a different piece therefore
                        // restarts the selection instead of only failing, and the reclassified
                        // result drives the checks below.
                        MainActivity.boardView.selectionActive = false;
						activity.board.clearSelection();
						activity.board.clearTargets();
						activity.board.clearSuggestions();
						MainActivity.selectedSquares.clear();
						activity.currentMove = new Move();
						activity.currentMove.addSquare(column, row);
						mv = activity.moveSearcher.classifyMove(activity.currentMove, MainActivity.legalMoves);
                        // with suggestions enabled, mark the pieces that have a mandatory move
                        if (MainActivity.suggestMoves) {
							// Mandatory marks are cleared and rebuilt on every invalid touch, so
							// they track the current legal moves.
							activity.board.clearMandatoryMarks();
							if (MainActivity.mandatoryCapture) {
                                if (MainActivity.showHelp) {
									((TextView)activity.findViewById(R.id.textInfo)).setText(R.string.mandatory);
									if (MainActivity.showInfoImage)
										activity.infoImage.setImageBitmap(ScreenUtils.toBitmap(activity.textDrawable(activity.getString(R.string.mandatory))));
                                }
                                // mandatoryPieces is filtered in place, so the shared list itself
                                // shrinks. After a removal, i is decremented so the element that
                                // shifted into slot i is checked. For example, with [A, B, C] and
                                // B invalid, i=1 removes B, i drops to 0, and the next pass at i=1
                                // checks C.
                                ArrayList<Piece> mand = MainActivity.mandatoryPieces;
                                if (mand != null) {
                                    int siz = mand.size();
                                    for (int i=0; i<siz; i++) {
                                        byte pieceColumn = mand.get(i).getColumn();
                                        byte pieceRow = mand.get(i).getRow();
                                        Move testMove = new Move();
                                        // create the actual move for validation
                                        testMove.addSquare(pieceColumn, pieceRow);
                                        // if move is invalid, remove it
                                        if (activity.moveSearcher.classifyMove(testMove, MainActivity.legalMoves) == MoveSearcher.MoveValidity.INVALID) {
                                            mand.remove(i); siz = mand.size();i--;
                                        }
                                    }
                                    // mark the pieces that remain
                                    int remaining = mand.size();
                                    // mandatoryMarked is set only if at least one piece remains
                                    // after filtering.
                                    MainActivity.boardView.clearMarks();
                                    for (int i=0; i<remaining; i++) {
										Piece p = mand.get(i);
										activity.board.setMandatory(p.getColumn(), p.getRow(), true);
										MySurfaceView2.mandatoryMarked = true;
									}
                                }
                            }
                        }
					}
					// if the move is still invalid, highlight the touched piece if it may be moved
					if (mv == MoveSearcher.MoveValidity.INVALID) {
						// Below level "10", only white pieces are highlighted. At level "10", the
						// pieces of whichever side is to move are highlighted instead.
						MainActivity.PieceType piece = activity.board.getPieceType(column, row);
						if (piece != null && 
								((!MainActivity.level.equals("10") && (piece == MainActivity.PieceType.WHITE_MAN || piece == MainActivity.PieceType.WHITE_QUEEN)) ||
						(MainActivity.level.equals("10") && 
								(MainActivity.gameState.isWhiteTurn() ? 
										(piece == MainActivity.PieceType.WHITE_MAN || piece == MainActivity.PieceType.WHITE_QUEEN) :
											(piece == MainActivity.PieceType.BLACK_MAN || piece == MainActivity.PieceType.BLACK_QUEEN)))))
						{
							// signal to the board to mark the piece with a selected block
							activity.board.setHighlighted(column, row, true);
							// every few such touches, show the mandatory move dialog
							if (MainActivity.mandatoryCapture && MainActivity.showHelp) {
								// helpCounter counts up to the limit and then resets while showing
								// the dialog. Starting from 0 with frequentHelp, touches one and
								// two raise it to 1 and 2, and the third shows the dialog; with a
								// limit of 5, every sixth touch shows it.
								int limit = MainActivity.frequentHelp ? 2 : 5;
                                if (MainActivity.helpCounter < limit)
                                    MainActivity.helpCounter++;
                                else {
                                    MainActivity.helpCounter = 0;
									DialogHelper.showMandatoryDialog(activity);
                                }
							}
						}
					}
					// if the current move is a valid start, place selection block
					// and show suggested paths
					if (mv == MoveSearcher.MoveValidity.VALID_START) {
						// A valid start marks the touched square as both selected and target and
						// appends it to selectedSquares, which records the path chosen so far.
						activity.board.setSelected(column, row, true);
						activity.board.refreshPieces();
                        MySurfaceView2.mandatoryMarked = false;
                        activity.board.clearMandatoryMarks();
						activity.board.clearTargets();
						// target square has to be marked & added to tracking, too
						activity.board.setTarget(column, row, true); 
						Square sq = new Square(column, row);
						MainActivity.selectedSquares.add(sq );
						// get the piece on the first square of the move
						int cl = activity.currentMove.getSquare(0).getColumn();
						int rw = activity.currentMove.getSquare(0).getRow();
						Piece piece = MainActivity.gameState.getPieceAt(cl, rw);
						// fetch the moves only once
						if (MainActivity.selectedSquares.size() == 1)
							MainActivity.possibleMoves = activity.moveSearcher.safeMovesFor(piece, MainActivity.gameState, MainActivity.captureExists);
						// keep only the moves that pass through the squares selected so far
						if (MainActivity.suggestMoves && MainActivity.possibleMoves != null) {
							// For each selected index i, a move is removed when its i-th square
							// differs from the i-th selected square. With selections (2,5) then
							// (4,3), only moves from (2,5) whose second square is (4,3) remain.
							// The ii-- step rechecks the element shifted into the freed slot.
							int siz = MainActivity.selectedSquares.size();
							for (int i=0; i<siz; i++) {
								int cnt = MainActivity.possibleMoves.size();
								for (int ii=0; ii<cnt; ii++) {
									Square s = MainActivity.possibleMoves.get(ii).getSquare(i);
									if (MainActivity.selectedSquares.get(i).getRow() != s.getRow() || MainActivity.selectedSquares.get(i).getColumn() != s.getColumn()) {
										MainActivity.possibleMoves.remove(ii); cnt = MainActivity.possibleMoves.size(); ii--;
									}
								}
							}
							// mark the remaining squares of those moves
							int cnt = MainActivity.possibleMoves.size();
							// Every square of the surviving moves that is not already selected is
							// marked as suggested, which shows the paths still open from the
							// current selection.
							for (int i=0; i<cnt; i++) {
								Move m = MainActivity.possibleMoves.get(i);
								int squareCount = m.getSquareCount();
								for (int ii=0; ii<squareCount; ii++) {
									Square s = m.getSquare(ii);
									boolean unselected = true;
									int selectedCount = MainActivity.selectedSquares.size();
									for (int iii=0; iii<selectedCount; iii++) {
										if (MainActivity.selectedSquares.get(iii).getRow() == s.getRow() && MainActivity.selectedSquares.get(iii).getColumn() == s.getColumn()) {
											unselected = false;
											break;
										}
									}
									if (unselected)
										activity.board.setSuggested(s.getColumn(), s.getRow(), true);
								}
							}
						}
						// The updated board table is pushed to the view so the selection and
						// suggestion marks are drawn.
						MainActivity.boardView.setBoardTable(activity.board);
					}
					// if the move has already been fully executed....
					else if (mv == MoveSearcher.MoveValidity.VALID_FULL) {
						// A complete move clears the path and counts the move; finishMove(true)
						// applies it before message 1 is posted to the handler.
						MainActivity.selectedSquares.clear();
                        activity.moveCount++;
						activity.moveMade = true;	
						activity.finishMove(true);
						MainActivity.handler.sendEmptyMessage(1);
					}
					// Runs after every in-range touch made while the activity is not busy,
					// whatever the classification result.
					activity.updateInfo();
				}
            }
		}

		@Override
		public void onClear() {
			// onClear and onRefresh both post message 2, so the handler treats the two events the
			// same way.
			MainActivity.handler.sendEmptyMessage(2);
		}

		@Override
		public void onRefresh() {
			MainActivity.handler.sendEmptyMessage(2);
		}
	};
}
