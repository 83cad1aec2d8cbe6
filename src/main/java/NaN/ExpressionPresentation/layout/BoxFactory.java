/*
 * Turns markup into boxes in two steps: parse maps one token string to a BoxType, whose
 * getMappedType gives the NodeType that create turns into a Box subclass. create picks the
 * subclass by node type and passes on only the arguments that subclass takes. Neither method
 * attaches the box to a parent; create only hands the parent reference to the constructor.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.TextStyle;
import app.calc.engine.formula.Symbols;

import NaN.ExpressionPresentation.NodeType;

public class BoxFactory
{

    /**
     * Returns a new box on every call; node types without a case, such as Counter, Denominator,
     * SqrtPow, HLinePhrase, Color and ColorNumber, get a plain Box that sums its children's widths
     * and takes the tallest child's height.
     */
    public static Box create(NodeType type, Box parent, String text, boolean bold, TextStyle style, int textShrink)
    {
        Box box = null;

        switch (type)
        {
            // Column boxes are always non-bold with no text shrink, whatever bold and textShrink
            // were passed.
            case Col:
                box = new ColumnBox(type,parent,text,style);
                break;
            // Default and CurrentPos tokens become text leaves that measure their own text.
            case Default:
            case CurrentPos:
                box = new TextBox(type,parent,text,bold,style,textShrink);
                break;
            // The four matrix-like types all build a MatrixBox and differ only in the Alignment
            // passed; like columns they drop bold and textShrink.
            case Matrix:
                box = new MatrixBox(type, parent, text, style, Alignment.Matrix);
                break;
            case Equations:
                box = new MatrixBox(type, parent, text, style, Alignment.Equation);
                break;
            case Lines:
                box = new MatrixBox(type, parent, text, style, Alignment.None);
                break;
            case Table:
                box = new MatrixBox(type, parent, text, style, Alignment.Middle);
                break;
            // Pow, SubScript, Row and Sqrt boxes take textShrink but not the bold flag.
            case Pow:
                box = new PowBox(type, parent, text, style, textShrink);
                break;
            case SubScript:
                box = new SubBox(type, parent, text, style, textShrink);
                break;
            case Row:
                box = new RowBox(type, parent, text, style, textShrink);
                break;
            case Sqrt:
                box = new SqrtBox(type, parent, text, style, textShrink);
                break;
            case Fraction:
                box = new FractionBox(type, parent, text, bold, style, textShrink);
                break;
            case HLine:
                box = new HLineBox(type, parent, text, bold, style, textShrink);
                break;

            default:
                box = new Box(type, parent, text, bold, style, textShrink);
        }
        return box;
    }

    /**
     * Matching is exact and case-sensitive through equals, so a null token throws
     * NullPointerException at the first comparison. Any string that matches no tag yields DEFAULT,
     * which maps to NodeType.Default and so becomes a TextBox in create.
     */
    public static BoxType parse(String token)
    {
        if(token.equals(Symbols.FRACTION_BEGIN))
        {
            return BoxType.FRACTIONBEGIN;
        }
        else if(token.equals(Symbols.FRACTION_BEGIN_NUMBER))
        {
            return BoxType.FRACTIONBEGINNUMBER;
        }
        else if(token.equals(Symbols.FRACTION_END))
        {
            return BoxType.FRACTIONEND;
        }
        else if(token.equals(Symbols.DENOMINATOR_BEGIN))
        {
            return BoxType.DENOMINATORBEGIN;
        }
        else if(token.equals(Symbols.DENOMINATOR_END))
        {
            return BoxType.DENOMINATOREND;
        }
        else if(token.equals(Symbols.COUNTER_BEGIN))
        {
            return BoxType.COUNTERBEGIN;
        }
        else if(token.equals(Symbols.COUNTER_END))
        {
            return BoxType.COUNTEREND;
        }
        else if(token.equals(Symbols.SQRT_BEGIN))
        {
            // SQRT_BEGIN yields SQRT while SQRT_POW_BEGIN yields SQRTPOW, and only the first has a
            // box class of its own in create.
            return BoxType.SQRT;
        }
        else if(token.equals(Symbols.SQRT_END))
        {
            return BoxType.SQRTEND;
        }
        else if(token.equals("<row>"))
        {
            return BoxType.ROWBEGIN;
        }
        else if(token.equals("<\\row>"))
        {
            return BoxType.ROWEND;
        }
        else if(token.equals("<\\col>"))
        {
            return BoxType.COLEND;
        }
        else if(token.equals("<\\matrix>"))
        {
            return BoxType.MATRIXEND;
        }
        else if(token.equals("<col>"))
        {
            return BoxType.COLBEGIN;
        }
        else if(token.equals("<matrix>"))
        {
            return BoxType.MATRIXBEGIN;
        }
        else if(token.equals("<table>"))
        {
            return BoxType.TABLEBEGIN;
        }
        else if(token.equals("<\\table>"))
        {
            return BoxType.TABLEEND;
        }
        else if(token.equals("<equations>"))
        {
            return BoxType.EQUATIONSBEGIN;
        }
        else if(token.equals("<\\equations>"))
        {
            return BoxType.EQUATIONSEND;
        }
        else if(token.equals("<lines>"))
        {
            return BoxType.LINESBEGIN;
        }
        else if(token.equals("<\\lines>"))
        {
            return BoxType.LINESEND;
        }
        else if(token.equals("<hline>"))
        {
            return BoxType.HLINEBEGIN;
        }
        else if(token.equals("<\\hline>"))
        {
            return BoxType.HLINEEND;
        }
        else if(token.equals("<hlinephrase>"))
        {
            return BoxType.HLINEPHRASEBEGIN;
        }
        else if(token.equals("<\\hlinephrase>"))
        {
            return BoxType.HLINEPHRASEEND;
        }
        else if (token.equals(Symbols.SQRT_POW_BEGIN))
        {
            return BoxType.SQRTPOW;
        }
        else if (token.equals(Symbols.SQRT_POW_END))
        {
            return BoxType.SQRTPOWEND;
        }
        else if (token.equals(Symbols.POW_BEGIN))
        {
            return BoxType.POW;
        }
        else if (token.equals(Symbols.POW_END))
        {
            return BoxType.POWEND;
        }
        else if (token.equals(Symbols.SUB_BEGIN))
        {
            return BoxType.SUB;
        }
        else if (token.equals(Symbols.SUB_END))
        {
            return BoxType.SUBEND;
        }
        else if (token.equals("<color>"))
        {
            return BoxType.COLORBEGIN;
        }
        else if (token.equals("<\\color>"))
        {
            return BoxType.COLOREND;
        }
        else if (token.equals("<colorN>"))
        {
            return BoxType.COLORNUMBERBEGIN;
        }
        else if (token.equals("<\\colorN>"))
        {
            return BoxType.COLORNUMBEREND;
        }
        else if (token.equals(Symbols.CURRENT_POS))
        {
            return BoxType.CURRENTPOS;
        }
        else
        {
            return BoxType.DEFAULT;
        }
    }

}
