/*
 * Stand-in for the host program's clock, which cannot be had.
 */
package hsr.pma.util;

/**
 * Gives the current time.
 */
public class Clock {

	private static final Clock INSTANCE = new Clock();

	public static Clock getInstance() {
		return INSTANCE;
	}

	public Time getTime() {
		return new Time();
	}
}
