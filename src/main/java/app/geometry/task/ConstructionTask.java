/*
 * Produces the parts of a two-point geometry exercise: labels and variable definitions keyed by
 * GeometryElement ordinals, and Formula objects for worked steps such as segment length, the line
 * through two points, the midpoint, a line intercept and a point reflected through the midpoint.
 * The static getLabels and createDefinitions build the two maps the constructor stores. Each build
 * method appends text and variable indexes to a FormulaBuilder, then hands build an
 * index-to-Expression map, or null when no value is given so every variable stays a name. Shorter
 * or renamed methods delegate to these builders, and the coordinate and coefficient lookups supply
 * their indexes.
 */
package app.geometry.task;

import android.annotation.SuppressLint;

import app.calc.engine.BaseExercise;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.Symbols;
import app.circle.ColorPalette;
import util.Strings;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Geometry task built on two points A and B. See {@link BaseExercise}.
 * Creates the labels and variable definitions of its {@link GeometryElement}s
 * and the sub-step formulas, f.e. {@link #lengthFormula()} creates
 * the formula |AB| = sqrt((xB - xA)^2 + (yB - yA)^2).
 */
@SuppressLint("UseSparseArrays")
public class ConstructionTask extends BaseExercise {
	/**
	 * Localized letter for the free x variable in the slope formula; set once in the constructor
	 * and read only by buildSlopeFormula.
	 */
	private String variableX;
	/**
	 * Stores the definitions and labels in the fields inherited from BaseExercise, which every
	 * builder reads through new FormulaBuilder(definitions); builders look variables up by
	 * GeometryElement ordinal, as getLabels and createDefinitions key them.
	 */
	public ConstructionTask(EditorContext definitions, LinkedHashMap<Integer, String> buttonLabels) {
		Strings.localize("f");
		variableX = Strings.localize("x");
		this.definitions = definitions;
		this.labels = buttonLabels;
	}
	/**
	 * Maps element ordinals to localized button captions; most point letters are appended after
	 * localization, so only the descriptive wording is translated. The LinkedHashMap keeps the put
	 * order below, so iterating yields points first, then the vector, the reflected point and the
	 * constructions. Elements with no entry here, such as MidpointX, MidpointY and SegmentAB, get
	 * no caption.
	 */
	public static LinkedHashMap<Integer, String> getLabels(){
		LinkedHashMap<Integer, String> buttonLabels = new LinkedHashMap<>();
		buttonLabels.put(GeometryElement.PointA.ordinal(),               Strings.localize("Punkt") + " A");
		buttonLabels.put(GeometryElement.PointAX.ordinal(),              Strings.localize("Wsp\u00f3\u0142rz\u0119dna x punktu") + " A");
		buttonLabels.put(GeometryElement.PointAY.ordinal(),              Strings.localize("Wsp\u00f3\u0142rz\u0119dna y punktu") + " A");
		buttonLabels.put(GeometryElement.PointB.ordinal(),               Strings.localize("Punkt") + " B");
		buttonLabels.put(GeometryElement.PointBX.ordinal(),              Strings.localize("Wsp\u00f3\u0142rz\u0119dna x punktu") + " B");
		buttonLabels.put(GeometryElement.PointBY.ordinal(),              Strings.localize("Wsp\u00f3\u0142rz\u0119dna y punktu") + " B");
		buttonLabels.put(GeometryElement.PointZ.ordinal(),               Strings.localize("Punkt") + " Z");
		buttonLabels.put(GeometryElement.PointZX.ordinal(),              Strings.localize("Wsp\u00f3\u0142rz\u0119dna x punktu") + " Z");
		buttonLabels.put(GeometryElement.PointZY.ordinal(),              Strings.localize("Wsp\u00f3\u0142rz\u0119dna y punktu") + " Z");

		// Vector captions end in u, the name createDefinitions gives VectorA.
		buttonLabels.put(GeometryElement.VectorA.ordinal(),              Strings.localize("Wektor przesuni\u0119cia"));
		buttonLabels.put(GeometryElement.VectorAX.ordinal(),             Strings.localize("Wsp\u00f3\u0142rz\u0119dna x wektora") + " u");
		buttonLabels.put(GeometryElement.VectorAY.ordinal(),             Strings.localize("Wsp\u00f3\u0142rz\u0119dna y wektora") + " u");

		buttonLabels.put(GeometryElement.PointAReflected.ordinal(),      Strings.localize("Punkt") + " A'");
		buttonLabels.put(GeometryElement.PointAXReflected.ordinal(),     Strings.localize("Wsp\u00f3\u0142rz\u0119dna x punktu") + " A'");
		buttonLabels.put(GeometryElement.PointAYReflected.ordinal(),     Strings.localize("Wsp\u00f3\u0142rz\u0119dna y punktu") + " A'");

		buttonLabels.put(GeometryElement.Midpoint.ordinal(),             Strings.localize("\u015arodek odcinka"));
		buttonLabels.put(GeometryElement.LengthAB.ordinal(),             Strings.localize("D\u0142ugo\u015b\u0107 odcinka") + " AB");
		buttonLabels.put(GeometryElement.LineAB.ordinal(),               Strings.localize("Wz\u00f3r prostej") + " AB");
		buttonLabels.put(GeometryElement.LineABCoefficientA.ordinal(),   Strings.localize("Wsp\u00f3\u0142czynnik kierunkowy prostej") + " AB");
		buttonLabels.put(GeometryElement.BisectorAB.ordinal(),           Strings.localize("Wz\u00f3r symetralnej odcinka AB"));
		buttonLabels.put(GeometryElement.BisectorABCoefficientA.ordinal(), Strings.localize("Wsp\u00f3\u0142czynnik kierunkowy symetralnej odcinka AB"));
		// Caption built from four pieces: a localized prefix, the literal AB, a localized phrase
		// with its own leading space, and the literal Z.
		buttonLabels.put(GeometryElement.PerpendicularLineAB.ordinal(),    Strings.localize("Wz\u00f3r prostej prostopad\u0142ej do") + " AB" + Strings.localize(" przechodz\u0105cej przez punkt") + " Z");
		buttonLabels.put(GeometryElement.ParallelLineAB.ordinal(),       Strings.localize("Wz\u00f3r prostej r\u00f3wnoleg\u0142ej do") + " AB" + Strings.localize(" przechodz\u0105cej przez punkt") + " Z");
		return buttonLabels;
	}
	/**
	 * Registers a display name and colour for each of the 28 GeometryElement values; a name is a
	 * token array, and coordinates wrap the point's letter in subscript tokens, so PointAX renders
	 * as x with subscript A. Slope coefficients are orange and everything else light green. The
	 * four line elements use addVariableWithHint with example input forms.
	 */
	public static EditorContext createDefinitions(){
		EditorContext definitions = new EditorContext();
		definitions.addVariable(GeometryElement.PointA.ordinal(), new String[] {Strings.localize("A")}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointAX.ordinal(), new String[] {Strings.localize("x"), Symbols.subscriptStart, "A", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointAY.ordinal(), new String[] {Strings.localize("y"), Symbols.subscriptStart, "A", Symbols.subscriptEnd}, ColorPalette.getLightGreen());

		definitions.addVariable(GeometryElement.PointB.ordinal(), new String[]{Strings.localize("B")}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointBX.ordinal(), new String[]{Strings.localize("x"), Symbols.subscriptStart, "B", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointBY.ordinal(), new String[]{Strings.localize("y"), Symbols.subscriptStart, "B", Symbols.subscriptEnd}, ColorPalette.getLightGreen());

		definitions.addVariable(GeometryElement.PointAXReflected.ordinal(), new String[]{Strings.localize("x"), Symbols.subscriptStart, "A'", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointAYReflected.ordinal(), new String[]{Strings.localize("y"), Symbols.subscriptStart, "A'", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointAReflected.ordinal(), new String[]{Strings.localize("A'")}, ColorPalette.getLightGreen());

		definitions.addVariable(GeometryElement.Midpoint.ordinal(), new String[]{Strings.localize("S")}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.MidpointX.ordinal(), new String[]{Strings.localize("x"), Symbols.subscriptStart, "S", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.MidpointY.ordinal(), new String[]{Strings.localize("y"), Symbols.subscriptStart, "S", Symbols.subscriptEnd}, ColorPalette.getLightGreen());

		definitions.addVariable(GeometryElement.PointZ.ordinal(), new String[]{Strings.localize("Z")}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointZX.ordinal(), new String[]{Strings.localize("x"), Symbols.subscriptStart, "Z", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.PointZY.ordinal(), new String[]{Strings.localize("y"), Symbols.subscriptStart, "Z", Symbols.subscriptEnd}, ColorPalette.getLightGreen());


		definitions.addVariable(GeometryElement.VectorA.ordinal(), new String[]{Strings.localize("u")}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.VectorAX.ordinal(), new String[]{Strings.localize("x"), Symbols.subscriptStart, "u", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.VectorAY.ordinal(), new String[]{Strings.localize("y"), Symbols.subscriptStart, "u", Symbols.subscriptEnd}, ColorPalette.getLightGreen());

		definitions.addVariable(GeometryElement.LengthAB.ordinal(), new String[]{Strings.localize("|AB|")}, ColorPalette.getLightGreen());
		definitions.addVariable(GeometryElement.SegmentAB.ordinal(), new String[]{Strings.localize("AB")}, ColorPalette.getLightGreen());
		// Line names carry a subscript: k with AB for the line, k' with S for the bisector, k'
		// with AB for the perpendicular and k'' with AB for the parallel.
		definitions.addVariableWithHint(GeometryElement.LineAB.ordinal(), new String[]{Strings.localize("k"), Symbols.subscriptStart, "AB", Symbols.subscriptEnd},
		         ColorPalette.getLightGreen(), Strings.localize("np.") + " y=ax+b, x=4, ax+by+c=0");
		// The four slope coefficients are told apart only by subscript: a for line AB, then a with
		// 1, 2 and 3 for the bisector, perpendicular and parallel lines; slopeSymbol returns these
		// names.
		definitions.addVariable(GeometryElement.LineABCoefficientA.ordinal(), new String[]{Strings.localize("a")}, ColorPalette.getOrange());
		definitions.addVariableWithHint(GeometryElement.BisectorAB.ordinal(), new String[]{Strings.localize("k'"), Symbols.subscriptStart, "S", Symbols.subscriptEnd},
		        ColorPalette.getLightGreen(), Strings.localize("np.") + " y=ax+b, x=4, ax+by+c=0");
		definitions.addVariable(GeometryElement.BisectorABCoefficientA.ordinal(), new String[]{Strings.localize("a"), Symbols.subscriptStart, "1", Symbols.subscriptEnd}, ColorPalette.getOrange());
		definitions.addVariableWithHint(GeometryElement.PerpendicularLineAB.ordinal(), new String[]{Strings.localize("k'"), Symbols.subscriptStart, "AB", Symbols.subscriptEnd},
				ColorPalette.getLightGreen(), Strings.localize("np.") + " y=ax+b, x=4,  ax+by+c=0");
		definitions.addVariable(GeometryElement.PerpendicularLineABCoefficientA.ordinal(), new String[]{Strings.localize("a"), Symbols.subscriptStart, "2", Symbols.subscriptEnd}, ColorPalette.getOrange());

		definitions.addVariableWithHint(GeometryElement.ParallelLineAB.ordinal(), new String[]{Strings.localize("k''"), Symbols.subscriptStart, "AB", Symbols.subscriptEnd},
				ColorPalette.getLightGreen(), Strings.localize("np.") + " y=ax+b, x=4,  ax+by+c=0");
		definitions.addVariable(GeometryElement.ParallelLLineABCoefficientA.ordinal(), new String[]{Strings.localize("a"), Symbols.subscriptStart, "3", Symbols.subscriptEnd}, ColorPalette.getOrange());
		return definitions;
	}
	/**
	 * Maps a line element to the element holding its slope coefficient, which
	 * buildLineInterceptFormula uses as the denominator index and slopeSymbol as a name. The
	 * argument indexes values() directly, so a number outside 0 to 27 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int coefficientIndexOf(int iGeometryElement){
		GeometryElement value = GeometryElement.values()[iGeometryElement];
		switch(value){

			case LineAB: return GeometryElement.LineABCoefficientA.ordinal();
			case BisectorAB: return GeometryElement.BisectorABCoefficientA.ordinal();
			case PerpendicularLineAB: return GeometryElement.PerpendicularLineABCoefficientA.ordinal();
			case ParallelLineAB: return GeometryElement.ParallelLLineABCoefficientA.ordinal();
		}
		// Any non-line element, for example PointA or LengthAB, falls through the switch to -1.
		return -1;
	}
	public Formula lengthFormula(){
		// All four arguments are null, so build receives a null map and the formula shows x_A,
		// y_A, x_B and y_B by name.
		Formula formula = buildLengthFormula(null, null, null, null);
		return formula;
	}

	/**
	 * Builds |AB| = root((x_B - x_A)^2 + (y_B - y_A)^2). x1 and y1 belong to A and x2 and y2 to B,
	 * though B's coordinates come first in each difference. With A = (1, 2) and B = (4, 6), the
	 * map holds PointAX 1, PointAY 2, PointBX 4 and PointBY 6, giving root((4 - 1)^2 + (6 - 2)^2),
	 * which is root(9 + 16) = 5.
	 */
	public Formula buildLengthFormula(Expression x1, Expression y1, Expression x2, Expression y2){
    	FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
    	formulaBuilder.appendName(nameOf(GeometryElement.LengthAB.ordinal()));
        formulaBuilder.append(" = ");
        formulaBuilder.append(Symbols.rootStart);
        // appendVariable takes the text to put before the variable, its index and a paren mode;
        // here the opening parenthesis of the difference travels as that prefix, and the closing
        // one is appended separately after A's term.
        formulaBuilder.appendVariable("(", GeometryElement.PointBX.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
        formulaBuilder.appendVariable(" - ", GeometryElement.PointAX.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
	    formulaBuilder.append(")");
	    // The exponent 2 sits between superscript tokens; rootStart before and rootEnd after the
	    // sum keep both squares under one root.
	    formulaBuilder.append(Symbols.superscriptStart);
		formulaBuilder.append("2");
		formulaBuilder.append(Symbols.superscriptEnd);
    	formulaBuilder.append("+");
    	formulaBuilder.appendVariable("(", GeometryElement.PointBY.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.appendVariable(" - ", GeometryElement.PointAY.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(")");
		formulaBuilder.append(Symbols.superscriptStart);
		formulaBuilder.append("2");
		formulaBuilder.append(Symbols.superscriptEnd);
	    formulaBuilder.append(Symbols.rootEnd);

    	HashMap<Integer, Expression> pointValues;
    	// The map is null only when all four values are absent; supplying some of them puts just
    	// those in the map, and the rest stay as names.
    	if(x1 == null && y1 == null && x2 == null && y2 == null){
    		pointValues = null;
	    } else {
    		pointValues = new HashMap<>();
    		if(x1 != null) pointValues.put(GeometryElement.PointAX.ordinal(), x1);
    		if(y1 != null) pointValues.put(GeometryElement.PointAY.ordinal(), y1);
    		if(x2 != null) pointValues.put(GeometryElement.PointBX.ordinal(), x2);
    		if(y2 != null) pointValues.put(GeometryElement.PointBY.ordinal(), y2);
	    }
	    return formulaBuilder.build(pointValues);
	}

	/**
	 * Symbolic two-point line form for the given points, with no values substituted.
	 */
	public Formula slopeFormula(int iovPoint1, int iovPoint2){
		return buildSlopeFormula(iovPoint1, iovPoint2, null, null, null, null);
	}

	/**
	 * Builds (x2 - x1)(y - y1) = (y2 - y1)(x - x1) for two of PointA, PointB and Midpoint; other
	 * elements have no coordinate indexes, since xCoordinateOf and yCoordinateOf return -1 for
	 * them. Having no division, the form still holds when x2 equals x1. With A = (1, 2) and B =
	 * (3, 6) it reads (3 - 1)(y - 2) = (6 - 2)(x - 1), i.e. 2y - 4 = 4x - 4, so y = 2x.
	 */
	public Formula buildSlopeFormula(int iovPoint1, int iovPoint2, Expression x1, Expression y1, Expression x2, Expression y2){
		int iovX1 = xCoordinateOf(iovPoint1);
		int iovY1 = yCoordinateOf(iovPoint1);
		int iovX2 = xCoordinateOf(iovPoint2);
		int iovY2 = yCoordinateOf(iovPoint2);

		FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		formulaBuilder.appendVariable("(", iovX2, FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.appendVariable(" - ", iovX1, FormatRule.ParenMode.IfNotSimpleOrRoot);
        formulaBuilder.append(")");
        formulaBuilder.append("(");
        formulaBuilder.append("y");
        formulaBuilder.appendVariable(" - ", iovY1, FormatRule.ParenMode.IfNotSimpleOrRoot);
        formulaBuilder.append(")");
        formulaBuilder.append(" = ");
	    formulaBuilder.appendVariable("(", iovY2, FormatRule.ParenMode.IfNotSimpleOrRoot);
	    formulaBuilder.appendVariable(" - ", iovY1, FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(")");
		formulaBuilder.append("(");
		formulaBuilder.append(variableX);
		formulaBuilder.appendVariable(" - ", iovX1, FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(")");

		HashMap<Integer, Expression> pointValues;
		if(x1 == null && y1 == null && x2 == null && y2 == null){
			pointValues = null;
		} else {
			pointValues = new HashMap<>();
			// Entries are keyed by the chosen points' coordinate indexes, and x1 and y1 each
			// appear twice in the formula under the same index, so one entry serves both places.
			if(x1 != null) pointValues.put(iovX1, x1);
			if(y1 != null) pointValues.put(iovY1, y1);
			if(x2 != null) pointValues.put(iovX2, x2);
			if(y2 != null) pointValues.put(iovY2, y2);
		}
		return formulaBuilder.build(pointValues);
	}

    public Formula midpointFormula(){
	    // No values given, so S = ((x_A + x_B)/2 ; (y_A + y_B)/2) is shown with names.
	    Formula formula = buildMidpointFormula(null, null, null, null);
	    return formula;
    }
	/**
	 * Builds S = ((x_A + x_B)/2 ; (y_A + y_B)/2), each coordinate a fraction whose numerator and
	 * denominator sit between their own start and end tokens, the two separated by a semicolon.
	 * With A = (1, 2) and B = (5, 8) it reads ((1 + 5)/2 ; (2 + 8)/2), which is (3 ; 5).
	 */
	public Formula buildMidpointFormula(Expression x1, Expression y1, Expression x2, Expression y2){
		FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		formulaBuilder.appendName(nameOf(GeometryElement.Midpoint.ordinal()));
		formulaBuilder.append(" = ");
		formulaBuilder.append("(");
		formulaBuilder.append(Symbols.fractionStart);
		// The numerator start token is passed as the prefix of x_A, so the numerator opens right
		// before the first variable.
		formulaBuilder.appendVariable(Symbols.numeratorStart, GeometryElement.PointAX.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.appendVariable(" + ", GeometryElement.PointBX.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(Symbols.numeratorEnd);
		formulaBuilder.append(Symbols.denominatorStart);
		formulaBuilder.append("2");
		formulaBuilder.append(Symbols.denominatorEnd);
		formulaBuilder.append(Symbols.fractionEnd);
		formulaBuilder.append(" ; ");
		formulaBuilder.append(Symbols.fractionStart);
		formulaBuilder.appendVariable(Symbols.numeratorStart, GeometryElement.PointAY.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.appendVariable(" + ", GeometryElement.PointBY.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(Symbols.numeratorEnd);
		formulaBuilder.append(Symbols.denominatorStart);
		formulaBuilder.append("2");
		formulaBuilder.append(Symbols.denominatorEnd);
		formulaBuilder.append(Symbols.fractionEnd);
		formulaBuilder.append(")");


		HashMap<Integer, Expression> pointValues;
		if(x1 == null && y1 == null && x2 == null && y2 == null){
			pointValues = null;
		} else {
			pointValues = new HashMap<>();
			if(x1 != null) pointValues.put(GeometryElement.PointAX.ordinal(), x1);
			if(y1 != null) pointValues.put(GeometryElement.PointAY.ordinal(), y1);
			if(x2 != null) pointValues.put(GeometryElement.PointBX.ordinal(), x2);
			if(y2 != null) pointValues.put(GeometryElement.PointBY.ordinal(), y2);
		}
		return formulaBuilder.build(pointValues);
	}
	/**
	 * Passes a and b but no point coordinates, so x and y of the point stay as names while a, if
	 * given, is substituted.
	 */
	public Formula lineInterceptFormula(int iovLineFormula, int iovLinePoint, Expression a, Expression b){
		Formula formula = buildLineInterceptFormula(iovLineFormula, iovLinePoint, a, b, null, null);
		return formula;
	}

	/**
	 * Build formula for calculating a line intercept.
	 * For a point (x, y) on the line and the coefficient a of the given line
	 * the formula is y = - 1/a * x + b.
	 * @param iovLineFormula index of variable with formula
	 *            for line, f.e. {@link GeometryElement#BisectorAB}
	 * @param iovLinePoint index of variable with point on line,
	 *          f.e. for midpoint it {@link GeometryElement#Midpoint}.
	 * @param a coefficient of the line formula.
	 * @param b calculated result.
	 * @param x x coordinate of the point.
	 * @param y y coordinate of the point.
	 * @return built formula object.
	 */
	public Formula buildLineInterceptFormula(int iovLineFormula, int iovLinePoint, Expression a, Expression b,
	                                         Expression x, Expression y){
		// The point must be PointA, PointB or Midpoint for these lookups, and the line one of the
		// four line elements for coefficientIndexOf. With a = 2 and the point (3, 4), the formula
		// reads 4 = -1/2*3 + b, so b = 4 + 1.5 = 5.5.
		int iovCoordinateX = xCoordinateOf(iovLinePoint);
		int iovCoordinateY = yCoordinateOf(iovLinePoint);
		int iovFormulaA = coefficientIndexOf(iovLineFormula);
		FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		// The left side and the denominator use ParenMode.NotDisplay, while x after the
		// multiplication sign uses IfNotSimpleOrRoot like the terms in the other builders.
		formulaBuilder.appendVariable("", iovCoordinateY, FormatRule.ParenMode.NotDisplay);
		formulaBuilder.append(" = ");
		formulaBuilder.append(" - ");
		formulaBuilder.append(Symbols.fractionStart);
		formulaBuilder.append(Symbols.numeratorStart);
		formulaBuilder.append("1");
		formulaBuilder.append(Symbols.numeratorEnd);
		formulaBuilder.appendVariable(Symbols.denominatorStart, iovFormulaA, FormatRule.ParenMode.NotDisplay);
		formulaBuilder.append(Symbols.denominatorEnd);
		formulaBuilder.append(Symbols.fractionEnd);
		formulaBuilder.appendVariable("*", iovCoordinateX, FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(" + ");
		// b is shown as given (a value, or the unknown b to solve for), or as "?" when absent. It
		// never enters the substitution map.
		if(b == null) formulaBuilder.append("?");
		else formulaBuilder.append(b.toTokens());

		// a, x and y each go under their own variable index; the map stays null when all three are
		// absent, even if b is given.
		HashMap<Integer, Expression> pointValues = null;
		if(a != null || x != null || y != null){
			pointValues = new HashMap<>();
			if(a != null) pointValues.put(iovFormulaA, a);
			if(x != null) pointValues.put(iovCoordinateX, x);
			if(y != null) pointValues.put(iovCoordinateY, y);
		}
		return formulaBuilder.build(pointValues);
	}

	/**
	 * Builds name = (x ; y) for a point. Only PointA and PointB choose their own coordinates;
	 * every other index falls back to MidpointX and MidpointY, whereas xCoordinateOf would return
	 * -1. For example, PointA with 1 and 2 reads A = (1; 2).
	 */
	public Formula pointFormula(int iovVariable, Expression x, Expression y){
		int iovVariableX = (GeometryElement.PointA.ordinal() == iovVariable ? GeometryElement.PointAX:
				(GeometryElement.PointB.ordinal() == iovVariable ? GeometryElement.PointBX: GeometryElement.MidpointX)).ordinal();
		int iovVariableY = (GeometryElement.PointA.ordinal() == iovVariable ? GeometryElement.PointAY:
				(GeometryElement.PointB.ordinal() == iovVariable ? GeometryElement.PointBY: GeometryElement.MidpointY)).ordinal();

		FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		formulaBuilder.appendName(nameOf(iovVariable));

		formulaBuilder.append(" = ");
		formulaBuilder.appendVariable("(", iovVariableX, FormatRule.ParenMode.NotDisplay);
		formulaBuilder.appendVariable(";  ", iovVariableY, FormatRule.ParenMode.NotDisplay);
		formulaBuilder.append(")");
		HashMap<Integer, Expression> pointValues = null;
		if(x != null || y != null){
			pointValues = new HashMap<>();
			if(x != null) pointValues.put(iovVariableX, x);
			if(y != null) pointValues.put(iovVariableY, y);
		}
		return formulaBuilder.build(pointValues);
	}

	/**
	 * Build point reflection formula
	 *
	 * @param iovPoint index of variable for calculated point.
	 */
	public Formula reflectedPointFormula(int iovPoint) {
		// No values, so the reflection formula shows the midpoint and the other point by name.
		return buildReflectedPointFormula(iovPoint, null, null, null, null);
	}

	/**
	 * Build point reflection formula: the other of the points A and B
	 * reflected about the midpoint.
	 *
	 * @param iovPoint  index of variable for calculated point.
	 */
	public Formula buildReflectedPointFormula(int iovPoint, Expression mx,
	                                          Expression my,
	                                          Expression x,
	                                          Expression y) {
		// The partner is B when iovPoint is PointA and A for any other index. Since S is the
		// midpoint of A and B, A = 2S - B, so the formula reads name = (2*x_S - x_P ; 2*y_S - y_P)
		// with P the partner; x and y are P's coordinates, not those of iovPoint. With S = (3, 5)
		// and B = (5, 8), A = (6 - 5 ; 10 - 8) = (1 ; 2).
		int iovPointOfReflection = (iovPoint == GeometryElement.PointA.ordinal() ? GeometryElement.PointB :
				GeometryElement.PointA).ordinal();
		int iovX = xCoordinateOf(iovPointOfReflection);
		int iovY = yCoordinateOf(iovPointOfReflection);

		FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		formulaBuilder.appendName(nameOf(iovPoint));
		formulaBuilder.append(" = ");
		formulaBuilder.append("(");
		formulaBuilder.append("2");
		formulaBuilder.appendVariable("*", GeometryElement.MidpointX.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.appendVariable(" - ", iovX, FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(" ; ");
		formulaBuilder.append("2");
		formulaBuilder.appendVariable("*", GeometryElement.MidpointY.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.appendVariable(" - ", iovY, FormatRule.ParenMode.IfNotSimpleOrRoot);
		formulaBuilder.append(")");
		HashMap<Integer, Expression> pointValues = null;
		// The map is null only when mx, my, x and y are all absent; midpoint values go under
		// MidpointX and MidpointY whichever point is computed.
		if(mx != null || my != null || x != null || y!= null){
			pointValues = new HashMap<>();
			if(mx != null) pointValues.put(GeometryElement.MidpointX.ordinal(), mx);
			if(my != null) pointValues.put(GeometryElement.MidpointY.ordinal(), my);
			if(x != null) pointValues.put(iovX, x);
			if(y != null) pointValues.put(iovY, y);
		}
		return formulaBuilder.build(pointValues);
	}

	/**
	 * Same coordinate choice as pointFormula, including the Midpoint fallback, but only the
	 * bracket (x ; y) without the name and equals sign.
	 */
	public Formula pointCoordinatesFormula(int iovVariable, Expression x, Expression y) {
        int iovVariableX = (GeometryElement.PointA.ordinal() == iovVariable ? GeometryElement.PointAX :
                (GeometryElement.PointB.ordinal() == iovVariable ? GeometryElement.PointBX : GeometryElement.MidpointX)).ordinal();
        int iovVariableY = (GeometryElement.PointA.ordinal() == iovVariable ? GeometryElement.PointAY :
                (GeometryElement.PointB.ordinal() == iovVariable ? GeometryElement.PointBY : GeometryElement.MidpointY)).ordinal();

        FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		formulaBuilder.appendVariable("(", iovVariableX, FormatRule.ParenMode.NotDisplay);
		formulaBuilder.appendVariable(";  ", iovVariableY, FormatRule.ParenMode.NotDisplay);
		formulaBuilder.append(")");
        HashMap<Integer, Expression> pointValues = null;
        if (x != null || y != null) {
            pointValues = new HashMap<>();
            if (x != null) pointValues.put(iovVariableX, x);
            if (y != null) pointValues.put(iovVariableY, y);
        }
        return formulaBuilder.build(pointValues);
    }
	/**
	 * Maps PointA, PointB and Midpoint to their x coordinate element. values() is indexed by the
	 * argument, so an index outside 0 to 27 throws.
	 */
	public int xCoordinateOf(int iovVariable){
		GeometryElement value = GeometryElement.values()[iovVariable];
		switch(value){
			case PointA: return GeometryElement.PointAX.ordinal();
			case PointB: return GeometryElement.PointBX.ordinal();
			case Midpoint: return GeometryElement.MidpointX.ordinal();
		}
		// Any other element returns -1, including PointZ and PointAReflected, which have
		// coordinate elements of their own.
		return -1;
	}
    /**
     * Same mapping as xCoordinateOf, for the y coordinate, with -1 for every other element.
     */
    public int yCoordinateOf(int iovVariable){
        GeometryElement value = GeometryElement.values()[iovVariable];
        switch(value){
            case PointA: return GeometryElement.PointAY.ordinal();
	        case PointB: return GeometryElement.PointBY.ordinal();
	        case Midpoint: return GeometryElement.MidpointY.ordinal();
        }
        return -1;
    }

	/**
	 * Names GeometryProblem gives the formulas above: each delegates to the builder of the same
	 * formula.
	 */
	public Formula perpendicularLineFormula(int iovLineFormula, int iovLinePoint, Expression a, Expression b){
		return lineInterceptFormula(iovLineFormula, iovLinePoint, a, b);
	}

	/**
	 * Unlike perpendicularLineFormula, passes the point's x and y too, so the point's coordinates
	 * can be filled in along with a and b.
	 */
	public Formula pointSubstitution(int iovLineFormula, int iovLinePoint, Expression a, Expression b, Expression x, Expression y){
		return buildLineInterceptFormula(iovLineFormula, iovLinePoint, a, b, x, y);
	}

	public Formula lengthSubstitution(Expression x1, Expression y1, Expression x2, Expression y2){
		return buildLengthFormula(x1, y1, x2, y2);
	}

	/**
	 * Substituted two-point form; x1 and y1 go to iovPoint1, x2 and y2 to iovPoint2.
	 */
	public Formula twoPointSubstitution(int iovPoint1, int iovPoint2, Expression x1, Expression y1, Expression x2, Expression y2){
		return buildSlopeFormula(iovPoint1, iovPoint2, x1, y1, x2, y2);
	}

	public Formula midpointSubstitution(Expression x1, Expression y1, Expression x2, Expression y2){
		return buildMidpointFormula(x1, y1, x2, y2);
	}

	public Formula endpointFormula(int iovPoint){
		return reflectedPointFormula(iovPoint);
	}

	/**
	 * mx and my fill the midpoint; x and y fill the partner point that buildReflectedPointFormula
	 * picks, not iovPoint.
	 */
	public Formula endpointSubstitution(int iovPoint, Expression mx, Expression my, Expression x, Expression y){
		return buildReflectedPointFormula(iovPoint, mx, my, x, y);
	}

	public Formula pointEntry(int iovVariable, Expression x, Expression y){
		return pointCoordinatesFormula(iovVariable, x, y);
	}

	public Formula formatPoint(int iovVariable, Expression x, Expression y){
		return pointFormula(iovVariable, x, y);
	}

	/**
	 * Name of the slope coefficient of a line element, e.g. a for line AB.
	 */
	public String[] slopeSymbol(int iovLineFormula){
		// Looks up the coefficient element of a line and returns its display name, e.g. a with
		// subscript 2 for PerpendicularLineAB.
		return nameOf(coefficientIndexOf(iovLineFormula));
	}

	/**
	 * Joins two sides into "left = right", e.g. y = 2x + 1.
	 */
	public String[] formatLineEquation(String[] left, String[] right){
		// Token arrays are appended as given around the equals sign; build(null) substitutes
		// nothing, and only the Formula's lines are returned.
		FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		formulaBuilder.append(left);
		formulaBuilder.append(" = ");
		formulaBuilder.append(right);
		return formulaBuilder.build(null).getLines();
	}

	/**
	 * "name = value", e.g. a = 2 for the slope of a line.
	 */
	public String[] formatEquality(String[] name, Expression value){
		// value must be non-null, as its tokens are read before joining.
		return formatLineEquation(name, value.toTokens());
	}

	/**
	 * The element's name equal to the given value, e.g. |AB| = 5.
	 */
	public String[] formatResult(int iovVariable, String[] value){
		// The left side is the element's registered name from createDefinitions, e.g. |AB| for
		// LengthAB.
		return formatLineEquation(nameOf(iovVariable), value);
	}

	/**
	 * A vertical or horizontal line through a point: the variable equal to the point's
	 * coordinate, e.g. x = x_A.
	 */
	public String[] formatCoordinateEquation(String[] variable, int iovCoordinate){
		FormulaBuilder formulaBuilder = new FormulaBuilder(definitions);
		formulaBuilder.append(variable);
		// The coordinate is appended as a variable, not text, so it shows under its registered
		// name, e.g. x = x with subscript A for PointAX.
		formulaBuilder.appendVariable(" = ", iovCoordinate, FormatRule.ParenMode.NotDisplay);
		return formulaBuilder.build(null).getLines();
	}
}
