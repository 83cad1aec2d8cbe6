package app.task;

import app.calc.engine.CalcBase;

/**
 * The calculator of a vector task. The vector section has no solver, so there is none to give.
 */
public class ModelFactory {

    public static CalcBase create(TaskType taskType) {
        return null;
    }
}
