/*
 * Holds one fixed text per weekday in a public static array that callers read by index; there is
 * no other logic.
 */
package com.km.birthannouncement.model;

public class WeekdayDescriptions {
	
	/**
	 * Index 0 is Sunday and 6 is Saturday, so a java.util.Calendar DAY_OF_WEEK value (1 for
	 * Sunday) needs 1 subtracted first, and an index outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException. The array is public and not final, so any caller can replace
	 * it or change its entries.
	 */
	public static String[] descriptions=new String[]{"Born on Sunday, the last day of the week, is linked to the Sun. Those born on a Sunday can often rely on sympathy from others and generally have luck on their side. Everything relating to finance gives them the chance to shine.",
		"Born on Monday, the first day of the week, is linked to the Moon. Those born on a Monday have imagination and don't like planning things in advance. They're flexible and good at improvising",
	"Born on Tuesday, the second day of the week, is linked to the planet Mars. Those born on a Tuesday have great will power and a lot of energy. In general, such people are very ambitious and try to make progress, stopping only when they have reached their goal.",
	"Born on Wednesday, the third day of the week, is linked to the planet Mercury. Those born on a Wednesday are generally well-spoken and have an innate talent for improvisation.",
	"Born on Thursday, the fourth day of the week, is linked to the planet Jupiter. Those born on a Thursday are naturally well-meaning and open. Luck is on their side and their projects, which they usually prepare down to the finest detail, have a great chance of success",
	"Born on Friday, the fifth day of the week, is linked to the planet Venus. Those born on a Friday have self-confidence and a generous personality. They sometimes become disconnected with reality, but this is compensated for with a heavy dose of optimism",
	"Born on Saturday, the sixth day of the week, is linked to the planet Saturn. Those born on a Saturday enjoy an optimistic and positive disposition. Sometimes it takes them a while to get going, but once they're off, nothing can hold them back."};
}
