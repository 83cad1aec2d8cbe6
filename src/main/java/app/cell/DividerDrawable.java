package app.cell;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;

/**
 * The thin line under a form row (FormRowLayout): it fills its bounds with the divider colour.
 */
public class DividerDrawable extends Drawable {

    private final Paint paint = new Paint();

    public DividerDrawable() {
        paint.setColor(DarkModeChecker.isDarkMode() ? Color.rgb(66, 66, 66) : Color.rgb(194, 194, 194));
    }

    /**
     * One scaled unit, at least one pixel.
     */
    public int getDividerHeight() {
        return Math.max(1, PaintFactory.applyScaleInt(1));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
