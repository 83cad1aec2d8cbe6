package app.calc.engine;

/**
 * Told by a calculator when one of its values changes.
 */
public interface ChangeListener {
    void onValueChanged(ValueChangedEvent event);
}
