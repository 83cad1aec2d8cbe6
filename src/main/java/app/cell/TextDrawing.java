package app.cell;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that draw text limited to the horizontal span x1..x2.
 */
public class TextDrawing {

	/**
	 * Write a text wrapped in to a box, vertically centered.
	 * 
	 * @param canvas
	 *            canvas, which should the text be drawed in
	 * @param text
	 *            the text, which should be drawed
	 * @param x1
	 *            minimal x
	 * @param x2
	 *            maximal x
	 * @param y1
	 *            minimal y
	 * @param y2
	 *            maximal y
	 * @param textPaint
	 *            paint settings with text size and color for the text
	 * @param antiAlias
	 *            anti alias
	 * @param maxLines
	 *            maximal number of lines to draw
	 * @return y position following the last written line
	 */
	static public float drawWrappedText(final Canvas canvas, final String text, final float x1,
			final float x2, final float y1, final float y2, final Paint textPaint,
			final boolean antiAlias, final int maxLines) {
		float yOffset = y1;
		if (text == null) {
			return yOffset;
		}
		// Words are split on single spaces, so two spaces in a row give an empty word.
		final String[] sourceWords = text.split(" ");
		final float textSize = textPaint.getTextSize();
		final float height = y2 - y1;
		final float width = x2 - x1;
		// With zero or negative height nothing is drawn and y1 is returned.
		if (height > 0) {
			yOffset = y1;
			final List<String> lineList = new ArrayList<String>();
			// each element in the line array is line, which should be
			// displayed
			String lineToWrite = "";
			String textAllreadyAttached = "";
			// new line should be written
			int i = 0;
			while (i < sourceWords.length) {
				String lineBeforeLastAppending;
				lineBeforeLastAppending = null;
				lineToWrite = "";
				boolean lineIsReady = false;
				int lineIndex = 0;
				while (!lineIsReady) {
					if (i < sourceWords.length) {
						if (!lineToWrite.equals("")) {
							lineToWrite = lineToWrite + " ";
						}
						lineToWrite = lineToWrite + sourceWords[i];
						lineIndex += 1;
						// A word that overflows is left for the next line. A first word too wide
						// on its own is still given its own line, and drawTruncatedText shortens
						// it.
						if (textPaint.measureText(lineToWrite) > width) {
							if (lineIndex == 1) {
								lineBeforeLastAppending = lineToWrite;
								i += 1;
							}
							if (i == 0) {
								lineBeforeLastAppending = lineToWrite;
								i = sourceWords.length;
							}
							lineIsReady = true;
						} else {
							lineBeforeLastAppending = lineToWrite;
							String lineWithSpace;
							if (!textAllreadyAttached.equals("")) {
								lineWithSpace = lineToWrite + " ";
							} else {
								lineWithSpace = lineToWrite;
							}
							textAllreadyAttached += sourceWords[i] + " ";
							i++;
						}
					} else {
						lineIsReady = true;
					}
				}
				if (lineBeforeLastAppending != null) {
					StringBuilder sb = new StringBuilder(lineBeforeLastAppending);
					// An ellipsis marks the last allowed line when less text has been placed than
					// the whole input.
					if (lineList.size() == (maxLines - 1) && textAllreadyAttached.length() < text.length()) {
						sb.append("...");
						lineBeforeLastAppending = sb.toString();
					}
					lineList.add(lineBeforeLastAppending);
				}
			}
			// try to imitate the align to center
			int lineCount = lineList.size();
			if (maxLines < lineCount) {
				lineCount = maxLines;
			}
			// Centres the block on the box. For example, height 60 and two lines of size 20 give a
			// first baseline at y1 + 30.
			yOffset = y1 + (height / 2) - ((lineCount / 2.0f) * textSize) + textSize;

			for (i = 0; i < lineCount; i++) {
				drawTruncatedText(canvas, lineList.get(i), x1, x2, yOffset, textPaint, true);
				yOffset += textSize;
			}
		}
		return yOffset;
	}

	/**
	 * Display a text inside a box, which length is defined by the parameter x1 and x2.
	 * The text is truncated with "..." if it doesn't fit.
	 * 
	 * @param canvas
	 *            canvas, which should the text be drawed in
	 * @param text
	 *            the text, which should be drawed
	 * @param x1
	 *            minimal x
	 * @param x2
	 *            maximal x
	 * @param yOffset
	 *            y position
	 * @param textPaint
	 *            paint settings with text size and color for the text
	 * @param inMiddle
	 *            draw the short text in the middle of the box
	 */
	static public void drawTruncatedText(final Canvas canvas, String text, final float x1,
			final float x2, final float yOffset, final Paint textPaint, boolean inMiddle) {
		// Null or empty text draws nothing.
		if (text != null && text.compareTo("") != 0) {
			float width = x2 - x1;
			float xMiddle = width / 2;
			float textWidth = textPaint.measureText(text);
			final float ellpisisWidth = textPaint.measureText("...");
			if (textWidth > width) {

				// breakText counts the characters that fit in the width left after the ellipsis.
				// If none fit, nothing is drawn.
				final int textNewSize = textPaint.breakText(text, true, width - ellpisisWidth,
						null);
				if (textNewSize > 0) {
					text = text.substring(0, textNewSize) + "...";
				} else {
					text = null;
				}
			}
			if (text != null) {
				float xLeft = (inMiddle ? ((x1 + xMiddle) - (textPaint.measureText(text) / 2)) - 1
						: x1);
				canvas.drawText(text, xLeft, yOffset, textPaint);
			}
		}
	}
}
