/*
 * A white row container that draws its own decorations: an optional top shadow, an optional bottom
 * divider and an outline whose colour follows the FieldState given at construction. onMeasure
 * makes the row taller by the divider height, and onDraw paints the divider in that bottom strip.
 * The selected flag and the state only change how onDraw paints. The setters do not invalidate, so
 * changes show on the next draw.
 */
package app.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import app.calc.engine.PaintFactory;

public class FormRowLayout extends LinearLayout {
	private final DividerDrawable divider;
	private boolean showDivider, showTopShadow, selected;
	private final Paint topLinePaint, shadowPaint;
	static final private int lineColor = Color.rgb(150, 150, 150);
	static final private int shadowColor = Color.argb(51, 0, 0, 0);
	static final private int dividerColor = Color.rgb(194, 194, 194);
	static final private int selectedColor = Color.rgb(0, 148, 202);
	/**
	 * onDraw uses this as the left x of the outline lines; initPaints sets it to 45 scaled units.
	 */
	private int marginBottom;
	private Paint selectedPaint, selectedPaintThin, errorPaint, errorPaintThin, readOnlyPaint, readOnlyPaintThin, dividerPaint;
	private FieldState state;
	private int sidePadding;
	/**
	 * Caller tag that the row only stores and returns.
	 */
	private Object dataId;

	private int getMarginBottom() {
		return marginBottom;
	}

	public Object getDataId() {
		return dataId;
	}

	/**
	 * Returns this class's own flag, set by setIsSelected, rather than View's selected state.
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context
	 * @param state
	 *            the state that decides how the row is outlined
	 */
	public FormRowLayout(final Context context, FieldState state) {
		super(context);
		showDivider = true;
		showTopShadow = false;
		selected = false;
		divider = new DividerDrawable();
		this.state = state;
		topLinePaint = new Paint();
		topLinePaint.setColor(lineColor);
		initPaints(context);

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setShadowLayer(5.0f, 0.0f, 3.0f, shadowColor);
	}

	private void initPaints(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params.setMargins(0, 0, 0, 0);
		// Vertical padding only; onDraw insets the decorations horizontally with sidePadding
		// instead.
		int padding = PaintFactory.applyScaleInt(7);
		this.setPadding(0, padding, 0, padding);
		this.setBackgroundColor(Color.WHITE);
		this.setLayoutParams(params);

		selectedPaint = new Paint();
		selectedPaint.setColor(selectedColor);
		selectedPaint.setStrokeWidth(3 * PaintFactory.scale);
		selectedPaintThin = new Paint();
		selectedPaintThin.setColor(selectedColor);
		selectedPaintThin.setStrokeWidth(1 * PaintFactory.scale);

		dividerPaint = new Paint();
		dividerPaint.setColor(dividerColor);

		setMarginBottom((int)(45*PaintFactory.scale));
		sidePadding = PaintFactory.applyScaleInt(5);
		errorPaint = new Paint();
		errorPaint.setColor(Color.rgb(221, 75, 57));
		errorPaint.setStrokeWidth(3 * PaintFactory.scale);
		errorPaintThin = new Paint();
		errorPaintThin.setColor(Color.rgb(221, 75, 57));
		errorPaintThin.setStrokeWidth(PaintFactory.scale);
		readOnlyPaint = new Paint();
		readOnlyPaint.setColor(dividerColor);
		readOnlyPaint.setStrokeWidth(3 * PaintFactory.scale);
		readOnlyPaintThin = new Paint();
		readOnlyPaintThin.setColor(dividerColor);
		readOnlyPaintThin.setStrokeWidth(PaintFactory.scale);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final int w = getMeasuredWidth();
		final int h = getMeasuredHeight();
		if (showTopShadow) {
			canvas.drawLine(0, 0, w, 1, topLinePaint);
			// The rectangle spans y 0 to -5, above the row's top edge, and its shadow layer is
			// offset 3 pixels downward.
			canvas.drawRect(0, 0, w, -5, shadowPaint);
		}

		if (showDivider) {
			final int height = divider.getDividerHeight();
			// The divider fills the bottom getDividerHeight pixels that onMeasure added, inset by
			// sidePadding on each side.
			divider.setBounds(0 + sidePadding, h - height, w - sidePadding, h);
			divider.draw(canvas);
		}

		// A selected editable row gets a bracket: 10-pixel ticks at both ends and a thick bottom
		// line. With scale 2, marginBottom 90, sidePadding 10 and width 400, the ticks sit at x 88
		// and 392 and the 6-pixel line runs from 89 to 391.
		if (state == FieldState.Editable) {
			if (selected) {
				canvas.drawLine(getMarginBottom() - 2, getHeight() - 10, getMarginBottom() - 2, getHeight(), selectedPaintThin);
				canvas.drawLine(getWidth() - sidePadding + 2, getHeight() - 10, getWidth() - sidePadding + 2, getHeight(), selectedPaintThin);
				canvas.drawLine(getMarginBottom() - 1, getHeight(), getWidth() - sidePadding + 1, getHeight(), selectedPaint);
			} else {
				// Without a divider, an unselected row still gets a thin grey line one pixel above
				// the bottom.
				if (!showDivider) {
					canvas.drawLine(getMarginBottom() - 2, h - 1, w - sidePadding + 4, h - 1, dividerPaint);
				}
			}
		} else if (state == FieldState.ReadOnly) {
			if (selected) {
				canvas.drawLine(getMarginBottom() - 2, getHeight() - 10, getMarginBottom() - 2, getHeight(), readOnlyPaintThin);
				canvas.drawLine(getWidth() - sidePadding + 2, getHeight() - 10, getWidth() - sidePadding + 2, getHeight(), readOnlyPaintThin);
				canvas.drawLine(getMarginBottom() - 1, getHeight(), getWidth() - sidePadding + 1, getHeight(), readOnlyPaint);
			} else {
				if (!showDivider) {
					canvas.drawLine(getMarginBottom() - 2, h - 1, w - sidePadding + 4, h - 1, dividerPaint);
				}
			}
		} else if (state == FieldState.Error) {
			canvas.drawLine(getMarginBottom() - 2, getHeight() - 10, getMarginBottom() - 2, getHeight(), errorPaintThin);
			canvas.drawLine(getWidth() - sidePadding + 2, getHeight() - 10, getWidth() - sidePadding + 2, getHeight(), errorPaintThin);
			canvas.drawLine(getMarginBottom() - 1, getHeight(), getWidth() - sidePadding + 1, getHeight(), errorPaint);
		}
	}

	@Override
	protected void onMeasure(final int w, final int h) {
		super.onMeasure(w, h);
		// The extra height is added only while the divider is shown, so toggling setShowDivider
		// takes a new layout pass to change the size.
		if (showDivider) {
			final int height = divider.getDividerHeight();
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + height);
		}
	}

	public void setDataId(Object dataId) {
		this.dataId = dataId;
	}

	public void setIsSelected(boolean selected) {
		this.selected = selected;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public void setShowDivider(final boolean show) {
		showDivider = show;
	}

	public void setShowTopShadow(final boolean show) {
		showTopShadow = show;
	}
}
