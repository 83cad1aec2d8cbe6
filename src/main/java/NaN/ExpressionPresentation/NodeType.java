package NaN.ExpressionPresentation;

/**
 * Kinds of node in a laid-out formula and in the editor's token tree. Start is the root; the
 * Bracket, Operator and DecimalSeparator tokens are drawn as plain text like Default.
 */
public enum NodeType {
    Start, Default, CurrentPos,
    Bracket, Operator, DecimalSeparator,
    Fraction, Counter, Denominator,
    Sqrt, SqrtPow, Pow, SubScript,
    Row, Col, Matrix, Table, Equations, Lines,
    HLine, HLinePhrase, Color, ColorNumber
}
