/*
 * Extends Item with setters for state, enabled flag and options, plus clear and option parsing.
 */
package app.core.presentation;

import android.util.Pair;

public interface Editor extends Item {
    void setState(Status status);
    void setEnabled(boolean state);
    void setOptions(String[] value, Status status);
    void clear();
    Pair<String[], Boolean> parseOptions(String value);
}
