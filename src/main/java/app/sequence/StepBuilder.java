package app.sequence;

import app.calc.engine.BaseExercise;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Variable;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.circle.ColorPalette;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Builds the formula lines of the geometric sequence exercise: a_n = a_1·q^(n−1), the sum
 * S_n = a_1·(1 − q^n) : (1 − q) (n·a_1 when q = 1) and the forms solved for a_1, q and n, each as
 * the general formula and with the values put in. Parameters are addressed by SequenceParameter
 * ordinal.
 */
public class StepBuilder extends BaseExercise {

  public StepBuilder(EditorContext editorContext, LinkedHashMap<Integer, String> titles) {
    this.editorContext = editorContext;
    this.labels = titles;
  }

  /**
   * Symbols of the sequence values: a₁, q, Sₙ, n, aₙ, m, aₘ.
   */
  public static EditorContext defaultContext() {
    EditorContext context = new EditorContext();
    context.addParameter(SequenceParameter.InitialValue.ordinal(), indexed("a", "1"), ColorPalette.getOrange());
    context.addParameter(SequenceParameter.Ratio.ordinal(), new String[]{"q"}, ColorPalette.getOrange());
    context.addParameter(SequenceParameter.Sum.ordinal(), indexed("S", "n"), ColorPalette.getBlue());
    context.addParameter(SequenceParameter.NthIndex.ordinal(), new String[]{"n"}, ColorPalette.getLightGreen());
    context.addParameter(SequenceParameter.NthValue.ordinal(), indexed("a", "n"), ColorPalette.getLightGreen());
    context.addParameter(SequenceParameter.MthIndex.ordinal(), new String[]{"m"}, ColorPalette.getLightBlue());
    context.addParameter(SequenceParameter.MthValue.ordinal(), indexed("a", "m"), ColorPalette.getLightBlue());
    context.addParameter(SequenceParameter.GeneralFormula.ordinal(), indexed("a", "n"), ColorPalette.getRed2());
    return context;
  }

  public static LinkedHashMap<Integer, String> defaultTitles() {
    LinkedHashMap<Integer, String> titles = new LinkedHashMap<>();
    titles.put(SequenceParameter.InitialValue.ordinal(), Strings.translate("Pierwszy wyraz"));
    titles.put(SequenceParameter.Ratio.ordinal(), Strings.translate("Iloraz"));
    titles.put(SequenceParameter.NthIndex.ordinal(), Strings.translate("Liczba wyrazów"));
    titles.put(SequenceParameter.Sum.ordinal(), Strings.translate("Suma n wyrazów"));
    titles.put(SequenceParameter.NthValue.ordinal(), Strings.translate("Wyraz n-ty"));
    titles.put(SequenceParameter.MthIndex.ordinal(), Strings.translate("Indeks m"));
    titles.put(SequenceParameter.MthValue.ordinal(), Strings.translate("Wyraz m-ty"));
    titles.put(SequenceParameter.GeneralFormula.ordinal(), Strings.translate("Wzór ogólny"));
    return titles;
  }

  // ------------------------------------------------------------------ single lines

  /** symbol = value, the value worked out (each solving step ends with it) */
  public Formula assign(int id, Expression value) {
    Expression shown = value.clone();
    if (!Variable.containsVariable(shown))
      shown.reset();
    return new Formula(join(sym(id), " = ", shown.render()));
  }

  /** left = right */
  public Formula equation(String[] left, String[] right) {
    return new Formula(join(left, " = ", right));
  }

  /**
   * "symbol = value" as text; a note (when given) follows, bracketed puts the value in
   * parentheses.
   */
  public String[] valueText(int id, Expression value, String[] note, boolean bracketed) {
    String[] shown = bracketed ? paren(value.render()) : value.render();
    return join(sym(id), " = ", shown, note == null ? new String[0] : note);
  }

  /**
   * The general term a_n = a₁·q^(n−1) with a₁ and q put in; a null index stays the symbol n.
   * simplified works the numbers of a₁ out of the parentheses it would get.
   */
  public Step generalTerm(int id, Expression initial, Expression index, Expression ratio, boolean simplified) {
    String[] first = simplified && !initial.render()[0].startsWith("-") ? initial.render() : value(initial);
    return new Step(join(sym(id), " = ", first, new String[]{Symbols.MULTIPLY_SIGN}, power(value(ratio), exponentMinusOne(id, index))));
  }

  /** symbol = text */
  public Formula simplifiedTerm(int id, String[] text) {
    return new Formula(join(sym(id), " = ", text));
  }

  // ------------------------------------------------------------------ a_n = a₁·q^(n−1)

  /** a_n = a₁·q^(n−1) */
  public Formula nthTermFormula(int id) {
    return new Formula(join(sym(id), " = ", sym(initial()), new String[]{Symbols.MULTIPLY_SIGN}, power(sym(ratio()), exponentMinusOne(id, null))));
  }

  /** a_n = a₁·q^(n−1) with the values put in; a null q (a₁ = 0) stays its symbol */
  public Formula nthTermSubstitution(int id, Expression initial, Expression index, Expression ratio) {
    return new Formula(join(sym(id), " = ", value(initial), new String[]{Symbols.MULTIPLY_SIGN}, power(ratio == null ? sym(ratio()) : value(ratio), exponentMinusOne(id, index))));
  }

  /** q^(n−1) = a_n : a₁ */
  public Formula indexFormula(int id) {
    return new Formula(join(power(sym(ratio()), exponentMinusOne(id, null)), " = ", Symbols.fraction(sym(valueOf(id)), sym(initial()))));
  }

  /** n = log_q(a_n : a₁) + 1 */
  public Formula indexLogFormula(int id) {
    return new Formula(join(sym(id), " = ", log(sym(ratio()), Symbols.fraction(sym(valueOf(id)), sym(initial()))), new String[]{" + 1"}));
  }

  /** q^(n−1) = a_n : a₁ with the values put in */
  public Formula indexSubstitution(int id, Expression initial, Expression value, Expression ratio) {
    return new Formula(join(power(value(ratio), exponentMinusOne(id, null)), " = ", Symbols.fraction(value.render(), initial.render())));
  }

  /** n = log_base(quotient) + 1 */
  public Formula indexLogSubstitution(int id, Expression quotient, Expression base) {
    return new Formula(join(sym(id), " = ", log(base.render(), quotient.render()), new String[]{" + 1"}));
  }

  /** a₁ = a_n : q^(n−1) */
  public Formula initialFromTermFormula(int id) {
    return new Formula(join(sym(initial()), " = ", Symbols.fraction(sym(id), power(sym(ratio()), exponentMinusOne(id, null)))));
  }

  /** a₁ = a_n : q^(n−1) with the values put in */
  public Formula initialFromTermSubstitution(int id, Expression value, Expression index, Expression ratio) {
    return new Formula(join(sym(initial()), " = ", Symbols.fraction(value.render(), power(value(ratio), exponentMinusOne(id, index)))));
  }

  /** q = ⁿ⁻¹√(a_n : a₁) */
  public Formula ratioFromTermFormula(int id) {
    return new Formula(join(sym(ratio()), " = ", root(exponentMinusOne(id, null), Symbols.fraction(sym(id), sym(initial())))));
  }

  /** q = ⁿ⁻¹√(a_n : a₁) with the values put in */
  public Formula ratioFromTermSubstitution(int id, Expression value, Expression initial, Expression index) {
    return new Formula(join(sym(ratio()), " = ", root(exponentMinusOne(id, index), Symbols.fraction(value.render(), initial.render()))));
  }

  // ------------------------------------------------------------------ a_n = a_m·q^(n−m)

  /** a_n = a_m·q^(n−m), id being a_n or a_m */
  public Formula termFromTermFormula(int id) {
    int other = otherValue(id);
    return new Formula(join(sym(id), " = ", sym(other), new String[]{Symbols.MULTIPLY_SIGN}, power(sym(ratio()), difference(sym(indexOf(id)), sym(indexOf(other))))));
  }

  /** a_n = a_m·q^(n−m) with the values put in; a null index (q = 1) stays its symbol */
  public Formula termFromTermSubstitution(int id, Expression otherValue, Expression otherIndex, Expression index, Expression ratio) {
    return new Formula(join(sym(id), " = ", value(otherValue), new String[]{Symbols.MULTIPLY_SIGN}, power(value(ratio), difference(index == null ? sym(indexOf(id)) : value(index), otherIndex == null ? sym(indexOf(otherValue(id))) : value(otherIndex)))));
  }

  /** q^(n−m) = a_n : a_m, id being the index n or m of the term divided */
  public Formula ratioFromTermsFormula(int id) {
    int value = valueOf(id);
    int other = otherValue(value);
    return new Formula(join(power(sym(ratio()), difference(sym(id), sym(indexOf(other)))), " = ", Symbols.fraction(sym(value), sym(other))));
  }

  /** q^(n−m) = a_n : a_m with the values put in */
  public Formula ratioFromTermsSubstitution(int id, Expression value, Expression index, Expression otherValue, Expression otherIndex) {
    return new Formula(join(power(sym(ratio()), difference(value(index), value(otherIndex))), " = ", Symbols.fraction(value.render(), otherValue.render())));
  }

  /** q = a_(n+1) : a_n, with the condition a_n ≠ 0 when shown is set */
  public Formula ratioDefinitionFormula(boolean conditions) {
    String[] next = new String[]{"a", Symbols.SUB_BEGIN, "n+1", Symbols.SUB_END};
    String[] line = join(sym(ratio()), " = ", Symbols.fraction(next, sym(SequenceParameter.NthValue.ordinal())));
    if (conditions)
      line = join(line, new String[]{",   "}, sym(SequenceParameter.NthValue.ordinal()), new String[]{" \u2260 0"});
    return new Formula(line);
  }

  // ------------------------------------------------------------------ sums

  /** S_n = a₁·(1 − q^n) : (1 − q), for q ≠ 1 */
  public Formula sumFormula() {
    return new Formula(join(sym(sum()), " = ", sumRight(sym(initial()), sym(ratio()), sym(index()))));
  }

  /** S_n with the values put in; a null q or n (a₁ = 0, q = 0) stays its symbol */
  public Formula sumSubstitution(Expression initial, Expression ratio, Expression index) {
    return new Formula(join(sym(sum()), " = ", sumRight(value(initial), ratio == null ? sym(ratio()) : value(ratio), index == null ? sym(index()) : value(index))));
  }

  /** S_n = n·a₁, for q = 1 (named with the condition when conditions is set) */
  public Formula constantSumFormula(boolean conditions) {
    String[] line = join(sym(sum()), " = ", sym(index()), new String[]{Symbols.MULTIPLY_SIGN}, sym(initial()));
    if (conditions)
      line = join(line, new String[]{",   " + Strings.localize("dla") + " "}, sym(ratio()), new String[]{" = 1"});
    return new Formula(line);
  }

  public Formula constantSumShortFormula() {
    return constantSumFormula(false);
  }

  /** S_n = n·a₁ with the values put in */
  public Formula constantSumSubstitution(Expression initial, Expression index) {
    return new Formula(join(sym(sum()), " = ", value(index), new String[]{Symbols.MULTIPLY_SIGN}, value(initial)));
  }

  /** S_n = n·a₁ solved for id (a₁ or n): a₁ = S_n : n, n = S_n : a₁ */
  public Formula constantSumSolvedFormula(int id) {
    return new Formula(join(sym(id), " = ", Symbols.fraction(sym(sum()), sym(otherFactor(id)))));
  }

  /** the same with the values put in */
  public Formula constantSumSolvedSubstitution(int id, Expression sum, Expression other) {
    return new Formula(join(sym(id), " = ", Symbols.fraction(sum.render(), other.render())));
  }

  /** a₁ = S_n·(1 − q) : (1 − q^n) */
  public Formula initialFromSumFormula() {
    return new Formula(join(sym(initial()), " = ", initialFromSumRight(sym(sum()), sym(ratio()), sym(index()))));
  }

  public Formula initialFromSumSubstitution(Expression sum, Expression ratio, Expression index) {
    return new Formula(join(sym(initial()), " = ", initialFromSumRight(value(sum), value(ratio), index == null ? sym(index()) : value(index))));
  }

  /** q^n = 1 − S_n·(1 − q) : a₁ */
  public Formula indexFromSumFormula() {
    return new Formula(join(power(sym(ratio()), sym(index())), " = ", indexFromSumRight(sym(sum()), sym(initial()), sym(ratio()))));
  }

  /** n = log_q(1 − S_n·(1 − q) : a₁) */
  public Formula indexFromSumLogFormula() {
    return new Formula(join(sym(index()), " = ", log(sym(ratio()), indexFromSumRight(sym(sum()), sym(initial()), sym(ratio())))));
  }

  public Formula indexFromSumSubstitution(Expression sum, Expression initial, Expression ratio) {
    return new Formula(join(power(value(ratio), sym(index())), " = ", indexFromSumRight(value(sum), value(initial), value(ratio))));
  }

  // ------------------------------------------------------------------ helpers

  private static int initial() { return SequenceParameter.InitialValue.ordinal(); }

  private static int ratio() { return SequenceParameter.Ratio.ordinal(); }

  private static int sum() { return SequenceParameter.Sum.ordinal(); }

  private static int index() { return SequenceParameter.NthIndex.ordinal(); }

  /** The term whose index is id (a_m for m, a_n otherwise); a term id stays itself. */
  private static int valueOf(int id) {
    if (id == SequenceParameter.MthIndex.ordinal() || id == SequenceParameter.MthValue.ordinal())
      return SequenceParameter.MthValue.ordinal();
    return SequenceParameter.NthValue.ordinal();
  }

  /** The index of the term id (m for a_m, n otherwise). */
  private static int indexOf(int id) {
    return valueOf(id) == SequenceParameter.MthValue.ordinal() ? SequenceParameter.MthIndex.ordinal() : SequenceParameter.NthIndex.ordinal();
  }

  private static int otherValue(int id) {
    return valueOf(id) == SequenceParameter.MthValue.ordinal() ? SequenceParameter.NthValue.ordinal() : SequenceParameter.MthValue.ordinal();
  }

  private static int otherFactor(int id) {
    return id == initial() ? index() : initial();
  }

  private String[] sym(int id) {
    return editorContext.getNames(id);
  }

  private static String[] indexed(String letter, String index) {
    return new String[]{letter, Symbols.SUB_BEGIN, index, Symbols.SUB_END};
  }

  /** The index of term id minus one: the given index, or its symbol. */
  private String[] exponentMinusOne(int id, Expression index) {
    return difference(index == null ? sym(indexOf(id)) : value(index), new String[]{"1"});
  }

  /** The value, in parentheses when it is negative or not a single term. */
  private static String[] value(Expression value) {
    String[] tokens = value.render();
    boolean single = tokens.length == 1 && !tokens[0].startsWith("-");
    return single ? tokens : paren(tokens);
  }

  private static String[] paren(String[] tokens) {
    return join(new String[]{"("}, tokens, new String[]{")"});
  }

  private static String[] difference(String[] left, String[] right) {
    return join(left, new String[]{"-"}, right);
  }

  private static String[] power(String[] base, String[] exponent) {
    return join(base, new String[]{Symbols.POW_BEGIN}, exponent, new String[]{Symbols.POW_END});
  }

  /** The degree-th root of radicand. */
  private static String[] root(String[] degree, String[] radicand) {
    return join(new String[]{Symbols.SQRT_POW_BEGIN}, degree, new String[]{Symbols.SQRT_POW_END, Symbols.SQRT_BEGIN}, radicand, new String[]{Symbols.SQRT_END});
  }

  private static String[] log(String[] base, String[] argument) {
    return join(new String[]{"log", Symbols.SUB_BEGIN}, base, new String[]{Symbols.SUB_END}, paren(argument));
  }

  /** a₁·(1 − q^n) : (1 − q) */
  private static String[] sumRight(String[] initial, String[] ratio, String[] index) {
    return join(initial, new String[]{Symbols.MULTIPLY_SIGN}, Symbols.fraction(difference(new String[]{"1"}, power(ratio, index)), difference(new String[]{"1"}, ratio)));
  }

  /** S_n·(1 − q) : (1 − q^n) */
  private static String[] initialFromSumRight(String[] sum, String[] ratio, String[] index) {
    return join(sum, new String[]{Symbols.MULTIPLY_SIGN}, Symbols.fraction(difference(new String[]{"1"}, ratio), difference(new String[]{"1"}, power(ratio, index))));
  }

  /** 1 − S_n·(1 − q) : a₁ */
  private static String[] indexFromSumRight(String[] sum, String[] initial, String[] ratio) {
    return difference(new String[]{"1"}, Symbols.fraction(join(sum, new String[]{Symbols.MULTIPLY_SIGN}, paren(difference(new String[]{"1"}, ratio))), initial));
  }

  private static String[] join(Object... parts) {
    ArrayList<String> tokens = new ArrayList<>();
    for (Object part : parts) {
      if (part instanceof String)
        tokens.add((String) part);
      else
        tokens.addAll(Arrays.asList((String[]) part));
    }
    return tokens.toArray(new String[0]);
  }
}
