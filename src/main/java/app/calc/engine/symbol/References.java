package app.calc.engine.symbol;

import java.util.List;

/**
 * Builds theorem references that come with a construction.
 */
public class References
{
	public static Reference create(int method, List<Integer> inputs, List<Integer> outputs, SymbolKind kind)
	{
		return new Reference(method, inputs, outputs, null, kind);
	}
}
