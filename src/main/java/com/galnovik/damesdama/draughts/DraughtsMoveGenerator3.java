package com.galnovik.damesdama.draughts;

import java.util.ArrayList;

import com.galnovik.damesdama.draughts.Piece.PieceType;

/**
 * Draughts move generator for an 8x8 board.
 * 
 * Men capture forwards and backwards over an adjacent opponent piece onto the
 * empty square behind it. A piece standing on its promotion row becomes a
 * queen and continues capturing by sliding. For each queen capture direction,
 * the shorter capture sequences are dropped when a longer one exists.
 */
public class DraughtsMoveGenerator3 extends DraughtsMoveGenerator2 {
	/**
	 * Default Constructor
	 */
	public DraughtsMoveGenerator3() {
		super(8);
		setPruning(false);
	}

	/**
	 * Gets the landing squares of a sliding capture in the given direction on
	 * the given board for the piece on the given (x,y) coordinates.
	 * 
	 * The piece slides over the empty squares up to the first obstacle. If the
	 * obstacle is missing, belongs to the side to move or is a queen, null is
	 * returned. Otherwise all the empty squares behind the obstacle, up to the
	 * next obstacle or the board's edge, are returned; the first value is
	 * always the square right behind the captured piece.
	 * 
	 * @param x
	 *            the x coordinate of the possibly sliding queen piece
	 * @param y
	 *            the y coordinate of the possibly sliding queen piece
	 * @param board
	 *            the board where the piece's situation has to be checked
	 * @param direction
	 *            the sliding direction
	 * @return the possible landing squares in an ArrayList, null if there are
	 *         none
	 */
	private ArrayList<Square> getSlideSquares(int x, int y, Board board,
			Direction direction) {

		int ax = 0, ay = 0;
		ArrayList<Square> squares = new ArrayList<Square>();

		// Direction steps:
		switch (direction) {
		case LEFT_FORWARD:
			ax = -1;
			ay = 1;
			break;
		case RIGHT_FORWARD:
			ax = 1;
			ay = 1;
			break;
		case LEFT_BACK:
			ax = -1;
			ay = -1;
			break;
		case RIGHT_BACK:
			ax = 1;
			ay = -1;
			break;
		}

		int ox, oy;
		int dx = ax;
		int dy = ay;

		// Move until the block:
		while (isEmptySquare(x + dx, y + dy, board)) {
			dx += ax;
			dy += ay;
		}

		// Check the obstacle; only capturable ones are allowed:
		ox = x + dx;
		oy = y + dy;
		Board.PieceColor color = board.getColorAt(ox, oy);
		// A null color means no piece was found past the slide, so there is nothing to capture in
		// this direction.
		if (color == null
				|| (color == Board.PieceColor.WHITE && board.isWhiteTurn())) {
			return null;
		} else if (color == Board.PieceColor.BLACK && !board.isWhiteTurn()) {
			return null;
		} else if (board.getPieceAt(ox, oy).getType() == PieceType.QUEEN) {
			return null; // a queen cannot be captured here
		} else if (board.getPieceAt(ox, oy).isMarked()) {
			return null; // we may not capture an already marked piece
		}

		// Jump over the obstacle:
		dx += ax;
		dy += ay;
		// Collect the empty squares until the board edge or another piece:
		while (isEmptySquare(x + dx, y + dy, board)) {
			squares.add(new Square(x + dx, y + dy));

			dx += ax;
			dy += ay;
		}

		// Return the squares in case of there are any:
		if (squares.size() <= 0) {
			return null;
		} else {
			return squares;
		}

	}

	/**
	 * Generates the capture sequences of the given piece from the given board
	 * situation. The move given as argument is the capture sequence made so
	 * far, null at the start.
	 * 
	 * If the piece stands on its promotion row, it becomes a queen and the
	 * queen capture sequences are generated. Otherwise every direction is
	 * checked for a man capture, and each possible capture is continued
	 * recursively on a copy of the board. A sequence that cannot be continued
	 * is marked and returned.
	 * 
	 * @param piece
	 *            the piece to generate moves for
	 * @param board
	 *            the initial board
	 * @param move
	 *            the move preceding the sequence
	 * @return the possible capture sequences, null if there are none
	 */
	@Override
	public ArrayList<Move> generateCaptureSequences(Piece piece, Board board,
			Move move) {
		ArrayList<Move> moves = null;

		// Promote the piece when it stands on its promotion row:
		if (board.isWhiteTurn()) {
			// Promotion changes the given piece itself, not a copy, so the caller's piece keeps
			// the queen type afterwards.
			if (piece.getRow() == board.getSize() - 1) {
				piece.setType(PieceType.QUEEN);
			}
		} else {
			if (piece.getRow() == 0) {
				piece.setType(PieceType.QUEEN);
			}
		}

		// Queens use the sliding captures:
		if (piece.getType() == PieceType.QUEEN) {
			// The null direction marks the start of queen captures, so no direction is excluded at
			// this point.
			moves = generateQueenCaptureSequences(piece, board, move, null);
		} else {
			// Store the moves after successful continuing:
			ArrayList<Move> findings = new ArrayList<Move>();
			// This records whether any direction allowed a capture. Only if none did is the
			// current sequence treated as finished.
			boolean manCaptured = false;

			Direction directions[] = Direction.values();
			int column = 0;
			int row = 0;
			for (Direction d : directions) {
				// Set the piece's new row and column first, this will be used
				// if the capture succeeds. This time don't change the
				// piece's position, take the values column and row and
				// construct a correct, new move later!
				switch (d) {
				case RIGHT_FORWARD:
					// Landing squares are two steps diagonally; for example, a man on column 3,
					// row 2 lands on column 5, row 4 when capturing right forward.
					column = piece.getColumn() + 2;
					row = piece.getRow() + 2;
					break;
				case RIGHT_BACK:
					column = piece.getColumn() + 2;
					row = piece.getRow() - 2;
					break;
				case LEFT_FORWARD:
					column = piece.getColumn() - 2;
					row = piece.getRow() + 2;
					break;
				case LEFT_BACK:
					column = piece.getColumn() - 2;
					row = piece.getRow() - 2;
					break;
				}

				// Man capture check
				if (canManCaptureDirection(piece, board, d)) {

					manCaptured = true;

					// Set a new board instance as a copy:
					Board newBoard = new Board(board);

					// Continue the sequence made so far:
					Move newMove = new Move(move);

					// If this is the first capture of the sequence, record the
					// start square and update the board there:
					if (newMove.getSquareCount() == 0) {
						newMove.addSquare(piece.getColumn(), piece.getRow());
						newBoard.capturePiece(piece.getColumn(),
								piece.getRow(), board.isWhiteTurn(),
								true, true);
					}
					newMove.addSquare(column, row);

					// Construct the new piece properly:
					Piece newPiece = new Piece(column, row, piece.getType());

					// The captured man has to be removed from the newboard
					// and the newpiece has to be set as moved:
					newBoard.moveAlongLine(piece.getColumn(),
							piece.getRow(), newPiece.getColumn(),
							newPiece.getRow(), !board.isWhiteTurn(),
							false, true);

					// Continue the capture from the new position:
					findings.addAll(generateCaptureSequences(newPiece,
							newBoard, newMove));
				}

			}

			// No further capture: the sequence ends here:
			if (!manCaptured && move != null) {
				move.setComplete(true);
				findings.add(move);
			}

			// Return null if the list is empty:
			if (findings.size() == 0) {
				return null;
			}

			moves = findings;
		}
		return moves;
	}

	/**
	 * Generates the capture sequences of a queen. The queen slides over an
	 * opponent piece and may land on any of the empty squares behind it; every
	 * landing square is continued recursively on a copy of the board, without
	 * sliding back along the previous capture.
	 * 
	 * For each direction, the sequences of the shortest length are dropped when
	 * a longer one exists. A sequence that cannot be continued is marked and
	 * returned.
	 *
	 * @param piece
	 *            the piece to execute those queen captures
	 * @param board
	 *            the situation where all the captures are executed from
	 * @param move
	 *            the capture sequence of the piece onto that board
	 * @param previousDirection
	 *            the direction of the previous capture, null if no previous
	 *            queen capture has been executed
	 * @return the possible capture sequences, null if the piece is not a queen
	 *         or no sequence exists
	 */
	@Override
	protected ArrayList<Move> generateQueenCaptureSequences(Piece piece,
			Board board, Move move,
			Direction previousDirection) {
		ArrayList<Move> moves = null;

		// First some constraints to be held:
		if (piece.getType() != PieceType.QUEEN) {
			return null;
		}

		// Store the moves after successful continuing:
		ArrayList<Move> findings = new ArrayList<Move>();

		// The mark if any further queen capture has been done:
		boolean moved = false;
		// The direction back along the previous capture is not checked:
		Direction oppositeDirection = oppositeDirection(previousDirection);

		Direction directions[] = Direction.values();

		for (Direction d : directions) {
			// Don't slide back along the previous capture:
			if (previousDirection != null
					&& oppositeDirection == d) {
				// Sliding back along the line of the previous capture is never tried. The check
				// against null keeps the first queen capture free to go in any direction.
				continue;
			}

			ArrayList<Square> availables = getSlideSquares(
					piece.getColumn(), piece.getRow(),
					board, d);
			if (availables != null) {
				// Keep another generator list for the current capture:
				ArrayList<Move> currentCaptureFindings = new ArrayList<Move>();
				// Execute all the possible capture slidings, each of them
				// a new leaf or junction in the tree:
				for (int i = 0; i < availables.size(); i++) {
					Square newSquare = availables.get(i);
					// Each landing square gets its own board and move copy, so the branches of the
					// capture tree never see one another's removed pieces.
					Board newBoard = new Board(board);
					Move newMove = new Move(move);

					// If this is the first capture of the sequence, record
					// the start square and update the board there:
					if (newMove.getSquareCount() == 0) {
						newMove.addSquare(piece.getColumn(),
								piece.getRow());
						newBoard.capturePiece(piece.getColumn(),
								piece.getRow(),
								board.isWhiteTurn(), true, true);
					}
					newMove.addSquare(newSquare.getColumn(),
							newSquare.getRow());

					// Construct the new piece properly:
					Piece newPiece = new Piece(newSquare.getColumn(),
							newSquare.getRow(),
							piece.getType());

					// The captured piece has to be removed from the
					// newboard and the newpiece has to be set as moved:
					newBoard.moveAlongLine(piece.getColumn(),
							piece.getRow(),
							newPiece.getColumn(),
							newPiece.getRow(),
							!board.isWhiteTurn(),
							false, true);

					// Continue the queen capture from the landing square:
					currentCaptureFindings
							.addAll(generateQueenCaptureSequences(
									newPiece, newBoard,
									newMove, d));
					// This is only set when at least one landing square exists. It decides whether
					// the incoming move is closed as a finished sequence below.
					moved = true;
				}

				// Keep only the longest capture sequences for this
				// direction:
				// 1. the length of a sequence ending with this capture:
				int maxLength;
				if (move != null) {
					// Each capture adds one landing square to the sequence made so far; for
					// example, a move of 3 squares becomes 4 when it ends with this capture.
					maxLength = move.getSquareCount() + 1;
				} else {
					// A first capture yields a sequence of two squares, the start square and the
					// landing square, so two is the length of a sequence that ends with this
					// capture.
					maxLength = 2;
				}
				// 2. check if there is any longer:
				first_index: for (int r = 0; r < currentCaptureFindings
						.size(); r++) {
					if (currentCaptureFindings.get(r).getSquareCount() > maxLength) {
						// 3. if there is any longer delete
						// the shortest elements:
						for (int r2 = 0; r2 < currentCaptureFindings
								.size(); r2++) {
							if (currentCaptureFindings.get(r2).getSquareCount() == maxLength) {
								currentCaptureFindings.remove(r2);
								// Removing shifts the later elements one place left, so the index
								// is stepped back to avoid skipping the element that moved into
								// this slot.
								r2--;
							}
						}

						// One longer sequence is enough to trigger the pruning, so the outer scan
						// stops here. The list has been changed, so the outer loop must not go on
						// with its old index.
						break first_index;
					}
				}

				// Add this new content to the general one:
				findings.addAll(currentCaptureFindings);
			}
		}

		// No queen capture is possible anymore from this situation:
		if (!moved && move != null) {
			// The chain has come to an end:
			move.setComplete(true);
			findings.add(move);
		}

		// Return null if the list is empty:
		if (findings.size() == 0) {
			return null;
		} else {
			moves = findings;
		}
		return moves;
	}

	/**
	 * Returns if the man piece is able to capture in the given direction: the
	 * adjacent square has to hold an opponent piece that can be captured, and
	 * the square right behind it has to be empty.
	 * 
	 * @param piece
	 *            the piece to check
	 * @param board
	 *            the board where the piece's situation has to be checked
	 * @param direction
	 *            the direction, to know where to check and to put the piece
	 *            after a capture
	 * @return true if capturing can be done, false otherwise
	 */
	@Override
	protected boolean canManCaptureDirection(Piece piece, Board board,
			Direction direction) {

		// The square of the captured piece and the landing square:
		int captureColumn = 0, captureRow = 0, newColumn = 0, newRow = 0;
		boolean result = false;

		// Handling directions:
		switch (direction) {
		case LEFT_FORWARD:
			captureColumn = piece.getColumn() - 1;
			captureRow = piece.getRow() + 1;
			newColumn = piece.getColumn() - 2;
			newRow = piece.getRow() + 2;
			break;
		case RIGHT_FORWARD:
			captureColumn = piece.getColumn() + 1;
			captureRow = piece.getRow() + 1;
			newColumn = piece.getColumn() + 2;
			newRow = piece.getRow() + 2;
			break;
		case LEFT_BACK:
			captureColumn = piece.getColumn() - 1;
			captureRow = piece.getRow() - 1;
			newColumn = piece.getColumn() - 2;
			newRow = piece.getRow() - 2;
			break;
		case RIGHT_BACK:
			captureColumn = piece.getColumn() + 1;
			captureRow = piece.getRow() - 1;
			newColumn = piece.getColumn() + 2;
			newRow = piece.getRow() - 2;
			break;
		}

		Board.PieceColor handledPieceColor = board.getColorAt(
				captureColumn, captureRow);
		// Both the opponent color and the capturable flag are required, so a piece of the right
		// color that is already marked is never captured.
		boolean capturable = board.isCapturable(captureColumn, captureRow);

		// Handle color and coloring according to the captured piece color:
		if ((( board.isWhiteTurn() && handledPieceColor == Board.PieceColor.BLACK && capturable) // captured black piece!
				|| (!board.isWhiteTurn() && handledPieceColor == Board.PieceColor.WHITE && capturable)) // captured white piece!
				&& (isEmptySquare(newColumn, newRow, board))) {
			result = true;

		}

		return result;
	}
}
