package app.calc.engine.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.calc.engine.CalcBase;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import util.Strings;

/**
 * Circle measures: from one of radius, diameter, area and perimeter the model works out the
 * others (d = 2r, P = πr², Obw = 2πr), each with its formula and its worked steps.
 */
public class CircleModel extends CalcBase
{
	private static final int RADIUS = 0;
	private static final int DIAMETER = 1;
	private static final int AREA = 2;
	private static final int PERIMETER = 3;

	private Expression radius;
	private Expression diameter;
	private Expression area;
	private Expression perimeter;

	private final Editor editor;
	private final Formulas formulas;

	/**
	 * The model's symbol table; its names can be replaced by those of the exercise that uses the
	 * model.
	 */
	public static class Editor extends EditorContext
	{
		public void setName(int id, String[] names)
		{
			if (getParameter(id) != null && names != null)
				getParameter(id).setNames(names);
		}
	}

	/**
	 * The reference formulas of the circle, written with the editor's current names.
	 */
	public class Formulas
	{
		/** d = 2·r */
		public Formula getDiameterFormula()
		{
			return line(DIAMETER, Operation.times(new Angle(2), symbol(RADIUS)));
		}

		/** r = d : 2 */
		public Formula getRadiusFormula()
		{
			return line(RADIUS, Operation.divide(symbol(DIAMETER), new Angle(2)));
		}

		/** P = π·r² */
		public Formula getAreaFormula()
		{
			return line(AREA, Operation.times(pi(), Operation.power(symbol(RADIUS), new Fraction(2))));
		}

		/** Obw = 2·π·r */
		public Formula getPerimeterFormula()
		{
			return line(PERIMETER, Operation.product(new Angle(2), pi(), symbol(RADIUS)));
		}

		/** r = √(P : π) */
		public Formula getRadiusFromAreaFormula()
		{
			return line(RADIUS, Operation.squareRoot(Operation.divide(symbol(AREA), pi())));
		}

		/** r = Obw : (2·π) */
		public Formula getRadiusFromPerimeterFormula()
		{
			return line(RADIUS, Operation.divide(symbol(PERIMETER), Operation.times(new Angle(2), pi())));
		}
	}

	public CircleModel()
	{
		editor = new Editor();
		model = editor;
		titles = new LinkedHashMap<Integer, String>();
		editor.addParameter(RADIUS, new String[] {"r"}, null);
		editor.addParameter(DIAMETER, new String[] {"d"}, null);
		editor.addParameter(AREA, new String[] {"P"}, null);
		editor.addParameter(PERIMETER, new String[] {"Obw"}, null);
		titles.put(RADIUS, Strings.translate("Promień"));
		titles.put(DIAMETER, Strings.translate("Średnica"));
		titles.put(AREA, Strings.translate("Pole"));
		titles.put(PERIMETER, Strings.translate("Obwód"));
		formulas = new Formulas();
	}

	public Editor getEditor()
	{
		return editor;
	}

	public Formulas getFormulas()
	{
		return formulas;
	}

	public int getRadiusIndex() { return RADIUS; }

	public int getDiameterIndex() { return DIAMETER; }

	public int getAreaIndex() { return AREA; }

	public int getPerimeterIndex() { return PERIMETER; }

	public Expression getRadiusExpression() { return radius; }

	public Expression getDiameterExpression() { return diameter; }

	public Expression getAreaExpression() { return area; }

	public Expression getPerimeterExpression() { return perimeter; }

	public Section getRadiusSection() { return getCalculations(RADIUS); }

	public Section getDiameterSection() { return getCalculations(DIAMETER); }

	public Section getAreaSection() { return getCalculations(AREA); }

	public Section getPerimeterSection() { return getCalculations(PERIMETER); }

	/**
	 * The radius given; diameter, area and perimeter follow from it.
	 */
	public void setRadius(Expression value)
	{
		radius = value;
		recalculate();
	}

	/**
	 * The diameter given; r = d : 2, then area and perimeter from r.
	 */
	public void setDiameter(Expression value)
	{
		diameter = value;
		radius = derive(RADIUS, formulas.getRadiusFormula(), Operation.divide(value.clone(), new Angle(2)), DIAMETER, value);
		recalculate();
	}

	/**
	 * The area given; r = √(P : π), then diameter and perimeter from r.
	 */
	public void setArea(Expression value)
	{
		area = value;
		radius = derive(RADIUS, formulas.getRadiusFromAreaFormula(), Operation.squareRoot(Operation.divide(value.clone(), pi())), AREA, value);
		recalculate();
	}

	/**
	 * The perimeter given; r = Obw : (2·π), then diameter and area from r.
	 */
	public void setPerimeter(Expression value)
	{
		perimeter = value;
		radius = derive(RADIUS, formulas.getRadiusFromPerimeterFormula(), Operation.divide(value.clone(), Operation.times(new Angle(2), pi())), PERIMETER, value);
		recalculate();
	}

	/**
	 * Works out from the radius each measure that was not given.
	 */
	@Override
	protected void recalculate()
	{
		if (radius == null)
			return;
		if (diameter == null)
			diameter = derive(DIAMETER, formulas.getDiameterFormula(), Operation.times(new Angle(2), radius.clone()), RADIUS, radius);
		if (area == null)
			area = derive(AREA, formulas.getAreaFormula(), Operation.times(Operation.power(radius, new Fraction(2)), pi()), RADIUS, radius);
		if (perimeter == null)
			perimeter = derive(PERIMETER, formulas.getPerimeterFormula(), Operation.product(new Angle(2), radius.clone(), pi()), RADIUS, radius);
	}

	/**
	 * Stores the formula and the steps "target = substitution = result" under target and returns
	 * the worked-out value.
	 */
	private Expression derive(int target, Formula formula, Operation substitution, int source, Expression sourceValue)
	{
		beginCalc(target);
		Section formulaSection = new Section();
		formulaSection.addStep(new Step(formula));
		setFormula(target, formulaSection);
		String[] name = editor.getNames(target);
		getCalculations(target).addStep(new Step(join(name, substitution.render())));
		Expression result = substitution.clone();
		result.simplify();
		getCalculations(target).addStep(new Step(join(name, result.render())));
		endCalc(target);
		return result;
	}

	@Override
	public void clear()
	{
		radius = null;
		diameter = null;
		area = null;
		perimeter = null;
		super.clear();
	}

	@Override
	public Expression getItem(int pos)
	{
		switch (pos)
		{
			case RADIUS: return radius;
			case DIAMETER: return diameter;
			case AREA: return area;
			case PERIMETER: return perimeter;
			default: return null;
		}
	}

	@Override
	public void setResult(int pos, Expression item)
	{
		switch (pos)
		{
			case RADIUS: radius = item; break;
			case DIAMETER: diameter = item; break;
			case AREA: area = item; break;
			case PERIMETER: perimeter = item; break;
			default: break;
		}
	}

	@Override
	protected ValidationResult computeValue(int pos, Expression item)
	{
		return computeResult(pos, item);
	}

	/**
	 * Takes one measure as given and works out the others.
	 */
	@Override
	public ValidationResult computeResult(int pos, Expression item)
	{
		clear();
		switch (pos)
		{
			case RADIUS: setRadius(item); break;
			case DIAMETER: setDiameter(item); break;
			case AREA: setArea(item); break;
			case PERIMETER: setPerimeter(item); break;
			default: break;
		}
		return null;
	}

	private Variable symbol(int id)
	{
		return new Variable(editor.getNames(id)[0], editor.getNames(id));
	}

	private static Variable pi()
	{
		return new Variable("\u03c0", Angle.of(Math.PI));
	}

	private Formula line(int target, Expression right)
	{
		return new Formula(join(editor.getNames(target), right.render()), new ArrayList<Integer>(), -1);
	}

	private static String[] join(String[] left, String[] right)
	{
		ArrayList<String> tokens = new ArrayList<String>(Arrays.asList(left));
		tokens.add(" = ");
		tokens.addAll(Arrays.asList(right));
		return tokens.toArray(new String[0]);
	}
}
