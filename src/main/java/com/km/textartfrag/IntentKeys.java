/*
 * Holds the string keys used as Intent extra names for text art editing and for the colors and
 * images of the title bar, preview, font size control, input field and tab selector. The fields
 * are public, static and not final, so any code can reassign a key, and sender and receiver agree
 * only if both read the same value.
 */
package com.km.textartfrag;

public class IntentKeys {
	
	public static String editExtra = "TEXT_ART_EDIT";
	public static String titleBarBackgroundColorExtra = "INTENT_FLAG_TITLE_BAR_BACKGROUND_COLOR";
	public static String titleBarDoneColorExtra = "TEXT_ART_TITLE_BAR_DONE_BTN_COLOR";
	public static String titleBarBackColorExtra = "TEXT_ART_TITLE_BAR_BACK_BTN_COLOR";
	public static String previewBgImageColorExtra = "TEXT_ART_PREVIEW_BG_IMAGE_COLOR";
	public static String previewBgImageExtra = "TEXT_ART_PREVIEW_BG_IMAGE";
	public static String previewTextColorExtra = "TEXT_ART_PREVIEW_TEXT_COLOR";
	public static String fontSizeBgColorExtra = "TEXT_ART_FONT_SIZE_BG_COLOR";
	public static String fontSizeTextColorExtra = "TEXT_ART_FONT_SIZE_TEXT_COLOR";
	public static String inputFieldBgColorExtra = "TEXT_ART_EDIT_TEXT_INPUT_FIELD_BG_COLOR";
	public static String inputFieldTextColorExtra = "TEXT_ART_EDIT_TEXT_INPUT_FIELD_TEXT_COLOR";
	public static String inputFieldHintColorExtra = "TEXT_ART_EDIT_TEXT_INPUT_FIELD_HINT_TEXT_COLOR";
	public static String tabSelectorImageExtra = "TEXT_ART_TAB_SELECTOR_IMAGE";
	
}
