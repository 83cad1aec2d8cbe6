package app.calc.engine.symbol;

import app.calc.engine.attr.AttrSet;

import java.util.List;

/**
 * A link from a step to the theorem it uses, with an optional label such as "we get the
 * equation" and, when method is not -1, the construction to show.
 */
public class Reference extends AttrSet
{
	public Reference(int method, List<Integer> inputs, List<Integer> outputs, String label, SymbolKind... kinds)
	{
		super(method, inputs, outputs, label, kinds);
	}

	public String getLabel()
	{
		return getNote();
	}
}
