package com.galnovik.damesdama;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galnovik.damesdama.draughts.Board;
import com.galnovik.damesdama.draughts.MoveGenerationException;
import com.galnovik.damesdama.draughts.Piece;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher as the host does and drives it as a person would.
 */
class AppTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void writeFile(String name, String value) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context().getFilesDir(), name))) {
            // getBytes uses the default charset, so values should be plain text, such as the
            // digits the tests store.
            out.write(value.getBytes());
        }
    }

    static void idle() {
        // Runs every task queued on the main thread, so work the app posts is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent, so whatever screen the launcher or the menu names is
        // the one built.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static MenuActivity startMenu() throws Exception {
        // The same intent the home screen uses to open the app.
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    /**
     * Picks the variant and then the level button in the menu ("10" picks two players), and
     * starts the game screen that the menu asks for.
     */
    static MainActivity startGame(int type, String level) throws Exception {
        MenuActivity menu = startMenu();
        ((ViewGroup) menu.findViewById(R.id.variants)).getChildAt(type).performClick();
        if (level.equals("10")) {
            menu.findViewById(R.id.button_two_players).performClick();
        } else {
            ((ViewGroup) menu.findViewById(R.id.levels)).getChildAt(Integer.parseInt(level)).performClick();
        }
        // Builds the screen from the intent the menu just asked to start.
        return start(shadowOf(menu).getNextStartedActivity());
    }

    /**
     * A finger on the square at the engine's column and row, white's first row at the bottom.
     */
    static void touch(int column, int row) {
        MySurfaceView2 view = MainActivity.boardView;
        // For example, a width of 800 on an 8-square board gives cells of 100, so column 2 is
        // touched at x = 250.
        float cell = view.getWidth() / (float) MySurfaceView2.boardSize;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (column + 0.5f) * cell,
                (MySurfaceView2.boardSize - row - 0.5f) * cell, 0);
        view.dispatchTouchEvent(event);
        idle();
    }

    static void waitForComputer(MainActivity activity) throws Exception {
        // Waits at most 200 × 25 ms, about 5 s. Idling each time delivers the computer's answer,
        // which arrives on the main thread.
        for (int i = 0; i < 200 && activity.busy; i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("the computer answers", !activity.busy);
    }

    /**
     * Puts the game's board in the position given as column, row, queen (1) or man (0) triples.
     */
    static void setPosition(MainActivity activity, int[] white, int[] black) throws MoveGenerationException {
        // The new board replaces the shared game state.
        MainActivity.gameState = new Board(activity.moveSearcher, pieces(white), pieces(black));
        // The legal moves must be recomputed for the new board, or the old position's moves would
        // still be offered.
        MainActivity.legalMoves = activity.moveSearcher.generateAllMoves(MainActivity.gameState);
        activity.board.refreshPieces();
    }

    /**
     * The last alert shown, passing over the timed info dialog that each game start shows.
     */
    static Dialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof InfoDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    static ArrayList<Piece> pieces(int... squares) {
        ArrayList<Piece> list = new ArrayList<Piece>();
        // The arguments must come in whole triples, or squares[i + 2] runs past the end.
        for (int i = 0; i < squares.length; i += 3) {
            // 0 gives a man; any other value gives a queen.
            list.add(new Piece(squares[i], squares[i + 1],
                    squares[i + 2] == 0 ? Piece.PieceType.MAN : Piece.PieceType.QUEEN));
        }
        return list;
    }
}
