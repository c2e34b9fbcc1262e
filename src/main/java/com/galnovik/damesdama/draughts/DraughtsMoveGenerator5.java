/*
 * Generates legal moves for a draughts variant on an 8x8 board where every step and capture runs
 * along a row or column, never a diagonal: the four Direction values map to column/row offsets
 * (0,+1), (+1,0), (-1,0) and (0,-1). generateMovesForPiece builds plain steps with stepPiece for
 * men and queenMoves for queens. With capturesOnly it routes to captureMoves, which recurses jump
 * by jump for men and hands queens to queenCaptureChains. queenCaptureChains and
 * queenCaptureSequences call each other, trying every landing square from slideTargets on a copied
 * Board. canCaptureAnyDirection, canCapture and queenCanCapture answer quick yes/no capture tests
 * on a Boolean[][] snapshot.
 */
package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.MainActivity;
import com.galnovik.damesdama.draughts.Board.PieceColor;
import com.galnovik.damesdama.draughts.Piece.PieceType;

import java.util.ArrayList;

public class DraughtsMoveGenerator5 extends MoveSearcher {
	public DraughtsMoveGenerator5(){
		// Passes 8 to MoveSearcher; createBoard likewise fills columns 0 to 7.
		super(8);
	}

	/**
	 * Finds where a queen may land after jumping one opponent piece in the given direction. It
	 * skips empty squares and requires the first occupied square to hold an unmarked piece of the
	 * side not to move. It then collects every empty square behind that piece up to the next
	 * occupied one. Returns null, not an empty list, when nothing can be captured. Example: white
	 * queen at (2,0) going RIGHT_FORWARD, with (3,0) empty, black at (4,0), (5,0) and (6,0) empty
	 * and (7,0) occupied, yields (5,0) and (6,0).
	 */
	private ArrayList<Square> slideTargets(int column, int row, Board board, Direction direction){		
		ArrayList<Square> result = new ArrayList<Square>();
		int dc,dr;
		switch (direction) {
		case LEFT_FORWARD:
			dc = 0;
			dr = 1;
			break;
		case RIGHT_FORWARD:
			dc = 1;
			dr = 0;
			break;
		case LEFT_BACK:
			dc = -1;
			dr = 0;
			break;
		case RIGHT_BACK:
			dc = 0;
			dr = -1;
			break;

		default:
			dc = 0;
			dr = 0;
			break;
		}
		int currentColumn = column + dc;
		int currentRow = row + dr;
		
		// Slide up to the first square that isEmptySquare rejects.
		while(isEmptySquare(currentColumn, currentRow, board)){
			currentColumn += dc;
			currentRow += dr;
		}
		
		PieceColor colorAhead = board.getColorAt(currentColumn, currentRow);
		// A null colour, or a piece of the side to move, means nothing on this line can be jumped.
		if (colorAhead == null ||
				(colorAhead == PieceColor.WHITE && board.isWhiteTurn()) ||
				(colorAhead == PieceColor.BLACK && !board.isWhiteTurn()))
			return null; 		// No piece to capture present

		Piece aheadPiece = board.getPieceAt(currentColumn, currentRow);
		if (aheadPiece.isMarked())
			return null;		// Attacked piece is already marked for removal
		
		// Step past the captured piece; only the empty run directly behind it gives landing
		// squares.
		currentColumn += dc;
		currentRow += dr;
		while(isEmptySquare(currentColumn, currentRow, board)){
			result.add(new Square(currentColumn, currentRow));
			currentColumn += dc;
			currentRow += dr;
		}
		
		if (result.size() <= 0)
			return null;
		return result;
	}
	
	/**
	 * Lists a queen's plain slides. Each direction gives a two-square move to every empty square
	 * before the first blocker. Throws if the piece is not a queen and returns null when every
	 * direction is blocked.
	 */
	private ArrayList<Move> queenMoves(Piece q, Board b) throws MoveGenerationException{
		if (q.getType() != PieceType.QUEEN)
			throw new MoveGenerationException("ManType is not QUEEN in " +
					"genarateAllMovesForOneQueen,type is " + q.getType());
		int x = q.getColumn(), y = q.getRow(), ix, iy;
		ArrayList<Move> result = new ArrayList<Move>();
		
		for (Direction dir : Direction.values()){
			switch (dir) {
			case LEFT_FORWARD:
				ix = 0;
				iy = 1;
				break;
			case RIGHT_FORWARD:
				ix = 1;
				iy = 0;
				break;
			case LEFT_BACK:
				ix = -1;
				iy = 0;
				break;
			case RIGHT_BACK:
				ix = 0;
				iy = -1;
				break;
			default:
				ix = 0;
				iy = 0;
				break;
			}
			// Each direction starts from the queen's square
			int cx = x + ix;
			int cy = y + iy;
			// Each empty square reached becomes its own move, so an open line yields one move per
			// square.
			while(isEmptySquare(cx, cy, b)){
				Move m = new Move();
				m.addSquare(q.getColumn(), q.getRow());
				m.addSquare(cx, cy);
				result.add(m);
				cx += ix;
				cy += iy;
			}
		}
		if (result.size() > 0)
			return result;
		else return null;
	}
	
	/**
	 * Checks whether the queen can capture along the given direction.
	 */
	private boolean queenCanCapture(Piece q, boolean whiteTurn, Boolean[][] boardArray, Direction direction) {
		// Same scan as slideTargets but on the Boolean[][] snapshot, where true is white, false is
		// black and null is empty. It only reports whether the square right behind the first enemy
		// is free.
		int dX,dY, x = q.getColumn(), y = q.getRow();
		boolean result = false;
		
		switch (direction) {
		case LEFT_FORWARD:
			dX = 0;
			dY = 1;
			break;
		case RIGHT_FORWARD:
			dX = 1;
			dY = 0;
			break;
		case LEFT_BACK:
			dX = -1;
			dY = 0;
			break;
		case RIGHT_BACK:
			dX = 0;
			dY = -1;
			break;
		default:
			dX = 0;
			dY = 0;
			break;
		}
		x += dX;
		y += dY;
		while(isFreeSquare(x, y, boardArray)){
			x += dX;
			y += dY;
		}

		// The bounds test guards the array read when the slide left the board; an own piece, or an
		// enemy with no free square behind it, yields false.
		if (x >= 0 && y >= 0 && x < getBoardSize() && y < getBoardSize()){
			Boolean colorAhead = boardArray[x][y];
			if (colorAhead != null && ((colorAhead && !whiteTurn) || (!colorAhead && whiteTurn))){
				result = isFreeSquare(x + dX, y + dY, boardArray);
			}
		}
		return result; 
	}
	
	
	/**
	 * Returns queen's capture move sequences that do not have back turns.
	 * @param existingMove - null at first invocation at user.
	 * @param forbiddenDirection - null at first invocation at user.
	 */
	protected ArrayList<Move> queenCaptureSequences(Piece piece, Board board, Move existingMove, Direction forbiddenDirection){
		// Used when the max-capture rule is off. Each next step goes through queenCaptureChains,
		// which delegates back here, with the landing square as the new position and the jump
		// direction as forbiddenDirection.
		if (piece.getType() != PieceType.QUEEN)
			return null;
		ArrayList<Move> result = new ArrayList<Move>();
		boolean possibleCaptureFound = false;
		// Skipping the reverse of the previous jump stops the queen from jumping straight back
		// along its line; with a null forbiddenDirection every direction is tried.
		Direction backDirection = oppositeDirection(forbiddenDirection);
		
		for (Direction dir: Direction.values()) {
			if (forbiddenDirection == null || backDirection != dir) {
				ArrayList <Square> capturables = slideTargets(piece.getColumn(), piece.getRow(), board, dir);
				if (capturables == null) 
					continue;
		
				possibleCaptureFound = true;
				ArrayList<Move> subCaptures = new ArrayList<Move>();

				for (int i=0; i<capturables.size(); i++){
					Square s = capturables.get(i);
					// Each landing square gets its own board and move copies, so sibling branches
					// never see each other's changes.
					Board updatedBoard = new Board(board);
					Move updatedMove = new Move(existingMove);
					// An empty move marks the first jump: the origin square is recorded and
					// capturePiece is applied to it on the copy.
					if (updatedMove.getSquareCount() == 0){
						updatedMove.addSquare(piece.getColumn(), piece.getRow());
						updatedBoard.capturePiece(piece.getColumn(), piece.getRow(), board.isWhiteTurn(), true, true);						
					}
					updatedMove.addSquare(s.getColumn(), s.getRow());					
					Piece landedPiece = new Piece(s.getColumn(), s.getRow(), piece.getType());
					updatedBoard.moveAlongLine(piece.getColumn(), piece.getRow(),
							landedPiece.getColumn(), landedPiece.getRow(), !board.isWhiteTurn(), false, true);
					subCaptures.addAll(queenCaptureChains(landedPiece, updatedBoard, updatedMove, dir));
				}

				
				// Selecting captures with the highest number of captured pieces
				int minNumOfCaptured = (existingMove != null ? existingMove.getSquareCount() + 1 : 2);
				int subCaptureMaxNumOfCaptured = minNumOfCaptured;
				for (int i=0; i< subCaptures.size(); i++){
					int c = subCaptures.get(i).getSquareCount();
					if (c > minNumOfCaptured) {
						subCaptureMaxNumOfCaptured = c;
						break;
					}
				}
				if (subCaptureMaxNumOfCaptured > minNumOfCaptured){
					for (int i=0; i< subCaptures.size(); i++){
						if (subCaptures.get(i).getSquareCount() == minNumOfCaptured){
							subCaptures.remove(i);
							i--;
						}
					}
				}
				
				result.addAll(subCaptures);
			}
		}
		
		// With no jump left, the incoming chain is finished: it is marked complete and returned
		// alone. This is why recursive calls made with a non-empty move always return a list.
		if (!possibleCaptureFound && existingMove != null){
			existingMove.setComplete(true); 
			result.add(existingMove);
		}
	
		return (result.size() > 0 ? result : null);		
		
	}
	
	/**
	 * Returns queen's capture move sequences that do not have back turns, keeping only the longest ones.
	 * @param existingMove - null at first invocation at user.
	 * @param forbiddenDirection - null at first invocation at user.
	 */
	protected ArrayList<Move> queenCaptureChains(Piece piece, Board board, Move existingMove, Direction forbiddenDirection){
		if (piece.getType() != PieceType.QUEEN)
			return null;
		
		// Only the longest capture moves are added to the result list.
		if (!MainActivity.maxCaptureRule)
			return queenCaptureSequences(piece, board, existingMove, forbiddenDirection);
		
		// With the rule on, only the chains with the highest square count across all directions
		// and landing squares are kept.
		ArrayList<Move> result = new ArrayList<Move>();
		boolean possibleCaptureFound = false;
		Direction backDirection = oppositeDirection(forbiddenDirection);
	
		int max = 0;
		for (Direction dir: Direction.values()) {
			if (forbiddenDirection == null || backDirection != dir) {
				ArrayList <Square> capturables = slideTargets(piece.getColumn(), piece.getRow(), board, dir);
				if (capturables == null)
					continue;
				
				possibleCaptureFound = true;
				for (int i=0; i<capturables.size(); i++){
					Square s = capturables.get(i);
					Board updatedBoard = new Board(board);
					Move updatedMove = new Move(existingMove);
					if (updatedMove.getSquareCount() == 0){
						updatedMove.addSquare(piece.getColumn(), piece.getRow());
						updatedBoard.capturePiece(piece.getColumn(), piece.getRow(), board.isWhiteTurn(), true, true);
					}
					updatedMove.addSquare(s.getColumn(), s.getRow());					
					Piece landedPiece = new Piece(s.getColumn(), s.getRow(), piece.getType());
					updatedBoard.moveAlongLine(piece.getColumn(), piece.getRow(),
							landedPiece.getColumn(), landedPiece.getRow(),
							!board.isWhiteTurn(), false, true);
					ArrayList<Move> subFutureMoves = queenCaptureChains(landedPiece, updatedBoard, updatedMove, dir);
					
					// Each list returned here holds chains of equal length, since this method
					// keeps only its maximum and the terminal case returns one move. The first
					// element's count therefore stands for the whole list.
					int futureMovesNumOfCaptures = subFutureMoves.get(0).getSquareCount();
				
					// Example: with max at 0, branch A yields length 3, so the result is cleared
					// and filled. Branch B yields 5 and clears it again. Branch C yields 5 and is
					// appended, leaving B and C. Shorter branches are ignored.
					if (max < futureMovesNumOfCaptures)
						result.clear();
					if (max <= futureMovesNumOfCaptures){
						max = futureMovesNumOfCaptures;
						result.addAll(subFutureMoves);
					}
				}
				
			}
		}
		if (!possibleCaptureFound && existingMove != null){
			existingMove.setComplete(true); 
			result.add(existingMove);
		}
	
		return (result.size() > 0 ? result : null);		
	}

	@Override
	public ArrayList<Move> generateMovesForPiece(Piece m, Board b, boolean capturesOnly) throws MoveGenerationException {
		// A null piece or board is rejected before any work.
		if (m == null)
			throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. Man is null");
		if (b == null)
			throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. board is null");
		
		if (capturesOnly)
			return captureMoves(m, b, null);
		if (m.getType() == PieceType.QUEEN)
			return queenMoves(m, b);
		
		ArrayList<Move> result = new ArrayList<Move>();
		// Men step sideways both ways (LEFT_BACK, RIGHT_FORWARD) plus forward: LEFT_FORWARD (row
		// +1) for white, RIGHT_BACK (row -1) for black. The list is filled sideways first, then
		// forward.
		Direction first = Direction.LEFT_FORWARD;
		Direction second = Direction.LEFT_BACK;
		Direction third = Direction.RIGHT_FORWARD;
		if (!b.isWhiteTurn()){
			first = Direction.RIGHT_BACK;
			second = Direction.LEFT_BACK;
			third = Direction.RIGHT_FORWARD;
		}
		Move step = stepPiece(m, b, second);
		if (step != null)
			result.add(step);
		step = stepPiece(m, b, third);
		if (step != null)
			result.add(step);
		step = stepPiece(m, b, first);
		if (step != null)
			result.add(step);
		
		return (result.size() <= 0 ? null : result);
	}

	@Override
	protected Move stepPiece(Piece m, Board b, Direction dir) {
		int dX,dY;
		// Builds the offset in stages: LEFT_* start at column offset 0 and others at 1; *_FORWARD
		// start at row offset 1 and others at 0. Overrides then give LEFT_BACK (-1,0),
		// RIGHT_FORWARD (+1,0) and RIGHT_BACK (0,-1), matching slideTargets. dX and dY hold the
		// piece's position, not the offset.
		int x = (dir == Direction.LEFT_FORWARD || dir == Direction.LEFT_BACK ? 0 : 1);
		int y = ((dir == Direction.LEFT_FORWARD || dir == Direction.RIGHT_FORWARD)? 1 : 0);
		dX = m.getColumn();
		dY = m.getRow();
		x = (dir == Direction.LEFT_BACK ? -1: x);
		y = (dir == Direction.RIGHT_FORWARD ? 0 : y);
		x = (dir == Direction.RIGHT_BACK ? 0 : x);
		y = (dir == Direction.RIGHT_BACK ? -1 : y);
		x += dX;
		y += dY;
		if (!isEmptySquare(x, y, b)) return null;
		Move res = new Move();
		res.addSquare(m.getColumn(), m.getRow());
		res.addSquare(x, y);
		return res;
	}

	@Override
	protected boolean canCaptureAnyDirection(Piece simulatedPiece, boolean turn, Boolean[][] array){
		Direction[] pawnOnlyDir = new Direction[]{
				Direction.LEFT_FORWARD,
				Direction.RIGHT_FORWARD,
				Direction.LEFT_BACK
		};
		Direction[] enemyPawnOnlyDir = new Direction[]{
				Direction.LEFT_BACK,
				Direction.RIGHT_BACK,
				Direction.RIGHT_FORWARD
		};
		Direction[] dir = pawnOnlyDir;
		if (simulatedPiece.getType() == Piece.PieceType.QUEEN)
			dir = Direction.values();
		else {
			// A queen tests all four directions. A man tests only its capture directions:
			// pawnOnlyDir when turn is true, enemyPawnOnlyDir when it is false. The first
			// direction that allows a capture returns true.
			dir = (!turn ? enemyPawnOnlyDir : pawnOnlyDir);
		}
		for (Direction d: dir){
			if (canCapture(simulatedPiece, turn, array, d))
				return true;
		}
		return false;
	}

	@Override
	protected boolean canCapture(Piece p, boolean turn, Boolean[][] array, Direction dir) {	
		if (p.getType() == PieceType.QUEEN){
			return queenCanCapture(p, turn, array, dir);
		}
		
		// For a man, dX/dY is the adjacent square to jump and x/y is the landing square two away.
		// Example: a man at (3,4) with RIGHT_BACK checks (3,3) for an enemy and (3,2) for null.
		int dX,dY, x,y;
		boolean result = false;
		switch (dir) {
		case LEFT_FORWARD:
			dX = p.getColumn();
			dY = p.getRow() + 1;
			x = p.getColumn();
			y = p.getRow() + 2;
			break;
		case RIGHT_FORWARD:
			dX = p.getColumn() + 1;
			dY = p.getRow();
			x = p.getColumn() + 2;
			y = p.getRow();
			break;
		case LEFT_BACK:
			dX = p.getColumn() - 1;
			dY = p.getRow();
			x = p.getColumn() - 2;
			y = p.getRow();
			break;
		case RIGHT_BACK:
			dX = p.getColumn();
			dY = p.getRow() - 1;
			x = p.getColumn();
			y = p.getRow() - 2;
			break;
		default:
			dX = 0;
			dY = 0;
			x = 0;
			y = 0;
			break;
		}
		// Both squares must lie on the board before the array is read. Turn true looks for a false
		// entry and turn false for a true entry.
		if (dX >= 0 && dY >= 0 && x >= 0 && y >= 0 &&
			dX < getBoardSize() && dY < getBoardSize() &&
			x < getBoardSize() && y < getBoardSize()){
			Boolean enemyAtSquare = array[dX][dY];
			if (enemyAtSquare != null && 
					(!turn && enemyAtSquare == true ||
					 turn && enemyAtSquare == false)){
				if (array[x][y] == null)
					result = true;
			}
		} else result = false;		
		return result; 
	}

	@Override
	public Board createBoard(){
		Board b = null;
		ArrayList<Piece> whites = new ArrayList<Piece>();
		ArrayList<Piece> blacks = new ArrayList<Piece>();

		// White men fill rows 1 and 2 and black men rows 5 and 6, sixteen each, leaving rows 0 and
		// 7 empty.
		for (byte y = 1; y < 3; y++){
			for (byte x=0; x<8; x++){
				whites.add(new Piece(x, y, PieceType.MAN));
			}
		}
		for (byte y = 5; y < 7; y++){
			for (byte x=0; x<8; x++){
				blacks.add(new Piece(x, y, PieceType.MAN));
			}
		}

		try {
			// If Board construction throws, the message is printed and null is returned, so
			// callers must handle a null board.
			b = new Board(this, shuffle(whites), shuffle(blacks));
		} catch (MoveGenerationException e) {
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return b;
	}
	
	public ArrayList<Move> captureMoves(Piece m, Board b, Move existingMove) {
		
		// Queens take the long-range path; the code below handles men, who jump one adjacent enemy
		// onto the square directly beyond.
		if (m.getType() == PieceType.QUEEN)
			return queenCaptureChains(m, b, existingMove, null);
				
		Direction[] dirWhite = new Direction[]{
				Direction.LEFT_FORWARD,
				Direction.RIGHT_FORWARD,
				Direction.LEFT_BACK,
		};
		Direction[] dirBlack = new Direction[]{
				Direction.LEFT_BACK,
				Direction.RIGHT_BACK,
				Direction.RIGHT_FORWARD,
		};
		// Men capture in the same three directions they step in, chosen by the side to move.
		Direction[] dir = b.isWhiteTurn() ? dirWhite : dirBlack;
		if (m.getType() == PieceType.QUEEN)
			dir = Direction.values();

		ArrayList<Move> result = new ArrayList<Move>();
		boolean possibleCaptureFound = false;
		int dX = 0, dY = 0;

		// dX and dY become the landing square two squares away in this direction.
		for (Direction direction: dir) {			
			switch (direction) {
			case LEFT_FORWARD:
				dX = m.getColumn();
				dY = m.getRow() + 2;
				break;
			case RIGHT_FORWARD:
				dX = m.getColumn() + 2;
				dY = m.getRow();
				break;
			case LEFT_BACK:
				dX = m.getColumn() - 2;
				dY = m.getRow();
				break;
			case RIGHT_BACK:
				dX = m.getColumn();
				dY = m.getRow() - 2;
				break;
			default:
				break;
			}
			
			if (canCaptureAlong(m, b, direction)) {
				possibleCaptureFound = true;
				Board updatedBoard = new Board(b);
				Move updatedMove = new Move(existingMove);
				if (updatedMove.getSquareCount() == 0){
					updatedMove.addSquare(m.getColumn(), m.getRow());
					updatedBoard.capturePiece(m.getColumn(), m.getRow(), b.isWhiteTurn(), true, true);
				}
				updatedMove.addSquare(dX, dY);
				// The jumping piece keeps m's type for the rest of the chain.
				Piece p = new Piece((byte)dX, (byte)dY, m.getType());
				
				updatedBoard.moveAlongLine(m.getColumn(), m.getRow(),
						dX, dY, !b.isWhiteTurn(),true, true);
				
				// The search continues from the landing square with the extended move. Chains from
				// every direction are merged with no length filtering and no forbidden back
				// direction.
				ArrayList<Move> futureMove = captureMoves(p, updatedBoard, updatedMove);
				result.addAll(futureMove);
			} 
		}
		
		// Same terminal rule as the queen search; a first call that finds no capture returns null.
		if (!possibleCaptureFound && existingMove != null){
			existingMove.setComplete(true); 
			result.add(existingMove);
		}
		
		return (result.size() == 0 ? null : result);
	}

	
	/**
	 * Board-based test for one man jump: the adjacent square in dir must hold a piece of the side
	 * not to move, and the square beyond must be empty. Example: with white to move and a man at
	 * (2,3), RIGHT_FORWARD needs black on (3,3) and (4,3) empty.
	 */
	protected boolean canCaptureAlong(Piece m, Board b, Direction dir) {
		int ox, oy, dx, dy;
		boolean result = false;
		switch (dir) {
		case LEFT_FORWARD:
			ox = m.getColumn();
			oy = m.getRow() + 1;
			dx = m.getColumn();
			dy = m.getRow() + 2;
			break;
		case RIGHT_FORWARD:
			ox = m.getColumn() + 1;
			oy = m.getRow();
			dx = m.getColumn() + 2;
			dy = m.getRow();
			break;
		case LEFT_BACK:
			ox = m.getColumn() - 1;
			oy = m.getRow();
			dx = m.getColumn() - 2;
			dy = m.getRow();
			break;
		case RIGHT_BACK:
			ox = m.getColumn();
			oy = m.getRow() - 1;
			dx = m.getColumn();
			dy = m.getRow() - 2;
			break;
		default:
			ox = 0;
			oy = 0;
			dx = 0;
			dy = 0;
			break;
		}

		PieceColor enemyAtSquare = b.getColorAt(ox, oy);
		if ((b.isWhiteTurn() && enemyAtSquare == PieceColor.BLACK 
				||
			!b.isWhiteTurn() && enemyAtSquare == PieceColor.WHITE)
			&&
			isEmptySquare(dx, dy, b)){
				result = true;
			}

		return result;
	}

}
