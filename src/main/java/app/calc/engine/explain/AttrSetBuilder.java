/*
 * Static forwarders to AttrFactory.create: build passes the diagram arguments unchanged, and
 * buildWithNote also passes a note.
 */
package app.calc.engine.explain;

import app.calc.engine.attr.AttrSet;
import app.calc.engine.symbol.SymbolKind;
import app.engine.symbol.AttrFactory;

import java.util.List;

/**
 * AttrFactory under the name some solvers use.
 */
public class AttrSetBuilder
{
	public static AttrSet build(int method, List<Integer> inputs, List<Integer> outputs, SymbolKind... kinds)
	{
		return AttrFactory.create(method, inputs, outputs, kinds);
	}

	/**
	 * Same as build with an extra note argument; it sits before kinds because a varargs parameter
	 * must come last.
	 */
	public static AttrSet buildWithNote(int method, List<Integer> inputs, List<Integer> outputs, String note, SymbolKind... kinds)
	{
		return AttrFactory.create(method, inputs, outputs, note, kinds);
	}
}
