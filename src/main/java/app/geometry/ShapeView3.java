/*
 * Base view for the shape diagrams. It supplies a scaled inset, a margin and two caption paints
 * from PaintFactory, and it takes the parent's full width with a content-wrapped height. Every
 * ShapeOptions method is a no-op here, so a subclass overrides only the calls it needs.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import app.calc.engine.PaintFactory;
import app.triangle3.ShapeType;
import app.triangle3.FaceType;

public class ShapeView3 extends View implements ShapeOptions {

    /**
     * Pixels trimmed from each side of a subclass's drawing square.
     */
    protected int inset = PaintFactory.getMargin();
    protected Paint labelPaint = PaintFactory.createCaptionPaint();
    protected Paint linePaint = PaintFactory.createSmallCaptionPaint();
    protected int margin = PaintFactory.applyScaleInt(40);

    public ShapeView3(Context context){
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setFaceType(FaceType faceType){

    }

    @Override
    public void setUnits(ShapeType shapeType){

    }

    @Override
    public void setShowLabels(boolean showLabels){

    }

    @Override
    public void setListener(ContentListener listener){

    }
}
