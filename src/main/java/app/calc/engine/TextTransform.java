package app.calc.engine;

/**
 * Colours in which a parameter's name is shown in formulas. Tranparent leaves the name as it is.
 */
public enum TextTransform {
    Tranparent(0x00000000),
    Blue(0xFF2196F3),
    LightBlue(0xFF03A9F4),
    Green(0xFF4CAF50),
    LightGreen(0xFF8BC34A),
    LightGreen2(0xFF81C784),
    Orange(0xFFFF9800),
    Red(0xFFF44336),
    Red2(0xFFE91E63),
    Violet(0xFF9C27B0),
    Yellow(0xFFFFC107),
    Gray(0xFF9E9E9E);

    private final int color;

    TextTransform(int color) {
        this.color = color;
    }

    /** The colour as an ARGB int. */
    public int getColor() {
        return color;
    }
}
