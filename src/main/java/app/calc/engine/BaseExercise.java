package app.calc.engine;

import app.calc.ComparisonSymbols;
import app.calc.engine.formula.Expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Base of the classes that write an exercise's formula lines. It holds the exercise's symbol
 * table (subclasses keep it under the name editorContext, context or definitions) and the
 * captions of its parameters (labels, labelNames, titles).
 */
public class BaseExercise
{
	protected EditorContext editorContext;
	protected EditorContext context;
	protected EditorContext definitions;

	protected LinkedHashMap<Integer, String> labels;
	protected LinkedHashMap<Integer, String> labelNames;
	protected LinkedHashMap<Integer, String> titles;

	/**
	 * The symbol table, under whichever name the subclass set it.
	 */
	public EditorContext getSettings()
	{
		if (this.editorContext != null) return this.editorContext;
		if (this.context != null) return this.context;
		return this.definitions;
	}

	/**
	 * The line "name = value"; without a definition just the value.
	 */
	public String[] describe(Parameter definition, Expression value)
	{
		String[] valueTokens = value.toStrings();
		if (definition == null || definition.getDisplayNames() == null) return valueTokens;
		ArrayList<String> tokens = new ArrayList<String>(Arrays.asList(definition.getDisplayNames()));
		tokens.add(" = ");
		tokens.addAll(Arrays.asList(valueTokens));
		return tokens.toArray(new String[0]);
	}

	/**
	 * The displayed name tokens of a parameter, or null when it is not defined.
	 */
	public String[] nameOf(int id)
	{
		EditorContext settings = getSettings();
		return settings != null ? settings.getSymbol(id) : null;
	}

	public String[] symbolOf(int id)
	{
		return nameOf(id);
	}

	public String[] getLabel(int id)
	{
		return nameOf(id);
	}

	public LinkedHashMap<Integer, String> getTitles()
	{
		return this.titles;
	}

	public String operatorSymbol(ComparisonOperator operator)
	{
		return operatorToString(operator);
	}

	public static String operatorToString(ComparisonOperator operator)
	{
		return ComparisonSymbols.symbolOf(operator);
	}

	/**
	 * Splits a token line at its first relation sign into the left and the right side (the right
	 * side is empty when there is no sign).
	 */
	public ArrayList<ArrayList<String>> splitSides(String[] tokens)
	{
		ArrayList<ArrayList<String>> sides = new ArrayList<ArrayList<String>>();
		ArrayList<String> side = new ArrayList<String>();
		sides.add(side);
		for (String token : tokens)
		{
			if (sides.size() == 1 && isRelation(token.trim()))
			{
				side = new ArrayList<String>();
				sides.add(side);
			}
			else
			{
				side.add(token);
			}
		}
		if (sides.size() == 1) sides.add(new ArrayList<String>());
		return sides;
	}

	private static boolean isRelation(String token)
	{
		for (ComparisonOperator operator : ComparisonOperator.values())
		{
			if (operator != ComparisonOperator.PlusMinus && token.equals(operatorToString(operator))) return true;
		}
		return false;
	}
}
