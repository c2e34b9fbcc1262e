/*
 * Maps long position keys to scored moves in a Hashtable; put overwrites any move already stored
 * under that key.
 */
package com.galnovik.damesdama.draughts;

import java.util.Hashtable;

public class PositionCache {

	final int capacity = 100000;
	
	Hashtable<Long, ScoredMove> cache;
	
	public PositionCache() {
		this.cache = new Hashtable<Long, ScoredMove>();
	}
	
	public ScoredMove get(long key){
		return cache.get(key);
	}
	
	public void put(long key, ScoredMove move){
		cache.put(key, move);
	}
	
}
