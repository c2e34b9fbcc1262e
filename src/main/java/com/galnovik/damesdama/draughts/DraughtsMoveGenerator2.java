/*
 * Generates draughts moves for one piece on a square board: single steps for men, diagonal slides
 * for queens, and multi-jump capture sequences built by recursion. Each capture step copies the
 * Board and the Move, applies the jump to the copy, and recurses from the landing square. A branch
 * that can jump no further marks its Move complete and returns it as a leaf. Queen capture lists
 * are pruned to longer sequences, either across all directions or per direction, as
 * MainActivity.maxCaptureRule selects. Every direction switch reads a shared, lazily built table
 * that turns a Direction into a code from 1 to 4, and createBoard lays out the starting position.
 */
package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.MainActivity;
import com.galnovik.damesdama.draughts.Piece.PieceType;

import java.util.ArrayList;

/**
 * Plugs piece moves, capture checks on a Boolean mark grid and the initial board into
 * MoveSearcher.
 */
public class DraughtsMoveGenerator2 extends MoveSearcher {

	/**
	 * Cache from Direction ordinal to a code: 1 LEFT_FORWARD, 2 RIGHT_FORWARD, 3 LEFT_BACK, 4
	 * RIGHT_BACK. It is filled on the first call to getDirectionIndexes and reused after that.
	 */
	private static int[] directionIndexMap = null;

	public DraughtsMoveGenerator2() {
		// Size 8 matches the eight columns that createBoard hard-codes.
		super(8);
	}

	public DraughtsMoveGenerator2(int size) {
		super(size);
	}

	/**
	 * Gets the squares a queen may land on after capturing the first opponent
	 * piece met in the given direction.
	 * 
	 * @param col
	 * @param row
	 * @param board
	 * @param dir
	 * @return landing squares, or null if no capture is possible in this
	 *         direction
	 */
	private ArrayList<Square> getSlideSquares(int col, int row, Board board, Direction dir) {
		ArrayList<Square> landingSquares = new ArrayList<Square>();
		Board.PieceColor piecesColor = null;
		int rowDir = 0, colDir = 0;
		// Forward raises the row and back lowers it; left lowers the column and right raises it.
		switch (getDirectionIndexes()[dir.ordinal()]) {
			case 1:
				// LEFT_FORWARD
				rowDir = 1;
				colDir = -1;
				break;
			case 2:
				// RIGHT_FORWARD
				rowDir = 1;
				colDir = 1;
				break;
			case 3:
				// LEFT_BACK
				rowDir = -1;
				colDir = -1;
				break;
			case 4:
				// RIGHT_BACK
				rowDir = -1;
				colDir = 1;
				break;
			default:
		}
		// The walk starts one square past the queen, so the queen's own square is never tested as
		// empty.
		col += colDir;
		row += rowDir;
		// skip the free squares in given direction
		while (isEmptySquare(col, row, board)) {
			col += colDir;
			row += rowDir;
		}
		// return null if the edge is reached or the piece found is our own
		if ((piecesColor = board.getColorAt(col, row)) == null) {
			return null;
		}
		// Ownership is judged against the side to move: on white's turn a white piece blocks, and
		// on black's turn a black one does.
		if (piecesColor == Board.PieceColor.WHITE && board.isWhiteTurn() == true) {
			return null;
		}
		if (piecesColor == Board.PieceColor.BLACK && board.isWhiteTurn() == false)
			return null;
		// we may not capture an already marked piece
		if (board.getPieceAt(col, row).isMarked() == true) {
			return null;
		}
		// Step over the opponent piece, then collect landings only while squares stay empty, so a
		// second piece directly behind it gives an empty list and null. Example: white queen at
		// (0,0) going RIGHT_FORWARD, (1,1) empty, a black piece at (2,2), (3,3) and (4,4) empty,
		// (5,5) occupied; the landings are (3,3) and (4,4).
		row += rowDir;
		col += colDir;

		while (isEmptySquare(col, row, board)) {
			landingSquares.add(new Square(col, row));
			col += colDir;
			row += rowDir;
		}
		if (landingSquares.size() <= 0) {
			return null;
		} else {
			return landingSquares;
		}
	}

	private ArrayList<Move> generateQueenSlides(Piece attacker, Board board) throws MoveGenerationException {
		ArrayList<Move> result = null;
		// Only queens may slide along a whole diagonal; any other type is a caller error and is
		// reported by exception.
		if (attacker.getType() != PieceType.QUEEN) {
			throw new MoveGenerationException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is "
					+ attacker.getType());
		}
		Move move = null;
		result = new ArrayList<Move>();
		int attRow = 0, attCol = 0, newRow = 0, newCol = 0, rowDir = 0, colDir = 0;
		attCol = attacker.getColumn();
		attRow = attacker.getRow();
		// In each direction the queen advances until the first non-empty square, and every square
		// it reaches becomes its own two-square Move. Example: a queen at (3,3) with three empty
		// squares RIGHT_FORWARD yields moves to (4,4), (5,5) and (6,6).
		for (Direction dir : Direction.values()) {
			switch (getDirectionIndexes()[dir.ordinal()]) {
				case 1:
					// LEFT_FORWARD
					rowDir = 1;
					colDir = -1;
					break;
				case 2:
					// RIGHT_FORWARD
					rowDir = 1;
					colDir = 1;
					break;
				case 3:
					// LEFT_BACK
					rowDir = -1;
					colDir = -1;
					break;
				case 4:
					// RIGHT_BACK
					rowDir = -1;
					colDir = 1;
					break;
				default:
					rowDir = 0;
					colDir = 0;
			}
			newRow = attRow + rowDir;
			newCol = attCol + colDir;
			while (isEmptySquare(newCol, newRow, board)) {
				move = new Move();
				move.addSquare(attCol, attRow);
				move.addSquare(newCol, newRow);
				result.add(move);
				newRow = newRow + rowDir;
				newCol = newCol + colDir;
			}
		}
		// A queen blocked on all four diagonals gives null, not an empty list.
		if (result.size() <= 0) {
			return null;
		}
		return result;
	}

	/**
	 * Builds the table once and stores it in the static field, so later calls return the same
	 * array. Any Direction not assigned here keeps 0, which every switch sends to its default
	 * branch.
	 */
	static int[] getDirectionIndexes() {
		int[] indexes = directionIndexMap;
		if (indexes != null)
			return indexes;
		indexes = new int[Direction.values().length];
		try {
			indexes[Direction.LEFT_BACK.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			indexes[Direction.LEFT_FORWARD.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			indexes[Direction.RIGHT_BACK.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			indexes[Direction.RIGHT_FORWARD.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		return directionIndexMap = indexes;
	}

	/**
	 * Works on the mark grid instead of a Board. It walks past free squares, then needs the first
	 * occupied square to hold an opponent mark and the square directly behind it to be free.
	 * Landings further along are not checked.
	 */
	private boolean canQueenCaptureDirection(Piece queen, boolean isWhiteTurn, Boolean[][] marks,
			Direction dir) {
		boolean result = false;
		int hostileRow = -1, hostileCol = -1, rowDir = 0, colDir = 0, // row and
				// column
				// for
				// slide
				// direction
				jumpRow = -1, jumpCol = -1; // row and column for prospect
		// capture point
		switch (getDirectionIndexes()[dir.ordinal()]) {
			case 1:
				// LEFT_FORWARD
				rowDir = 1;
				colDir = -1;
				break;
			case 2:
				// RIGHT_FORWARD
				rowDir = 1;
				colDir = 1;
				break;
			case 3:
				// LEFT_BACK
				rowDir = -1;
				colDir = -1;
				break;
			case 4:
				// RIGHT_BACK
				rowDir = -1;
				colDir = 1;
				break;
			default:
		}
		hostileCol = queen.getColumn() + colDir;
		hostileRow = queen.getRow() + rowDir;
		while (isFreeSquare(hostileCol, hostileRow, marks)) {
			hostileCol += colDir;
			hostileRow += rowDir;
		}
		// The walk can stop off the board, and this bounds test keeps the marks lookup inside the
		// array.
		if (hostileCol < 0 || hostileRow < 0 || hostileCol >= getBoardSize() || hostileRow >= getBoardSize())
			return false;
		Boolean state = marks[hostileCol][hostileRow];
		// The empty branches let the check go on: on white's turn the mark must be false, and on
		// black's turn it must be true. Any other state, including null, returns false.
		if (state != null && (state == false && isWhiteTurn == true)) {
		} else {
			if ((state != null) && (state == true && isWhiteTurn == false)) {
			} else {
				return false;
			}
		}
		jumpCol = hostileCol + colDir;
		jumpRow = hostileRow + rowDir;
		if (isFreeSquare(jumpCol, jumpRow, marks)) {
			result = true;
		}
		return result;
	}

	/**
	 * previousMoveSequence is null on the first call and holds the partial path during recursion.
	 * The result lists complete sequences, or null when the piece cannot jump.
	 */
	public ArrayList<Move> generateCaptureSequences(Piece attacker, Board board, Move previousMoveSequence) {
		ArrayList<Move> finalSeqList = null;
		int newColumn = 0, newRow = 0;
		if (attacker.getType() == PieceType.QUEEN) {
			finalSeqList = generateQueenCaptureSequences(attacker, board, previousMoveSequence, null);
		} else {
			finalSeqList = new ArrayList<Move>();
			boolean isPathComplete = true;
			// A man's landing is always two squares away diagonally, computed before the capture
			// test for the same direction.
			for (Direction dir : Direction.values()) {
				switch (getDirectionIndexes()[dir.ordinal()]) {
					case 1:
						// LEFT_FORWARD
						newColumn = attacker.getColumn() - 2;
						newRow = attacker.getRow() + 2;
						break;
					case 2:
						// RIGHT_FORWARD
						newColumn = attacker.getColumn() + 2;
						newRow = attacker.getRow() + 2;
						break;
					case 3:
						// LEFT_BACK
						newColumn = attacker.getColumn() - 2;
						newRow = attacker.getRow() - 2;
						break;
					case 4:
						// RIGHT_BACK
						newColumn = attacker.getColumn() + 2;
						newRow = attacker.getRow() - 2;
						break;
					default:
				}
				if (canManCaptureDirection(attacker, board, dir)) {
					// Fresh copies per branch keep a capture tried in one direction from reaching
					// sibling branches or the caller's board and Move.
					Board tmpBoard = new Board(board);
					Move newMoveSequence = new Move(previousMoveSequence);
					// if this is the first step, start the sequence at the
					// attacker's square
					if (newMoveSequence.getSquareCount() == 0) {
						newMoveSequence.addSquare(attacker.getColumn(), attacker.getRow());
						tmpBoard.capturePiece(attacker.getColumn(), attacker.getRow(), board.isWhiteTurn(),true, true);
					}
					// end if firstMove
					newMoveSequence.addSquare(newColumn, newRow); // add newMan's
					// coord to
					// move sequence
					Piece newAttacker = new Piece(newColumn, newRow, attacker.getType());
					tmpBoard.moveAlongLine(attacker.getColumn(), attacker.getRow(), newAttacker.getColumn(),
							newAttacker.getRow(), !board.isWhiteTurn(), true, true);
					// Recursion ends when no direction passes canManCaptureDirection; that call
					// then returns its previousMoveSequence as the only entry.
					ArrayList<Move> futureSequences = generateCaptureSequences(newAttacker, tmpBoard, newMoveSequence);
					if (futureSequences != null) {
						finalSeqList.addAll(futureSequences);
					}
					isPathComplete = false;
				}
			}
			// A leaf is a path that cannot be extended. At the top level (null) a man with no jump
			// adds nothing, and the empty list becomes null below.
			if (isPathComplete && previousMoveSequence != null) {
				previousMoveSequence.setComplete(true);
				finalSeqList.add(previousMoveSequence);
			}
			if(finalSeqList.size()==0)
				finalSeqList = null;
		}// move generation for man
		return finalSeqList;
	}

	/**
	 * Queen capture sequences; keeps only the longest sequences over all
	 * directions, unless the per-direction rule is selected.
	 */
	protected ArrayList<Move> generateQueenCaptureSequences(Piece attacker, Board board,
			Move previousMoveSequence, Direction previousDirection) {
		if (attacker.getType() != PieceType.QUEEN) {
			return null;
		}
		// When the flag is false the work goes to generateQueenCaptureMax. That method recurses
		// back into this one, so the flag is checked again at every jump.
		if(!MainActivity.maxCaptureRule) 
            return generateQueenCaptureMax(attacker, board, previousMoveSequence, previousDirection);
		
		ArrayList<Square> newPositions = null;
		ArrayList<Move> futureSequences = null;
		ArrayList<Move> finalSeqList = new ArrayList<Move>();
		boolean isPathComplete = true;
		// When a previous direction exists, skipping its opposite stops the queen from turning
		// straight back along the diagonal it came down.
		Direction oppositeDirection = oppositeDirection(previousDirection);
		int bestCarry = 0, newCarry;
		for (Direction dir : Direction.values()) {
			if (previousDirection != null && oppositeDirection == dir) {
				continue;
			}
			// Every landing square in each direction is tried as a separate branch on its own
			// board copy.
			newPositions = getSlideSquares(attacker.getColumn(), attacker.getRow(), board, dir);
			if (newPositions != null) {
				Square attackPoint = null;
				for (int i = 0; i < newPositions.size(); i++) {
					attackPoint = newPositions.get(i);
					Board tmpBoard = new Board(board);
					Move newMoveSequence = new Move(previousMoveSequence);
					// if this is the first step, start the sequence at the
					// attacker's square
					if (newMoveSequence.getSquareCount() == 0) {
						newMoveSequence.addSquare(attacker.getColumn(), attacker.getRow());
						tmpBoard.capturePiece(attacker.getColumn(), attacker.getRow(), board.isWhiteTurn(),true, true);
					}
					// end if firstMove
					newMoveSequence.addSquare(attackPoint.getColumn(), attackPoint.getRow()); // add
					// newMan's
					// coord
					// to
					// move
					// sequence
					Piece newAttacker = new Piece(attackPoint.getColumn(), attackPoint.getRow(),
							attacker.getType());
					tmpBoard.moveAlongLine(attacker.getColumn(), attacker.getRow(), newAttacker.getColumn(),
							newAttacker.getRow(), !board.isWhiteTurn(),false, true);
					futureSequences = generateQueenCaptureSequences(newAttacker, tmpBoard, newMoveSequence, dir);
					// keep only the longest sequences found so far
					newCarry = futureSequences.get(0).getSquareCount();// path,capture
					// steps
					if (bestCarry < newCarry) {
						bestCarry = newCarry;
						finalSeqList.clear();
					}
					if (bestCarry <= newCarry) {
						finalSeqList.addAll(futureSequences);
						bestCarry = newCarry;
					}
					isPathComplete = false;
				}
			}
		}
		// isPathComplete stays true only when no direction produced any landing.
		if (isPathComplete && previousMoveSequence != null) {
			previousMoveSequence.setComplete(true);
			finalSeqList.add(previousMoveSequence);
		}
		if(finalSeqList.size()==0)
			finalSeqList = null;
		return finalSeqList;
	}

	/**
	 * @param attacker
	 * @param board
	 * @param previousMoveSequence
	 * @param previousDirection
	 * @return ArrayList<Move> with the capture sequences, longest per
	 *         direction, or null if attacker is not queen, or no captures are
	 *         possible
	 */
	protected ArrayList<Move> generateQueenCaptureMax(Piece attacker, Board board,
			Move previousMoveSequence, Direction previousDirection) {
		// Non-queens get null here instead of an exception.
		if (attacker.getType() != PieceType.QUEEN) {
			return null;
		}
		ArrayList<Square> newPositions = null;
		ArrayList<Move> futureSequences = null, listOneDir = null;
		ArrayList<Move> finalSeqList = new ArrayList<Move>();
		// Cleared as soon as any landing is explored, so only a queen with no capture left becomes
		// a leaf.
		boolean noFinalDirection = true;
		Direction oppositeDir = oppositeDirection(previousDirection);
		// 1.choose direction
		for (Direction dir : Direction.values()) {
			if (previousDirection != null && oppositeDir == dir) {
				continue;
			}
			// 2 get landings (get squares of all next move possibilities for
			// current captureDir)
			newPositions = getSlideSquares(attacker.getColumn(), attacker.getRow(), board, dir);
			if (newPositions != null) {
				Square attackPoint = null;
				// 3 get landing square
				listOneDir = new ArrayList<Move>();
				for (int i = 0; i < newPositions.size(); i++) {
					attackPoint = newPositions.get(i);
					Board tmpBoard = new Board(board);
					Move newMoveSequence = new Move(previousMoveSequence);
					// 4 was this firstMove?
					if (newMoveSequence.getSquareCount() == 0) {
						// 5 get current(start) square
						newMoveSequence.addSquare(attacker.getColumn(), attacker.getRow());
						// 6 update the start square on the board
						tmpBoard.capturePiece(attacker.getColumn(), attacker.getRow(), board.isWhiteTurn(),true, true);
					}// end of firstMove (5,6)
					// 7 add landing square
					newMoveSequence.addSquare(attackPoint.getColumn(), attackPoint.getRow());
					// 8 move queen to landing
					Piece newAttacker = new Piece(attackPoint.getColumn(), attackPoint.getRow(),
							attacker.getType());
					tmpBoard.moveAlongLine(attacker.getColumn(), attacker.getRow(), newAttacker.getColumn(),
							newAttacker.getRow(), !board.isWhiteTurn(), false, true);
					// 9 compute future for current captureDir
					futureSequences = generateQueenCaptureSequences(newAttacker, tmpBoard, newMoveSequence,
							dir);
					listOneDir.addAll(futureSequences);
					noFinalDirection = false;
				}
				// 10 compute final CaptureDir paths result
				int newCarry, index;
				// minimal is the square count of a sequence that ends right after this capture:
				// the previous count plus one landing, or 2 (start plus landing) on the first
				// jump.
				int minimal = previousMoveSequence != null ? previousMoveSequence.getSquareCount() + 1
						: 2;
				newCarry = minimal;
				// The scan stops at the first sequence longer than minimal. newCarry then holds
				// that length; otherwise it holds the last length seen, or minimal if the list is
				// empty.
				for (index = 0; index < listOneDir.size(); index++) {
					newCarry = listOneDir.get(index).getSquareCount();
					if (newCarry > minimal) {
						break;
					}
				}
				// Example: the previous path has 3 squares, so minimal is 4; landings give
				// sequences of 4 and 6 squares, so the 4-square one is removed and the 6 kept.
				// Longer sequences are all kept whatever their relative length, so only paths that
				// stop here are dropped.
				if (newCarry > minimal) {// a longer path exists in this
					// direction: drop the ones ending after this capture
					int size = listOneDir.size();
					// Decrementing i and size keeps the index aligned after remove shifts later
					// entries left.
					for (int i = 0; i < size; i++) {
						if (listOneDir.get(i).getSquareCount() == minimal) {
							listOneDir.remove(i);
							i--;
							size--;
						}
					}
				}
				finalSeqList.addAll(listOneDir);
			}
		}
		// no further capture possible and last move was
		// capture(previousMoveSequence!=null)
		if (noFinalDirection && previousMoveSequence != null) {
			previousMoveSequence.setComplete(true);
			finalSeqList.add(previousMoveSequence);
		}
		if(finalSeqList.size()==0)
			finalSeqList = null;
		return finalSeqList;
	}
	
	@Override
	public ArrayList<Move> generateMovesForPiece(Piece moveMan,Board board, boolean hasViolentPiece) throws MoveGenerationException {
		// Both arguments are checked before any work, and a null fails with an exception instead
		// of an empty result.
		if (moveMan == null) {
			throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. Man is null");
		}
		if (board == null) {
			throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. board is null");
		}
		ArrayList<Move> moveCatalogue = null;
		// When hasViolentPiece is set, only captures are generated and plain moves are never
		// offered.
		if (hasViolentPiece) {// capture/jumps/violent move is present
			moveCatalogue = generateCaptureSequences(moveMan, board, null);
		} else {// no violent move, generate normal move: slide
			if (moveMan.getType() == PieceType.QUEEN) {
				moveCatalogue = generateQueenSlides(moveMan, board);
			} else {
				moveCatalogue = new ArrayList<Move>();
				Direction dirLeft = Direction.LEFT_FORWARD;
				Direction dirRight = Direction.RIGHT_FORWARD;
				// White men step FORWARD (row + 1) and black men step BACK (row - 1).
				if (board.isWhiteTurn() == false) {
					dirLeft = Direction.LEFT_BACK;
					dirRight = Direction.RIGHT_BACK;
				}
				// A step that is not possible gives null and is left out of the catalogue.
				Move posMove = stepPiece(moveMan, board, dirLeft);
				if (posMove != null)
					moveCatalogue.add(posMove);
				posMove = stepPiece(moveMan, board, dirRight);
				if (posMove != null)
					moveCatalogue.add(posMove);
				if (moveCatalogue.size() <= 0) {
					moveCatalogue = null;
				}
			}// else from queen check
		}// else from violent check
		return moveCatalogue;
	}
	
	protected boolean canManCaptureDirection(Piece attacker, Board board, Direction direction) {
		int oppColumn = 0, oppRow = 0, interColumn = 0, interRow = 0;
		boolean result = false;
		switch (getDirectionIndexes()[direction.ordinal()]) {
			case 1:
				// LEFT_FORWARD
				interColumn = attacker.getColumn() - 1;
				interRow = attacker.getRow() + 1;
				oppColumn = attacker.getColumn() - 2;
				oppRow = attacker.getRow() + 2;
				break;
			case 2:
				// RIGHT_FORWARD
				interColumn = attacker.getColumn() + 1;
				interRow = attacker.getRow() + 1;
				oppColumn = attacker.getColumn() + 2;
				oppRow = attacker.getRow() + 2;
				break;
			case 3:
				// LEFT_BACK
				interColumn = attacker.getColumn() - 1;
				interRow = attacker.getRow() - 1;
				oppColumn = attacker.getColumn() - 2;
				oppRow = attacker.getRow() - 2;
				break;
			case 4:
				// RIGHT_BACK
				interColumn = attacker.getColumn() + 1;
				interRow = attacker.getRow() - 1;
				oppColumn = attacker.getColumn() + 2;
				oppRow = attacker.getRow() - 2;
				break;
			default:
		}
		// the neighbour must be an opponent piece and the square behind it
		// must be empty
		Board.PieceColor interColor = board.getColorAt(interColumn, interRow);
		// On white's turn the first clause needs BLACK and the second holds through isWhiteTurn;
		// on black's turn the neighbour must be WHITE. Example: a white man at (2,2) going
		// LEFT_FORWARD needs black at (1,3) and an empty (0,4).
		if ((!board.isWhiteTurn() || interColor == Board.PieceColor.BLACK)
				&& (board.isWhiteTurn() || interColor == Board.PieceColor.WHITE)
				&& isEmptySquare(oppColumn, oppRow, board)) {
			result = true;
		}
		return result;
	}

	@Override
	protected boolean canCaptureAnyDirection(Piece piece, boolean isWhiteTurn, Boolean[][] marks) {
		boolean result = false;
		for (Direction dir : Direction.values()) {
			// Stops at the first direction that allows a capture.
			if (canCapture(piece, isWhiteTurn, marks, dir)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	protected boolean canCapture(Piece piece, boolean isWhiteTurn, Boolean[][] marks, Direction dir) {
		boolean result = false;
		// Queens scan the whole diagonal; men look only at the adjacent and next square.
		if (piece.getType() == PieceType.QUEEN) {
			result = canQueenCaptureDirection(piece,isWhiteTurn,marks,dir);
		} else {
			int hostileRow = -1, hostileCol = -1, // row and column for opponent
					// piece
					jumpRow = -1, jumpCol = -1; // landing place for jump.
			switch (getDirectionIndexes()[dir.ordinal()]) {
				case 1:
					// LEFT_FORWARD
					hostileCol = piece.getColumn() - 1;
					hostileRow = piece.getRow() + 1;
					jumpCol = piece.getColumn() - 2;
					jumpRow = piece.getRow() + 2;
					break;
				case 2:
					// RIGHT_FORWARD
					hostileCol = piece.getColumn() + 1;
					hostileRow = piece.getRow() + 1;
					jumpCol = piece.getColumn() + 2;
					jumpRow = piece.getRow() + 2;
					break;
				case 3:
					// LEFT_BACK
					hostileCol = piece.getColumn() - 1;
					hostileRow = piece.getRow() - 1;
					jumpCol = piece.getColumn() - 2;
					jumpRow = piece.getRow() - 2;
					break;
				case 4:
					// RIGHT_BACK
					hostileCol = piece.getColumn() + 1;
					hostileRow = piece.getRow() - 1;
					jumpCol = piece.getColumn() + 2;
					jumpRow = piece.getRow() - 2;
					break;
				default:
					hostileCol = 0;
					hostileRow = 0;
					jumpCol = 0;
					jumpRow = 0;
			}
			// Both squares are bounds-checked before marks is indexed, so a man near an edge in
			// this direction returns false.
			if (hostileCol < 0 || hostileRow < 0 || jumpCol < 0 || jumpRow < 0) {
				return false;
			}
			int boardSize = getBoardSize();
			if (hostileCol >= boardSize || hostileRow >= boardSize || jumpCol >= boardSize
					|| jumpRow >= boardSize) {
				return false;
			}
			Boolean state = marks[hostileCol][hostileRow];
			// check capture next state and opponent color
			if (state == null) {
				return false;
			}
			// On white's turn a true mark is the mover's own piece; on black's turn a false mark
			// is.
			if (isWhiteTurn) {
				if (state == true) {
					return false;
				}
			} else {
				if (state == false) {
					return false;
				}
			}
			// The landing square must hold no mark at all.
			if (marks[jumpCol][jumpRow] != null) {
				return false;
			} else {
				result = true;
			}
		}
		return result;
	}// capture check

	@Override
	public Board createBoard() {
		Board result = null;
		ArrayList<Piece> white = new ArrayList<Piece>();
		ArrayList<Piece> black = new ArrayList<Piece>();

		// Rows 0 and 2 (the step of 2 stops before 4), even columns 0 to 6, give 8 white men.
		for (byte row = 0; row < 3; row += 2) {
			for (byte col = 0; col < 8; col += 2) {
				white.add(new Piece(col, row, PieceType.MAN));
			}
		}
		// Row 1, odd columns, adds 4 more, for 12 white men.
		for (byte col = 1; col < 8; col += 2) {
			white.add(new Piece(col, (byte) 1, PieceType.MAN));
		}

		// Rows 5 and 7, odd columns, give 8 black men; row 6, even columns, adds 4 more below, for
		// 12.
		for (byte row = 5; row < 8; row += 2) {
			for (byte col = 1; col < 8; col += 2) {
				black.add(new Piece(col, row, PieceType.MAN));
			}
		}
		for (byte col = 0; col < 8; col += 2) {
			black.add(new Piece(col, (byte) 6, PieceType.MAN));
		}
		try {
			// Both lists are shuffled before the Board is built. On a MoveGenerationException the
			// message is printed and null is returned.
			result = new Board(this, shuffle(white), shuffle(black));
		} catch (MoveGenerationException e) {
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return result;
	}
}
