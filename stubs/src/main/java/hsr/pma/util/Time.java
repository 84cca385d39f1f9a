/*
 * Stand-in for the host program's time, which cannot be had.
 */
package hsr.pma.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A point in time to the millisecond. toString() and Time(String) read each other back.
 */
public class Time implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	private final long millis;

	/**
	 * Now.
	 */
	public Time() {
		millis = System.currentTimeMillis();
	}

	/**
	 * Reads the form toString() writes.
	 */
	public Time(String text) {
		try {
			millis = new SimpleDateFormat(FORMAT).parse(text.trim()).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a time: " + text, e);
		}
	}

	@Override
	public String toString() {
		return new SimpleDateFormat(FORMAT).format(millis);
	}
}
