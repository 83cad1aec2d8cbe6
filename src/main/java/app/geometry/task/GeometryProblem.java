/*
 * Models a coordinate-geometry task built from points A and B, their midpoint, the segment length
 * and lines through them. Each known coordinate or line equation sits in a field keyed by the
 * ordinal of a GeometryElement. The constructor marks which elements each ConstructionType
 * requires. Input arrives through createChange (a point as an x/y pair), createChangeWithContext
 * (a line as an equation) or computeResult (one value), and each value is validated before its
 * setter stores it and reports the change. recalculate then repeatedly asks canDerive to fill in
 * missing points, the length and lines, recording steps and adding each derived element to
 * pendingIds; resetState clears those derived results again.
 */
package app.geometry.task;

import app.calc.engine.CalcBase;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.ExpressionParser;
import app.calc.engine.ExpressionType;
import app.calc.engine.Message;
import app.calc.engine.Parameter;
import app.calc.engine.Solvable;
import app.calc.engine.TermType;
import app.calc.engine.TextStyle;
import app.calc.engine.ValidationResult;
import app.circle.ColorPalette;
import app.circle.LinearEquation;
import app.circle.LinearSystem;
import app.circle.OperandPair;
import app.circle.SolverBase;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.Variable;
import util.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GeometryProblem extends CalcBase implements Solvable {

	/**
	 * Chosen once in the constructor; it decides the extra required elements and titles, and
	 * computeValue applies its coincidence checks only for TwoPoints.
	 */
	private ConstructionType type;
	/**
	 * Builds the token lines for each calculation step (formulas, substitutions, results) and maps
	 * a point element to its coordinate elements; it shares this object's model and labels.
	 */
	private ConstructionTask solver;

	/**
	 * Coordinates stay null until entered or derived; isPointDefined and the derive guards treat a
	 * point as known only when both of its coordinates are non-null.
	 */
	private Expression pointAX;
	private Expression pointAY;
	private Expression pointBX;
	private Expression pointBY;
	
	private Expression midpointX;
	private Expression midpointY;
	
	private Expression lengthAB;
	
	/**
	 * Lines are kept as whole equations (left side, relation, right side); the public getters and
	 * setters expose only the right side.
	 */
	private OperandPair bisectorAB;
	/**
	 * Unlike lineAB and bisectorAB, these two hold plain expressions that only computeResult or
	 * setResult assign; no derive method in this class produces them.
	 */
	private Expression perpendicularLineAB;
	private Expression parallelLineAB;
	private OperandPair lineAB;
	
	/**
	 * Uses the default definitions and labels from ConstructionTask.
	 */
	public GeometryProblem(ConstructionType type) {
		this(type, ConstructionTask.createDefinitions());
	}
	
	public GeometryProblem(ConstructionType type, EditorContext calc) {
		this(type, calc, ConstructionTask.getLabels());
	}
	
	/**
	 * model and titles are fields of the base class; they are assigned first because the solver
	 * and the type-specific steps below read them.
	 */
	public GeometryProblem(ConstructionType type, EditorContext calc, LinkedHashMap<Integer, String> labels) {
		
		this.type = type;
		this.model = calc;
		this.titles = labels;
		
		solver = new ConstructionTask(model, labels);
		
		// Whole points, the vector and the lines get display kinds, while their coordinate or
		// coefficient parts are flagged separately below.
		setValueKind(GeometryElement.PointA.ordinal(), ExpressionType.TwoDimensionalPoint);
		setValueKind(GeometryElement.PointB.ordinal(), ExpressionType.TwoDimensionalPoint);
		setValueKind(GeometryElement.PointZ.ordinal(), ExpressionType.TwoDimensionalPoint);
		setValueKind(GeometryElement.Midpoint.ordinal(), ExpressionType.TwoDimensionalPoint);
		setValueKind(GeometryElement.VectorA.ordinal(), ExpressionType.Vector);

		setValueKind(GeometryElement.LineAB.ordinal(), ExpressionType.Function);
		setValueKind(GeometryElement.PerpendicularLineAB.ordinal(), ExpressionType.Function);
		setValueKind(GeometryElement.ParallelLineAB.ordinal(), ExpressionType.Function);
		setValueKind(GeometryElement.BisectorAB.ordinal(), ExpressionType.Function);

		// These coordinate and coefficient entries are required for every construction type; the
		// switch then adds type-specific ones.
		setRequired(GeometryElement.PointAX.ordinal(), true);
		setRequired(GeometryElement.PointAY.ordinal(), true);
		setRequired(GeometryElement.PointBX.ordinal(), true);
		setRequired(GeometryElement.PointBY.ordinal(), true);
		setRequired(GeometryElement.MidpointX.ordinal(), true);
		setRequired(GeometryElement.MidpointY.ordinal(), true);
		setRequired(GeometryElement.PointAXReflected.ordinal(), true);
		setRequired(GeometryElement.PointAYReflected.ordinal(), true);
		setRequired(GeometryElement.PointZX.ordinal(), true);
		setRequired(GeometryElement.PointZY.ordinal(), true);
		setRequired(GeometryElement.VectorAX.ordinal(), true);
		setRequired(GeometryElement.VectorAY.ordinal(), true);

		setRequired(GeometryElement.LineABCoefficientA.ordinal(), true);
		setRequired(GeometryElement.BisectorABCoefficientA.ordinal(), true);
		setRequired(GeometryElement.ParallelLLineABCoefficientA.ordinal(), true);
		setRequired(GeometryElement.PerpendicularLineABCoefficientA.ordinal(), true);
		
		setRequired(GeometryElement.SegmentAB.ordinal(), true);
		
		// A type not listed in the switch keeps only the common requirements set above.
		switch(this.type) {
		case Segment:
			setRequired(GeometryElement.PointZ.ordinal(), true);
			setRequired(GeometryElement.ParallelLineAB.ordinal(), true);
			setRequired(GeometryElement.PerpendicularLineAB.ordinal(), true);
			setRequired(GeometryElement.PointAReflected.ordinal(), true);
			setRequired(GeometryElement.VectorA.ordinal(), true);
			break;
		case TwoPoints:
			setRequired(GeometryElement.LengthAB.ordinal(), true);
			setRequired(GeometryElement.Midpoint.ordinal(), true);
			setRequired(GeometryElement.PointAReflected.ordinal(), true);
			setRequired(GeometryElement.VectorA.ordinal(), true);
			break;
		case ReflectAboutPoint:
			setRequired(GeometryElement.LengthAB.ordinal(), true);
			setRequired(GeometryElement.PointZ.ordinal(), true);
			setRequired(GeometryElement.PointB.ordinal(), true);
			setRequired(GeometryElement.ParallelLineAB.ordinal(), true);
			setRequired(GeometryElement.LineAB.ordinal(), true);
			setRequired(GeometryElement.PerpendicularLineAB.ordinal(), true);
			setRequired(GeometryElement.BisectorAB.ordinal(), true);
			// For a reflection about a point the midpoint slot serves as the centre of symmetry,
			// so only its title changes.
			this.titles.put(GeometryElement.Midpoint.ordinal(), Strings.translate("Punkt środkowy do symetrii"));
			setRequired(GeometryElement.VectorA.ordinal(), true);
			break;
		case ReflectAboutLine:
			setRequired(GeometryElement.LengthAB.ordinal(), true);
			setRequired(GeometryElement.Midpoint.ordinal(), true);
			setRequired(GeometryElement.PointZ.ordinal(), true);
			setRequired(GeometryElement.PointB.ordinal(), true);
			setRequired(GeometryElement.ParallelLineAB.ordinal(), true);
			setRequired(GeometryElement.LineAB.ordinal(), true);
			setRequired(GeometryElement.PerpendicularLineAB.ordinal(), true);
			setRequired(GeometryElement.VectorA.ordinal(), true);
			// For a reflection about a line the bisector slot holds the mirror line, so its title
			// and its model definition (name y' and colour) are replaced.
			this.titles.put(GeometryElement.BisectorAB.ordinal(), Strings.translate("Wzór prostej do symetrii"));
			model.define(GeometryElement.BisectorAB.ordinal(), new String[]{ Strings.translate("y'") }, ColorPalette.getLightGreen());
			break;
		case TranslateByVector:
			setRequired(GeometryElement.LengthAB.ordinal(), true);
			setRequired(GeometryElement.PointZ.ordinal(), true);
			setRequired(GeometryElement.PointB.ordinal(), true);
			setRequired(GeometryElement.ParallelLineAB.ordinal(), true);
			setRequired(GeometryElement.LineAB.ordinal(), true);
			setRequired(GeometryElement.PerpendicularLineAB.ordinal(), true);
			setRequired(GeometryElement.BisectorAB.ordinal(), true);
			setRequired(GeometryElement.Midpoint.ordinal(), true);
			break;
		}
	}
	
	// Computes the given element if the already known elements allow it
	private boolean canDerive(GeometryElement item, ArrayList<Integer> definedItems) {
		
		boolean result = false;
		
		// An element already in the known set is never derived again; since recalculate adds every
		// derived element to that set, this is what lets its loop end.
		if(definedItems.contains(item.ordinal()))
			return false;
		
		switch(item) {
		// The length needs all four coordinate entries of A and B, checked as coordinate ids
		// rather than point ids.
		case LengthAB:
			if(definedItems.contains(GeometryElement.PointAX.ordinal()) && definedItems.contains(GeometryElement.PointAY.ordinal()) &&
					definedItems.contains(GeometryElement.PointBX.ordinal()) && definedItems.contains(GeometryElement.PointBY.ordinal())) {
				deriveLength();
				result = true;
			}
			break;
		// Sources are tried in a fixed order and the first match wins: through A and B, through A
		// and the midpoint, through the midpoint and B, then as the perpendicular to the bisector
		// through A, B or the midpoint.
		case LineAB:
			if(definedItems.contains(GeometryElement.PointAX.ordinal()) && definedItems.contains(GeometryElement.PointAY.ordinal()) &&
					definedItems.contains(GeometryElement.PointBX.ordinal()) && definedItems.contains(GeometryElement.PointBY.ordinal())) {
				deriveLine(GeometryElement.PointA, GeometryElement.PointB);
				result = true;
			} else if(definedItems.contains(GeometryElement.PointAX.ordinal()) && definedItems.contains(GeometryElement.PointAY.ordinal()) &&
					definedItems.contains(GeometryElement.MidpointX.ordinal()) && definedItems.contains(GeometryElement.MidpointY.ordinal())) {
				deriveLine(GeometryElement.PointA, GeometryElement.Midpoint);
				result = true;
			} else if(definedItems.contains(GeometryElement.PointBX.ordinal()) && definedItems.contains(GeometryElement.PointBY.ordinal()) &&
					definedItems.contains(GeometryElement.MidpointX.ordinal()) && definedItems.contains(GeometryElement.MidpointY.ordinal())) {
				deriveLine(GeometryElement.Midpoint, GeometryElement.PointB);
				result = true;
			} else if(definedItems.contains(GeometryElement.PointAX.ordinal()) && definedItems.contains(GeometryElement.PointAY.ordinal()) &&
					definedItems.contains(GeometryElement.BisectorAB.ordinal())) {
				deriveLineEquation(item, GeometryElement.BisectorAB, GeometryElement.PointA);
				result = true;
			} else if(definedItems.contains(GeometryElement.PointBX.ordinal()) && definedItems.contains(GeometryElement.PointBY.ordinal()) &&
					definedItems.contains(GeometryElement.BisectorAB.ordinal())) {
				deriveLineEquation(item, GeometryElement.BisectorAB, GeometryElement.PointB);
				result = true;
			} else if(definedItems.contains(GeometryElement.MidpointX.ordinal()) && definedItems.contains(GeometryElement.MidpointY.ordinal()) &&
					definedItems.contains(GeometryElement.BisectorAB.ordinal())) {
				deriveLineEquation(item, GeometryElement.BisectorAB, GeometryElement.Midpoint);
				result = true;
			}
			break;
		// A is recovered as the reflection of B through the midpoint; the PointB case below is the
		// mirror image.
		case PointA:
			if(definedItems.contains(GeometryElement.MidpointX.ordinal()) && definedItems.contains(GeometryElement.MidpointY.ordinal()) &&
					definedItems.contains(GeometryElement.PointBX.ordinal()) && definedItems.contains(GeometryElement.PointBY.ordinal())) {
				deriveMidpointCoordinates(item);
				result = true;
			}
			break;
		case PointB:
			if(definedItems.contains(GeometryElement.MidpointX.ordinal()) && definedItems.contains(GeometryElement.MidpointY.ordinal()) &&
					definedItems.contains(GeometryElement.PointAX.ordinal()) && definedItems.contains(GeometryElement.PointAY.ordinal())) {
				deriveMidpointCoordinates(item);
				result = true;
			}
			break;
		// The midpoint comes from A and B when both are known, otherwise as the intersection of
		// LineAB with the bisector.
		case Midpoint:
			if(definedItems.contains(GeometryElement.PointAX.ordinal()) && definedItems.contains(GeometryElement.PointAY.ordinal()) &&
					definedItems.contains(GeometryElement.PointBX.ordinal()) && definedItems.contains(GeometryElement.PointBY.ordinal())) {
				deriveMidpoint();
				result = true;
			} else if(definedItems.contains(GeometryElement.LineAB.ordinal()) && definedItems.contains(GeometryElement.BisectorAB.ordinal())) {
				solveLinesIntersection(item, GeometryElement.LineAB, GeometryElement.BisectorAB);
				result = true;
			}
			break;
		// The bisector is the perpendicular to LineAB through the midpoint; the midpoint may be
		// known as a whole point or through both coordinates.
		case BisectorAB:
			if(definedItems.contains(GeometryElement.LineAB.ordinal()) &&
					(definedItems.contains(GeometryElement.Midpoint.ordinal()) || 
					(definedItems.contains(GeometryElement.MidpointX.ordinal()) && definedItems.contains(GeometryElement.MidpointY.ordinal())))) {
				deriveLineEquation(item, GeometryElement.LineAB, GeometryElement.Midpoint);
				result = true;
			}
			break;
		default:
			break;
		
		}
		
		// True means a derivation was started; the derive methods can still return without storing
		// anything when their field inputs turn out to be null.
		return result;
	}

	// Builds the equation of the line perpendicular to the given line that passes through the given point
	private void deriveLineEquation(GeometryElement result, GeometryElement line, GeometryElement point) {
		
		// Only LineAB and BisectorAB have stored equations, so any other line yields null here and
		// the method returns.
		OperandPair equation = getStoredLine(line.ordinal());
		
		// Returns before beginCalc, so no calculation is opened for missing input.
		if(!isPointDefined(point.ordinal()) || equation == null || equation.getFirst() == null || equation.getSecond() == null)
			return;
		
		// Despite their names, y1 holds the point's x coordinate and y2 its y coordinate.
		Expression y1 = getXCoord(point.ordinal());
		Expression y2 = getYCoord(point.ordinal());
		
		int addr = result.ordinal();
		
		beginCalc(addr);
		
		// The solver gets clones of both sides rather than the stored equation objects.
		OperandPair lineResult = new OperandPair(equation.getFirst().clone(), equation.getSecond().clone(), equation.getRelation());
		Expression lines = Operation.subtract(lineResult.getFirst(), lineResult.getSecond());
		
		// Moving everything to one side and checking which variables remain picks the case: both x
		// and y means a slanted line (perpendicular slope −1/m), only y means a horizontal line
		// (perpendicular x = x of the point), no y means a vertical line (perpendicular y = y of
		// the point).
		boolean isYParam = ExpressionCheck.containsVariable(lines, "y");
		boolean isXParam = ExpressionCheck.containsVariable(lines, "x");
		
		// The negated flag makes the solver solve for y whenever the line mentions y and for x
		// otherwise, e.g. 2x − y + 3 = 0 becomes y = 2x + 3.
		SolverBase eq1 = makeEquationSystem(lineResult.getFirst(), lineResult.getSecond(), !isYParam);
		ArrayList<Section> eq1Result = eq1.solve();
		
		// Holds the solved form of the given line, such as y = 2x + 3, whose right side supplies
		// the slope below.
		OperandPair eqResult = new OperandPair(new Variable(
				eq1.getVariableInfo().getSymbol(), eq1.getVariableInfo().getNames()), 
				eq1.getAnswer(), ComparisonOperator.Equal);
		
		if(isYParam) {
			if(isXParam) {
				// b is the unknown intercept of the perpendicular y = m'x + b; its display names
				// let the step formulas show it.
				Variable b = new Variable("b");
				b.setDisplayNames(new String[]{ Strings.translate("b"), Symbols.x, "1", Symbols.y });
				
				// The step title names the segment when a bisector is built and the line and point
				// otherwise.
				String title6 = result == GeometryElement.BisectorAB ?
						String.format(Strings.translate("Równanie symetralnej odcinka %s"), 
								model.getNames(GeometryElement.SegmentAB.ordinal())[0]) : 
						String.format(Strings.translate("Równanie prostej prostopadłej do %s przechodzącej przez punkt %s"), 
								model.getNames(line.ordinal())[0],
								model.getNames(point.ordinal())[0]);
				
				getCalculations(addr).addStep(new Step(solver.perpendicularLineFormula(line.ordinal(), point.ordinal(), null, b), title6));
				
				prepareCalc(addr, new int[]{ point.ordinal(), line.ordinal() });
				// Only the section at index 1 of the solver output is added to this calculation.
				getCalculations(addr).addSection(eq1Result.get(1));

				// Reading the right side as a linear expression in x yields the slope of the given
				// line, e.g. 2 for y = 2x + 3.
				LinearEquation linear = new LinearEquation(eqResult.getSecond().clone(), new Variable("x"));
				
				String title7 = String.format(Strings.translate("Współczynnik kierunkowy prostej %s"),
						model.getNames(line.ordinal())[0]);
				getCalculations(addr).addStep(new Step(solver.formatEquality(
						solver.slopeSymbol(line.ordinal()),
						linear.getSlope()), title7));
				
				String title8 = String.format(Strings.translate("Wstawiamy do równania współrzędne punktu %s"),
						model.getNames(point.ordinal())[0]);
				getCalculations(addr).addStep(new Step(solver.pointSubstitution(line.ordinal(), point.ordinal(), linear.getSlope(), b, y1, y2), title8));

				// A separate context names b as variable 0, so the parser reads b as the unknown
				// of the substitution equation.
				EditorContext calc2 = new EditorContext();
				calc2.setNames(0, b.toTokens());
				ExpressionParser op = new ExpressionParser(calc2);
				
				// The same substitution shown as a step is built again and parsed so the solver
				// can find b.
				SolverBase eq2 = SolverBase.createFromStrings(solver.pointSubstitution(line.ordinal(), point.ordinal(), linear.getSlope(), b, y1, y2).getLines(), op);
				eq2.setVariableInfo(calc2.getParameter(0));
				
				ArrayList<Section> eq2Result = eq2.solve();
				getCalculations(addr).addSection(eq2Result.get(1));
				
				// Only a solved b produces a line; the new slope is −1/m, so m = 2 gives −1/2, and
				// with the solved intercept, e.g. b = 3, the stored line is y = −1/2 x + 3.
				if(eq2.isAnswerCorrect()) {
					Operation op2 = Operation.divide(new Angle(-1L), linear.getSlope().clone());
					op2.simplify();
					linear.setSlope(op2);
					linear.setIntercept(eq2.getAnswer());
					
					// rebuild combines the new slope and intercept into the expression that
					// getExpression returns.
					linear.rebuild(); 
					linear.simplify();
					
					eqResult = new OperandPair(new Variable("y"), linear.getExpression(),
							ComparisonOperator.Equal);
					// storeLine keeps the equation only for LineAB and BisectorAB; for other
					// result elements it is dropped.
					storeLine(addr, eqResult);
					
					getCalculations(addr).addStep(new Step(solver.formatLineEquation(
							eqResult.getFirst().toTokens(), eqResult.getSecond().toTokens())));
				}
				
				
			} else {
				// The given line has y but no x, i.e. it is horizontal, so the perpendicular
				// through the point is the vertical x = its x coordinate.
				Variable x = new Variable("x");
				prepareCalc(addr, new int[]{ point.ordinal(), line.ordinal() });
				getCalculations(addr).addSection(eq1Result.get(1));
				
				getCalculations(addr).addStep(new Step(solver.formatCoordinateEquation(x.toTokens(),
					solver.xCoordinateOf(point.ordinal()))));
				
				eqResult = new OperandPair(x, y1,
						ComparisonOperator.Equal);
				storeLine(addr, eqResult);
				
				getCalculations(addr).addStep(new Step(solver.formatLineEquation(
						eqResult.getFirst().toTokens(), eqResult.getSecond().toTokens())));
			}
		} else {
			// The given line has no y, i.e. it is vertical, so the perpendicular through the point
			// is the horizontal y = its y coordinate.
			Variable y = new Variable("y");
			prepareCalc(addr, new int[]{ point.ordinal(), line.ordinal() });
			getCalculations(addr).addSection(eq1Result.get(1));
			getCalculations(addr).addStep(new Step(solver.formatCoordinateEquation(y.toTokens(),
					solver.yCoordinateOf(point.ordinal()))));
			
			eqResult = new OperandPair(y, y2,
					ComparisonOperator.Equal);
			storeLine(addr, eqResult);
			
			getCalculations(addr).addStep(new Step(solver.formatLineEquation(
					eqResult.getFirst().toTokens(), eqResult.getSecond().toTokens())));
		}
		
		// Closes the calculation opened by beginCalc on every path past the guard.
		endCalc(addr);
	}

	/**
	 * Clears both coordinates of a whole point so a new pair is validated without stale values;
	 * other elements are left as they are.
	 */
	private void resetPoint(int i) {
		GeometryElement point = GeometryElement.values()[i];
		switch(point) {
		case PointA:
			pointAX = null;
			pointAY = null;
			break;
		case PointB:
			pointBX = null;
			pointBY = null;
			break;
		case Midpoint:
			midpointX = null;
			midpointY = null;
			break;
		}
	}

	/**
	 * Returns a translated name for Segment and TwoPoints and null for any other type.
	 */
	public static String typeLabel(ConstructionType type) {
		
		switch(type) {
		case Segment:
			return Strings.translate("Odcinek");
		case TwoPoints:
			return Strings.translate("Dwa punkty");
		}
		
		return null;
	}
	
	@Override
	public String[] getLabelsList() {
		return getLabelsFor(type);
	}

	private String[] getLabelsFor(ConstructionType type) {
		String[] result = null;
		
		return result;
	}
	
	/**
	 * Maps an element ordinal to its stored equation; elements other than BisectorAB and LineAB
	 * give null, which callers treat as an unknown line.
	 */
	private OperandPair getStoredLine(int addr) {
		GeometryElement item = GeometryElement.values()[addr];
		
		OperandPair eqResult = null;
		
		switch(item) {
		case BisectorAB:
			eqResult = bisectorAB;
			break;
		case LineAB:
			eqResult = lineAB;
			break;
		}
		
		return eqResult;
	}

	/**
	 * Returns the x coordinate of A, B or the midpoint, or null for any other element or an unset
	 * coordinate; getYCoord below does the same for y.
	 */
	private Expression getXCoord(int i) {
		
		GeometryElement order = GeometryElement.values()[i];
		Expression result = null;
		
		switch(order) {
		case PointA:
			result = pointAX;
			break;
		case PointB:
			result = pointBX;
			break;
		case Midpoint:
			result = midpointX;
			break;
		}
		
		return result;
	}
	
	private Expression getYCoord(int i) {

		GeometryElement order = GeometryElement.values()[i];
		Expression result = null;
		
		switch(order) {
		case PointA:
			result = pointAY;
			break;
		case PointB:
			result = pointBY;
			break;
		case Midpoint:
			result = midpointY;
			break;
		}
		
		return result;
	}
	
	/**
	 * Builds a solver for eq1 = eq2; a true flag makes x the variable solved for, with y as the
	 * alternate, and false does the reverse. Callers pass the negation of "contains y", so y is
	 * chosen whenever the equation has one.
	 */
	private SolverBase makeEquationSystem(Expression eq1, Expression eq2, boolean isYParam) {
		
		SolverBase eq2Answers = new SolverBase(eq1, eq2, ComparisonOperator.Equal);
		Parameter primary = new Parameter();
		Parameter alternate = new Parameter();
		
		if(isYParam) {
			primary.setNames(new String[]{ "x" });
			alternate.setNames(new String[]{ "y" });
		} else {
			primary.setNames(new String[]{ "y" });
			alternate.setNames(new String[]{ "x" });
		}
		
		eq2Answers.setAlternateVariableInfo(alternate);
		eq2Answers.setVariableInfo(primary);
		
		return eq2Answers;
	}

	/**
	 * A line counts as usable only when the pair and both of its sides are present.
	 */
	private boolean isValidLine(OperandPair result) {
		
		if(result != null && result.getFirst() != null && result.getSecond() != null)
			return true;
		
		return false;
	}

	/**
	 * True only when both coordinates of A, B or the midpoint are set; any other element gives
	 * false.
	 */
	private boolean isPointDefined(int addr) {
		
		GeometryElement item = GeometryElement.values()[addr];
		boolean result = false;
		
		switch(item) {
		case PointA:
			result = pointAX != null && pointAY != null;
			break;
		case PointB:
			result = pointBX != null && pointBY != null;
			break;
		case Midpoint:
			result = midpointX != null && midpointY != null;
			break;
		}
		
		return result;
	}

	/**
	 * Only LineAB and BisectorAB are kept; passing null clears them, which resetState relies on.
	 */
	private void storeLine(int addr, OperandPair result) {
		
		GeometryElement item = GeometryElement.values()[addr];
		
		switch(item) {
		case BisectorAB:
			bisectorAB = result;
			break;
		case LineAB:
			lineAB = result;
			break;
		}
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	
	@Override
	public String getDescription() {
		return typeLabel(type);
	}

	@Override
	public ArrayList<TermType> getTypes() {
		ArrayList<TermType> result = new ArrayList<>();
		result.add(TermType.VariableX);
		result.add(TermType.VariableY);
		result.add(TermType.SignEqual);
		return result;
	}

	@Override
	public ArrayList<Section> getAdditionalBlocks() {
		ArrayList<Section> result = new ArrayList<>();
		return result;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public boolean hasError() {
		return true;
	}

	/**
	 * Resets every stored value, including whole line equations, before the base class clears its
	 * own state.
	 */
	@Override
	public void clear() {
		pointAX = null;
		pointAY = null;
		pointBX = null;
		pointBY = null;
		midpointX = null;
		midpointY = null;
		lengthAB = null;
		bisectorAB = null;
		parallelLineAB = null;
		perpendicularLineAB = null;
		lineAB = null;
		
		super.clear();
	}

	public Expression getPointAX() {
		return pointAX;
	}

	/**
	 * Each setter stores the new value first and then reports it together with the previous one
	 * under the element's ordinal; the setters below follow the same pattern.
	 */
	public void setPointAX(Expression pointAX) {
		
		Expression old = this.pointAX;
		
		this.pointAX = pointAX;
		notifyChanged(GeometryElement.PointAX.ordinal(), this.pointAX, old);
	}

	public Expression getPointAY() {
		return pointAY;
	}

	public void setPointAY(Expression pointAY) {
		
		Expression old = this.pointAY;
		
		this.pointAY = pointAY;
		notifyChanged(GeometryElement.PointAY.ordinal(), this.pointAY, old);
	}

	public Expression getPointBX() {
		return pointBX;
	}

	public void setPointBX(Expression pointBX) {
		
		Expression old = this.pointBX;
		
		this.pointBX = pointBX;
		notifyChanged(GeometryElement.PointBX.ordinal(), this.pointBX, old);
	}

	public Expression getPointBY() {
		return pointBY;
	}

	public void setPointBY(Expression pointBY) {
		
		Expression old = this.pointBY;
		
		this.pointBY = pointBY;
		notifyChanged(GeometryElement.PointBY.ordinal(), this.pointBY, old);
	}

	public Expression getMidpointX() {
		return midpointX;
	}

	public void setMidpointX(Expression midpointX) {
		
		Expression old = this.midpointX;
		
		this.midpointX = midpointX;
		notifyChanged(GeometryElement.MidpointX.ordinal(), this.midpointX, old);
	}

	public Expression getMidpointY() {
		return midpointY;
	}

	public void setMidpointY(Expression midpointY) {
		
		Expression old = this.midpointY;
		
		this.midpointY = midpointY;
		notifyChanged(GeometryElement.MidpointY.ordinal(), this.midpointY, old);
	}

	public Expression getLength() {
		return lengthAB;
	}

	public void setLength(Expression lengthAB) {
		
		Expression old = this.lengthAB;
		
		this.lengthAB = lengthAB;
		notifyChanged(GeometryElement.LengthAB.ordinal(), this.lengthAB, old);
	}

	/**
	 * Returns only the right side of the stored equation, e.g. 2x + 3 for y = 2x + 3.
	 */
	public Expression getBisector() {
		return bisectorAB != null ? bisectorAB.getSecond() : null;
	}

	/**
	 * Replaces only the right side of an existing equation; with none stored the call does nothing
	 * and sends no notification, which is why createChangeWithContext builds the pair first.
	 */
	public void setBisector(Expression bisectorAB) {
		if(this.bisectorAB != null) {
			Expression old = this.bisectorAB.getSecond();
			this.bisectorAB.setSecond(bisectorAB);
			notifyChanged(GeometryElement.BisectorAB.ordinal(), this.bisectorAB.getSecond(), old);
		}
	}

	public Expression getPerpendicularLine() {
		return perpendicularLineAB;
	}

	public void setPerpendicularLine(Expression perpendicularLineAB) {

		Expression old = this.perpendicularLineAB;
		
		this.perpendicularLineAB = perpendicularLineAB;
		notifyChanged(GeometryElement.PerpendicularLineAB.ordinal(), this.perpendicularLineAB, old);		
	}

	public Expression getParallelLine() {
		return parallelLineAB;
	}

	public void setParallelLine(Expression parallelLineAB) {
		Expression old = this.parallelLineAB;
		
		this.parallelLineAB = parallelLineAB;
		notifyChanged(GeometryElement.ParallelLineAB.ordinal(), this.parallelLineAB, old);		

	}

	public Expression getLine() {
		return lineAB != null ? lineAB.getSecond() : null;
	}

	/**
	 * Same as setBisector: without a stored equation nothing is changed or reported.
	 */
	public void setLine(Expression lineAB) {
		if(this.lineAB != null) {
			Expression old = this.lineAB.getSecond();
			this.lineAB.setSecond(lineAB);
			notifyChanged(GeometryElement.LineAB.ordinal(), this.lineAB.getSecond(), old);
		}
	}

	/**
	 * A null value counts as not usable, so computeResult skips validation and simply stores the
	 * null, clearing the element.
	 */
	@Override
	protected boolean hasUsableInput(Expression change) {
		return change != null;
	}
	
	@Override
	public LinkedHashMap<Integer, Section> getSections(int pos) { // a reflection's A' is the B the task derives, with B's steps
		return super.getSections(pos == GeometryElement.PointAReflected.ordinal() ? GeometryElement.PointB.ordinal() : pos);
	}

	/**
	 * Lines and points with a known value are formatted from this class's fields; anything else,
	 * or an unset value, falls back to the base class.
	 */
	@Override
	public ArrayList<String[]> getValueLines(int i) {
		
		GeometryElement item = GeometryElement.values()[i];
		ArrayList<String[]> result;
		
		switch(item) {
		case BisectorAB:
			if(bisectorAB != null) {
				result = new ArrayList<>();
				result.add(solver.formatLineEquation(bisectorAB.getFirst().toTokens(), bisectorAB.getSecond().toTokens()));
				break;
			}
			result = super.getValueLines(i);
			break;
		case LineAB:
			if(lineAB != null) {
				result = new ArrayList<>();
				result.add(solver.formatLineEquation(lineAB.getFirst().toTokens(), lineAB.getSecond().toTokens()));
				break;
			}
			result = super.getValueLines(i);
			break;
		case PointA:
			if(pointAX != null && pointAY != null) {
				result = new ArrayList<>();
				result.add(solver.pointEntry(item.ordinal(), pointAX, pointAY).getLines());
				break;
			}
			result = super.getValueLines(i);
			break;
		case PointAReflected: // a reflection's A' is the B the task derives (S midway between A and B)
		case PointB:
			if(pointBX != null && pointBY != null) {
				result = new ArrayList<>();
				result.add(solver.pointEntry(item.ordinal(), pointBX, pointBY).getLines());
				break;
			}
			result = super.getValueLines(i);
			break;
		case Midpoint:
			if(midpointX != null && midpointY != null) {
				result = new ArrayList<>();
				result.add(solver.pointEntry(item.ordinal(), midpointX, midpointY).getLines());
				break;
			}
			result = super.getValueLines(i);
			break;
		default:
			result = super.getValueLines(i);
			break;
		}
		
		return result;
	}
	
	/**
	 * The plain request delegates to getValueLines; the detailed one gives the same lines for
	 * known lines and points and the base class's detailed lines otherwise.
	 */
	@Override
	public ArrayList<String[]> getDetailedValueLines(int i, boolean detailed) {
		
		if(!detailed)
			return getValueLines(i);
		
		GeometryElement item = GeometryElement.values()[i];
		ArrayList<String[]> result;
		
		switch(item) {
		case BisectorAB:
			if(bisectorAB != null) {
				result = new ArrayList<>();
				result.add(solver.formatLineEquation(bisectorAB.getFirst().toTokens(), bisectorAB.getSecond().toTokens()));
				break;
			}
			result = super.getDetailedValueLines(i, detailed);
			break;
		case LineAB:
			if(lineAB != null) {
				result = new ArrayList<>();
				result.add(solver.formatLineEquation(lineAB.getFirst().toTokens(), lineAB.getSecond().toTokens()));
				break;
			}
			result = super.getDetailedValueLines(i, detailed);
			break;
		case PointA:
			if(pointAX != null && pointAY != null) {
				result = new ArrayList<>();
				result.add(solver.pointEntry(item.ordinal(), pointAX, pointAY).getLines());
				break;
			}
			result = super.getDetailedValueLines(i, detailed);
			break;
		case PointAReflected: // a reflection's A' is the B the task derives (S midway between A and B)
		case PointB:
			if(pointBX != null && pointBY != null) {
				result = new ArrayList<>();
				result.add(solver.pointEntry(item.ordinal(), pointBX, pointBY).getLines());
				break;
			}
			result = super.getDetailedValueLines(i, detailed);
			break;
		case Midpoint:
			if(midpointX != null && midpointY != null) {
				result = new ArrayList<>();
				result.add(solver.pointEntry(item.ordinal(), midpointX, midpointY).getLines());
				break;
			}
			result = super.getDetailedValueLines(i, detailed);
			break;
		default:
			result = super.getDetailedValueLines(i, detailed);
			break;
		}
		
		return result;
	}
	
	@Override
	protected ValidationResult computeValue(int addr, Expression result) {
		GeometryElement item = GeometryElement.values()[addr];
		
		ValidationResult check = new ValidationResult(addr, model.getNames(addr));
		
		// Wraps the numeric value of the input so its number can be tested and shown in messages.
		Cosine value = new Cosine(result.getValue());
		
		// A composite expression only gets the validity check and then returns, skipping the
		// numeric and coincidence checks below.
		if(Operation.isComposite(result)) {
			if(!ExpressionCheck.isValid(result))
				check.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
			return check;
		}
		
		if(MathUtils.isInvalid(value.getNumber())) {
			check.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
			return check;
		}

		switch(item) {
		// For TwoPoints, a coordinate that would make A coincide with B is rejected, e.g. with B =
		// (3, 5) and A's y = 5, entering 3 for A's x gives an error; other types accept equal
		// points.
		case PointAX:
			if(type == ConstructionType.TwoPoints && pointBX != null &&
				pointAY != null && pointBY != null &&
				MathUtils.areEqual(pointAY.getValue(), pointBY.getValue()) &&
				MathUtils.areEqual(pointBX.getValue(), value.getNumber())) {
				check.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), value.getNumber())));
			}
			break;
		case PointAY:
			if(type == ConstructionType.TwoPoints && pointBX != null &&
				pointAX != null && pointBY != null &&
				MathUtils.areEqual(pointAX.getValue(), pointBX.getValue()) &&
				MathUtils.areEqual(pointBY.getValue(), value.getNumber())) {
				check.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), value.getNumber())));
			}
			break;
		case PointBX:
			if(type == ConstructionType.TwoPoints && pointAX != null &&
			pointAY != null && pointBY != null &&
			MathUtils.areEqual(pointAY.getValue(), pointBY.getValue()) &&
			MathUtils.areEqual(pointAX.getValue(), value.getNumber())) {
			check.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), value.getNumber())));
			}
			break;
		case PointBY:
			if(type == ConstructionType.TwoPoints && pointBX != null &&
			pointAX != null && pointAY != null &&
			MathUtils.areEqual(pointAX.getValue(), pointBX.getValue()) &&
			MathUtils.areEqual(pointAY.getValue(), value.getNumber())) {
			check.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), value.getNumber())));
			}
			break;
		case MidpointX:
			if(type == ConstructionType.TwoPoints && pointBX != null &&
			pointAX != null && pointBY != null &&
			MathUtils.areEqual(pointAX.getValue(), pointBX.getValue()) &&
			MathUtils.areEqual(pointBY.getValue(), value.getNumber())) {
			check.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), value.getNumber())));
			}
			break;
		case MidpointY:
			if(type == ConstructionType.TwoPoints && pointBX != null &&
			pointAX != null && pointAY != null &&
			MathUtils.areEqual(pointAX.getValue(), pointBX.getValue()) &&
			MathUtils.areEqual(pointAY.getValue(), value.getNumber())) {
			check.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), value.getNumber())));
			}
			break;
		}
		
		return check;
	}

	@Override
	public ValidationResult createChange(int i, Expression x, Expression y) {
		
		// Clearing first means the coincidence check for x sees no old y; the y check then
		// compares against the newly stored x.
		resetPoint(i);
		
		GeometryElement point = GeometryElement.values()[i];
		GeometryElement x1 = null, y1 = null;
		
		switch(point) {
		case PointA:
			x1 = GeometryElement.PointAX;
			y1 = GeometryElement.PointAY;
			break;
		case PointB:
			x1 = GeometryElement.PointBX;
			y1 = GeometryElement.PointBY;
			break;
		case Midpoint:
			x1 = GeometryElement.MidpointX;
			y1 = GeometryElement.MidpointY;
			break;
		}
		
		// The point is marked as user-entered before its coordinates are stored, and removed again
		// if either is rejected.
		this.activeIds.add(i);
		
		// y is validated and stored only after x was accepted.
		ValidationResult problems = computeResult(x1.ordinal(), x);
		
		if(problems == null) {
			problems = computeResult(y1.ordinal(), y);
		}
		
		if(problems != null) {
			// The problem is reported under the whole point's index rather than the coordinate's.
			problems.setIndex(i);
			activeIds.remove(Integer.valueOf(i));
		}

		return problems;
	}

	@Override
	public void resetState() {
		// Every element derived by recalculate has its value, stored equation and, where labels
		// exist, its names cleared before the base reset.
		for(int addr : pendingIds)  {
			setResult(addr, null);
			storeLine(addr, null); // a derived line is kept as its equation, which setResult leaves
			if(getLabels(addr) != null)
				setNames(addr, null);
		}
		super.resetState();
	}
	
	// Repeats the derivation until no further element can be computed
	@Override
	protected void recalculate() {
		
		// The base calculation runs first, so the derivation loop starts from its results.
		calculateAll();

		// The known set is a copy of the user-entered ids plus ids derived earlier, so adding to
		// it leaves the base lists untouched.
		ArrayList<Integer> definedItems = (ArrayList<Integer>)this.activeIds.clone();
		definedItems.addAll((ArrayList<Integer>)this.pendingIds.clone());
		
		boolean run;
		
		do {
			
			run = false;
			
			// Within one pass the order is A, B, midpoint, length, line, bisector, and the known
			// set grows only at the end of the pass. With A and B entered, pass one derives the
			// midpoint, length and line; the bisector, which needs LineAB in the set, follows in
			// pass two; pass three finds nothing and stops.
			GeometryElement item = GeometryElement.PointA;
			
			if(canDerive(item, definedItems)) {
				// The coordinate ids are added too, because the checks in canDerive test
				// coordinates rather than whole points.
				pendingIds.add(item.ordinal());
				pendingIds.add(GeometryElement.PointAX.ordinal());
				pendingIds.add(GeometryElement.PointAY.ordinal());
				run = true;
			}
			
			item = GeometryElement.PointB;
			
			if(canDerive(item, definedItems)) {
				pendingIds.add(item.ordinal());
				pendingIds.add(GeometryElement.PointBX.ordinal());
				pendingIds.add(GeometryElement.PointBY.ordinal());
				run = true;
			}
			
			item = GeometryElement.Midpoint;
			
			if(canDerive(item, definedItems)) {
				pendingIds.add(item.ordinal());
				pendingIds.add(GeometryElement.MidpointX.ordinal());
				pendingIds.add(GeometryElement.MidpointY.ordinal());
				run = true;
			}
			
			item = GeometryElement.LengthAB;
			
			if(canDerive(item, definedItems)) {
				pendingIds.add(item.ordinal());
				run = true;
			}
			
			item = GeometryElement.LineAB;
			
			if(canDerive(item, definedItems)) {
				pendingIds.add(item.ordinal());
				run = true;
			}
			
			item = GeometryElement.BisectorAB;
			
			if(canDerive(item, definedItems)) {
				pendingIds.add(item.ordinal());
				run = true;
			}

			// Ids may be added more than once; contains is unaffected by duplicates.
			definedItems.addAll((ArrayList<Integer>)this.pendingIds.clone());
			
		} while(run);
		
	}
	
	@Override
	public ValidationResult createChangeWithContext(int i, Expression x, Expression y, ComparisonOperator op) {
		
		// Only BisectorAB and LineAB are handled; any other index stores nothing and returns null.
		GeometryElement order = GeometryElement.values()[i];
		
		ValidationResult result = null;
		
		switch(order) {
		case BisectorAB:
			// The whole equation is stored before computeResult runs, because setBisector only
			// replaces the right side of an existing pair.
			bisectorAB = new OperandPair(x, y, op);
			result = computeResult(i, y);
			break;
		case LineAB:
			lineAB = new OperandPair(x, y, op);
			result = computeResult(i, y);
			break;
		}
		
		return result;
	}

	@Override
	public ValidationResult computeResult(int i, Expression value) {
		
		GeometryElement item = GeometryElement.values()[i];
		
		// Only non-null input is validated; null goes straight to the setter and clears the
		// element.
		if(hasUsableInput(value)) {
			// The item is refreshed before validation runs.
			refreshItem(i);
			
			ValidationResult problems = validate(i, value);
	
			// A rejected value is returned with its problems and is not stored.
			if(problems.hasErrors()) {
				return problems;
			}
		}
		
		// Elements outside this switch, such as whole points, store nothing here.
		switch(item) {
		case PointAX:
			setPointAX(value);
			break;
		case PointAY:
			setPointAY(value);
			break;
		case PointBX:
			setPointBX(value);
			break;
		case PointBY:
			setPointBY(value);
			break;
		case LengthAB:
			setLength(value);
			break;
		case MidpointX:
			setMidpointX(value);
			break;
		case MidpointY:
			setMidpointY(value);
			break;
		case BisectorAB:
			setBisector(value);
			break;
		case LineAB:
			setLine(value);
			break;
		case PerpendicularLineAB:
			setPerpendicularLine(value);
			break;
		case ParallelLineAB:
			setParallelLine(value);
			break;
		}

		// Null signals that the value was accepted.
		return null;
	}
	
	/**
	 * Returns the stored value of a coordinate, the length or a line's right side; whole points
	 * and other elements give null.
	 */
	@Override
	public Expression getItem(int i) {
		
		GeometryElement item = GeometryElement.values()[i];
		Expression result = null;
		
		switch(item) {
		case PointAX:
			result = getPointAX();
			break;
		case PointAY:
			result = getPointAY();
			break;
		case PointBX:
			result = getPointBX();
			break;
		case PointBY:
			result = getPointBY();
			break;
		case MidpointX:
			result = getMidpointX();
			break;
		case MidpointY:
			result = getMidpointY();
			break;
		case LengthAB:
			result = getLength();
			break;
		case BisectorAB:
			result = getBisector();
			break;
		case LineAB:
			result = getLine();
			break;
		case PerpendicularLineAB:
			result = getPerpendicularLine();
			break;
		case ParallelLineAB:
			result = getParallelLine();
			break;
		}
		
		return result;
	}
	
	/**
	 * Assigns a derived or reset value directly, without notification; the whole line equations
	 * are handled by storeLine instead.
	 */
	@Override
	public void setResult(int i, Expression result) {
		
		GeometryElement item = GeometryElement.values()[i];
		
		switch(item) {
		case PointAX:
			pointAX = result;
			break;
		case PointAY:
			pointAY = result;
			break;
		case PointBX:
			pointBX = result;
			break;
		case PointBY:
			pointBY = result;
			break;
		case LengthAB:
			lengthAB = result;
			break;
		case MidpointX:
			midpointX = result;
			break;
		case MidpointY:
			midpointY = result;
			break;
		case PerpendicularLineAB:
			perpendicularLineAB = result;
			break;
		case ParallelLineAB:
			parallelLineAB = result;
			break;
		}
	}
	
	public void deriveLength() {
		
		// Returns before opening a calculation when any coordinate is missing.
		if(pointAX == null || pointAY == null || pointBX == null || pointBY == null)
			return;

		int addr = GeometryElement.LengthAB.ordinal();
		
		beginCalc(addr);
		
		getCalculations(addr).addStep(new Step(solver.lengthFormula()));
	
		prepareCalc(addr, new int[]{ GeometryElement.PointA.ordinal(), GeometryElement.PointB.ordinal() });
		getCalculations(addr).addStep(new Step(solver.lengthSubstitution(pointAX, pointAY, pointBX, pointBY)));
		
		// Differences of the coordinates; with A = (1, 2) and B = (4, 6) they are 3 and 4.
		Expression bx = Operation.add(pointBX, Operation.negate(pointAX));
		Expression by = Operation.add(pointBY, Operation.negate(pointAY));
		
		// sqrt((xB - xA)^2 + (yB - yA)^2)
		Operation lengthAB = new Operation(Operation.power(bx, new Fraction(2L)), Operation.OperationType.Addition);
		// The squares are summed and simplified before the exponent 1/2 takes the square root, so
		// the example gives 9 + 16 = 25 and then 5.
		lengthAB.addOperand(Operation.power(by, new Fraction(2L)));
		lengthAB.simplify();
		lengthAB.setExponent(new Fraction(1L, 2L));
		lengthAB.simplify();
		
		setResult(addr, lengthAB);
		
		getCalculations(addr).addStep(new Step(solver.formatResult(addr, lengthAB.toTokens()), 0, 0, TextStyle.NormalBold));

		endCalc(addr);
	}
	
	public void deriveLine(GeometryElement i1, GeometryElement i2) {
		
		// Both points must have two coordinates, otherwise no calculation is opened.
		if(!isPointDefined(i1.ordinal()) || !isPointDefined(i2.ordinal()))
			return;
		
		Expression x1 = getXCoord(i1.ordinal());
		Expression y1 = getYCoord(i1.ordinal());
		Expression x2 = getXCoord(i2.ordinal());
		Expression y2 = getYCoord(i2.ordinal());
		
		int addr = GeometryElement.LineAB.ordinal();
		
		beginCalc(addr);
		
		// The first step shows the two-point line formula, the next the substituted values.
		getCalculations(addr).addStep(new Step(solver.slopeFormula(i1.ordinal(), i2.ordinal()),
				Strings.translate("Równanie prostej przechodzącej przez 2 punkty")));
		
		prepareCalc(addr, new int[]{ i1.ordinal(), i2.ordinal() });
		
		// The substituted two-point equation is parsed back and solved, so the same text that is
		// shown is what gets solved.
		SolverBase eq = SolverBase.createFromStrings(
				solver.twoPointSubstitution(i1.ordinal(), i2.ordinal(), x1, y1, x2, y2).getLines(), new ExpressionParser());
		
		Parameter primary = new Parameter();
		Parameter alternate = new Parameter();
		
		// A vertical line is solved for x, any other line for y
		if(MathUtils.areEqual(x1.getValue(), x2.getValue())) {
			// With A = (2, 1) and B = (2, 5) the x values match and the line is stored as x = 2.
			primary.setNames(new String[]{ "x" });
			alternate.setNames(new String[]{ "y" });
		} else {
			primary.setNames(new String[]{ "y" });
			alternate.setNames(new String[]{ "x" });
		}
		
		eq.setAlternateVariableInfo(alternate);
		eq.setVariableInfo(primary);
		
		ArrayList<Section> eqResult = eq.solve();
		
		getCalculations(addr).addSection(eqResult.get(1));
		
		// Only a correct answer is stored; otherwise lineAB is left unchanged and the calculation
		// still closes.
		if(eq.isAnswerCorrect()) {
			lineAB = new OperandPair(new Variable(primary.getSymbol(), primary.getNames()), eq.getAnswer(),
					ComparisonOperator.Equal);
		}
		
		endCalc(addr);
	}
	
	public void deriveMidpoint() {
		
		// All four coordinates must be set before a calculation is opened.
		if(pointAX == null || pointAY == null || pointBX == null || pointBY == null)
			return;

		int addr = GeometryElement.Midpoint.ordinal();
		
		beginCalc(addr);
		
		getCalculations(addr).addStep(new Step(solver.midpointFormula()));
	
		prepareCalc(addr, new int[]{ GeometryElement.PointA.ordinal(), GeometryElement.PointB.ordinal() });
		getCalculations(addr).addStep(new Step(solver.midpointSubstitution(pointAX, pointAY, pointBX, pointBY)));
		
		// Each coordinate is half the sum of the two end coordinates, e.g. A = (1, 2) and B = (5,
		// 8) give (3, 5); the fields are assigned directly.
		midpointX = Operation.multiply(Operation.add(pointAX, pointBX), new Angle(1L, 2L));
		midpointY = Operation.multiply(Operation.add(pointAY, pointBY), new Angle(1L, 2L));
		midpointX.simplify(); midpointY.simplify();
		
		getCalculations(addr).addStep(new Step(solver.formatPoint(addr, midpointX, midpointY), 0, 0, TextStyle.NormalBold));

		endCalc(addr);
	}
	
	// Computes one end of the segment from the midpoint and the other end
	public void deriveMidpointCoordinates(GeometryElement result) {

		// coord is the known end: deriving A uses B, and deriving B uses A.
		GeometryElement coord = GeometryElement.PointA;
		
		if(result == coord) 
			coord = GeometryElement.PointB;
		
		if(!isPointDefined(coord.ordinal()) || !isPointDefined(GeometryElement.Midpoint.ordinal()))
			return;

		Expression x2 = getXCoord(coord.ordinal());
		Expression y2 = getYCoord(coord.ordinal());

		int addr = result.ordinal();
		
		beginCalc(addr);
		
		getCalculations(addr).addStep(new Step(solver.endpointFormula(addr)));
		
		prepareCalc(addr, new int[]{ GeometryElement.Midpoint.ordinal(), coord.ordinal() });
		
		getCalculations(addr).addStep(new Step(solver.endpointSubstitution(addr, midpointX, midpointY, x2, y2)));
		
		// Each coordinate is twice the midpoint's minus the known end's, e.g. midpoint (3, 5) and
		// B = (5, 8) give A = (1, 2).
		Expression x1Result = Operation.subtract(Operation.multiply(midpointX, new Angle(2L)), x2);
		Expression y1Result = Operation.subtract(Operation.multiply(midpointY, new Angle(2L)), y2);
		x1Result.simplify(); y1Result.simplify();
		
		// The solver maps the point element to its x and y coordinate elements, so the result
		// lands in the matching coordinate fields.
		setResult(solver.xCoordinateOf(addr), x1Result);
		setResult(solver.yCoordinateOf(addr), y1Result);
		
		getCalculations(addr).addStep(new Step(solver.formatPoint(addr, x1Result, y1Result), 0, 0, TextStyle.NormalBold));

		endCalc(addr);
		
	}
	
	/**
	 * Computes a point as the crossing of two stored lines and records the steps under that
	 * point's ordinal.
	 */
	public void solveLinesIntersection(GeometryElement point, GeometryElement line1, GeometryElement line2) {
		
		OperandPair eq1 = getStoredLine(line1.ordinal());
		OperandPair eq2 = getStoredLine(line2.ordinal());
		
		// Both lines need a full stored equation, otherwise no calculation is opened.
		if(!isValidLine(eq1) || !isValidLine(eq2))
			return;
		
		int addr = point.ordinal();
		
		beginCalc(addr);
		
		prepareCalc(addr, new int[]{ line1.ordinal(), line2.ordinal() });

		Expression lines1 = Operation.subtract(eq1.getFirst(), eq1.getSecond());
		boolean isYParam = ExpressionCheck.containsVariable(lines1, "y");
		
		SolverBase sEq1 = makeEquationSystem(eq1.getFirst(), eq1.getSecond(), !isYParam);
		ArrayList<Section> eq1Result = sEq1.solve();
		eq1Result.get(1).getRow(0).setLabel(Strings.translate("Równanie") + " I");
		
		OperandPair eqResult1 = new OperandPair(new Variable(
				sEq1.getVariableInfo().getSymbol(), sEq1.getVariableInfo().getNames()), 
				sEq1.getAnswer(), ComparisonOperator.Equal);
		
		getCalculations(addr).addSection(eq1Result.get(1));

		Expression lines2 = Operation.subtract(eq2.getFirst(), eq2.getSecond());
		boolean isYParam2 = ExpressionCheck.containsVariable(lines2, "y");

		SolverBase sEq2 = makeEquationSystem(eq2.getFirst(), eq2.getSecond(), !isYParam2);
		ArrayList<Section> eq2Result = sEq2.solve();
		eq2Result.get(1).getRow(0).setLabel(Strings.translate("Równanie") + " II");

		OperandPair eqResult2 = new OperandPair(new Variable(
				sEq2.getVariableInfo().getSymbol(), sEq2.getVariableInfo().getNames()), 
				sEq2.getAnswer(), ComparisonOperator.Equal);
		
		getCalculations(addr).addSection(eq2Result.get(1));
		// The last section added so far, the solved second equation, is retitled as the start of
		// solving the system.
		getCalculations(addr).getSection(getCalculations(addr).getSectionCount() - 1).setTitle(Strings.translate("Rozwiązujemy układ równań"));
		
		// The two solved forms become the sides of a linear system whose steps are shown by the
		// substitution method; e.g. y = 2x and y = −x + 3 give x = 1 and y = 2.
		LinearSystem system = new LinearSystem(false);
		// Refreshing is turned off while the four sides are set, and the system is then solved
		// once from them.
		system.setAutoRefresh(false);
		system.setLeftSide1(eqResult1.getFirst());
		system.setRightSide1(eqResult1.getSecond());
		system.setLeftSide2(eqResult2.getFirst());
		system.setRightSide2(eqResult2.getSecond());
		system.solveFromSideEquations();
		
		getCalculations(addr).addSections(system.getSections(LinearSystem.Method.BySubstitution.getCode()));
		
		// The point is stored and shown only when the system yields both x and y.
		if(system.hasAllResults()) {

			setResult(solver.xCoordinateOf(addr), system.getResultX());
			setResult(solver.yCoordinateOf(addr), system.getResultY());
			
			getCalculations(addr).addStep(new Step(solver.formatPoint(addr, system.getResultX(), system.getResultY()), 0, 0, TextStyle.NormalBold));
		}
		
		endCalc(addr);
		
	}
	

}
