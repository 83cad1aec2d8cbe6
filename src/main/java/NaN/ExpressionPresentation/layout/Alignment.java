/*
 * Alignment modes BoxFactory passes to MatrixBox, one per matrix-like node type.
 */
package NaN.ExpressionPresentation.layout;

public enum Alignment {
    Matrix, Equation, None, Middle
}
