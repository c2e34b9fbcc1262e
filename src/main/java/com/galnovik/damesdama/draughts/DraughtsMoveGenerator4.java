/*
 * Generates moves for an 8x8 draughts game in which men step and capture only along the two
 * diagonals facing their side's forward direction, and queens slide any distance along all four
 * diagonals. generateMovesForPiece is the entry point. It returns either simple moves or complete
 * capture chains. Chains are built recursively on copied boards, and each one lists the start
 * square followed by every landing square. Queen chains are filtered in one of two ways, chosen by
 * MainActivity.maxCaptureRule. canCapture and canCaptureAnyDirection answer the same capture
 * question on a Boolean grid in which null is an empty square and true is a white piece.
 */
package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.MainActivity;
import com.galnovik.damesdama.draughts.Board.PieceColor;
import com.galnovik.damesdama.draughts.Piece.PieceType;

import java.util.ArrayList;

public class DraughtsMoveGenerator4 extends MoveSearcher {

    /**
     * Passes 8 to the MoveSearcher constructor, which matches the columns and rows 0 to 7 that
     * createBoard fills.
     */
    public DraughtsMoveGenerator4() {
        super(8);
    }
    
    /**
     * Walks from (col,row) over empty squares to the first occupied square. If that square holds
     * an opponent piece that is not marked, it returns every empty square beyond it up to the next
     * obstruction. For example, with white to move, a queen at (2,2) heading RIGHT_FORWARD, (3,3)
     * empty, a black piece on (4,4), (5,5) and (6,6) empty and (7,7) occupied, the result is
     * [(5,5),(6,6)]. In every other case the result is null, never an empty list.
     */
    private ArrayList<Square> collectSlideSquares(int col, int row, Board board, Direction direction) {
        int deltaCol = 1;
        int deltaRow = 1;
        ArrayList<Square> sq = new ArrayList<>();
        switch(direction){
            case LEFT_FORWARD: deltaCol = -1; break;
            case RIGHT_FORWARD: deltaCol = 1; break;
            case LEFT_BACK: deltaCol = -1; deltaRow = -1; break;
            case RIGHT_BACK: deltaCol = 1; deltaRow = -1; break;
            default: deltaRow = 0; deltaCol = 0; 
        }
        col += deltaCol;
        row += deltaRow;
        while (isEmptySquare(col, row, board)){
            col += deltaCol;
            row += deltaRow;
        }
        PieceColor color = board.getColorAt(col, row);
        // A null colour, or a piece of the side to move, means there is nothing to jump in this
        // direction.
        if (color == null || (color == PieceColor.WHITE && board.isWhiteTurn()) || (color == PieceColor.BLACK && (! board.isWhiteTurn()))) return null;
        // A marked piece cannot be jumped a second time within the chain being built.
        if( board.getPieceAt(col, row).isMarked()) return null;
        int col1 = col + deltaCol;
        int row1 = row + deltaRow;
        // Each empty square past the jumped piece is a possible landing square, so the queen may
        // stop at any distance behind it.
        while (isEmptySquare(col1, row1, board)){
            sq.add(new Square(col1,row1));
            col1 = col1 + deltaCol;
            row1 = row1 + deltaRow;
        }
        if (sq.size() > 0) return sq;
        else return null;
    }   
   
    /**
     * Builds one two-square move (start, destination) for every empty square the queen can reach
     * before the first obstruction in each diagonal. It returns null rather than an empty list
     * when the queen is blocked on all sides.
     */
    private ArrayList<Move> generateQueenMoves(Piece piece, Board board) throws MoveGenerationException {
        if (piece.getType() != PieceType.QUEEN) throw new MoveGenerationException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + piece.getType());
        byte col = piece.getColumn();
        byte row = piece.getRow();
        ArrayList<Move> moves = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            int newCol = col;
            int newRow = row;
            int deltaCol = 0;
            int deltaRow = 0;
            switch(direction){
                case LEFT_FORWARD: deltaCol = -1; deltaRow = 1; break;
                case LEFT_BACK: deltaCol = -1; deltaRow = -1; break;
                case RIGHT_FORWARD: deltaCol = 1; deltaRow = 1; break;
                case RIGHT_BACK: deltaCol = 1; deltaRow = -1; break;
            }
            newCol += deltaCol;
            newRow += deltaRow;
            // The walk stops at the first non-empty square, so a queen never passes over any piece
            // during a simple move.
            while(isEmptySquare(newCol, newRow, board)){
                Move move = new Move();
                move.addSquare(col, row);
                move.addSquare(newCol, newRow);
                moves.add(move);
                newCol = newCol + deltaCol;
                newRow = newRow + deltaRow;
            }
        }
        if (moves.size() > 0) return moves;
        else return null;
    }

    /**
     * Same sliding test as collectSlideSquares, but on the Boolean grid. It skips free squares,
     * then requires an opposite-coloured piece with a free square directly behind it. deltaRow
     * starts at -1, so the two BACK cases only need to set deltaCol.
     */
    private boolean hasQueenCaptureInDirection(Piece piece, boolean isWhite, Boolean[][] candidateBoard, Direction direction) {
        int deltaCol = 0;
        int deltaRow = -1;
        boolean ok = false;
        switch(direction){
             case LEFT_FORWARD: deltaCol = -1; deltaRow = 1; break;
             case RIGHT_FORWARD: deltaCol = 1; deltaRow = 1; break;
             case LEFT_BACK: deltaCol = -1; break;
             case RIGHT_BACK: deltaCol = 1; break;
             default: deltaCol = 0; deltaRow = 0;
        }
        int col = piece.getColumn() + deltaCol;
        int row = piece.getRow() + deltaRow;
        
        while (isFreeSquare(col, row, candidateBoard)){
            col = col + deltaCol;
            row = row + deltaRow;
        }
        // The slide can run off the board, so the bounds are checked before the grid is indexed.
        if (col < 0 || row < 0 || col >= getBoardSize() || row >= getBoardSize()) return ok;
        Boolean color = candidateBoard[col][row];
        // true marks a white piece, so this condition holds only when the found piece belongs to
        // the other side from isWhite.
        if (color != null && ((color && ! isWhite) || ((! color) && isWhite))) {
            if (isFreeSquare(col + deltaCol, row + deltaRow, candidateBoard)) {
                ok = true;
            }
        }
        return ok;
    }
    
    /**
     * Returns every complete capture chain for the piece, or null when it has no capture.
     * partialMove is null on the first call and holds the squares visited so far on recursive
     * calls. Queens are handed to generateQueenJumpChains.
     */
    public ArrayList<Move> generateJumpChains(Piece piece, Board board, Move partialMove) {
        if(piece.getType() == PieceType.QUEEN) return generateQueenJumpChains(piece, board, partialMove, null);
        Direction[] captureDirections = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] reverseDirections = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK};

        // White men capture toward higher rows and black men toward lower rows, which matches
        // where createBoard places each side.
        Direction[] directions = board.isWhiteTurn() ? captureDirections : reverseDirections;

        // Queens can capture in every direction
        if (piece.getType() == PieceType.QUEEN) {
            directions = Direction.values();
        }
         
        ArrayList<Move> moves = new ArrayList<>();
        boolean canJump = false;
        int  finalCol = 0, finalRow = 0;
        // The landing square is two squares away, so a white man on (2,2) capturing RIGHT_FORWARD
        // lands on (4,4).
        for (Direction direction : directions) {
                        switch(direction){
                            case LEFT_FORWARD: finalCol = piece.getColumn() - 2; finalRow = piece.getRow() + 2; break;
                            case RIGHT_FORWARD: finalCol = piece.getColumn() + 2; finalRow = piece.getRow() + 2; break;
                            case LEFT_BACK: finalCol = piece.getColumn() - 2; finalRow = piece.getRow() -2; break;
                            case RIGHT_BACK: finalCol = piece.getColumn() + 2; finalRow = piece.getRow() - 2; break;
                        }
            if (canManCaptureInDirection(piece, board, direction)) {
                Board newBoard = new Board(board);
                Move newPartialMove = new Move(partialMove);
                // Only the first jump of a chain records the starting square, so every chain reads
                // start, landing, landing, and so on.
                if (newPartialMove.getSquareCount() == 0) {
                    newPartialMove.addSquare(piece.getColumn(), piece.getRow());
                    newBoard.capturePiece(piece.getColumn(), piece.getRow(), board.isWhiteTurn(), true, true);
                }
                newPartialMove.addSquare(finalCol, finalRow);
                Piece movedPiece = new Piece(finalCol, finalRow, piece.getType());
                newBoard.moveAlongLine(piece.getColumn(), piece.getRow(), movedPiece.getColumn(), movedPiece.getRow(), ! board.isWhiteTurn(), true, true);
                // The recursive call always receives a non-null partial move. It therefore returns
                // at least that move, so addAll never gets null here.
                moves.addAll(generateJumpChains(movedPiece, newBoard, newPartialMove));
                canJump = true;
            }
        }
        
        // When no further jump exists, the path built so far is a finished chain. On the first
        // call partialMove is null, so nothing is added.
        if (! canJump) {
            if (partialMove != null) {
                partialMove.setComplete(true);
                moves.add(partialMove);
            }
        } 
        if (moves.size() == 0) {
            return null;
        }
        return moves;
    }
    
    /**
     * Returns the queen's capture chains from the given position. directionCameFrom is the
     * direction of the previous jump and is null on the first jump. When maxCaptureRule is set,
     * only the chains with the greatest number of squares are kept.
     */
    protected ArrayList<Move> generateQueenJumpChains(Piece piece, Board board, Move partialMove, Direction directionCameFrom) {
        if (piece.getType() != PieceType.QUEEN) return null;
        // With the rule off, the alternative per-direction filtering in
        // generateQueenCapturesInDirection is used instead.
        if (! MainActivity.maxCaptureRule) return generateQueenCapturesInDirection(piece,board,partialMove, directionCameFrom);

        ArrayList<Move> moves = new ArrayList<>();
        boolean canJump = false;
        
        // Jumping straight back along the line just travelled is excluded.
        Direction reverseDirection = oppositeDirection(directionCameFrom);
        int maxCaptures = 0;
        for (Direction direction : Direction.values()) {
                    if (directionCameFrom != null && reverseDirection == direction) continue;
                    
                    ArrayList<Square> squares = collectSlideSquares(piece.getColumn(), piece.getRow(), board, direction);
                    if( squares == null) continue;
                    
                    for(int j = 0; j < squares.size(); j++){
                        Square sq = squares.get(j);
                        Board newBoard = new Board(board);
                        Move newPartialMove = new Move(partialMove);
                        if (newPartialMove.getSquareCount() == 0) {
                            newPartialMove.addSquare(piece.getColumn(), piece.getRow());
                            newBoard.capturePiece(piece.getColumn(), piece.getRow(), board.isWhiteTurn(), true, true);
                        }
                        
                        newPartialMove.addSquare(sq.getColumn(), sq.getRow());
                        Piece movedPiece = new Piece(sq.getColumn(), sq.getRow(), piece.getType());
                        // Unlike the man chains, this call passes false as the sixth argument to
                        // moveAlongLine.
                        newBoard.moveAlongLine(piece.getColumn(), piece.getRow(), movedPiece.getColumn(), movedPiece.getRow(), ! board.isWhiteTurn(), false, true);


                        // Generate possible continuations.
                        ArrayList<Move> chainedMoves = generateQueenJumpChains(movedPiece, newBoard, newPartialMove, direction);
                        // By induction, each recursive result holds chains of one length only. The
                        // first chain therefore stands for all of them. Its length is never
                        // null-guarded, because a non-null partial move guarantees a non-empty
                        // result.
                        int newCaptures = chainedMoves.get(0).getSquareCount();
                        // Keep only the chains with the most squares
                        if (maxCaptures < newCaptures) {
                            // A longer chain discards everything gathered so far. For example,
                            // chains of 3 squares are dropped once a chain of 4 appears, and equal
                            // lengths accumulate.
                            moves.clear();
                        }
                        if (maxCaptures <= newCaptures) {
                            moves.addAll(chainedMoves);
                            maxCaptures = newCaptures;
                        }

                        canJump = true;
                    }
        }

        // A queen with no further jump ends the chain here, marking the path complete.
        if (! canJump) {
            if (partialMove != null) {
                partialMove.setComplete(true);
                moves.add(partialMove);
            }
        }
        
        if (moves.size() == 0) return null;
        return moves;
    }
    
    /**
     * Tests a single man jump on the live Board. The adjacent diagonal square must hold an
     * opponent piece, and the square two steps away must be empty.
     */
    protected boolean canManCaptureInDirection(Piece piece, Board board, Direction direction) {
        boolean canCapture = false;
        int midCol = 0;
        int midRow = 0;
        int finalCol = 0;
        int finalRow = 0;
        switch(direction){
            case LEFT_FORWARD: midCol = piece.getColumn() - 1; midRow = piece.getRow() + 1; finalCol = piece.getColumn() - 2; finalRow = piece.getRow() + 2; break;
            case RIGHT_FORWARD: midCol = piece.getColumn() + 1; midRow = piece.getRow() + 1; finalCol = piece.getColumn() + 2; finalRow = piece.getRow() + 2; break;
            case LEFT_BACK: midCol = piece.getColumn() - 1; midRow = piece.getRow() - 1; finalCol = piece.getColumn() - 2; finalRow = piece.getRow() -2; break;
            case RIGHT_BACK: midCol = piece.getColumn() + 1; midRow = piece.getRow() - 1; finalCol = piece.getColumn() + 2; finalRow = piece.getRow() - 2; break;
        }
        PieceColor colorOnMidSquare = board.getColorAt(midCol, midRow);

        // Any other content on the middle square, including an empty one, rules the capture out.
        if(board.isWhiteTurn() && colorOnMidSquare != PieceColor.BLACK) return canCapture;
        if(! board.isWhiteTurn() && colorOnMidSquare != PieceColor.WHITE) return canCapture;

        if (isEmptySquare(finalCol, finalRow, board)) {
            canCapture = true;
        }
        return canCapture;
    }

    /**
     * Reports whether the piece has at least one capture on the candidate grid, stopping at the
     * first direction that succeeds. Men are limited to their side's two forward diagonals, and
     * queens try all directions.
     */
    @Override
    protected boolean canCaptureAnyDirection(Piece piece, boolean isWhite, Boolean[][] candidateBoard) {
        Direction[] captureDirections = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] reverseDirections = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK};

        Direction[] directions = isWhite ? captureDirections : reverseDirections;

        if (piece.getType() == PieceType.QUEEN) {
            directions = Direction.values();
        }

        for (Direction direction : directions) {
            if (canCapture(piece, isWhite, candidateBoard, direction)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * True if the piece, moving for the side given by isWhite, can capture
     * along the given direction on the candidate board.
     */
    @Override
    protected boolean canCapture(Piece piece, boolean isWhite, Boolean[][] candidateBoard, Direction direction) { 
        // Queens use the sliding test. Men check the adjacent square and the square two steps
        // away.
        boolean ok = false;
        if (piece.getType() == PieceType.QUEEN) { ok = hasQueenCaptureInDirection(piece,isWhite,candidateBoard, direction); return ok;} 
        else {
        int midCol = 0;
        int midRow = 0;
        int finalCol = 0;
        int finalRow = 0;
        switch(direction){
            case LEFT_FORWARD: midCol = piece.getColumn() - 1; midRow = piece.getRow() + 1; finalCol = piece.getColumn() - 2; finalRow = piece.getRow() + 2; break;
            case RIGHT_FORWARD: midCol = piece.getColumn() + 1; midRow = piece.getRow() + 1; finalCol = piece.getColumn() + 2; finalRow = piece.getRow() + 2; break;
            case LEFT_BACK: midCol = piece.getColumn() - 1; midRow = piece.getRow() - 1; finalCol = piece.getColumn() - 2; finalRow = piece.getRow() -2; break;
            case RIGHT_BACK: midCol = piece.getColumn() + 1; midRow = piece.getRow() - 1; finalCol = piece.getColumn() + 2; finalRow = piece.getRow() - 2; break;
        }
        // Both the jumped square and the landing square must lie on the board before the grid is
        // indexed. For example, a man on column 1 capturing LEFT gives finalCol -1, so the method
        // returns false.
        if (midCol < 0 || midRow < 0 || finalCol < 0 || finalRow < 0) return ok;
        if (midCol >= getBoardSize() || midRow >= getBoardSize() || finalCol >= getBoardSize() || finalRow >= getBoardSize()) return ok;
        Boolean colorOnMidSquare = candidateBoard[midCol][midRow];
        
        if (colorOnMidSquare == null) return ok;

        // A piece of the mover's own colour on the middle square blocks the jump.
        if ((isWhite && colorOnMidSquare) || (! isWhite && (! colorOnMidSquare))) return ok;

        Boolean colorOnFinalSquare = candidateBoard[finalCol][finalRow];

        // The landing square must be empty, which the grid encodes as null.
        if (colorOnFinalSquare == null) {
            ok = true;
        }
        return ok;
        } 
    }

    @Override
    public ArrayList<Move> generateMovesForPiece(Piece piece, Board board,
            boolean capturesOnly) throws MoveGenerationException {

        // Returns capture chains when capturesOnly is set and quiet moves otherwise; null means
        // the piece has no move of that kind.
        if (piece == null) throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. Man is null");
        // With capturesOnly set, simple moves are never considered, even when the piece has no
        // capture.
        if (board == null) throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. board is null");

        if (capturesOnly) {
            ArrayList<Move> captureMoves = generateJumpChains(piece, board, null);
            return captureMoves;
        }

        if (piece.getType() == PieceType.QUEEN) {
            return generateQueenMoves(piece,board);
        }
        ArrayList<Move> moves = new ArrayList<>();
        // Men advance one diagonal step toward the opponent: white moves toward higher rows and
        // black toward lower rows. stepPiece returns null for a blocked direction.
        Direction directionLeft = board.isWhiteTurn() ? Direction.LEFT_FORWARD : Direction.LEFT_BACK;
        Direction directionRight = board.isWhiteTurn() ? Direction.RIGHT_FORWARD : Direction.RIGHT_BACK;
        //for the left diagonal
        Move leftMove = stepPiece(piece, board, directionLeft);
        if (leftMove != null) {
            moves.add(leftMove);
        }

        //for the right diagonal
        Move rightMove = stepPiece(piece, board, directionRight);
        if (rightMove != null) {
            moves.add(rightMove);
        }

        if (moves.size() <= 0) {
            return null;
        }
        return moves;
    }

    @Override
    public Board createBoard() {

        // White men fill the dark squares of rows 0 to 2 and black men those of rows 5 to 7,
        // twelve per side; odd columns are used on rows 0, 2 and 6, even columns on rows 1, 5 and
        // 7.
        ArrayList<Piece> manPiecesWhite = new ArrayList<>();
        ArrayList<Piece> manPiecesBlack = new ArrayList<>();

        // Men fill alternating squares of rows 0-2 and rows 5-7
                for (byte j = 0; j < 3; j+=2) {
                    // The outer loop visits rows 0 and 2 only, because j steps by 2 and stops
                    // before 3.
                    for (byte i = 1; i < 8; i+=2) {
                        manPiecesWhite.add(new Piece(i, j, PieceType.MAN));
                    }
                }
                for (byte i = 0; i < 8; i+=2) {
                        manPiecesWhite.add(new Piece(i, (byte) 1, PieceType.MAN));
                }
                for (byte j = 5; j < 8; j+=2) {
                    for (byte i = 0; i < 8; i+=2) {
                        manPiecesBlack.add(new Piece(i, j, PieceType.MAN));
                    }
                }

                for (byte i = 1; i < 8; i+=2) {
                        manPiecesBlack.add(new Piece(i, (byte) 6, PieceType.MAN));
                }

        Board board;
        try {
            // Both piece lists pass through shuffle before the Board is built with this generator.
            board = new Board(this,shuffle(manPiecesWhite), shuffle(manPiecesBlack));
        } catch (MoveGenerationException e) {
            // If the Board constructor fails, the message is printed and createBoard returns null,
            // so callers must handle a null board.
            board = null;
            System.out.println("DraughtsPL " + e.getMessage());
        }

        return board;
    }    
    
    /**
     * Alternative to the longest-chain rule. For each direction, it gathers every chain from all
     * landing squares beyond the jumped piece. If at least one of them continues past this
     * capture, it drops the chains that end right after it. Chains in different directions are
     * never compared.
     */
    protected ArrayList<Move> generateQueenCapturesInDirection(Piece piece, Board board, Move partialMove, Direction directionCameFrom) {
        if(piece.getType() != PieceType.QUEEN) return null;

        ArrayList<Move> moves = new ArrayList<Move>();
        boolean canJump = false;
        
        Direction reverseDirection = oppositeDirection(directionCameFrom);
        for (Direction direction : Direction.values()) {
                    if (directionCameFrom != null && reverseDirection == direction) continue;
                    
                    ArrayList<Square> squares = collectSlideSquares(piece.getColumn(), piece.getRow(), board, direction);
                    if(squares == null) continue;
                    // turnMoves collects the chains for one direction only, so the filtering below
                    // works per direction.
                    ArrayList<Move> turnMoves = new ArrayList<>();
                    for(int j = 0; j < squares.size(); j++){
                        Square sq = squares.get(j);
                        Board newBoard = new Board(board);
                        Move newPartialMove = new Move(partialMove);
                        if (newPartialMove.getSquareCount() == 0) {
                            newPartialMove.addSquare(piece.getColumn(), piece.getRow());
                            newBoard.capturePiece(piece.getColumn(), piece.getRow(), board.isWhiteTurn(), true, true);
                        }
                        
                        newPartialMove.addSquare(sq.getColumn(), sq.getRow());
                        Piece movedPiece = new Piece(sq.getColumn(), sq.getRow(), piece.getType());
                        newBoard.moveAlongLine(piece.getColumn(), piece.getRow(), movedPiece.getColumn(), movedPiece.getRow(), ! board.isWhiteTurn(), false, true);


                        // Generate possible continuations.
                        ArrayList<Move> chainedMoves = generateQueenJumpChains(movedPiece, newBoard, newPartialMove, direction);
                        turnMoves.addAll(chainedMoves);

                        canJump = true;
                    }
                    
                    // If a chain in this direction goes on past the next square, drop the chains that stop there
                    int bar = 0;
                    // bar is the square count of a chain that ends on the landing of the current
                    // capture. With no earlier jumps this is 2 (start plus landing). Otherwise it
                    // is the earlier count plus 1.
                    if(partialMove != null) bar = partialMove.getSquareCount() + 1;
                    else bar = 2;
                    int maxSquaresUsed = 0;
                    // The loop stops at the first chain longer than bar. After it, maxSquaresUsed
                    // exceeds bar exactly when some chain continues. An empty list leaves it at 0.
                    for(int i = 0; i < turnMoves.size(); i++) {
                        maxSquaresUsed = turnMoves.get(i).getSquareCount();
                        if(maxSquaresUsed > bar) break;
                    }
                    
                    // For example, with bar 2, a chain [start, A, C] of 3 squares through landing
                    // A causes the chain [start, B] of 2 squares to be removed.
                    if(maxSquaresUsed > bar) {
                        for(int i = 0; i < turnMoves.size(); i++) {
                            if(turnMoves.get(i).getSquareCount() == bar) {
                                turnMoves.remove(i);
                                // Stepping the index back after a removal keeps the element that
                                // shifted into position i from being skipped.
                                i--;
                            }
                        }
                    }
                    
                    moves.addAll(turnMoves);
        }

        if (! canJump) {
            if (partialMove != null) {
                partialMove.setComplete(true);
                moves.add(partialMove);
            }
        }

        if (moves.size() == 0) return null;
        return moves;
    }
    
}
