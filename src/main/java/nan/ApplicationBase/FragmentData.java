package nan.ApplicationBase;

/**
 * What a screen is handed when it is opened, as the purchase screen reads it: its title.
 */
public interface FragmentData {
    String getTitle();
}
