/*
 * Shrinks the view's text to the largest pixel size that fits its padded area, searching between a
 * minimum size (20sp by default) and a ceiling taken from the view's text size or the setTextSize
 * overrides. Changes to size, text, caps, typeface or line count call resizeText, which measures
 * the free area, copies the current paint and passes the area to a binary search. The search asks
 * an anonymous SizeTester whether a candidate size fits, laying the text out with the same paint,
 * width, line spacing and line limit. resizeText does nothing until the constructor has finished
 * and the view has a positive inner width.
 */
package com.km.namemeaning.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

	/**
	 * Returns a negative value when text at the given size fits the space, a positive one when it
	 * does not, and zero for an exact match; the tester built below only returns -1 or 1, so the
	 * search never stops early.
	 */
	private static interface SizeTester {
		public int testSize(int variableTextSize, RectF availableSpace);
	}

	/**
	 * Inner width set by resizeText and read by the tester as the wrap width for its StaticLayout.
	 */
	private int availableWidth;

	/**
	 * Only right and bottom are ever set, so left and top stay 0 and contains compares widths and
	 * heights directly.
	 */
	private final RectF textBounds = new RectF();

	/**
	 * Stays false while the superclass constructor runs, so setter overrides called from it skip
	 * resizeText before the tester exists.
	 */
	private boolean initialized = false;

	private float lineSpacingExtra = 0.0F;
	private float lineSpacingMultiplier = 1.0F;

	/**
	 * Field initializers run after the superclass constructor, so this reads the text size the
	 * view has once its attributes are applied.
	 */
	private float maxTextSize = getTextSize();

	private int maxLines;
	private float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.0F,
			getResources().getDisplayMetrics());
	private final SizeTester sizeTester;
	private TextPaint textPaint = new TextPaint(getPaint());

	public AutoResizeTextView(Context context) {
		this(context, null, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// maxLines has no initializer, so a value stored by setMaxLines, setLines or setSingleLine
		// during superclass construction survives; 0 means none was stored.
		if (maxLines == 0) {
			// no value was assigned during construction
			maxLines = 3;
		}

		// prepare size tester:
		sizeTester = new SizeTester() {
			final RectF bounds = new RectF(); // re-use

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public int testSize(final int suggestedSize,
					final RectF availableSpace) {
				// Sets the size on the shared textPaint copy; resizeText replaces that copy before
				// each search.
				textPaint.setTextSize(suggestedSize);
				final TransformationMethod transformationMethod = getTransformationMethod();
				final String text;
				if (transformationMethod != null) {
					text = transformationMethod.getTransformation(
							getText(), AutoResizeTextView.this).toString();
				} else {
					text = getText().toString();
				}
				
				final boolean singleline = getMaxLines() == 1;
				if (singleline) {
					bounds.bottom = textPaint.getFontSpacing();
					bounds.right = textPaint.measureText(text);
				} else {
					final StaticLayout layout = new StaticLayout(text,
							textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
							lineSpacingMultiplier, lineSpacingExtra, false);
					// return early if we have more lines
					if (layout.getLineCount() > getMaxLines()) {
						// Needing more lines than allowed at this size counts as too big.
						return 1;
					}
					bounds.bottom = layout.getHeight();
					// find the maximum width
					int maxWidth = -1;
					for (int i = 0, count = layout.getLineCount(); i < count; i++) {
						final int end = layout.getLineEnd(i);
						// Every line except the last must end just after a space, hyphen or line break. A
						// break inside a word counts as too big. end is below the text length here
						// because a later line follows.
						if (i < count - 1
								&& end > 0
								&& !isWordBreak(text.charAt(end - 1),
										text.charAt(end))) {
							// This line was wrapped, we don't want that
							return 1;
						}

						// Tracks the widest laid-out line so the bounds test uses the real text
						// width, not the wrap width.
						if (maxWidth < layout.getLineRight(i)
								- layout.getLineLeft(i)) {
							maxWidth = (int) layout.getLineRight(i)
									- (int) layout.getLineLeft(i);
						}
					}
					bounds.right = maxWidth;
				}

				// Moving to the origin lines the bounds up with availableSpace, whose left and top
				// are 0.
				bounds.offsetTo(0, 0);
				if (availableSpace.contains(bounds)) {
					// may be too small, don't worry we will find the best match
					return -1;
				}
				// else, too big
				return 1;
			}
		};
		initialized = true;
	}

	@Override
	public int getMaxLines() {
		// Returns the field rather than the superclass value, so the tester's line limit includes
		// the default of 3.
		return maxLines;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			resizeText();
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		resizeText();
	}

	@Override
	public void setAllCaps(final boolean allCaps) {
		super.setAllCaps(allCaps);
		// requires a text re-measurement:
		resizeText();
	}

	@Override
	public void setLineSpacing(final float add, final float mult) {
		super.setLineSpacing(add, mult);
		// Stored for the tester's StaticLayout and used from the next resize on.
		lineSpacingMultiplier = mult;
		lineSpacingExtra = add;
	}

	@Override
	public void setLines(final int lines) {
		super.setLines(lines);
		maxLines = lines;
		resizeText();
	}

	@Override
	public void setMaxLines(final int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		resizeText();
	}

	public void setMinTextSize(final float minTextSize) {
		this.minTextSize = minTextSize;
		resizeText();
	}

	@Override
	public void setSingleLine() {
		super.setSingleLine();
		maxLines = 1;
		resizeText();
	}

	@Override
	public void setTextSize(final float size) {
		// The value is kept as given, with no unit conversion, and serves as the search ceiling in
		// pixels.
		maxTextSize = size;
		resizeText();
	}

	@Override
	public void setTextSize(final int unit, final float size) {
		final Context context = getContext();
		final Resources r;
		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
		// Converts to pixels; for example 24sp at a density scale of 2 gives 48px.
		maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		resizeText();
	}

	@Override
	public void setTypeface(final Typeface tf) {
		super.setTypeface(tf);
		resizeText();
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);
		if(singleLine){
			maxLines = 1;
		}else{
			// Turning single-line off restores the same default of 3 lines the constructor uses.
			maxLines = 3;
		}
		resizeText();
	}

	private void resizeText() {
		if (!initialized) {
			return;
		}
		int minSize = (int) minTextSize;
		final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom()
				- getCompoundPaddingTop();
		availableWidth = getMeasuredWidth() - getCompoundPaddingLeft()
				- getCompoundPaddingRight();
		// Before the first layout the measured width is 0, so no size is tried until onSizeChanged
		// reports a real size.
		if (availableWidth <= 0) {
			return;
		}
		// A fresh copy picks up typeface, caps and other paint changes made since the last resize.
		textPaint = new TextPaint(getPaint());
		textBounds.right = availableWidth;
		textBounds.bottom = heightLimit;
		applyTextSize(minSize);

	}
	
	/**
	 * Only the character before the break is tested: a space, a hyphen or a line break.
	 */
	public boolean isWordBreak(char before, char after) {
		if(before == ' ' || before == '-' || before == '\n'){
			return true;
		}
		return false;
	}

	/**
	 * With low 20 and ceiling 40: high becomes 39; 29 fits, so low becomes 30; 34 is too big, so
	 * high and best become 33; 31 fits, low 32; 32 fits, best 32, low 33; 33 is too big, high 32;
	 * the loop ends and 32 is returned. If low already exceeds the lowered high, low is returned.
	 */
	private int binarySearchTextSize(int low, int high, final SizeTester sizeTester,
			final RectF availableSpace) {
		int best = low;
		int size = 0;
		// the upper bound itself is excluded from the search
		high = high - 1;
		while (low <= high) {
			size = (low + high) >>> 1;
			final int result = sizeTester.testSize(size, availableSpace);
			if (result < 0) {
				// the candidate size is too small
				best = low;
				low = size + 1;
			} else if (result > 0) {
				// the candidate size is too large
				high = size - 1;
				best = high;
			} else if (result == 0) {
				best = size;
				break;
			}
		}
		return best;
	}

	private void applyTextSize(final int size) {
		// Calls the superclass setter in pixels so the setTextSize overrides, which would
		// overwrite maxTextSize and start another resize, are bypassed.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, binarySearchTextSize(size, (int) maxTextSize, sizeTester, textBounds));
	}
}
