package nan.ApplicationBase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The drawing layer of the first-run tutorial over the Presentation screen: it dims the screen
 * except for the highlighted area (the selected parameter row), draws a ring around the key to tap
 * (the pointer) and writes the step's texts beside them. The tutorial advances when the user
 * touches the target: the pointer, or the highlighted area when it is shown as one.
 */
public class TutorialFrameLayout extends FrameLayout {

    private final Paint dimPaint = new Paint();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private boolean pointerVisible;
    private float pointerX;
    private float pointerY;
    private String pointerText;

    private RectF area;
    private String areaText;
    private boolean textBelowArea;
    private boolean areaIsTarget;

    public TutorialFrameLayout(Context context) {
        this(context, null);
    }

    public TutorialFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        radius = dp(24);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(3));
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A ring centred on (x, y), with text above it (null: none).
     */
    public void showPointer(float x, float y, String text) {
        pointerVisible = true;
        pointerX = x;
        pointerY = y;
        pointerText = text;
        invalidate();
    }

    public void hidePointer() {
        pointerVisible = false;
        invalidate();
    }

    /**
     * Leaves the area undimmed with text next to it (null: none): below it when noGraphic (the
     * area is then at the top of the screen), otherwise above it.
     */
    public void highlightArea(float x, float y, float width, float height, String text, boolean noGraphic) {
        highlightAreaWithHint(x, y, width, height, text, noGraphic, false);
    }

    /**
     * As highlightArea; when target is true a touch on the area advances the tutorial.
     */
    public void highlightAreaWithHint(float x, float y, float width, float height, String text, boolean noGraphic, boolean target) {
        area = new RectF(x, y, x + width, y + height);
        areaText = text;
        textBelowArea = noGraphic;
        areaIsTarget = target;
        invalidate();
    }

    /**
     * Whether the touch is on the pointer's ring or on a highlighted area that is a target.
     */
    public boolean isTouchOnTarget(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (pointerVisible) {
            float dx = x - pointerX;
            float dy = y - pointerY;
            if (dx * dx + dy * dy <= radius * radius) {
                return true;
            }
        }
        return areaIsTarget && area != null && area.contains(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (area == null) {
            canvas.drawRect(0, 0, width, height, dimPaint);
        } else {
            canvas.drawRect(0, 0, width, area.top, dimPaint);
            canvas.drawRect(0, area.bottom, width, height, dimPaint);
            canvas.drawRect(0, area.top, area.left, area.bottom, dimPaint);
            canvas.drawRect(area.right, area.top, width, area.bottom, dimPaint);
            canvas.drawRect(area, ringPaint);
            if (areaText != null) {
                float textY = textBelowArea ? area.bottom + dp(8) - textPaint.ascent() : area.top - dp(8) - textPaint.descent();
                canvas.drawText(areaText, area.left, textY, textPaint);
            }
        }
        if (pointerVisible) {
            canvas.drawCircle(pointerX, pointerY, radius, ringPaint);
            if (pointerText != null) {
                float textWidth = textPaint.measureText(pointerText);
                float textX = Math.max(0, Math.min(width - textWidth, pointerX - textWidth / 2));
                canvas.drawText(pointerText, textX, pointerY - radius - dp(8), textPaint);
            }
        }
    }
}
