package unit.model;

/**
 * The quantities of the unit converter section; the section has no converter.
 */
public enum UnitType {
    Distance,
    Mass,
    Area,
    Speed,
    Power,
    Pressure,
    Volume,
    Time,
    Temperature,
    Energy,
    Data
}
