package com.selvirix.lib;

public class LibInt {

	/**
	 * Pauses the current thread for _time ms; see LibDate.sleep.
	 */
	public static void sleep(int _time) {
		LibDate.sleep(_time);
	}
}
