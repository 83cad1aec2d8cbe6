/*
 * Names the sizes that PaintFactory.getTextSize turns into scaled pixel values.
 */
package app.calc.engine;

public enum TextSizeType {
    TEXTSIZE, POWTEXTSIZE, TEXTSMALLSIZE, POWTEXTSMALLSIZE, TEXTSMALLESTSIZE, POWTEXTSMALLESSIZE, TEXTBIGSIZE, POWTEXTBIGSIZE, SHAPETEXTSIZE
}
