package core.math.task;

/**
 * The kinds of the equations and inequations section: first and second degree.
 */
public enum InequationTask {
    FirstDegree,
    SecondDegree
}
