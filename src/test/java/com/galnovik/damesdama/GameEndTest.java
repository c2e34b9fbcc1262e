/*
 * Robolectric tests that play a game through the launcher until it ends and check what the app
 * shows and stores afterwards. They cover a win, a loss, a draw after fifty queen moves and a
 * two-player result. For each, they check the result dialog's title, picture and buttons, and what
 * each button does to the level, the saved files and the board. Other tests cover leaving by back
 * press, the mandatory-capture reminder, the rate prompt, restart and next level with the computer
 * opening, and the rules dialog. Much of this state sits in static fields of MainActivity and
 * MenuActivity, so several tests set such a field directly before acting.
 */
package com.galnovik.damesdama;

import static com.galnovik.damesdama.AppTestSupport.idle;
import static com.galnovik.damesdama.AppTestSupport.latestAlert;
import static com.galnovik.damesdama.AppTestSupport.setPosition;
import static com.galnovik.damesdama.AppTestSupport.startGame;
import static com.galnovik.damesdama.AppTestSupport.touch;
import static com.galnovik.damesdama.AppTestSupport.waitForComputer;
import static com.galnovik.damesdama.AppTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest {

    /**
     * Reads the text of the view with this id inside the dialog; the view must be a TextView or
     * the cast throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Compares pictures by the drawable resource the image was created from, so a medal or the
     * draw picture can be checked against R.drawable ids.
     */
    private static int image(Dialog dialog) {
        return shadowOf(((ImageView) dialog.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * White takes the last black piece.
     */
    private static Dialog win(MainActivity activity) throws Exception {
        // A white man on 2,2 faces the only black man on 3,3; touching 2,2 and then 4,4 jumps it,
        // leaving black with no pieces, so the next alert after the info dialog is the result.
        setPosition(activity, new int[]{2, 2, 0}, new int[]{3, 3, 0});
        touch(2, 2);
        touch(4, 4);
        return latestAlert();
    }

    @Test
    public void winAtTheUnlockedLevelUnlocksTheNext() throws Exception {
        // Variant 1 at level 0, with nothing unlocked yet: the win must write "1" to LevelI.xml
        // and raise MenuActivity.unlockedLevel to 1.
        MainActivity activity = startGame(1, "0");
        Dialog result = win(activity);
        assertTrue(result.isShowing());
        assertEquals("You win!", text(result, R.id.title));
        assertEquals(R.drawable.medal_1, image(result));
        assertEquals("1", FileStore.read("LevelI.xml"));
        assertEquals(1, MenuActivity.unlockedLevel);

        // The positive button moves on a level: level becomes "1", is saved in Level.xml and a
        // fresh board with 20 white men is set up.
        result.findViewById(R.id.positiveButton).performClick();
        assertEquals("1", MainActivity.level);
        assertEquals("1", FileStore.read("Level.xml"));
        assertEquals(20, MainActivity.gameState.getWhitePieces().size());

        // The neutral button replays the same level, so the level stays "1" while the board starts
        // over.
        result = win(activity);
        result.findViewById(R.id.neutralButton).performClick();
        assertEquals("1", MainActivity.level);
        assertEquals(20, MainActivity.gameState.getBlackPieces().size());

        // The negative button leaves the game screen.
        result = win(activity);
        result.findViewById(R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void winningAnOlderLevelUnlocksNothing() throws Exception {
        // Level 3 of variant 0 is already unlocked, so winning level 1 must leave the file and
        // unlockedLevel at 3, show that level's medal_2 and hide the neutral button.
        writeFile("LevelB.xml", "3");
        MainActivity activity = startGame(0, "1");
        Dialog result = win(activity);
        assertEquals(R.drawable.medal_2, image(result));
        assertEquals("3", FileStore.read("LevelB.xml"));
        assertEquals(3, MenuActivity.unlockedLevel);
        assertEquals(View.GONE, result.findViewById(R.id.neutralButton).getVisibility());
    }

    /**
     * Moves the queen of the side to move between its two squares: white's 0,0 and 1,1, black's
     * 9,3 and 8,2, where neither can capture.
     */
    private static void queenMoves(MainActivity activity, int count) {
        // Each pass moves the queen of the side to move between its pair of squares, so white and
        // black alternate.
        for (int i = 0; i < count; i++) {
            int[] q = MainActivity.gameState.isWhiteTurn() ? new int[]{0, 0, 1, 1} : new int[]{9, 3, 8, 2};
            // from is 0 when the queen still stands on the first square of the pair, else 2. For
            // example, white on 0,0 gives 0,0 to 1,1, and the next white pass finds 0,0 empty and
            // goes 1,1 back to 0,0.
            int from = activity.board.getPieceType(q[0], q[1]) != null ? 0 : 2;
            touch(q[from], q[from + 1]);
            touch(q[2 - from], q[3 - from]);
        }
    }

    @Test
    public void fiftyQueenMovesDrawAndContinuePlaysOn() throws Exception {
        MainActivity activity = startGame(1, "10");
        // Variant 1 on the 10x10 board: a white queen on 0,0 with a white man on 4,0, against a
        // black queen on 9,3.
        setPosition(activity, new int[]{0, 0, 1, 4, 0, 0}, new int[]{9, 3, 1});
        // 48 queen moves end with white to move, and a man's step follows, so the count starts
        // again with black moving first.
        queenMoves(activity, 48);
        // a man's move starts the count again
        touch(4, 0);
        touch(5, 1);
        // 49 queen moves after the man's step show no alert, and the 50th shows the draw.
        queenMoves(activity, 49);
        assertNull(latestAlert());
        queenMoves(activity, 1);
        Dialog draw = latestAlert();
        assertTrue(draw.isShowing());
        assertEquals("Draw", text(draw, R.id.title));
        assertEquals(R.drawable.draw, image(draw));
        assertEquals("Again", text(draw, R.id.positiveButton));
        assertEquals("Continue", text(draw, R.id.neutralButton));
        assertEquals("Menu", text(draw, R.id.negativeButton));

        // Continue closes the draw without touching the board. After 50 moves that began with
        // black, each queen made 25 and stands on its second square, 1,1 and 8,2.
        draw.findViewById(R.id.neutralButton).performClick();
        assertFalse(draw.isShowing());
        assertEquals(MainActivity.PieceType.WHITE_QUEEN, activity.board.getPieceType(1, 1));
        assertEquals(MainActivity.PieceType.BLACK_QUEEN, activity.board.getPieceType(8, 2));
        // Black is to move again, and its queen returns to 9,3. The latest alert is still the same
        // draw, so playing on raises no new one.
        queenMoves(activity, 1);
        assertEquals(MainActivity.PieceType.BLACK_QUEEN, activity.board.getPieceType(9, 3));
        assertTrue(draw == latestAlert());
    }

    @Test
    public void losingOffersPlayAndMenu() throws Exception {
        MainActivity activity = startGame(0, "0");
        // White steps from 1,1 to 2,2, where the computer's black man on 3,3 can jump it to 1,1
        // and take white's last piece.
        setPosition(activity, new int[]{1, 1, 0}, new int[]{3, 3, 0});
        touch(1, 1);
        touch(2, 2);
        waitForComputer(activity);
        Dialog result = latestAlert();
        assertEquals("You lose", text(result, R.id.title));
        assertEquals(R.drawable.lose_medal, image(result));
        assertEquals("Play", text(result, R.id.positiveButton));
        assertEquals("Menu", text(result, R.id.negativeButton));
        // Play starts a new game, with the usual 12 white men of variant 0.
        result.findViewById(R.id.positiveButton).performClick();
        assertEquals(12, MainActivity.gameState.getWhitePieces().size());
    }

    @Test
    public void twoPlayerResultNamesTheWinnerAndCanBeViewed() throws Exception {
        MainActivity activity = startGame(0, "10");
        Dialog result = win(activity);
        assertEquals("White wins!", text(result, R.id.title));

        // View hides the result and shows resultButton; tapping that button shows the same dialog
        // again and hides the button.
        result.findViewById(R.id.viewButton).performClick();
        assertFalse(result.isShowing());
        assertEquals(View.VISIBLE, MainActivity.resultButton.getVisibility());
        MainActivity.resultButton.performClick();
        assertTrue(result.isShowing());
        assertEquals(View.GONE, MainActivity.resultButton.getVisibility());

        // Both sides are played by touch here: white steps into the jump, and black takes its last
        // piece with 3,3 to 1,1.
        setPosition(activity, new int[]{1, 1, 0}, new int[]{3, 3, 0});
        touch(1, 1);
        touch(2, 2);
        touch(3, 3);
        touch(1, 1);
        assertEquals("Black wins!", text(latestAlert(), R.id.title));
    }

    @Test
    public void quitLeavesShortGamesAtOnceAndAsksOtherwise() throws Exception {
        MainActivity activity = startGame(0, "10");
        // With moveCount at 12, back asks first; its negative button closes the question and keeps
        // the game open.
        MainActivity.moveCount = 12;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog quit = latestAlert();
        assertEquals("Leave this game?", text(quit, R.id.text));
        quit.findViewById(R.id.negativeButton).performClick();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());

        // With the count reset and one move played, back leaves at once.
        MainActivity.moveCount = 0;
        touch(2, 2);
        touch(3, 3);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mandatoryDialogComesEveryThirdTouchAndLeadsToSettings() throws Exception {
        MainActivity activity = startGame(3, "10");
        // Variant 3 with white men on 2,2 and 6,0 against black on 3,3 and 7,7: 2,2 can capture,
        // so touching 6,0 picks a piece that may not move. helpCounter is reset so the count of
        // such touches starts from zero.
        setPosition(activity, new int[]{2, 2, 0, 6, 0, 0}, new int[]{3, 3, 0, 7, 7, 0});
        MainActivity.helpCounter = 0;
        touch(6, 0);
        touch(6, 0);
        assertNull(latestAlert());
        touch(6, 0);
        Dialog mandatory = latestAlert();
        assertEquals("Capture is mandatory", text(mandatory, R.id.title));
        // The stored setting in Mandatory.xml is expected to read "0" once the reminder has shown.
        assertEquals("0", FileStore.read("Mandatory.xml"));

        // The negative button opens SetActivity for variant 3, passed as the "type" extra, and
        // closes the game.
        mandatory.findViewById(R.id.negativeButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(3, settings.getIntExtra("type", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourthNextShowsTheRateDialog() throws Exception {
        MainActivity activity = startGame(0, "0");
        // Three calls of the next-level listener leave no rate prompt, and the fourth shows a new
        // alert with the rate text; its positive button starts an ACTION_VIEW intent.
        for (int i = 0; i < 3; i++) {
            ClickHandlers.getNextLevelListener(activity, null).onClick(null);
        }
        Dialog before = latestAlert();
        ClickHandlers.getNextLevelListener(activity, null).onClick(null);
        Dialog rate = latestAlert();
        assertTrue(rate != before);
        assertEquals(activity.getString(R.string.main_msg_rate), text(rate, R.id.text));
        rate.findViewById(R.id.positiveButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    @Test
    public void restartAndNextLetTheComputerOpenAtOnce() throws Exception {
        // With PlayAs.xml at "0" the computer moves first. The test waits for that move before
        // restarting, so the restart is not raced by the opening reply.
        writeFile("PlayAs.xml", "0");
        MainActivity activity = startGame(0, "0");
        waitForComputer(activity);
        ClickHandlers.getRestartListener(activity, null).onClick(null);
        // Restart sets busy at once, because the computer opens the new game. When it is done,
        // white is to move and restarted is cleared.
        assertTrue(activity.busy);
        waitForComputer(activity);
        assertTrue(MainActivity.gameState.isWhiteTurn());
        assertFalse(MainActivity.restarted);

        // Next level behaves the same way: level "1" is chosen and the computer opens again.
        ClickHandlers.getNextLevelListener(activity, null).onClick(null);
        assertEquals("1", MainActivity.level);
        waitForComputer(activity);
        assertTrue(MainActivity.gameState.isWhiteTurn());
    }

    @Test
    public void rulesShowTheVariantPictureAndCloseOnATap() throws Exception {
        MainActivity activity = startGame(4, "0");
        // Lets queued main-thread work run first, so the rules button is tapped after the game
        // screen has settled.
        idle();
        activity.findViewById(R.id.button_rules).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof InfoDialog);
        assertTrue(rules.isShowing());
        assertEquals("Spanish", text(rules, R.id.title));
        assertEquals(activity.getString(R.string.main_info_sp), text(rules, R.id.textInfo));
        assertEquals(R.drawable.t5, image(rules));
        // A tap anywhere on all_sec closes the rules and clears dialogShowing.
        rules.findViewById(R.id.all_sec).performClick();
        assertFalse(rules.isShowing());
        assertFalse(MainActivity.dialogShowing);

        // without a text no dialog shows, and none is taken as open
        MainActivity.infoText = "";
        // With an empty infoText the button must neither show a dialog nor set dialogShowing.
        activity.findViewById(R.id.button_rules).performClick();
        assertFalse(MainActivity.dialogShowing);
    }
}
