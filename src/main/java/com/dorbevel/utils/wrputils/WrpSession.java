package com.dorbevel.utils.wrputils;

import java.util.HashMap;

/**
 * Session singleton class.
 * <p>
 * Use this class to hold session information valid for the current run
 * session. It makes objects like current logged in userid available to other
 * objects and methods within the same run.
 * 
 * 
 */
public class WrpSession {
	/**	we retain our own reference to the singleton */
	private static WrpSession ref = null;
	/** Current login user id */
	private static int userId = -1;
	/** map of objects visible ot all objects in the session **/
	private static HashMap<String, Object> sessionMap = new HashMap<String, Object>();

	/**
	 * private constructor.
	 */
	private WrpSession() {
	}

	/**
	 * Prevent this singleton from being cloned.
	 * @throws CloneNotSupportedException always
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * get the singleton reference
	 * 
	 * @return WrpSession reference
	 */
	public static WrpSession getInstance() {
		// Returns null until initInstance has been called.
		return ref;
	}

	/**
	 * initialize the WrpSession singleton. Synchronized so that only one
	 * instance is created; later calls return the existing instance.
	 * 
	 * @return the WrpSession singleton ref
	 */
	public static synchronized WrpSession initInstance(int userId) {
		// Later calls keep the first instance and ignore their userId.
		if (ref != null) {
			return ref;
		}
		ref = new WrpSession();
		WrpSession.userId = userId;
		return ref;
	}

	/**
	 * get the login user id.
	 * 
	 * @return current login user id or -1 if no one is logged in
	 */
	public static int getUserid() {
		// Before initialisation the user id reads as -1.
		if (ref == null) {
			return -1;
		}
		return userId;
	}
	
	/**
	 * Get a value from the session map
	 * 
	 * @param key - key to look up
	 * @return value as an object or null if key not in table
	 */
	public static synchronized Object getMap(String key) {
		Object value = sessionMap.get(key);
		return value;
	}
	
	/**
	 * Set a value into the session map
	 * 
	 * @param key - hash key to be inserted
	 * @param value - hash value to be intserted
	 * @return old value associated with key or null if no value associated with key
	 */
	public static synchronized Object setMap(String key, Object value) {
		// The map is static, so values are shared by the whole run even before a session instance
		// exists.
		Object oldval = sessionMap.put(key, value);
		return oldval;
	}
}
