package app.calc.engine;

/**
 * The picture a solution row shows beside its formula (a diagram spec or figure data). Rows keep
 * it under this type and their views cast it back to the concrete class.
 */
public interface SourceType {
}
