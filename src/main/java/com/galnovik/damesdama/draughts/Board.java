package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * A square board of draughts pieces.
 * The board keeps track of the white and black pieces on it
 * and of whose turn it is.
 */
public class Board implements Serializable {

    /**
     * The size of the board.
     */
    private final int size;

    /**
     * A list of white pieces that is currently on the game board.
     */
    private ArrayList<Piece> whitePieces;

    /**
     * A list of black pieces that is currently on the game board.
     */
    private ArrayList<Piece> blackPieces;

    /**
     * The turn of white player.
     */
    private boolean whiteTurn;

    /**
     * The draughts variant that is being played
     */
    private final MainActivity.Variant variant;

    /**
     * A white man stands on column 6, row 0.
     */
    boolean whiteCornerA = false;

    /**
     * A white man stands on column 7, row 1.
     */
    boolean whiteCornerB = false;

    /**
     * A black man stands on column 0, row 6.
     */
    boolean blackCornerA = false;

    /**
     * A black man stands on column 1, row 7.
     */
    boolean blackCornerB = false;

    /**
     * Men in the lower half of the columns minus men in the upper half.
     */
    private int centerBalance = 0;

    /**
     * A constructor
     *
     * @param moveGenerator the move generator of the variant, also giving the board size
     * @param whiteList     the white pieces
     * @param blackList     the black pieces
     */
    public Board(MoveSearcher moveGenerator, ArrayList<Piece> whiteList,
                 ArrayList<Piece> blackList) throws MoveGenerationException {

        if (whiteList == null) {
            throw new MoveGenerationException("whiteList is null");
        }
        if (blackList == null) {
            throw new MoveGenerationException("blackList is null");
        }
        this.size = moveGenerator.getBoardSize();

        // The side to move comes from the global setting, not from the pieces.
        if (MainActivity.whiteStarts) {
            this.whiteTurn = true;
        } else {
            this.whiteTurn = false;
        }

        // The lists are kept as given, not copied, so later changes by the caller show on this
        // board.
        this.whitePieces = whiteList;
        this.blackPieces = blackList;

        // The first matching instanceof wins, so where one generator type extends another the more
        // specific one must come first. Any unlisted generator plays Polish.
        if (moveGenerator instanceof DraughtsMoveGenerator3) {
            variant = MainActivity.Variant.RUSSIAN;
        } else if (moveGenerator instanceof InternationalDraughts) {
            variant = MainActivity.Variant.INTERNATIONAL;
        } else if (moveGenerator instanceof DraughtsPL) {
            variant = MainActivity.Variant.ENGLISH;
        } else if (moveGenerator instanceof DraughtsMoveGenerator4) {
            variant = MainActivity.Variant.SPANISH;
        } else if (moveGenerator instanceof PolishDraughts) {
            variant = MainActivity.Variant.ITALIAN;
        } else if (moveGenerator instanceof ManMoveGenerator) {
            variant = MainActivity.Variant.THAI;
        } else if (moveGenerator instanceof DraughtsMoveGenerator5) {
            variant = MainActivity.Variant.TURKISH;
        } else if (moveGenerator instanceof DraughtsMoveGenerator) {
            variant = MainActivity.Variant.CZECH;
        } else if (moveGenerator instanceof DraughtsVariantMoveGenerator) {
            variant = MainActivity.Variant.POOL;
        } else {
            variant = MainActivity.Variant.POLISH;
        }
    }

    /**
     * Constructor that creates a deep copy of the board
     *
     * @param b the board
     */
    public Board(Board b) {

        // Pieces are copied one by one, so moves on the copy leave the original untouched. The
        // corner flags, center balance and random bonus are not copied and start at their
        // defaults.
        this.whiteTurn = b.isWhiteTurn();
        this.size = b.getSize();
        this.whitePieces = new ArrayList<Piece>();
        this.blackPieces = new ArrayList<Piece>();
        for (int j = 0; j < b.getWhitePieces().size(); j++) {
            this.whitePieces.add(new Piece(b.getWhitePieces().get(j)));
        }
        for (int j = 0; j < b.getBlackPieces().size(); j++) {
            this.blackPieces.add(new Piece(b.getBlackPieces().get(j)));
        }
        this.variant = b.variant;
    }

    /**
     * Scores the board
     *
     * @return the score of the board
     */
    public int getScore(Boolean countVertical, int level, boolean isWhite) {
        // A side with no pieces left gets an extreme score far beyond any material sum, so a win
        // or loss always outranks positional terms. Positive scores favor white.
        if (whitePieces.size() == 0) {
            return -9999999;
        }
        if (blackPieces.size() == 0) {
            return 9999999;
        }
        // The center balance and the corner flags are filled by scorePiece and scoreAdvance during
        // the loops below, so they must be reset before every scoring.
        centerBalance = 0;

        whiteCornerA = false;
        whiteCornerB = false;
        blackCornerA = false;
        blackCornerB = false;
        // Each man is worth 1000. With 12 white and 10 black pieces this starts at 2000. Queens
        // add to this value below: 500 more plus a table value in English, and 2000 more
        // elsewhere.
        int score = 1000 * (whitePieces.size() - blackPieces.size());
        ArrayList<Piece> whiteQueens = new ArrayList<>();
        ArrayList<Piece> blackQueens = new ArrayList<>();

        // only the first queen on the main diagonal earns the diagonal bonus
        int diagonalBonus = 1;
        for (int i = 0; i < whitePieces.size(); i++) {
            if (whitePieces.get(i).getType() != Piece.PieceType.QUEEN) {
                score += scorePiece(true, whitePieces.get(i));
            } else {
                // if variant is not english then basic scoring system used.
                if (variant == MainActivity.Variant.ENGLISH) {
                    whiteQueens.add(whitePieces.get(i));

                    score += 500;
                    try {
                        score += BoardScore.getQueenScore(this.variant, true, true,
                                (whitePieces.get(i).getColumn()), (whitePieces.get(i).getRow()));
                    } catch (MoveGenerationException e) {
                        System.out.println("Board BoardScore.getScore" + e.getMessage());
                    }
                } else {
                    score += 2000;
                    // Only the main diagonal where column equals row counts.
                    if ((diagonalBonus != 0) && (whitePieces.get(i).getColumn() == whitePieces.get(i).getRow())) {
                        diagonalBonus = 0;
                        score += 60;
                    }
                }
            }
        }
        diagonalBonus = 1;
        for (int i = 0; i < blackPieces.size(); i++) {
            if (blackPieces.get(i).getType() != Piece.PieceType.QUEEN) {
                score += scorePiece(false, blackPieces.get(i));
            } else {
                // if variant is not english then basic scoring system used.
                if (variant == MainActivity.Variant.ENGLISH) {
                    blackQueens.add(blackPieces.get(i));
                    score -= 500;
                    try {
                        score -= BoardScore.getQueenScore(this.variant, true, false,
                                (blackPieces.get(i).getColumn()), (blackPieces.get(i).getRow()));
                    } catch (MoveGenerationException e) {
                        System.out.println("Board BoardScore.getScore" + e.getMessage());
                    }
                } else {
                    score -= 2000;
                    if ((diagonalBonus != 0) && (blackPieces.get(i).getColumn() == blackPieces.get(i).getRow())) {
                        diagonalBonus = 0;
                        score -= 60;
                    }
                }
            }
        }
        // The balance counts the men of both colors together, since scorePiece adds or subtracts
        // by column alone. A balance of 3 or -3 costs the side to move 30.
        int imbalance = Math.abs(centerBalance);
        if (isWhiteTurn()) {
            score -= 10 * imbalance;
        } else {
            score += 10 * imbalance;
        }
        // The crowded-board terms apply only above 12 pieces on an 8 board or above 20 on a 10
        // board. The corner flags are set only by scoreAdvance, which runs above 12 pieces, so
        // they are meaningful here.
        if (((this.size == 8) && (whitePieces.size() + blackPieces.size() > 12))
                || ((this.size == 10) && (whitePieces.size() + blackPieces.size() > 20))) {
            if (isWhite) {
                score += (whitePieces.size() + blackPieces.size()) * 5;
            } else {
                score -= (whitePieces.size() + blackPieces.size()) * 5;
            }
            if (this.size == 8) {
                if ((!whiteCornerA) && (!whiteCornerB)) score -= 50;
                if ((!blackCornerA) && (!blackCornerB)) score += 50;
            }
        }

        if (variant == MainActivity.Variant.ENGLISH) {
            score += scoreProximity(whiteQueens, blackQueens, isWhite);
        }

        if (countVertical) {
            if (isWhiteTurn()) {
                score += 300;
            } else {
                score -= 300;
            }
        }
        // This applies on 8 boards, except in the Turkish, Italian and Spanish variants.
        if ((this.size == 8) && (variant != MainActivity.Variant.TURKISH) && (variant != MainActivity.Variant.ITALIAN) && (variant != MainActivity.Variant.SPANISH)) {
            score += scoreQueenBlock();
        }
        // With the random bonus on, 0, 1000, 2000 or 3000 is added, which can outweigh up to three
        // men.
        if (randomBonus) {
            score += 1000 * Randomizer.randomInt(4);
        }
        return score;

    }

    /**
     * Scores the queens of the English variant by their distance to the
     * other side's queens, for the side that has at least as many queens.
     *
     * @param whiteQueens the white queens.
     * @param blackQueens the black queens.
     * @param isWhite     true when scoring for white else black.
     * @return proximity score.
     */
    private int scoreProximity(ArrayList<Piece> whiteQueens, ArrayList<Piece> blackQueens, boolean isWhite) {
        int score = 0;
        // With no queens on either side there is no proximity term.
        if (whiteQueens.size() == 0 || blackQueens.size() == 0) {
            return score;
        }
        // Queen scores are negative-good for white and positive-good for black here. In both
        // branches every own queen is measured against the same opponent queen, at index ownCount
        // % opponentCount; with 3 white and 2 black queens that is index 1. The distance is the
        // larger of the column and row gaps, so (1, 1) to (4, 2) counts as 3 and adds 120 on that
        // side.
        int queenCount = blackQueens.size() + whiteQueens.size();
        if (isWhite) {
            if (whiteQueens.size() - blackQueens.size() >= 0) {
                score = -queenCount * 50;
                for (int n = 0; n < whiteQueens.size(); n++) {
                    int target = whiteQueens.size() % blackQueens.size();
                    int dx = Math.abs(whiteQueens.get(n).getColumn() - blackQueens.get(target).getColumn());
                    int dy = Math.abs(whiteQueens.get(n).getRow() - blackQueens.get(target).getRow());
                    score -= (dx > dy ? dx : dy) * 40;
                }
                score += scoreCornerTrap(whiteQueens, blackQueens);
            } else {
                score = queenCount * 50;
            }
        } else {
            if (blackQueens.size() - whiteQueens.size() < 0) {
                score = -queenCount * 50;
            } else {
                score = queenCount * 50;
                for (int n = 0; n < blackQueens.size(); n++) {
                    int target = blackQueens.size() % whiteQueens.size();
                    int dx = Math.abs(blackQueens.get(n).getColumn() - whiteQueens.get(target).getColumn());
                    int dy = Math.abs(blackQueens.get(n).getRow() - whiteQueens.get(target).getRow());
                    score += (dx > dy ? dx : dy) * 40;
                }
                score -= scoreCornerTrap(blackQueens, whiteQueens);
            }
        }
        return score;
    }

    /**
     * Scores queen pairs that trap an opponent queen near the double corners.
     *
     * @param queens         the queens of the scored side.
     * @param opponentQueens the queens of the other side.
     * @return trap score.
     */
    private int scoreCornerTrap(ArrayList<Piece> queens, ArrayList<Piece> opponentQueens) {
        // named after column and row: 1 holds an own queen, -1 an opponent queen
        int sq15 = 0;
        // An opponent queen on the same square as an own queen overwrites the mark with -1,
        // because the opponent loop runs second.
        int sq24 = 0;
        int sq06 = 0;
        int sq42 = 0;
        int sq51 = 0;
        int sq60 = 0;
        int sq26 = 0;
        int sq35 = 0;
        int sq17 = 0;
        int sq53 = 0;
        int sq62 = 0;
        int sq71 = 0;
        for (int n = 0; n < queens.size(); n++) {
            byte col = queens.get(n).getColumn();
            byte row = queens.get(n).getRow();
            if (col == 4 && row == 2) sq42 = 1;
            if (col == 5 && row == 1) sq51 = 1;
            if (col == 6 && row == 0) sq60 = 1;
            if (col == 5 && row == 3) sq53 = 1;
            if (col == 6 && row == 2) sq62 = 1;
            if (col == 7 && row == 1) sq71 = 1;
            if (col == 1 && row == 5) sq15 = 1;
            if (col == 2 && row == 4) sq24 = 1;
            if (col == 0 && row == 6) sq06 = 1;
            if (col == 2 && row == 6) sq26 = 1;
            if (col == 3 && row == 5) sq35 = 1;
            if (col == 1 && row == 7) sq17 = 1;
        }
        int score = 0;
        for (int n = 0; n < opponentQueens.size(); n++) {
            byte col = opponentQueens.get(n).getColumn();
            byte row = opponentQueens.get(n).getRow();
            if (col == 4 && row == 2) sq42 = -1;
            if (col == 5 && row == 1) sq51 = -1;
            if (col == 6 && row == 0) sq60 = -1;
            if (col == 5 && row == 3) sq53 = -1;
            if (col == 6 && row == 2) sq62 = -1;
            if (col == 7 && row == 1) sq71 = -1;
            if (col == 1 && row == 5) sq15 = -1;
            if (col == 2 && row == 4) sq24 = -1;
            if (col == 0 && row == 6) sq06 = -1;
            if (col == 2 && row == 6) sq26 = -1;
            if (col == 3 && row == 5) sq35 = -1;
            if (col == 1 && row == 7) sq17 = -1;
            // an opponent queen in a double corner is hard to catch
            if (col == 0 && row == 6) score -= 300;
            if (col == 1 && row == 7) score -= 300;
            if (col == 6 && row == 0) score -= 300;
            if (col == 7 && row == 1) score -= 300;
        }
        // Each rule rewards two own queens on the given squares while an opponent queen sits on
        // one of the listed corner squares. Rules can add up.
        if (sq42 == 1 && sq51 == 1 && (sq60 == -1 || sq71 == -1)) score += 200;
        if (sq53 == 1 && sq62 == 1 && (sq71 == -1 || sq60 == -1)) score += 200;
        if (sq15 == 1 && sq24 == 1 && (sq06 == -1 || sq17 == -1)) score += 200;
        if (sq26 == 1 && sq35 == 1 && (sq17 == -1 || sq06 == -1)) score += 200;
        if (sq42 == 1 && sq60 == 1 && (sq62 == -1 || sq71 == -1)) score += 250;
        if (sq53 == 1 && sq71 == 1 && (sq51 == -1 || sq60 == -1)) score += 250;
        if (sq06 == 1 && sq24 == 1 && (sq26 == -1 || sq17 == -1)) score += 250;
        return sq17 == 1 && sq35 == 1 && (sq15 == -1 || sq06 == -1) ? score + 250 : score;
    }

    private void addPiece(Piece piece, boolean color) {
        if (color)
            whitePieces.add(piece);
        else {
            blackPieces.add(piece);
        }
    }

    /**
     * Find the positional value of a man from the square it stands on.
     *
     * @param isWhite true when checking white pieces else black.
     * @param piece   a reference to the target board position.
     * @return a positional bias value for target.
     */
    private int positionalScore(boolean isWhite, Piece piece) {
        int bonus = 0;
        byte col = piece.getColumn();
        byte row = piece.getRow();
        if ((isWhite) && (this.size) == 10) {
            if ((col == 4) && (row == 0)) bonus = 40;
            if ((col == 0) && ((row == 6) || (row == 8))) bonus += 20;
            if ((col == 9) && (row == 7)) bonus += 20;
        }
        if ((isWhite) && (this.size == 8)) {
            if (((col == 2) || (col == 4)) && (row == 0)) bonus += 40;
            if ((col == 0) && ((row == 4) || (row == 6))) bonus += 20;
            if ((col == 7) && (row == 5)) bonus += 20;
            if (((col == 1) && (row == 1)) || ((col == 5) && (row == 1))) bonus -= 10;
        }
        if (!isWhite) {
            // Black squares are mirrored from size; on an 8 board, row middle - 1 is row 7.
            int middle = this.size;
            if (this.size == 8) {
                if ((col == 3) || (col == 5)) {
                    if (row == middle - 1) bonus -= 40;
                }
                if (col == middle - 1) {
                    if ((row == middle - 7) || (row == middle - 5)) bonus -= 20;
                }
                if ((col == 0) && (row == middle - 6)) bonus -= 20;
                if (((col == 2) && (row == middle - 2)) ||
                        ((col == middle - 2) && (row == middle - 2))) bonus -= 10;
            }
            if (this.size == 10) {
                if ((col == 5) && (row == middle - 1)) bonus -= 40;
                if (col == middle - 1) {
                    if ((row == middle - 9) || (row == middle - 7)) bonus -= 20;
                }
                if ((col == 0) && (row == middle - 8)) bonus -= 20;
            }
        }
        // men on the two outer columns of each side score by their row
        if ((col > 1) && (col < this.size - 2)) {
            return bonus;
        }
        if (isWhite) {
            if (row >= this.size / 2) bonus -= 20;
        } else {
            if (row < this.size / 2) bonus += 20;
        }
        return bonus;
    }

    /**
     * Find the score value of a man.
     *
     * @param isWhite true when checking white pieces else black.
     * @param piece   a reference to the target board position.
     * @return Score value
     */
    private int scorePiece(boolean isWhite, Piece piece) {

        int score = positionalScore(isWhite, piece);
        // Columns below size / 2 count +1, and others count -1, whatever the color. On an 8 board,
        // columns 0 to 3 count up.
        if (piece.getColumn() < size / 2)
            centerBalance++;
        else
            centerBalance--;

        // The 12-piece threshold is the same for every board size.
        if (blackPieces.size() + whitePieces.size() > 12)
            score += scoreAdvance(isWhite, piece);
        else
            score += scoreDepth(isWhite, piece);
        return score;
    }

    /**
     * Scores movement of a man.
     *
     * @param isWhite true when checking white pieces else black.
     * @param piece   a reference to target position.
     * @return advance score.
     */
    private int scoreAdvance(boolean isWhite, Piece piece) {
        int score = 0;
        byte row = piece.getRow();
        if (isWhite) {
            // On an 8 board white men on row 3 or above score -20, and black men on row 4 or below
            // score 20.
            if (row >= size / 2 - 1) score = -20;
            if ((piece.getColumn() == 6) && (row == 0)) whiteCornerA = true;
            if ((piece.getColumn() == 7) && (row == 1)) whiteCornerB = true;
        } else {
            if (row <= size / 2) score = 20;
            if ((piece.getColumn() == 0) && (row == 6)) blackCornerA = true;
            if ((piece.getColumn() == 1) && (row == 7)) blackCornerB = true;
        }
        return score;
    }

    /**
     * Total movement from the starting lines.
     *
     * @param isWhite check white or black movement?
     * @param piece   a reference to target position.
     * @return Total movement based on row difference.
     */
    private int scoreDepth(boolean isWhite, Piece piece) {
        byte row = piece.getRow();
        int score = 0;
        if (isWhite) {
            // On an 8 board a white man on row 3 scores 6, and a black man on row 3 scores -(2 *
            // 4) = -8. Both favor white as men advance.
            score += 2 * row;
        } else {
            score -= 2 * (this.size - 1 - row);
        }
        return score;
    }

    private int scoreQueenBlock() {

        int score = 0;
        // Only applies when a side is left with a single queen.
        if ((whitePieces.size() > 1) && (blackPieces.size() > 1)) return score;

        int sizePieces = 0;
        int bonus = 0;
        // Disregard a single queen in the main diagonal.
        if ((whitePieces.size() == 1) && (whitePieces.get(0).getType() == Piece.PieceType.QUEEN)
                && (whitePieces.get(0).getColumn() != whitePieces.get(0).getRow())) {
            sizePieces = blackPieces.size();
            for (int i = 0; i < sizePieces; i++) {
                Piece blackPiece = blackPieces.get(i);
                if (blackPiece.getType() == Piece.PieceType.QUEEN) {
                    if ((blackPiece.getColumn() == 2) && (blackPiece.getRow() == 2)) bonus -= 100;
                    if ((blackPiece.getColumn() == 4) && (blackPiece.getRow() == 2)) bonus -= 100;
                    if ((blackPiece.getColumn() == 5) && (blackPiece.getRow() == 5)) bonus -= 100;
                }
            }
            return bonus;
        }
        if ((blackPieces.size() == 1) && (blackPieces.get(0).getType() == Piece.PieceType.QUEEN)
                && (blackPieces.get(0).getColumn() != blackPieces.get(0).getRow())) {
            sizePieces = whitePieces.size();
            for (int i = 0; i < sizePieces; i++) {
                Piece whitePiece = whitePieces.get(i);
                if (whitePiece.getType() == Piece.PieceType.QUEEN) {
                    if ((whitePiece.getColumn() == 2) && (whitePiece.getRow() == 2)) bonus += 100;
                    if ((whitePiece.getColumn() == 4) && (whitePiece.getRow() == 2)) bonus += 100;
                    if ((whitePiece.getColumn() == 5) && (whitePiece.getRow() == 5)) bonus += 100;
                }
            }
            return bonus;
        }
        return score;
    }


    /**
     * This is off by default, so scores are deterministic unless setRandomBonus turns it on.
     */
    private boolean randomBonus = false;

    /**
     * Captures or marks the pieces of one color on the line between two
     * points, walking from the end point back towards the start point.
     * The start point itself is left untouched.
     *
     * @param fromX         the x start point of the line
     * @param fromY         the y start point of the line
     * @param toX           the x end point of the line
     * @param toY           the y end point of the line
     * @param white         the color of the pieces to capture
     * @param reallyCapture whether the pieces are removed or only marked
     * @param replay        whether the move is being replayed
     */
    protected void moveAlongLine(int fromX,
                                 int fromY, int toX, int toY,
                                 boolean white, boolean reallyCapture, boolean replay) {
        // Each step moves one square from the end point back towards the start point, so the end
        // square is visited first and the start square never is. Moving from (2, 2) to (5, 5)
        // gives a step of -1 on both axes and visits (5, 5), (4, 4) and (3, 3). Only squares on a
        // straight or diagonal line are reached; other end points would never meet the start point
        // and the loop would not end.
        int addX = toX < fromX ? 1 : toX == fromX ? 0 : -1;
        int addY = toY < fromY ? 1 : toY == fromY ? 0 : -1;

        // The end square is included, but only pieces of the given color are taken there. In a
        // move the moving piece is re-added only after all segments are walked, so it is never hit
        // here.
        while (fromX != toX || fromY != toY) {
            capturePiece(toX, toY, white, reallyCapture, replay);
            toX += addX;
            toY += addY;
        }
    }

    /**
     * Captures a playing piece from a given point on the game board.
     * Nothing happens if no piece of the given color is at that point.
     *
     * @param x              the x point of the playing piece represented by integer.
     * @param y              the y point of the playing piece represented by integer.
     * @param capturedColour the color of the playing piece that we want to capture.
     * @param reallyCapture  whether the piece is removed or only marked.
     * @param replay         whether the move is being replayed.
     */
    protected void capturePiece(int x, int y,
                                boolean capturedColour, boolean reallyCapture, boolean replay) {
        ArrayList<Piece> pieces;
        if (capturedColour) {
            pieces = whitePieces;
        } else {
            pieces = blackPieces;
        }
        for (int i = 0; i < pieces.size(); i++) {
            Piece p = pieces.get(i);
            if (x != p.getColumn() || y != p.getRow()) {
                continue;
            }
            // The captured list gets a piece only for a real capture of the side not to move
            // during live play. A removal of the mover's own piece, a replay or a mere marking
            // adds nothing, and an equal entry is not added twice.
            if (reallyCapture) {
                if (!replay) {
                    if (isWhiteTurn() != capturedColour) {
                        Piece.PieceType type = getPieceAt(x, y).getType();
                        Piece captured = new Piece((byte) x, (byte) y,
                                type);
                        if (!MainActivity.capturedPieces.contains(captured)) {
                            MainActivity.capturedPieces.add(captured);
                        }
                    }
                }
                pieces.remove(i);
            } else {
                pieces.get(i).mark();
            }
            // Only the first piece found on the square is handled. If the square holds none of
            // that color, nothing changes.
            return;
        }
    }

    /**
     * Returns the color of a piece at a given co-ordinate on the board,
     * if one exists, otherwise null.
     *
     * @param x the x point of the playing piece represented by integer.
     * @param y the y point of the playing piece represented by integer.
     * @return A valid Color of the playing piece if one exists at the
     * given location, otherwise null.
     */
    public PieceColor getColorAt(int x, int y) {
        for (int i = 0; i < whitePieces.size(); i++) {
            Piece p = whitePieces.get(i);
            if (p.getColumn() == x && p.getRow() == y) {
                return PieceColor.WHITE;
            }
        }
        for (int i = 0; i < blackPieces.size(); i++) {
            Piece p = blackPieces.get(i);
            if (p.getColumn() == x && p.getRow() == y) {
                return PieceColor.BLACK;
            }
        }
        return null;
    }

    /**
     * Returns true if the board contains a white queen.
     *
     * @return true if the board contains a white
     * queen otherwise false.
     */
    public boolean hasWhiteQueen() {
        for (Piece whitePiece : whitePieces) {
            if (whitePiece.getType() == Piece.PieceType.QUEEN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the board contains a black queen.
     *
     * @return true if the board contains a black
     * queen otherwise false.
     */
    public boolean hasBlackQueen() {
        for (Piece blackPiece : blackPieces) {
            if (blackPiece.getType() == Piece.PieceType.QUEEN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the piece at a given co-ordinate on the board,
     * if one exists, otherwise null.
     *
     * @param x the x point of the playing piece.
     * @param y the y point of the playing piece.
     * @return the playing piece at the given location, otherwise null.
     */
    public Piece getPieceAt(int x, int y) {
        Piece p;
        for (int i = 0; i < whitePieces.size(); i++) {
            p = whitePieces.get(i);
            if (p.getColumn() == x && p.getRow() == y) {
                return p;
            }
        }
        for (int i = 0; i < blackPieces.size(); i++) {
            p = blackPieces.get(i);
            if (p.getColumn() == x && p.getRow() == y) {
                return p;
            }
        }
        return null;
    }

    /**
     * Check if the piece at (x,y) is unmarked.
     *
     * @param x target column index.
     * @param y target row index.
     * @return true if an unmarked piece is at (x,y) else false.
     */
    public boolean isCapturable(int x, int y) {

        for (int i = 0; i < whitePieces.size(); i++) {
            Piece p = whitePieces.get(i);
            if (p.getColumn() == x && p.getRow() == y) {
                // A marked piece blocks the square, and an empty square returns false as well.
                return !p.isMarked();
            }
        }
        for (int i = 0; i < blackPieces.size(); i++) {
            Piece p = blackPieces.get(i);
            if (p.getColumn() == x && p.getRow() == y) {
                return !p.isMarked();
            }
        }
        return false;
    }

    /**
     * Getter for the size of the board.
     *
     * @return the size of the board represented by integer.
     */
    public int getSize() {
        return size;
    }


    /**
     * Checks the turn color.
     *
     * @return true if the current turn is white player, else False.
     */
    public boolean isWhiteTurn() {
        return whiteTurn;
    }

    /**
     * get an occupancy grid of the board. False is a black man or queen,
     * True is a white man or queen and null an empty square.
     *
     * @return occupancy grid of the board
     */
    public Boolean[][] getOccupancy() {
        // Pieces must lie within 0 to size - 1 on both axes, or the grid index fails. Black is
        // written after white, so a square listed in both reads false.
        Boolean[][] occ = new Boolean[this.size][this.size];
        for (int i = 0; i < getWhitePieces().size(); i++) {
            occ[getWhitePieces().get(i).getColumn()]
                    [getWhitePieces().get(i).getRow()] = true;
        }
        for (int i = 0; i < getBlackPieces().size(); i++) {
            occ[getBlackPieces().get(i).getColumn()]
                    [getBlackPieces().get(i).getRow()] = false;
        }
        return occ;
    }


    /**
     * Applies a move to this board.
     *
     * @param move            a valid move to apply.
     * @param keepMarks       whether jumped pieces are removed (true)
     *                        or only marked (false).
     * @param forceKingUpdate whether a man crossing the far row during a capture
     *                        is promoted even if the move ends elsewhere.
     * @param replay          whether the move is being replayed.
     */
    public void applyMove(Move move, boolean keepMarks, boolean forceKingUpdate,
                          boolean replay) {
        if (move == null || move.isEmpty()) {
            return;
        }
        Square startPos = move.getSquare(0);
        // The type is read before the piece is removed, because it is needed to rebuild the piece
        // on its target square. The start square must hold a piece, or this call fails on null.
        Piece.PieceType type = getPieceAt(
                startPos.getColumn(), startPos.getRow()).getType();

        // take the moving piece off its start square
        capturePiece(startPos.getColumn(),
                startPos.getRow(), whiteTurn, true, replay);

        // check if a king is reached but the move isn't over
        boolean reachedKing = false;
        // Each pair of consecutive squares is one capture segment. Jumped pieces of the opponent
        // are removed when keepMarks is true, and only marked otherwise.
        if (move.isCapture()) {
            for (int i = 1; i < move.getSquareCount(); i++) {
                Square prevSq = move.getSquare(i - 1);
                Square sq = move.getSquare(i);
                moveAlongLine(prevSq.getColumn(),
                        prevSq.getRow(), sq.getColumn(), sq.getRow(),
                        !whiteTurn, keepMarks, replay);
                // Once true this stays true. It turns true only when forceKingUpdate is set and
                // some square of the capture lies on the far row: row size - 1 for white and row 0
                // for black.
                reachedKing = !reachedKing && forceKingUpdate &&
                        ((whiteTurn && sq.getRow() == size - 1) ||
                                (!whiteTurn && sq.getRow() == 0)) ||
                        reachedKing;
            }
        }

        Piece p;

        // promote when the move ends on the far row or crossed it
        byte newGoalX = (byte) move.getSquare(move.getSquareCount() - 1).getColumn();
        byte newGoalY = (byte) move.getSquare(move.getSquareCount() - 1).getRow();
        // A queen that ends on the far row is rebuilt as a queen again. The sound plays only when
        // a man is promoted and the move is not a replay.
        if (((whiteTurn && newGoalY == size - 1) ||
                (!whiteTurn && newGoalY == 0)) || reachedKing) {
            p = new Piece(newGoalX, newGoalY, Piece.PieceType.QUEEN);
            if (type != Piece.PieceType.QUEEN && MainActivity.soundOn && !replay) {
                MainActivity.soundPool.autoPause();
                MainActivity.soundPool.play(MainActivity.queenSound, 0.5f, 0.5f, 1,
                        0, 0.7f);
            }
        } else {
            p = new Piece(newGoalX, newGoalY, type);
        }
        // The turn flips only after the piece is placed, because addPiece and the promotion test
        // both use the side that moved.
        addPiece(p, whiteTurn);
        whiteTurn = !isWhiteTurn();
    }

    /**
     * Chooses a random move from a list of moves.
     *
     * @param moves the list, should have at least one element.
     * @param level the level index.
     * @return the chosen move.
     */
    public Move chooseMove(ArrayList<Move> moves, int level) {
        Move move = null;

        Random random = new Random();
        // The list must not be empty. White always takes the first uniform draw.
        int value = random.nextInt(moves.size());
        if (isWhiteTurn()) {
            move = moves.get(value);
        } else {
            // black draws again once if the pick starts in column 7 while a piece stands at (5, 3)
            if (this.size == 8) {
                Piece piece = getPieceAt(5, 3);
                if (piece == null) {
                    move = moves.get(value);
                } else {
                    move = moves.get(value);
                    // The redraw removes an element from the caller's list, so it happens only while
                    // another move is left. The redraw may pick any remaining move.
                    if (move.getSquare(0).getColumn() == 7 && moves.size() > 1) {
                        moves.remove(value);
                        value = random.nextInt(moves.size());
                        move = moves.get(value);
                    }
                }
            }
            // black draws again once if the pick starts in column 0 while a piece stands at (2, 4)
            if (this.size == 10) {
                Piece piece = getPieceAt(2, 4);
                if (piece == null) {
                    move = moves.get(value);
                } else {
                    move = moves.get(value);
                    if (move.getSquare(0).getColumn() == 0 && moves.size() > 1) {
                        moves.remove(value);
                        value = random.nextInt(moves.size());
                        move = moves.get(value);
                    }
                }
            }
        }
        return move;

    }

    /**
     * Returns the list of white pieces
     * that is currently on the game board.
     */
    public ArrayList<Piece> getWhitePieces() {
        return whitePieces;
    }

    /**
     * Returns the list of black pieces
     * that is currently on the game board.
     */
    public ArrayList<Piece> getBlackPieces() {
        return blackPieces;
    }


    /**
     * Sets mechanic to add a random bonus to the score
     */
    public void setRandomBonus(boolean r) {
        randomBonus = r;
    }

    /**
     * Enum.
     * Color representation of pieces used for the ai game state.
     */
    public enum PieceColor {
        WHITE, BLACK
    }

}
