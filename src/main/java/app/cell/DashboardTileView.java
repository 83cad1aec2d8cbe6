/*
 * Draws a clickable tile made of an optional bitmap, centred at the top padding, and one or two
 * lines of text placed over or under it. The view takes the bitmap's size in onMeasure. onDraw
 * picks one of two text layouts from the wrapped and dashboardTile flags. Two TextStyle objects
 * hold the paint settings: the secondary one carries the text, sized small or large by the
 * constructor, and the primary one starts hidden. Touches set the pressed flag, which onDraw turns
 * into a grey filter on the bitmap.
 */
package app.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextSizeType;

public class DashboardTileView extends View {
	private String text;
	private Integer index = null;
	private final int textColor;
	private final static int bottomInset = PaintFactory.applyScaleInt(0);
	private final float smallTextSize;
	private final float largeTextSize;
	private final float defaultTextSize;
	/**
	 * Gap used by the wrapped layout when placing text against the image; setupLargeStyle resets
	 * it to a scaled zero.
	 */
	private int topMargin = PaintFactory.applyScaleInt(3);
	private Bitmap image;
	private TextStyle primaryStyle = new TextStyle();
	private TextStyle secondaryStyle = new TextStyle();
	private boolean wrapped = false;
	private boolean dashboardTile = false;
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	LightingColorFilter pressedFilter;
	private boolean pressed = false;
	Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DashboardTileView(final Context context) {
		super(context);
		textColor = Color.rgb(74, 130, 189);
		smallTextSize = PaintFactory.applyScale(11);
		largeTextSize = PaintFactory.applyScale(16);
		defaultTextSize = PaintFactory.getTextSize(TextSizeType.TEXTSIZE);
		init(context, false);
	}

	public DashboardTileView(final Context context, boolean wrapText) {
		super(context);
		textColor = Color.rgb(74, 130, 189);
		smallTextSize = PaintFactory.applyScale(11);
		largeTextSize = PaintFactory.applyScale(16);
		defaultTextSize = PaintFactory.getTextSize(TextSizeType.TEXTSIZE);
		init(context, wrapText);
	}

	public void setImage(Bitmap imageToSet) {
	}

	/**
	 * A bitmap wider than the display is rescaled to the display width less 20 scaled units and to
	 * its own height less 10, so width and height shrink independently.
	 */
	public void setImageAndSelectedImage(int unselectedResId) {
		image = BitmapFactory.decodeResource(getResources(), unselectedResId);

		if (image.getWidth() > PaintFactory.getDisplayMetrics().widthPixels) {
			image = Bitmap.createScaledBitmap(
					image,
					PaintFactory.getDisplayMetrics().widthPixels
							- PaintFactory.applyScaleInt(20),
					image.getHeight() - PaintFactory.applyScaleInt(10), true);
		}
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getIndex() {
		return index;
	}

	/**
	 * The line is always bold, whatever the style's font style. The style's ANTI_ALIAS bit is
	 * passed as drawTruncatedText's inMiddle argument, so with the flags set in this class the
	 * line is centred between x1 and x2 and cut with an ellipsis if it is too wide.
	 */
	private void drawSingleLine(Canvas canvas, TextStyle textStyle, int x1, int x2,
			int y) {
		String text = this.text;

		Paint singleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		singleLinePaint.setTextSize(textStyle.getTextSize());
		singleLinePaint.setColor(textStyle.getColor());
		singleLinePaint.setTypeface(Typeface.DEFAULT_BOLD);

		TextDrawing.drawTruncatedText(canvas, text, x1, x2, y, singleLinePaint, (textStyle.getFlags() & Paint.ANTI_ALIAS_FLAG) == Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * Keeps the style's font style and wraps into at most three lines, centred vertically between
	 * y1 and y2; the last line ends in an ellipsis when words remain.
	 */
	private void drawMultiLine(Canvas canvas, TextStyle textStyle, int x1, int x2,
			int y1, int y2) {
		String text = this.text;

		Paint multiLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		multiLinePaint.setTextSize(textStyle.getTextSize());
		multiLinePaint.setColor(textStyle.getColor());
		multiLinePaint.setTypeface(Typeface.defaultFromStyle(textStyle.getFontStyle()));

		TextDrawing.drawWrappedText(canvas, text, x1, x2, y1, y2, multiLinePaint, (textStyle.getFlags() & Paint.ANTI_ALIAS_FLAG) == Paint.ANTI_ALIAS_FLAG, 3);
	}

	/**
	 * Sets up both styles before any draw. It leaves wrapped true and dashboardTile false, so
	 * onDraw uses the wrapped layout until setWrappedText(false) or setDashboardTile(true) is
	 * called.
	 */
	private void init(final Context context, boolean wrapText) {
		pressedFilter = new LightingColorFilter(Color.LTGRAY, 0);
		setWillNotDraw(false);
		setClickable(true);
		if (wrapText) {
			setupLargeStyle();
		} else {
			setupSmallStyle();
		}
		setupPrimaryStyle();
		dashboardTile = false;
		this.wrapped = true;
	}
	/**
	 * Uses the blue text colour and the default size but hides the style, so only the secondary
	 * text shows until something makes this one visible.
	 */
	public void setupPrimaryStyle(){
		primaryStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
		primaryStyle.setColor(textColor);
		primaryStyle.setTextSize(defaultTextSize);
		primaryStyle.setVisible(false);
	}
	
	public void setupSmallStyle(){
		secondaryStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
		secondaryStyle.setColor(Color.BLACK);
		secondaryStyle.setTextSize(smallTextSize);
		secondaryStyle.setFontStyle(Typeface.NORMAL);
		secondaryStyle.setVisible(true);
	}
	
	public void setupLargeStyle(){
		secondaryStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
		secondaryStyle.setColor(Color.BLACK);
		secondaryStyle.setTextSize(largeTextSize);
		secondaryStyle.setFontStyle(Typeface.NORMAL);
		secondaryStyle.setVisible(true);
		topMargin = PaintFactory.applyScaleInt(0);
	}

	/**
	 * Changes only the secondary colour and does not invalidate, so the new look appears on the
	 * next draw.
	 */
	public void setTextAndColor(String text, int color) {
		this.text = text;
		secondaryStyle.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();
		final int w = getWidth();
		final int h = getHeight();

		// Alpha is reset on each draw so a view that is enabled again is drawn opaque. A disabled
		// view is drawn at alpha 150 and skips both filter branches.
		imagePaint.setAlpha(255);
		if (!isEnabled()) {
			imagePaint.setAlpha(150);
		} else if (pressed) {
			imagePaint.setColorFilter(pressedFilter);
		} else {
			imagePaint.setColorFilter(null);
		}

		int imgHeight = 0;
		if (image != null) {
			imgHeight = image.getHeight();
			int imgWidth = image.getWidth();
			int x = w / 2 - imgWidth / 2;
			int y = paddingTop;
			canvas.drawBitmap(image, x, y, imagePaint);
		}

		boolean primaryIsVisible = primaryStyle.isVisible();
		boolean secondaryIsVisible = secondaryStyle.isVisible();
		int x = paddingLeft + PaintFactory.applyScaleInt(6);
		int xMax = w - paddingLeft - paddingRight - PaintFactory.applyScaleInt(9);
		String text = this.text;
		float textSize = secondaryStyle.getTextSize();
		textPaint.setTextSize(textSize);
		if (wrapped && !dashboardTile) {
			// Text starts two thirds of the way down the image: paddingTop 0, image height 90 and
			// topMargin 3 give y = 63. yMax leaves room for three lines, matching drawMultiLine's
			// line limit.
			int y = paddingTop + imgHeight + topMargin - imgHeight/3;
			int yMax = y + 3 * (int)textSize;
			
			if(secondaryIsVisible && primaryIsVisible){
				drawMultiLine(canvas, secondaryStyle, x, xMax, y, yMax);
				// Text wider than the whole view is treated as wrapped, so the primary line goes
				// about three lines down. With textSize 16 that is y + 41; otherwise it is y + 24.
				int yPrime = (int) (textPaint.measureText(text) > w ? y + textSize * 3-7 : y + textSize* 1.5f);
				drawSingleLine(canvas, primaryStyle, x, xMax, yPrime);
			}else if (secondaryIsVisible){
				drawMultiLine(canvas, secondaryStyle, x, xMax, y, yMax);
			}else if (primaryIsVisible){
				drawSingleLine(canvas, primaryStyle, x, xMax, y);
			}
		} else {
			// Bottom-anchored layout: the baseline sits near the bottom edge, and when both styles
			// show, the secondary line goes 1.5 text sizes above the primary one.
			int y = h - paddingTop - paddingBottom - bottomInset;
			if(secondaryIsVisible && primaryIsVisible){
				drawSingleLine(canvas, primaryStyle, x, xMax, y);
				drawSingleLine(canvas, secondaryStyle, x, xMax, (int) (y - textSize*1.5f));
			}else if (secondaryIsVisible){
				drawSingleLine(canvas, secondaryStyle, x, xMax, y);
			}else if (primaryIsVisible){
				drawSingleLine(canvas, primaryStyle, x, xMax, y);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Overrides the size from the super call: the view is exactly the image's size, or 0 by 0
		// without an image, so the text must fit inside the image's bounds.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int preferredWidth = 0;
		int preferredHeight = 0;
		if (image != null) {
			preferredWidth = image.getWidth();
			preferredHeight += image.getHeight();
		}
		setMeasuredDimension(preferredWidth, preferredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}

		// Pressed is set on down and cleared on up or cancel, each time followed by invalidate so
		// onDraw applies or removes the filter; super still handles the click.
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			pressed = true;
			invalidate();
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			pressed = false;
			invalidate();
		}

		return super.onTouchEvent(event);
	}

	public void setDashboardTile(boolean dashboardTile) {
		this.dashboardTile = dashboardTile;
	}

	public void setWrappedText(boolean wrapText) {
		this.wrapped = wrapText;
	}
}
