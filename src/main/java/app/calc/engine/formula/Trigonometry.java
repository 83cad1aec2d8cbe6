/*
 * Lets callers name trigonometric kinds through two nested constant holders; every field is
 * assigned the TrigFunction.Kind constant itself, so values read from either holder compare equal,
 * even by ==, with those taken from the enum.
 */
package app.calc.engine.formula;

/**
 * Holder of the trigonometric function kinds under the names Trigonometry.TrigFunction and
 * Trigonometry.Function; both hold the constants of TrigFunction.Kind.
 */
public final class Trigonometry
{
	private Trigonometry()
	{
	}

	public static final class TrigFunction
	{
		public static final app.calc.engine.formula.TrigFunction.Kind Sin = app.calc.engine.formula.TrigFunction.Kind.Sin;
		public static final app.calc.engine.formula.TrigFunction.Kind Cos = app.calc.engine.formula.TrigFunction.Kind.Cos;
		public static final app.calc.engine.formula.TrigFunction.Kind Tg = app.calc.engine.formula.TrigFunction.Kind.Tg;

		private TrigFunction()
		{
		}
	}

	/**
	 * Carries only Sin and Tg; Cos is reachable through the TrigFunction holder or the enum.
	 */
	public static final class Function
	{
		public static final app.calc.engine.formula.TrigFunction.Kind Sin = app.calc.engine.formula.TrigFunction.Kind.Sin;
		public static final app.calc.engine.formula.TrigFunction.Kind Tg = app.calc.engine.formula.TrigFunction.Kind.Tg;

		private Function()
		{
		}
	}
}
