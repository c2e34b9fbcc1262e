package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.draughts.Piece.PieceType;

import java.util.ArrayList;

/**
 * Variant that turns off strict capture and only lets men capture pieces the board reports as
 * capturable.
 */
public class DraughtsVariantMoveGenerator extends DraughtsMoveGenerator2 {

	public DraughtsVariantMoveGenerator() {
		super(8);
		setPruning(false);
	}

	/**
	 * Gets the squares a queen may land on after capturing the first opponent
	 * piece met in the given direction.
	 * 
	 * @return landing squares, or null if no capture is possible in this
	 *         direction
	 */
	private ArrayList<Square> getSlideSquares(int col, int row, Board board, Direction dir) {
		ArrayList<Square> landingSquares = new ArrayList<Square>();
		Board.PieceColor piecesColor = null;
		int rowDir = 0, colDir = 0;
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
		if (piecesColor == Board.PieceColor.WHITE && board.isWhiteTurn() == true) {
			return null;
		}
		if (piecesColor == Board.PieceColor.BLACK && board.isWhiteTurn() == false)
			return null;
		// we may not capture an already marked piece
		if (board.getPieceAt(col, row).isMarked() == true) {
			return null;
		}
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

	@Override
	public ArrayList<Move> generateCaptureSequences(Piece attacker, Board board, Move previousMoveSequence) {
		ArrayList<Move> finalSeqList = null;
		int newColumn = 0, newRow = 0;
		if (attacker.getType() == PieceType.QUEEN) {
			finalSeqList = generateQueenCaptureSequences(attacker, board, previousMoveSequence, null);
		} else {
			finalSeqList = new ArrayList<Move>();
			boolean isPathComplete = true;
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
					// Unlike the parent, this variant passes false for the second flag of
					// moveAlongLine when a man jumps.
					tmpBoard.moveAlongLine(attacker.getColumn(), attacker.getRow(), newAttacker.getColumn(),
							newAttacker.getRow(), !board.isWhiteTurn(), false, true);
					// Adds the recursion result directly; a capture branch always ends in a
					// completed leaf, so the result is non-null here.
					finalSeqList.addAll(generateCaptureSequences(newAttacker, tmpBoard, newMoveSequence));
					isPathComplete = false;
				}
			}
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
	 * Queen capture sequences; in every direction only the longest sequences
	 * are kept.
	 */
	@Override
	protected ArrayList<Move> generateQueenCaptureSequences(Piece attacker, Board board,
			Move previousMoveSequence, Direction previousDirection) {
		if (attacker.getType() != PieceType.QUEEN) {
			return null;
		}
		ArrayList<Square> newPositions = null;
		ArrayList<Move> futureSequences = null, listOneDir = null;
		ArrayList<Move> finalSeqList = new ArrayList<Move>();
		boolean noFinalDirection = true;
		Direction oppositeDir = oppositeDirection(previousDirection);
		for (Direction dir : Direction.values()) {
			if (previousDirection != null && oppositeDir == dir) {
				continue;
			}
			newPositions = getSlideSquares(attacker.getColumn(), attacker.getRow(), board, dir);
			if (newPositions != null) {
				Square attackPoint = null;
				listOneDir = new ArrayList<Move>();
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
					newMoveSequence.addSquare(attackPoint.getColumn(), attackPoint.getRow());
					Piece newAttacker = new Piece(attackPoint.getColumn(), attackPoint.getRow(),
							attacker.getType());
					tmpBoard.moveAlongLine(attacker.getColumn(), attacker.getRow(), newAttacker.getColumn(),
							newAttacker.getRow(), !board.isWhiteTurn(), false, true);
					futureSequences = generateQueenCaptureSequences(newAttacker, tmpBoard, newMoveSequence,
							dir);
					listOneDir.addAll(futureSequences);
					noFinalDirection = false;
				}
				int newCarry, index;
				int minimal = previousMoveSequence != null ? previousMoveSequence.getSquareCount() + 1
						: 2;
				newCarry = minimal;
				for (index = 0; index < listOneDir.size(); index++) {
					newCarry = listOneDir.get(index).getSquareCount();
					if (newCarry > minimal) {
						break;
					}
				}
				if (newCarry > minimal) {// a longer path exists in this
					// direction: drop the ones ending after this capture
					int size = listOneDir.size();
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
		// the neighbour must be a capturable opponent piece and the square
		// behind it must be empty
		Board.PieceColor interColor = board.getColorAt(interColumn, interRow);
		// Extra gate over the parent rule: the adjacent opponent piece must also be capturable on
		// this board.
		boolean capturable = board.isCapturable(interColumn, interRow);
		if ((!board.isWhiteTurn() || interColor == Board.PieceColor.BLACK && capturable)
				&& (board.isWhiteTurn() || interColor == Board.PieceColor.WHITE && capturable)
				&& isEmptySquare(oppColumn, oppRow, board)) {
			result = true;
		}
		return result;
	}
}
