/*
 * Static getters that each return one fixed TextTransform constant, giving callers the blue,
 * violet, light blue, light green, orange and Red2 styles by method call.
 */
package app.circle;

import app.calc.engine.TextTransform;

public class ColorPalette {

    public static TextTransform getBlue() {
        return TextTransform.Blue;
    }

    public static TextTransform getViolet() {
        return TextTransform.Violet;
    }

    public static TextTransform getLightBlue() {
        return TextTransform.LightBlue;
    }

    public static TextTransform getLightGreen() {
        return TextTransform.LightGreen;
    }

    public static TextTransform getOrange() {
        return TextTransform.Orange;
    }

    public static TextTransform getRed2() {
        return TextTransform.Red2;
    }

}
