package app.calc.engine.symbol;

import app.calc.engine.attr.AttrSet;

import java.util.List;

/**
 * The theorem picture of a step: the theorems used and, when method is not -1, the construction
 * that shows them.
 */
public class Symbol extends AttrSet
{
	public Symbol(int method, List<Integer> inputs, List<Integer> outputs, SymbolKind... kinds)
	{
		super(method, inputs, outputs, null, kinds);
	}
}
