package com.km.namemeaning.utils;

public class Constants {
	
	/**
	 * These are non-final statics, so any caller can change these shared values at run time.
	 */
	public static int maxDimension = 2400;
	public static int thumbWidth = 200;
	public static int thumbHeight = 200;

}
