package com.galnovik.damesdama.draughts;

import java.util.ArrayList;

public class DraughtsPL extends MoveSearcher
{
	public int depthLimit = 60;
	public int captureDepthLimit = 40;
	
	public DraughtsPL()
	{
		super(8);
		setPruning(false);
	}
	
	private ArrayList<Move> generateQueenMoves(Piece man,Board board) throws MoveGenerationException
	{
		if (man.getType() != Piece.PieceType.QUEEN)
		{
			throw new MoveGenerationException("ManType is not QUEEN in genarateAllMovesForOneQueen," + "type is " + man.getType());
		}
		ArrayList<Move> moves = new ArrayList<Move>();
		// get one move for each of the 4 directions
		Direction[] directions = Direction.values();
		for (Direction direction : directions)
		{
			Move leg = stepPiece(man, board, direction);
			if (leg != null)
			{
				moves.add(leg);
			}
		}
		
		if (moves.size() > 0)
		{
			return moves;
		}
		else
		{
			return null;
		}
	}
	
	// maps the Direction ordinals to the case numbers of the direction switches
	private static int[] directionIndices = null;
	
	static int[] getDirectionIndices()
	{
		// Lazily built table. Concurrent callers may each build their own copy, but every copy
		// holds the same values, so whichever one is published last is equivalent.
		int[] tmp = directionIndices;
		if (tmp == null)
		{
			// Any ordinal left unset stays 0, which matches no case in the direction switches.
			tmp = new int[Direction.values().length];
			// Each entry is set on its own, so a missing enum constant leaves only that slot at 0.
			try
			{
				tmp[Direction.LEFT_BACK.ordinal()] = 3;
			} catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[Direction.LEFT_FORWARD.ordinal()] = 1;
			} catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[Direction.RIGHT_BACK.ordinal()] = 4;
			} catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[Direction.RIGHT_FORWARD.ordinal()] = 2;
			} catch (NoSuchFieldError e)
			{
			}
			directionIndices = tmp;
		}
		return tmp;
	}
	
	/**
	 * Returns every complete capture chain starting from man, or null if no capture exists. Move
	 * is null on the first call and holds the chain built so far on recursive calls.
	 */
	public ArrayList<Move> generateCaptureMoves(Piece man, Board board, Move move)
	{
		ArrayList<Move> results = new ArrayList<Move>();
		// Recursively builds the capture chains: every possible capture
		// continues the chain on a copied board, a chain without a further
		// capture is marked as finished and added to the results.
		boolean noCaptureFound = true;
		// Men capture only forward: white towards higher rows and black towards lower rows. Queens
		// use all four directions.
		Direction[] mDirections = new Direction[] { Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD };
		Direction[] blackDirections = new Direction[] { Direction.LEFT_BACK, Direction.RIGHT_BACK };
		if (!board.isWhiteTurn())
		{
			mDirections = blackDirections;
		}
		if (man.getType() == Piece.PieceType.QUEEN)
		{
			mDirections = Direction.values();
		}
		int targetCol = 0;
		int targetRow = 0;
		for (Direction direction : mDirections)
		{
			switch (getDirectionIndices()[direction.ordinal()])	{
			case 1:	//Direction.LEFT_FORWARD.ordinal()
				targetCol = man.getColumn() - 2;
				targetRow = man.getRow() + 2;
				break;
			case 2:	//Direction.RIGHT_FORWARD.ordinal()
				targetCol = man.getColumn() + 2;
				targetRow = man.getRow() + 2;
				break;
			case 3:	//Direction.LEFT_BACK.ordinal()
				targetCol = man.getColumn() - 2;
				targetRow = man.getRow() - 2;
				break;
			case 4:	//Direction.RIGHT_BACK.ordinal()
				targetCol = man.getColumn() + 2;
				targetRow = man.getRow() - 2;
				break;
			}
			// follow only the directions in which a capture is possible
			if (canCaptureInDirection(man, board, direction))
			{
				// Make a new board and change the Man in a new post position
				Board nextStepBoard = new Board(board);
				Move newMove = new Move(move);
				// On the first step the start square is recorded, so a one-capture chain has two
				// steps, for example (2,2) then (4,4).
				if (newMove.getSquareCount() == 0)
				{
					newMove.addSquare(man.getColumn(), man.getRow());
					// the field is to remove as side effekt
					nextStepBoard.capturePiece(man.getColumn(), man.getRow(), board.isWhiteTurn(), true, true);
				
				}
				// add the target
				newMove.addSquare(targetCol, targetRow);
				// The copied piece keeps the type of man, so a man stays a man for the rest of the
				// chain.
				Piece nextMan = new Piece(targetCol, targetRow, man.getType());
			
				// move the piece on the new board to the target field
				nextStepBoard.moveAlongLine(man.getColumn(), man.getRow(), (nextMan.getColumn()), 
						(nextMan.getRow()), !board.isWhiteTurn(),true,true);
			
				// The recursive call always gets a non-null move, so it returns at least that move
				// and never null here.
				ArrayList<Move> genMoves = generateCaptureMoves(nextMan, nextStepBoard, newMove);
				results.addAll(genMoves);
				noCaptureFound = false;
			}
		}
		// A chain ends at the first square from which no further capture exists. Only such
		// finished chains reach the results.
		if (noCaptureFound)
		{
			if (move != null)
			{
				move.setComplete(true);
				results.add(move);
			}
		}
		// On the top-level call with no capture, the result is null rather than an empty list.
		if (results.size() == 0)
		{
			return null;
		}
		else
		{
			return results;
		}
	}
	
	@Override
	public ArrayList<Move> generateMovesForPiece(Piece man, Board board,
			boolean mustCapture) throws MoveGenerationException
	{
		if (man == null)
		{
			throw new MoveGenerationException(
					"DraughtsPL generateAllMovesForOneMan. Man is null");
		}
			
		if (board == null)
		{
			throw new MoveGenerationException(
					"DraughtsPL generateAllMovesForOneMan. board is null");
		}
		ArrayList<Move> moves = null;
		// if the captures are mandatory, only these are generated!!!
		if (mustCapture)
		{
			// get all possible moves chains
			moves = generateCaptureMoves(man, board, null);
			return moves;
		}
		else if (man.getType() == Piece.PieceType.QUEEN)
		{
			moves = generateQueenMoves(man, board);
		}
		else
		{
			moves = new ArrayList<Move>();
			// get the 2 directions for simple moves
			Direction leftDirection = Direction.LEFT_FORWARD;
			Direction rightDirection = Direction.RIGHT_FORWARD;
			// correct the directions, if the player is black
			if (!board.isWhiteTurn())
			{
				leftDirection = Direction.LEFT_BACK;
				rightDirection = Direction.RIGHT_BACK;
			}
			Move leg = stepPiece(man, board, leftDirection);
			if (leg != null)
			{
				moves.add(leg);
			}
			leg = stepPiece(man, board, rightDirection);
			if (leg != null)
			{
				moves.add(leg);
			}
			// Returning null instead of an empty list matches the other generators.
			if (moves.size() <= 0)
			{
				moves = null;
			}
		}
		return moves;
	}
	
	protected boolean canCaptureInDirection(Piece man, 
		Board board, Direction direction)
	{
		boolean canCapture = false;
		Board.PieceColor jumpedColor;
		int targetCol = 0;
		int targetRow = 0;
		int jumpCol = 0;
		int jumpRow = 0;
		// contect: the target is 2 square far on a axe, 
		// the jumped is one square before  
		switch (getDirectionIndices()[direction.ordinal()])
		{
		case 1:	//Direction.LEFT_FORWARD.ordinal()
			jumpCol = man.getColumn() - 1;
			jumpRow = man.getRow() + 1;
			targetCol = man.getColumn() - 2;
			targetRow = man.getRow() + 2;
			break;
		case 2:	//Direction.RIGHT_FORWARD.ordinal()
			jumpCol = man.getColumn() + 1;
			jumpRow = man.getRow() + 1;
			targetCol = man.getColumn() + 2;
			targetRow = man.getRow() + 2;
			break;
		case 3:	//Direction.LEFT_BACK.ordinal()
			jumpCol = man.getColumn() - 1;
			jumpRow = man.getRow() - 1;
			targetCol = man.getColumn() - 2;
			targetRow = man.getRow() - 2;
			break;
		case 4:	//Direction.RIGHT_BACK.ordinal()
			jumpCol = man.getColumn() + 1;
			jumpRow = man.getRow() - 1;
			targetCol = man.getColumn() + 2;
			targetRow = man.getRow() - 2;
			break;
		}
		// No bounds check is made here before board is queried.
		jumpedColor = board.getColorAt(jumpCol, jumpRow);
		// there is an opponent piece on the jumped field
		if (((board.isWhiteTurn()) && (jumpedColor == Board.PieceColor.BLACK))
				|| ((!board.isWhiteTurn()) && (jumpedColor == Board.PieceColor.WHITE)))
		{
			// target field is free
			if (isEmptySquare(targetCol, targetRow, board))
			{
				canCapture = true;
			}
		}
		return canCapture;
	}
	
	/**
	 * Return true if the given man with the given color could capture in one
	 * of its diagonal directions.
	 * 
	 * @param man
	 * @param isWhite
	 * @param occupancyMap
	 * @return
	 */
	@Override
	protected boolean canCaptureAnyDirection(Piece man, boolean isWhite, Boolean[][] occupancyMap)
	{
		// Like generateCaptureMoves, only queens look in all four directions.
		Direction[] mDirections = new Direction[] { Direction.LEFT_FORWARD,
				Direction.RIGHT_FORWARD };
		Direction[] blackDirections = new Direction[] { Direction.LEFT_BACK,
				Direction.RIGHT_BACK };
		if (man.getType() == Piece.PieceType.QUEEN)
		{
			mDirections = Direction.values();
		}
		else if (!isWhite)
		{
			mDirections = blackDirections;
		}
		for (Direction direction : mDirections)
		{
			if (canCapture(man, isWhite, occupancyMap, direction))
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected boolean canCapture(Piece man, boolean isWhite,
			Boolean[][] occupationMap, Direction direction)
	{
		boolean canCapture = false;
		Boolean jumpedColor;
		int targetCol = 0;
		int targetRow = 0;
		int jumpCol = 0;
		int jumpRow = 0;
		
		// contect: the target is 2 square far on a axe, 
		// the jumped is one square before  
		switch (getDirectionIndices()[direction.ordinal()])
		{
		case 1:	//Direction.LEFT_FORWARD.ordinal()
			jumpCol = man.getColumn() - 1;
			jumpRow = man.getRow() + 1;
			targetCol = man.getColumn() - 2;
			targetRow = man.getRow() + 2;
			break;
		case 2:	//Direction.RIGHT_FORWARD.ordinal()
			jumpCol = man.getColumn() + 1;
			jumpRow = man.getRow() + 1;
			targetCol = man.getColumn() + 2;
			targetRow = man.getRow() + 2;
			break;
		case 3:	//Direction.LEFT_BACK.ordinal()
			jumpCol = man.getColumn() - 1;
			jumpRow = man.getRow() - 1;
			targetCol = man.getColumn() - 2;
			targetRow = man.getRow() - 2;
			break;
		case 4:	//Direction.RIGHT_BACK.ordinal()
			jumpCol = man.getColumn() + 1;
			jumpRow = man.getRow() - 1;
			targetCol = man.getColumn() + 2;
			targetRow = man.getRow() - 2;
			break;
		}
		// both fields must lie on the board; the jumped field must hold a
		// piece of the other color and the target field must be free
		if ((jumpCol >= 0) && (jumpRow >= 0) && (targetCol >= 0)
				&& (targetRow >= 0)
				&& (jumpCol < getBoardSize()) && (jumpRow < getBoardSize())
				&& (targetCol < getBoardSize()) && (targetRow < getBoardSize()))
		{
			jumpedColor = occupationMap[jumpCol][jumpRow];
			// there is an opponent piece on the jumped field
			if ((jumpedColor != null) 
					&& ((isWhite && !jumpedColor) 
					|| (!isWhite && jumpedColor))
					&& (occupationMap[targetCol][targetRow] == null))
			{
				canCapture = true;
			}
		}
		return canCapture;
	}
	
	@Override
	public Board createBoard()
	{
		int col, row;
		ArrayList<Piece> whiteMen = new ArrayList<Piece>();
		ArrayList<Piece> blackMen = new ArrayList<Piece>();
		
		// White starts with 12 men: the even columns of rows 0 and 2, plus the odd columns of row
		// 1.
		for (row = 0; row < 3; row += 2)
		{
			for (col = 0; col < 8; col += 2)
			{
				whiteMen.add(new Piece(col, row, Piece.PieceType.MAN));
			}
		}
		for (row = 1; row < 8; row += 2)
		{
			// Here the loop variable runs over the odd columns (1, 3, 5, 7), all placed in row 1.
			whiteMen.add(new Piece(row, 1, Piece.PieceType.MAN));
		}
		// Black also starts with 12 men: the odd columns of rows 5 and 7, plus the even columns of
		// row 6.
		for (row = 5; row < 8; row += 2)
		{
			for (col = 1; col < 8; col += 2)
			{
				blackMen.add(new Piece(col, row, Piece.PieceType.MAN));
			}
		}
		for (col = 0; col < 8; col += 2)
		{
			blackMen.add(new Piece(col, 6, Piece.PieceType.MAN));
		}
		
		
		Board board;
		try
		{
			// If Board rejects the setup, the error is printed and null is returned instead of a
			// board.
			board  = new Board(this, shuffle(whiteMen), shuffle(blackMen));
		} catch (MoveGenerationException ex)
		{
			System.out.println("DraughtsPL " + ex.getMessage());
			board = null;
		}
	
		return board;
	}
	
	/**
	 * @return the searchDepth
	 */
	@Override
	public int getSearchDepth()
	{
		// The search depth reported to the base class is depthLimit, 60 by default.
		return depthLimit;
	}
	
	/**
	 * @return the captureExtensionDepth
	 */
	@Override
	public int getMaxCaptureDepth()
	{
		// The capture-extension depth reported to the base class is captureDepthLimit, 40 by default.
		return captureDepthLimit;
	}
}
