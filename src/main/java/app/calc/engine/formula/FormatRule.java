package app.calc.engine.formula;

/**
 * Rules for how a value substituted into a formula placeholder is bracketed.
 */
public class FormatRule
{
	/**
	 * When a substituted value gets brackets: NotDisplay never; IfNotSimpleOrRoot unless it is a
	 * single number, variable or root; IfNotNaturalOrPI unless it is a natural number or π.
	 */
	public static enum ParenMode
	{
		NotDisplay,
		IfNotSimpleOrRoot,
		IfNotNaturalOrPI
	}
}
