package com.galnovik.damesdama;

import android.app.Activity;
import android.media.SoundPool;

import com.galnovik.damesdama.draughts.Board;
import com.galnovik.damesdama.draughts.Piece;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * The variants, in the order of the game type numbers.
     */
    public enum Variant {POLISH, INTERNATIONAL, ENGLISH, RUSSIAN, SPANISH, ITALIAN, THAI, TURKISH, CZECH, POOL}

    public static boolean mandatoryCapture = true;
    public static ArrayList<Piece> mandatoryPieces;
    public static boolean q;
    public static Board gameState;
    public static boolean whiteStarts = true;
    public static boolean maxCaptureRule = false;
    public static boolean queenCapturePriority = false;
    public static ArrayList<Piece> capturedPieces = new ArrayList<Piece>();
    public static boolean soundOn = false;
    public static SoundPool soundPool;
    public static int queenSound;
}
