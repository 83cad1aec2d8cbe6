package app.calc.engine.symbol;

/**
 * The theorem kinds under the name some solvers use; they are SymbolKind constants.
 */
public final class Theorem
{
	public static final SymbolKind PythagoreanTheorem = SymbolKind.PythagoreanTheorem;
	public static final SymbolKind TrigonometricFunction = SymbolKind.TrigonometricFunction;

	private Theorem()
	{
	}
}
