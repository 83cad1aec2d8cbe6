/*
 * Base node of a layout tree: each box holds its children, a size, and origin and end points used
 * for drawing and hit testing. The constructor picks and shrinks the paint. layout() runs
 * measure(), which builds width and then height from the children's stored sizes, so children must
 * be laid out before their parent. Subclasses override computeWidth and computeHeight to add
 * padding or stacking, and FractionBox sets offsets that setOrigin and setEnd apply. contains2
 * tests a touch point against a rectangle chosen by node type.
 */
package NaN.ExpressionPresentation.layout;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.formula.Symbols;

import NaN.ExpressionPresentation.ExpressionToken;
import NaN.ExpressionPresentation.NodeType;
import NaN.ExpressionPresentation.StyleClass;

import java.util.ArrayList;
import java.util.List;

// Базовый класс для построения иерархических деревьев боксов.
public class Box
{
    protected float width;
    protected float height;                             // Ширина и высота бокса
    protected float ascent;
    protected float descent;                            // Вспомогательные параметры для расчета размеров
    /**
     * Narrows the box from both sides: setOrigin adds it to x and setEnd subtracts it, which
     * FractionBox uses to center the narrower child.
     */
    protected float offset = 0;                         // Отступ
    protected PointF origin;
    protected PointF end;                               // Начало и конец координат бокса
    protected Paint paint;                              // Краска бокса
    protected NodeType type;                            // Тип бокса
    protected Box parent;                               // Родительский бокс
    protected List<Box> children;                       // Список дочерних боксов

    protected ExpressionToken parentLayout;
    protected String mathVariant = "2";                 // Вид шрифта
    protected String text;                              // Текст бокса

    protected TextStyle style;                          // Стиль текста
    protected boolean bold;                             // Флаг выделенного стиля текста

    // Конструктор

    public Box(NodeType type, Box parent, String text,boolean bold, TextStyle style, int textShrink)
    {
        this.style = style;
        this.bold = bold;

        origin = new PointF();
        end = new PointF();

        this.type = type;
        this.parent = parent;

        // Each "*" becomes the multiply sign before the text is measured or drawn, so "2*3" is
        // stored with the sign in place of the asterisk.
        if(text != null && text.contains("*"))
            this.text = text.replace("*", Symbols.MULTIPLY_SIGN);
        else
            this.text = text;
        children = new ArrayList<>();


        if(bold)
        {
            setPaint(PaintFactory.createAccentPaint(style));
        }
        else
        {
            setPaint(PaintFactory.createPrimaryTextPaint(style));
        }

        // Lowers the text size by textShrink scaled units, e.g. textShrink 2 at scale 1.5 makes
        // the text 3 pixels smaller; zero leaves the paint as created.
        if(textShrink!=0)
        {
           paint.setTextSize(paint.getTextSize() - textShrink* PaintFactory.scale);
        }

    }


    public final NodeType getType() {return type;}

    public final Box getParent(){return parent;}

    public final float getAscent()
    {return ascent;}

    public final float getDescent()
    {return descent;}

    private float getOffset()
    {return offset;}

    public final List<Box> getChildren()
    {return children;}

    public final String getText()
    {return text;}

    public final PointF getOrigin()
    {return origin;}

    public final PointF getEnd()
    {return end;}


    public final float getWidth()
    {return width;}

    public final float getHeight()
    {return height;}

    public final String getMathVariant()
    {return mathVariant;}

    public final Paint getPaint() {return paint;}

    public ExpressionToken getParentLayout()
    {return parentLayout; }

    public ExpressionToken getToken()
    {return getParentLayout(); }

    public final void setPaint(Paint paint) {this.paint = paint;}

    public void setColor(int color)
    {
        if(paint!=null)
        {
            paint.setColor(color);
        }
    }

    public final void setStyleClass(StyleClass styleClass) { }

    public final void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    public final void setMathVariant(String mathVariant)
    {this.mathVariant = mathVariant;}

    public void setParentLayout(ExpressionToken parentLayout)
    {
        this.parentLayout = parentLayout;
    }

    /**
     * With offset 5, setOrigin(10, y) stores x 15 and setEnd(60, y) stores x 55, so the box loses
     * twice the offset in width.
     */
    public final void setEnd(float x, float y)
    {end.set(x - getOffset(), y);}

    public final void setOrigin(float x, float y)
    {
        origin.set(x + getOffset(), y);
    }

    protected void setOffset ( float offset)
    {this.offset = offset;}

    //## ===============================================
    //## ============ Создание списков боксов ===========
    //## ===============================================

    public void addChild(Box child)
    {
        children.add(child);
    }

    public void insertChild(Box child, int pos)
    {
        children.add(pos, child);
    }

    //## ===============================================
    //## ============ Расчет размеров боксов ============
    //## ===============================================

    protected float computeHeight()
    {
        // ascent and descent start from their current field values, so a repeated call keeps any
        // larger value from an earlier call.
        float height = 0;

        for (Box child : children)
        {
            ascent = Math.max(ascent, child.getAscent());
            descent = Math.max(descent, child.getDescent());

            height = Math.max(height, child.getHeight());
            // Height is the larger of the tallest child and the combined ascent and descent, e.g.
            // a child with ascent 10, descent 4 and height 12 gives 14.
            height = Math.max(height, ascent + descent);
        }

        // Children with no ascent, such as TextBox leaves, leave it at 0, so the box is split
        // evenly around its middle.
        if(ascent == 0)
            ascent = descent = height/2;

        return height;
    }

    protected float computeWidth()
    {
        float width = 0;
        // Children sit side by side, so width is their sum and a box with no children is 0 wide.
        for (Box child : children)
            width += child.getWidth();

        return width;
    }

    protected final void measure()
    {
        width = computeWidth();
        height = computeHeight();
    }


    public void layout()
    {
        measure();
    }

    public Boolean contains2(int x, int y)
    {
        RectF rect;
        // Sqrt and Pow boxes span from origin down by their height to end.x, treating origin.y as
        // the top edge.
        if(type == NodeType.Sqrt)
        {

            rect = new RectF(origin.x, origin.y, end.x ,   origin.y + height);

        }
        else if (type == NodeType.Pow)
        {
            rect = new RectF(origin.x, origin.y, end.x ,   origin.y + height);

        }
        else if(type == NodeType.Fraction)
        {
            // A fraction spans from its first child's origin to its second child's end plus
            // height, so it needs at least two children.
            rect = new RectF(origin.x, children.get(0).getOrigin().y, end.x,   children.get(1).getEnd().y + children.get(1).getHeight());
        }
        else if(type == NodeType.Denominator || type == NodeType.Counter)
        {
            // Counter and Denominator boxes are hit across their parent's full horizontal span,
            // not only their own width.
            rect = new RectF(parent.getOrigin().x, origin.y, parent.getEnd().x,   origin.y + height);
        }
        else if(text.equals("  "))
        {
            return false;
        }
        else
        {
            // Other boxes treat origin.y as the baseline and extend upward, e.g. origin (10, 50),
            // width 20, height 16 gives x 10..30 by y 34..50.
            rect = new RectF(origin.x, origin.y - height, origin.x + width ,   origin.y);
        }

        return rect.contains(x, y);
    }
}
