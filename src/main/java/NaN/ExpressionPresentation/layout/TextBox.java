/*
 * Leaf box that picks a paint from what its text is, then sets its size once from that paint.
 * Width is the measured text plus small extras, and height is the text size. Ascent and descent
 * stay 0, so a parent Box centers it through its ascent == 0 branch. The text must be non-null,
 * since it is trimmed and measured.
 */
package NaN.ExpressionPresentation.layout;

import android.graphics.Paint;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.ThemeColors;
import app.calc.engine.formula.Symbols;

import NaN.ExpressionPresentation.NodeType;
import NaN.ExpressionPresentation.StyleClass;

// Бокс для текста.
public class TextBox extends Box
{
    private Paint symbolPaint;

    public TextBox(NodeType type, Box parent, String text, boolean bold, TextStyle style, int textShrink)
    {
        super(type, parent,text,bold, style, textShrink);

        int additionalWidth = 0;

        // Определение стиля по тексту
        String trimmedText = text.trim();

        // The trimmed text is checked, so an operator with surrounding spaces still counts, and
        // operators get 2 scaled units of extra width.
        if (ThemeColors.operatorChars.contains(trimmedText))
        {
            if(bold)
            {
                symbolPaint = PaintFactory.createSubTextPaint(style);
            }
            else
            {
                symbolPaint = PaintFactory.createOutlineTextPaint(style);
            }

            setStyleClass(StyleClass.Operator);
            additionalWidth = PaintFactory.applyScaleInt(2);
        }
        else if ("(){}[]<>".contains(text))
        {
            if(bold)
            {
                symbolPaint = PaintFactory.createBodyPaint(style);
            }
            else
            {
                symbolPaint = PaintFactory.createHeadingPaint(style);
            }

            setStyleClass(StyleClass.Bracket);
        }
        else
        {
            if(Symbols.SIN.equals(text) || Symbols.COS.equals(text) || Symbols.TG.equals(text) || Symbols.CTG.equals(text))
            {
                // Italic paint for trig function names
                if (style == TextStyle.NormalBold) {
                    symbolPaint = PaintFactory.createPrimaryTextPaint(TextStyle.NormalBoldItalic);
                } else
                    symbolPaint = PaintFactory.createPrimaryTextPaint(TextStyle.NormalItalic);
            }
            else
            {
                if(bold)
                {
                    symbolPaint = PaintFactory.createAccentPaint(style);
                }
                else
                {
                    symbolPaint = PaintFactory.createPrimaryTextPaint(style);
                }
            }
        }

        // Box shrank the paint it created, but setPaint below replaces that paint, so the shrink
        // is applied to symbolPaint as well, e.g. shrink 3 at scale 2 is 6 pixels smaller.
        if(textShrink!=0)
        {
            symbolPaint.setTextSize(symbolPaint.getTextSize() - textShrink* PaintFactory.scale);
        }

        setPaint(symbolPaint);

        // A negative skew, as on slanted text, adds 4 unscaled pixels, e.g. text measuring 30
        // becomes 34.
        float obliqueMod = symbolPaint.getTextSkewX() < 0 ? 4.0f : 0.0f;               // Fix oblique width
        float fixedWidth = getPaint().measureText(text) + obliqueMod + additionalWidth;

        if(type==NodeType.CurrentPos)
            fixedWidth = fixedWidth + PaintFactory.applyScaleInt(10);


        setSize(fixedWidth, getPaint().getTextSize());
    }

}
