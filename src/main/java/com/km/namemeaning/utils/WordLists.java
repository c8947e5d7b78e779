/*
 * Holds fixed word pools as public static arrays: one per letter A to Z, each entry an uppercase
 * word or phrase starting with that letter, plus a one-element array holding a single space. The
 * arrays differ in length, from 5 to 10 entries, so any index used on them must be bounded by the
 * chosen array's own length. The fields are neither final nor copied, so every reader shares the
 * same array objects and a write through any reference changes them for all.
 */
package com.km.namemeaning.utils;

public class WordLists {
	
	/**
	 * A trailing comma after the last entry is legal in an array initializer and adds no empty
	 * element, so this array has ten entries.
	 */
	public static String[] wordsA ={
		"ADORABLE",
		"AGELESS",
		"AMAZING",
		"ANGEL",
		"ARTIST",
		"ATHLETE",
		"ARCHITECT",
		"AFFIRMATIVE",
		"ACTIVE",
		"ADVENTUROUS",		
	};
	
	public static String[] wordsB ={
		"BALANCED",		
		"BEAUTIFUL",
		"BELOVED",
		"BOUNDLESS",
		"BRAINY" ,
		"BRAVO",
		"BLISSFUL",
		"BEST",
		"BLAZING",	
	};
	/**
	 * Not every entry is one word: this one contains spaces, and other arrays hold hyphenated
	 * entries.
	 */
	public static String[] wordsC ={
		"CALM",
		"CANDOR",
		"CAPABLE",
		"CENTER OF ATTENTION",
		"CHAMPION",
		"CHARISMATIC",
		"CHARITABLE",
		"CLEVER",
		"COLORFUL",
		"CONFIDENT",			
	};
	public static String[] wordsD ={
		"DEBONAIR",		
		"DEDICATED",
		"DECENT",
		"DAZZLING",
		"DIGNITY",
		"DYNAMIC",
		"DIVINE",
		"DISCIPLINED",
		"DEVOTIONAL",	
	};	
	public static String[] wordsE ={
		"EARTHLY",
		"ECSTATIC",
		"ELIGIBLE",
		"EXPRESSIVE",
		"EXCEL",
		"ETHIC",
		"ENTHUSIASTIC",
		"ENTERTAINING",
		"ENERGETIC",	
	};	
	public static String[] wordsF ={
		"FABULOUS",	
		"FAITHFUL",
		"FAMOUS",
		"FASCINATING",
		"FAULTLESS",
		"FEARLESS",
		"FIRM",
		"FLEXIBLE",
		"FRIENDLY",	
		"FUNNY",	
	};	
	public static String[] wordsG ={
		"GUIDE",	
		"GUTSY",
		"GREATEST",
		"GRATIFICATION",
		"GRAND",
		"GRACIOUS",
		"GORGEOUS",
		"GLAMOROUS",
		"GENTLE",
		"GENIAL",
	};	
	public static String[] wordsH ={
		"HANDSOME",	
		"HAPPY",
		"HARMONIOUS",
		"HEALTHY",
		"HONEST",
		"HONORABLE",
		"HUMOROUS",
		"HUMBLE",
		"HERO",	
		"HARMLESS",	
	};	
	public static String[] wordsI ={
		"ICON",
		"IDEAL",
		"ILLUSTRIOUS",
		"IMAGINATIVE",
		"IMMORTAL",
		"IMPARTIAL",
		"IMPRESSIVE",
		"INCREDIBLE",
		"INNOVATIVE",
		"INSPIRING",	
	};	
	public static String[] wordsJ ={
		"JEWEL",
		"JOCOSE",
		"JOCUND",
		"JOLLY",
		"JOVIAL",
		"JOYFUL",
		"JUBILANT",
		"JUDICIOUS",
		"JUVENESCENT",				
	};	
	/**
	 * Five entries, the fewest of any letter, a count shared with Q, X, Y and Z.
	 */
	public static String[] wordsK ={
		"KEEN",
		"KEMPT",
		"KIND",
		"KNIGHT",
		"KNOWLEDGEABLE",
	};	
	public static String[] wordsL ={
		"LEADER",
		"LEGEND",
		"LITERATE",
		"LOGICAL",
		"LOVELY",
		"LOYAL",
		"LUXURIOUS",
		"LUCENT",
		"LIBERAL",	
	};	
	public static String[] wordsM ={
		"MAESTRO",
		"MAGICAL",
		"MAGNANIMOUS",
		"MAGNETIC",
		"MAJESTIC",
		"MARVELLOUS",
		"MASTERPIECE",
		"MIRACLE",
		"MULTIDIMENSIONAL",	
	};	
	public static String[] wordsN ={
		"NURSLING",
		"NOTICEABLE",
		"NOTABLE",
		"NONVIOLENT",
		"NONPAREIL",
		"NOBLE",
		"NICE",
		"NEW",
		"NATURAL",	
	};	
	public static String[] wordsO ={
		"OBSERVANT",
		"OMNIPOTENT",
		"OPTIMISTIC",
		"ORIGINAL",
		"OPEN-HEARTED",
		"OPEN-MINDED",
		"OPERATIVE",
		"OPTIMUM",
		"OPULENT",	
	};	
	public static String[] wordsP ={
		"PATRIOTIC",
		"PROSPEROUS",
		"POWERFUL",
		"PEACE",
		"PERFECTIONIST",
		"PHILOSOPHER",
		"POPULAR",
		"POSITIVE",
		"POWERFUL",	
		"PRESTIGE",
	};	
	public static String[] wordsQ ={
		"QUAINT",
		"QUALIFIED",
		"QUALITATIVE",
		"QUALITY",
		"QUICK",
	};	
	/**
	 * No trailing comma here, which yields the same ten entries a trailing one would.
	 */
	public static String[] wordsR ={
		"ROYAL",
		"RULER",
		"ROMANTIC",
		"ROBUST",
		"ROCK-STAR",
		"REVOLUTIONARY",
		"RESPONSIBLE",
		"RESPECTED",
		"RELIABLE",	
		"REGAL"
	};	
	public static String[] wordsS ={
		"SACRED",
		"SAINT",
		"SALUTARY",
		"SAVIOUR",
		"SCHOLAR",
		"SECURE",
		"SEDUCTIVE",
		"SELF-CONFIDENT",
		"SENSATIONAL",
		"SIMPLE"	
	};	
	public static String[] wordsT ={
		"TRUTHFUL",
		"TRANSPARENT",
		"TRENDY",
		"TOUGH",
		"THRILLING",
		"TENABLE",
		"TERRIFICALLY",
		"THANKFUL",
		"THANKWORTHY",
		"TRANSFORMATIVE"	
	};	
	public static String[] wordsU ={
		"ULTIMATE",
		"UNABASHED",
		"UNBEATEN",
		"UNDERSTANDABLE",
		"UNDIVIDED",
		"USEFUL",
		"UNIQUE",
		"UNDISPUTED",
		"UNBREAKABLE",
		"UNBIASED"	
	};	
	public static String[] wordsV ={
		"VALUABLE",
		"VIVA",
		"VIVACIOUS",
		"VOGUE",
		"VISIONARY",
		"VIRTUOSITY",
		"VERACIOUS",
		"VERACITY",
		"VERSATILE",
		"VICTORIOUS"				
	};	
	public static String[] wordsW ={
		"WORTHY",
		"WELL-BEHAVED",
		"WELL-BEING",
		"WELL-EDUCATED",
		"WEALTHY",
		"WHOLE",
		"WISE",
		"WONDERFUL",
		"WORDSMITH"	
	};	
	public static String[] wordsX ={
		"XENIAL",
		"XEROX",
		"XENODOCHIAL",
		"XENOPHILE",
		"XFACTOR"
	};	
	public static String[] wordsY ={
		"YEVE",
		"YIELD",
		"YOUNG",
		"YOUTHFUL",
		"YUMMY"
	};	
	public static String[] wordsZ ={
		"ZEAL",
		"ZEALOUS",
		"ZESTFUL",
		"ZIPPY",
		"ZINGY"
	};
	/**
	 * Its single entry is a space, not a word, and it does not follow the letter-keyed naming of
	 * the other arrays.
	 */
	public static String[] spaceWords ={
		" "
	};
}
