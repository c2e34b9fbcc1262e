/*
 * Robolectric tests of play on the game screen, each started from the launcher menu by
 * AppTestSupport. They check the start position of every variant, the marks that a touch puts on
 * the board, and the computer's reply. They also cover a capture with a double jump and promotion,
 * playing black and changing sides, and settings that change the layout and hints. Further tests
 * check that the turn text and buttons fit the window in both orientations, that two players move
 * in turn, and that a new game needs confirmation. Board contents are read both from the view's
 * squares and from the engine's MainActivity.gameState.
 */
package com.galnovik.damesdama;

import static com.galnovik.damesdama.AppTestSupport.latestAlert;
import static com.galnovik.damesdama.AppTestSupport.setPosition;
import static com.galnovik.damesdama.AppTestSupport.startGame;
import static com.galnovik.damesdama.AppTestSupport.touch;
import static com.galnovik.damesdama.AppTestSupport.waitForComputer;
import static com.galnovik.damesdama.AppTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.damesdama.draughts.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static String info(MainActivity activity) {
        // The turn or hint line under the board, for example "White to move".
        return ((TextView) activity.findViewById(R.id.textInfo)).getText().toString();
    }

    /**
     * Counts the view's squares holding this piece type by scanning all boardSize × boardSize
     * squares. On the 8x8 board that is 64 lookups.
     */
    private static int count(MainActivity activity, MainActivity.PieceType type) {
        int n = 0;
        for (int c = 0; c < MySurfaceView2.boardSize; c++) {
            for (int r = 0; r < MySurfaceView2.boardSize; r++) {
                n += activity.board.getPieceType(c, r) == type ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Counts black pieces on one row from the engine's piece list rather than the view. A count of
     * 1 on row 4 shows that one black man has stepped there.
     */
    private static int blackOnRow(int row) {
        int n = 0;
        for (Piece p : MainActivity.gameState.getBlackPieces()) {
            n += p.getRow() == row ? 1 : 0;
        }
        return n;
    }

    @Test
    public void eachVariantStartsFromItsPosition() throws Exception {
        // Pairs of board size and men per side, indexed by the variant's position in the menu. For
        // example, index 1 is 10x10 with 20 men a side, index 6 is 8x8 with 8, and index 7 is 8x8
        // with 16.
        int[][] expected = {{8, 12}, {10, 20}, {8, 12}, {8, 12}, {8, 12}, {8, 12}, {8, 8}, {8, 16}, {8, 12}, {8, 12}};
        for (int type = 0; type < 10; type++) {
            MainActivity activity = startGame(type, "0");
            // Waits until busy clears, at most 200 × 25 ms, so the board and turn text are read
            // with no computer move pending.
            waitForComputer(activity);
            assertEquals(expected[type][0], MySurfaceView2.boardSize);
            assertEquals(expected[type][1], MainActivity.gameState.getWhitePieces().size());
            assertEquals(expected[type][1], count(activity, MainActivity.PieceType.WHITE_MAN));
            assertEquals(expected[type][1], count(activity, MainActivity.PieceType.BLACK_MAN));
            assertEquals("White to move", info(activity));
        }
        // the orthogonal variant fills whole rows
        assertEquals(MainActivity.PieceType.WHITE_MAN, startGame(7, "0").board.getPieceType(1, 1));
    }

    @Test
    public void touchSelectsMovesAndTheComputerAnswers() throws Exception {
        // level 2 thinks for 1.3 s, time enough to touch meanwhile
        MainActivity activity = startGame(0, "2");
        // Selecting 2,2 suggests only its two forward diagonals, 1,3 and 3,3, and never the
        // backward square 3,1.
        touch(2, 2);
        assertTrue(activity.board.hasMark(2, 2, BoardTable.SELECTED));
        assertTrue(activity.board.hasMark(1, 3, BoardTable.SUGGESTED));
        assertTrue(activity.board.hasMark(3, 3, BoardTable.SUGGESTED));
        assertFalse(activity.board.hasMark(3, 1, BoardTable.SUGGESTED));

        // The man moves at once and the computer starts thinking. A touch on 4,2 while busy
        // selects nothing.
        touch(3, 3);
        assertEquals(MainActivity.PieceType.WHITE_MAN, activity.board.getPieceType(3, 3));
        assertNull(activity.board.getPieceType(2, 2));
        assertTrue(activity.busy);
        touch(4, 2);
        assertFalse(activity.board.hasMark(4, 2, BoardTable.SELECTED));

        // After the reply white is to move again, and one black man stands on row 4.
        waitForComputer(activity);
        assertTrue(MainActivity.gameState.isWhiteTurn());
        assertEquals("White to move", info(activity));
        assertEquals(1, blackOnRow(4));
    }

    @Test
    public void captureMultiJumpPromotionAndMandatoryMarks() throws Exception {
        MainActivity activity = startGame(0, "10");
        // White men on 1,3 and 6,0 face black men on 2,4, 4,6 and 7,7; 1,3 can jump 2,4 and then
        // 4,6.
        setPosition(activity, new int[]{1, 3, 0, 6, 0, 0}, new int[]{2, 4, 0, 4, 6, 0, 7, 7, 0});

        // Touching 6,0 marks the piece that must capture and shows the mandatory text instead of
        // selecting 6,0.
        touch(6, 0);
        assertTrue(activity.board.hasMark(1, 3, BoardTable.MANDATORY));
        assertEquals(activity.getString(R.string.mandatory), info(activity));

        touch(1, 3);
        // The final landing square 5,7 is already suggested, although the intermediate square 3,5
        // has not been touched yet.
        assertTrue(activity.board.hasMark(5, 7, BoardTable.SUGGESTED));
        touch(3, 5);
        // After the first jump to 3,5 black still has all 3 pieces, so jumped pieces are only
        // removed when the whole sequence ends.
        assertEquals(3, MainActivity.gameState.getBlackPieces().size());
        // Landing on 5,7 takes both jumped men and crowns the man on white's far row; then the
        // turn passes to black.
        touch(5, 7);
        assertEquals(1, MainActivity.gameState.getBlackPieces().size());
        assertEquals(MainActivity.PieceType.WHITE_QUEEN, activity.board.getPieceType(5, 7));
        assertFalse(MainActivity.gameState.isWhiteTurn());
    }

    @Test
    public void computerOpensForBlackPlayersAndAfterChangingSides() throws Exception {
        // With PlayAs.xml at "0" the computer moves first. Afterwards white is to move and one
        // black man is on row 4; the file is then set back to "1" for the next games.
        writeFile("PlayAs.xml", "0");
        MainActivity black = startGame(0, "0");
        waitForComputer(black);
        assertTrue(MainActivity.gameState.isWhiteTurn());
        assertEquals(1, blackOnRow(4));
        writeFile("PlayAs.xml", "1");

        // The variant at index 2 also ends with white to move once the computer is no longer busy.
        MainActivity english = startGame(2, "0");
        waitForComputer(english);
        assertTrue(MainActivity.gameState.isWhiteTurn());

        MainActivity activity = startGame(0, "0");
        // Changing sides sets busy at once, and when the computer is done black is to move. The
        // player's black step from 1,5 to 0,4 is then answered, leaving black to move again.
        activity.findViewById(R.id.button_change_sides).performClick();
        assertTrue(activity.busy);
        waitForComputer(activity);
        assertFalse(MainActivity.gameState.isWhiteTurn());
        touch(1, 5);
        touch(0, 4);
        assertNull(activity.board.getPieceType(1, 5));
        waitForComputer(activity);
        assertFalse(MainActivity.gameState.isWhiteTurn());
    }

    @Test
    public void computerPlaysAMoveThatLoses() throws Exception {
        MainActivity activity = startGame(0, "1");
        // Black's lone corner man on 7,7 steps to 6,6, where white on 5,5 can jump it. The test
        // expects the computer to play that move and hand the turn back to white.
        setPosition(activity, new int[]{5, 5, 0, 6, 0, 0}, new int[]{7, 7, 0});
        touch(6, 0);
        touch(7, 1);
        waitForComputer(activity);
        assertTrue(MainActivity.gameState.isWhiteTurn());
        assertEquals(MainActivity.PieceType.BLACK_MAN, activity.board.getPieceType(6, 6));
    }

    @Test
    public void wideViewAndNoHintsFromTheSettings() throws Exception {
        // View.xml "0" gives the horizontal layout with the info image. Move.xml "0" still marks
        // the selected piece but suggests no squares.
        writeFile("View.xml", "0");
        writeFile("Move.xml", "0");
        MainActivity activity = startGame(0, "10");
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.gameLayout)).getOrientation());
        assertNotNull(activity.infoImage.getDrawable());
        touch(2, 2);
        assertTrue(activity.board.hasMark(2, 2, BoardTable.SELECTED));
        assertFalse(activity.board.hasMark(3, 3, BoardTable.SUGGESTED));
    }

    @Test
    public void turnTextAndButtonsShowInEachViewAndOrientation() throws Exception {
        // setQualifiers switches the configuration before each start. In both views and both
        // orientations the five controls must have a size and lie wholly inside the window.
        for (String orientation : new String[]{"+port", "+land"}) {
            RuntimeEnvironment.setQualifiers(orientation);
            for (String view : new String[]{"0", "1"}) {
                writeFile("View.xml", view);
                MainActivity activity = startGame(0, "10");
                View window = activity.getWindow().getDecorView();
                for (int id : new int[]{R.id.textInfo, R.id.button_new_game, R.id.button_change_sides,
                        R.id.button_rules, R.id.button_menu}) {
                    View shown = activity.findViewById(id);
                    int[] at = new int[2];
                    shown.getLocationInWindow(at);
                    String where = orientation + " view " + view + " " + shown;
                    assertTrue(where, shown.getWidth() > 0 && shown.getHeight() > 0);
                    assertTrue(where, at[0] + shown.getWidth() <= window.getWidth());
                    assertTrue(where, at[1] + shown.getHeight() <= window.getHeight());
                }
            }
        }
    }

    @Test
    public void twoPlayersMoveInTurn() throws Exception {
        MainActivity activity = startGame(0, "10");
        // With two players, white's move leaves busy false and passes the turn to black, who moves
        // by touch too.
        touch(2, 2);
        touch(3, 3);
        assertFalse(activity.busy);
        assertFalse(MainActivity.gameState.isWhiteTurn());
        assertEquals("Black to move", info(activity));
        touch(1, 5);
        touch(0, 4);
        assertEquals(MainActivity.PieceType.BLACK_MAN, activity.board.getPieceType(0, 4));
        assertTrue(MainActivity.gameState.isWhiteTurn());
    }

    @Test
    public void newGameRestartsOnlyWhenConfirmed() throws Exception {
        MainActivity activity = startGame(0, "10");
        touch(2, 2);
        touch(3, 3);

        // Declining keeps the moved man on 3,3. Confirming brings back the start position, with
        // 2,2 filled, 3,3 empty and white to move.
        activity.findViewById(R.id.button_new_game).performClick();
        Dialog dialog = latestAlert();
        dialog.findViewById(R.id.negativeButton).performClick();
        assertNotNull(activity.board.getPieceType(3, 3));

        activity.findViewById(R.id.button_new_game).performClick();
        latestAlert().findViewById(R.id.positiveButton).performClick();
        assertNull(activity.board.getPieceType(3, 3));
        assertNotNull(activity.board.getPieceType(2, 2));
        assertTrue(MainActivity.gameState.isWhiteTurn());
    }
}
