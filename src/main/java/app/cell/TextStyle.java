/*
 * A mutable set of text paint settings that DashboardTileView reads to build its Paints. flags
 * starts at 1 and visible at true; the other fields start at zero.
 */
package app.cell;

public class TextStyle {
	/**
	 * 1 is Paint.ANTI_ALIAS_FLAG, the only bit DashboardTileView tests.
	 */
	private int flags = 1;
	private int color;
	private float textSize;
	private int fontStyle;
	private boolean visible;

	public TextStyle() {
		this.visible = true;
	}

	public int getFlags() {
		return flags;
	}


	public int getColor() {
		return color;
	}
	

	public float getTextSize() {
		return textSize;
	}


	public int getFontStyle() {
		return fontStyle;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
