/*
 * Holds the app's color constants, stroke widths and getters that choose a color on each call from
 * DarkModeChecker.isDarkMode(). A paint built after a mode switch therefore picks up the other
 * value, while one built earlier keeps its color. All color ints are parsed from hex strings once,
 * when the class initializes. The stroke widths are fixed at that same moment from
 * PaintFactory.scale.
 */
package app.calc.engine;

import android.graphics.Color;

import app.calc.engine.formula.Symbols;

public class ThemeColors {

    /**
     * Color.parseColor turns each string into a packed ARGB int. Several fields parse the same
     * string and hold equal ints, so getBlueAccentColor and getBlueThemeColor return the same
     * value in light mode.
     */
    private static final int blueDeep = Color.parseColor("#2196f3");
    private static final int blueLight = Color.parseColor("#90caf9");
    private static final int orangeDeep = Color.parseColor("#FFAB40");
    private static final int orangeLight = Color.parseColor("#ffcc80");
    private static final int cream = Color.parseColor("#FFF4C6");
    private static final int charcoal = Color.parseColor("#272727");
    private static final int blueAccent = Color.parseColor("#2196f3");
    private static final int charcoalDark = Color.parseColor("#272727");
    private static final int white = Color.parseColor("#FFFFFF");
    private static final int blueMidLight = Color.parseColor("#90caf9");
    private static final int blueMid = Color.parseColor("#2196f3");
    private static final int blueLightest = Color.parseColor("#90caf9");
    private static final int blueMidAlt = Color.parseColor("#2196f3");
    private static final int blueDeepAlt = Color.parseColor("#2196f3");
    private static final int blueLightAlt = Color.parseColor("#90caf9");
    private static final int charcoalAlt = Color.parseColor("#272727");
    private static final int orangeDeepAlt = Color.parseColor("#FFAB40");
    private static final int orangeLightAlt = Color.parseColor("#ffcc80");
    private static final int tealDeep = Color.parseColor("#0069c0");
    private static final int grey = Color.parseColor("#424242");

    /**
     * These are computed once, when ThemeColors initializes, from whatever PaintFactory.scale
     * holds at that moment; later changes to scale don't update them. If scale was still its
     * default 0f, all four are 0. Example: scale 3 gives unitStroke 3, thinStroke 0.6, stroke 3
     * and strokeWide 6.
     */
    public static final float unitStroke = 1 * PaintFactory.scale;
    public static final float thinStroke = 0.2f * PaintFactory.scale;
    public static final float stroke = 1 * PaintFactory.scale;
    public static final float strokeWide = 2 * PaintFactory.scale;

    /**
     * These do not depend on dark mode; caption paints use greenLight and accent text paints use
     * greenLightAlt.
     */
    public static final int greenLight = Color.parseColor("#81C784");
    public static final int greenLightAlt = Color.parseColor("#81C784");

    /**
     * Like every getter below, this checks the mode on each call instead of caching the answer.
     */
    public static final int getOrangeThemeColor() {
        if (DarkModeChecker.isDarkMode()) {
            return orangeLight;
        }
        return orangeDeep;
    }

    /**
     * Returns white in dark mode and black otherwise; getSecondaryTextColor and
     * getTextColorInverse return the same pair.
     */
    public static final int getPrimaryTextColor() {
        if (DarkModeChecker.isDarkMode()) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    public static final int getSecondaryTextColor() {
        if (DarkModeChecker.isDarkMode()) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    public static final int getBlueAccentColor() {
        if (DarkModeChecker.isDarkMode()) {
            return blueMidLight;
        }
        return blueMidAlt;
    }

    public static final int getWhiteThemeColor() {
        if (DarkModeChecker.isDarkMode()) {
            return blueLightest;
        }
        return white;
    }

    public static final int getBlueThemeColor() {
        if (DarkModeChecker.isDarkMode()) {
            return blueLight;
        }
        return blueDeep;
    }

    public static final int getDarkThemeColor() {
        if (DarkModeChecker.isDarkMode()) {
            return charcoal;
        }
        return blueMid;
    }

    public static final int getTextColorInverse() {
        if (DarkModeChecker.isDarkMode()) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    public static final int getAccentBlueColor() {
        if (DarkModeChecker.isDarkMode()) {
            return charcoalAlt;
        }
        return blueAccent;
    }

    public static final int getCreamColor() {
        if (DarkModeChecker.isDarkMode()) {
            return charcoalDark;
        }
        return cream;
    }

    /**
     * Returns white in dark mode and Color.GRAY otherwise; the sub-text and outline-text paints
     * take their color from this.
     */
    public static final int getGreyColor() {
        if (DarkModeChecker.isDarkMode()) {
            return Color.WHITE;
        }
        return Color.GRAY;
    }

    public static final int getGreenColor() {
        if (DarkModeChecker.isDarkMode()) {
            return blueLightAlt;
        }
        return blueDeepAlt;
    }

    public static final int getTealColor() {
        if (DarkModeChecker.isDarkMode()) {
            return grey;
        }
        return tealDeep;
    }

    public static final int getOrangeAccentColor() {
        if (DarkModeChecker.isDarkMode()) {
            return orangeLightAlt;
        }
        return orangeDeepAlt;
    }

    /**
     * Operator characters: + - / * = ; followed by the formula operator symbols.
     */
    public static final String operatorChars = "+-/*=;" + Symbols.operatorSymbols;
}
