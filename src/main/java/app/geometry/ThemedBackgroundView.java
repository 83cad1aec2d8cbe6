/*
 * A view that sets its background colour from the theme when it is built and holds a set of
 * protected paints.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.triangle3.ConstructionMethod;

public class ThemedBackgroundView extends ShapeView3 {

	protected Paint circlePaint;
	protected Paint fillPaint = PaintFactory.createSecondaryStrokePaint();
	protected Paint strokePaint = PaintFactory.createSubtitlePaint();
	{
		PaintFactory.createThinAccentStrokePaint();
	}
	protected Paint accentPaint = PaintFactory.createStrokePaint();
	protected Paint redLabelPaint = PaintFactory.createRedCaptionPaint();
	protected Paint highlightPaint = PaintFactory.createLabelPaint();

	protected Paint gridPaint = PaintFactory.createDottedPaint();
	protected Paint textPaint = PaintFactory.createDashedPaint();
	/** Paint of the Greek letters (angle names) the figures write. */
	protected Paint symbolPaint = PaintFactory.createCaptionPaint();
	{
		// Instance initialisers run in textual order before the constructor body, so circlePaint
		// is assigned before the constructor runs.
		circlePaint = PaintFactory.createCaptionPaint();
	}

	public ThemedBackgroundView(Context context, AttrSet attrs) {
		super(context);
		// attrs.getIndex() must be a valid ConstructionMethod ordinal, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		ConstructionMethod constructionMethod = ConstructionMethod.values()[attrs.getIndex()];
		// Dark mode gets a fixed dark colour, and every other case gets white.
		if(DarkModeChecker.isEnabled()) {
			setBackgroundColor(Color.parseColor("#121212"));
		} else {
			setBackgroundColor(Color.WHITE);
		}
	}
}
