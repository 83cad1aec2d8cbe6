package app.calc.engine.attr;

import app.calc.engine.SourceType;
import app.calc.engine.symbol.SymbolKind;

import java.util.ArrayList;
import java.util.List;

/**
 * A diagram of a solution step: the construction to draw (a ConstructionMethod ordinal, -1 for
 * none), the element ids it starts from (inputs) and derives (outputs), which the diagram
 * marks, the theorems it illustrates and an optional note.
 */
public class AttrSet implements SourceType
{
	private final int method;
	private final ArrayList<Integer> inputs = new ArrayList<Integer>();
	private final ArrayList<Integer> outputs = new ArrayList<Integer>();
	private final SymbolKind[] kinds;
	private final String note;

	public AttrSet(int method, List<Integer> inputs, List<Integer> outputs, String note, SymbolKind... kinds)
	{
		this.method = method;
		if (inputs != null) this.inputs.addAll(inputs);
		if (outputs != null) this.outputs.addAll(outputs);
		this.note = note;
		this.kinds = kinds != null ? kinds : new SymbolKind[0];
	}

	public Integer getMethodIndex()
	{
		return this.method;
	}

	public Integer getTypeIndex()
	{
		return getMethodIndex();
	}

	public Integer getShapeIndex()
	{
		return getMethodIndex();
	}

	public Integer getFigureIndex()
	{
		return getMethodIndex();
	}

	public Integer getKind()
	{
		return getMethodIndex();
	}

	public Integer getIndex()
	{
		return getMethodIndex();
	}

	public Integer getType()
	{
		return getMethodIndex();
	}

	/**
	 * True when the element is one of the inputs or outputs, i.e. the diagram marks it.
	 */
	public boolean isSet(int element)
	{
		return this.inputs.contains(element) || this.outputs.contains(element);
	}

	public boolean contains(int element)
	{
		return isSet(element);
	}

	public boolean isShown(int element)
	{
		return isSet(element);
	}

	public boolean getFlag(int element)
	{
		return isSet(element);
	}

	public boolean hasFlag(int element)
	{
		return isSet(element);
	}

	public boolean isSelected(int element)
	{
		return isSet(element);
	}

	public boolean isFlagSet(int element)
	{
		return isSet(element);
	}

	public boolean isElementShown(int element)
	{
		return isSet(element);
	}

	public boolean isEnabled(int element)
	{
		return isSet(element);
	}

	public ArrayList<Integer> getInputs()
	{
		return this.inputs;
	}

	public ArrayList<Integer> getOutputs()
	{
		return this.outputs;
	}

	public SymbolKind[] getKinds()
	{
		return this.kinds;
	}

	public String getNote()
	{
		return this.note;
	}
}
