package nan.ApplicationBase;

/**
 * What a screen is handed when it is opened, as the presentation screen reads it: its title.
 */
public interface ScreenArgs {
    String getTitle();
}
