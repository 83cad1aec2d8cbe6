package app.calc.engine.symbol;

import util.Strings;

import java.util.List;

/**
 * Builds the theorem pictures, references and descriptions attached to solution steps.
 */
public class SymbolFactory
{
	public static Symbol create(SymbolKind kind)
	{
		return of(kind);
	}

	public static Symbol create(Integer method, List<Integer> inputs, List<Integer> outputs, SymbolKind... kinds)
	{
		return new Symbol(method, inputs, outputs, kinds);
	}

	/**
	 * A picture of the theorems alone, without a construction.
	 */
	public static Symbol of(SymbolKind... kinds)
	{
		return new Symbol(-1, null, null, kinds);
	}

	/**
	 * "Using ..." followed by the theorem's name.
	 */
	public static String describe(SymbolKind kind)
	{
		return Strings.translate("Korzystając z ") + kind.getName();
	}

	public static Reference theoremReference(SymbolKind kind)
	{
		return labeledTheoremReference(null, kind);
	}

	public static Reference labeledTheoremReference(String label, SymbolKind kind)
	{
		return new Reference(-1, null, null, label, kind);
	}
}
