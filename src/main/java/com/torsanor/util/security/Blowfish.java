/*
 * Wraps a BlowfishImpl chosen by key string, reusing one instance per key within each thread, and
 * forwards encrypt and decrypt to it.
 */
package com.torsanor.util.security;

import java.util.HashMap;
import java.util.Map;

public class Blowfish {
	
	/**
	 * Each thread gets its own key-to-instance map, so a map is only read and written by its own
	 * thread.
	 */
	private final static ThreadLocal fishMaps = 
							new ThreadLocal(){
		protected synchronized Object initialValue() {
			return new HashMap();
		}
	};
	private final BlowfishImpl localFish;
	
	public Blowfish(String key) {
	  Map fishMap = (Map) 
	  	  	fishMaps.get();
	  BlowfishImpl fish =
	  		(BlowfishImpl) fishMap.get(key);
	  // On a miss the new instance is stored, so later objects built on this thread with the same
	  // key share it.
	  if (fish == null) {
	  	fish = new BlowfishImpl(key);
	  	fishMap.put(key, fish);
	  }
	  this.localFish = fish;
	}
	
	public String decrypt(String encodedString) {
		return localFish.decrypt(encodedString);
	}

	public String encrypt(String rawString) {
		return localFish.encrypt(rawString);
	}
	
  	// BUG hard-coded password for cache OK, but for database...?
	public static final String PASSWORD_KEY = "<PASSWORD_KEY>\0";
	public static final String DB_PASSWORD_KEY = "<DB_PASSWORD_KEY>";
	public static final String CHECKSTRING_KEY = "<CHECKSTRING_KEY>\0";
}
