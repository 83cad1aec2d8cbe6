package app.calc.engine.formula;

import util.Strings;

/**
 * Fixed explanatory lines that solvers put between the steps of a solution.
 */
public class SolutionNotes
{
	/**
	 * The line that announces a second solution, e.g. two triangles from the same data.
	 */
	public String[] getAmbiguityNote()
	{
		return new String[] { Strings.translate("Dwa rozwiązania:") };
	}
}
