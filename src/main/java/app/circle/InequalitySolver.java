/*
 * Reduces a linear equation or inequality in one unknown to the form coefficient·unknown compared
 * with a constant, and records each transformation as a Step in a Section. The parametric branches
 * also write a shorter summary into altSection. solve is the public entry point. It reads both
 * sides from the SolverBase, may multiply away fractions, expands and reduces like terms, then
 * moves unknowns left and constants right. It then compares constants directly, hands a numeric
 * coefficient to solveSingleInequality, or hands a coefficient containing the parameter to one of
 * the parametric solvers. The SolverBase is shared mutable state whose relation, answer and
 * conditions are rewritten along the way, and notes are attached to the most recently added step,
 * so the order of add calls matters.
 */
package app.circle;

import java.util.ArrayList;
import java.util.List;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.Formula;
import app.calc.engine.Parameter;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.BoundSet;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import util.Strings;

/**
 * Solves equations and inequalities with a single variable and an exponent of 1.
 */
public class InequalitySolver {

	/**
	 * Solves equation or inequality with no parameters.
	 */
	private void solveSingleInequality(SolverBase solver, Section section, Expression leftSide, Expression rightSide) {
		// The relation is recorded first so that later notes can attach to it through
		// getStep(getStepCount() - 1).
		section.add(new Step(solver.getFormatter().formatRelation(leftSide.toStrings(), rightSide.toStrings(), solver.getRelation())));
		// For an equality the only candidate is rightSide itself, so the only question left is
		// whether the constraints admit it.
		if (solver.getRelation() == ComparisonOperator.Equal) {
			// Check if constraints exclude the rhs
			if (solver.getConstraints() != null && !solver.getConstraints().isAllReals() && !solver.getConstraints().contains(rightSide)) {
				// Reached only when constraints exist, are not all reals and do not contain
				// rightSide. The note lands on the relation step added at the top of this method.
				section.getStep(section.getStepCount() - 1).setNote(Strings.translate("Rozwiązanie nie spełnia przyjętych założeń"));
				// The answer becomes a text label held in a Variable rather than a numeric
				// expression, so callers cannot evaluate it.
				solver.setAnswer(new Variable("sl", new String[]{Strings.translate("Brak rozwiązań")}));
				section.add(new Step(solver.getAnswer().toStrings(), 0, 1));
				// Empty conditions give callers no admissible value, matching the no-solutions
				// label set just above.
				solver.setConditions(Separators.empty());
				section.add(new Step(solver.getConditions().format(leftSide.toStrings())));
			} else {
				// Only one solution
				solver.setAnswer(rightSide);
			}
		} else {
			// Inequality
			Separators conditions = new Separators();
			// The BoundSet starts with neither limit, and each relation fills one side. For
			// example, x < 5 gives upper 5, strict, with no lower bound, and x >= 2 gives lower 2,
			// non-strict.
			BoundSet bounds = new BoundSet();
			switch (solver.getRelation()) {
				case LessThan:
					bounds.setUpper(rightSide);
					bounds.setUpperStrict(true);
					break;
				case LessThanOrEqual:
					bounds.setUpper(rightSide);
					bounds.setUpperStrict(false);
					break;
				case GreaterThan:
					bounds.setLower(rightSide);
					bounds.setLowerStrict(true);
					break;
				case GreaterThanOrEqual:
					bounds.setLower(rightSide);
					bounds.setLowerStrict(false);
					break;
				// Equal is handled in the other branch, so any other operator reaching here leaves
				// the bounds unlimited.
				default:
					break;
			}
			// The single interval built above becomes the only member of the conditions before any
			// clipping.
			conditions.getBoundSets().add(bounds);
			// Restrict based on constraints
			if (solver.getConstraints() != null && !solver.getConstraints().isAllReals()) {
				// Intersecting with the constraints may narrow the interval. A null or empty
				// result means no value satisfies both.
				Separators clipped = conditions.intersect(solver.getConstraints());
				if (clipped != null && !clipped.isEmpty()) {
					// The note is added only when clipping changed the set. An unchanged result
					// keeps the original conditions and leaves the step without a note.
					if (!clipped.equals(conditions)) {
						section.getStep(section.getStepCount() - 1).setNote(Strings.translate("Rozwiązanie musi zostać ograniczone na podstawie przyjętych założeń"));
						conditions = clipped;
					}
				} else {
					// Nothing survives the intersection, so the relation step is marked and the
					// conditions become the empty set.
					section.getStep(section.getStepCount() - 1).setNote(Strings.translate("Rozwiązanie nie spełnia przyjętych założeń"));
					conditions = Separators.empty();
				}
			}
			// Conditions are stored on the solver before formatting, so callers and the displayed
			// step show the same set.
			solver.setConditions(conditions);
			section.add(new Step(conditions.format(leftSide.toStrings())));
		}
	}

	/**
	 * Adds cases to a calculation trail for parameter values at which the coefficient of the unknown is 0,
	 * so the inequality becomes 0 compared with the given value.
	 */
	private void addZeroCoefficientCases(SolverBase solver, Section section, Expression leftSide, Expression rightSide,
										 Expression coefficient, int caseNo, Expression... values) {
		// Classify cases by solution type
		List<Expression> allValuesCases = new ArrayList<>();
		// Values are grouped by outcome so that every parameter value with the same result is
		// shown as one combined case rather than one case each.
		List<Expression> noSolutionCases = new ArrayList<>();
		// Each reason is overwritten by every value classified into its group, so the last value
		// classified supplies the note that is shown.
		String allValuesReason = null;
		String noSolutionReason = null;
		// Each value is classified by the sign of coefficient and the relation, read as 0 compared
		// with coefficient. Any relation other than <= or >= puts a zero coefficient into the
		// no-solution group.
		for (Expression value : values) {
			if (coefficient.isZero()) {
				// Both sides are zero
				if (solver.getRelation() != ComparisonOperator.LessThanOrEqual && solver.getRelation() != ComparisonOperator.GreaterThanOrEqual) {
					// Strict inequality: never satisfied
					noSolutionCases.add(value);
					// 0 < 0 and 0 > 0 are both false, so strict relations give a contradiction.
					noSolutionReason = Strings.translate("Obie strony nierówności są zerem, więc zachodzi sprzeczność");
				} else {
					// Non-strict inequality: satisfied for all reals
					allValuesCases.add(value);
					// 0 <= 0 and 0 >= 0 both hold, so every real value of the unknown satisfies
					// the relation.
					allValuesReason = Strings.translate("Obie strony nierówności są zerem, więc nierówność nieostra jest prawdziwa dla każdej liczby rzeczywistej");
				}
			} else if (MathUtils.greaterThan(0.0, coefficient.getValue())) {
				// Right side is negative
				if (solver.getRelation() != ComparisonOperator.LessThanOrEqual && solver.getRelation() != ComparisonOperator.LessThan) {
					// > or >= is always true for negative RHS
					allValuesCases.add(value);
					// Example: coefficient -3 with >, so 0 > -3 holds and every real is a
					// solution.
					allValuesReason = Strings.translate("Lewa strona jest zerem a prawa liczbą ujemną, więc nierówność jest prawdziwa dla każdej liczby rzeczywistej");
				} else {
					// < or <= is always false for negative RHS
					noSolutionCases.add(value);
					// Example: coefficient -3 with <, so 0 < -3 fails.
					noSolutionReason = Strings.translate("Lewa strona jest zerem a prawa liczbą ujemną, więc zachodzi sprzeczność");
				}
			} else if (solver.getRelation() != ComparisonOperator.LessThanOrEqual && solver.getRelation() != ComparisonOperator.LessThan) {
				// > or >= is always false for positive RHS
				noSolutionCases.add(value);
				// Example: coefficient 3 with >, so 0 > 3 fails.
				noSolutionReason = Strings.translate("Lewa strona jest zerem a prawa liczbą dodatnią, więc zachodzi sprzeczność");
			} else {
				// < or <= is always true for positive RHS
				allValuesCases.add(value);
				// Example: coefficient 3 with <, so 0 < 3 holds for any value of the unknown.
				allValuesReason = Strings.translate("Lewa strona jest zerem a prawa liczbą dodatnią, więc nierówność jest prawdziwa dla każdej liczby rzeczywistej");
			}
		}
		// Show cases
		if (allValuesCases.size() > 0) {
			// The case header lists every value in the group as parameter = value, prefixed by the
			// case number.
			String[] casesStrings = solver.getFormatter().formatCases(
					(caseNo + ") " + Strings.translate("Dla ")), Separators.LABEL_EQUAL, ComparisonOperator.Equal, leftSide, allValuesCases
			);
			// This and the next three steps show substitution, the zero product, its elimination
			// and the resulting set, in that order.
			section.add(new Step(casesStrings, Strings.translate("Po podstawieniu liczby jako parametru uzyskujemy nierówność")));
			// Show substitution step
			Operation leftExpr = new Operation(new Angle(0L), Operation.OperationType.Multiplication);
			// Working on a clone keeps the caller's rightSide out of the displayed product tree.
			leftExpr.setOperand(rightSide.clone());
			section.add(new Step(solver.getFormatter().formatRelation(leftExpr.toStrings(), coefficient.toStrings(), solver.getRelation())));
			// Eliminate formula
			section.add(new Step(solver.getFormatter().formatRelation(leftExpr.getOperand(0).toStrings(), coefficient.toStrings(), solver.getRelation()), allValuesReason));
			// Show results
			Separators allReals = Separators.allReals();
			// The answer set is formatted against rightSide, which here carries the unknown being
			// solved for.
			section.add(new Step(allReals.format(rightSide.toStrings())));
			// caseNo is a local int, so this increment numbers only the following group. The
			// caller's own counter is not advanced.
			++caseNo;
		}
		// This group mirrors the block above but ends with the empty set. The number is not
		// advanced after it because no group follows.
		if (noSolutionCases.size() > 0) {
			String[] casesStrings = solver.getFormatter().formatCases(
					(caseNo + ") " + Strings.translate("Dla ")), Separators.LABEL_EQUAL, ComparisonOperator.Equal, leftSide, noSolutionCases
			);
			section.add(new Step(casesStrings, Strings.translate("Po podstawieniu liczby jako parametru uzyskujemy nierówność")));
			// Show substitution step
			Operation leftExpr = new Operation(new Angle(0L), Operation.OperationType.Multiplication);
			leftExpr.setOperand(rightSide.clone());
			section.add(new Step(solver.getFormatter().formatRelation(leftExpr.toStrings(), coefficient.toStrings(), solver.getRelation())));
			// Eliminate formula
			section.add(new Step(solver.getFormatter().formatRelation(leftExpr.getOperand(0).toStrings(), coefficient.toStrings(), solver.getRelation()), noSolutionReason));
			// Show results
			Separators noReals = Separators.empty();
			// An empty Separators produces the no-solutions result for every value in this group.
			section.add(new Step(noReals.format(rightSide.toStrings())));
		}
	}

	/**
	 * Solves parametric equation.
	 */
	private void solveParametricEquation(SolverBase solver, Section section, Section altSection, Expression leftSide, Expression rightSide,
										 Expression coefficient, Expression constant, String paramName, Expression parameter, Expression variable) {
		// Evaluate coefficient to check if 0
		section.add(new Step(solver.getFormatter().formatRelation(leftSide.toStrings(), rightSide.toStrings(), solver.getRelation()),
				String.format(Strings.translate("Współczynnik przy niewiadomej zawiera parametr. Badamy dla jakich wartości parametru %s współczynnik " +
						"ten przyjmuje wartość zero"), paramName)));
		// solver2 solves coefficient = 0 with the parameter as its unknown (specialParam carries
		// paramName). Element 1 of solve()'s result is then appended as the Section of its steps.
		SolverBase solver2 = new SolverBase(coefficient, new Angle(0L), ComparisonOperator.Equal);
		Parameter specialParam = new Parameter();
		specialParam.setNames(new String[]{paramName});
		solver2.setVariableInfo(specialParam);
		section.append((Section) solver2.solve().get(1));
		// The branches below treat requiresCheck as "the coefficient can vanish". Otherwise the
		// coefficient is never zero and a single division suffices.
		if (solver2.requiresCheck()) {
			// The coefficient can be zero
			if (solver2.hasConditions() && !solver2.getConditions().isAll()) {
				// Zeros that come with conditions other than isAll cannot be split into cases, so
				// the failure message goes into both sections.
				solver.addFailureMessage(section, altSection);
			} else {
				// Split the parameter values for which the coefficient is zero
				List<Expression> withSolutions = new ArrayList<>();
				// withSolutions and noSolutions split the zero values; allReals collects every
				// zero value for the final "parameter not equal to these" case.
				List<Expression> noSolutions = new ArrayList<>();
				List<Expression> allReals = new ArrayList<>();
				// bareConstant stays null unless solver2 produced a single answer without
				// conditions.
				Expression bareConstant = null;
				// Without conditions, solver2 reports its single zero of the coefficient as its
				// answer.
				if (!solver2.hasConditions()) {
					// Single case
					bareConstant = solver2.getAnswer();
					// && binds tighter than ||, so the test reads: rightSide is nonzero, or
					// constant is nonzero. Either one sends the value to withSolutions.
					if (rightSide != null && !rightSide.isZero() || constant != null && !constant.isZero()) {
						withSolutions.add(bareConstant);
					} else {
						noSolutions.add(bareConstant);
					}
					// Every zero value is also added here whatever its group, so the final case
					// excludes all of them.
					allReals.add(bareConstant);
				} else {
					// Several zeros are classified with the same test. Because the test does not
					// depend on value, they all land in one list.
					for (Expression value : solver2.getConditions().getExpressions()) {
						if (rightSide != null && !rightSide.isZero() || constant != null && !constant.isZero()) {
							withSolutions.add(value);
						} else {
							noSolutions.add(value);
						}
						allReals.add(value);
					}
				}
				// Case numbering starts at 1 and is advanced after each case that is shown.
				int caseNo = 1;
				// Values where both sides vanish are shown as one numbered case in section and an
				// unnumbered summary in altSection.
				if (noSolutions.size() > 0) {
					// Both sides are zero: satisfied by every real number
					String[] casesStrings = solver.getFormatter().formatCases(
							(caseNo + ") " + Strings.translate("Dla ")), Separators.LABEL_EQUAL, ComparisonOperator.Equal, parameter, noSolutions
					);
					section.add(new Step(casesStrings, Strings.translate("Obie strony równania są równe 0, więc równanie jest spełnione przez każdą liczbę" +
							" rzeczywistą")));
					casesStrings = solver.getFormatter().formatCases(
							(Strings.translate("Dla ")), Separators.LABEL_EQUAL, ComparisonOperator.Equal, parameter, noSolutions
					);
					altSection.add(new Step(casesStrings, Strings.translate("Nieskończenie wiele rozwiązań")));
					// open and close bracket nested steps. section is opened before altSection and
					// closed after it, so the nesting pairs up.
					section.open();
					Separators allRealsConditions = Separators.allReals();
					section.add(new Step(allRealsConditions.format(variable.toStrings())));
					altSection.open();
					altSection.add(new Step(allRealsConditions.format(variable.toStrings())));
					altSection.close();
					section.close();
					// The next case gets the following number whether or not further lists are
					// empty.
					++caseNo;
				}
				if (withSolutions.size() > 0) {
					// Each value becomes its own case. The parameter is substituted into both
					// sides and the result is solved as a plain equation by solver3.
					for (Expression value : withSolutions) {
						String[] casesStrings = solver.getFormatter().formatWithPrefix(
								(caseNo + ") " + Strings.translate("Dla ")), solver.getFormatter().formatRelation(parameter.toStrings(), value.toStrings(), ComparisonOperator.Equal)
						);
						// The numbered header goes into section and an unnumbered copy into
						// altSection, whose last step receives the outcome note below.
						section.add(new Step(casesStrings));
						casesStrings = solver.getFormatter().formatWithPrefix(
								(Strings.translate("Dla ")), solver.getFormatter().formatRelation(parameter.toStrings(), value.toStrings(), ComparisonOperator.Equal)
						);
						altSection.add(new Step(casesStrings));
						section.open();
						// Replace instances of the parameter with the case's value
						section.add(new Step(solver.getFormatter().formatRelation(
								leftSide.toStrings(), rightSide.toStrings(), solver.getRelation()),
								String.format(Strings.translate("Podstawiamy liczbę zamiast %s"), paramName), true));
						// Clones keep the original sides intact for later cases and for the final
						// division by the coefficient.
						Expression altLeft = leftSide.clone().substitute(paramName, value);
						Expression altRight = rightSide.clone().substitute(paramName, value);
						SolverBase solver3 = new SolverBase(altLeft, altRight, ComparisonOperator.Equal);
						// solver3's own steps are appended inside the opened case, after the
						// substitution step.
						section.append((Section) solver3.solve().get(1));
						altSection.open();
						// The note goes on altSection's last step, which is the case header added
						// just above.
						if (solver3.requiresCheck()) {
							section.add(new Step(solver3.getAnswerStrings()));
							if (solver3.isAnswerCorrect()) {
								// A correct single answer is noted as one solution. All-reals
								// conditions are noted as infinitely many, and any other outcome
								// gets no note.
								altSection.getStep(altSection.getStepCount() - 1).setNote(Strings.translate("Jedno rozwiązanie"));
							} else if (solver3.hasConditions() && solver3.getConditions().isAllReals()) {
								altSection.getStep(altSection.getStepCount() - 1).setNote(Strings.translate("Nieskończenie wiele rozwiązań"));
							}
							altSection.add(new Step(solver3.getAnswerStrings()));
						} else {
							// No solutions for this special case
							Separators conditions = Separators.empty();
							section.add(new Step(conditions.format(variable.toStrings())));
							altSection.getStep(altSection.getStepCount() - 1).setNote(Strings.translate("Brak rozwiązań"));
							altSection.add(new Step(conditions.format(variable.toStrings())));
						}
						altSection.close();
						section.close();
						// This label is overwritten at the end of the method.
						solver.setAnswer(new Variable("sl", new String[]{Strings.translate("Zbiór")}));
						++caseNo;
					}
				}
				// For every parameter value not listed, the coefficient is nonzero, so dividing
				// both sides gives exactly one solution.
				if (allReals.size() > 0) {
					// Non-equals case: unique solution
					String[] casesStrings = solver.getFormatter().formatCases(
							(caseNo + ") " + Strings.translate("Dla ")), Separators.LABEL_NOT_EQUAL, ComparisonOperator.NotEqual, parameter, allReals
					);
					section.add(new Step(casesStrings, Strings.translate("Istnieje dokładnie jedno rozwiązanie")));
					casesStrings = solver.getFormatter().formatCases(
							(Strings.translate("Dla ")), Separators.LABEL_NOT_EQUAL, ComparisonOperator.NotEqual, parameter, allReals
					);
					altSection.add(new Step(casesStrings, Strings.translate("Jedno rozwiązanie")));
					section.open();
					// Divide by coefficient
					Formula formula = solver.getFormatter().applyOperation(leftSide, rightSide,
							solver.getRelation(), coefficient, Operation.OperationType.Division);
					// The step displays both sides divided by the coefficient before the quotient
					// is simplified.
					section.add(new Step(formula, Strings.translate("Dzielenie obu stron przez liczbę przy niewiadomej")));
					// Add solution
					solver.setAnswer(Operation.quotientOf(rightSide, coefficient));
					solver.getAnswer().simplify();
					section.add(new Step(solver.getFormatter().formatRelation(variable.toStrings(),
							solver.getAnswer().toStrings(), solver.getRelation())));
					altSection.open();
					altSection.add(new Step(solver.getFormatter().formatRelation(variable.toStrings(),
							solver.getAnswer().toStrings(), solver.getRelation())));
					altSection.close();
					// section closes after altSection so the nesting opened above is unwound in
					// reverse order.
					section.close();
				}
			}
		} else {
			// Unique solution
			section.add(new Step(new String[]{Strings.translate("Istnieje dokładnie jedno rozwiązanie")}));
			// Divide by coefficient
			Formula formula = solver.getFormatter().applyOperation(leftSide, rightSide,
					solver.getRelation(), coefficient, Operation.OperationType.Division);
			// A coefficient that never vanishes needs no case split. The division and its result
			// are written to both sections without nesting.
			section.add(new Step(formula, Strings.translate("Dzielenie obu stron przez liczbę przy niewiadomej")));
			// Add solution
			solver.setAnswer(Operation.quotientOf(rightSide, coefficient));
			solver.getAnswer().simplify();
			section.add(new Step(solver.getFormatter().formatRelation(variable.toStrings(),
					solver.getAnswer().toStrings(), solver.getRelation())));
			altSection.add(new Step(solver.getFormatter().formatRelation(variable.toStrings(),
					solver.getAnswer().toStrings(), solver.getRelation())));
		}
		// Every branch ends here, so the stored answer is always this label. Callers must read the
		// outcome from the steps and conditions.
		solver.setAnswer(new Variable("sl", new String[]{Strings.translate("Warunki")}));
	}

	/**
	 * Solves parametric inequality.
	 */
	private void solveParametricInequality(SolverBase solver, Section section, Section altSection, Expression leftSide, Expression rightSide,
										   Expression coefficient, String paramName, Expression parameter, Expression variable) {
		// Case analysis: coefficient equal to, greater than and less than 0
		String[] casesStrings = solver.getFormatter().formatRelation(leftSide.toStrings(), rightSide.toStrings(), solver.getRelation());
		// The parameter name is inserted into the translated explanation before it is attached to
		// the opening step.
		String caseDescription = (String.format(Strings.translate("Liczba przy niewiadomej zawiera parametr. Badamy dla jakich wartości parametru %s liczba" +
				" ta przyjmuje wartość 0 oraz dla jakich jest mniejsza a dla jakich większa od 0"), paramName));
		section.add(new Step(casesStrings, caseDescription));
		// Check coefficient
		Angle zero = new Angle(0L);
		// As in the equation case, solver2 finds where the coefficient is zero, and its steps are
		// appended to this section.
		SolverBase solver2 = new SolverBase(coefficient, zero, ComparisonOperator.Equal);
		Parameter specialParam = new Parameter();
		specialParam.setNames(new String[]{paramName});
		solver2.setVariableInfo(specialParam);
		section.append((Section) solver2.solve().get(1));
		if (solver2.requiresCheck()) {
			// Conditions other than isAll skip the whole case analysis, and only the final label
			// is set.
			if (!solver2.hasConditions() || solver2.getConditions().isAll()) {
				// caseNo starts at 0 and is pre-incremented at each use, so the first case shown
				// is number 1.
				int caseNo = 0;
				if (!solver2.hasConditions()) {
					// Single case
					Expression bareConstant = solver2.getAnswer();
					// The value compared with 0 is rightSide with the parameter replaced.
					// parameter and variable are passed in as the header side and the unknown
					// side.
					Expression newCoefficient = rightSide.clone().substitute(paramName, bareConstant);
					newCoefficient.simplify();
					// The callee advances only its own copy of caseNo, so here the counter grows
					// by one per call regardless of how many groups were shown.
					addZeroCoefficientCases(solver, section, parameter, variable, newCoefficient, ++caseNo, bareConstant);
				} else if (ExpressionCheck.containsVariable(rightSide, paramName)) {
					// Right side depends on the parameter: list each special case separately
					for (Expression bareConstant : solver2.getConditions().getExpressions()) {
						Expression newCoefficient = rightSide.clone().substitute(paramName, bareConstant);
						newCoefficient.simplify();
						addZeroCoefficientCases(solver, section, parameter, variable, newCoefficient, ++caseNo, bareConstant);
					}
				} else {
					// All special cases share the same right side
					Expression[] values = new Expression[solver2.getConditions().getExpressions().size()];
					solver2.getConditions().getExpressions().toArray(values);
					Expression newCoefficient = rightSide.clone();
					newCoefficient.simplify();
					addZeroCoefficientCases(solver, section, parameter, variable, newCoefficient, ++caseNo, values);
				}
				// solver3 and solver4 solve coefficient > 0 and coefficient < 0 for the parameter.
				// Their steps are not appended, and only their answer strings are shown.
				SolverBase solver3 = new SolverBase(coefficient, zero, ComparisonOperator.GreaterThan);
				solver3.setVariableInfo(specialParam);
				solver3.solve();
				SolverBase solver4 = new SolverBase(coefficient, zero, ComparisonOperator.LessThan);
				solver4.setVariableInfo(specialParam);
				solver4.solve();
				// Show case for coefficient > 0
				casesStrings = solver.getFormatter().formatWithPrefix(
						(++caseNo + ") " + Strings.translate("Dla ")),
						solver.getFormatter().formatRelation(coefficient.toStrings(), zero.toStrings(), ComparisonOperator.GreaterThan)
				);
				section.add(new Step(casesStrings));
				String[] purgedCoeffString = solver3.getAnswerStrings();
				// requiresCheck false with answer strings present means the case has no solutions.
				// With no answer strings, solving failed and the failure message is written.
				if (!solver3.requiresCheck()) {
					if (purgedCoeffString != null) {
						caseDescription = Strings.translate("Dla tego przypadku nie ma rozwiązań");
						section.add(new Step(purgedCoeffString, caseDescription));
					} else {
						solver.addFailureMessage(section, altSection);
					}
				} else {
					caseDescription = Strings.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
					section.add(new Step(purgedCoeffString, caseDescription));
				}
				// Divide both sides by the coefficient
				Formula formula = solver.getFormatter().applyOperation(leftSide, rightSide,
						solver.getRelation(), coefficient, Operation.OperationType.Division);
				caseDescription = Strings.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ") +
						Strings.translate("Dzielenie przez liczbę dodatnią, więc znak nierówności się nie zmienia");
				section.add(new Step(formula, caseDescription));
				// This answer is replaced by the negative case and again by the label at the end.
				solver.setAnswer(Operation.quotientOf(rightSide, coefficient));
				solver.getAnswer().simplify();
				casesStrings = solver.getFormatter().formatRelation(variable.toStrings(), solver.getAnswer().toStrings(), solver.getRelation());
				section.add(new Step(casesStrings));
				// Show case for coefficient < 0
				casesStrings = solver.getFormatter().formatWithPrefix(
						(++caseNo + ") " + Strings.translate("Dla ")),
						solver.getFormatter().formatRelation(coefficient.toStrings(), zero.toStrings(), ComparisonOperator.LessThan)
				);
				section.add(new Step(casesStrings));
				purgedCoeffString = solver4.getAnswerStrings();
				if (!solver4.requiresCheck()) {
					if (purgedCoeffString != null) {
						caseDescription = Strings.translate("Dla tego przypadku nie ma rozwiązań");
						section.add(new Step(purgedCoeffString, caseDescription));
					} else {
						solver.addFailureMessage(section, altSection);
					}
				} else {
					caseDescription = Strings.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
					section.add(new Step(purgedCoeffString, caseDescription));
				}
				// Divide both sides by the coefficient, which flips the relation
				formula = solver.getFormatter().applyOperation(leftSide, rightSide,
						solver.getRelation(), coefficient, Operation.OperationType.Division);
				caseDescription = Strings.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ") +
						Strings.translate("Dzielenie przez liczbę ujemną, a więc zmiana znaku nierówności");
				section.add(new Step(formula, caseDescription));
				solver.setAnswer(Operation.quotientOf(rightSide, coefficient));
				solver.getAnswer().simplify();
				// The inverted relation stays on the solver after this method returns.
				solver.setRelation(solver.invertRelation(solver.getRelation()));
				casesStrings = solver.getFormatter().formatRelation(variable.toStrings(), solver.getAnswer().toStrings(), solver.getRelation());
				section.add(new Step(casesStrings));
			}
		} else if (solver2.hasConditions() && solver2.getConditions().isEmpty()) {
			// Coefficient is never zero: it is either positive or negative
			SolverBase solver3 = new SolverBase(coefficient, zero, ComparisonOperator.GreaterThan);
			solver3.setVariableInfo(specialParam);
			solver3.solve();
			// The coefficient is never zero here, so only one sign applies. If the positive test
			// has nothing to check, the negative case is assumed.
			if (solver3.requiresCheck()) {
				// Show case for coefficient > 0
				casesStrings = solver.getFormatter().formatWithPrefix(
						(Strings.translate("Dla ")),
						solver.getFormatter().formatRelation(coefficient.toStrings(), zero.toStrings(), ComparisonOperator.GreaterThan)
				);
				section.add(new Step(casesStrings));
				String[] purgedCoeffString = solver3.getAnswerStrings();
				// Null answer strings mean the sign condition could not be expressed, so the
				// failure message is written instead.
				if (purgedCoeffString != null) {
					casesStrings = purgedCoeffString;
					caseDescription = Strings.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
					section.add(new Step(casesStrings, caseDescription));
					// Divide both sides by the coefficient
					Formula formula = solver.getFormatter().applyOperation(leftSide, rightSide,
							solver.getRelation(), coefficient, Operation.OperationType.Division);
					caseDescription = Strings.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ") +
							Strings.translate("Dzielenie przez liczbę dodatnią, więc znak nierówności się nie zmienia");
					section.add(new Step(formula, caseDescription));
					solver.setAnswer(Operation.quotientOf(rightSide, coefficient));
					solver.getAnswer().simplify();
					casesStrings = solver.getFormatter().formatRelation(variable.toStrings(), solver.getAnswer().toStrings(),
							solver.getRelation());
					section.add(new Step(casesStrings));
				} else {
					solver.addFailureMessage(section, altSection);
				}
			} else {
				// Reached when the positive test has nothing to check, so the coefficient is
				// solved as negative.
				SolverBase solver4 = new SolverBase(coefficient, zero, ComparisonOperator.LessThan);
				solver4.setVariableInfo(specialParam);
				solver4.solve();
				// Show case for coefficient < 0
				casesStrings = solver.getFormatter().formatWithPrefix(
						(Strings.translate("Dla ")),
						solver.getFormatter().formatRelation(coefficient.toStrings(), zero.toStrings(), ComparisonOperator.LessThan)
				);
				section.add(new Step(casesStrings));
				String[] purgedCoeffString = solver4.getAnswerStrings();
				if (purgedCoeffString != null) {
					casesStrings = purgedCoeffString;
					caseDescription = Strings.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
					section.add(new Step(casesStrings, caseDescription));
					// Divide both sides by the coefficient, which flips the relation
					Formula formula = solver.getFormatter().applyOperation(leftSide, rightSide,
							solver.getRelation(), coefficient, Operation.OperationType.Division);
					caseDescription = Strings.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ") +
							Strings.translate("Dzielenie przez liczbę ujemną, a więc zmiana znaku nierówności");
					section.add(new Step(formula, caseDescription));
					solver.setAnswer(Operation.quotientOf(rightSide, coefficient));
					solver.getAnswer().simplify();
					// For example, -a·x < 6 with -a < 0 becomes x > 6/(-a), simplified.
					solver.setRelation(solver.invertRelation(solver.getRelation()));
					casesStrings = solver.getFormatter().formatRelation(variable.toStrings(), solver.getAnswer().toStrings(), solver.getRelation());
					section.add(new Step(casesStrings));
				} else {
					solver.addFailureMessage(section, altSection);
				}
			}
		} else {
			// Unsupported case
			casesStrings = new String[]{Strings.translate("Dla tego przypadku nie udało się rozwiązać")};
			solver.setAnswer(new Variable("sl", casesStrings));
		}
		// As in the equation case, the final stored answer is always this label.
		casesStrings = new String[]{Strings.translate("Warunki")};
		solver.setAnswer(new Variable("sl", casesStrings));
	}

	/**
	 * Converges an inequality/equation to standard format and generates a step list.
	 */
	public void solve(SolverBase solver, Section section, Section altSection) {
		// The unknown's symbol and display names come from the solver's variable info, with "x"
		// used when none is set.
		Variable unknowns = new Variable(
				(solver.getVariableInfo() != null) ? solver.getVariableInfo().getSymbol() : "x",
				(solver.getVariableInfo() != null) ? solver.getVariableInfo().getDisplayNames() : new String[]{"x"});
		// paramName decides the parametric path: a coefficient containing it is handed to the
		// parametric solvers.
		String paramName = solver.getVariableName();
		Variable param = new Variable(paramName, new String[]{paramName});
		Expression leftSide = solver.getLeftSide();
		Expression rightSide = solver.getRightSide();
		// Coefficient and free term of each side. A null result marks an absent part, as the null
		// checks below assume.
		Expression xLhs = Operation.coefficientOf(leftSide, unknowns, false);
		Expression cLhs = Operation.freeTerm(leftSide, unknowns.getName(), false);
		Expression xRhs = Operation.coefficientOf(rightSide, unknowns, false);
		Expression cRhs = Operation.freeTerm(rightSide, unknowns.getName(), false);
		// Numeric coefficient values, with 0 used for an absent coefficient.
		double x0 = xLhs != null ? xLhs.getValue() : 0.0, x1 = xRhs != null ? xRhs.getValue() : 0.0;
		boolean eliminated = false;
		boolean sign = false;
		// Check if elimination of fractions is required
		if ((cLhs != null || xLhs == null || xRhs != null) && (cRhs != null || xRhs == null || xLhs != null) &&
				(!MathUtils.isInteger(x0) || !MathUtils.isInteger(x1) || Math.abs(x0 - x1) != 1.0)) {
			// Check for elimination: denominators
			boolean denominator0 = Operation.isFraction(leftSide) || false;
			boolean denominator1 = Operation.isFraction(rightSide) || false;
			// Check for elimination: divisors
			boolean divisor0 = (denominator0 ? false : Operation.isNegative(leftSide)) || false;
			boolean divisor1 = (denominator1 ? false : Operation.isNegative(rightSide)) || false;
			// Check for elimination: inverse
			boolean inverse0 = (denominator0 ? false : (divisor0 ? false : Operation.isReciprocal(leftSide))) || false;
			boolean inverse1 = (denominator1 ? false : (divisor1 ? false : Operation.isReciprocal(rightSide))) || false;
			if (denominator0 || denominator1 || divisor0 || divisor1 || inverse0 || inverse1) {
				// Get elimination multipliers
				boolean flipOperation = false;
				// The multiplier is the denominator, the absolute divisor or the reciprocal's
				// divisor, whichever flag is set, and 0 when none is.
				long eliminator0 = (denominator0 ? Operation.getDenominator(leftSide) :
						(divisor0 ? Operation.absDivisor(leftSide) :
								(inverse0 ? Operation.reciprocalDivisor(leftSide) : 0)));
				// A reciprocal on either side makes the single-side branches write the multiplier in
				// front of each side; without one it is written after each side.
				flipOperation = flipOperation || inverse0;
				long eliminator1 = (denominator1 ? Operation.getDenominator(rightSide) :
						(divisor1 ? Operation.absDivisor(rightSide) :
								(inverse1 ? Operation.reciprocalDivisor(rightSide) : 0)));
				flipOperation = flipOperation || inverse1;
				Expression tmp;
				String stepNote;
				// Eliminate both sides
				if (eliminator0 != 0 && eliminator0 != 1 && eliminator1 != 0 && eliminator1 != 1) {
					// Both multipliers differ from 0 and 1. An equation between two fractions is
					// cross-multiplied; anything else is multiplied by the least common multiple.
					if (denominator0 && denominator1 && solver.getRelation() == ComparisonOperator.Equal) {
						// Multiply fractions cross-wise
						section.add(new Step(solver.getFormatter().formatRelation(leftSide.toStrings(),
								rightSide.toStrings(), solver.getRelation()),
								Strings.translate("Mnożenie na krzyż")));
						// a/b = c/d becomes d·a = b·c: the left numerator is multiplied by the
						// right multiplier and vice versa.
						tmp = Operation.getNumerator(leftSide).clone();
						Expression numerator = Operation.getNumerator(rightSide).clone();
						leftSide = new Operation(new Angle(eliminator1), Operation.OperationType.Multiplication);
						((Operation) leftSide).setOperand(tmp);
						rightSide = new Operation(new Angle(eliminator0), Operation.OperationType.Multiplication);
						((Operation) rightSide).setOperand(numerator);
					} else {
						// Dividing before multiplying keeps the product smaller. For example, 4
						// and 6 have gcd 2, so 4 / 2 * 6 = 12. A negative multiplier makes lcm
						// negative, e.g. -4 and 6 give -12.
						long lcm = eliminator0 / Math.abs(MathUtils.gcd(eliminator0, eliminator1)) * eliminator1;
						// Inequalities flip if exactly one multiplier is negative
						if (solver.getRelation() != ComparisonOperator.Equal && (eliminator0 < 0 && eliminator1 > 0 || eliminator0 > 0 && eliminator1 < 0)) {
							// Multiplying an inequality by a negative number reverses it. The
							// reversal is recorded in sign and applied after all branches.
							stepNote = Strings.translate(". Mnożenie przez liczbę ujemną, a więc zmiana znaku nierówności");
							sign = true;
						} else {
							stepNote = "";
							sign = false;
						}
						// The step shows multiplication by lcm on the unmodified sides, then each
						// side is wrapped as lcm·(side).
						section.add(new Step(solver.getFormatter().applyOperation(leftSide, rightSide, solver.getRelation(), new Angle(lcm),
								Operation.OperationType.Multiplication), Strings.translate("Mnożenie, aby pozbyć się ułamków") + stepNote));
						// Apply multipliers
						tmp = leftSide.clone();
						leftSide = new Operation(new Angle(lcm), Operation.OperationType.Multiplication);
						((Operation) leftSide).setOperand(tmp);
						tmp = rightSide.clone();
						rightSide = new Operation(new Angle(lcm), Operation.OperationType.Multiplication);
						((Operation) rightSide).setOperand(tmp);
					}
					// Marking the pass as eliminated forces both wrapped sides to be expanded
					// below.
					eliminated = true;
				} else if (eliminator0 != 0 && eliminator0 != 1) {
					// Only one side has a multiplier, so that value is applied to both sides.
					if (solver.getRelation() != ComparisonOperator.Equal && eliminator0 < 0) {
						stepNote = Strings.translate(". Mnożenie przez liczbę ujemną, a więc zmiana znaku nierówności");
						sign = true;
					} else {
						stepNote = "";
						sign = false;
					}
					section.add(new Step(solver.getFormatter().applyOperation(leftSide, rightSide, solver.getRelation(), new Angle(eliminator0),
							Operation.OperationType.Multiplication), Strings.translate("Mnożenie, aby pozbyć się ułamków") + stepNote));
					if (flipOperation) {
						tmp = leftSide.clone();
						leftSide = new Operation(new Angle(eliminator0), Operation.OperationType.Multiplication);
						((Operation) leftSide).setOperand(tmp);
						tmp = rightSide.clone();
						rightSide = new Operation(new Angle(eliminator0), Operation.OperationType.Multiplication);
						((Operation) rightSide).setOperand(tmp);
						eliminated = true;
					} else {
						leftSide = Operation.multiply(leftSide, new Angle(eliminator0));
						rightSide = Operation.multiply(rightSide, new Angle(eliminator0));
						// Not marked as eliminated, so expanding below depends only on whether
						// each side is already normalized.
						eliminated = false;
					}
				} else if (eliminator1 != 0 && eliminator1 != 1) {
					// Mirrors the left-only branch, using the right side's multiplier instead.
					if (solver.getRelation() != ComparisonOperator.Equal && eliminator1 < 0) {
						stepNote = Strings.translate(". Mnożenie przez liczbę ujemną, a więc zmiana znaku nierówności");
						sign = true;
					} else {
						stepNote = "";
						sign = false;
					}
					section.add(new Step(solver.getFormatter().applyOperation(leftSide, rightSide, solver.getRelation(), new Angle(eliminator1),
							Operation.OperationType.Multiplication), Strings.translate("Mnożenie, aby pozbyć się ułamków") + stepNote));
					if (!flipOperation) {
						leftSide = Operation.multiply(leftSide, new Angle(eliminator1));
						rightSide = Operation.multiply(rightSide, new Angle(eliminator1));
						eliminated = false;
					} else {
						tmp = leftSide.clone();
						leftSide = new Operation(new Angle(eliminator1), Operation.OperationType.Multiplication);
						((Operation) leftSide).setOperand(tmp);
						tmp = rightSide.clone();
						rightSide = new Operation(new Angle(eliminator1), Operation.OperationType.Multiplication);
						((Operation) rightSide).setOperand(tmp);
						eliminated = true;
					}
				}
				// Adjust relation sign
				if (sign) {
					// The inversion is applied once for whichever branch set sign, and the flag is
					// reset so the later division test starts clean.
					solver.setRelation(solver.invertRelation(solver.getRelation()));
					sign = false;
				}
			}
		}
		// Expand expressions
		boolean expand0 = eliminated || !Operation.isNormalized(leftSide, unknowns);
		boolean expand1 = eliminated || !Operation.isNormalized(rightSide, unknowns);
		if (expand0 || expand1) {
			// The step shows the sides before simplification, so the reader sees the expression
			// being expanded.
			section.add(new Step(solver.getFormatter().formatRelation(leftSide.toStrings(), rightSide.toStrings(), solver.getRelation()),
					Strings.translate("Wykonanie działań")));
			if (expand0) {
				leftSide.simplify();
			}
			if (expand1) {
				rightSide.simplify();
			}
			// Execute any special operations
			if (ExpressionCheck.needsEvaluation(leftSide, rightSide)) {
				// Evaluation runs only when needsEvaluation reports that the simplified sides
				// still need it.
				ExpressionCheck.evaluate(leftSide, rightSide);
			}
		}
		// Get new coefficients and constants
		xLhs = Operation.coefficientOf(leftSide, unknowns, false);
		cLhs = Operation.freeTerm(leftSide, unknowns.getName(), false);
		xRhs = Operation.coefficientOf(rightSide, unknowns, false);
		cRhs = Operation.freeTerm(rightSide, unknowns.getName(), false);
		// A part that is constant is simplified in the reduction step below. An absent part counts
		// as not constant.
		boolean xLhsPartial = (xLhs != null ? xLhs.isConstant() : false) || false;
		boolean cLhsPartial = (cLhs != null ? cLhs.isConstant() : false) || false;
		boolean xRhsPartial = (xRhs != null ? xRhs.isConstant() : false) || false;
		boolean cRhsPartial = (cRhs != null ? cRhs.isConstant() : false) || false;
		// Reduce terms
		if (xLhsPartial || cLhsPartial || xRhsPartial || cRhsPartial) {
			// The unreduced form is shown first, then each constant part is simplified in place.
			section.add(new Step(solver.getFormatter().formatRelation(leftSide.toStrings(), rightSide.toStrings(), solver.getRelation()),
					Strings.translate("Redukcja wyrazów podobnych")));
			if (xLhsPartial) {
				xLhs.simplify();
			}
			if (cLhsPartial) {
				cLhs.simplify();
			}
			if (xRhsPartial) {
				xRhs.simplify();
			}
			if (cRhsPartial) {
				cRhs.simplify();
			}
			// Execute any special operations
			if (ExpressionCheck.needsEvaluation(xLhs, cLhs, xRhs, cRhs)) {
				// Evaluation is applied to the four parts rather than the whole sides, since the
				// sides are rebuilt from them next.
				ExpressionCheck.evaluate(xLhs, cLhs, xRhs, cRhs);
			}
		}
		// Unknown only on the right side: swap sides
		if (xLhs == null && xRhs != null) {
			// The step shows the sides before the swap, and the relation is then inverted. For
			// example, 5 < 2x becomes 2x > 5.
			leftSide = solver.combineTerms(xLhs, cLhs, unknowns);
			rightSide = solver.combineTerms(xRhs, cRhs, unknowns);
			section.add(new Step(solver.getFormatter().formatRelation(leftSide.toStrings(), rightSide.toStrings(),
					solver.getRelation()), Strings.translate("Zamiana stron")));
			solver.setRelation(solver.invertRelation(solver.getRelation()));
			Expression tmp = xRhs;
			xRhs = xLhs;
			xLhs = tmp;
			tmp = cRhs;
			cRhs = cLhs;
			cLhs = tmp;
		}
		// The sides are rebuilt from the four parts so that later moves work on normalized sums.
		leftSide = solver.combineTerms(xLhs, cLhs, unknowns);
		rightSide = solver.combineTerms(xRhs, cRhs, unknowns);
		// Move unknowns to left side
		if (xRhs != null && !xRhs.isZero()) {
			// The step shows xRhs·x being subtracted from both sides, displayed as the addition of
			// its negation.
			Expression negUnknown = Operation.multiply(xRhs, unknowns);
			section.add(new Step(solver.getFormatter().applyOperation(leftSide, rightSide, solver.getRelation(), Operation.negate(negUnknown),
					Operation.OperationType.Addition), Strings.translate("Przeniesienie niewiadomych na lewą stronę i zmiana ich znaków")));
			// From here negUnknown holds -xRhs·x, which is the term actually added to both sides.
			negUnknown = Operation.negate(negUnknown);
			Operation tmp = new Operation(leftSide.clone(), Operation.OperationType.Addition);
			tmp.setOperand(negUnknown.clone());
			rightSide = new Operation(rightSide.clone(), Operation.OperationType.Addition);
			((Operation) rightSide).setOperand(negUnknown);
			((Operation) rightSide).simplify();
			section.add(new Step(solver.getFormatter().formatRelation(tmp.toStrings(),
					((Operation) rightSide).toStrings(), solver.getRelation()), Strings.translate("Redukcja wyrazów podobnych")));
			// The left side is simplified only after the reduction step is recorded, and its
			// coefficient is recomputed from the combined left side.
			tmp.simplify();
			xLhs = Operation.coefficientOf(tmp, unknowns, false);
			leftSide = tmp;
		}
		// Move constants to right side
		if (cLhs != null && xLhs != null && !cLhs.isZero()) {
			// Constants move only when the left side has an unknown and a nonzero constant.
			// Otherwise the constant comparison below uses them as they are.
			section.add(new Step(solver.getFormatter().applyOperation(leftSide, rightSide, solver.getRelation(), Operation.negate(cLhs),
					Operation.OperationType.Addition), Strings.translate("Przeniesienie stałych na prawą stronę i zmiana ich znaków")));
			// cRhs is reused to hold -cLhs until the new right side is built.
			cRhs = Operation.negate(cLhs);
			Operation tmp = new Operation(leftSide.clone(), Operation.OperationType.Addition);
			tmp.setOperand(cRhs.clone());
			tmp.simplify();
			// A zero right side becomes just -cLhs, so no reduction step is needed.
			if (!rightSide.isZero()) {
				rightSide = new Operation(rightSide.clone(), Operation.OperationType.Addition);
				((Operation) rightSide).setOperand(cRhs);
				section.add(new Step(solver.getFormatter().formatRelation(tmp.toStrings(), ((Operation) rightSide).toStrings(),
						solver.getRelation()), Strings.translate("Redukcja wyrazów podobnych")));
				((Operation) rightSide).simplify();
				cRhs = rightSide;
			}
			// The left side now holds only the unknown term. Clearing cLhs keeps the stale
			// constant out of later checks.
			leftSide = tmp;
			rightSide = cRhs;
			cLhs = null;
		}
		// With no unknown, or a zero coefficient, the relation is decided by comparing the
		// constants, and an absent part counts as 0.
		if (xLhs == null || xLhs.isZero()) {
			// No unknown left: compare the constants
			if (cLhs == null) {
				cLhs = new Angle(0L);
			}
			if (cRhs == null) {
				cRhs = new Angle(0L);
			}
			section.add(new Step(solver.getFormatter().formatRelation(cLhs.toStrings(), cRhs.toStrings(), solver.getRelation())));
			boolean isTrue;
			// For example, under LessThan the constants 3 and 5 give 3 < 5, which is true, so
			// every real is a solution.
			switch (solver.getRelation()) {
				case Equal:
					isTrue = MathUtils.equal(cLhs.getValue(), cRhs.getValue());
					break;
				case LessThan:
					isTrue = MathUtils.lessThan(cLhs.getValue(), cRhs.getValue());
					break;
				case LessThanOrEqual:
					isTrue = MathUtils.lessOrEqual(cLhs.getValue(), cRhs.getValue());
					break;
				case GreaterThan:
					isTrue = MathUtils.greaterThan(cLhs.getValue(), cRhs.getValue());
					break;
				case GreaterThanOrEqual:
					isTrue = MathUtils.greaterOrEqual(cLhs.getValue(), cRhs.getValue());
					break;
				default:
					isTrue = false;
			}
			if (isTrue) {
				// All reals are solutions
				solver.setAnswer(new Variable("sl", new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}));
				// Under constraints the solution set is exactly the constraints, and the last step
				// gets a note saying so.
				if (solver.getConstraints() == null || solver.getConstraints().isAllReals()) {
					solver.setConditions(Separators.allReals());
				} else {
					// Restrict based on constraints
					solver.setConditions(solver.getConstraints());
					section.getStep(section.getStepCount() - 1).setNote(Strings.translate("Rozwiązaniem są wszystkie liczby spełniające przyjęte założenia"));
				}
				section.add(new Step(solver.getAnswer().toStrings(), 0, 1));
			} else {
				// No reals are solutions
				solver.setAnswer(new Variable("sl", new String[]{Strings.translate("Brak rozwiązań")}));
				// A false comparison leaves no solutions, and the empty conditions are set after
				// the answer step is added.
				section.add(new Step(solver.getAnswer().toStrings(), 0, 1));
				solver.setConditions(Separators.empty());
			}
		} else {
			// A unit coefficient needs no division. The sides go straight to
			// solveSingleInequality.
			double xLhs_value = xLhs.getValue();
			if (MathUtils.equal(xLhs_value, 1.0)) {
				// Unit coefficient
				solveSingleInequality(solver, section, leftSide, rightSide);
			} else if (!ExpressionCheck.containsVariable(xLhs, paramName)) {
				// Divide by numeric coefficient (can be positive or negative)
				String stepNote;
				// For example, -2x < 6 is divided by -2, which reverses the relation and gives x >
				// -3.
				if (solver.getRelation() != ComparisonOperator.Equal && MathUtils.lessThan(xLhs_value, 0.0)) {
					stepNote = Strings.translate(". Dzielenie przez liczbę ujemną, a więc zmiana znaku nierówności");
					sign = true;
				} else {
					stepNote = "";
				}
				section.add(new Step(solver.getFormatter().applyOperation(leftSide, rightSide, solver.getRelation(), xLhs,
						Operation.OperationType.Division), Strings.translate("Dzielenie obu stron przez liczbę przy niewiadomej") + stepNote));
				// The relation is inverted before the quotient is built, so solveSingleInequality
				// sees the final relation.
				solver.setRelation(sign ? solver.invertRelation(solver.getRelation()) : solver.getRelation());
				Expression newCoefficient = Operation.quotientOf(rightSide, xLhs);
				newCoefficient.simplify();
				// The bare unknown is passed as the left side and the simplified quotient as the
				// right side.
				solveSingleInequality(solver, section, unknowns, newCoefficient);
			} else if (solver.getRelation() == ComparisonOperator.Equal) {
				// Parametric equation
				solveParametricEquation(solver, section, altSection, leftSide, rightSide, xLhs, cLhs, paramName, param, unknowns);
			} else {
				// Parametric inequality
				solveParametricInequality(solver, section, altSection, leftSide, rightSide, xLhs, paramName, param, unknowns);
			}
		}
	}
}
