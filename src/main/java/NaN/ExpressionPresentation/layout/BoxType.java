/*
 * Tags recognized by BoxFactory.parse, each carrying the NodeType used to build its box. The
 * static block gives node types to the opening tags, CURRENTPOS and DEFAULT; closing tags and PI,
 * INTERPUNCT, SIN, COS, TG and CTG keep Default.
 */
package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.NodeType;

public enum BoxType
{
    FRACTIONBEGIN, FRACTIONBEGINNUMBER, FRACTIONEND,
    COUNTERBEGIN, COUNTEREND,
    DENOMINATORBEGIN, DENOMINATOREND,
    SQRT, SQRTEND, SQRTPOW, SQRTPOWEND, POW, POWEND, CURRENTPOS, PI, INTERPUNCT,
    SIN, COS, TG, CTG,
    SUB, SUBEND,
    ROWBEGIN, ROWEND, COLBEGIN, COLEND, MATRIXBEGIN, MATRIXEND, DEFAULT,
    HLINEBEGIN, HLINEEND, HLINEPHRASEBEGIN, HLINEPHRASEEND, EQUATIONSBEGIN, EQUATIONSEND, LINESBEGIN, LINESEND,
    COLORBEGIN, COLOREND, COLORNUMBERBEGIN, COLORNUMBEREND,
    TABLEBEGIN, TABLEEND;

    /**
     * Each constant starts at Default from this initializer; the static block runs after all
     * constants exist and overwrites the field for some of them.
     */
    private NodeType mappedType = NodeType.Default;

    public NodeType getMappedType() {
        return mappedType;
    }

    static
    {
        FRACTIONBEGIN.mappedType = NodeType.Fraction;
        // Both fraction openings build the same Fraction node.
        FRACTIONBEGINNUMBER.mappedType = NodeType.Fraction;
        COUNTERBEGIN.mappedType = NodeType.Counter;
        DENOMINATORBEGIN.mappedType = NodeType.Denominator;
        SQRT.mappedType = NodeType.Sqrt;
        SQRTPOW.mappedType = NodeType.SqrtPow;
        POW.mappedType = NodeType.Pow;
        SUB.mappedType = NodeType.SubScript;
        ROWBEGIN.mappedType = NodeType.Row;
        COLBEGIN.mappedType = NodeType.Col;
        MATRIXBEGIN.mappedType = NodeType.Matrix;
        TABLEBEGIN.mappedType = NodeType.Table;
        EQUATIONSBEGIN.mappedType = NodeType.Equations;
        LINESBEGIN.mappedType = NodeType.Lines;
        DEFAULT.mappedType = NodeType.Default;
        HLINEBEGIN.mappedType = NodeType.HLine;
        HLINEPHRASEBEGIN.mappedType = NodeType.HLinePhrase;
        COLORBEGIN.mappedType = NodeType.Color;
        COLORNUMBERBEGIN.mappedType = NodeType.ColorNumber;
        CURRENTPOS.mappedType = NodeType.CurrentPos;
    }
}
