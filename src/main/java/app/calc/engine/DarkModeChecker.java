package app.calc.engine;

/**
 * Holds whether the app shows its dark theme. MenuUtils.applyTheme sets it at start from the
 * settings or the system night mode; ThemeColors and the views read it when they pick colours.
 */
public class DarkModeChecker {

    private static boolean dark;

    public static boolean isDarkMode() {
        return dark;
    }

    public static boolean isEnabled() {
        return isDarkMode();
    }

    public static void enableDark() {
        dark = true;
    }

    public static void enableLight() {
        dark = false;
    }
}
