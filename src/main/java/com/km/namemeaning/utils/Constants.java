package com.km.namemeaning.utils;

public class Constants {
	
	/**
	 * These are non-final statics, so any caller can change these shared values at run time.
	 */
	public static int maxDimension = 2400;
	public static int thumbWidth = 200;
	public static int thumbHeight = 200;

	/**
	 * Live wallpaper timing in ms: one name morph lasts MORPH_DURATION (its frame timer ticks every
	 * MORPH_DURATION / 40 ms), one love morph DEFAULT_DELAY (ticks every MORPH_DURATION / 900 ms).
	 */
	public static final int MORPH_DURATION = 2000;
	public static final int DEFAULT_DELAY = 2000;

	/**
	 * Size of the box the shape outlines are given in (res/raw); the name wallpaper centres it on
	 * the screen.
	 */
	public static final int TEXT_PATH_WIDTH = 400;
	public static final int TEXT_PATH_HEIGHT = 400;

}
