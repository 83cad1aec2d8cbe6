package app.sequence;

/**
 * The values of a geometric sequence exercise; a parameter's id is its ordinal.
 */
public enum SequenceParameter {
  InitialValue,
  Ratio,
  Sum,
  NthIndex,
  NthValue,
  MthIndex,
  MthValue,
  GeneralFormula
}
