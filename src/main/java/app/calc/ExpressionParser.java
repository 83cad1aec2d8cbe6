package app.calc;

import app.calc.engine.BaseExercise;
import app.calc.engine.EditorContext;

/**
 * Reads typed equations: an exercise whose symbol table tells the parser which token runs are
 * named unknowns. Without one every letter is an unknown of its own.
 */
public class ExpressionParser extends BaseExercise
{
	public ExpressionParser()
	{
	}

	public ExpressionParser(EditorContext context)
	{
		this.editorContext = context;
	}
}
