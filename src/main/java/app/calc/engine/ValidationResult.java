package app.calc.engine;

import java.util.ArrayList;

/**
 * The outcome of checking the value entered for one parameter: the parameter's index and names,
 * and the messages the checks added. A value is valid while no message is an error.
 */
public class ValidationResult {

    private int index;
    private final String[] names;
    private final ArrayList<Message> messages = new ArrayList<>();

    public ValidationResult(int index, String[] names) {
        this.index = index;
        this.names = names;
    }

    public ValidationResult(int index, String name) {
        this(index, new String[] { name });
    }

    public void addMessage(Message message) {
        messages.add(message);
    }

    public void add(Message message) {
        addMessage(message);
    }

    public boolean hasErrors() {
        for (Message message : messages) {
            if (message.getSeverity() == Message.Severity.Error) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public boolean isValid() {
        return !hasErrors();
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
