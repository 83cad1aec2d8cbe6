package app.calc.engine;

import app.calc.engine.formula.Expression;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The symbol table of an exercise: for each parameter id a Parameter holding its name tokens,
 * colour, hint, labels and the ids it is derived from. Formatters use small contexts whose
 * entries hold the token lines they combine.
 */
public class EditorContext
{
	private final LinkedHashMap<Integer, Parameter> entries = new LinkedHashMap<Integer, Parameter>();

	/**
	 * Registers the parameter with its name tokens and colour, replacing an earlier one.
	 */
	public void addParameter(int id, String[] names, TextTransform transform)
	{
		Parameter parameter = new Parameter(id);
		parameter.setNames(names);
		parameter.setTransform(transform);
		this.entries.put(id, parameter);
	}

	public void addVariable(int id, String[] names, TextTransform transform)
	{
		addParameter(id, names, transform);
	}

	/**
	 * As addParameter; an entry already there is renamed and recoloured, keeping what the task
	 * set on it (its kind of value, its hint).
	 */
	public void define(int id, String[] names, TextTransform transform)
	{
		if (getParameter(id) == null)
		{
			addParameter(id, names, transform);
			return;
		}
		getParameter(id).setNames(names);
		getParameter(id).setTransform(transform);
	}

	/**
	 * As addParameter, with a hint on the accepted input kept as the caption.
	 */
	public void addVariableWithHint(int id, String[] names, TextTransform transform, String hint)
	{
		addParameter(id, names, transform);
		getParameter(id).setCaption(hint);
	}

	/**
	 * The entry of id, or null.
	 */
	public Parameter getParameter(int id)
	{
		return this.entries.get(id);
	}

	public Parameter getDefinition(int id)
	{
		return getParameter(id);
	}

	public Parameter get(int id)
	{
		return getParameter(id);
	}

	public Parameter getEntry(int id)
	{
		return getParameter(id);
	}

	public Parameter getVariableInfo(int id)
	{
		return getParameter(id);
	}

	/**
	 * Puts another context's entry under id (the same object).
	 */
	public void set(int id, Parameter entry)
	{
		if (entry == null) this.entries.remove(id); else this.entries.put(id, entry);
	}

	public void setEntry(int id, Parameter entry)
	{
		set(id, entry);
	}

	/**
	 * Gives id the tokens; the entry is created when missing.
	 */
	public void setSteps(int id, String[] tokens)
	{
		Parameter entry = getParameter(id);
		if (entry == null)
		{
			entry = new Parameter(id);
			this.entries.put(id, entry);
		}
		entry.setNames(tokens);
		if (entry.getTransform() != null) entry.setTransform(entry.getTransform());
	}

	public void setNames(int id, String[] tokens)
	{
		setSteps(id, tokens);
	}

	public void setKeys(int id, String[] tokens)
	{
		setSteps(id, tokens);
	}

	public void put(int id, Parameter entry)
	{
		set(id, entry);
	}

	public void put(int id, String[] tokens)
	{
		setSteps(id, tokens);
	}

	public void putText(int id, String[] tokens)
	{
		setSteps(id, tokens);
	}

	public void putSymbol(int id, String[] tokens)
	{
		setSteps(id, tokens);
	}

	public void putTokens(int id, String[] tokens)
	{
		setSteps(id, tokens);
	}

	public void putExpression(int id, String[] tokens)
	{
		setSteps(id, tokens);
	}

	/**
	 * Gives id the value's tokens.
	 */
	public void put(int id, Expression value)
	{
		setSteps(id, value.toStrings());
	}

	public void set(int id, Expression value)
	{
		put(id, value);
	}

	/**
	 * Gives id the tokens and records the ids it is derived from.
	 */
	public void setDerived(int id, String[] tokens, int... sourceIds)
	{
		setSteps(id, tokens);
		getParameter(id).setDependencyIds(sourceIds);
	}

	/**
	 * As setDerived: a helper triangle's side takes the name it has in the figure (a/2, h_a).
	 * The flag is false at every call and changes nothing.
	 */
	public void setDerivedSteps(int id, String[] tokens, boolean replace, int sourceId)
	{
		setSteps(id, tokens);
		getParameter(id).setDependencyIds(sourceId);
	}

	/**
	 * The name tokens of id, or null when id is unknown.
	 */
	public String[] getNames(int id)
	{
		Parameter entry = getParameter(id);
		return entry != null ? entry.getNames() : null;
	}

	public String[] getSteps(int id)
	{
		return getNames(id);
	}

	public String[] getTitle(int id)
	{
		return getNames(id);
	}

	public String[] labelFor(int id)
	{
		return getNames(id);
	}

	/**
	 * The name tokens in the parameter's colour.
	 */
	public String[] getSymbol(int id)
	{
		Parameter entry = getParameter(id);
		return entry != null ? entry.getDisplayNames() : null;
	}

	public String[] valueOf(int id)
	{
		return getSymbol(id);
	}

	public String[] getSymbolParts(int id)
	{
		return getSymbol(id);
	}

	public String[] getVariableType(int id)
	{
		return getSymbol(id);
	}

	public String[] getDisplayName(int id)
	{
		return getNames(id);
	}

	public String[] getName(int id)
	{
		return getNames(id);
	}

	/**
	 * The labels set for id, or its names when it has none.
	 */
	public String[] getLabels(int id)
	{
		Parameter entry = getParameter(id);
		if (entry == null) return null;
		return entry.getLabels() != null ? entry.getLabels() : entry.getNames();
	}

	public String[] getLabel(int id)
	{
		return getLabels(id);
	}

	/**
	 * Sets the labels of id; a new entry also takes them as its names.
	 */
	public void setLabels(int id, String[] labels)
	{
		if (getParameter(id) == null) setSteps(id, labels);
		getParameter(id).setLabels(labels);
	}

	public void setLabel(int id, String[] labels)
	{
		setLabels(id, labels);
	}

	/**
	 * The ids that have an entry, in the order they were added.
	 */
	public ArrayList<Integer> getIds()
	{
		return new ArrayList<Integer>(this.entries.keySet());
	}
}
