package app.calc.engine.attr;

import app.calc.engine.symbol.SymbolKind;
import app.engine.symbol.AttrFactory;

import java.util.List;

/**
 * AttrFactory under the name some solvers use.
 */
public class AttrSetFactory extends AttrFactory
{
	/**
	 * Forwards every argument unchanged; the unqualified create resolves to AttrFactory's static
	 * method, which this static method inherits.
	 */
	public static AttrSet createNoSymbol(int method, List<Integer> inputs, List<Integer> outputs, SymbolKind... kinds)
	{
		return create(method, inputs, outputs, kinds);
	}
}
