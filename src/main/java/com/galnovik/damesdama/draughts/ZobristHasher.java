package com.galnovik.damesdama.draughts;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keys are random per instance, so hashes only match within one hasher and differ between runs.
 */
public class ZobristHasher {

	long[][][][] zobristKeys;
	
	long sideKey;
	
	
	// returns the key table index for a piece type: 1 for a queen, 0 otherwise
	private int queenFlag(Piece.PieceType pieceType){
		
		int result = 0;
		switch (pieceType) {
		
		case QUEEN:
			result = 1;
			break;
			
		default:
			break;
		}
		return result;
	}
	
	private void initKeys(int boardSize){
		
		// 2 types of piece, man or queen
		// 2 player colors, white and black
		// [x,y] arrays
		
		if(boardSize == 8)
			zobristKeys = new long[2][2][8][8];
		if(boardSize == 10)
			zobristKeys = new long[2][2][10][10];
		
		// now fill the arrays with random longs

		Random rand = new Random();
		
		sideKey = rand.nextLong();
		
		for(int type = 0 ; type<2 ; type++){
			for(int color = 0; color<2; color++){
				for(int x = 0; x<boardSize; x++){
					for(int y = 0; y<boardSize; y++){
						
						zobristKeys[type][color][x][y] = rand.nextLong();
						
					}
				}
			}
		}
		
	}
	
	public long hash(Board board){
		
		// The table is sized from the first board hashed, so later boards must have the same size.
		if(zobristKeys==null)
			initKeys(board.getSize());
		
		long hashKey = 0;
		
		ArrayList<Piece> whitePieces = board.getWhitePieces();
		ArrayList<Piece> blackPieces = board.getBlackPieces();
		
		//xor black pieces
		for(int i = 0 ; i < blackPieces.size();i++){
			
			Piece current = blackPieces.get(i);
			
			int typeFlag = queenFlag(current.getType());
			byte column = current.getColumn();
			
			// Colour index 0 is black and 1 is white; XOR lets a piece be added or removed by
			// applying its key again.
			hashKey ^= zobristKeys[typeFlag][0][column][current.getRow()];
		}
		
		//xor white pieces
		for(int i = 0 ; i < whitePieces.size();i++){
			
			Piece current = whitePieces.get(i);
			
			int typeFlag = queenFlag(current.getType());
			byte column = current.getColumn();
			
			hashKey ^= zobristKeys[typeFlag][1][column][current.getRow()];
		}
		
		//xor using side if it's not white's turn
		if(!board.isWhiteTurn())
			hashKey ^= sideKey;
		
		return hashKey;
	}
	
}
