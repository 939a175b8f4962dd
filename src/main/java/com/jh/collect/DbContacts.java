/*
 * Shared batch size, as a string for query limits and as an int, plus a sleep interval.
 */
package com.jh.collect;

public interface DbContacts {
	String LIMIT = "10";
	int INT_LIMIT = 10;
	long COLLECT_SLEEP_TIME = 5000;
}
