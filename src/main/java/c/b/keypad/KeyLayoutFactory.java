/*
 * Creates a keypad layout from term types and two display flags.
 */
package c.b.keypad;

import app.calc.engine.TermType;

import java.util.ArrayList;

public interface KeyLayoutFactory {
    KeyLayout createLayout(boolean signCrossStateAvailable, ArrayList<TermType> termTypes, boolean palIsVisible);
}
