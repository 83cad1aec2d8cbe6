package app.calc.engine;

/**
 * One finding of a value check: its severity and the text shown to the user.
 */
public class Message {

    /** How serious a finding is; an Error makes the checked value invalid. */
    public enum Severity {
        Error
    }

    private final Severity severity;
    private final String text;

    public Message(Severity severity, String text) {
        this.severity = severity;
        this.text = text;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }
}
