package nan.ApplicationBase;

/**
 * What a screen is handed when it is opened, as a catalogue screen reads it: its title.
 */
public interface ScreenInfo {
    String getTitle();
}
