package app.calc.engine.formula;

import app.calc.engine.TextTransform;

/**
 * The markers of the token lines that formulas are written in, and the signs and names put into
 * them. A marker is a token of its own; BoxFactory.parse turns it into a box type and every other
 * token is shown as text. Markers are compile-time constants, so a line can also be compared
 * against them with ==. The lower-case names, OPEN/CLOSE, POWER_OPEN/POWER_CLOSE and x/y are
 * the names the formula builders and labels use for the same markers.
 */
public class Symbols {

    // Fraction: FRACTION_BEGIN, COUNTER_BEGIN ... COUNTER_END, DENOMINATOR_BEGIN ... DENOMINATOR_END, FRACTION_END
    public static final String FRACTION_BEGIN = "<frac>";
    public static final String FRACTION_BEGIN_NUMBER = "<fracnumber>";
    public static final String FRACTION_END = "<\\frac>";
    public static final String COUNTER_BEGIN = "<counter>";
    public static final String COUNTER_END = "<\\counter>";
    public static final String DENOMINATOR_BEGIN = "<denominator>";
    public static final String DENOMINATOR_END = "<\\denominator>";

    // Root: SQRT_BEGIN, optionally SQRT_POW_BEGIN index SQRT_POW_END, radicand, SQRT_END
    public static final String SQRT_BEGIN = "<sqrt>";
    public static final String SQRT_END = "<\\sqrt>";
    public static final String SQRT_POW_BEGIN = "<sqrtpow>";
    public static final String SQRT_POW_END = "<\\sqrtpow>";

    public static final String POW_BEGIN = "<pow>";
    public static final String POW_END = "<\\pow>";
    public static final String SUB_BEGIN = "<sub>";
    public static final String SUB_END = "<\\sub>";

    /** The cursor; its text is drawn as the cursor glyph. */
    public static final String CURRENT_POS = "|";

    /** Shown for every "*". */
    public static final String MULTIPLY_SIGN = "\u00b7";

    public static final String SIN = "sin";
    public static final String COS = "cos";
    public static final String TG = "tg";
    public static final String CTG = "ctg";
    public static final String SINE = SIN;
    public static final String COSINE = COS;
    public static final String TANGENT = TG;

    /** Operator signs beyond + - / * = ; (drawn in the operator style). */
    public static final String operatorSymbols = MULTIPLY_SIGN + "\u00d7:\u00b1\u2264\u2265\u2260\u2248";
    /** Signs drawn nudged like + - *. */
    public static final String operators = "/=" + operatorSymbols;

    /** Keypad operators right of +, right of - (the cross sign) and right of 3. */
    public static final String operatorBesidePlus = MULTIPLY_SIGN;
    public static final String operatorBesideMinus = "\u00d7";
    public static final String operatorBesideThree = ":";

    public static final String addSign = "+";

    public static final String fractionStart = FRACTION_BEGIN;
    public static final String numeratorStart = COUNTER_BEGIN;
    public static final String numeratorEnd = COUNTER_END;
    public static final String denominatorStart = DENOMINATOR_BEGIN;
    public static final String denominatorEnd = DENOMINATOR_END;
    public static final String fractionEnd = FRACTION_END;

    // The same fraction markers in the order the circle formulas write them.
    public static final String minus = FRACTION_BEGIN;
    public static final String plusMinus = COUNTER_BEGIN;
    public static final String openParen = COUNTER_END;
    public static final String closeParen = DENOMINATOR_BEGIN;
    public static final String fractionBar = DENOMINATOR_END;

    public static final String rootStart = SQRT_BEGIN;
    public static final String rootEnd = SQRT_END;
    public static final String sqrtSign = SQRT_BEGIN;
    public static final String radiusEnd = SQRT_END;

    public static final String superscriptStart = POW_BEGIN;
    public static final String superscriptEnd = POW_END;
    public static final String POWER_OPEN = POW_BEGIN;
    public static final String POWER_CLOSE = POW_END;

    // Subscripts, as in a name like x<sub>A<\sub> or b<sub>1<\sub>
    public static final String subscriptStart = SUB_BEGIN;
    public static final String subscriptEnd = SUB_END;
    public static final String openSubscript = SUB_BEGIN;
    public static final String closeSubscript = SUB_END;
    public static final String OPEN = SUB_BEGIN;
    public static final String CLOSE = SUB_END;
    public static final String x = SUB_BEGIN;
    public static final String y = SUB_END;

    /**
     * Wraps names in the colour of the transform: "<colorN>", the colour as an int, "<\colorN>",
     * the names, "<\color>". ExpressionLayout draws the text between in that colour.
     */
    public static String[] transform(TextTransform transform, String[] names) {
        String[] result = new String[names.length + 4];
        result[0] = "<colorN>";
        result[1] = String.valueOf(transform.getColor());
        result[2] = "<\\colorN>";
        System.arraycopy(names, 0, result, 3, names.length);
        result[result.length - 1] = "<\\color>";
        return result;
    }

    /** The fraction numerator / denominator as one token line. */
    public static String[] fraction(String[] numerator, String[] denominator) {
        String[] result = new String[numerator.length + denominator.length + 6];
        int i = 0;
        result[i++] = FRACTION_BEGIN;
        result[i++] = COUNTER_BEGIN;
        for (String token : numerator) {
            result[i++] = token;
        }
        result[i++] = COUNTER_END;
        result[i++] = DENOMINATOR_BEGIN;
        for (String token : denominator) {
            result[i++] = token;
        }
        result[i++] = DENOMINATOR_END;
        result[i] = FRACTION_END;
        return result;
    }

    /** The tokens between "(" and ")". */
    public static String[] parenthesize(String[] tokens) {
        String[] result = new String[tokens.length + 2];
        result[0] = "(";
        System.arraycopy(tokens, 0, result, 1, tokens.length);
        result[result.length - 1] = ")";
        return result;
    }
}
