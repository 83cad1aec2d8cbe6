/*
 * Models a geometric sequence whose parameters (first term a1, ratio q, sum s, two positions n and
 * m with their terms a_n and a_m, and the general formula) can each be entered or derived from the
 * others. computeResult runs validate on an entry, and computeValue holds this class's checks,
 * which reject impossible combinations and narrow the range the value may take. resetState then
 * discards derived state, and the entry is stored through a setter that calls notifyChanged.
 * recalculate repeatedly asks tryApplyRule which unknown parameter the known set can solve, and
 * runs the matching solve method, which writes through setResult and appends explanatory Steps
 * between beginCalc and endCalc. When an even root gives two ratios, the alt fields, has-flags and
 * the preSteps/altSteps lists carry the second solution from the ratio solver to the solvers that
 * run after it.
 */
package app.sequence;

import app.calc.engine.CalcBase;
import app.calc.engine.EditorContext;
import app.calc.engine.Message;
import app.calc.engine.SeriesSolver;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import util.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every parameter is addressed by its SequenceParameter ordinal: getItem reads the matching field,
 * setResult writes it without notification, and the public setters write it and call notifyChanged
 * with the old and new value.
 */
public class GeometricSequence extends CalcBase {

  /**
   * Current value of each parameter, entered or derived; null means unknown. Validation in
   * computeValue and the guards in tryApplyRule read these fields directly, so their nullness
   * decides which checks and rules apply.
   */
  private Expression nthValue;
  /**
   * The alt fields hold second answers computed with altRatio. Each solver that fills one drops it
   * again when the exponent is even, because an even power of -q equals the same power of q and
   * the second answer would repeat the first.
   */
  private Expression altNthValue;
  private Expression altMthValue;
  private Expression mthValue;
  private Expression mthIndex;
  private Expression nthIndex;
  private Expression initialValue;
  private Expression altInitialValue;
  private Expression ratio;
  private Expression altRatio;
  private Expression sum;
  private Expression altSum;
  private Expression generalFormula;
  /**
   * Its text is returned by getValueLists in place of a value whenever a parameter has two
   * answers.
   */
  private Variable twoSolutionsLabel;

  /**
   * Steps of the first-term derivation recorded by solveInitialFromValue: preSteps for ratio,
   * altSteps for altRatio. solveSumValue and solveGeneralFormula splice them into their own
   * calculations so a two-solution explanation shows where a1 came from. clear and resetState
   * empty both lists rather than nulling them.
   */
  private ArrayList<Step> preSteps;
  private ArrayList<Step> altSteps;
  /**
   * Display text of the general term for ratio and for altRatio, set by solveGeneralFormula.
   * getValueLists returns nthValueText for GeneralFormula, or the two-solutions label when
   * altNthValueTextArr is non-null.
   */
  private String[] nthValueText;
  private String[] altNthValueTextArr;

  /**
   * hasTwoSolutions is set by the ratio solvers when the root exponent is even; the first-term,
   * sum and term solvers copy it into their own flags when they compute with altRatio.
   */
  private boolean hasTwoSolutions;
  private boolean hasAltSum;
  /**
   * Each hasAlt flag marks its alt field as a real second answer; getValueLists shows the label
   * only when the flag is set and the alt value is non-null.
   */
  private boolean hasAltInitial;
  private boolean hasAltNthValue;
  private boolean hasAltMthValue;

  /**
   * Builds the text of every formula, substitution and assignment step from the model labels and
   * the titles map.
   */
  private StepBuilder stepBuilder;

  public GeometricSequence() {
    this(StepBuilder.defaultContext());
  }

  public GeometricSequence(EditorContext model) {
    this(model, StepBuilder.defaultTitles());
  }

  public GeometricSequence(EditorContext model, LinkedHashMap<Integer, String> titles) {

    super();

    this.model = model;
    this.titles = titles;
    this.stepBuilder = new StepBuilder(model, titles);
    // GeneralFormula is marked here and again at the end of resetState, so it stays marked after
    // every reset.
    this.setMarked(SequenceParameter.GeneralFormula.ordinal(), true);
    this.twoSolutionsLabel = new Variable("2s", new String[] { Strings.localize("Dwa rozwiązania") });
  }

  /**
   * Parity check used when an index is entered: n and m are two known terms, index the distance
   * between their positions, and the candidate index sits in reduceSolutionSet. An even distance
   * makes the ratio power non-negative, so terms of opposite sign are impossible; with q = -1 an
   * even distance needs equal terms and an odd distance needs different ones. Each failure adds an
   * error whose wording depends on the candidate's own parity. Example: terms 3 and -3 at distance
   * 2 fail, because 3·q² is never negative.
   */
  private void checkParity(double n, double m, double index, Cosine reduceSolutionSet, ValidationResult result) {
    // Java's % on a negative double keeps the dividend's sign, but -2 % 2 is -0.0, which compares
    // equal to 0, so the negative even distances some callers pass still count as even.
    boolean isEvenIndex = index % 2 == 0;
    boolean isEvenResult = reduceSolutionSet.getValue() % 2 == 0;

    if (isEvenIndex) {
      if ((n > 0 && m < 0) || (n < 0 && m > 0)) {
        Message message = new Message(Message.Severity.Error, isEvenResult ? Strings.localize("Wartość musi być liczbą nieparzystą") : Strings.localize("Wartość musi być liczbą parzystą"));
        result.addMessage(message);
      } else {
        // Same sign over an even distance: with q = -1 the even power is 1, so the two terms must
        // be equal.
        if (ratio != null && MathUtils.isEqual(ratio.getValue(), -1) && !MathUtils.isEqual(n, m)) {
          Message message = new Message(Message.Severity.Error, isEvenResult ? Strings.localize("Wartość musi być liczbą nieparzystą") : Strings.localize("Wartość musi być liczbą parzystą"));
          result.addMessage(message);
        }
      }
    } else {
      // Odd distance with q = -1 flips the sign once more, so two equal terms cannot be that far
      // apart.
      if (ratio != null && MathUtils.isEqual(ratio.getValue(), -1) && MathUtils.isEqual(n, m)) {
        Message message = new Message(Message.Severity.Error, isEvenResult ? Strings.localize("Wartość musi być liczbą nieparzystą") : Strings.localize("Wartość musi być liczbą parzystą"));
        result.addMessage(message);
      }
    }
  }

  /**
   * Checks a candidate ratio held in reduceSolutionSet against two known terms, initial before n,
   * that lie index steps apart. Opposite signs over an even distance are rejected at once, since q
   * raised to an even power is not negative. Opposite signs over an odd distance need a negative
   * ratio, so a positive upper bound is lowered to 0, exclusive. A bound moves only when the
   * candidate lies on the wrong side and the bound is not already tighter. Example: terms 2 and
   * -16 at distance 3 force q below 0.
   */
  private void checkRatioSigns(double initial, double n, double index, Cosine reduceSolutionSet, ValidationResult result) {
    boolean isEvenIndex = index % 2 == 0;

    if (isEvenIndex) {
      if ((initial > 0 && n < 0) || (initial < 0 && n > 0)) {
        Message message = new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!"));
        result.addMessage(message);
      }
    } else {
      if ((initial > 0 && n < 0) || (initial < 0 && n > 0)) {
        if (reduceSolutionSet.getValue() > 0 && reduceSolutionSet.getUpperBound() > 0) {
          reduceSolutionSet.setUpperBound(0);
          reduceSolutionSet.setUpperExclusive(true);
        }
      } else if ((initial < 0 && n < 0) || (initial > 0 && n > 0)) {
        // An odd distance with both terms of the same sign needs q ≥ 0, so a negative lower bound
        // is raised to 0.
        if (initial * n > 0) {
          if (reduceSolutionSet.getValue() < 0 && reduceSolutionSet.getLowerBound() < 0) {
            reduceSolutionSet.setLowerBound(0);
            reduceSolutionSet.setLowerExclusive(true);
          }
        }
      }
    }
  }

  /**
   * For a term candidate in reduceSolutionSet and a known term initial that lies index positions
   * away: over an even distance the two must share a sign, because the ratio power is
   * non-negative. Nothing changes when they already share a sign (a zero product counts as shared)
   * or the distance is odd. Example: known term 4, distance 2, candidate -9 gives a product of
   * -36, so the lower bound becomes 0, exclusive.
   */
  private void checkNegativeSide(double initial, double index, Cosine reduceSolutionSet, ValidationResult result) {
    boolean isPositiveResult = reduceSolutionSet.getValue() * initial >= 0;
    boolean isPositiveIndex = index % 2 == 0;

    if (isPositiveResult || !isPositiveIndex) {
      return;
    }

    // The bound on the side opposite the known term's sign is moved to 0, exclusive.
    if (initial > 0) {
      if (reduceSolutionSet.getValue() < 0 && reduceSolutionSet.getLowerBound() < 0) {
        reduceSolutionSet.setLowerBound(0);
        reduceSolutionSet.setLowerExclusive(true);
      }
    } else if (reduceSolutionSet.getValue() > 0 && reduceSolutionSet.getUpperBound() > 0) {
      reduceSolutionSet.setUpperBound(0);
      reduceSolutionSet.setUpperExclusive(true);
    }
  }

  /**
   * Checks a candidate term against a known term initial, with the ratio known and index the
   * distance between them. For a positive ratio every term has initial's sign, so the bound on the
   * other side moves to 0, exclusive. For a negative ratio the sign flips at every step: an odd
   * distance needs the opposite sign, an even one the same sign, and a mismatch is an error. A
   * zero candidate passes both sign tests, and a zero ratio changes nothing. Example: q = -2,
   * known 3, distance 1, candidate 6 is rejected.
   */
  private void checkSignMatch(double ratio, double initial, double index, Cosine reduceSolutionSet, ValidationResult result) {
    if (ratio > 0) {
      if (initial > 0 && reduceSolutionSet.getValue() < 0 && reduceSolutionSet.getLowerBound() < 0) {
        reduceSolutionSet.setLowerBound(0);
        reduceSolutionSet.setLowerExclusive(true);
      } else if (initial < 0 && reduceSolutionSet.getValue() > 0 && reduceSolutionSet.getUpperBound() > 0) {
        reduceSolutionSet.setUpperBound(0);
        reduceSolutionSet.setUpperExclusive(true);
      }
    } else if (ratio < 0) {
      boolean even = index % 2 == 0;
      if (initial > 0) {
        if (!even && reduceSolutionSet.getValue() > 0) {
          Message message = new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!"));
          result.addMessage(message);
        } else if (even && reduceSolutionSet.getValue() < 0) {
          Message message = new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!"));
          result.addMessage(message);
        }
      } else if (initial < 0) {
        if (even && reduceSolutionSet.getValue() > 0) {
          Message message = new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!"));
          result.addMessage(message);
        } else if (!even && reduceSolutionSet.getValue() < 0) {
          Message message = new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!"));
          result.addMessage(message);
        }
      }
    }
  }

  // For q = -1 the terms alternate, so the initial value equals a non-zero sum
  private void solveInitialForAlternatingSum() {
    if (sum != null && ratio != null && MathUtils.isEqual(ratio.getValue(), -1) && !MathUtils.isEqual(sum.getValue(), 0)) {
      int indexOfMInitialValue = SequenceParameter.InitialValue.ordinal();
      beginCalc(indexOfMInitialValue);
      // Example: a1 = 5, q = -1, n = 3 gives 5 - 5 + 5 = 5, so the first term equals the sum.
      setResult(indexOfMInitialValue, sum.clone());
      prepareCalc(indexOfMInitialValue, new int[]{
        SequenceParameter.Ratio.ordinal(),
        SequenceParameter.Sum.ordinal()
      });

      getCalculations(indexOfMInitialValue).add(new Step(stepBuilder.assign(indexOfMInitialValue, getItem(indexOfMInitialValue))));

      endCalc(indexOfMInitialValue);
    }
  }

  /**
   * Recognises a constant sequence: when a1·n equals the sum and a1 is non-zero, every term equals
   * a1 and the ratio is 1. Example: a1 = 3, n = 4, s = 12. The steps show the constant-sum
   * formula, its substitution and the sum equation before the assignment.
   */
  private void solveRatioFromProduct() {
    if (initialValue == null || nthIndex == null || sum == null) {
      return;
    }

    // A zero first term gives a zero sum for any ratio, so a1·n = s would not pin q down and is
    // excluded.
    if (MathUtils.isEqual(initialValue.getValue(), 0) || !MathUtils.isEqual(initialValue.getValue() * nthIndex.getValue(), sum.getValue())) {
      return;
    }

    int indexOfRatio = SequenceParameter.Ratio.ordinal();
    beginCalc(indexOfRatio);
    setResult(indexOfRatio, new Angle(1L));

    getCalculations(indexOfRatio).add(new Step(stepBuilder.constantSumFormula(true)));
    prepareCalc(indexOfRatio, new int[]{
      SequenceParameter.InitialValue.ordinal(),
      SequenceParameter.Sum.ordinal(),
      SequenceParameter.NthIndex.ordinal()
    });
    getCalculations(indexOfRatio).add(new Step(stepBuilder.constantSumSubstitution(initialValue, nthIndex)));
    getCalculations(indexOfRatio).add(new Step(stepBuilder.equation(sum.toText(), sum.toText())));
    getCalculations(indexOfRatio).add(new Step(stepBuilder.assign(indexOfRatio, getItem(indexOfRatio))));

    endCalc(indexOfRatio);
  }

  /**
   * With q = -1 the terms alternate a1, -a1, ..., so the sum of n terms is a1 for odd n and 0 for
   * even n. The parity is read from a_n without n itself: a_n = a1·(-1)^(n-1) equals a1 exactly
   * when n is odd. Example: a1 = 2, a_n = -2 gives a sum of 0.
   */
  private void solveSumFromInitial() {
    if (initialValue == null || nthValue == null) {
      return;
    }

    boolean isRatioMinusOne = ratio != null && MathUtils.isEqual(ratio.getValue(), -1);

    if (!isRatioMinusOne) {
      return;
    }

    int indexOfSum = SequenceParameter.Sum.ordinal();

    beginCalc(indexOfSum);

    if (MathUtils.isEqual(initialValue.getValue(), nthValue.getValue())) {
      setResult(indexOfSum, initialValue.clone());
    } else {
      setResult(indexOfSum, new Angle(0L));
    }

    prepareCalc(indexOfSum, new int[]{
      SequenceParameter.InitialValue.ordinal(),
      SequenceParameter.Ratio.ordinal()
    });

    getCalculations(indexOfSum).add(new Step(stepBuilder.assign(indexOfSum, getItem(indexOfSum))));

    endCalc(indexOfSum);
  }

  /**
   * Sets the term to 0 when the other of a_n and a_m is 0. computeValue rejects a zero next to a
   * non-zero for these two, so a zero in one settles the other.
   */
  private void solveZeroValue(SequenceParameter id) {
    // Any id other than NthValue, MthValue included, reads NthValue as its source.
    SequenceParameter parameter = SequenceParameter.NthValue != id ? SequenceParameter.NthValue : SequenceParameter.MthValue;

    Expression sourceSequence = getItem(parameter.ordinal());
    if (sourceSequence == null || !MathUtils.isEqual(sourceSequence.getValue(), 0)) {
      return;
    }

    int index = id.ordinal();
    beginCalc(index);
    setResult(index, new Angle(0L));

    prepareCalc(index, new int[]{
      parameter.ordinal()
    });

    getCalculations(index).add(new Step(stepBuilder.assign(index, getItem(index))));

    endCalc(index);
  }

  public static String getTitle() {
    return Strings.localize("Ciąg geometryczny");
  }

  @Override
  public String getDescription() {
    return getTitle();
  }

  /**
   * For parameters that can have a second answer the two-solutions label replaces the value list,
   * but only when both the flag and the alt value are set; otherwise the base class supplies the
   * list. GeneralFormula uses the text built by solveGeneralFormula and yields null before that
   * method has run. Indexes never get the label.
   */
  @Override
  public ArrayList<String[]> getValueLists(int id) {
    SequenceParameter parameter = SequenceParameter.values()[id];
    switch (parameter) {
      case Ratio:
        if (hasTwoSolutions && altRatio != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          return refs;
        }
        return super.getValueLists(id);

      case InitialValue:
        if (hasAltInitial && altInitialValue != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          return refs;
        }
        return super.getValueLists(id);

      case Sum:
        if (hasAltSum && altSum != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          return refs;
        }
        return super.getValueLists(id);

      case NthValue:
        if (hasAltNthValue && altNthValue != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          return refs;
        }
        return super.getValueLists(id);

      case MthValue:
        if (hasAltMthValue && altMthValue != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          return refs;
        }
        return super.getValueLists(id);

      case GeneralFormula:
        if (nthValueText == null) {
          return null;
        }

        ArrayList<String[]> refs = new ArrayList<>();

        if (altNthValueTextArr != null) {
          refs.add(twoSolutionsLabel.toText());
        } else {
          refs.add(nthValueText);
        }
        return refs;

      case NthIndex:
        return super.getValueLists(id);

      case MthIndex:
        return super.getValueLists(id);
    }

    return null;
  }

  /**
   * With showOriginal false this is getValueLists; with it true the same two-solution
   * substitutions apply, but the fallbacks use the base formatted lists. GeneralFormula leaves the
   * result null until its text exists.
   */
  @Override
  public ArrayList<String[]> getValueListsFormatted(int id, boolean showOriginal) {
    if (!showOriginal) {
      return getValueLists(id);
    }

    ArrayList<String[]> valueLists = null;
    SequenceParameter parameter = SequenceParameter.values()[id];
    switch (parameter) {
      case Ratio:
        if (hasTwoSolutions && altRatio != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          valueLists = refs;
        } else {
          valueLists = super.getValueListsFormatted(id, showOriginal);
        }
        break;
      case InitialValue:
        if (hasAltInitial && altInitialValue != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          valueLists = refs;
        } else {
          valueLists = super.getValueListsFormatted(id, showOriginal);
        }
        break;
      case Sum:
        if (hasAltSum && altSum != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          valueLists = refs;
        } else {
          valueLists = super.getValueListsFormatted(id, showOriginal);
        }
        break;
      case NthValue:
        if (hasAltNthValue && altNthValue != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          valueLists = refs;
        } else {
          valueLists = super.getValueListsFormatted(id, showOriginal);
        }
        break;
      case MthValue:
        if (hasAltMthValue && altMthValue != null) {
          ArrayList<String[]> refs = new ArrayList<>();
          refs.add(twoSolutionsLabel.toText());
          valueLists = refs;
        } else {
          valueLists = super.getValueListsFormatted(id, showOriginal);
        }
        break;
      case GeneralFormula:
        if (nthValueText != null) {
          ArrayList<String[]> refs = new ArrayList<>();

          if (altNthValueTextArr != null) {
            refs.add(twoSolutionsLabel.toText());
          } else {
            refs.add(nthValueText);
          }
          valueLists = refs;
        }
        break;
      case NthIndex:
        valueLists = super.getValueListsFormatted(id, showOriginal);
        break;
      case MthIndex:
        valueLists = super.getValueListsFormatted(id, showOriginal);
        break;
    }

    return valueLists;
  }

  @Override
  public ValidationResult computeResult(int id, Expression value) {
    SequenceParameter parameter = SequenceParameter.values()[id];
    refreshItem(id);

    ValidationResult validationResult = validate(id, value);

    this.resetState();

    if (validationResult.hasErrors()) {
      return validationResult;
    }

    switch (parameter) {
      case InitialValue:
        setInitialValue(value);
        break;
      case Ratio:
        setRatio(value);
        break;
      case Sum:
        setSum(value);
        break;
      case NthIndex:
        setNthIndex(value);
        break;
      case NthValue:
        setNthValue(value);
        break;
      case MthIndex:
        setMthIndex(value);
        break;
      case MthValue:
        setMthValue(value);
        break;
      case GeneralFormula:
        setGeneralFormula(value);
        break;
    }

    return null;
  }

  @Override
  public void setResult(int id, Expression value) {
    SequenceParameter parameter = SequenceParameter.values()[id];
    switch (parameter) {
      case InitialValue:
        this.initialValue = value;
        return;
      case Ratio:
        ratio = value;
        return;
      case Sum:
        sum = value;
        return;
      case NthIndex:
        nthIndex = value;
        return;
      case NthValue:
        nthValue = value;
        return;
      case MthIndex:
        mthIndex = value;
        return;
      case MthValue:
        mthValue = value;
        return;
      case GeneralFormula:
        generalFormula = value;
        return;
      default:
        return;
    }
  }

  /**
   * Validates a value for parameter id against the values already set. Each check runs only if the
   * earlier ones added no error. The range narrowed inside bounds is passed to checkRange at the
   * end. id must be a SequenceParameter ordinal.
   */
  @Override
  protected ValidationResult computeValue(int id, Expression value) {
    // An id outside the enum range makes values()[id] throw ArrayIndexOutOfBoundsException.
    SequenceParameter parameter = SequenceParameter.values()[id];
    String[] names = model.getLabel(id);
    ValidationResult result = new ValidationResult(id, names);
    // A null value skips every check and returns the result with no messages added.
    if (value != null) {
      // bounds carries the candidate value together with a lower and an upper bound and their
      // exclusive flags; checks move a bound only when the candidate lies outside it and the bound
      // is not already tighter.
      Cosine bounds = new Cosine(value.getValue());
      // An invalid number returns at once, before checkRange.
      if (MathUtils.isInvalid(bounds.getValue())) {
        result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
        return result;
      }
      switch (parameter) {
        case InitialValue: {
          // a_n = a1·q^(n-1), so a zero first term would force a zero a_n; it is rejected while
          // a_n, or in the next test a_m, is non-zero.
          if (nthValue != null && !MathUtils.isEqual(nthValue.getValue(), 0) && MathUtils.isEqual(bounds.getValue(), 0)) {
            result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), Integer.valueOf(0))));
          }
          if (!result.hasErrors()) {
            if (mthValue != null && !MathUtils.isEqual(mthValue.getValue(), 0) && MathUtils.isEqual(bounds.getValue(), 0)) {
              result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), Integer.valueOf(0))));
            }
          }
          if (!result.hasErrors()) {
            // With q and a_n known and non-zero, a1 must reach a_n through a whole number of ratio
            // steps.
            if (ratio != null && nthValue != null && !MathUtils.isEqual(ratio.getValue(), 0) && !MathUtils.isEqual(nthValue.getValue(), 0)) {
              double q = ratio.getValue();
              double an = nthValue.getValue();
              // For q = -1 every term is a1 or -a1.
              if (MathUtils.isEqual(q, -1)) {
                if (!MathUtils.isEqual(bounds.getValue(), an) && !MathUtils.isEqual(bounds.getValue(), -an)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                // n solves |a_n / a1| = |q|^(n-1). Example: a_n = 48, a1 = 3, q = 2 gives log 16 /
                // log 2 + 1 = 5. The test !(n < 1.9) asks for at least 2 while tolerating a result
                // that rounds to just under it; the sign check then uses a_n as the known term and
                // n - 1 as its distance.
                double n = Math.log10(Math.abs(an / bounds.getValue())) / Math.log10(Math.abs(q)) + 1;
                if (!(n < 1.9) && MathUtils.isInteger(n)) {
                  checkSignMatch(q, an, n - 1, bounds, result);
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          // An even distance from a1 to a_n or a_m forces a1 to share that term's sign.
          if (!result.hasErrors() && nthValue != null && nthIndex != null) {
            checkNegativeSide(nthValue.getValue(), nthIndex.getValue() - 1, bounds, result);
          }
          if (!result.hasErrors() && mthValue != null && mthIndex != null) {
            checkNegativeSide(mthValue.getValue(), mthIndex.getValue() - 1, bounds, result);
          }
          if (!result.hasErrors()) {
            // The same whole-step test, now against a_m.
            if (ratio != null && mthValue != null && !MathUtils.isEqual(ratio.getValue(), 0) && !MathUtils.isEqual(mthValue.getValue(), 0)) {
              double q = ratio.getValue();
              double am = mthValue.getValue();
              if (MathUtils.isEqual(q, -1)) {
                if (!MathUtils.isEqual(bounds.getValue(), am) && !MathUtils.isEqual(bounds.getValue(), -am)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                double n = Math.log10(Math.abs(am / bounds.getValue())) / Math.log10(Math.abs(q)) + 1;
                if (!(n < 1.9) && MathUtils.isInteger(n)) {
                  checkSignMatch(q, am, n - 1, bounds, result);
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          // With q > 0 all terms share a1's sign and a sum of at least two terms satisfies |s| ≥
          // |a1|(1 + q), so a1 lies between 0 and s/(q + 1). Example: s = 30, q = 2 limits a1 to
          // [0, 10]. A negative sum mirrors this with the bounds swapped.
          if (!result.hasErrors() && sum != null && ratio != null) {
            double q = ratio.getValue();
            double s = sum.getValue();
            double limit = s / (q + 1);
            if (q > 0) {
              if (s < 0) {
                if (!MathUtils.isGreaterOrEqual(bounds.getValue(), limit) && !MathUtils.isGreaterOrEqual(bounds.getLowerBound(), limit)) {
                  bounds.setLowerBound(limit);
                  bounds.setLowerExclusive(false);
                }
                if (!MathUtils.isLessOrEqual(bounds.getValue(), 0) && !MathUtils.isLessOrEqual(bounds.getUpperBound(), 0)) {
                  bounds.setUpperBound(0);
                  bounds.setUpperExclusive(false);
                }
              } else if (s > 0) {
                if (!MathUtils.isGreaterOrEqual(bounds.getValue(), 0) && !MathUtils.isGreaterOrEqual(bounds.getLowerBound(), 0)) {
                  bounds.setLowerBound(0);
                  bounds.setLowerExclusive(false);
                }
                if (!MathUtils.isLessOrEqual(bounds.getValue(), limit) && !MathUtils.isLessOrEqual(bounds.getUpperBound(), limit)) {
                  bounds.setUpperBound(limit);
                  bounds.setUpperExclusive(false);
                }
              }
            }
            // The count implied by the sum is n = log|s(q-1)/a1 + 1| / log|q|, or s/a1 for q = 1.
            // It must be an integer of at least 2 and must differ from mthIndex. Example: s = 62,
            // q = 2, a1 = 2 gives log 32 / log 2 = 5.
            double n = MathUtils.isEqual(q, 1) ? s / bounds.getValue() : Math.log10(Math.abs(s * (q - 1) / bounds.getValue() + 1)) / Math.log10(Math.abs(q));
            boolean valid = !(n < 1.9) && MathUtils.isInteger(n) && (mthIndex == null || !MathUtils.isEqual(mthIndex.getValue(), n));
            if (!valid) {
              result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
            }
          }
          // If a_m = ±a_n at two different positions, |q| must be 1, so every term, a1 included,
          // has the absolute value of a_m.
          if (!result.hasErrors()) {
            if (mthValue != null && nthValue != null && (MathUtils.isEqual(mthValue.getValue(), -nthValue.getValue())
                || MathUtils.isEqual(mthValue.getValue(), nthValue.getValue()))
                && !MathUtils.isEqual(Math.abs(bounds.getValue()), Math.abs(mthValue.getValue()))) {
              result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
            }
          }
          break;
        }
        // Ratio checks mirror those for the first term with q unknown: zero is rejected beside a
        // non-zero term, and each known pair of terms must be linked by a whole number of steps of
        // the candidate ratio.
        case Ratio: {
          if (nthValue != null && !MathUtils.isEqual(nthValue.getValue(), 0) && MathUtils.isEqual(bounds.getValue(), 0)) {
            result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), Integer.valueOf(0))));
          }
          if (!result.hasErrors()) {
            if (mthValue != null && !MathUtils.isEqual(mthValue.getValue(), 0) && MathUtils.isEqual(bounds.getValue(), 0)) {
              result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), Integer.valueOf(0))));
            }
          }
          if (!result.hasErrors()) {
            if (initialValue != null && nthValue != null && !MathUtils.isEqual(initialValue.getValue(), 0) && !MathUtils.isEqual(nthValue.getValue(), 0)) {
              double a = initialValue.getValue();
              double an = nthValue.getValue();
              // Equal terms need q^(n-1) = 1, which only 1 and -1 satisfy.
              if (MathUtils.isEqual(an, a)) {
                if (!MathUtils.isEqual(bounds.getValue(), 1) && !MathUtils.isEqual(bounds.getValue(), -1)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                // Example: a1 = 2, a_n = 54, q = 3 gives log 27 / log 3 + 1 = 4, so
                // checkRatioSigns sees distance 3.
                double n = Math.log10(Math.abs(an / a)) / Math.log10(Math.abs(bounds.getValue())) + 1;
                if (!(n < 1.9) && MathUtils.isInteger(n)) {
                  checkRatioSigns(a, an, n - 1, bounds, result);
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          if (!result.hasErrors()) {
            if (initialValue != null && mthValue != null && !MathUtils.isEqual(initialValue.getValue(), 0) && !MathUtils.isEqual(mthValue.getValue(), 0)) {
              double a = initialValue.getValue();
              double am = mthValue.getValue();
              if (MathUtils.isEqual(am, a)) {
                if (!MathUtils.isEqual(bounds.getValue(), 1) && !MathUtils.isEqual(bounds.getValue(), -1)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                double n = Math.log10(Math.abs(am / a)) / Math.log10(Math.abs(bounds.getValue())) + 1;
                if (!(n < 1.9) && MathUtils.isInteger(n)) {
                  checkRatioSigns(a, am, n - 1, bounds, result);
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          // Between a_m and a_n either may come first: forward is the distance when a_m precedes
          // a_n, backward when a_n precedes a_m. Whichever is a whole number of at least 1 decides
          // the order given to checkRatioSigns. Example: a_m = 2, a_n = 16, q = 2 gives forward 3
          // and backward -3.
          if (!result.hasErrors() && nthValue != null) {
            if (mthValue != null && !MathUtils.isEqual(mthValue.getValue(), 0) && !MathUtils.isEqual(nthValue.getValue(), 0)) {
              double an = nthValue.getValue();
              double am = mthValue.getValue();
              if (MathUtils.isEqual(am, an)) {
                if (!MathUtils.isEqual(bounds.getValue(), 1) && !MathUtils.isEqual(bounds.getValue(), -1)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                double forward = Math.log10(Math.abs(an / am)) / Math.log10(Math.abs(bounds.getValue()));
                double backward = Math.log10(Math.abs(am / an)) / Math.log10(Math.abs(bounds.getValue()));
                // && binds tighter than ||, so each side of the || is a complete test for one
                // order.
                if (!(forward < 0.9) && MathUtils.isInteger(forward) || !(backward < 0.9) && MathUtils.isInteger(backward)) {
                  if (MathUtils.isGreaterOrEqual(forward, 1) && MathUtils.isInteger(forward)) {
                    checkRatioSigns(am, an, forward, bounds, result);
                  } else {
                    checkRatioSigns(an, am, backward, bounds, result);
                  }
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          // With a1 and s known, the candidate ratio must give a whole count of at least 2 terms.
          if (!result.hasErrors()) {
            if (sum != null && initialValue != null) {
              double s = sum.getValue();
              double a = initialValue.getValue();
              // For q = -1 the sum can only be 0 or a1.
              if (MathUtils.isEqual(bounds.getValue(), -1) && !MathUtils.isEqual(s, 0) && !MathUtils.isEqual(s, a)) {
                result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                break;
              }
              // Example: s = 14, a1 = 2, q = 2 gives log(14·1/2 + 1) / log 2 = 3 terms. The count
              // must also differ from mthIndex.
              double n = MathUtils.isEqual(bounds.getValue(), 1) ? s / a : Math.log10(Math.abs(s * (bounds.getValue() - 1) / a + 1)) / Math.log10(Math.abs(bounds.getValue()));
              boolean valid = !(n < 1.9) && MathUtils.isInteger(n) && (mthIndex == null || !MathUtils.isEqual(mthIndex.getValue(), n));
              if (!valid) {
                result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
              }
            }
          }
          break;
        }
        case Sum: {
          if (initialValue != null && ratio != null) {
            double q = ratio.getValue();
            double a = initialValue.getValue();
            // limit = a1(1 + q), the sum of the first two terms. With q > 0 all terms share a1's
            // sign, so a sum of at least two terms is at least limit for positive a1 and at most
            // limit for negative a1. Example: a1 = 3, q = 2 makes 9 the lowest allowed sum.
            double limit = a * q + a;
            // The branches form one chain: when neither of the first two moves a bound, because
            // the candidate already lies on the right side, control reaches the q = -1 test and
            // then the term-count test.
            if (q > 0 && a > 0 && !MathUtils.isGreaterOrEqual(bounds.getValue(), limit) && !MathUtils.isGreaterOrEqual(bounds.getLowerBound(), limit)) {
              bounds.setLowerBound(limit);
              bounds.setLowerExclusive(false);
            } else if (q > 0 && a < 0 && !MathUtils.isLessOrEqual(bounds.getValue(), limit)
                && !MathUtils.isLessOrEqual(bounds.getUpperBound(), limit)) {
              bounds.setUpperBound(limit);
              bounds.setUpperExclusive(false);
            } else if (MathUtils.isEqual(q, -1)) {
              if (!MathUtils.isEqual(bounds.getValue(), a) && !MathUtils.isEqual(bounds.getValue(), 0)) {
                result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
              }
            } else {
              // Otherwise the count implied by the sum, log|s(q-1)/a1 + 1| / log|q| (s/a1 for q =
              // 1), must be an integer of at least 2 and must differ from mthIndex.
              double n = MathUtils.isEqual(q, 1) ? bounds.getValue() / a : Math.log10(Math.abs(bounds.getValue() * (q - 1) / a + 1)) / Math.log10(Math.abs(q));
              boolean valid = !(n < 1.9) && MathUtils.isInteger(n) && (mthIndex == null || !MathUtils.isEqual(mthIndex.getValue(), n));
              if (!valid) {
                result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
              }
            }
          }
          // limit = a_n/q + a_n = a_(n-1) + a_n, the sum of the last two terms, which bounds a sum
          // of at least two terms the same way. Example: a_n = 12, q = 2 gives 18.
          if (!result.hasErrors() && nthValue != null && ratio != null) {
            double q = ratio.getValue();
            double an = nthValue.getValue();
            double limit = an / q + an;
            if (q > 0 && an > 0 && !MathUtils.isGreaterOrEqual(bounds.getValue(), limit) && !MathUtils.isGreaterOrEqual(bounds.getLowerBound(), limit)) {
              bounds.setLowerBound(limit);
              bounds.setLowerExclusive(false);
            } else if (q > 0 && an < 0 && !MathUtils.isLessOrEqual(bounds.getValue(), limit)
                && !MathUtils.isLessOrEqual(bounds.getUpperBound(), limit)) {
              bounds.setUpperBound(limit);
              bounds.setUpperExclusive(false);
            } else if (MathUtils.isEqual(q, -1) && !MathUtils.isEqual(bounds.getValue(), an)
                && !MathUtils.isEqual(bounds.getValue(), 0)) {
              result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
            }
          }
          // The same bound, now derived from a_m.
          if (!result.hasErrors() && mthValue != null && ratio != null) {
            double q = ratio.getValue();
            double am = mthValue.getValue();
            double limit = am / q + am;
            if (q > 0 && am > 0 && !MathUtils.isGreaterOrEqual(bounds.getValue(), limit) && !MathUtils.isGreaterOrEqual(bounds.getLowerBound(), limit)) {
              bounds.setLowerBound(limit);
              bounds.setLowerExclusive(false);
            } else if (q > 0 && am < 0 && !MathUtils.isLessOrEqual(bounds.getValue(), limit) && !MathUtils.isLessOrEqual(bounds.getUpperBound(), limit)) {
              bounds.setUpperBound(limit);
              bounds.setUpperExclusive(false);
            } else if (MathUtils.isEqual(q, -1) && !MathUtils.isEqual(bounds.getValue(), am) && !MathUtils.isEqual(bounds.getValue(), 0)) {
              result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
            }
          }
          break;
        }
        case NthIndex: {
          // An index must be a whole number of at least 2.
          if (bounds.getValue() < 2 || !MathUtils.isInteger(bounds.getValue())) {
            result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być liczbą naturalną większą od %s"), Integer.valueOf(1))));
          }
          // n must differ from m; with both terms known, the parity of their distance is checked,
          // the term at the earlier position passed first.
          if (!result.hasErrors() && mthIndex != null) {
            double m = mthIndex.getValue();
            if (MathUtils.isEqual(bounds.getValue(), m)) {
              result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być liczbą naturalną różną od %s"), Long.valueOf(Math.round(m)))));
            } else if (mthValue != null && mthIndex != null && nthValue != null) {
              double distance = bounds.getValue() - m;
              if (distance < 0) {
                checkParity(nthValue.getValue(), mthValue.getValue(), Math.abs(distance), bounds, result);
              } else {
                checkParity(mthValue.getValue(), nthValue.getValue(), distance, bounds, result);
              }
            }
          }
          // The distance from a1 is n - 1.
          if (!result.hasErrors() && initialValue != null && nthValue != null) {
            double distance = bounds.getValue() - 1;
            checkParity(initialValue.getValue(), nthValue.getValue(), distance, bounds, result);
          }
          // With q, a_n and a_m known: for q = -1 only the parity of the distance to m is checked.
          // Otherwise log|a_n/a_m| / log|q| is the distance from m to n, and when it is a whole
          // number of at least 1, n must exceed distance + 1 so that m stays at 2 or more.
          // Example: a_m = 3, a_n = 24, q = 2 gives distance 3, so n must be above 4.
          if (!result.hasErrors() && nthValue != null && mthValue != null && ratio != null) {
            double q = ratio.getValue();
            double am = mthValue.getValue();
            double an = nthValue.getValue();
            if (mthIndex != null && MathUtils.isEqual(q, -1)) {
              double distance = bounds.getValue() - mthIndex.getValue();
              if (distance < 0) {
                checkParity(an, am, distance, bounds, result);
              } else {
                checkParity(am, an, distance, bounds, result);
              }
            } else {
              double distance = Math.log10(Math.abs(an / am)) / Math.log10(Math.abs(q));
              if (distance > 0.9 && MathUtils.isInteger(distance) && MathUtils.isLessOrEqual(bounds.getValue(), distance + 1)) {
                result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być liczbą naturalną większą od %s"), Long.valueOf(Math.round(distance) + 1L))));
              }
            }
          }
          // For q = -1 with a1 and s known, an even count sums to 0 and an odd count to a1, so the
          // candidate's parity must fit the sum.
          if (!result.hasErrors() && initialValue != null && sum != null) {
            if (ratio != null && MathUtils.isEqual(ratio.getValue(), -1)) {
              double s = sum.getValue();
              boolean even = bounds.getValue() % 2 == 0;
              if (even) {
                if (!MathUtils.isEqual(s, 0)) {
                  result.addMessage(new Message(Message.Severity.Error, even ? Strings.localize("Wartość musi być liczbą nieparzystą") : Strings.localize("Wartość musi być liczbą parzystą")));
                }
                break;
              }
              if (!MathUtils.isEqual(s, initialValue.getValue())) {
                result.addMessage(new Message(Message.Severity.Error, even ? Strings.localize("Wartość musi być liczbą nieparzystą") : Strings.localize("Wartość musi być liczbą parzystą")));
              }
            }
          }
          break;
        }
        case NthValue: {
          // a_n cannot be zero beside a non-zero a_m; then it must share a sign with a1 or a_m
          // over an even distance, and must be reachable from a_m and from a1 by a whole number of
          // ratio steps.
          if (mthValue != null && !MathUtils.isEqual(mthValue.getValue(), 0) && MathUtils.isEqual(bounds.getValue(), 0)) {
            result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), Integer.valueOf(0))));
          }
          if (!result.hasErrors() && initialValue != null && nthIndex != null) {
            checkNegativeSide(initialValue.getValue(), nthIndex.getValue() - 1, bounds, result);
          }
          if (!result.hasErrors() && mthValue != null && mthIndex != null && nthIndex != null) {
            checkNegativeSide(mthValue.getValue(), Math.abs(mthIndex.getValue() - nthIndex.getValue()), bounds, result);
          }
          if (!result.hasErrors()) {
            if (ratio != null && mthValue != null && !MathUtils.isEqual(ratio.getValue(), 0) && !MathUtils.isEqual(mthValue.getValue(), 0)) {
              double q = ratio.getValue();
              double am = mthValue.getValue();
              if (MathUtils.isEqual(q, -1)) {
                if (!MathUtils.isEqual(bounds.getValue(), am) && !MathUtils.isEqual(bounds.getValue(), -am)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                // Either order of m and n is accepted: forward counts steps from a_n to a_m,
                // backward from a_m to a_n. Example: a_m = 5, q = 3, candidate 45 gives forward -2
                // and backward 2, so checkSignMatch sees distance 2.
                double forward = Math.log10(Math.abs(am / bounds.getValue())) / Math.log10(Math.abs(q));
                double backward = Math.log10(Math.abs(bounds.getValue() / am)) / Math.log10(Math.abs(q));
                if (!(forward < 0.9) && MathUtils.isInteger(forward) || !(backward < 0.9) && MathUtils.isInteger(backward)) {
                  if (MathUtils.isGreaterOrEqual(forward, 1) && MathUtils.isInteger(forward)) {
                    checkSignMatch(q, am, forward, bounds, result);
                  } else {
                    checkSignMatch(q, am, backward, bounds, result);
                  }
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          if (!result.hasErrors()) {
            if (ratio != null && initialValue != null && !MathUtils.isEqual(ratio.getValue(), 0) && !MathUtils.isEqual(initialValue.getValue(), 0)) {
              double q = ratio.getValue();
              double a = initialValue.getValue();
              if (MathUtils.isEqual(q, -1)) {
                if (!MathUtils.isEqual(bounds.getValue(), a) && !MathUtils.isEqual(bounds.getValue(), -a)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                // n solves |a_n / a1| = |q|^(n-1); n - 1 is the distance used for the sign check.
                double n = Math.log10(Math.abs(bounds.getValue() / a)) / Math.log10(Math.abs(q)) + 1;
                if (!(n < 1.9) && MathUtils.isInteger(n)) {
                  checkSignMatch(q, a, n - 1, bounds, result);
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          // If a_m = ±a1, |q| is 1 and a_n must share their absolute value.
          if (!result.hasErrors()) {
            if (mthValue != null && initialValue != null && (MathUtils.isEqual(mthValue.getValue(), -initialValue.getValue())
                || MathUtils.isEqual(mthValue.getValue(), initialValue.getValue()))
                && !MathUtils.isEqual(Math.abs(bounds.getValue()), Math.abs(mthValue.getValue()))) {
              result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
            }
          }
          break;
        }
        // Mirrors the NthIndex checks with the roles of m and n swapped.
        case MthIndex: {
          if (bounds.getValue() < 2 || !MathUtils.isInteger(bounds.getValue())) {
            result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być liczbą naturalną większą od %s"), Integer.valueOf(1))));
          }
          if (!result.hasErrors() && nthIndex != null) {
            double n = nthIndex.getValue();
            if (MathUtils.isEqual(bounds.getValue(), n)) {
              result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być liczbą naturalną różną od %s"), Long.valueOf(Math.round(n)))));
            } else if (nthValue != null && nthIndex != null && mthValue != null) {
              // The term at the earlier position is passed first, as in the NthIndex case.
              double distance = bounds.getValue() - n;
              if (distance > 0) {
                checkParity(nthValue.getValue(), mthValue.getValue(), Math.abs(distance), bounds, result);
              } else {
                checkParity(mthValue.getValue(), nthValue.getValue(), distance, bounds, result);
              }
            }
          }
          if (!result.hasErrors() && initialValue != null && mthValue != null) {
            double distance = bounds.getValue() - 1;
            checkParity(initialValue.getValue(), mthValue.getValue(), distance, bounds, result);
          }
          if (!result.hasErrors() && nthValue != null && mthValue != null && ratio != null) {
            double q = ratio.getValue();
            double am = mthValue.getValue();
            double an = nthValue.getValue();
            // For q = -1 only the parity check runs; both breaks leave the switch before the
            // log-distance test.
            if (nthIndex != null && MathUtils.isEqual(q, -1)) {
              double distance = bounds.getValue() - nthIndex.getValue();
              if (distance < 0) {
                checkParity(an, am, distance, bounds, result);
                break;
              }
              checkParity(am, an, distance, bounds, result);
              break;
            }
            // Distance from n to m; m must exceed it plus 1 so that n stays at 2 or more.
            double distance = Math.log10(Math.abs(am / an)) / Math.log10(Math.abs(q));
            if (distance > 0.9 && MathUtils.isInteger(distance) && MathUtils.isLessOrEqual(bounds.getValue(), distance + 1)) {
              result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być liczbą naturalną większą od %s"), Long.valueOf(Math.round(distance) + 1L))));
            }
          }
          break;
        }
        // Mirrors the NthValue checks for a_m, measured against a_n and a1.
        case MthValue: {
          if (nthValue != null && !MathUtils.isEqual(nthValue.getValue(), 0) && MathUtils.isEqual(bounds.getValue(), 0)) {
            result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), Integer.valueOf(0))));
          }
          if (!result.hasErrors() && initialValue != null && mthIndex != null) {
            checkNegativeSide(initialValue.getValue(), mthIndex.getValue() - 1, bounds, result);
          }
          if (!result.hasErrors() && nthValue != null && mthIndex != null && nthIndex != null) {
            checkNegativeSide(nthValue.getValue(), Math.abs(mthIndex.getValue() - nthIndex.getValue()), bounds, result);
          }
          if (!result.hasErrors()) {
            if (ratio != null && nthValue != null && !MathUtils.isEqual(ratio.getValue(), 0) && !MathUtils.isEqual(nthValue.getValue(), 0)) {
              double q = ratio.getValue();
              double an = nthValue.getValue();
              if (MathUtils.isEqual(q, -1)) {
                if (!MathUtils.isEqual(bounds.getValue(), an) && !MathUtils.isEqual(bounds.getValue(), -an)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                // forward counts steps from a_m to a_n, backward from a_n to a_m; the whole-number
                // one decides the order.
                double forward = Math.log10(Math.abs(an / bounds.getValue())) / Math.log10(Math.abs(q));
                double backward = Math.log10(Math.abs(bounds.getValue() / an)) / Math.log10(Math.abs(q));
                if (!(forward < 0.9) && MathUtils.isInteger(forward) || !(backward < 0.9) && MathUtils.isInteger(backward)) {
                  if (MathUtils.isGreaterOrEqual(forward, 1) && MathUtils.isInteger(forward)) {
                    checkSignMatch(q, an, forward, bounds, result);
                  } else {
                    checkSignMatch(q, an, backward, bounds, result);
                  }
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          if (!result.hasErrors()) {
            if (ratio != null && initialValue != null && !MathUtils.isEqual(ratio.getValue(), 0) && !MathUtils.isEqual(initialValue.getValue(), 0)) {
              double q = ratio.getValue();
              double a = initialValue.getValue();
              if (MathUtils.isEqual(q, -1)) {
                if (!MathUtils.isEqual(bounds.getValue(), a) && !MathUtils.isEqual(bounds.getValue(), -a)) {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              } else {
                double n = Math.log10(Math.abs(bounds.getValue() / a)) / Math.log10(Math.abs(q)) + 1;
                if (!(n < 1.9) && MathUtils.isInteger(n)) {
                  checkSignMatch(q, a, n - 1, bounds, result);
                } else {
                  result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
                }
              }
            }
          }
          if (!result.hasErrors()) {
            if (nthValue != null && initialValue != null && (MathUtils.isEqual(nthValue.getValue(), -initialValue.getValue())
                || MathUtils.isEqual(nthValue.getValue(), initialValue.getValue()))
                && !MathUtils.isEqual(Math.abs(bounds.getValue()), Math.abs(nthValue.getValue()))) {
              result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawne dane!")));
            }
          }
          break;
        }
        default:
          break;
      }
      // Reached after every break out of the switch as well, so the early exits in the Ratio,
      // NthIndex and MthIndex cases still get the range check.
      checkRange(result, bounds.getLowerBound(), bounds.isMinExclusive(), bounds.getUpperBound(), bounds.isMaxExclusive());
    }
    return result;
  }

  @Override
  protected void recalculate() {
    // The base calculateAll runs first; the loop below then derives whatever else follows from the
    // known set.
    calculateAll();

    ArrayList<Integer> solutionSet;
    // solutionSet is the set of known ids: entered ones in activeIds plus those derived so far in
    // pendingIds.
    solutionSet = (ArrayList<Integer>) activeIds.clone();
    solutionSet.addAll((ArrayList<Integer>) pendingIds.clone());

    boolean changes;
    // Each pass tries every parameter once in a fixed order. Results found during a pass are
    // written into the fields at once but join solutionSet only at the end of the pass, so a rule
    // needing a value derived in the same pass waits for the next one. tryApplyRule refuses ids
    // already in solutionSet, so each parameter is solved at most once and the loop ends after a
    // pass with no success.
    do {
      changes = false;

      if (tryApplyRule(SequenceParameter.InitialValue, solutionSet)) {
        pendingIds.add(SequenceParameter.InitialValue.ordinal());
        changes = true;
      }

      if (tryApplyRule(SequenceParameter.Ratio, solutionSet)) {
        pendingIds.add(SequenceParameter.Ratio.ordinal());
        changes = true;
      }
      if (tryApplyRule(SequenceParameter.Sum, solutionSet)) {
        pendingIds.add(SequenceParameter.Sum.ordinal());
        changes = true;
      }
      if (tryApplyRule(SequenceParameter.NthIndex, solutionSet)) {
        pendingIds.add(SequenceParameter.NthIndex.ordinal());
        changes = true;
      }
      if (tryApplyRule(SequenceParameter.NthValue, solutionSet)) {
        pendingIds.add(SequenceParameter.NthValue.ordinal());
        changes = true;
      }
      if (tryApplyRule(SequenceParameter.MthIndex, solutionSet)) {
        pendingIds.add(SequenceParameter.MthIndex.ordinal());
        changes = true;
      }
      if (tryApplyRule(SequenceParameter.MthValue, solutionSet)) {
        pendingIds.add(SequenceParameter.MthValue.ordinal());
        changes = true;
      }
      if (tryApplyRule(SequenceParameter.GeneralFormula, solutionSet)) {
        pendingIds.add(SequenceParameter.GeneralFormula.ordinal());
        changes = true;
      }

      // Earlier pendingIds are appended again; the duplicates do not change what contains reports.
      solutionSet.addAll((ArrayList<Integer>) pendingIds.clone());
    } while (changes);
  }

  /**
   * Chooses the solver for id from what is known. Any id already in solutionSet returns false at
   * once, and each branch returns true once its solver has been called, whether or not that solver
   * stores a result.
   */
  private boolean tryApplyRule(SequenceParameter id, ArrayList<Integer> solutionSet) {
    if (solutionSet.contains(id.ordinal())) {
      return false;
    }

    // An unknown ratio becomes Double.MAX_VALUE so the isEqual tests against 0, 1 and -1 below
    // fail instead of reading a null ratio.
    double r = (ratio != null ? ratio.getValue() : Double.MAX_VALUE);

    switch (id) {

      // Ratio from a1 and a term needs the term's index, unless the term is 0 (q = 0) or equals
      // -a1 (q = -1), which solveRatioFromValue settles without an index.
      case Ratio:
        // Obliczanie ilorazu ciągu r = (x_n/x_m)^(1/(n-m))
        if (solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
            solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
            !MathUtils.isEqual(initialValue.getValue(), 0) &&
            (solutionSet.contains(SequenceParameter.NthIndex.ordinal()) || MathUtils.isEqual(nthValue.getValue(), 0) || MathUtils.isEqual(initialValue.getValue(), -nthValue.getValue()))) {

          solveRatioFromValue(SequenceParameter.NthValue);
          return true;
        } else if (solutionSet.contains(SequenceParameter.MthValue.ordinal()) &&
                   solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
                   !MathUtils.isEqual(initialValue.getValue(), 0) &&
                   (solutionSet.contains(SequenceParameter.MthIndex.ordinal()) || MathUtils.isEqual(mthValue.getValue(), 0) || MathUtils.isEqual(initialValue.getValue(), -mthValue.getValue()))) {

          solveRatioFromValue(SequenceParameter.MthValue);
          return true;
        } else if (solutionSet.contains(SequenceParameter.MthValue.ordinal()) &&
                   solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
                   !MathUtils.isEqual(mthValue.getValue(), 0) && !MathUtils.isEqual(nthValue.getValue(), 0) &&
                   (solutionSet.contains(SequenceParameter.MthIndex.ordinal()) && solutionSet.contains(SequenceParameter.NthIndex.ordinal()) || MathUtils.isEqual(mthValue.getValue(), -nthValue.getValue()))) {
          // From two non-zero terms both indexes are needed, unless a_m = -a_n, which gives q =
          // -1.
          solveRatioFromValues();
          return true;
        } else if (solutionSet.contains(SequenceParameter.Sum.ordinal()) &&
                   solutionSet.contains(SequenceParameter.NthIndex.ordinal()) &&
                   solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
                   !MathUtils.isEqual(initialValue.getValue(), 0) && MathUtils.isEqual(initialValue.getValue() * nthIndex.getValue(), sum.getValue())) {

          // a1·n = s with a1 ≠ 0 means a constant sequence.
          solveRatioFromProduct();
          return true;
        }
        break;

      // A known zero first term fixes the sum at 0 with nothing else. Otherwise q and n are
      // needed, except q = 0, where the sum is a1 alone. Without n but with q = -1, a1 and a_n
      // still decide it through solveSumFromInitial.
      case Sum:
        // Obliczanie sumy ciągu s = a_1[(1 - q^ (n))/ ( 1 -q ) ]
        if (solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
            (MathUtils.isEqual(initialValue.getValue(), 0) ||
             solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
             (solutionSet.contains(SequenceParameter.NthIndex.ordinal()) || MathUtils.isEqual(r, 0)))) {
          solveSumValue();
          return true;
        } else if (solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
                   solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
                   solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   MathUtils.isEqual(r, -1)) {

          solveSumFromInitial();
          return true;
        }
        break;

      // From q and a term the index is needed, unless q = 1 (a1 equals the term) or the term is 0
      // with q ≠ 0 (a1 is 0); a zero term with a zero ratio leaves a1 open and is excluded.
      case InitialValue:
        if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
            solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
            (solutionSet.contains(SequenceParameter.NthIndex.ordinal()) ||
             MathUtils.isEqual(r, 1) || MathUtils.isEqual(nthValue.getValue(), 0) && !MathUtils.isEqual(r, 0)) &&
            (!MathUtils.isEqual(nthValue.getValue(), 0) || !MathUtils.isEqual(r, 0))) {
          solveInitialFromValue(SequenceParameter.NthValue);
          return true;
        } else if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   solutionSet.contains(SequenceParameter.MthValue.ordinal()) &&
                   (solutionSet.contains(SequenceParameter.MthIndex.ordinal()) ||
                    MathUtils.isEqual(r, 1) || MathUtils.isEqual(mthValue.getValue(), 0) && !MathUtils.isEqual(r, 0)) &&
                   (!MathUtils.isEqual(mthValue.getValue(), 0) || !MathUtils.isEqual(r, 0))) {
          solveInitialFromValue(SequenceParameter.MthValue);
          return true;
        }

        // Obliczanie pierwszego elementu ciągu s = a_1[(1 - q^ (n))/ ( 1 -q ) ]
        if (solutionSet.contains(SequenceParameter.Sum.ordinal()) &&
            solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
            (solutionSet.contains(SequenceParameter.NthIndex.ordinal()) ||
             MathUtils.isEqual(sum.getValue(), 0) && !MathUtils.isEqual(r, -1) || MathUtils.isEqual(r, 0))) {
          // Without n, q = 0 (a1 = s) or a zero sum with q ≠ -1 (a1 = 0) still settles the first
          // term.
          solveInitialFromSum();
          return true;
        } else if (solutionSet.contains(SequenceParameter.Sum.ordinal()) &&
                   solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   MathUtils.isEqual(r, -1) && !MathUtils.isEqual(sum.getValue(), 0)) {
          // A non-zero sum with q = -1 means an odd count, and a1 equals the sum.
          solveInitialForAlternatingSum();
          return true;
        }
        break;

      case NthIndex:
        // The log-based index is excluded for q in {0, 1, -1} and for terms that are zero or equal
        // to ±a1, where the quotient of logarithms is undefined or gives no step.
        if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
            solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
            solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
            !MathUtils.isEqual(initialValue.getValue(), 0) && !MathUtils.isEqual(this.ratio.getValue(), 0) &&
            !MathUtils.isEqual(this.ratio.getValue(), 1) && !MathUtils.isEqual(this.ratio.getValue(), -1) &&
            !MathUtils.isEqual(nthValue.getValue(), 0) && !MathUtils.isEqual(initialValue.getValue(), nthValue.getValue()) && !MathUtils.isEqual(initialValue.getValue(), -nthValue.getValue())) {
          solveIndexFromValue(id);
          return true;
        } else if (solutionSet.contains(SequenceParameter.Sum.ordinal()) &&
                   solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
                   solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   !MathUtils.isEqual(sum.getValue(), 0) && !MathUtils.isEqual(initialValue.getValue(), 0) &&
                   !MathUtils.isEqual(this.ratio.getValue(), 0) && !MathUtils.isEqual(this.ratio.getValue(), -1)) {
          // q = -1 is excluded because a sum of 0 or a1 fits many counts.
          solveIndexFromSum();
          return true;
        }
        break;

      case MthIndex:
        // The same log-based rule for m.
        if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
            solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
            solutionSet.contains(SequenceParameter.MthValue.ordinal()) &&
            !MathUtils.isEqual(initialValue.getValue(), 0) && !MathUtils.isEqual(this.ratio.getValue(), 0) &&
            !MathUtils.isEqual(this.ratio.getValue(), 1) && !MathUtils.isEqual(mthValue.getValue(), 0) &&
            !MathUtils.isEqual(initialValue.getValue(), mthValue.getValue()) && !MathUtils.isEqual(initialValue.getValue(), -mthValue.getValue())) {
          solveIndexFromValue(id);
          return true;
        }
        break;

      case NthValue:
        // A known zero ratio or zero first term makes the term 0; otherwise a1 and q need n, or q
        // = 1 gives a1 directly as long as only one ratio is in play.
        if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) && MathUtils.isEqual(r, 0) ||
            solutionSet.contains(SequenceParameter.InitialValue.ordinal()) && MathUtils.isEqual(initialValue.getValue(), 0) ||
            (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
             solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
             (solutionSet.contains(SequenceParameter.NthIndex.ordinal()) || MathUtils.isEqual(r, 1) && !hasTwoSolutions))) {
          // Obliczanie n wyrazu ciągu x_n = a_1 * q^(n - 1)
          solveNthValue(id);
          return true;
        } else if (solutionSet.contains(SequenceParameter.MthValue.ordinal()) &&
                   mthValue != null && MathUtils.isEqual(mthValue.getValue(), 0)) {
          solveZeroValue(id);
          return true;
        } else if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   MathUtils.isEqual(r, 0) ||
                   solutionSet.contains(SequenceParameter.MthValue.ordinal()) &&
                   MathUtils.isEqual(mthValue.getValue(), 0) ||
                   solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   solutionSet.contains(SequenceParameter.MthValue.ordinal())
                   && (solutionSet.contains(SequenceParameter.NthIndex.ordinal()) &&
                       solutionSet.contains(SequenceParameter.MthIndex.ordinal()) || MathUtils.isEqual(r, 1))
            ) {
          // Obliczanie n wyrazu ciągu x_n
          solveCommonNthValue(id);
          return true;
        }
        break;

      case MthValue:
        // The same rules for a_m, with a_n as the other term.
        if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) && MathUtils.isEqual(r, 0) ||
            solutionSet.contains(SequenceParameter.InitialValue.ordinal()) && MathUtils.isEqual(initialValue.getValue(), 0) ||
            (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
             solutionSet.contains(SequenceParameter.InitialValue.ordinal()) &&
             (solutionSet.contains(SequenceParameter.MthIndex.ordinal()) || MathUtils.isEqual(r, 1) && !hasTwoSolutions))) {
          solveNthValue(id);
          return true;
        } else if (solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
                   nthValue != null && MathUtils.isEqual(nthValue.getValue(), 0)) {
          solveZeroValue(id);
          return true;
        } else if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   MathUtils.isEqual(r, 0) ||
                   solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
                   MathUtils.isEqual(nthValue.getValue(), 0) ||
                   solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
                   solutionSet.contains(SequenceParameter.NthValue.ordinal()) &&
                   (solutionSet.contains(SequenceParameter.NthIndex.ordinal()) &&
                    solutionSet.contains(SequenceParameter.MthIndex.ordinal()) || MathUtils.isEqual(r, 1))) {
          solveCommonNthValue(id);
          return true;
        }
        break;

      case GeneralFormula:
        // The general term needs a1 and q free of Variables and both non-zero.
        if (solutionSet.contains(SequenceParameter.Ratio.ordinal()) &&
            solutionSet.contains(SequenceParameter.InitialValue.ordinal()) && !Variable.containsVariable(initialValue) && !Variable.containsVariable(ratio) &&
            !MathUtils.isEqual(initialValue.getValue(), 0) && !MathUtils.isEqual(r, 0)) {
          solveGeneralFormula();
          return true;
        }
        break;

    }

    return false;
  }

  @Override
  public void clear() {
    // Drops every entered and derived value and all two-solution state; the step lists are emptied
    // in place and super.clear() runs last.
    initialValue = null;
    altInitialValue = null;
    ratio = null;
    altRatio = null;
    sum = null;
    altSum = null;
    nthIndex = null;
    nthValue = null;
    altNthValue = null;
    mthIndex = null;
    mthValue = null;
    altMthValue = null;
    generalFormula = null;

    nthValueText = null;
    altNthValueTextArr = null;

    hasTwoSolutions = false;
    hasAltSum = false;
    hasAltInitial = false;
    hasAltNthValue = false;
    hasAltMthValue = false;

    if (preSteps != null) {
      preSteps.clear();
    }
    if (altSteps != null) {
      altSteps.clear();
    }

    super.clear();
  }

  /**
   * Tries to rewrite a1·q^(n-1) (value = a1, baseValue = q) as a single power of q, possibly
   * signed or scaled, and returns its text; null means no rewrite was found and the caller keeps
   * the plain form. Every branch except q = 1 builds a new EditorContext holding the model's Ratio
   * and NthIndex entries in slots 0 and 1 for SeriesSolver to format with.
   */
  private String[] solveSpecialRatio(Expression value, Expression baseValue) {
    double baseActual = value.getValue();
    double baseBase = baseValue.getValue();

    // q = 1 makes every term equal a1.
    if (MathUtils.isEqual(baseBase, 1)) {
      return value.toText();
    }

    // |a1| = 1 gives ±q^(n-1), negative when a1 = -1.
    if (MathUtils.isEqual(Math.abs(baseActual), 1)) {
      EditorContext model = new EditorContext();
      model.setEntry(0, this.model.getEntry(SequenceParameter.Ratio.ordinal()));
      model.setEntry(1, this.model.getEntry(SequenceParameter.NthIndex.ordinal()));
      SeriesSolver equalizer = new SeriesSolver(model);
      Operation arithmeticalExpression = new Operation(new Variable("n"), Operation.OperationType.Addition);
      arithmeticalExpression.addOperand(new Angle(-1L));
      arithmeticalExpression.normalize();
      return equalizer.formatPower(baseValue, arithmeticalExpression, MathUtils.isEqual(baseActual, -1));
    }

    // |a1| = |q| gives ±q^n, negative when a1 = -q. Example: a1 = -3, q = 3 gives -3^n.
    if (MathUtils.isEqual(Math.abs(baseActual), Math.abs(baseBase))) {
      EditorContext model = new EditorContext();
      model.setEntry(0, this.model.getEntry(SequenceParameter.Ratio.ordinal()));
      model.setEntry(1, this.model.getEntry(SequenceParameter.NthIndex.ordinal()));
      SeriesSolver equalizer = new SeriesSolver(model);
      return equalizer.formatPower(baseValue, new Variable("n"), !MathUtils.isEqual(baseActual, baseBase));
    }

    double minimalRatioInverse = 1d / baseActual;

    // |a1| = 1/|q| gives ±q^(n-2); the sign is positive only when a1 is exactly 1/q. Example: a1 =
    // 1/2, q = 2 gives 2^(n-2).
    if (MathUtils.isEqual(Math.abs(minimalRatioInverse), Math.abs(baseBase)) || MathUtils.isEqual(Math.abs(baseActual), Math.abs(1d / baseBase))) {

      EditorContext model = new EditorContext();
      model.setEntry(0, this.model.getEntry(SequenceParameter.Ratio.ordinal()));
      model.setEntry(1, this.model.getEntry(SequenceParameter.NthIndex.ordinal()));
      SeriesSolver equalizer = new SeriesSolver(model);
      Operation arithmeticalExpression = new Operation(new Variable("n"), Operation.OperationType.Addition);
      arithmeticalExpression.addOperand(new Angle(-2L));
      arithmeticalExpression.normalize();
      return equalizer.formatPower(baseValue, arithmeticalExpression, !MathUtils.isEqual(minimalRatioInverse, baseBase) && !MathUtils.isEqual(baseActual, 1 / baseBase));
    }

    // check value ^ n == rhs
    double division = baseActual / baseBase;
    // When a1 is a whole multiple of q and |q| > 1, the loop counts the factors of q in a1:
    // counter starts at 1 for a1/q, and r holds what is left after each whole division.
    if (!MathUtils.isEqual(division, 0) && MathUtils.isInteger(division) && Math.abs(baseBase) > 1) {
      double baseUsed = Math.abs(division);
      long r = Math.round(baseUsed);
      boolean cond = r == 1;
      long counter = 1;

      // Each pass divides by |q| again and stops when the remainder reaches 1 or stops being
      // whole. Example: a1 = 24, q = 2 goes 12, 6, 3, then 1.5, so counter = 3 and r = 3, giving
      // 3·2^(n+2). With a1 = 8 it goes 4, 2, 1, so counter = 3, r = 1 and 2^(n+2).
      while (!cond) {
        baseUsed = Math.abs(baseUsed / baseBase);
        if (MathUtils.isInteger(baseUsed)) {
          counter++;
          r = Math.round(baseUsed);
          if (r != 1) {
            continue;
          }
        }
        cond = true;
      }

      EditorContext model = new EditorContext();
      model.setEntry(0, this.model.getEntry(SequenceParameter.Ratio.ordinal()));
      model.setEntry(1, this.model.getEntry(SequenceParameter.NthIndex.ordinal()));
      // Only the scaled form also receives the InitialValue entry, in slot 2.
      model.setEntry(2, this.model.getEntry(SequenceParameter.InitialValue.ordinal()));
      SeriesSolver equalizer = new SeriesSolver(model);
      Operation arithmeticalExpression = new Operation(new Variable("n"), Operation.OperationType.Addition);
      arithmeticalExpression.addOperand(Operation.add(new Angle(-1L), new Angle(counter)));
      arithmeticalExpression.normalize();

      // The result is negative when a1 < 0 with q > 0, or, for q < 0, when a1's sign differs from
      // the sign of q^counter. Example: a1 = 8, q = -2 gives counter 3, and 8 = -(-2)^3.
      boolean negativeSolution = ((baseActual < 0 && baseBase > 0) || (baseBase < 0 && (baseActual < 0 && counter % 2 == 0 || baseActual > 0 && counter % 2 == 1)));

      // r = 1 gives a pure power; otherwise r, carrying the sign, becomes the factor in front of
      // it.
      return r == 1 ? equalizer.formatPower(
        baseValue,
        arithmeticalExpression,
        negativeSolution
      ) : equalizer.formatScaledPower(
        baseValue,
        arithmeticalExpression,
        false,
        new Angle((negativeSolution ? -1 : 1) * r)
      );
    }

    // When a1 and q are each an Angle, bare or as the only operand of an Operation, and a1's base
    // equals q's value, a1's own exponent k is folded into q^(n-1+k).
    if (value instanceof Angle || value instanceof Operation && ((Operation) value).getOperandCount() == 1 && ((Operation) value).getOperand(0) instanceof Angle) {
      if (baseValue instanceof Angle || baseValue instanceof Operation && ((Operation) baseValue).getOperandCount() == 1 && ((Operation) baseValue).getOperand(0) instanceof Angle) {

        Expression lhs = value instanceof Angle ? value : ((Operation) value).getOperand(0);
        if (MathUtils.isEqual(((Angle) lhs).getBase().doubleValue(), baseBase)) {

          EditorContext model = new EditorContext();
          model.setEntry(0, this.model.getEntry(SequenceParameter.Ratio.ordinal()));
          model.setEntry(1, this.model.getEntry(SequenceParameter.NthIndex.ordinal()));
          SeriesSolver equalizer = new SeriesSolver(model);
          Operation arithmeticalExpression = new Operation(new Variable("n"), Operation.OperationType.Addition);
          arithmeticalExpression.addOperand(Operation.add(new Angle(-1L), new Angle(((Angle) lhs).getExponent().clone())));
          arithmeticalExpression.normalize();
          return equalizer.formatPowerOf(baseValue, arithmeticalExpression);
        }
      }
    }

    return null;
  }

  /**
   * These four helpers give solveNthValue and solveCommonNthValue one code path for NthValue and
   * MthValue; any other id reads as false or null and is ignored on write.
   */
  private boolean hasAltFlag(SequenceParameter id) {
    switch (id) {
      case NthValue:
        return hasAltNthValue;
      case MthValue:
        return hasAltMthValue;
    }
    return false;
  }

  private Expression getAltValue(SequenceParameter id) {
    switch (id) {
      case NthValue:
        return altNthValue;
      case MthValue:
        return altMthValue;
    }
    return null;
  }

  private void setAltValue(SequenceParameter id, Expression value) {
    switch (id) {
      case NthValue:
        altNthValue = value;
        break;
      case MthValue:
        altMthValue = value;
        break;
    }
  }

  private void setAltFlag(SequenceParameter id, boolean newHasAlt) {
    switch (id) {
      case NthValue:
        hasAltNthValue = newHasAlt;
        break;
      case MthValue:
        hasAltMthValue = newHasAlt;
        break;
    }
  }

  /**
   * Builds the general term a1·q^(n-1) as text and as steps. With two ratios the explanation is
   * written twice, each part opened by a 'Dla' header naming its ratio and followed by the spliced
   * first-term steps; the alternate part uses altInitialValue when one exists. Returns without
   * starting a calculation when a1 or q is unknown.
   */
  public void solveGeneralFormula() {
    if (initialValue == null || ratio == null) {
      return;
    }

    int indexOfNthValue = SequenceParameter.GeneralFormula.ordinal();
    beginCalc(indexOfNthValue);

    getCalculations(indexOfNthValue).add(new Step(stepBuilder.nthTermFormula(SequenceParameter.NthValue.ordinal())));

    if (hasTwoSolutions) {
      prepareCalc(indexOfNthValue, new int[]{
        SequenceParameter.Ratio.ordinal(),
      });
      ArrayList<String> items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expression = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), ratio, null, false);

      for (int i = 0; i <= expression.length - 1; i++) {
        items.add(expression[i]);
      }

      String[] refs = new String[items.size()];
      items.toArray(refs);
      getCalculations(indexOfNthValue).add(new Step(refs));

      if (preSteps != null) {
        getCalculations(indexOfNthValue).setOffset(getCalculations(indexOfNthValue).getOffset() + preSteps.size());
        getCalculations(indexOfNthValue).addAll(preSteps);
      }
    } else {
      prepareCalc(indexOfNthValue, new int[]{
        SequenceParameter.InitialValue.ordinal(),
        SequenceParameter.Ratio.ordinal(),
      });
    }

    // The plain text comes first and is replaced below when solveSpecialRatio finds a single-power
    // form.
    nthValueText = stepBuilder.generalTerm(SequenceParameter.NthValue.ordinal(), initialValue, null, ratio, true).getText();

    getCalculations(indexOfNthValue).add(new Step(stepBuilder.nthTermSubstitution(SequenceParameter.NthValue.ordinal(), initialValue, null, ratio)));

    // null keeps the plain substitution form as the final text.
    String[] steps = solveSpecialRatio(initialValue, ratio);

    if (steps != null) {
      nthValueText = steps;
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.simplifiedTerm(SequenceParameter.NthValue.ordinal(), nthValueText)));
    }

    if (hasTwoSolutions) {
      ArrayList<String> items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expression = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), altRatio, null, false);

      for (int i = 0; i <= expression.length - 1; i++) {
        items.add(expression[i]);
      }

      String[] refs = new String[items.size()];
      items.toArray(refs);
      getCalculations(indexOfNthValue).add(new Step(refs));

      // For an even exponent solveInitialFromValue drops altInitialValue because both ratios give
      // the same a1, so a1 is reused here; likewise altSteps falls back to preSteps.
      Expression altBasis = altInitialValue != null ? altInitialValue : initialValue;
      ArrayList<Step> steps2 = altSteps != null ? altSteps : preSteps;

      if (steps2 != null) {
        getCalculations(indexOfNthValue).setOffset(getCalculations(indexOfNthValue).getOffset() + steps2.size());
        getCalculations(indexOfNthValue).addAll(steps2);
      }

      altNthValueTextArr = stepBuilder.generalTerm(SequenceParameter.NthValue.ordinal(), altBasis, null, altRatio, true).getText();

      getCalculations(indexOfNthValue).add(new Step(stepBuilder.nthTermSubstitution(SequenceParameter.NthValue.ordinal(), altBasis, null, altRatio)));

      String[] steps3 = solveSpecialRatio(altBasis, altRatio);

      if (steps3 != null) {
        altNthValueTextArr = steps3;
        getCalculations(indexOfNthValue).add(new Step(stepBuilder.simplifiedTerm(SequenceParameter.NthValue.ordinal(), altNthValueTextArr)));
      }
    }
    endCalc(indexOfNthValue);
  }

  /**
   * Finds n (or m) from a1, the term and q, using |term/a1| = |q|^(index-1). Only a whole-number
   * exponent gives a result; otherwise the calculation is opened and closed with no value stored.
   * Example: a1 = 3, a_n = 96, q = 2 gives log 32 / log 2 = 5, so n = 6.
   */
  public void solveIndexFromValue(SequenceParameter id) {
    SequenceParameter valueParameter = id == SequenceParameter.NthIndex ? SequenceParameter.NthValue : SequenceParameter.MthValue;
    Expression value = getItem(valueParameter.ordinal());

    // Zero terms, a term equal to a1, and q in {0, 1, -1} leave the logarithm undefined or the
    // index open.
    if (value == null || initialValue == null || ratio == null || MathUtils.isEqual(value.getValue(), 0) ||
        MathUtils.isEqual(initialValue.getValue(), 0) || MathUtils.isEqual(initialValue.getValue(), value.getValue()) ||
        MathUtils.isEqual(ratio.getValue(), 0) || MathUtils.isEqual(ratio.getValue(), 1) ||
        MathUtils.isEqual(ratio.getValue(), -1)) {
      return;
    }

    int indexOfIndex = id.ordinal();
    beginCalc(indexOfIndex);
    ratio.getValue();
    Angle result = null;

    getCalculations(indexOfIndex).add(new Step(stepBuilder.indexFormula(id.ordinal())));
    getCalculations(indexOfIndex).add(new Step(stepBuilder.indexLogFormula(id.ordinal())));
    prepareCalc(indexOfIndex, new int[]{
      SequenceParameter.InitialValue.ordinal(),
      valueParameter.ordinal(),
      SequenceParameter.Ratio.ordinal()
    });
    getCalculations(indexOfIndex).add(new Step(stepBuilder.indexSubstitution(id.ordinal(), initialValue, value, ratio)));

    // Logarithms need positive arguments, so the quotient a_n/a1 and the ratio are both replaced
    // by their absolute values, which also appear in the logarithm step.
    Operation quotientExpression = new Operation(value.clone(), Operation.OperationType.Division);
    Expression quotient = quotientExpression;
    quotientExpression.addOperand(initialValue.clone());
    quotient.simplify();
    if (quotient.getValue() < 0) {
      quotient = Operation.multiply(quotient, new Angle(-1L));
      quotient.simplify();
    }

    Expression base = ratio;
    if (base.getValue() < 0) {
      base = Operation.multiply(base, new Angle(-1L));
      base.simplify();
    }

    getCalculations(indexOfIndex).add(new Step(stepBuilder.indexLogSubstitution(id.ordinal(), quotient, base)));

    double exponent = Math.log10(quotient.getValue()) / Math.log10(base.getValue());
    if (MathUtils.isInteger(exponent)) {
      result = new Angle(Math.round(exponent) + 1L);
    }

    if (result != null) {
      setResult(indexOfIndex, result);
      getCalculations(indexOfIndex).add(new Step(stepBuilder.assign(indexOfIndex, result)));
    }
    endCalc(indexOfIndex);
  }

  /**
   * Solves a1 from a term and q as a1 = term / q^(index-1). The first-term steps are recorded in
   * preSteps; when two ratios exist, the steps for altRatio go to altSteps with a second candidate
   * altInitialValue. solveSumValue and solveGeneralFormula later splice these lists into their own
   * explanations.
   */
  public void solveInitialFromValue(SequenceParameter id) {
    Expression value = getItem(id.ordinal());
    final SequenceParameter parameterForIndex = id == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex;
    Expression index = getItem(parameterForIndex.ordinal());

    double aN = Double.MAX_VALUE;
    double r = ratio != null ? ratio.getValue() : Double.MAX_VALUE;
    if (value != null) {
      aN = value.getValue();
    }

    // Needs the term and q, plus the index unless q = 1 or the term is 0 with q ≠ 0; a zero term
    // with a zero ratio leaves a1 open.
    if (value == null || ratio == null
        || !(index != null || MathUtils.isEqual(r, 1) || MathUtils.isEqual(aN, 0) && !MathUtils.isEqual(r, 0))
        || MathUtils.isEqual(aN, 0) && MathUtils.isEqual(r, 0)) {
      return;
    }

    int indexOfInitialValue = SequenceParameter.InitialValue.ordinal();
    beginCalc(indexOfInitialValue);

    // A new list on each run, so steps from an earlier run are not carried into this one.
    preSteps = new ArrayList<>();
    Step step = new Step(stepBuilder.initialFromTermFormula(id.ordinal()));
    preSteps.add(step);
    getCalculations(indexOfInitialValue).add(step);

    prepareCalc(indexOfInitialValue, new int[]{
      id.ordinal(),
      SequenceParameter.Ratio.ordinal(),
      parameterForIndex.ordinal()
    });

    // power stays -1 when the index is unknown, which only the q = 1 and zero-term paths allow.
    long power = -1;

    if (index != null) {
      power = Math.round(Operation.add(index, new Angle(-1L)).getValue());
    }

    Expression result;

    // Examples: a_5 = 48, q = 2 gives power 4 and a1 = 48/16 = 3; a_4 = 24 with q = ±2 gives 3,
    // and -3 for q = -2.
    if (MathUtils.isEqual(value.getValue(), 0) && !MathUtils.isEqual(r, 0)) {
      result = new Angle(0L);
    } else if (MathUtils.isEqual(r, 1)) {
      result = value.clone();
      hasAltInitial = hasTwoSolutions;
    } else {
      // Math.pow checks that the power is finite and non-zero before the symbolic division;
      // otherwise a Variable named NaN is stored.
      double powerValue = Math.pow(r, power);

      if (!Variable.containsVariable(ratio) && !MathUtils.isInvalid(powerValue) && !MathUtils.isEqual(powerValue, 0)) {
        Fraction ratioPower = new Fraction(power);
        Operation arithmeticalExpression = new Operation(value.clone(), Operation.OperationType.Division);
        result = arithmeticalExpression;
        arithmeticalExpression.addOperand(Operation.power(ratio, ratioPower));
        result.simplify();
        hasAltInitial = hasTwoSolutions;
      } else {
        result = new Variable("NaN");
      }
    }

    // altInitialValue = term / (altRatio)^power, built whenever the primary path set
    // hasAltInitial.
    if (hasAltInitial) {
      Fraction ratioPower = new Fraction(power);
      Operation arithmeticalExpression = new Operation(value.clone(), Operation.OperationType.Division);
      arithmeticalExpression.addOperand(Operation.power(altRatio, ratioPower));
      arithmeticalExpression.simplify();
      altInitialValue = arithmeticalExpression;
    }

    setResult(indexOfInitialValue, result);
    // One ratio: the substitution and assignment go both to the calculation and to preSteps.
    if (!hasAltInitial) {
      Step preStep = new Step(stepBuilder.initialFromTermSubstitution(id.ordinal(), value, index, ratio));
      preSteps.add(preStep);
      getCalculations(indexOfInitialValue).add(preStep);

      Step step2 = new Step(stepBuilder.assign(indexOfInitialValue, result));
      preSteps.add(step2);
      getCalculations(indexOfInitialValue).add(step2);
    } else {
      // Two ratios: a 'Dla' header per ratio; the steps for ratio go to preSteps and those for
      // altRatio to altSteps.
      ArrayList<String> items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expressionText = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), ratio, null, false);

      for (int i = 0; i <= expressionText.length - 1; i++) {
        items.add(expressionText[i]);
      }

      String[] refs = new String[items.size()];
      items.toArray(refs);
      getCalculations(indexOfInitialValue).add(new Step(refs));
      Step preStep = new Step(stepBuilder.initialFromTermSubstitution(id.ordinal(), value, index, ratio));
      preSteps.add(preStep);
      getCalculations(indexOfInitialValue).add(preStep);

      Step step2 = new Step(stepBuilder.assign(indexOfInitialValue, result));
      preSteps.add(step2);
      getCalculations(indexOfInitialValue).add(step2);

      items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expressionText2 = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), altRatio, null, false);

      for (int i = 0; i <= expressionText2.length - 1; i++) {
        items.add(expressionText2[i]);
      }

      String[] refs2 = new String[items.size()];
      items.toArray(refs2);
      getCalculations(indexOfInitialValue).add(new Step(refs2));

      // altSteps is created only on this two-ratio path, so it stays null until the first such
      // run.
      Step preStep2 = new Step(stepBuilder.initialFromTermSubstitution(id.ordinal(), value, index, altRatio));
      altSteps = new ArrayList<Step>();
      altSteps.add(preStep2);
      getCalculations(indexOfInitialValue).add(preStep2);

      Step step3 = new Step(stepBuilder.assign(indexOfInitialValue, altInitialValue));
      altSteps.add(step3);
      getCalculations(indexOfInitialValue).add(step3);

      // An even power makes (-q)^power equal q^power, so both ratios give the same a1 and the
      // second answer is dropped after its steps are shown.
      if (power % 2 == 0) {
        altInitialValue = null;
        hasAltInitial = false;
      }
    }
    endCalc(indexOfInitialValue);
  }

  /**
   * Solves a1 from the sum: s/n for q = 1, s for q = 0, 0 for a zero sum with q ≠ -1, and
   * otherwise s(1 - q)/(1 - q^n). Example: s = 62, q = 2, n = 5 gives 62·(-1)/(-31) = 2.
   */
  public void solveInitialFromSum() {
    double r = (ratio != null) ? ratio.getValue() : Double.MAX_VALUE;

    // Without n, only q = 0, or a zero sum with q ≠ -1, can go on.
    if (sum == null || ratio == null || nthIndex == null && (!MathUtils.isEqual(sum.getValue(), 0) || MathUtils.isEqual(r, -1)) && !MathUtils.isEqual(r, 0)) {
      return;
    }

    int indexOfInitialValue = SequenceParameter.InitialValue.ordinal();
    beginCalc(indexOfInitialValue);

    Expression result;

    // q = 1 with n: all terms equal a1, so a1 = s/n. Example: s = 12, n = 4 gives 3.
    if (MathUtils.isEqual(r, 1) && nthIndex != null) {
      getCalculations(indexOfInitialValue).add(new Step(stepBuilder.constantSumSolvedFormula(indexOfInitialValue)));
      prepareCalc(indexOfInitialValue, new int[]{
        SequenceParameter.Sum.ordinal(),
        SequenceParameter.Ratio.ordinal(),
        SequenceParameter.NthIndex.ordinal()
      });
      getCalculations(indexOfInitialValue).add(new Step(stepBuilder.constantSumSolvedSubstitution(indexOfInitialValue, sum, nthIndex)));

      Operation arithmeticalExpression = new Operation(sum.clone(), Operation.OperationType.Division);
      result = arithmeticalExpression;
      arithmeticalExpression.addOperand(nthIndex.clone());
      result.simplify();
    } else {
      getCalculations(indexOfInitialValue).add(new Step(stepBuilder.initialFromSumFormula()));
      prepareCalc(indexOfInitialValue, new int[]{
        SequenceParameter.Sum.ordinal(),
        SequenceParameter.Ratio.ordinal(),
        SequenceParameter.NthIndex.ordinal()
      });

      getCalculations(indexOfInitialValue).add(new Step(stepBuilder.initialFromSumSubstitution(sum, ratio, nthIndex)));

      // q = 0 makes every term after the first 0, so a1 = s.
      if (MathUtils.isEqual(r, 0)) {
        result = sum.clone();
      } else if (MathUtils.isEqual(sum.getValue(), 0) && !MathUtils.isEqual(r, -1)) {
        result = new Angle(0L);
      } else {
        // The count is rounded to a long for the power; a Variable named NaN is stored when the
        // numeric value is invalid or q^n is 0.
        final long count = Math.round(nthIndex.getValue());
        double powerValue = Math.pow(r, count);

        if (!Variable.containsVariable(ratio) && !Variable.containsVariable(sum)
            && !MathUtils.isInvalid(this.sum.getValue() * ((1 - r) / (1 - powerValue))) && !MathUtils.isEqual(powerValue, 0)) {
          Fraction ratioPower = new Fraction(count);
          Operation arithmeticalExpression = new Operation(Operation.add(new Angle(1L), Operation.multiply(new Angle(-1L), ratio)),
              Operation.OperationType.Division);
          arithmeticalExpression.addOperand(Operation.add(new Angle(1L), Operation.multiply(new Angle(-1L), Operation.power(ratio, ratioPower))));
          arithmeticalExpression.simplify();
          result = Operation.multiply(sum, arithmeticalExpression);
        } else {
          result = new Variable("NaN");
        }
      }
    }

    setResult(indexOfInitialValue, result);

    getCalculations(indexOfInitialValue).add(new Step(stepBuilder.assign(indexOfInitialValue, result)));
    endCalc(indexOfInitialValue);
  }

  /**
   * Solves n from the sum. For q = 1, n = s/a1. Otherwise 1 + (s/a1)(q - 1) = q^n, and n is the
   * log of its absolute value over log|q|, kept only if whole. Example: s = 62, a1 = 2, q = 2
   * gives 1 + 31 = 32, so n = 5. With no whole n the calculation closes with no value stored.
   */
  public void solveIndexFromSum() {
    if (sum == null || initialValue == null || ratio == null || MathUtils.isEqual(sum.getValue(), 0) ||
        MathUtils.isEqual(initialValue.getValue(), 0) || MathUtils.isEqual(ratio.getValue(), 0) ||
        MathUtils.isEqual(ratio.getValue(), -1)) {
      return;
    }

    int indexOfIndex = SequenceParameter.NthIndex.ordinal();
    beginCalc(indexOfIndex);

    double r = ratio.getValue();
    Expression result = null;

    if (MathUtils.isEqual(r, 1)) {
      getCalculations(indexOfIndex).add(new Step(stepBuilder.constantSumSolvedFormula(indexOfIndex)));
      prepareCalc(indexOfIndex, new int[]{
        SequenceParameter.Sum.ordinal(),
        SequenceParameter.Ratio.ordinal(),
        SequenceParameter.InitialValue.ordinal()
      });
      getCalculations(indexOfIndex).add(new Step(stepBuilder.constantSumSolvedSubstitution(indexOfIndex, sum, initialValue)));

      Operation arithmeticalExpression = new Operation(sum.clone(), Operation.OperationType.Division);
      result = arithmeticalExpression;
      arithmeticalExpression.addOperand(initialValue.clone());
      result.simplify();
    } else {
      getCalculations(indexOfIndex).add(new Step(stepBuilder.indexFromSumFormula()));
      getCalculations(indexOfIndex).add(new Step(stepBuilder.indexFromSumLogFormula()));
      prepareCalc(indexOfIndex, new int[]{
        SequenceParameter.Sum.ordinal(),
        SequenceParameter.Ratio.ordinal(),
        SequenceParameter.InitialValue.ordinal()
      });
      getCalculations(indexOfIndex).add(new Step(stepBuilder.indexFromSumSubstitution(sum, initialValue, ratio)));

      // solutionInChapter1 holds s/a1, and n below holds 1 + (s/a1)(q - 1), which equals q^n.
      Operation solutionInChapter1 = new Operation(sum.clone(), Operation.OperationType.Division);
      solutionInChapter1.addOperand(initialValue.clone());
      solutionInChapter1.simplify();

      Expression base = ratio.getValue() < 0 ? Operation.multiply(ratio, new Angle(-1L)) : ratio;

      Expression n = Operation.add(new Angle(1L), Operation.multiply(solutionInChapter1, Operation.add(ratio, new Angle(-1L))));

      // A negative n is negated and the base is |q|, so the logarithms stay defined for negative
      // ratios.
      double nValue = Math.log10((n.getValue() < 0 ? Operation.multiply(n, new Angle(-1L)) : n).getValue())
          / Math.log10(base.getValue());
      if (MathUtils.isInteger(nValue)) {
        result = new Angle(Math.round(nValue));
      }
    }

    if (result != null) {
      setResult(indexOfIndex, result);
      getCalculations(indexOfIndex).add(new Step(stepBuilder.assign(indexOfIndex, result)));
    }
    endCalc(indexOfIndex);
  }

  /**
   * Solves q from a1 and a term at a known index: q^(index-1) = term/a1, so q is that quotient
   * raised to 1/(index-1). An even exponent sets hasTwoSolutions and altRatio = -q. Example: a1 =
   * 2, a_5 = 32 gives q^4 = 16, so q = 2 or -2.
   */
  public void solveRatioFromValue(SequenceParameter id) {

    // This local nthValue shadows the field and holds the term for id, which may be MthValue.
    Expression nthValue = getItem(id.ordinal());
    SequenceParameter parameterForIndex = id == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex;
    Expression index = getItem(parameterForIndex.ordinal());

    // Without an index only a zero term (q = 0) or a term equal to -a1 (q = -1) can be solved.
    if (nthValue == null || initialValue == null || MathUtils.isEqual(initialValue.getValue(), 0) ||
        index == null && !MathUtils.isEqual(nthValue.getValue(), 0) && !MathUtils.isEqual(initialValue.getValue(), -nthValue.getValue())) {
      return;
    }

    int indexOfRatio = SequenceParameter.Ratio.ordinal();
    beginCalc(indexOfRatio);

    getCalculations(indexOfRatio).add(new Step(stepBuilder.ratioFromTermFormula(id.ordinal())));
    prepareCalc(indexOfRatio, new int[]{
      SequenceParameter.InitialValue.ordinal(),
      id.ordinal(),
      parameterForIndex.ordinal()
    });

    getCalculations(indexOfRatio).add(new Step(stepBuilder.ratioFromTermSubstitution(id.ordinal(), nthValue, initialValue, index)));

    Expression result;
    // Cleared first so a flag from an earlier run does not carry over.
    hasTwoSolutions = false;

    if (MathUtils.isEqual(nthValue.getValue(), 0)) {
      result = new Angle(0L);
    } else if (MathUtils.isEqual(initialValue.getValue(), -nthValue.getValue())) {
      result = new Angle(-1L);
    } else {
      // power is index - 1; above 63 the result is a Variable named NaN unless the two terms are
      // equal.
      long power = Math.round(Operation.add(index, new Angle(-1L)).getValue());

      if (power > 63 && !MathUtils.isEqual(initialValue.getValue(), nthValue.getValue())) {
        result = new Variable("NaN");
      } else {
        // An even exponent has two real roots of equal size and opposite sign.
        if (power % 2 == 0) {
          hasTwoSolutions = true;
        }

        Operation geometricExpression = new Operation(nthValue.clone(), Operation.OperationType.Division);
        geometricExpression.addOperand(initialValue.clone());
        geometricExpression.simplify();
        Fraction nthRootFraction = new Fraction(1L, power);

        // This step shows q^power = term/a1 before the root is taken.
        Expression redicand = new Variable(model.getLabel(indexOfRatio)[0], new Fraction(power));
        getCalculations(indexOfRatio).add(new Step(stepBuilder.equation(redicand.toText(), geometricExpression.toText())));

        result = Operation.power(geometricExpression, nthRootFraction);
        result.reset();
      }
    }

    setResult(indexOfRatio, result);

    if (hasTwoSolutions) {
      altRatio = Operation.multiply(result, new Angle(-1L));
      altRatio.reset();

      String[] text = new String[]{
        Strings.localize("Dwa rozwiązania:"),
      };
      getCalculations(indexOfRatio).add(new Step(text, 0, 1));

      getCalculations(indexOfRatio).add(new Step(stepBuilder.assign(indexOfRatio, result)));
      getCalculations(indexOfRatio).add(new Step(stepBuilder.assign(indexOfRatio, altRatio)));
    } else {
      getCalculations(indexOfRatio).add(new Step(stepBuilder.assign(indexOfRatio, result)));
    }
    endCalc(indexOfRatio);
  }

  /**
   * Solves q from two non-zero terms: the term at the larger index divided by the other equals q
   * raised to the index difference. Example: a_2 = 6, a_5 = 162 gives q^3 = 27, so q = 3. If a_n =
   * -a_m, q = -1 without indexes. An even difference sets hasTwoSolutions and altRatio = -q.
   */
  public void solveRatioFromValues() {
    if (nthValue == null || mthValue == null || MathUtils.isEqual(nthValue.getValue(), 0) || MathUtils.isEqual(mthValue.getValue(), 0) ||
        !(nthIndex != null && mthIndex != null || MathUtils.isEqual(nthValue.getValue(), -mthValue.getValue()))) {
      return;
    }

    int indexOfRatio = SequenceParameter.Ratio.ordinal();
    beginCalc(indexOfRatio);

    // selectedSequence is the larger index, NthIndex when they are equal or one is missing;
    // selectedValue is the term at that index, otherIndex and otherValue the earlier pair.
    SequenceParameter selectedSequence = nthIndex == null || mthIndex == null || MathUtils.isGreaterOrEqual(nthIndex.getValue(), mthIndex.getValue())
      ? SequenceParameter.NthIndex
      : SequenceParameter.MthIndex;
    SequenceParameter otherSequence = SequenceParameter.NthIndex == selectedSequence ? SequenceParameter.NthValue : SequenceParameter.MthValue;
    Expression otherIndex = SequenceParameter.NthIndex == selectedSequence ? mthIndex : nthIndex;
    Expression otherValue = SequenceParameter.NthIndex == selectedSequence ? mthValue : nthValue;
    Expression selectedValue = getItem(otherSequence.ordinal());
    Expression selectedIndex = getItem(selectedSequence.ordinal());

    getCalculations(indexOfRatio).add(new Step(stepBuilder.termFromTermFormula(otherSequence.ordinal())));
    getCalculations(indexOfRatio).add(new Step(stepBuilder.ratioFromTermsFormula(selectedSequence.ordinal())));

    prepareCalc(indexOfRatio, new int[]{
      SequenceParameter.NthValue.ordinal(),
      SequenceParameter.NthIndex.ordinal(),
      SequenceParameter.MthValue.ordinal(),
      SequenceParameter.MthIndex.ordinal(),
    });

    getCalculations(indexOfRatio).add(new Step(stepBuilder.ratioFromTermsSubstitution(selectedSequence.ordinal(), selectedValue, selectedIndex, otherValue, otherIndex)));

    Expression result;

    // Opposite terms at different positions mean q = -1.
    if (MathUtils.isEqual(nthValue.getValue(), -mthValue.getValue())) {
      result = new Angle(-1L);
    } else {
      // power = selected index - other index, never negative by the choice above.
      long power = Math.round(Operation.add(selectedIndex, Operation.multiply(otherIndex, new Angle(-1L))).getValue());

      if (power > 63 && !MathUtils.isEqual(nthValue.getValue(), mthValue.getValue())) {
        result = new Variable("NaN");
      } else {

        Operation geometricExpression = new Operation(selectedValue.clone(), Operation.OperationType.Division);
        geometricExpression.addOperand(otherValue.clone());
        geometricExpression.simplify();

        Fraction nthRootFraction = new Fraction(1L, power);
        Expression redicand = new Variable(model.getLabel(indexOfRatio)[0], new Fraction(power));
        getCalculations(indexOfRatio).add(new Step(stepBuilder.equation(redicand.toText(), geometricExpression.toText())));

        result = Operation.power(geometricExpression, nthRootFraction);
        result.reset();
        if (power % 2 == 0) {
          hasTwoSolutions = true;
        }
      }
    }

    setResult(indexOfRatio, result);

    if (hasTwoSolutions) {
      altRatio = Operation.multiply(result, new Angle(-1L));
      altRatio.reset();

      String[] text = new String[]{
        Strings.localize("Dwa rozwiązania:"),
      };
      getCalculations(indexOfRatio).add(new Step(text, 0, 1));

      getCalculations(indexOfRatio).add(new Step(stepBuilder.assign(indexOfRatio, result)));
      getCalculations(indexOfRatio).add(new Step(stepBuilder.assign(indexOfRatio, altRatio)));
    } else {
      getCalculations(indexOfRatio).add(new Step(stepBuilder.assign(indexOfRatio, result)));
    }
    endCalc(indexOfRatio);
  }

  /**
   * Solves the sum: a1·n for q = 1, 0 for a1 = 0, a1 for q = 0, otherwise a1(1 - q^n)/(1 - q).
   * Example: a1 = 2, q = 2, n = 5 gives 2·(-31)/(-1) = 62. With two ratios altSum repeats the
   * formula with altRatio and altInitialValue (or a1), and the steps are written once per ratio
   * with the first-term steps spliced in.
   */
  public void solveSumValue() {
    double r = (ratio != null ? ratio.getValue() : Double.MAX_VALUE);
    double a = (initialValue != null ? initialValue.getValue() : Double.MAX_VALUE);

    // A zero a1 needs nothing else; otherwise a1 and q are needed, and n too unless q = 0.
    if (!MathUtils.isEqual(a, 0) && (initialValue == null || ratio == null || nthIndex == null && !MathUtils.isEqual(r, 0))) {
      return;
    }

    int indexOfSum = SequenceParameter.Sum.ordinal();
    beginCalc(indexOfSum);

    Expression result;

    // Second-sum state is reset at the start of each run.
    hasAltSum = false;
    altSum = null;

    // q = 1 gives n equal terms. Example: a1 = 4, n = 3 gives 12. A zero a1 gives 0 for both
    // ratios, so no second sum is kept then.
    if (MathUtils.isEqual(r, 1) && nthIndex != null) {
      if (MathUtils.isInvalid(a * nthIndex.getValue())) {
        result = new Variable("NaN");
      } else {
        result = Operation.multiply(initialValue, nthIndex);
      }
      hasAltSum = hasTwoSolutions && !MathUtils.isEqual(initialValue.getValue(), 0);
    } else if (MathUtils.isEqual(a, 0)) {
      result = new Angle(0L);
    } else if (MathUtils.isEqual(r, 0)) {
      result = initialValue.clone();
    } else {
      // Math.pow checks the values are finite before the symbolic form a1·(1 - q^n)/(1 - q) is
      // built with the count rounded to a whole number.
      double powerValue = Math.pow(r, nthIndex.getValue());

      if (!Variable.containsVariable(ratio) && !Variable.containsVariable(initialValue) && !MathUtils.isInvalid(powerValue)
          && !MathUtils.isInvalid(a * ((1 - powerValue) / (1 - r))) && !MathUtils.isEqual(powerValue, 0)) {
        Fraction index = new Fraction(Math.round(nthIndex.getValue()));
        Operation arithmeticalExpression = new Operation(Operation.add(new Angle(1L), Operation.multiply(new Angle(-1L), Operation.power(ratio, index))), Operation.OperationType.Division);
        arithmeticalExpression.addOperand(Operation.add(new Angle(1L), Operation.multiply(new Angle(-1L), ratio)));
        arithmeticalExpression.simplify();
        result = Operation.multiply(initialValue, arithmeticalExpression);
        hasAltSum = hasTwoSolutions;
      } else {
        result = new Variable("NaN");
      }
    }

    if (hasAltSum && altSum == null) {
      Fraction index = new Fraction(Math.round(nthIndex.getValue()));
      Operation arithmeticalExpression = new Operation(Operation.add(new Angle(1L), Operation.multiply(new Angle(-1L), Operation.power(altRatio, index))), Operation.OperationType.Division);
      arithmeticalExpression.addOperand(Operation.add(new Angle(1L), Operation.multiply(new Angle(-1L), altRatio)));
      arithmeticalExpression.simplify();
      altSum = Operation.multiply(altInitialValue != null ? altInitialValue : initialValue, arithmeticalExpression);
    }

    setResult(indexOfSum, result);
    // One ratio: constant-sum or general-sum formula, then substitution and assignment.
    if (!hasAltSum) {
      if (MathUtils.isEqual(r, 1) && nthIndex != null) {
        getCalculations(indexOfSum).add(new Step(stepBuilder.constantSumFormula(true)));
        prepareCalc(indexOfSum, new int[]{
          SequenceParameter.InitialValue.ordinal(),
          SequenceParameter.Ratio.ordinal(),
          SequenceParameter.NthIndex.ordinal()
        });
        getCalculations(indexOfSum).add(new Step(stepBuilder.constantSumSubstitution(initialValue, nthIndex)));
      } else {
        getCalculations(indexOfSum).add(new Step(stepBuilder.sumFormula()));
        prepareCalc(indexOfSum, new int[]{
          SequenceParameter.InitialValue.ordinal(),
          SequenceParameter.Ratio.ordinal(),
          SequenceParameter.NthIndex.ordinal()
        });
        getCalculations(indexOfSum).add(new Step(stepBuilder.sumSubstitution(initialValue, ratio, nthIndex)));
      }
      getCalculations(indexOfSum).add(new Step(stepBuilder.assign(indexOfSum, result)));
    } else {
      // Two ratios: each block opens with its 'Dla' ratio header, followed by the matching
      // first-term steps and the substitution with that ratio and first term.
      if (!MathUtils.isEqual(r, 1)) {
        getCalculations(indexOfSum).add(new Step(stepBuilder.sumFormula()));
      }
      prepareCalc(indexOfSum, new int[]{
        SequenceParameter.Ratio.ordinal(),
        SequenceParameter.NthIndex.ordinal()
      });

      ArrayList<String> items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expressionText = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), ratio, null, false);

      for (int i = 0; i <= expressionText.length - 1; i++) {
        items.add(expressionText[i]);
      }

      String[] refs = new String[items.size()];
      items.toArray(refs);
      getCalculations(indexOfSum).add(new Step(refs));

      if (preSteps != null) {
        getCalculations(indexOfSum).setOffset(getCalculations(indexOfSum).getOffset() + preSteps.size());
        getCalculations(indexOfSum).addAll(preSteps);
      }

      if (MathUtils.isEqual(r, 1)) {
        getCalculations(indexOfSum).add(new Step(stepBuilder.constantSumShortFormula()));
        getCalculations(indexOfSum).add(new Step(stepBuilder.constantSumSubstitution(initialValue, nthIndex)));
      } else {
        getCalculations(indexOfSum).add(new Step(stepBuilder.sumSubstitution(initialValue, ratio, nthIndex)));
      }
      getCalculations(indexOfSum).add(new Step(stepBuilder.assign(indexOfSum, result)));
      items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expressionText2 = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), altRatio, null, false);

      for (int i = 0; i <= expressionText2.length - 1; i++) {
        items.add(expressionText2[i]);
      }

      String[] refs2 = new String[items.size()];
      items.toArray(refs2);
      getCalculations(indexOfSum).add(new Step(refs2));

      // As in solveGeneralFormula, the alternate first term and steps fall back to a1 and preSteps
      // when none were kept.
      Expression altBasis = altInitialValue != null ? altInitialValue : initialValue;
      ArrayList<Step> preSteps2 = altSteps != null ? altSteps : preSteps;

      if (preSteps2 != null) {
        getCalculations(indexOfSum).setOffset(getCalculations(indexOfSum).getOffset() + preSteps2.size());
        getCalculations(indexOfSum).addAll(preSteps2);
      }

      if (MathUtils.isEqual(r, 1)) {
        getCalculations(indexOfSum).add(new Step(stepBuilder.sumFormula()));
      }
      getCalculations(indexOfSum).add(new Step(stepBuilder.sumSubstitution(altBasis, altRatio, nthIndex)));
      getCalculations(indexOfSum).add(new Step(stepBuilder.assign(indexOfSum, altSum)));
    }

    endCalc(indexOfSum);
  }

  /**
   * Solves a_n or a_m from a1 and q as a1·q^(index-1). q = 0 or a1 = 0 gives 0 without the index,
   * q = 1 gives a1, and a Variable named NaN is stored when the power is invalid or vanishes. With
   * two ratios the alternate term a1·(-q)^(index-1) is kept only for an odd exponent. Example: a1
   * = 3, q = 2, n = 4 gives 24; with q = -2 the second term is -24.
   */
  public void solveNthValue(SequenceParameter id) {
    double r = (ratio != null ? ratio.getValue() : Double.MAX_VALUE);
    double a = (initialValue != null ? initialValue.getValue() : Double.MAX_VALUE);

    SequenceParameter parameterForIndex = id == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex;
    Expression index = getItem(parameterForIndex.ordinal());

    // q = 1 without the index is allowed only while a single ratio is in play.
    if (!(MathUtils.isEqual(r, 0) || MathUtils.isEqual(a, 0)
        || ratio != null && initialValue != null && (index != null || MathUtils.isEqual(r, 1) && !hasTwoSolutions))) {
      return;
    }

    int indexOfNthValue = id.ordinal();
    beginCalc(indexOfNthValue);

    // This term's flag starts cleared and is set again only on the computed paths below.
    setAltFlag(id, false);

    getCalculations(indexOfNthValue).add(new Step(stepBuilder.nthTermFormula(indexOfNthValue)));
    prepareCalc(indexOfNthValue, new int[]{
      SequenceParameter.InitialValue.ordinal(),
      SequenceParameter.Ratio.ordinal(),
      parameterForIndex.ordinal()
    });

    // power is index - 1, or -1 when the index is unknown.
    long power = -1;

    if (index != null) {
      power = Math.round(Operation.add(index, new Angle(-1L)).getValue());
    }

    Expression result;

    // When q is 0 the short-circuit skips reading initialValue, so a1 may be unknown on the path
    // that yields 0.
    if (!MathUtils.isEqual(r, 0) && !MathUtils.isEqual(initialValue.getValue(), 0)) {
      if (MathUtils.isEqual(r, 1)) {
        result = initialValue.clone();
        setAltFlag(id, hasTwoSolutions);
      } else {
        Fraction ratioPower = new Fraction(power);
        final double computedValue = Math.pow(ratio.getValue(), ratioPower.doubleValue());
        final double nthValue = initialValue.getValue() * computedValue;

        if (!Variable.containsVariable(ratio) && !Variable.containsVariable(initialValue) && !MathUtils.isInvalid(nthValue) &&
            !MathUtils.isEqual(computedValue, 0)) {
          result = Operation.multiply(initialValue, Operation.power(ratio, ratioPower));
          setAltFlag(id, hasTwoSolutions);
        } else {
          result = new Variable("NaN");
        }
      }
    } else {
      result = new Angle(0L);
    }

    // The alternate term uses the same a1 with altRatio in place of q.
    if (hasAltFlag(id)) {
      Fraction ratioPower = new Fraction(power);
      setAltValue(id, Operation.multiply(initialValue, Operation.power(altRatio, ratioPower)));
    }

    setResult(indexOfNthValue, result);

    if (!hasAltFlag(id)) {
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.nthTermSubstitution(indexOfNthValue, initialValue, index, ratio)));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.assign(indexOfNthValue, result)));
    } else {
      ArrayList<String> items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expression = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), ratio, null, false);

      for (int i = 0; i <= expression.length - 1; i++) {
        items.add(expression[i]);
      }

      String[] refs = new String[items.size()];
      items.toArray(refs);
      getCalculations(indexOfNthValue).add(new Step(refs));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.nthTermSubstitution(indexOfNthValue, initialValue, index, ratio)));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.assign(indexOfNthValue, result)));

      items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expression2 = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), altRatio, null, false);

      for (int i = 0; i <= expression2.length - 1; i++) {
        items.add(expression2[i]);
      }

      String[] refs2 = new String[items.size()];
      items.toArray(refs2);
      getCalculations(indexOfNthValue).add(new Step(refs2));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.nthTermSubstitution(indexOfNthValue, initialValue, index, altRatio)));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.assign(indexOfNthValue, getAltValue(id))));

      // An even exponent makes (-q)^power equal q^power, so the second term matches the first and
      // is dropped after its steps.
      if (power % 2 == 0) {
        setAltValue(id, null);
        setAltFlag(id, false);
      }
    }

    endCalc(indexOfNthValue);
  }

  /**
   * Solves a term from the other term as a_k = a_j·q^(k - j), where the exponent is negative when
   * k < j. Example: a_5 = 48, q = 2, k = 2 gives 48·2^(-3) = 6. The zero, q = 1 and two-solution
   * rules match solveNthValue.
   */
  public void solveCommonNthValue(SequenceParameter id) {
    SequenceParameter parameterForIndex = id == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex;
    Expression index = getItem(parameterForIndex.ordinal());
    SequenceParameter otherIndexParameter = id == SequenceParameter.NthValue ? SequenceParameter.MthIndex : SequenceParameter.NthIndex;
    Expression otherIndex = getItem(otherIndexParameter.ordinal());
    SequenceParameter otherValueParameter = id == SequenceParameter.NthValue ? SequenceParameter.MthValue : SequenceParameter.NthValue;
    Expression otherValue = getItem(otherValueParameter.ordinal());

    double r = (ratio != null ? ratio.getValue() : Double.MAX_VALUE);
    // s is the other term's value here, not the sum.
    double s = (otherValue != null ? otherValue.getValue() : Double.MAX_VALUE);

    if (!(MathUtils.isEqual(r, 0) || MathUtils.isEqual(s, 0)
        || ratio != null && otherValue != null && (otherIndex != null && index != null || MathUtils.isEqual(r, 1) && !hasTwoSolutions))) {
      return;
    }

    int indexOfNthValue = id.ordinal();
    beginCalc(indexOfNthValue);

    setAltFlag(id, false);

    getCalculations(indexOfNthValue).add(new Step(stepBuilder.termFromTermFormula(indexOfNthValue)));
    prepareCalc(indexOfNthValue, new int[]{
      otherValueParameter.ordinal(),
      SequenceParameter.Ratio.ordinal(),
      otherIndexParameter.ordinal(),
      parameterForIndex.ordinal()
    });

    // -1 when either index is unknown, which the guard allows only with q = 1, q = 0 or a zero
    // other term.
    long power = otherIndex != null && index != null
        ? Math.round(Operation.add(index, Operation.multiply(otherIndex, new Angle(-1L))).getValue())
        : -1;

    Expression result;

    // q = 0 or a zero other term gives 0 directly.
    if (!MathUtils.isEqual(r, 0) && !MathUtils.isEqual(s, 0)) {
      if (MathUtils.isEqual(r, 1)) {
        result = otherValue.clone();
        setAltFlag(id, hasTwoSolutions);
      } else {
        Fraction ratioPower = new Fraction(power);
        final double computedValue = Math.pow(ratio.getValue(), ratioPower.doubleValue());
        final double nthValue = otherValue.getValue() * computedValue;

        if (!Variable.containsVariable(ratio) && !Variable.containsVariable(otherValue) && !MathUtils.isInvalid(nthValue) &&
            !MathUtils.isEqual(computedValue, 0)) {
          result = Operation.multiply(otherValue, Operation.power(ratio, ratioPower));
          setAltFlag(id, hasTwoSolutions);
        } else {
          result = new Variable("NaN");
        }
      }
    } else {
      result = new Angle(0L);
    }

    if (hasAltFlag(id)) {
      Fraction ratioPower = new Fraction(power);
      setAltValue(id, Operation.multiply(otherValue, Operation.power(altRatio, ratioPower)));
    }

    setResult(indexOfNthValue, result);

    if (!hasAltFlag(id)) {
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.termFromTermSubstitution(indexOfNthValue, otherValue, otherIndex, index, ratio)));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.assign(indexOfNthValue, result)));

    } else {
      ArrayList<String> items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expression = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), ratio, null, false);

      for (int i = 0; i <= expression.length - 1; i++) {
        items.add(expression[i]);
      }

      String[] refs = new String[items.size()];
      items.toArray(refs);
      getCalculations(indexOfNthValue).add(new Step(refs));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.termFromTermSubstitution(indexOfNthValue, otherValue, otherIndex, index, ratio)));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.assign(indexOfNthValue, result)));

      items = new ArrayList<>();
      items.add(Strings.localize("Dla "));
      final String[] expression2 = stepBuilder.valueText(SequenceParameter.Ratio.ordinal(), altRatio, null, false);

      for (int i = 0; i <= expression2.length - 1; i++) {
        items.add(expression2[i]);
      }

      String[] refs2 = new String[items.size()];
      items.toArray(refs2);
      getCalculations(indexOfNthValue).add(new Step(refs2));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.termFromTermSubstitution(indexOfNthValue, otherValue, otherIndex, index, altRatio)));
      getCalculations(indexOfNthValue).add(new Step(stepBuilder.assign(indexOfNthValue, getAltValue(id))));

      // Java's % on a negative long gives 0 for even values, so a negative even exponent also
      // drops the second term.
      if (power % 2 == 0) {
        setAltValue(id, null);
        setAltFlag(id, false);
      }
    }

    endCalc(indexOfNthValue);
  }

  /**
   * Two reference sections built from stepBuilder: the basic formulas first, then the
   * supplementary ones.
   */
  @Override
  public ArrayList<Section> getAdditionalBlocks() {
    ArrayList<Section> sections = new ArrayList<>();

    Section section = new Section();
    section.setTitle(Strings.localize("Wzory podstawowe"));
    section.addStep(new Step(stepBuilder.ratioDefinitionFormula(true)));
    section.addStep(new Step(stepBuilder.constantSumFormula(true), 1));
    section.addStep(new Step(stepBuilder.nthTermFormula(SequenceParameter.NthValue.ordinal())));
    section.addStep(new Step(stepBuilder.termFromTermFormula(SequenceParameter.NthValue.ordinal())));
    sections.add(section);

    section = new Section();
    section.setTitle(Strings.localize("Wzory uzupełniające"));
    section.addStep(new Step(stepBuilder.initialFromSumFormula()));
    section.addStep(new Step(stepBuilder.initialFromTermFormula(SequenceParameter.NthValue.ordinal()), 1));
    section.addStep(new Step(stepBuilder.ratioFromTermFormula(SequenceParameter.NthValue.ordinal())));
    section.addStep(new Step(stepBuilder.ratioFromTermsFormula(SequenceParameter.NthIndex.ordinal()), 1));
    sections.add(section);

    return sections;
  }

  public Expression getInitialValue() {
    return initialValue;
  }

  /**
   * Each public setter stores the new value before notifyChanged, which receives the id, the new
   * and the old value.
   */
  public void setInitialValue(Expression expression) {
    Expression oldValue = this.initialValue;
    this.initialValue = expression;
    notifyChanged(SequenceParameter.InitialValue.ordinal(), this.initialValue, oldValue);
  }

  public Expression getRatio() {
    return ratio;
  }

  public void setRatio(Expression expression) {
    Expression oldValue = this.ratio;
    this.ratio = expression;
    notifyChanged(SequenceParameter.Ratio.ordinal(), this.ratio, oldValue);
  }

  public Expression getSum() {
    return sum;
  }

  public void setSum(Expression expression) {
    Expression oldValue = this.sum;
    this.sum = expression;
    notifyChanged(SequenceParameter.Sum.ordinal(), this.sum, oldValue);
  }

  public Expression getNthIndex() {
    return nthIndex;
  }

  public void setNthIndex(Expression expression) {
    Expression oldValue = this.nthIndex;
    this.nthIndex = expression;
    notifyChanged(SequenceParameter.NthIndex.ordinal(), this.nthIndex, oldValue);
  }

  public Expression getNthValue() {
    return nthValue;
  }

  public void setNthValue(Expression expression) {
    Expression oldValue = this.nthValue;
    this.nthValue = expression;
    notifyChanged(SequenceParameter.NthValue.ordinal(), this.nthValue, oldValue);
  }

  public Expression getMthIndex() {
    return mthIndex;
  }

  public void setMthIndex(Expression expression) {
    Expression oldValue = this.mthIndex;
    this.mthIndex = expression;
    notifyChanged(SequenceParameter.MthIndex.ordinal(), this.mthIndex, oldValue);
  }

  public Expression getMthValue() {
    return mthValue;
  }

  public void setMthValue(Expression expression) {
    Expression oldValue = this.mthValue;
    this.mthValue = expression;
    notifyChanged(SequenceParameter.MthValue.ordinal(), this.mthValue, oldValue);
  }

  public Expression getGeneralFormula() {
    return generalFormula;
  }

  public void setGeneralFormula(Expression expression) {
    Expression oldValue = this.generalFormula;
    this.generalFormula = expression;
    notifyChanged(SequenceParameter.GeneralFormula.ordinal(), this.generalFormula, oldValue);
  }

  /**
   * Counterpart of setResult: maps an id to its getter, and returns null for unlisted ids.
   */
  @Override
  public Expression getItem(int id) {
    SequenceParameter parameter = SequenceParameter.values()[id];
    switch (parameter) {
      case Ratio:
        return getRatio();
      case Sum:
        return getSum();
      case InitialValue:
        return getInitialValue();
      case NthIndex:
        return getNthIndex();
      case NthValue:
        return getNthValue();
      case MthIndex:
        return getMthIndex();
      case MthValue:
        return getMthValue();
      case GeneralFormula:
        return getGeneralFormula();
      default:
        return null;
    }
  }

  /**
   * Drops every derived value by nulling the result of each pending id, clears all second-solution
   * state, formula texts and spliced step lists, then runs the base reset. This method itself
   * nulls only ids in pendingIds; entered values are not touched by the loop.
   */
  @Override
  public void resetState() {
    // Results are nulled through setResult, so only fields reachable from an id change here; the
    // alt fields are reset by name below.
    for (Integer id : pendingIds) {
      setResult(id, null);
    }
    hasTwoSolutions = false;
    altRatio = null;
    hasAltSum = false;
    altSum = null;
    hasAltInitial = false;
    altInitialValue = null;
    hasAltNthValue = false;
    altNthValue = null;
    hasAltMthValue = false;
    altMthValue = null;
    nthValueText = null;
    altNthValueTextArr = null;

    if (preSteps != null) {
      preSteps.clear();
    }
    if (altSteps != null) {
      altSteps.clear();
    }
    super.resetState();
    // Marked after the base reset, as in the constructor, so GeneralFormula stays marked.
    this.setMarked(SequenceParameter.GeneralFormula.ordinal(), true);
  }
}
