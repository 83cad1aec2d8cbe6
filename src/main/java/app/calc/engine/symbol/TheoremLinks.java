package app.calc.engine.symbol;

/**
 * Builds a plain reference to a theorem.
 */
public class TheoremLinks
{
	public static Reference forTheorem(SymbolKind kind)
	{
		return SymbolFactory.theoremReference(kind);
	}
}
