/*
 * Runs an iterative-deepening move search on one board while a separate timer thread limits its
 * time. run() starts a TimeoutTask, then searches at depth 1, 2, 3 and so on, keeping the latest
 * non-null result in best. When the timer fires, or a score beyond 999999 appears, reset() calls
 * finishSearch(). finishSearch() reports best to the listener and marks the shared SearchState
 * stopped.
 */
package com.galnovik.damesdama.draughts;

public class BestPosSearcher implements Resettable, Runnable{
	
	Thread timerThread;
	boolean stopped = false;
	
	MoveSearcher engine;
	Board board;
	int depth;
	/**
	 * Move from the deepest search that returned a result; null until the first search returns
	 * one.
	 */
	ScoredMove best ;
	SearchState searchState;
	boolean searching;
	int timeLevel;
	SearchListener listener;
	
	public BestPosSearcher(MoveSearcher engine, Board board, SearchState searchState, int timeLevel, SearchListener listener) {
		
		this.engine = engine;
		this.board = board;
		this.depth = 0;
		this.best = null;
		this.searchState = searchState;
		this.searching = true;
		this.timeLevel = timeLevel;	
		this.listener = listener;
	}
	
	// backup move if no move found yet
	public ScoredMove finishSearch(){
		if(best==null){
			try {
				best= engine.search(board, 1, -9999999, 9999999, searchState,0,1);
			} catch (MoveGenerationException e) {
				
			}
		}
		listener.onResult(best,depth,searchState);
		searching = false;
		searchState.setStopped(true);
		return best;
	}

	@Override
	public synchronized void reset() {
		if(!stopped){
			stopped = true;
			finishSearch();
		}
	}
	
	@Override
	public void run() {
		// The timer starts before the first search, so the time limit covers the whole deepening
		// loop.
		this.timerThread = new Thread(new TimeoutTask(timeLevel,this));
	    timerThread.start(); 
	    
	    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		
		searchState.initDepthCaches(100);
		// the depth only advances after a successful search; a failed one ends the search, since the
		// same board fails the same way again
		for(int i =1; i<500;){
			try {
				ScoredMove move = null;
				
				// During a continued capture, every pass searches at depth 1 only.
				if(engine.getContinuedCapture()){
					move = engine.search(board, 1, -9999999, 9999999, searchState,0,1);
				}else{
					move = engine.searchOrdered(board, i, -9999999, 9999999, searchState,0,i);
				}
				
				if(move!=null){
					best = move;
					// A score magnitude above 999999 calls reset, so this move is reported without
					// waiting for the timer.
					if(Math.abs(best.getScore())>999999) reset();
					depth = i;
					i++;
				}else{
					break;
				}
			} catch (MoveGenerationException e) {
				System.out.println("BestPosSearcher" + e.getMessage());
				break;
			}
		}
	
	}
	
	class TimeoutTask implements Runnable{
		
		int level = 0;
		
		Resettable listener;
		
		public TimeoutTask(int level, Resettable listener) {
			this.level = level;
			this.listener = listener;
		}
		
		@Override
		public void run() {
		
			try {
				if(level==0){
					Thread.sleep(50);
				}else if(level == 1){
					Thread.sleep(400);
				}else if(level == 2){
					Thread.sleep(1300);
				}else if(level == 3){
					Thread.sleep(1700);
				}else if(level == 4){
					Thread.sleep(2300);
				}else{
					// Levels above 4 sleep for level seconds; for example, level 6 waits 6000 ms
					// before calling reset.
					Thread.sleep(level*1000);
				}
				listener.reset();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
