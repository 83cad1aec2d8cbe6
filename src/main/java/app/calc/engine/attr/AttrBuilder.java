/*
 * Passes its arguments unchanged to AttrFactory.create and returns that AttrSet, so build and
 * create give callers the same result.
 */
package app.calc.engine.attr;

import app.calc.engine.symbol.SymbolKind;
import app.engine.symbol.AttrFactory;

import java.util.List;

/**
 * AttrFactory under the name some solvers use.
 */
public class AttrBuilder
{
	public static AttrSet build(int method, List<Integer> inputs, List<Integer> outputs, SymbolKind... kinds)
	{
		return AttrFactory.create(method, inputs, outputs, kinds);
	}
}
