package com.galnovik.damesdama;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.damesdama.draughts.BestPosSearcher;
import com.galnovik.damesdama.draughts.Board;
import com.galnovik.damesdama.draughts.DraughtsMoveGenerator;
import com.galnovik.damesdama.draughts.DraughtsMoveGenerator2;
import com.galnovik.damesdama.draughts.DraughtsMoveGenerator3;
import com.galnovik.damesdama.draughts.DraughtsMoveGenerator4;
import com.galnovik.damesdama.draughts.DraughtsMoveGenerator5;
import com.galnovik.damesdama.draughts.DraughtsPL;
import com.galnovik.damesdama.draughts.DraughtsVariantMoveGenerator;
import com.galnovik.damesdama.draughts.InternationalDraughts;
import com.galnovik.damesdama.draughts.ManMoveGenerator;
import com.galnovik.damesdama.draughts.Move;
import com.galnovik.damesdama.draughts.MoveGenerationException;
import com.galnovik.damesdama.draughts.MoveSearcher;
import com.galnovik.damesdama.draughts.Piece;
import com.galnovik.damesdama.draughts.PolishDraughts;
import com.galnovik.damesdama.draughts.ScoredMove;
import com.galnovik.damesdama.draughts.SearchListener;
import com.galnovik.damesdama.draughts.SearchState;
import com.galnovik.damesdama.draughts.Square;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * The game screen. It reads the game type and level from its intent (level "10" is the game of
 * two players; without a level, the one stored by the last Next is played) and plays the
 * variant's board; against the computer, the side that the player does not move is searched by
 * BestPosSearcher on its own thread. The statics are shared with the engine, ClickHandlers and
 * DialogHelper.
 */
public class MainActivity extends Activity {

    /**
     * The variants, in the order of the game type numbers.
     */
    public enum Variant {POLISH, INTERNATIONAL, ENGLISH, RUSSIAN, SPANISH, ITALIAN, THAI, TURKISH, CZECH, POOL}

    public enum PieceType {WHITE_MAN, WHITE_QUEEN, BLACK_MAN, BLACK_QUEEN}

    /**
     * Gets the touches on the board as the engine's column and row.
     */
    public interface BoardListener {
        void onSquareTouched(int column, int row);

        void onClear();

        void onRefresh();
    }

    // the rules of the variant, which the engine reads
    public static boolean mandatoryCapture = true;
    public static ArrayList<Piece> mandatoryPieces;
    public static boolean captureExists;
    public static Board gameState;
    public static boolean whiteStarts = true;
    public static boolean maxCaptureRule = false;
    public static boolean queenCapturePriority = false;
    public static ArrayList<Piece> capturedPieces = new ArrayList<Piece>();

    public static MainActivity game;
    public static int gameType, setupType;
    public static String level = "0";
    public static boolean twoPlayers, newGame, restarted, colorsSwapped;
    public static ArrayList<Integer> history = new ArrayList<Integer>();
    public static int historyIndex, moveCount, helpCounter;
    public static ArrayList<Square> selectedSquares = new ArrayList<Square>();
    public static ArrayList<Move> possibleMoves, legalMoves;
    public static boolean suggestMoves, showHelp, frequentHelp, showInfoImage, mandatoryPending;
    public static String infoTitle, infoText;

    public static boolean largeScreen, dialogShowing, resultHidden;
    public static int screenWidth, screenHeight;
    public static View overlay;
    public static Button resultButton;
    public static Dialog resultDialog;
    public static MySurfaceView2 boardView;
    public static Handler handler;
    public static InterstitialAd interstitial;

    public static boolean soundOn;
    public static SoundPool soundPool;
    public static int queenSound, winSound, loseSound, bigWinSound, slideSound;

    public boolean busy, adSkipped, moveMade;
    public Move currentMove = new Move();
    public MoveSearcher moveSearcher;
    public BoardTable board = new BoardTable();
    public ImageView infoImage;

    /**
     * The side the player moves against the computer; changing sides hands the other one over.
     */
    boolean humanWhite = true;

    /**
     * The moves in a row, of either side, in which only queens moved and nothing was captured;
     * the 50th draws the game.
     */
    int quietMoves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileStore.init(this);
        game = this;
        // Both take the intent's type, which is 0, the first variant, when the intent has none.
        gameType = setupType = getIntent().getIntExtra("type", 0);
        level = getIntent().getStringExtra("level") != null ? getIntent().getStringExtra("level") : Settings.getLevel();
        twoPlayers = level.equals("10");
        soundOn = Settings.isSoundOn();
        suggestMoves = Settings.isMoveOn();
        showHelp = Settings.isHelperOn();
        mandatoryCapture = Settings.isCaptureOn();
        // The colours are swapped when the play-as setting is off.
        colorsSwapped = !Settings.isPlayAsOn();
        // Both flags follow the same setting.
        frequentHelp = mandatoryPending = Settings.isMandatoryCapture();
        largeScreen = MenuActivity.landscape;
        screenWidth = MenuActivity.screenWidth;
        screenHeight = MenuActivity.screenHeight;
        showInfoImage = Settings.shouldUseWideLayout(getResources().getDisplayMetrics().widthPixels);

        setContentView(R.layout.activity_main);
        if (showInfoImage) {
            ((LinearLayout) findViewById(R.id.gameLayout)).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) findViewById(R.id.buttons)).setOrientation(LinearLayout.VERTICAL);
        }
        boardView = (MySurfaceView2) findViewById(R.id.boardView);
        boardView.setBoardListener(ClickHandlers.getBoardListener(this));
        overlay = findViewById(R.id.overlay);
        resultButton = (Button) findViewById(R.id.resultButton);
        infoImage = (ImageView) findViewById(R.id.infoImage);
        infoImage.setVisibility(showInfoImage ? View.VISIBLE : View.GONE);
        ThemeApplier.applyCurrentTheme(this, (RelativeLayout) findViewById(R.id.topLayout), largeScreen);

        // The pool is static and loaded once per process, so later game screens reuse the same
        // sound ids.
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            queenSound = soundPool.load(this, R.raw.queen, 1);
            winSound = soundPool.load(this, R.raw.win, 1);
            loseSound = soundPool.load(this, R.raw.lose, 1);
            bigWinSound = soundPool.load(this, R.raw.bigwin, 1);
            slideSound = soundPool.load(this, R.raw.slide, 1);
        }
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitial.loadAd(new AdRequest.Builder().build());

        // 1: the player's move is done and the other side plays; 2: redraw
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 makes the computer move, and only against the computer while
                // moves remain. Every message redraws.
                if (msg.what == 1 && !twoPlayers && !isGameOver()) {
                    think();
                }
                boardView.refresh();
            }
        };
        // This starts the first game as the new-game listener does, with no view clicked.
        ClickHandlers.getNewGameListener(this, null).onClick(null);
    }

    public void initPolish() {
        // The arguments are the generator, whether white opens, the maximum capture rule and queen
        // capture priority.
        initVariant(new DraughtsMoveGenerator2(), true, true, false);
    }

    public void initInternational() {
        initVariant(new InternationalDraughts(), true, true, false);
    }

    public void initEnglish() {
        initVariant(new DraughtsPL(), false, false, false);
    }

    public void initRussian() {
        initVariant(new DraughtsMoveGenerator3(), true, false, false);
    }

    public void initSpanish() {
        initVariant(new DraughtsMoveGenerator4(), true, true, false);
    }

    public void initItalian() {
        initVariant(new PolishDraughts(), true, false, false);
    }

    public void initThai() {
        initVariant(new ManMoveGenerator(), true, false, false);
    }

    public void initTurkish() {
        initVariant(new DraughtsMoveGenerator5(), true, true, false);
    }

    public void initCzech() {
        initVariant(new DraughtsMoveGenerator(), true, false, true);
    }

    public void initPool() {
        initVariant(new DraughtsVariantMoveGenerator(), false, false, false);
    }

    /**
     * Sets the variant's generator and rules before its board is made. The first player's side
     * opens unless the variant lets black open or the player plays black.
     */
    private void initVariant(MoveSearcher searcher, boolean whiteOpens, boolean maxCapture, boolean queenPriority) {
        moveSearcher = searcher;
        // Playing black flips the opening side. For example, a variant where white opens, with the
        // colours swapped, gives whiteStarts false.
        whiteStarts = whiteOpens != colorsSwapped;
        maxCaptureRule = maxCapture;
        queenCapturePriority = queenPriority;
        // The variants array must follow the order of the game type numbers.
        infoTitle = getResources().getStringArray(R.array.variants)[gameType];
        // The level is shown one-based, so level "0" reads as 1. It is parsed only outside the
        // game of two players.
        infoText = twoPlayers ? getString(R.string.menu_two_players)
                : getString(R.string.main_level, Integer.valueOf(level) + 1);
    }

    /**
     * Sets up the start position of the variant that the last init call chose.
     */
    public void startGame() {
        // The view's grid size is set before the board is made, so drawing and touches use the new
        // size.
        MySurfaceView2.boardSize = moveSearcher.getBoardSize();
        gameState = moveSearcher.createBoard();
        humanWhite = true;
        busy = false;
        moveCount = quietMoves = 0;
        capturedPieces.clear();
        currentMove = new Move();
        selectedSquares.clear();
        board.refreshPieces();
        // setBoardTable calls the listener's onRefresh, so the listener set in onCreate must
        // already be in place.
        boardView.setBoardTable(board);
        boardView.clearMarks();
        resultHidden = false;
        resultButton.setVisibility(View.GONE);
        // The legal moves must be listed before any touch or search reads them.
        listMoves();
        DialogHelper.showTimedInfoDialog(this);
    }

    private void listMoves() {
        try {
            legalMoves = moveSearcher.generateAllMoves(gameState);
        } catch (MoveGenerationException e) {
            // A generation error counts as no move, so isGameOver then ends the game.
            legalMoves = null;
        }
    }

    public boolean isGameOver() {
        return legalMoves == null || legalMoves.isEmpty();
    }

    /**
     * Who won the game that just ended: the side to move has no move left. Against the computer
     * the second player is the computer.
     */
    public boolean isSecondPlayerWinner() {
        // For example, if the human plays white and white must move but cannot, this returns true
        // and the computer has won.
        return gameState.isWhiteTurn() == humanWhite;
    }

    public static boolean isComputerGame() {
        return !twoPlayers;
    }

    public static boolean computerStarts() {
        // This is true when black is to move.
        return !gameState.isWhiteTurn();
    }

    public void updateInfo() {
        // the mandatory message stays while the pieces that must capture are marked
        if (!MySurfaceView2.mandatoryMarked) {
            // With the colours swapped, white's turn reads as black's, matching the colours drawn
            // by the view.
            String text = getString(gameState.isWhiteTurn() != colorsSwapped
                    ? R.string.main_white_turn : R.string.main_black_turn);
            ((TextView) findViewById(R.id.textInfo)).setText(text);
            if (showInfoImage) {
                infoImage.setImageBitmap(ScreenUtils.toBitmap(textDrawable(text)));
            }
        }
        boardView.refresh();
    }

    /**
     * Plays currentMove, as the legal move it matches, on the game's board and lists the moves of
     * the side to move; a side that has none has lost, and 50 quiet moves draw the game. The
     * computer's move gives the board back to the player.
     */
    public void finishMove(boolean player) {
        // The match is by text, so the move that is played carries the legal move's own data. If
        // several match, the last one wins.
        for (Move m : legalMoves) {
            if (m.toString().equals(currentMove.toString())) {
                currentMove = m;
            }
        }
        Square from = currentMove.getSquare(0);
        // This is read before applyMove, while the piece still stands on the first square. A
        // capture or a man's move resets the count.
        quietMoves = currentMove.isCapture() || gameState.getPieceAt(from.getColumn(), from.getRow()).getType()
                == Piece.PieceType.MAN ? 0 : quietMoves + 1;
        // The third argument is true only for DraughtsMoveGenerator3.
        gameState.applyMove(currentMove, true, moveSearcher instanceof DraughtsMoveGenerator3, false);
        if (soundOn) {
            soundPool.play(slideSound, 1, 1, 1, 0, 1f);
        }
        currentMove = new Move();
        board.refreshPieces();
        boardView.clearMarks();
        listMoves();
        // Only the computer's move clears busy and enables the board again.
        if (!player) {
            busy = false;
            boardView.setEnabled(true);
        }
        updateInfo();
        // The loss is checked first, so a side without moves loses even on the 50th quiet move.
        if (isGameOver()) {
            DialogHelper.showGameResult(this, false);
        } else if (quietMoves == 50) {
            DialogHelper.showGameResult(this, true);
        }
    }

    /**
     * The computer plays the side to move, and the player takes the other side.
     */
    public void changeSidesClicked(View view) {
        // This is ignored in a game of two players, during a search and after the end.
        if (twoPlayers || busy || isGameOver()) {
            return;
        }
        // The player takes the side that is not to move.
        humanWhite = !gameState.isWhiteTurn();
        think();
    }

    /**
     * Searches the side to move on its own thread, for the time of the game's level, and plays
     * the result on the UI thread unless another game has started since.
     */
    private void think() {
        busy = true;
        // This is kept so that, when the result arrives, a board replaced by startGame can be told
        // apart.
        final Board searched = gameState;
        SearchListener listener = new SearchListener() {
            @Override
            public void onResult(final ScoredMove best, int depth, SearchState state) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is a reference comparison, so a result searched for an earlier game
                        // is dropped.
                        if (gameState == searched) {
                            currentMove = best.getMove();
                            finishMove(false);
                        }
                    }
                });
            }
        };
        // The search thread gets a copy, so it never reads the board that the UI thread changes.
        new Thread(new BestPosSearcher(moveSearcher, new Board(gameState), new SearchState(),
                Integer.valueOf(level), listener)).start();
    }

    /**
     * Public, since ClickHandlers runs the pause and resume after a restart that showed no ad.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void newGameClicked(View view) {
        DialogHelper.showNewGameDialog(this);
    }

    public void rulesClicked(View view) {
        DialogHelper.showInfoDialog(this);
    }

    public void menuClicked(View view) {
        DialogHelper.showQuitDialog(this);
    }

    @Override
    public void onBackPressed() {
        DialogHelper.showQuitDialog(this);
    }

    /**
     * Shows the result dialog again that its View button hid.
     */
    public void resultClicked(View view) {
        // This undoes the hiding by the dialog's View button: the button goes and the overlay
        // comes back.
        resultButton.setVisibility(View.GONE);
        resultHidden = false;
        overlay.setVisibility(View.VISIBLE);
        resultDialog.show();
    }

    public void showRateDialog() {
        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.alert);
        ((TextView) alert.findViewById(R.id.text)).setText(R.string.main_msg_rate);
        Button rate = (Button) alert.findViewById(R.id.positiveButton);
        rate.setText(R.string.confirm_rate);
        rate.setVisibility(View.VISIBLE);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.galnovik.damesdama")));
            }
        });
        Button later = (Button) alert.findViewById(R.id.negativeButton);
        later.setText(R.string.confirm_later);
        later.setVisibility(View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        alert.show();
    }

    /**
     * The text drawn in white on a transparent image of its own size.
     */
    public Drawable textDrawable(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // This is 16 sp converted to pixels for the screen.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        // The +1 keeps the truncation from cutting the last pixel. For example, a width of 57.6
        // gives 58.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 1, (int) paint.getFontSpacing() + 1,
                Bitmap.Config.ARGB_8888);
        // drawText takes the baseline, and -ascent places the top of the text at the image's top
        // edge.
        new Canvas(bitmap).drawText(text, 0, -paint.ascent(), paint);
        return new BitmapDrawable(getResources(), bitmap);
    }
}
