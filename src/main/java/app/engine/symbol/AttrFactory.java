package app.engine.symbol;

import app.calc.engine.attr.AttrSet;
import app.calc.engine.symbol.SymbolKind;

import java.util.List;

/**
 * Builds the diagram of a step from a construction method ordinal, the input and output element
 * ids and the theorems used.
 */
public class AttrFactory
{
	public static AttrSet create(int method, List<Integer> inputs, List<Integer> outputs, SymbolKind... kinds)
	{
		return create(method, inputs, outputs, null, kinds);
	}

	public static AttrSet create(int method, List<Integer> inputs, List<Integer> outputs, String note, SymbolKind... kinds)
	{
		return new AttrSet(method, inputs, outputs, note, kinds);
	}
}
