/*
 * Tests the draughts engine directly on hand-built boards. It covers start positions and opening
 * move counts per generator, mandatory capture and pruning to the longest capture, promotion and
 * queen lines, search results, move classification, rules that differ between generators, and
 * error handling. Positions are built from number triples with pieces(), and moves are compared
 * through their toString form via names(). The rule switches are static fields on MainActivity
 * that the generators read. Several tests change them, so rules() resets them before each test.
 */
package com.galnovik.damesdama.draughts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovik.damesdama.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Before
    public void rules() {
        // Every test starts with capture mandatory, white first, no maximum-capture rule and no
        // queen priority; a test that needs another rule sets it locally.
        MainActivity.mandatoryCapture = true;
        MainActivity.whiteStarts = true;
        MainActivity.maxCaptureRule = false;
        MainActivity.queenCapturePriority = false;
    }

    /**
     * Reads the numbers as triples: two coordinates, then a type flag where 0 gives a man and any
     * other value a queen. No arguments give an empty list, and a count that is not a multiple of
     * three throws ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<Piece> pieces(int... squares) {
        ArrayList<Piece> list = new ArrayList<Piece>();
        for (int i = 0; i < squares.length; i += 3) {
            list.add(new Piece(squares[i], squares[i + 1],
                    squares[i + 2] == 0 ? Piece.PieceType.MAN : Piece.PieceType.QUEEN));
        }
        return list;
    }

    /**
     * Move strings list each square as "a,b" followed by a space, so an expected name such as "2,2
     * 4,4 " ends with a space.
     */
    private static ArrayList<String> names(ArrayList<Move> moves) {
        ArrayList<String> names = new ArrayList<String>();
        for (Move m : moves) {
            names.add(m.toString());
        }
        return names;
    }

    @Test
    public void startPositionsAndFirstMoves() throws Exception {
        // Each row holds a generator, its board size, the pieces per side and the number of
        // white's opening moves; for example, the 8x8 game has 12 pieces each and 7 first moves.
        Object[][] cases = {
                {new DraughtsMoveGenerator2(), 8, 12, 7},
                {new InternationalDraughts(), 10, 20, 9},
                {new DraughtsMoveGenerator5(), 8, 16, 8},
        };
        for (Object[] c : cases) {
            MoveSearcher g = (MoveSearcher) c[0];
            Board b = g.createBoard();
            assertEquals(c[1], b.getSize());
            assertEquals(c[2], b.getWhitePieces().size());
            assertEquals(c[2], b.getBlackPieces().size());
            assertTrue(b.isWhiteTurn());
            assertEquals(c[3], g.generateAllMoves(b).size());
        }
        // the orthogonal variant steps straight ahead
        Move first = new DraughtsMoveGenerator5().generateAllMoves(new DraughtsMoveGenerator5().createBoard()).get(0);
        // The first move keeps its column, which shows a straight step rather than a diagonal one.
        assertEquals(first.getSquare(0).getColumn(), first.getSquare(1).getColumn());
    }

    @Test
    public void mandatoryCaptureKeepsOnlyTheLongestAndApplyRemovesJumped() throws Exception {
        MoveSearcher g = new DraughtsMoveGenerator2();
        // White men stand on 2,2 and 0,4. From 2,2 a double capture runs over 3,3 and 5,5 to 6,6,
        // while 0,4 has only a single capture over 1,5. Pruning keeps just the double.
        Board b = new Board(g, pieces(2, 2, 0, 0, 4, 0), pieces(3, 3, 0, 5, 5, 0, 1, 5, 0));
        ArrayList<Move> moves = g.generateAllMoves(b);
        assertEquals(1, moves.size());
        Move jump = moves.get(0);
        assertEquals("2,2 4,4 6,6 ", jump.toString());
        assertTrue(jump.isCapture());

        b.applyMove(jump, true, false, false);
        // Both jumped men are removed, leaving only 1,5, and the turn passes to black.
        assertEquals(1, b.getBlackPieces().size());
        assertNotNull(b.getPieceAt(6, 6));
        assertFalse(b.isWhiteTurn());

        // a variant that does not prune offers every capture
        MoveSearcher russian = new DraughtsMoveGenerator3();
        Board rb = new Board(russian, pieces(2, 2, 0, 0, 4, 0), pieces(3, 3, 0, 5, 5, 0, 1, 5, 0));
        // The same position gives both captures here, the double one and the single one, because
        // this generator does not prune.
        assertEquals(2, russian.generateAllMoves(rb).size());

        // one piece's captures are pruned to its longest as well
        Board one = new Board(g, pieces(2, 2, 0), pieces(3, 3, 0, 5, 5, 0, 1, 3, 0));
        // The longest-capture rule also applies within one piece's moves: of the double capture
        // through 6,6 and the single one over 1,3, safeMovesFor returns only the double.
        assertEquals(1, g.safeMovesFor(one.getPieceAt(2, 2), one, true).size());

        // without mandatory capture the quiet moves come too
        MainActivity.mandatoryCapture = false;
        Board free = new Board(g, pieces(2, 2, 0, 0, 4, 0), pieces(3, 3, 0, 5, 5, 0, 1, 5, 0));
        ArrayList<Move> all = g.generateAllMoves(free);
        // With capture optional, the quiet step 2,2 to 1,3 appears, and so does the single capture
        // 0,4 to 2,6 that pruning removed before.
        assertTrue(names(all).contains("2,2 1,3 "));
        assertTrue(names(all).contains("0,4 2,6 "));
    }

    @Test
    public void promotionAndQueenLines() throws Exception {
        MoveSearcher g = new DraughtsMoveGenerator2();
        Board b = new Board(g, pieces(2, 6, 0), pieces(7, 1, 0));
        Move step = new Move();
        step.addSquare(2, 6);
        step.addSquare(3, 7);
        b.applyMove(step, true, false, false);
        // Stepping onto coordinate 7 crowns the white man.
        assertEquals(Piece.PieceType.QUEEN, b.getPieceAt(3, 7).getType());

        Board slide = new Board(g, pieces(0, 0, 1), pieces(7, 5, 0));
        // A queen alone on 0,0 can slide to each of the seven free squares from 1,1 to 7,7.
        assertEquals(7, g.generateAllMoves(slide).size());

        Board capture = new Board(g, pieces(0, 0, 1), pieces(4, 4, 0));
        ArrayList<Move> captures = g.generateAllMoves(capture);
        // The queen jumps 4,4 and may land on 5,5, 6,6 or 7,7, so there are three captures, and
        // any of them removes the man.
        assertEquals(3, captures.size());
        capture.applyMove(captures.get(2), true, false, false);
        assertEquals(0, capture.getBlackPieces().size());
    }

    @Test
    public void computerMoveIsLegalAndMovesAreClassified() throws Exception {
        MoveSearcher g = new DraughtsMoveGenerator2();
        Board b = g.createBoard();
        final ScoredMove[] result = new ScoredMove[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The search runs on its own thread and reports through the listener. The one-slot array
        // holds the result because the anonymous class can only capture final variables, and the
        // latch lets the test wait for at most 10 seconds.
        new Thread(new BestPosSearcher(g, b, new SearchState(), 0, new SearchListener() {
            @Override
            public void onResult(ScoredMove best, int depth, SearchState state) {
                result[0] = best;
                done.countDown();
            }
        })).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ArrayList<Move> legal = g.generateAllMoves(b);
        // The chosen move only has to be one of the legal moves; which one it is depends on the
        // search.
        assertTrue(names(legal).contains(result[0].getMove().toString()));

        Board jumps = new Board(g, pieces(2, 2, 0), pieces(3, 3, 0, 5, 5, 0));
        ArrayList<Move> moves = g.generateAllMoves(jumps);
        Move part = new Move();
        part.addSquare(2, 2);
        part.addSquare(4, 4);
        // A prefix of the only legal capture is a valid start, the full path is valid and
        // complete, and a quiet step while a capture is mandatory is invalid.
        assertEquals(MoveSearcher.MoveValidity.VALID_START, g.classifyMove(part, moves));
        part.addSquare(6, 6);
        assertEquals(MoveSearcher.MoveValidity.VALID_FULL, g.classifyMove(part, moves));
        Move wrong = new Move();
        wrong.addSquare(2, 2);
        wrong.addSquare(1, 3);
        assertEquals(MoveSearcher.MoveValidity.INVALID, g.classifyMove(wrong, moves));
    }

    @Test
    public void variantRules() throws Exception {
        // Italian: a man may not capture a queen, in the position examined, not the game's
        MoveSearcher italian = new PolishDraughts();
        Board queen = new Board(italian, pieces(2, 2, 0), pieces(3, 3, 1));
        // gameState is left pointing at the queen board while the man board is checked below, so a
        // true result there shows that computeCaptures looks at the board passed in.
        MainActivity.gameState = queen;
        assertFalse(italian.computeCaptures(queen));
        Board man = new Board(italian, pieces(2, 2, 0), pieces(3, 3, 0));
        assertTrue(italian.computeCaptures(man));
        assertEquals("[2,2 4,4 ]", names(italian.generateAllMoves(man)).toString());

        // Russian: a man that reaches the last row while capturing goes on as a queen
        MoveSearcher russian = new DraughtsMoveGenerator3();
        Board crowned = new Board(russian, pieces(1, 5, 0), pieces(2, 6, 0, 5, 5, 0));
        ArrayList<Move> moves = russian.generateAllMoves(crowned);
        // The man jumps 2,6 and lands on 3,7, the last row. As a queen it then runs on along the
        // diagonal over 5,5 to 6,4, a landing a man could not reach.
        assertTrue(names(moves).contains("1,5 3,7 6,4 "));
        crowned.applyMove(moves.get(names(moves).indexOf("1,5 3,7 6,4 ")), true, true, false);
        assertEquals(Piece.PieceType.QUEEN, crowned.getPieceAt(6, 4).getType());
        assertEquals(0, crowned.getBlackPieces().size());

        // Russian: a queen's capture jumps each man of a ring once
        Board ring = new Board(russian, pieces(1, 3, 1, 7, 1, 0), pieces(2, 4, 0, 4, 4, 0, 4, 2, 0, 2, 2, 0));
        moves = russian.generateAllMoves(ring);
        assertFalse(moves.isEmpty());
        for (Move m : moves) {
            // Each move is applied to a new Board built from ring, not to ring itself. Every
            // capture must take all four men in four jumps, which is five squares in total.
            Board after = new Board(ring);
            after.applyMove(m, true, true, false);
            assertEquals(m.toString(), 5, m.getSquareCount());
            assertEquals(m.toString(), 0, after.getBlackPieces().size());
        }

        // English: men move forward only, a queen steps one square
        MoveSearcher english = new DraughtsPL();
        // A man on 3,3 has two forward steps, while a queen there has one step in each of the four
        // diagonal directions.
        assertEquals(2, english.generateAllMoves(new Board(english, pieces(3, 3, 0), pieces(7, 7, 0))).size());
        assertEquals(4, english.generateAllMoves(new Board(english, pieces(3, 3, 1), pieces(7, 7, 0))).size());
    }

    @Test
    public void errorPaths() throws Exception {
        MoveSearcher g = new DraughtsMoveGenerator2();
        try {
            new Board(g, null, pieces(1, 1, 0));
            fail("a board needs its white pieces");
        } catch (MoveGenerationException expected) {
        }
        Board b = g.createBoard();
        try {
            g.generateMovesForPiece(null, b, false);
            fail("moves need a piece");
        } catch (MoveGenerationException expected) {
        }
        // safeMovesFor returns null for a null piece instead of throwing, unlike
        // generateMovesForPiece.
        assertNull(g.safeMovesFor(null, b, false));
        // a side with no pieces has no moves
        assertNull(g.generateAllMoves(new Board(g, pieces(1, 1, 0), pieces())));
        try {
            // With 8 passed where a coordinate goes, outside 0 to 7 on an 8x8 board, the score
            // lookup throws MoveGenerationException.
            BoardScore.getQueenScore(MainActivity.Variant.ENGLISH, true, true, 8, 0);
            fail("off the board");
        } catch (MoveGenerationException expected) {
        }
        // black's one move, from column 7 beside a piece on 5,3, is still chosen
        MainActivity.whiteStarts = false;
        Board one = new Board(g, pieces(5, 3, 0), pieces(7, 7, 0));
        // Black moves first here, and its man on 7,7 has only the step to 6,6, which chooseMove
        // must still return.
        assertEquals("7,7 6,6 ", one.chooseMove(g.generateAllMoves(one), 0).toString());
    }

    @Test
    public void plainSearchKeepsTheBestChildScore() throws Exception {
        MoveSearcher g = new DraughtsMoveGenerator2();
        // the side to move takes the other's last man and wins
        Board white = new Board(g, pieces(2, 2, 0), pieces(3, 3, 0));
        // With one move, the side to move takes the other's last man. Scores are from white's
        // side, so a white win gives 9999999 and a black win gives -9999999.
        assertEquals(9999999, g.search(white, 1, -9999999, 9999999, new SearchState(), 0, 1).getScore());
        MainActivity.whiteStarts = false;
        Board black = new Board(g, pieces(2, 2, 0), pieces(3, 3, 0));
        assertEquals(-9999999, g.search(black, 1, -9999999, 9999999, new SearchState(), 0, 1).getScore());
    }

    @Test
    public void ruleFlags() throws Exception {
        MainActivity.whiteStarts = false;
        Board blackFirst = new DraughtsPL().createBoard();
        assertFalse(blackFirst.isWhiteTurn());
        // With black moving first, the generator's first move starts from row 5.
        assertEquals(5, new DraughtsPL().generateAllMoves(blackFirst).get(0).getSquare(0).getRow());
        MainActivity.whiteStarts = true;

        // one capture back to the corner, two captures the other way
        MoveSearcher g = new DraughtsMoveGenerator2();
        // The queen on 2,2 can jump 1,1 back to 0,0 for one capture, or jump 4,4 and then 6,4 for
        // two. The maximum-capture rule keeps only the two-capture line, and without it both are
        // offered.
        Board b = new Board(g, pieces(2, 2, 1), pieces(1, 1, 0, 4, 4, 0, 6, 4, 0));
        Piece queen = b.getPieceAt(2, 2);
        MainActivity.maxCaptureRule = true;
        assertEquals(1, g.generateMovesForPiece(queen, b, true).size());
        MainActivity.maxCaptureRule = false;
        assertEquals(2, g.generateMovesForPiece(queen, b, true).size());

        // a capturing queen takes priority over a capturing man
        MoveSearcher czech = new DraughtsMoveGenerator();
        // Both the queen on 0,0 and the man on 4,2 can capture. Without priority, the man's jump
        // 4,2 to 6,4 is listed, and with priority every move must start from column 0, where the
        // queen stands.
        Board cb = new Board(czech, pieces(0, 0, 1, 4, 2, 0), pieces(1, 1, 0, 5, 3, 0));
        assertTrue(names(czech.generateAllMoves(cb)).contains("4,2 6,4 "));
        MainActivity.queenCapturePriority = true;
        ArrayList<Move> queenOnly = czech.generateAllMoves(cb);
        assertTrue(queenOnly.size() > 0);
        for (Move m : queenOnly) {
            assertEquals(0, m.getSquare(0).getColumn());
        }
    }
}
