package NaN.ExpressionPresentation;

/**
 * The style group TextBox assigns to a piece of text: an operator, a bracket, or anything else.
 */
public enum StyleClass {
    Default, Operator, Bracket
}
