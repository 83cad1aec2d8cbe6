/*
 * Holds no state: the constructor takes two Status values and stores neither.
 */
package app.core.presentation;

public class Transition {
    public Transition(Status from, Status to) {}
}
