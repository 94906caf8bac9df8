/*
 * Prints messages to standard output, and errors to standard error, only while one flag is on.
 */
package com.eltetix.field.sqlmr;

public class Debugger {
	/**
	 * Defaults to on, so the no-argument constructor prints everything.
	 */
	private boolean debugOn = true;
	
	public Debugger() {
	}
	
	public Debugger(boolean mode) {
	    debugOn = mode;
	}

	public void printDebug(String msg) {
		if (debugOn)
			System.out.println(msg);
	}

	public void printDebugError(String msg) {
	    if (debugOn)
	        System.err.println(msg);
	}
	
	public void setDebugModeOn(boolean mode) {
	    debugOn = mode;
	}
	
	public boolean debugIsOn() {
	    return debugOn;
	}
}
